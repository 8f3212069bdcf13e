/*
 * MIDlet entry point. startApp builds the GameScreen, hands this MIDlet to its init, attaches the
 * Menu command with this class as the listener and makes the screen current. commandAction sends
 * Menu to showMenu and Exit to exitGame, and destroyApp clears the current display and requests
 * garbage collection.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MD extends MIDlet implements CommandListener {

    private Command menuCommand = new Command("Menu", Command.SCREEN, 3);
    private Command exitCommand = new Command("Exit", Command.SCREEN, 3);
    private GameScreen mainScreen;

    public final void startApp() {
        // A new GameScreen is built on every startApp call, so a resume after pauseApp replaces
        // the earlier screen.
        mainScreen = new GameScreen();

        Display.getDisplay(this).isColor();
        mainScreen.init(this);

        mainScreen.addCommand(menuCommand);
        mainScreen.setCommandListener(this);

        Display.getDisplay(this).setCurrent(mainScreen);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        System.gc();
    }

    public final void commandAction(Command command, Displayable displayable) {

        if (command == menuCommand) {
            mainScreen.showMenu();
        } else if (command == exitCommand) {
            mainScreen.exitGame();
        }
    }
}
