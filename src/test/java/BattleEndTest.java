import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The end of a story battle: the result, the rewards and the save, the next episode
 * opened, the retry and the ways out, and the ending after the last episode. Each battle is
 * brought to its end on the board: three pieces of one side home and the fourth on its last
 * step, so the game's own move (updateRowA/updateRowB, removeUnit) brings it home.
 */
public class BattleEndTest {

    /** Three of the side's pieces home and the fourth fading out on the last step of the route. */
    static void homeStretch(final GameCanvas c, final boolean player) throws Exception {
        Emu.onEventThread(new Runnable() {
            public void run() {
                GameCanvas.BattleUnit[] units = player ? c.playerUnits : c.enemyUnits;
                for (int i = 0; i < 3; i++) {
                    units[i].stack = 20;
                }
                units[3].stack = 0;
                units[3].carrier = -1;
                units[3].segment = 3;
                units[3].step = 5;
                units[3].walkSegment = 3;
                units[3].walkStep = 6;
                c.throwResult = 1;
                c.fadeLevel = 0;
                c.finished2 = false;
                c.stageFlagB = false;
                c.stageFlagC = false;
                if (player) {
                    c.selectedLeft = 3;
                    c.dirty = true;
                } else {
                    c.selectedRight = 3;
                    c.bottomBlocked = true;
                }
            }
        });
    }

    static void awaitResult(final GameCanvas c) throws Exception {
        Emu.await("the result", 5000, new Emu.Cond() {
            public boolean holds() { return c.stage == 2 && c.state2 == 1; }
        });
    }

    static void awaitBoard(final GameCanvas c, String what) throws Exception {
        Emu.await(what, 5000, new Emu.Cond() {
            public boolean holds() { return c.stage == 1 && c.state2 == 0 && c.playerHomeCount == 0 && c.enemyHomeCount == 0; }
        });
    }

    static byte[] saved() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("yutgame", false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    static int savedInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    @Test
    public void secondWinOpensAndSavesTheNextEpisode() throws Exception {
        final GameCanvas c = Emu.storyBattle(0);
        int gold = c.gold;
        homeStretch(c, true);
        awaitResult(c);
        assertEquals("a win is shown as a win", 1, c.opponentState2);
        assertEquals(8, c.keyState);
        assertEquals("one win does not open episode 2", -1, c.cellFlags[1]);
        assertTrue("the win pays", c.gold > gold);
        assertEquals("and the money is saved", c.gold, savedInt(saved(), 210));

        Emu.key(-5);
        awaitBoard(c, "the second round");
        homeStretch(c, true);
        awaitResult(c);
        assertEquals(2, c.opponentState2);
        assertEquals(1, c.maxEpisode);
        assertEquals(0, c.cellFlags[1]);
        byte[] save = saved();
        assertEquals("the save holds maxEpisode", 1, save[1]);
        assertEquals("and episode 2's flag", 0, save[2 + 1]);

        // The script of the episode's end, then the episode select with episode 2 open.
        for (int i = 0; i < 4; i++) {
            Emu.key(-5);
        }
        Emu.await("the episode select", 5000, new Emu.Cond() {
            public boolean holds() { return c.stage == 0 && c.nextScene == 2 && c.state2 == 1 && c.keyState == 4; }
        });
        assertEquals(1, c.gridCells[1]);
        assertEquals(0, c.gridCells[2]);

        // The next episode starts its own tally: one win there is one win.
        Emu.storyBattle(1);
        homeStretch(c, true);
        awaitResult(c);
        assertEquals(1, c.opponentState2);
        Emu.key(-5);
        awaitBoard(c, "the next round of episode 2");
    }

    @Test
    public void theRoundAfterAWinStartsWithThePlayersThrow() throws Exception {
        final GameCanvas c = Emu.storyBattle(0);
        homeStretch(c, true);
        awaitResult(c);
        Emu.key(-5);
        awaitBoard(c, "the next round");
        // FIRE throws: the release lets the gauge go, as on the player's turn
        Emu.key(-5);
        Emu.await("the throw", 3000, new Emu.Cond() {
            public boolean holds() { return c.side == -1 && c.finished && !c.busy2; }
        });
    }

    @Test
    public void secondLossKeepsTheNextEpisodeClosedAndLeavesForTheMenu() throws Exception {
        final GameCanvas c = Emu.storyBattle(3);
        final byte maxEpisode = c.maxEpisode;
        c.loseCount = 1;
        int gold = c.gold;
        homeStretch(c, false);
        awaitResult(c);
        assertEquals(2, c.loseCount);
        assertEquals(-1, c.cellFlags[4]);
        assertEquals(maxEpisode, c.maxEpisode);
        assertEquals(maxEpisode, saved()[1]);
        assertTrue("a loss pays nothing", c.gold <= gold);

        // Retry or back to the menu: right picks the menu.
        Emu.key(-4);
        assertEquals(1, c.confirmChoice);
        Emu.key(-5);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1; }
        });
        assertEquals(0, c.gameType);
        assertEquals(0, c.stage);
    }

    @Test
    public void retryStartsTheSameBattleAgain() throws Exception {
        final GameCanvas c = Emu.storyBattle(2);
        c.loseCount = 1;
        homeStretch(c, false);
        awaitResult(c);
        assertEquals("再来一次 is the first choice", 0, c.confirmChoice);
        Emu.key(-5);
        awaitBoard(c, "the battle again");
        assertEquals(2, c.currentCell);
        assertEquals(0, c.loseCount);
        assertEquals(0, c.opponentState2);
        for (int i = 0; i < 4; i++) {
            assertEquals("piece " + i + " back in the hand", 9, c.playerUnits[i].stack);
            assertEquals(9, c.enemyUnits[i].stack);
        }
        assertEquals("the board's keys, not the result's", 0, c.keyState);

        // A retry skips the roll for who starts; the next episode's battle has it again.
        Emu.storyBattle(3);
    }

    @Test
    public void lastEpisodeWonShowsTheEndingThenTheMenuAndTheNextResultAgain() throws Exception {
        final GameCanvas c = Emu.storyBattle(8);
        // Episode 9 not won yet, and its first round won.
        c.cellFlags[9] = -1;
        c.opponentState2 = 1;
        homeStretch(c, true);
        awaitResult(c);
        for (int i = 0; i < 4; i++) {
            Emu.key(-5);
        }
        Emu.await("the ending", 5000, new Emu.Cond() {
            public boolean holds() { return c.exitCode == 1 && c.state2 == 1 && c.keyState == 110; }
        });
        Emu.key(-5);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1; }
        });

        // The next battle's end is a result again, not the ending.
        Emu.storyBattle(0);
        homeStretch(c, true);
        awaitResult(c);
        assertEquals(8, c.keyState);
        assertEquals(0, c.exitCode);
    }
    @Test
    public void aChallengeMetOnAReplayCountsForThatEpisodeOnly() throws Exception {
        final GameCanvas c = Emu.storyBattle(8);
        // Episode 9 already won once: its flag is 0 and a replay can meet its challenge (the
        // CPU gets no piece home).
        c.cellFlags[9] = 0;
        homeStretch(c, true);
        awaitResult(c);
        assertEquals("the challenge is marked", 1, c.cellFlags[9]);
        Emu.key(-5);
        Emu.key(-5);
        Emu.await("the episode select", 5000, new Emu.Cond() {
            public boolean holds() { return c.stage == 0 && c.nextScene == 2 && c.keyState == 4; }
        });

        // A first win in an episode whose next one is still closed is an ordinary win.
        Emu.storyBattle(4);
        homeStretch(c, true);
        awaitResult(c);
        assertEquals(-1, c.cellFlags[5]);
        Emu.key(-5);
        awaitBoard(c, "the next round");
    }
}
