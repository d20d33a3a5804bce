import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts YutnoriMidlet in MicroEmulator's headless host, as the emulator starts it, and hands
 * keys to its canvas on the display's event thread, where the game's paint runs too.
 */
class Emu {
    static GameCanvas canvas;

    /** Starts the MIDlet once per JVM (each test class has its own), with empty record stores. */
    static GameCanvas start() throws Exception {
        if (canvas == null) {
            new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "YutnoriMidlet"});
                }
            }).start();
            for (int i = 0; i < 200 && !(current() instanceof GameCanvas); i++) {
                Thread.sleep(50);
            }
            canvas = (GameCanvas) current();
        }
        return canvas;
    }

    static Object current() {
        return MIDletBridge.getCurrentMIDlet() == null ? null
                : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Presses and releases a key on the event thread, then lets a few frames run. */
    static void key(final int code) throws Exception {
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                canvas.keyPressed(code);
                canvas.keyReleased(code);
            }
        });
        Thread.sleep(300);
    }

    interface Cond {
        boolean holds();
    }

    /** Waits up to ms for the condition; fails the test with the message if it never holds. */
    static void await(String what, long ms, Cond cond) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!cond.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
