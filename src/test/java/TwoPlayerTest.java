import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.After;
import org.junit.Test;

/** Two players on one phone (game type 3): both throw and move with the same keys. */
public class TwoPlayerTest {

    /**
     * Throws set by the test: player 1 wins the roll for who starts (a 2 against a 1), and in the
     * game every throw is the face in {@link #face} (0 = one step).
     */
    static class Throws extends Random {
        final GameCanvas c;
        int face;
        // the roll for who starts: true lets 2P win it
        boolean secondStarts;

        Throws(GameCanvas c) {
            this.c = c;
        }

        public int nextInt() {
            // randomRange(0, 17) gives (n >>> 1) % 17: 0 gives face 0, 6 face 1
            if (c.stage == 0) {
                return (c.bonusC == 0) != secondStarts ? 6 : 0;
            }
            return face == 0 ? 0 : 6;
        }
    }

    Throws throwsFor(GameCanvas c) {
        Throws t = new Throws(c);
        GameCanvas.random = t;
        return t;
    }

    /** From the menu: the two players take cells 0 and 10 on the map and throw for who starts. */
    static GameCanvas start(final int first) throws Exception {
        final GameCanvas c = MapTest.map(3);
        assertEquals(3, c.gameType);
        Emu.key(-5);
        assertEquals(1, c.cursorMode);
        Emu.key(-5);
        assertEquals(2, c.bonusC);
        Emu.key(-5);
        // each player throws for who starts with FIRE
        for (int i = 0; i < 100 && c.stage == 0; i++) {
            if (c.keyState == 50 && c.waiting) {
                Emu.key(-5);
            }
            Thread.sleep(100);
        }
        Emu.await("the first turn", 5000, new Emu.Cond() {
            public boolean holds() { return c.stage == 1 && c.side == first && c.waiting; }
        });
        return c;
    }

    /** The side to move throws with FIRE, then, once the throw is shown, takes its piece with FIRE. */
    static void throwAndMove(final GameCanvas c) throws Exception {
        final int side = c.side;
        Emu.key(-5);
        Emu.await("the choice of a piece", 5000, new Emu.Cond() {
            public boolean holds() { return c.waiting && (side == -1 ? c.playerState == 3 : c.opponentState == 3); }
        });
        Emu.key(-5);
    }

    /** 2P's first three pieces are home, and the fourth stands on the segment at the step. */
    static void lastPieceOn(final GameCanvas c, final int segment, final int step) throws Exception {
        Emu.onEventThread(new Runnable() {
            public void run() {
                for (int i = 0; i < 3; i++) {
                    c.enemyUnits[i].stack = 20;
                }
                c.enemyHomeCount = 3;
                c.freeSlots = 0;
                BattleCpuTest.place(c.enemyUnits[3], segment, step, 0);
                c.selectedRight = 3;
            }
        });
    }

    @After
    public void backToTheMenu() throws Exception {
        GameCanvas.random = new Random();
        Emu.backToTheMenu();
    }

    @Test
    public void theTurnPassesBetweenThePlayers() throws Exception {
        final GameCanvas c = Emu.start();
        final Throws t = throwsFor(c);
        start(-1);
        throwAndMove(c);
        Emu.await("2P's turn", 5000, new Emu.Cond() {
            public boolean holds() { return c.side == 2 && c.waiting; }
        });
        assertEquals(0, c.opponentState);
        t.face = 1;
        throwAndMove(c);
        Emu.await("1P's turn again", 5000, new Emu.Cond() {
            public boolean holds() { return c.side == -1 && c.waiting; }
        });
        assertEquals(0, c.playerState);
        assertEquals(0, c.playerUnits[0].stack);
        assertEquals(0, c.enemyUnits[0].stack);
        assertEquals(2, c.enemyUnits[0].step);
        // 1P's throw starts a new turn of theirs
        throwAndMove(c);
        Emu.await("2P's turn again", 5000, new Emu.Cond() {
            public boolean holds() { return c.side == 2 && c.waiting; }
        });
        assertEquals(0, c.opponentState);
    }

    @Test
    public void player2CapturesByLandingOnPlayer1sPieceAndThrowsAgain() throws Exception {
        final GameCanvas c = Emu.start();
        throwsFor(c);
        start(-1);
        throwAndMove(c);
        Emu.await("2P's turn", 5000, new Emu.Cond() {
            public boolean holds() { return c.side == 2 && c.waiting; }
        });
        assertEquals(0, c.playerUnits[0].stack);
        throwAndMove(c);
        Emu.await("1P's piece back in hand", 5000, new Emu.Cond() {
            public boolean holds() { return c.playerUnits[0].stack == 9; }
        });
        assertEquals(0, c.enemyUnits[0].stack);
        Emu.await("2P's second throw", 5000, new Emu.Cond() {
            public boolean holds() { return c.side == 2 && c.waiting && !c.checked; }
        });
        assertEquals(0, c.opponentState);
    }

    /** 2P's back-do from the corner its piece reached by the diagonal: the cursor goes back up it. */
    @Test
    public void player2sBackDoCursorFollowsTheWayItsOwnPieceCame() throws Exception {
        final GameCanvas c = Emu.start();
        throwsFor(c).secondStarts = true;
        start(2);
        lastPieceOn(c, 3, 0);
        c.enemyUnits[3].shortcut = 1;
        Emu.key(-5);
        Emu.await("the move", 5000, new Emu.Cond() {
            public boolean holds() { return c.opponentState == 4 && c.waiting; }
        });
        c.throwResult = 5;
        Emu.await("the cursor on the diagonal", 2000, new Emu.Cond() {
            public boolean holds() { return c.lastBaseX == c.segment6X[2] && c.lastBaseY == c.segment6Y[2]; }
        });
    }

    @Test
    public void player2StartsAndWinsWithTheLastPieceHome() throws Exception {
        final GameCanvas c = Emu.start();
        throwsFor(c).secondStarts = true;
        start(2);
        // three of 2P's pieces are home and the fourth one step from it
        lastPieceOn(c, 3, 5);
        // with no piece in hand, the throw goes to the one on the board, moved with FIRE
        Emu.key(-5);
        Emu.await("the move", 5000, new Emu.Cond() {
            public boolean holds() { return c.opponentState == 4 && c.waiting; }
        });
        Emu.key(-5);
        Emu.await("the result", 10000, new Emu.Cond() {
            public boolean holds() { return c.stage == 2 && c.keyState == 8; }
        });
        assertEquals(4, c.enemyHomeCount);
        assertEquals(20, c.enemyUnits[3].stack);
        // 2P has won; the choice after it: play again or the menu
        Emu.await("the choice", 5000, new Emu.Cond() {
            public boolean holds() { return c.confirmFlag == 1; }
        });
        Emu.key(-4);
        Emu.key(-5);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1; }
        });
        assertEquals(0, c.gameType);
    }
}
