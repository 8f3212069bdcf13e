/*
 * Runs the game in a headless emulator and checks that it starts up and that saved state comes
 * back from the record store. The static start method is shared with the other tests: it launches
 * the game only when it is not already running, then polls until the main menu has been built.
 * Each test here calls start through setUp, so the game is running and the menu exists before any
 * assertion.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartUpTest
{
    /**
     * Starts MD in the headless emulator, unless it runs already, and waits for the main menu.
     */
    static GameScreen start() throws Exception
    {
        if (!(MIDletBridge.getCurrentMIDlet() instanceof MD))
        {
            // Cleared before launching so the wait below cannot see the screen of a game that has
            // already ended.
            GameContext.mainScreen = null;
            Headless.main(new String[] {"--usesystemclassloader", "MD"});
        }
        long end = System.currentTimeMillis() + 30000;
        // The menu field is set only when loading has finished, so this loop waits for the whole
        // splash-then-loading sequence, not just for init; it gives up after 30 seconds.
        while (GameContext.mainScreen == null || GameContext.mainScreen.menu == null)
        {
            assertTrue("the main menu did not show", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        return GameContext.mainScreen;
    }

    private GameContext context = GameContext.getInstance();

    @Before
    public void setUp() throws Exception
    {
        start();
    }

    @Test
    public void startsFromTheSplashThroughLoadingToTheMainMenu() throws Exception
    {
        // Ending the game first makes start launch a fresh one, so this test sees a real start-up
        // and not one left over from earlier tests.
        GameContext.mainScreen.exitGame();
        GameScreen screen = start();
        // current is changed under the screen's lock, so it is read under the same lock.
        synchronized (screen)
        {
            assertSame(screen.menu, screen.current);
        }
        assertEquals(176, GameContext.screenWidth);
        assertEquals(176, screen.menu.width);
        assertTrue(GameContext.resources.findImage("sm-g") != null);
    }

    @Test
    public void tableAndTrackSurviveTheRecordStore() throws Exception
    {
        GameContext.selectedTrack = 2;
        context.highScores.insert("ANNA", 1000);
        // Resetting the track before initData shows that the 2 read back comes from the store and
        // not from the field.
        GameContext.selectedTrack = 0;
        context.initData();
        assertEquals(2, GameContext.selectedTrack);
        assertEquals("ANNA", context.highScores.names[0]);
        assertEquals(1000, context.highScores.times[0]);
    }

    @Test
    public void restoreKeepsTheDefaultsWithNoStoreOrAnotherVersion() throws Exception
    {
        context.highScores.insert("ANNA", 1000);
        // With the store gone, initData finds nothing to load and the default table stays.
        RecordStore.deleteRecordStore("save");
        context.initData();
        assertEquals(1200, context.highScores.times[0]);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        // These bytes are written as a record that restore does not accept, so both the track set
        // just below and the default table stay in place.
        data.writeInt(11);
        data.writeInt(3);
        data.writeInt(5);
        data.writeUTF("OLD");
        RecordStore store = RecordStore.openRecordStore("save", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        GameContext.selectedTrack = 1;
        context.initData();
        assertEquals(1, GameContext.selectedTrack);
        assertEquals(1200, context.highScores.times[0]);
        assertEquals("GAMES.EXAMPLE", context.highScores.names[0]);
    }
}
