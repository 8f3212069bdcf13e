/*
 * Draws the race background for one of four scenes. loadScene reads the sky, bush and two tree
 * images from the scene's folder and sets the sky, road and stripe colours. drawScenery fills sky
 * above the horizon and road below it, lays moving bands over the road and tiles the sky image
 * along the horizon. scrollX shifts the sky tiles and frame drives the band motion; both are
 * public and nothing here advances them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoadScenery extends GameObject
{
    private Image skyImage = null;
    private int screenWidth = GameContext.screenWidth;
    private int screenHeight = GameContext.screenHeight;
    private int skylineOffset = 0;
    public int scrollX = 0;
    public int frame = 0;
    public Image bushImage = null;
    public Image[] treeImages = new Image[2];
    public int skyColor = 0;
    public int roadColor = 0;
    public int stripeColor = 0;

    public final void loadScene(int scene)
    {
        // Example: scene 2 reads /sc2/sky.png, /sc2/barh.png, /sc2/ct0.png and /sc2/ct1.png.
        String folder = new StringBuffer().append("sc").append(scene).append("/").toString();
        skyImage = ResourceLoader.loadImage(new StringBuffer().append(folder).append("sky").toString());
        bushImage = ResourceLoader.loadImage(new StringBuffer().append(folder).append("barh").toString());
        treeImages[0] = ResourceLoader.loadImage(new StringBuffer().append(folder).append("ct0").toString());
        treeImages[1] = ResourceLoader.loadImage(new StringBuffer().append(folder).append("ct1").toString());
        scrollX = 0;
        // These defaults apply to any scene that does not set them: scene 2 keeps the offset of 1,
        // and an unknown scene keeps its earlier sky and road colours but gets stripe 0.
        skylineOffset = 1;
        stripeColor = 0;
        switch (scene)
        {
            case 0:
                skyColor = 6737151;
                roadColor = 6736947;
                stripeColor = 13434726;
                skylineOffset = 1;
                break;
            case 1:
                skyColor = 26316;
                roadColor = 10805535;
                stripeColor = 10079232;
                skylineOffset = 0;
                break;
            case 2:
                skyColor = 3368652;
                roadColor = 5069659;
                stripeColor = 3355443;
                break;
            case 3:
                skyColor = 255;
                roadColor = 10066329;
                stripeColor = 13421772;
                skylineOffset = 0;
                break;
            default:
                break;
        }
        if (stripeColor == 0)
        {
            // A zero stripe colour, which only an unknown scene leaves, is made by XOR with
            // 4210752 (0x404040), flipping one bit in each of red, green and blue of the road
            // colour.
            stripeColor = roadColor ^ 4210752;
        }
    }

    // Alternating road bands that shrink toward the horizon
    private void drawRoadStripes(Graphics graphics, int horizon)
    {
        graphics.setColor(stripeColor);
        int baseY = 0;
        // frame / 20 % 40 gives 0..39. Values above 20 drop by 20 and start with a filled band, so
        // the bands move along and the filled and empty ones swap. Example: frame 500 gives 25,
        // which becomes offset 5 with the first band filled.
        int offset = frame / 20 % 40;
        int stripeHeight = 20;
        boolean filledFrame = false;
        if (offset > 20)
        {
            offset -= 20;
            filledFrame = true;
        }
        // ty starts at the road height below the horizon plus the offset and walks upward; baseY
        // stays 0, so bands go at horizon + ty until ty reaches 0.
        int ty = screenHeight - horizon + offset;
        while (baseY + ty > 0)
        {
            if (filledFrame)
            {
                graphics.fillRect(0, horizon + baseY + ty, screenWidth, stripeHeight);
            }
            ty -= stripeHeight;
            filledFrame = !filledFrame;
            // Each step shrinks the band by 3 while it is above 12, by 2 while above 7, and
            // otherwise by 1, down to 1. Within 15, 10 and 5 pixels of the horizon it is set to 3,
            // 2 and 1. Example: 20 becomes 17, 14, 11, 9, 7, 6.
            if (stripeHeight > 12)
            {
                stripeHeight--;
            }
            if (stripeHeight > 7)
            {
                stripeHeight--;
            }
            if (stripeHeight > 1)
            {
                stripeHeight--;
            }
            if (baseY + ty < 15)
            {
                stripeHeight = 3;
            }
            if (baseY + ty < 10)
            {
                stripeHeight = 2;
            }
            if (baseY + ty < 5)
            {
                stripeHeight = 1;
            }
        }
    }

    public final void drawScenery(Graphics graphics, int horizon)
    {
        graphics.setColor(skyColor);
        graphics.fillRect(0, 0, screenWidth, horizon);
        graphics.setColor(roadColor);
        // The road fill is screenHeight - horizon + 1 tall, reaching one row past the bottom edge.
        graphics.fillRect(0, horizon, screenWidth, screenHeight - horizon + 1);
        drawRoadStripes(graphics, horizon);
        // Sky tiles start at -50 plus a tenth of scrollX. The first loop steps left by whole image
        // widths until x is at or below 0, then the second tiles rightward across the screen.
        // Example: scrollX 800 and a 64-wide image give x 30, moved to -34, with tiles at -34, 30
        // and 94.
        int x = -50 + scrollX / 10;
        // The image's bottom edge meets the horizon, moved down by skylineOffset pixels.
        int y = horizon - skyImage.getHeight() + skylineOffset;
        int width = skyImage.getWidth();
        for (; x > 0; x -= width)
        {
        }
        for (; x < screenWidth; x += width)
        {
            graphics.drawImage(skyImage, x, y, Graphics.TOP|Graphics.LEFT);
        }
    }
}
