/**
 * Holds 20 names and times where a lower time ranks higher, starting from default times 1200, 1250
 * up to 2150. findRank returns the first slot whose time is not below the given one, or 999 when
 * none qualifies. insert shifts the later entries down one slot, writes the new entry and stores
 * the save data.
 */
public final class HighScoreTable extends GameObject
{
    public String[] names = new String[20];
    public int[] times = new int[20];

    public HighScoreTable()
    {
        for (int i = 0; i < 20; i++)
        {
            names[i] = "GAMES.EXAMPLE";
            times[i] = 1200 + i * 50;
        }
    }

    public final int findRank(int time)
    {
        int rank = 999;
        for (int i = 0; i < 20; i++)
        {
            if (time <= times[i])
            {
                rank = i;
                break;
            }
        }
        return rank;
    }

    public final void insert(String name, int time)
    {
        int rank = findRank(time);
        if (rank > 20)
        {
            return;
        }
        // Starting at 18 moves every entry from the rank to the end one slot down, and the old
        // last entry falls off.
        for (int i = 18; i >= rank; i--)
        {
            times[i + 1] = times[i];
            names[i + 1] = names[i];
        }
        times[rank] = time;
        names[rank] = name;
        context.saveData.store();
    }
}
