/*
 * Lets the player spell a name by scrolling through a ring of 26 letters plus ok and del entries
 * and pressing FIRE, while showing the score held in time. show resets the name and cursor, loads
 * the cube image and formats time, given in tenths, as minutes:seconds.tenths. paint draws only
 * while needsRepaint is set. Choosing ok dispatches 26, first putting a default name in place of
 * an empty one.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NameEntryScreen extends BaseScreen
{
    private int letterIndex = 0;
    public String name;
    /**
     * Time in tenths of a second. Callers set it before show, which formats it into timeText only
     * once.
     */
    public int time = 200;
    public String timeText = "0:00.0";
    private int letterCount;
    private Image cubeImage = null;
    private String[] letters = new String[]{
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "X",
        "Y",
        "Z",
        "ok",
        "del"
    };

    public final void show()
    {
        needsRepaint = true;
        letterIndex = 0;
        name = "";
        letterCount = letters.length;
        // The image is loaded again on each show, and paint reads its width to place it at the top
        // right.
        cubeImage = ResourceLoader.loadImage("kub");
        // Example: time 200 gives tenths 0, seconds 20 % 60 = 20 and minutes 0, so timeText
        // becomes 0:20.0.
        int tenths = time % 10;
        int seconds = time / 10 % 60;
        int minutes = time / 600;
        timeText = new StringBuffer().append(minutes).append(":").append(seconds).append(".").append(tenths)
                .toString();
    }

    public final void paint(Graphics g)
    {
        // Neighbouring letters sit at multiples of a sixth of the screen width. On a 128-wide
        // screen spacing is 21, so the two left neighbours are centred at 43 and 22 and the two
        // right ones at 85 and 106.
        int spacing = GameContext.screenWidth / 6;
        if (!needsRepaint)
        {
            return;
        }
        needsRepaint = false;
        fillBackground(g);
        g.drawImage(cubeImage, width - cubeImage.getWidth() - 3, 3, Graphics.TOP|Graphics.LEFT);
        g.setColor(16776960);
        g.drawString(new StringBuffer().append("Score: ").append(timeText).toString(), 3, 16, Graphics.TOP|Graphics.LEFT);
        g.setColor(16777215);
        g.drawString(new StringBuffer().append("Your name: ").append(name).append("_").toString(), 3, height / 2 - 10, Graphics.TOP|Graphics.LEFT);
        int baseY = height * 3 / 4;
        g.setColor(255);
        // Two entries are drawn on each side of the cursor, wrapping around the ring, each one
        // step further out and two pixels lower. Example: with the cursor on A (index 0), the left
        // shows del nearest and ok beyond it, and the right shows B then C.
        for (int offset = 1; offset < 3; offset++)
        {
            int leftIndex = letterIndex - offset;
            if (leftIndex < 0)
            {
                leftIndex += letterCount;
            }
            g.drawString(letters[leftIndex], GameContext.screenWidth / 2 - spacing * offset, baseY + offset * 2, Graphics.TOP|Graphics.HCENTER);
            int rightIndex = (letterIndex + offset) % letterCount;
            g.drawString(letters[rightIndex], GameContext.screenWidth / 2 + spacing * offset, baseY + offset * 2, Graphics.TOP|Graphics.HCENTER);
        }
        g.setColor(65535);
        g.drawString(new StringBuffer().append("[").append(letters[letterIndex]).append("]").toString(), GameContext.screenWidth / 2, baseY, Graphics.TOP|Graphics.HCENTER);
    }

    public final void keyPressed(int key)
    {
        switch (key)
        {
            // LEFT and RIGHT move around the ring, so moving left from A reaches del and moving
            // right from del reaches A.
            case Canvas.LEFT:
                letterIndex--;
                if (letterIndex < 0)
                {
                    letterIndex += letterCount;
                }
                break;
            case Canvas.RIGHT:
                letterIndex++;
                letterIndex %= letterCount;
                break;
            case Canvas.FIRE:
                {
                    // The last two ring entries are commands: letterCount - 2 is ok and
                    // letterCount - 1 is del. The three checks compare the same index, so at most
                    // one of them applies.
                    if (letterIndex == letterCount - 2)
                    {
                        if (name.length() == 0)
                        {
                            name = "Super Driver";
                        }
                        GameContext.dispatchKey(26);
                    }
                    // del on an empty name changes nothing.
                    if (letterIndex == letterCount - 1 && name.length() > 0)
                    {
                        name = name.substring(0, name.length() - 1);
                    }
                    if (letterIndex < letterCount - 2)
                    {
                        name = new StringBuffer().append(name).append(letters[letterIndex]).toString();
                    }
                    break;
                }
            default:
                break;
        }
        needsRepaint = true;
        System.gc();
    }
}
