import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one canvas of the game: runs the game loop, hands painting and keys to the current screen
 * and turns the state codes sent through GameContext.dispatchKey into screen changes.
 */
public final class GameScreen extends Canvas implements AppStarter, Runnable
{
    private GameContext context = GameContext.getInstance();
    /**
     * Volatile because exitGame can run on another thread than the loop that reads this flag.
     */
    private volatile boolean running = true;
    /**
     * Set while the attract run started by state 10 is on; only then does 97 end the race.
     */
    private boolean attractRun = false;
    BaseScreen current;
    SplashScene splash;
    MainMenuScreen menu;
    RaceScene race;
    RouteScene route;
    NameEntryScreen nameEntry;
    HighScoreScreen highScoreScreen;
    OptionsScreen options;
    BaseScreen system;

    public final void init(MIDlet midlet)
    {
        context.midlet = midlet;
        context.display = Display.getDisplay(midlet);
        GameContext.mainScreen = this;
        // BaseScreen copies the size when it is built, so it is set before any screen.
        GameContext.screenWidth = getWidth();
        GameContext.screenHeight = getHeight();
        context.initData();
        splash = new SplashScene();
        // The splash is current before the loop thread starts, so run and paint never meet a null
        // screen.
        show(splash);
        new Thread(this).start();
    }

    /**
     * Each tick paints the current screen, then ticks it, so a screen is painted once after show
     * before its first tick.
     */
    public final void run()
    {
        while (running)
        {
            if (isShown())
            {
                BaseScreen painted = current;
                repaint();
                serviceRepaints();
                // Shares the canvas lock with setState and the key handlers, so a tick never runs
                // while the screen is being switched.
                synchronized (this)
                {
                    // If a key or setState changed the screen during the paint, this tick is
                    // skipped so the new screen is painted before it ticks.
                    if (current == painted)
                    {
                        current.tick();
                    }
                }
            }
            try
            {
                // At most one tick per 50 ms, about 20 a second, with paint time added on top.
                Thread.sleep(50);
            }
            catch (InterruptedException ignore)
            { /* empty */ }
        }
    }

    private void show(BaseScreen screen)
    {
        // The screen is readied before it becomes current, since paint and tick use whatever
        // current holds.
        screen.show();
        current = screen;
    }

    public final synchronized void setState(int state)
    {
        switch (state)
        {
            case 0:
                exitGame();
                break;
            case 2:
                // The images are loaded now, so the screens that read them can be built.
                race = new RaceScene();
                menu = new MainMenuScreen();
                route = new RouteScene();
                nameEntry = new NameEntryScreen();
                highScoreScreen = new HighScoreScreen();
                options = new OptionsScreen();
                system = new BaseScreen();
                show(menu);
                break;
            case 3:
                show(menu);
                break;
            case 10:
                // Marks the race as an attract run; state 27 clears the mark for a player's race,
                // so a later 97 leaves that race running.
                attractRun = true;
                show(race);
                break;
            case 11:
                show(route);
                break;
            case 14:
                showText("Rules", "Left and right steer, up, fire or * boost, down brakes."
                        + " Three laps to the finish.");
                break;
            case 15:
                show(highScoreScreen);
                break;
            case 16:
                showText("Authors", "www.gamesite.example");
                break;
            case 25:
                // A time that places in the table gets a name; any other shows the table.
                if (context.highScores.findRank(race.elapsedTime) < 20)
                {
                    nameEntry.time = race.elapsedTime;
                    show(nameEntry);
                }
                else
                {
                    show(highScoreScreen);
                }
                break;
            case 26:
                context.highScores.insert(nameEntry.name, nameEntry.time);
                show(highScoreScreen);
                break;
            case 27:
                attractRun = false;
                show(race);
                break;
            case 97:
                if (attractRun)
                {
                    attractRun = false;
                    show(menu);
                }
                break;
            case 911:
                show(system);
                break;
            default:
                break;
        }
    }

    private void showText(String title, String text)
    {
        Alert alert = new Alert(title, text, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        // The alert waits for the user, and the display then returns to this canvas while current
        // stays unchanged.
        context.display.setCurrent(alert, this);
    }

    public final synchronized void showMenu()
    {
        // Options is built only in state 2, so before loading ends this does nothing.
        if (options != null)
        {
            show(options);
        }
    }

    public final void exitGame()
    {
        // The loop stops first, then the data is saved, and only then is the MIDlet reported
        // destroyed.
        running = false;
        context.persist();
        context.midlet.notifyDestroyed();
    }

    protected final synchronized void paint(Graphics graphics)
    {
        current.paint(graphics);
    }

    protected final void showNotify()
    {
        // After an alert or another displayable covered the canvas, the current screen is redrawn
        // in full.
        current.needsRepaint = true;
    }

    /**
     * Any key on the splash, or its own keyPressed(1), moves on to loading; elsewhere the key
     * reaches the screen as its game action, or as its key code when it has none.
     */
    protected final synchronized void keyPressed(int keyCode)
    {
        if (current == splash)
        {
            show(new LoadingScene());
            return;
        }
        current.keyPressed(gameKey(keyCode));
    }

    protected final synchronized void keyReleased(int keyCode)
    {
        current.keyReleased(gameKey(keyCode));
    }

    private int gameKey(int keyCode)
    {
        int action = getGameAction(keyCode);
        // getGameAction gives 0 for keys with no action; such keys, like the pound key, reach the
        // screen as their raw key code.
        return action != 0 ? action : keyCode;
    }
}
