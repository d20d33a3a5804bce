/*
 * Starts the game: the constructor builds one GameCanvas, startApp shows it and calls its
 * showNotify, and pauseApp calls hideNotify. quit runs destroyApp before notifyDestroyed tells the
 * platform the MIDlet has ended.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class YutnoriMidlet extends MIDlet {

    private GameCanvas canvas;
    private Display display;

    public YutnoriMidlet() {

        display = Display.getDisplay(this);
        canvas = new GameCanvas(this);
    }

    protected void startApp() throws MIDletStateChangeException {

        display.setCurrent(canvas);
        canvas.showNotify();
    }

    protected void pauseApp() {

        canvas.hideNotify();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {

    }

    public void quit() {

        try {
            destroyApp(false);
        } catch (MIDletStateChangeException ignored) { }

        notifyDestroyed();
    }
}
