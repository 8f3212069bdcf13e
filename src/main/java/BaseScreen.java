/*
 * Base class for the game's screens. It keeps the screen size copied from GameContext, a tick
 * counter and a repaint flag, and gives empty key handlers plus a default paint and tick for
 * subclasses to override. show resets the counter and asks for a repaint, while tick only counts.
 * The final helpers draw shared pieces: a black fill, the GameContext logo centred inside a
 * one-pixel black frame, and text outlined by eight black copies under one coloured copy.
 */
import javax.microedition.lcdui.Graphics;

public class BaseScreen
{
    public int width;
    public int height;
    /**
     * Counts tick calls since the last show, and subclasses use it for timing and animation.
     */
    public int ticks = 0;
    public GameContext context = GameContext.getInstance();
    /**
     * Screens that check this flag skip painting while it is false, so a key press or show has to
     * set it before anything is redrawn.
     */
    public boolean needsRepaint = true;

    public BaseScreen()
    {
        // Size is read once here, so later changes to GameContext.screenWidth or screenHeight
        // never reach a screen that already exists.
        width = GameContext.screenWidth;
        height = GameContext.screenHeight;
    }

    public void show()
    {
        needsRepaint = true;
        ticks = 0;
    }

    public void keyPressed(int key)
    {
    }

    public void keyReleased(int key)
    {
    }

    public void paint(Graphics graphics)
    {
        graphics.setColor(65280);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(0);
        graphics.drawString("Gfx Mode", width / 2, height / 2, Graphics.TOP|Graphics.HCENTER);
    }

    public void tick()
    {
        ticks++;
    }

    public final void fillBackground(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
    }

    public final void drawCenteredImage(Graphics graphics)
    {
        fillBackground(graphics);
        if (GameContext.logo != null)
        {
            // Centring example: a 100-wide logo on a 128-wide screen gives x = (128 - 100) / 2 =
            // 14.
            int x = (width - GameContext.logo.getWidth()) / 2;
            int y = (height - GameContext.logo.getHeight()) / 2;
            graphics.drawImage(GameContext.logo, x, y, Graphics.TOP|Graphics.LEFT);
            graphics.setColor(0);
            // drawRect covers one pixel more than its size, so starting one pixel up and left with
            // size width+1 by height+1 puts the frame just outside the image edges.
            graphics.drawRect(x - 1, y - 1, GameContext.logo.getWidth() + 1, GameContext.logo.getHeight() + 1);
        }
    }

    public final void drawBackdrop(Graphics graphics)
    {
        drawCenteredImage(graphics);
    }

    public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int color)
    {
        // The eight black copies, each one pixel off in a different direction, form the outline,
        // and the coloured copy drawn last sits on top at the exact position.
        graphics.setColor(0);
        graphics.drawString(text, x - 1, y, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString(text, x + 1, y, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString(text, x, y - 1, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString(text, x, y + 1, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString(text, x - 1, y - 1, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString(text, x + 1, y - 1, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString(text, x - 1, y + 1, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString(text, x + 1, y + 1, Graphics.TOP|Graphics.HCENTER);
        graphics.setColor(color);
        graphics.drawString(text, x, y, Graphics.TOP|Graphics.HCENTER);
    }
}
