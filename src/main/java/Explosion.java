/*
 * Shows a short burst: explode stores a center and starts a five-frame countdown, and each paint
 * draws four copies of one image moving diagonally outward from it, using up one frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Explosion extends GameObject {
    private Image boomImage = GameContext.resources.findImage("boom");
    private int frames = 0;
    private int centerX;
    private int centerY;
    private int halfHeight;
    private int halfWidth;
    private int step;

    public final void explode(int x, int y) {
        // While 5, 4 or 3 frames remain, a new call is ignored, so callers may repeat it every
        // tick.
        if (frames > 2) {return;}
        centerX = x;
        centerY = y;
        frames = 5;
        halfWidth = boomImage.getWidth() / 2;
        halfHeight = boomImage.getHeight() / 2;
    }

    public final void paint(Graphics graphics) {
        if (frames == 0) { return; }
        // Step runs from 0 to 4; at frames 1 it is 4, so each copy sits 12 pixels off center on
        // both axes.
        step = 5 - frames;

        graphics.drawImage(boomImage,
                centerX - step * 3 - halfWidth,
                centerY - step * 3 - halfHeight,
                Graphics.TOP|Graphics.LEFT);

        graphics.drawImage(boomImage,
                centerX + step * 3 - halfWidth,
                centerY - step * 3 - halfHeight,
                Graphics.TOP|Graphics.LEFT);

        graphics.drawImage(boomImage,
                centerX - step * 3 - halfWidth,
                centerY + step * 3 - halfHeight,
                Graphics.TOP|Graphics.LEFT);

        graphics.drawImage(boomImage,
                centerX + step * 3 - halfWidth,
                centerY + step * 3 - halfHeight,
                Graphics.TOP|Graphics.LEFT);

        frames--;
    }
}
