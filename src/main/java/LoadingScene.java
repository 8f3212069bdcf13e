/*
 * Loading screen: registers all resources, then loads one image per tick while a bar fills with
 * the share loaded so far.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScene extends BaseScreen {
    private int frame = 0;
    private int progress = 0;


    public LoadingScene() {
        String size = "080";
        // Both sides must reach 120 for the larger logo file.
        if (width >= 120 && height >= 120) {
            size = "120";
        }
        try {
            GameContext.logo = Image.createImage("/spl" + size + ".png");
        } catch (IOException e) {
        }
        GameContext.resources.registerAll();
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, width, height);
        drawCenteredImage(graphics);
        drawProgressBar(graphics);
    }

    private void drawProgressBar(Graphics graphics) {
        int barWidth = width - 10;
        int barY = height - 10;

        graphics.setColor(0xff0000);
        graphics.fillRect(5, barY, barWidth, 3);

        graphics.setColor(0xffffff);
        graphics.fillRect(6, barY + 1, barWidth - 2, 2);

        graphics.setColor(0xff0000);
        graphics.drawRect(5, barY, barWidth, 3);
        // The fill scales with progress: width 128 gives barWidth 118, so 50 percent fills 59
        // pixels.
        graphics.fillRect(5, barY, (barWidth*progress)/100, 3);
    }

    public final void tick() {
        int total = GameContext.resources.count();
        GameContext.resources.loadImageAt(frame);
        frame++;
        // frame passes total only once, so key 2 is sent on the tick that loads the last index.
        if (frame == total) {
            GameContext.dispatchKey(2);
        }
        progress = frame * 100 / total;
    }
}
