/*
 * Main menu of five labelled rows drawn over the centred logo. UP and DOWN move the highlight, and
 * FIRE passes a number chosen by the row to GameContext.dispatchKey. Painting happens only while
 * needsRepaint is set, which show and every key press do. Each key press resets an idle counter,
 * and once more than 200 ticks pass without one, tick dispatches 10.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends BaseScreen
{
    /**
     * Index into items, which the key handling keeps between 0 and items.length - 1.
     */
    private int selectedIndex = 0;
    private String[] items = new String[]{
        "new race",
        "rules",
        "hi scores",
        "authors",
        "exit"
    };
    private int idleTicks = 0;

    /**
     * Unlike BaseScreen.show, this leaves ticks alone and resets only the idle counter and the
     * repaint flag.
     */
    public final void show()
    {
        needsRepaint = true;
        idleTicks = 0;
    }

    public final void paint(Graphics graphics)
    {
        if (!needsRepaint)
        {
            return;
        }
        needsRepaint = false;
        int rowHeight = graphics.getFont().getHeight() + 4;
        int startY;
        // When all rows fit they are centred vertically; otherwise the list scrolls so the
        // selected row starts at mid-height. Example: a font 12 pixels high gives 16-pixel rows
        // and 80 pixels in all, so on a 128-high screen startY = (128 - 80) / 2 = 24.
        int totalHeight = items.length * rowHeight;
        if (totalHeight < height)
        {
            startY = (height - totalHeight) / 2;
        }
        else
        {
            startY = height / 2 - selectedIndex * rowHeight;
        }
        drawCenteredImage(graphics);
        for (int j = 0; j < items.length; j++)
        {
            graphics.setColor(0);
            if (selectedIndex == j)
            {
                graphics.setColor(255);
            }
            // Rows are inset 10 pixels on each side and drawn 2 pixels shorter than the row pitch,
            // which leaves a gap between frames. The selected row gets a blue fill with a white
            // frame and white text.
            graphics.fillRect(10, startY, width - 20, rowHeight - 2);
            graphics.setColor(10066329);
            if (selectedIndex == j)
            {
                graphics.setColor(16777215);
            }
            graphics.drawRect(10, startY, width - 20, rowHeight - 2);
            graphics.setColor(65535);
            if (selectedIndex == j)
            {
                graphics.setColor(16777215);
            }
            graphics.drawString(items[j], width / 2, startY + 1, Graphics.TOP|Graphics.HCENTER);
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
                if (selectedIndex < items.length - 1)
                {
                    selectedIndex++;
                }
                break;
            case Canvas.FIRE:
                switch (selectedIndex)
                {
                    case 0:
                        GameContext.dispatchKey(11);
                        break;
                    case 1:
                        GameContext.dispatchKey(14);
                        break;
                    case 2:
                        GameContext.dispatchKey(15);
                        break;
                    case 3:
                        GameContext.dispatchKey(16);
                        break;
                    case 4:
                        GameContext.dispatchKey(0);
                        break;
                    default:
                        break;
                }
                break;
            // POUND and STAR both dispatch 911 whatever row is selected.
            case Canvas.KEY_POUND:
                GameContext.dispatchKey(911);
                break;
            case Canvas.KEY_STAR:
                GameContext.dispatchKey(911);
                break;
            default:
                break;
        }
        // Every key, including ones that are not handled, resets the idle counter and forces a
        // repaint.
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
        if (context.random.nextInt(0, 1000) == 1999)
        {
            GameContext.dispatchKey(10);
        }
    }
}
