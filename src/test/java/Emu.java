import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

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
        return start(null);
    }

    /** As start(), with the MIDlet's properties (getAppProperty) read from the JAD file, if any. */
    static GameCanvas start(String jad) throws Exception {
        if (canvas == null) {
            final String[] args = jad == null
                    ? new String[] {"--appclassloader", "system", "--rms", "memory", "YutnoriMidlet"}
                    : new String[] {"--appclassloader", "system", "--rms", "memory", "--propertiesjad", jad, "YutnoriMidlet"};
            new Thread(new Runnable() {
                public void run() {
                    Headless.main(args);
                }
            }).start();
            await("the game canvas", 10000, new Cond() {
                public boolean holds() { return current() instanceof GameCanvas; }
            });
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

    /** Runs r on the display's event thread, between two frames, and lets a few frames run. */
    static void onEventThread(Runnable r) throws Exception {
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(r);
        Thread.sleep(300);
    }

    /**
     * The main menu's top list: from the title on first use, else through resetCounters (the
     * game's return to the menu), with state2/subState2 put back as a scene's exit leaves them.
     */
    static GameCanvas toMenu() throws Exception {
        final GameCanvas c = start();
        if (c.drawStage == 4 || c.drawStage == 2) {
            await("the title", 15000, new Cond() {
                public boolean holds() { return c.drawStage == 2 && c.waiting; }
            });
            key(-5);
        } else if (!(c.drawStage == 0 && c.cardMode == 1 && c.menuState == 0)) {
            onEventThread(new Runnable() {
                public void run() {
                    c.state2 = 0;
                    c.subState2 = 0;
                    c.resetCounters();
                }
            });
        }
        // The top list's own frame sets subIndex 0: wait for it, so a key pressed next acts on it.
        await("the main menu's top list", 5000, new Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1 && c.menuState == 0 && c.subIndex == 0; }
        });
        return c;
    }

    /** Moves the top list's cursor down to the row and opens it with FIRE. */
    static void open(GameCanvas c, int row) throws Exception {
        while (c.mainMenuRow != row) {
            key(-2);
        }
        key(-5);
    }

    /** After a test that stopped half way in a game (or on the map): back to the main menu. */
    static void backToTheMenu() throws Exception {
        final GameCanvas c = canvas;
        if (c != null && c.drawStage == 1) {
            onEventThread(new Runnable() {
                public void run() {
                    c.stateFlag = 0;
                    c.resetCounters();
                }
            });
        }
    }

    /**
     * From wherever toMenu() can start, puts the canvas in the state the story leaves it in when
     * the story of episode cell + 1 ends (its two characters loaded, nextScene 4, subStage 1), so
     * the next frames run runScene case 4, loadImages case 1 and the roll for who starts.
     */
    static GameCanvas toBattle(final int cell) throws Exception {
        final GameCanvas c = toMenu();
        onEventThread(new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < 2; i++) {
                        c.baseCharImages[i] = Image.createImage("/img/character/0-" + (i + 1) + ".png");
                        c.charImages[i] = Image.createImage("/img/character/" + (cell + 1) + "-" + (i + 1) + ".png");
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                c.gameType = 1;
                c.activeCell = (byte) cell;
                c.currentCell = (byte) cell;
                c.episodeIndex = (byte) (cell + 1);
                c.state2 = 0;
                c.subState2 = 0;
                c.nextScene = 4;
                c.stage = 0;
                c.subStage = 1;
                c.drawStage = 1;
            }
        });
        await("the roll for who starts", 5000, new Cond() {
            public boolean holds() { return c.stage == 0 && c.subStage == 5 && c.keyState == 50; }
        });
        return c;
    }

    /**
     * toBattle(cell), then lets the player win the roll for who starts (drawPhase's own state 3
     * with side -1) and waits for the board.
     */
    static GameCanvas storyBattle(int cell) throws Exception {
        final GameCanvas c = toBattle(cell);
        onEventThread(new Runnable() {
            public void run() {
                c.side = -1;
                c.state2 = 3;
            }
        });
        await("the board", 5000, new Cond() {
            public boolean holds() { return c.stage == 1 && c.extraLife == 1 && c.keyState == 0; }
        });
        return c;
    }
}
