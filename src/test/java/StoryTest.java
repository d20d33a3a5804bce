import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The story, played with the keys: New game -> Story (row 0 of the submenu), the prologue, the
 * dialogue, the episode select, the episode's story and the start of its battle; and Continue.
 * The two tests that reach a battle run last (story...).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {

    /** A save as the game writes it: the save flag set and episodes 0..maxEpisode open. */
    static void save(final GameCanvas c, final int maxEpisode) throws Exception {
        Emu.onEventThread(new Runnable() {
            public void run() {
                c.cellStates[0] = 1;
                c.maxEpisode = (byte) maxEpisode;
            }
        });
    }

    static void awaitScene(final GameCanvas c, String what, final int scene) throws Exception {
        Emu.await(what, 5000, new Emu.Cond() {
            public boolean holds() {
                return c.drawStage == 1 && c.subStage == 1 && c.nextScene == scene && c.state2 == 1;
            }
        });
    }

    static void awaitBattle(final GameCanvas c) throws Exception {
        Emu.await("the battle's images and board setup", 5000, new Emu.Cond() {
            public boolean holds() { return c.loadStage == 1 && c.subStage == 5; }
        });
    }

    /** Continue with a save: the episode select, back (-7) to the menu, and the story again. */
    @Test
    public void backFromEpisodeSelectLetsTheStoryStartAgain() throws Exception {
        final GameCanvas c = Emu.toMenu();
        save(c, 0);
        Emu.open(c, 1);
        awaitScene(c, "the episode select", 2);
        // leave with the locked notice up
        Emu.key(-4);
        Emu.key(-5);
        Emu.key(-7);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1 && c.menuState == 0; }
        });
        assertEquals(0, c.state2);
        assertEquals(0, c.subState2);
        c.cellStates[0] = 0;
        Emu.open(c, 0);
        Emu.key(-5);
        awaitScene(c, "the prologue", 0);
    }

    /** Two FIREs on Continue before the next frame go on as one does, and keep the save. */
    @Test
    public void continuePressedTwiceKeepsTheSave() throws Exception {
        final GameCanvas c = Emu.toMenu();
        save(c, 2);
        while (c.mainMenuRow != 1) {
            Emu.key(-2);
        }
        Emu.onEventThread(new Runnable() {
            public void run() {
                for (int i = 0; i < 2; i++) {
                    c.keyPressed(-5);
                    c.keyReleased(-5);
                }
            }
        });
        awaitScene(c, "the episode select", 2);
        assertEquals(1, c.cellStates[0]);
        assertEquals(2, c.maxEpisode);
    }

    @Test
    public void lockedEpisodeCannotBeEntered() throws Exception {
        final GameCanvas c = Emu.toMenu();
        save(c, 0);
        Emu.open(c, 1);
        awaitScene(c, "the episode select", 2);
        Emu.key(-4);
        assertEquals(1, c.activeCell);
        Emu.key(-5);
        Thread.sleep(1000);
        // the notice stays up, no curtain closes, the scene stays
        assertEquals(1, c.subState2);
        assertEquals(0, c.animCounter);
        assertEquals(2, c.nextScene);
        assertEquals(1, c.state2);
        // a move takes the notice down; the open episode still goes on
        Emu.key(-3);
        assertEquals(0, c.subState2);
        Emu.key(-5);
        awaitScene(c, "episode 1's story", 3);
        assertEquals(0, c.currentCell);
    }

    /** With a save, Story asks first: 否 keeps it, 是 clears it (initSaveData) and starts. */
    @Test
    public void overwritingASaveAsksFirst() throws Exception {
        final GameCanvas c = Emu.toMenu();
        save(c, 3);
        Emu.open(c, 0);
        Emu.key(-5);
        assertEquals(2, c.lastCellState);
        assertEquals(0, c.confirmChoice);
        Emu.key(-5);
        assertEquals(0, c.lastCellState);
        assertEquals(1, c.cardMode);
        assertEquals(1, c.cellStates[0]);
        Emu.key(-5);
        Emu.key(-3);
        assertEquals(1, c.confirmChoice);
        Emu.key(-5);
        awaitScene(c, "the prologue", 0);
        assertEquals(0, c.cellStates[0]);
        assertEquals(0, c.maxEpisode);
        assertEquals(1, c.gameType);
    }

    /** Continue opens the save's episodes; the chosen one (6) is the battle's setup. */
    @Test
    public void storyByContinueFightsTheChosenEpisode() throws Exception {
        final GameCanvas c = Emu.toMenu();
        save(c, 5);
        Emu.open(c, 1);
        awaitScene(c, "the episode select", 2);
        assertEquals(1, c.gameType);
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1, 0, 0, 0}, c.gridCells);
        Emu.key(-4);
        Emu.key(-4);
        Emu.key(-2);
        assertEquals(5, c.activeCell);
        Emu.key(-5);
        awaitScene(c, "episode 6's story", 3);
        assertEquals(5, c.currentCell);
        assertEquals(6, c.episodeIndex);
        for (int i = 0; i < 4; i++) {
            Emu.key(-5);
        }
        awaitBattle(c);
        // applyYutConfig's setup for stage code 5
        assertEquals(1, c.menuChoice);
        assertEquals(2, c.boardZone);
        assertEquals(1, c.pieceIndex);
        assertEquals(5, c.moveSteps);
    }

    /** A new game: prologue (7 pages), dialogue (8 lines, then start), episode 1, its battle. */
    @Test
    public void storyFromNewGameRunsToTheBattle() throws Exception {
        final GameCanvas c = Emu.toMenu();
        c.cellStates[0] = 0;
        Emu.open(c, 0);
        Emu.key(-5);
        awaitScene(c, "the prologue", 0);
        assertEquals(10, c.keyState);
        for (int i = 0; i < 6; i++) {
            assertEquals(0, c.nextScene);
            Emu.key(-5);
        }
        awaitScene(c, "the dialogue", 1);
        for (int i = 0; i < 8; i++) {
            Emu.key(-5);
        }
        Emu.await("the choice", 3000, new Emu.Cond() {
            public boolean holds() { return c.keyState == 6 && c.subState2 == 2; }
        });
        Emu.key(-2);
        Emu.key(-5);
        awaitScene(c, "the episode select", 2);
        Emu.key(-5);
        awaitScene(c, "episode 1's story", 3);
        for (int i = 0; i < 5; i++) {
            Emu.key(-5);
        }
        awaitBattle(c);
        assertEquals(0, c.activeCell);
        assertEquals(1, c.gameType);
        assertEquals(2, c.menuChoice);
    }
}
