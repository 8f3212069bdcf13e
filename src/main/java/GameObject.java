/**
 * Base for the game's objects that are not screens: gives them the shared context.
 */
public class GameObject
{
    /**
     * Taken from the singleton when each object is built, so every object shares one context.
     */
    public GameContext context = GameContext.getInstance();
}
