/*
 * Drives a story battle with emulated key presses and checks the in-game menu, the options it
 * saves, the controls picture, the question before the main menu, the pause and the resume after
 * the phone hides the game. Each test starts a fresh battle with Emu.storyBattle(0), and openMenu
 * and choose bring it to a menu row. awaitBattleKeys and awaitMenu poll the canvas fields that
 * mark each screen. The two sound tests put Sounds in the canvas's soundPlayer, so the music
 * started on resume can be compared with lastOption.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * In the battle: the in-game menu on the left soft key (resume, options, the controls
 * picture, back to the main menu), the pause on the right soft key, and the "press OK to go on"
 * screen after the phone hides the game.
 */
public class InGameMenuTest {

    /** Notes which sound each playSound starts; the headless host has no sound device. */
    static class Sounds extends SoundPlayer {
        /**
         * Sound indices in the order they were started; the tests read the last one or check that
         * none was started.
         */
        final Vector started = new Vector();

        /**
         * Records the index instead of playing it, so a test can assert which music began.
         */
        public void startSound(int index) {
            started.addElement(new Integer(index));
        }
    }

    /**
     * The menu counts as open when keyState is 2 and inGameMenuState is 1, the same state
     * awaitMenu waits for.
     */
    static GameCanvas openMenu() throws Exception {
        final GameCanvas c = Emu.storyBattle(0);
        Emu.key(-6);
        Emu.await("the in-game menu", 3000, new Emu.Cond() {
            public boolean holds() { return c.keyState == 2 && c.inGameMenuState == 1; }
        });
        return c;
    }

    /** Moves the menu's cursor down to the item and chooses it. */
    static void choose(GameCanvas c, int item) throws Exception {
        // The loop has no step limit, so item must be a row the cursor reaches by moving down;
        // these tests use 0 to 3.
        while (c.inGameMenuItem != item) {
            Emu.key(-2);
        }
        Emu.key(-5);
    }

    /**
     * The battle takes keys again only when keyState is 0, no mini menu shows and stage is 1.
     */
    static void awaitBattleKeys(final GameCanvas c, String what) throws Exception {
        Emu.await(what, 3000, new Emu.Cond() {
            public boolean holds() { return c.keyState == 0 && c.viewMiniMenu == 0 && c.stage == 1; }
        });
    }

    static void awaitMenu(final GameCanvas c, String what) throws Exception {
        Emu.await(what, 3000, new Emu.Cond() {
            public boolean holds() { return c.keyState == 2 && c.inGameMenuState == 1; }
        });
    }

    static void assertFramesRun(final GameCanvas c, boolean run) throws Exception {
        // Compares paintCount across half a second: a change means frames are still painted, and
        // no change means the screen stands still.
        int frame = c.paintCount;
        Thread.sleep(500);
        assertEquals(run ? "frames run" : "frames stand", run, frame != c.paintCount);
    }

    @Test
    public void resumeClosesTheMenuAndTheMenuOpensAgain() throws Exception {
        final GameCanvas c = openMenu();
        // Resuming must not change whose side is playing.
        int side = c.side;
        choose(c, 0);
        awaitBattleKeys(c, "the battle");
        assertEquals(side, c.side);
        assertFramesRun(c, true);
        Emu.key(-6);
        awaitMenu(c, "the menu a second time");
        // On the menu, the right soft key also closes it and returns to the battle.
        Emu.key(-7);
        awaitBattleKeys(c, "the battle again");
    }

    @Test
    public void optionsChangeTheSpeedAndSaveIt() throws Exception {
        final GameCanvas c = openMenu();
        choose(c, 1);
        Emu.await("the options", 3000, new Emu.Cond() {
            public boolean holds() { return c.keyState == 5; }
        });
        // One press of -2 moves from the sound row to the speed row, and -3 there lowers the speed
        // by exactly one.
        int speed = c.barCount;
        Emu.key(-2);
        Emu.key(-3);
        assertEquals(speed - 1, c.barCount);
        // The new speed is stored at once, before the options close: byte 1 of record 1 of the
        // store "yutoption".
        RecordStore rs = RecordStore.openRecordStore("yutoption", false);
        assertEquals(speed - 1, rs.getRecord(1)[1]);
        rs.closeRecordStore();
        Emu.key(-7);
        awaitMenu(c, "back in the menu");
        Emu.key(-7);
        awaitBattleKeys(c, "the battle");
    }

    @Test
    public void controlsPictureShowsAndGoesBackToTheMenu() throws Exception {
        final GameCanvas c = openMenu();
        choose(c, 2);
        Emu.await("the controls picture", 3000, new Emu.Cond() {
            // The picture counts as shown only once keyState is 100 and its first image has been
            // loaded.
            public boolean holds() { return c.keyState == 100 && c.controlImages[0] != null; }
        });
        Emu.key(-7);
        awaitMenu(c, "back in the menu");
        Emu.key(-7);
        awaitBattleKeys(c, "the battle");
    }

    @Test
    public void backToTheMainMenuAsksFirst() throws Exception {
        final GameCanvas c = openMenu();
        choose(c, 3);
        Emu.await("the question", 3000, new Emu.Cond() {
            public boolean holds() { return c.keyState == 101; }
        });
        // Pressing -4 and then -5 answers no, so stage stays 1; later, -3 and then -5 answers yes.
        Emu.key(-4);
        Emu.key(-5);
        awaitMenu(c, "no: back in the menu");
        assertEquals(1, c.stage);
        choose(c, 3);
        Emu.key(-3);
        Emu.key(-5);
        // Leaving the battle gets up to 5000 ms, and gameType must be back at 0 afterwards.
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1; }
        });
        assertEquals(0, c.gameType);
    }

    @Test
    public void pauseStopsTheBattleAndResumesItWithItsMusic() throws Exception {
        final GameCanvas c = Emu.storyBattle(0);
        Sounds sounds = new Sounds();
        // This is set after the battle has started, so only sounds started from here on are
        // recorded.
        c.soundPlayer = sounds;
        Emu.key(-7);
        // drawStage 3 is the pause and 1 the running battle; while paused, no frames are painted
        // and no music starts.
        assertEquals(3, c.drawStage);
        assertFramesRun(c, false);
        assertTrue("the music stops", sounds.started.isEmpty());
        Emu.key(-7);
        assertEquals(1, c.drawStage);
        assertFramesRun(c, true);
        // Resuming restarts the battle's music, whose index is kept in lastOption.
        assertEquals(new Integer(c.lastOption), sounds.started.lastElement());
    }

    @Test
    public void afterAnInterruptionOkGoesBackToTheBattleAndItsMusic() throws Exception {
        final GameCanvas c = Emu.storyBattle(0);
        Sounds sounds = new Sounds();
        c.soundPlayer = sounds;
        // The music is read before the interruption so the restarted music can be compared with
        // it.
        int music = c.lastOption;
        // Calls the MIDlet's own pause and start as the phone would; the sleep gives the canvas
        // time to show the continue screen.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(300);
        assertTrue("the continue screen", c.paused);
        byte stage = c.stage;
        Emu.key(-7);
        // Only key -5 leaves the continue screen; -7 leaves paused set.
        assertTrue("only OK goes on", c.paused);
        Emu.key(-5);
        assertTrue(!c.paused);
        assertEquals(stage, c.stage);
        assertEquals(1, c.drawStage);
        assertEquals(new Integer(music), sounds.started.lastElement());
        assertFramesRun(c, true);
    }
}
