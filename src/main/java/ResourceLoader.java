/*
 * Registry that maps image names to resource paths in two parallel vectors filled by registerAll,
 * plus a third vector for images loaded on request. loadImage reads /path.png and yields null when
 * the read fails with an IOException. loadImageAt appends to the image vector and findImage looks
 * images up by the name's index, so images must be loaded in index order starting from 0.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
    /**
     * names, paths and images run in parallel: element i of each belongs to the same entry.
     */
    private Vector names = new Vector();
    private Vector paths = new Vector();
    private Vector images = new Vector();

    public final void registerAll()
    {
        String prefix = "md/";
        // Car sprites keep the md/ folder in their path. d0..d9 map to s/0..s/9 and n1..n9 map to
        // n/1..n/9, and every other entry uses its name as its path.
        register("car", new StringBuffer().append(prefix).append("car").toString());
        register("car-l", new StringBuffer().append(prefix).append("car-l").toString());
        register("car-r", new StringBuffer().append(prefix).append("car-r").toString());
        register("car-u1", new StringBuffer().append(prefix).append("car-u1").toString());
        register("car-u2", new StringBuffer().append(prefix).append("car-u2").toString());
        register("finish");
        int i;
        for (i = 0; i < 5; i++)
        {
            register(new StringBuffer().append("a").append(i).toString());
        }
        for (i = 0; i < 10; i++)
        {
            register(new StringBuffer().append("d").append(i).toString(), new StringBuffer().append("s/").append(i).toString());
        }
        for (i = 1; i < 10; i++)
        {
            register(new StringBuffer().append("n").append(i).toString(), new StringBuffer().append("n/").append(i).toString());
        }
        register("pns");
        register("pnt");
        register("pnl");
        register("kmh");
        register("boom");
        register("map-o");
        register("map-y");
        register("sm-bg");
        register("sm-r");
        register("sm-g");
    }

    public final int count()
    {
        return names.size();
    }

    private void register(String name)
    {
        names.addElement(name);
        paths.addElement(name);
    }

    private void register(String name, String path)
    {
        names.addElement(name);
        paths.addElement(path);
    }

    public static Image loadImage(String path)
    {
        Image image = null;
        try
        {
            // Example: the path md/car is read from /md/car.png.
            image = Image.createImage(new StringBuffer().append("/").append(path).append(".png").toString());
        }
        catch (IOException ignore)
        { /* empty */ }
        return image;
    }

    public final void loadImageAt(int index)
    {
        // Appending ties this image to the next free index, which matches index only when calls
        // come in order from 0.
        images.addElement(loadImage((String) paths.elementAt(index)));
    }

    public final Image findImage(String name)
    {
        // Returns the image of the first matching name. A name that was never registered gives
        // null, and a null left by a failed load is returned unchanged.
        for (int i = 0; i < count(); i++)
        {
            if (name.equals(names.elementAt(i)))
            {
                return (Image)images.elementAt(i);
            }
        }
        return null;
    }
}
