import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet entry point for the game. Creates the game canvas and keeps
 * static references to it and to the running MIDlet.
 */
public class GameMidlet extends MIDlet {
    public static GameCanvas game;
    public static GameMidlet instance;

    /**
     * Constructor. Initializes the game canvas and stores the instance.
     */
    public GameMidlet() {
        // The constructor fills both static fields, so game and instance stay null until the
        // MIDlet has been constructed.
        game = new GameCanvas();
        instance = this;
    }

    /**
     * Stops the music, then calls notifyDestroyed() on the running MIDlet.
     */
    public static void exitGame() {
        // Music is stopped before notifyDestroyed() runs, and instance must already be set here,
        // so this cannot be called before the MIDlet exists.
        GameCanvas.stopMusic();
        instance.notifyDestroyed();
    }

    /**
     * MIDlet lifecycle: start application by displaying the game canvas.
     */
    @Override
    public final void startApp() {
        // The canvas made in the constructor is shown on every start or resume and is never
        // rebuilt.
        Display.getDisplay(this).setCurrent(game);
    }

    /**
     * MIDlet lifecycle: pause application (no-op for this game).
     */
    @Override
    public final void pauseApp() {
    }

    /**
     * MIDlet lifecycle: destroy application (no-op for this game).
     *
     * @param unconditional whether the destroy request is unconditional
     */
    @Override
    public final void destroyApp(boolean unconditional) {
    }
}
