/*
 * Splash screen: draws a centered picture on black once per repaint request, overlays two text
 * lines on every paint, and after 60 ticks passes key 1 to the main screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScene extends BaseScreen {
    private int frameCounter = 0;
    private Image splashImage;

    public SplashScene() {
        // If the file cannot be read the field stays null, and drawSplashImage then skips the
        // picture.
        try {
            splashImage = Image.createImage("/pf.png");
        } catch (IOException e){}
    }

    public final void paint(Graphics graphics) {
        if (needsRepaint) {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, width, height);
            drawSplashImage(graphics);
            needsRepaint = false;
        }
        graphics.setColor(0xffffff);
        graphics.drawString("www.gamesite.example", width/2, 2, Graphics.TOP|Graphics.HCENTER);
        graphics.drawString("тысячи java-игр", width/2, height-20,
                Graphics.TOP|Graphics.HCENTER);
    }

    private void drawSplashImage(Graphics graphics) {
        if (splashImage != null) {
            int x = (width - splashImage.getWidth()) / 2;
            int y = (height - splashImage.getHeight()) / 2;
            graphics.drawImage(splashImage, x, y, Graphics.TOP|Graphics.LEFT);
        }
    }

    public final void tick() {
        frameCounter++;
        // The counter keeps rising, so it equals 60 only once and the key is sent once.
        if (frameCounter == 60) {
            GameContext.mainScreen.keyPressed(1);
        }
    }
}
