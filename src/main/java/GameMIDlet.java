import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the GameScreen and sets its loop going.
 */
public final class GameMIDlet extends MIDlet {

    private GameScreen screen;

    protected void startApp() {
        // startApp runs again after each pause; the null check keeps a single screen and a single
        // loop thread.
        if (screen == null) {
            screen = new GameScreen();
            Display.getDisplay(this).setCurrent(screen);
            new Thread(screen).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
