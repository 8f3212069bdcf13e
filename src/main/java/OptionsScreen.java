/*
 * Options menu of three rows laid out and coloured like the main menu, with the middle label
 * rewritten on each paint from GameContext.selectedTrack. FIRE on the first row dispatches 3, on
 * the second steps the track through 0 to 3 and persists it, and on the third dispatches 911.
 * Painting happens only while needsRepaint is set. Any key resets the idle counter, and more than
 * 200 idle ticks dispatch 10.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends BaseScreen
{
    private int selectedIndex = 0;
    /**
     * Entry 1 is overwritten in paint to match GameContext.selectedTrack, so the text given here
     * shows only until the first paint with a track from 0 to 3.
     */
    private String[] labels = {
        "\u043d\u0430\u0437\u0430\u0434",
        "\u0442\u0440\u0430\u0441\u0441\u0430: \u041c\u043e\u0441\u043a\u0432\u0430",
        "\u0441\u0438\u0441\u0442\u0435\u043c\u0430"
    };
    private int idleTicks = 0;

    public final void show()
    {
        needsRepaint = true;
        idleTicks = 0;
    }

    public final void paint(Graphics g)
    {
        if (!needsRepaint)
        {
            return;
        }
        needsRepaint = false;
        // Track values outside 0 to 3 leave whatever label was last written.
        switch (GameContext.selectedTrack)
        {
            case 0:
                labels[1] = "\u0442\u0440\u0430\u0441\u0441\u0430: \u043f\u0443\u0441\u0442\u044b\u043d\u044f";
                break;
            case 1:
                labels[1] = "\u0442\u0440\u0430\u0441\u0441\u0430: \u041c\u043e\u0441\u043a\u0432\u0430";
                break;
            case 2:
                labels[1] = "\u0442\u0440\u0430\u0441\u0441\u0430: \u041f\u0438\u0442\u0435\u0440";
                break;
            case 3:
                labels[1] = "\u0442\u0440\u0430\u0441\u0441\u0430: \u043d\u043e\u0447\u044c";
                break;
            default:
                break;
        }

        // Same layout rule as the main menu. With 16-pixel rows, the three rows need 48 pixels and
        // start at (128 - 48) / 2 = 40 on a 128-high screen.
        int rowHeight = g.getFont().getHeight() + 4;
        int startY;
        int totalHeight = labels.length * rowHeight;
        if (totalHeight < height)
        {
            startY = (height - totalHeight) / 2;
        }
        else
        {
            startY = height / 2 - selectedIndex * rowHeight;
        }
        // drawBackdrop clears the screen and draws the centred logo, just as drawCenteredImage
        // does, before the rows go on top.
        drawBackdrop(g);
        for (int j = 0; j < labels.length; j++)
        {
            g.setColor(0);
            if (selectedIndex == j)
            {
                g.setColor(255);
            }
            g.fillRect(10, startY, width - 20, rowHeight - 2);
            g.setColor(10066329);
            if (selectedIndex == j)
            {
                g.setColor(16777215);
            }
            g.drawRect(10, startY, width - 20, rowHeight - 2);
            g.setColor(65535);
            if (selectedIndex == j)
            {
                g.setColor(16777215);
            }
            // The anchor centres the text horizontally at width / 2, hanging from the top of the
            // row.
            g.drawString(labels[j], width / 2, startY + 1, Graphics.TOP|Graphics.HCENTER);
            startY += rowHeight;
        }
    }

    public final void keyPressed(int key)
    {
        switch (key)
        {
            case Canvas.UP:
                if (selectedIndex > 0)
                {
                    selectedIndex--;
                }
                break;
            case Canvas.DOWN:
                if (selectedIndex < labels.length - 1)
                {
                    selectedIndex++;
                }
                break;
            case Canvas.FIRE:
                // Each FIRE branch resets the idle counter, requests a repaint, collects garbage
                // and returns on its own, so the shared tail below runs only for keys other than
                // FIRE.
                switch (selectedIndex)
                {
                    case 0:
                        GameContext.dispatchKey(3);
                        idleTicks = 0;
                        needsRepaint = true;
                        System.gc();
                        return;
                    case 1:
                        // The track cycles 0, 1, 2, 3, 0. persist writes it out together with the
                        // high scores, so GameContext.initData must already have run.
                        GameContext.selectedTrack++;
                        if (GameContext.selectedTrack > 3)
                        {
                            GameContext.selectedTrack = 0;
                        }
                        context.persist();
                        idleTicks = 0;
                        needsRepaint = true;
                        System.gc();
                        return;
                    case 2:
                        GameContext.dispatchKey(911);
                        idleTicks = 0;
                        needsRepaint = true;
                        System.gc();
                        return;
                    default:
                        idleTicks = 0;
                        needsRepaint = true;
                        System.gc();
                        return;
                }
            default:
                break;
        }
        idleTicks = 0;
        needsRepaint = true;
        System.gc();
    }

    public final void tick()
    {
        idleTicks++;
        // The counter keeps growing past 200, so dispatchKey(10) repeats on each tick until show
        // or a key press resets it.
        if (idleTicks > 200)
        {
            GameContext.dispatchKey(10);
        }
    }
}
