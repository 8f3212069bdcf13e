/*
 * Track picker: left and right step GameContext.selectedTrack within 0 to 2, and each change
 * reloads that track's image and requests a repaint. Fire dispatches key 27 and drops the image.
 * paint draws only while needsRepaint is set, so the screen is redrawn once per change.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RouteScene extends BaseScreen {
    private Image routeImage = null;

    public final void show() {
        super.show();
        loadRouteImage();
    }

    private void loadRouteImage() {
        routeImage = ResourceLoader.loadImage("tr" + GameContext.selectedTrack);
        needsRepaint = true;
    }

    public final void paint(Graphics graphics) {
        if (needsRepaint) {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, width, height);

            // Centers the image; a picture wider or taller than the screen gets a negative offset
            // and is clipped on both sides.
            int x = (width - routeImage.getWidth()) / 2;
            int y = (height - routeImage.getHeight()) / 2;

            graphics.drawImage(routeImage, x, y, Graphics.TOP|Graphics.LEFT);

            graphics.setColor(0xffff00);
            graphics.drawString("Choose the route:", 5, 5, Graphics.TOP|Graphics.LEFT);

            // Any index other than 1 or 2 shows the default label.
            String label = "STADIUM";
            if (GameContext.selectedTrack == 1) { label = "BUMPY"; }
            if (GameContext.selectedTrack == 2) { label = "LACET"; }

            graphics.drawString(label, 10, height - 20, Graphics.TOP|Graphics.LEFT);

            needsRepaint = false;
        }
    }

    public final void keyPressed(int key) {
        switch (key) {
            case Canvas.LEFT:
                if (GameContext.selectedTrack > 0) {
                    GameContext.selectedTrack--;
                    loadRouteImage();
                    return;
                } else {
                    return;
                }
            case Canvas.RIGHT:
                if (GameContext.selectedTrack < 2) {
                    GameContext.selectedTrack++;
                    loadRouteImage();
                    return;
                } else {
                    return;
                }
            case Canvas.FIRE:
                GameContext.dispatchKey(27);
                // After this, the screen no longer holds the image when System.gc runs.
                routeImage = null;
                System.gc();
                break;
        }
    }

    public final void tick() {
        super.tick();
    }
}
