/*
 * Reads and writes the save record: an int marker of 12, the selected track, then 20 pairs of time
 * and UTF name in table order, so load and save must keep the same field order. load applies the
 * data only when the marker matches, and stops quietly on an IOException, possibly after part of
 * the table has already been overwritten. save likewise stops quietly at the first IOException.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ScoreSerializer extends SerializableState
{
    public final void load(DataInputStream dataInputStream)
    {
        try
        {
            if (dataInputStream.readInt() == 12)
            {
                GameContext.selectedTrack = dataInputStream.readInt();
                for (int i = 0; i < 20; i++)
                {
                    context.highScores.times[i] = dataInputStream.readInt();
                    context.highScores.names[i] = dataInputStream.readUTF();
                }
            }
        }
        catch (IOException ignore)
        { /* empty */ }
    }

    public final void save(DataOutputStream dataOutputStream)
    {
        try
        {
            dataOutputStream.writeInt(12);
            dataOutputStream.writeInt(GameContext.selectedTrack);
            for (int i = 0; i < 20; i++)
            {
                dataOutputStream.writeInt(context.highScores.times[i]);
                dataOutputStream.writeUTF(context.highScores.names[i]);
            }
        }
        catch (IOException ignore)
        { /* empty */ }
    }
}
