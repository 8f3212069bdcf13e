/*
 * Drives the running game through its state changes by sending keys and state codes to the canvas,
 * as a player and the game loop would. setUp reuses the game started by the start-up test and puts
 * the main menu back on screen before each test. Keys go in as game actions, which the canvas
 * turns back into those same actions for the current screen. Screens that move on by themselves
 * are ticked directly under the canvas lock until another screen becomes current.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StatesTest
{
    private GameContext context = GameContext.getInstance();
    private GameScreen screen;

    @Before
    public void setUp() throws Exception
    {
        screen = StartUpTest.start();
        // State 3 brings back the menu after whatever screen the previous test left showing.
        screen.setState(3);
    }

    private void press(int gameAction)
    {
        // The key code comes from the game action, so the canvas maps it straight back to that
        // action before passing it on.
        int keyCode = screen.getKeyCode(gameAction);
        screen.keyPressed(keyCode);
        screen.keyReleased(keyCode);
    }

    /**
     * Moves the highlight of the main menu or the options to the given row and selects it.
     */
    private void choose(int row)
    {
        // Five presses of UP are made before moving down, so the highlight starts from the top row
        // whichever row it was left on.
        for (int i = 0; i < 5; i++)
        {
            press(Canvas.UP);
        }
        for (int i = 0; i < row; i++)
        {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
    }

    /**
     * Ticks the current screen, as the game loop does, until another screen is current.
     */
    private void tickWhileCurrent(BaseScreen shown)
    {
        // Holding the canvas lock keeps the game loop from ticking or painting at the same time.
        // The limit of 5000 ticks ends the loop if the screen never leaves.
        synchronized (screen)
        {
            for (int i = 0; i < 5000 && screen.current == shown; i++)
            {
                screen.current.tick();
            }
        }
    }

    @Test
    public void newRaceRunsThroughTheRoutePickerToANameInTheTable()
    {
        GameContext.selectedTrack = 0;
        choose(0);
        assertSame(screen.route, screen.current);
        // RIGHT moves the route choice from track 0 to track 1, which the assertion below checks.
        press(Canvas.RIGHT);
        press(Canvas.FIRE);
        assertSame(screen.race, screen.current);
        assertEquals(1, GameContext.selectedTrack);

        // The race is ticked until it finishes. Its time ranks in the table, so state 25 shows the
        // name entry.
        tickWhileCurrent(screen.race);
        assertSame(screen.nameEntry, screen.current);
        int time = screen.race.elapsedTime;
        assertEquals(time, screen.nameEntry.time);
        // The rank is taken before the insert, because inserting the new time changes which row it
        // occupies.
        int rank = context.highScores.findRank(time);
        // The test expects this key sequence to leave the name "A" in the row found above.
        press(Canvas.FIRE);
        press(Canvas.LEFT);
        press(Canvas.LEFT);
        press(Canvas.FIRE);
        assertSame(screen.highScoreScreen, screen.current);
        assertEquals("A", context.highScores.names[rank]);
        assertEquals(time, context.highScores.times[rank]);
    }

    @Test
    public void aTimeOutsideTheTableShowsTheTableWithoutANameEntry()
    {
        screen.setState(27);
        screen.race.elapsedTime = 5000;
        // 5000 ranks outside the table, so state 25 shows the table and skips name entry; the
        // table then returns to the menu by itself.
        screen.setState(25);
        assertSame(screen.highScoreScreen, screen.current);
        tickWhileCurrent(screen.highScoreScreen);
        assertSame(screen.menu, screen.current);
    }

    @Test
    public void anIdleMenuStartsAnAttractRunThatEndsOnTheMenu()
    {
        // Left idle, the menu starts an attract run. Because that run was started that way, its
        // end brings back the menu.
        tickWhileCurrent(screen.menu);
        assertSame(screen.race, screen.current);
        tickWhileCurrent(screen.race);
        assertSame(screen.menu, screen.current);
    }

    @Test
    public void ninetySevenLeavesAPlayersRaceRunning()
    {
        screen.setState(10);
        // State 27 clears the attract flag set by state 10, so the 97 that follows leaves the race
        // showing.
        screen.setState(27);
        screen.setState(97);
        assertSame(screen.race, screen.current);
    }

    @Test
    public void rulesAndAuthorsShowTextOverTheCanvas()
    {
        choose(1);
        assertTrue(context.display.getCurrent() instanceof Alert);
        // Putting the canvas back dismisses the alert. The alert never changed current, so the
        // menu is still current.
        context.display.setCurrent(screen);
        choose(3);
        assertTrue(context.display.getCurrent() instanceof Alert);
        context.display.setCurrent(screen);
        assertSame(screen.menu, screen.current);
    }

    @Test
    public void hiScoresShowTheTableUntilSelect()
    {
        choose(2);
        assertSame(screen.highScoreScreen, screen.current);
        press(Canvas.FIRE);
        assertSame(screen.menu, screen.current);
    }

    @Test
    public void theOptionsCycleTheTrackPastThreeAndSaveIt()
    {
        // The pound key is sent as its raw key code, which reaches the menu's keyPressed and leads
        // to the system screen.
        screen.keyPressed(Canvas.KEY_POUND);
        assertSame(screen.system, screen.current);
        screen.showMenu();
        assertSame(screen.options, screen.current);
        // The track is set to 3 so that choosing row 1 wraps it around to 0.
        GameContext.selectedTrack = 3;
        choose(1);
        assertEquals(0, GameContext.selectedTrack);
        GameContext.selectedTrack = 2;
        // initData reading back 0, and not the 2 just set, shows that the options saved the track.
        context.initData();
        assertEquals(0, GameContext.selectedTrack);
        choose(2);
        assertSame(screen.system, screen.current);
        screen.showMenu();
        choose(0);
        assertSame(screen.menu, screen.current);
    }

    @Test
    public void exitSavesAndEndsTheGame() throws Exception
    {
        GameContext.selectedTrack = 2;
        // Row 4 gives state 0, which saves and ends the game, so the next start launches a new
        // one.
        choose(4);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MD);
        GameContext.selectedTrack = 0;
        context.initData();
        assertEquals(2, GameContext.selectedTrack);
    }
}
