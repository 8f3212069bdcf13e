/*
 * Shows the 20 high-score entries. The backdrop and the full table are drawn only on the first
 * paint after ticks is reset, and after that only the top line is redrawn each frame, in a cycling
 * colour. FIRE, or more than 200 ticks, passes 3 to GameContext.dispatchKey.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen extends BaseScreen
{
    private String formatTime(int index)
    {
        // Times are kept in tenths of a second. For example, 1234 gives tenths 4, seconds 123 % 60
        // = 3 and minutes 2, and after zero padding the line reads 2:03.4 - followed by the name.
        int total = context.highScores.times[index];
        int tenths = total % 10;
        int seconds = total / 10 % 60;
        int minutes = total / 600;
        String s = new StringBuffer().append(seconds).append(".").append(tenths).append(" - ").toString();
        if (seconds < 10)
        {
            s = new StringBuffer().append("0").append(s).toString();
        }
        return new StringBuffer().append(minutes).append(":").append(s).append(context.highScores.names[index]).toString();
    }

    public final void paint(Graphics g)
    {
        if (ticks == 0)
        {
            drawBackdrop(g);
            drawTable(g);
        }
        drawTopScore(g);
    }

    private void drawTopScore(Graphics g)
    {
        // phase climbs 0..7 and falls back 7..0 over 16 ticks, so green sweeps from 0 to 224 and
        // back while blue moves the opposite way from 255 to 31.
        int phase = ticks % 16;
        if (phase > 7)
        {
            phase = 15 - phase;
        }
        int green = phase * 32;
        g.setColor(255, green, 255 - green);
        g.drawString(formatTime(0), width / 2, 5, Graphics.TOP|Graphics.HCENTER);
    }

    private void drawTable(Graphics g)
    {
        int lineHeight = g.getFont().getHeight() + 2;
        for (int i = 0; i < 20; i++)
        {
            drawOutlinedText(g, formatTime(i), width / 2, 5 + i * lineHeight, 16777215);
        }
    }

    public final void keyPressed(int key)
    {
        switch (key)
        {
            case Canvas.FIRE:
                GameContext.dispatchKey(3);
                break;
            default:
                break;
        }
    }

    public final void tick()
    {
        ticks++;
        if (ticks > 200)
        {
            GameContext.dispatchKey(3);
        }
    }
}
