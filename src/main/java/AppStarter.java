import javax.microedition.midlet.MIDlet;

/**
 * What the MIDlet starts: init receives the running MIDlet and sets the game up.
 */
public interface AppStarter
{
    /**
     * Called once at start; GameScreen's version also starts the game loop thread on each call.
     */
    void init(MIDlet midlet);
}
