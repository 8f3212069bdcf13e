/*
 * Shared state for the whole program, reached through one instance created eagerly and returned by
 * getInstance, plus static fields for screen size, the main screen, resources, the logo and the
 * chosen track. initData must run before persist, because it creates the serializer and the
 * high-score table and then restores saved data into them. dispatchKey passes its number on to
 * mainScreen.setState.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameContext
{
    private static GameContext instance = new GameContext();
    public MIDlet midlet;
    public Display display;
    public static GameScreen mainScreen;
    public static int screenWidth = 128;
    public static int screenHeight = 128;
    public RandomSource random = new RandomSource();
    public static ResourceLoader resources = new ResourceLoader();
    public ScoreSerializer saveData = null;
    public HighScoreTable highScores = null;
    public static Image logo = null;
    public static int selectedTrack = 0;

    private GameContext()
    {
    }

    public static GameContext getInstance()
    {
        return instance;
    }

    public final void initData()
    {
        saveData = new ScoreSerializer();
        // The table has to exist before restore runs, so that loaded times and names have
        // somewhere to go.
        highScores = new HighScoreTable();
        saveData.restore();
    }

    public final void persist()
    {
        saveData.store();
    }

    public static final void dispatchKey(int state)
    {
        // mainScreen must be assigned before any screen calls this.
        mainScreen.setState(state);
    }
}
