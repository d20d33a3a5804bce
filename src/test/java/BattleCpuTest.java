import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The CPU's side of the battle (side 1, enemyUnits): its turn on cpuState (updateStep), its
 * choice (computeWeights, calCard, pickScoredUnit) and its moves (putUpCard, advanceUnitState,
 * updateRowB, processMove), with no key pressed. Each test sets a board, lets the CPU win the
 * roll for who starts (drawPhase's own state 3 with side 1) and its own throw run, and puts the
 * given face in place of the thrown one while the throw is shown.
 */
public class BattleCpuTest {
    static GameCanvas c;

    interface Board {
        void set();
    }

    /** Puts a unit on the given track segment at the given step, as a finished move leaves it. */
    static void place(GameCanvas.BattleUnit u, int segment, int step, int stacked) {
        u.stack = stacked;
        u.segment = segment;
        u.step = step;
        u.walkStep = step;
        u.walkSegment = segment;
    }

    static void cpuThrows(final int face, final Board board) throws Exception {
        if (c == null) {
            c = Emu.toBattle(0);
        }
        Emu.onEventThread(new Runnable() {
            public void run() {
                for (int i = 0; i < 4; i++) {
                    c.resetUnit(i, -1);
                    c.resetUnit(i, 1);
                }
                c.defaultState = 4;
                c.freeSlots = 4;
                board.set();
                // the roll for who starts ends (state -1) won by the CPU
                c.state = -1;
                c.playerState = 0;
                c.setGameState(1);
                c.stage = 0;
                c.subStage = 5;
                c.state2 = 3;
            }
        });
        throwShown(face);
    }

    /** Waits for the CPU's own throw to be shown and makes it the given face. */
    static void throwShown(final int face) throws Exception {
        Emu.await("the CPU's throw", 5000, new Emu.Cond() {
            public boolean holds() { return c.stage == 1 && c.side == 1 && c.cpuState == 1; }
        });
        Emu.onEventThread(new Runnable() {
            public void run() {
                c.throwResult = (byte) face;
            }
        });
    }

    static void awaitPlayersTurn() throws Exception {
        Emu.await("the turn back with the player", 15000, new Emu.Cond() {
            public boolean holds() { return c.side == -1 && !c.bottomBlocked; }
        });
    }

    static void assertInHand(GameCanvas.BattleUnit u) {
        assertEquals(9, u.stack);
        assertFalse(u.carried);
    }

    @Test
    public void cpuThrowsEntersAPieceAndHandsTheTurnBack() throws Exception {
        cpuThrows(2, new Board() {
            public void set() {}
        });
        awaitPlayersTurn();
        // geol: the first piece in hand enters three steps along
        assertEquals(0, c.enemyUnits[0].stack);
        assertEquals(0, c.enemyUnits[0].segment);
        assertEquals(3, c.enemyUnits[0].step);
        assertEquals(3, c.freeSlots);
        for (int i = 1; i < 4; i++) {
            assertInHand(c.enemyUnits[i]);
        }
        assertEquals(0, c.cpuState);
        assertEquals(-1, c.candidateTypes[0]);
    }

    @Test
    public void cpuCapturesThePlayersPieceAndThrowsAgain() throws Exception {
        cpuThrows(1, new Board() {
            public void set() {
                place(c.playerUnits[0], 0, 2, 0);
                c.defaultState = 3;
            }
        });
        Emu.await("the capture and the CPU's extra throw", 15000, new Emu.Cond() {
            public boolean holds() { return c.playerUnits[0].stack == 9 && c.side == 1 && c.cpuState == 1; }
        });
        assertInHand(c.playerUnits[0]);
        assertEquals(4, c.defaultState);
        assertEquals(0, c.enemyUnits[0].segment);
        assertEquals(2, c.enemyUnits[0].step);
        assertEquals(3, c.freeSlots);
        throwShown(2);
        awaitPlayersTurn();
    }

    @Test
    public void cpuEntersOntoItsOwnPieceAndStacks() throws Exception {
        cpuThrows(0, new Board() {
            public void set() {
                place(c.enemyUnits[0], 0, 1, 0);
                c.freeSlots = 3;
                place(c.playerUnits[0], 1, 2, 0);
                c.defaultState = 3;
            }
        });
        awaitPlayersTurn();
        // the entered piece rides on piece 0, which now counts two
        assertEquals(1, c.enemyUnits[0].stack);
        assertEquals(1, c.enemyUnits[0].step);
        assertTrue(c.enemyUnits[1].carried);
        assertEquals(0, c.enemyUnits[1].carrier);
        assertEquals(2, c.freeSlots);
    }

    @Test
    public void cpuPassesABackDoWithNothingOnTheBoard() throws Exception {
        cpuThrows(5, new Board() {
            public void set() {
                place(c.playerUnits[0], 0, 2, 0);
                c.defaultState = 3;
            }
        });
        awaitPlayersTurn();
        for (int i = 0; i < 4; i++) {
            assertInHand(c.enemyUnits[i]);
        }
        assertEquals(4, c.freeSlots);
        assertEquals(2, c.playerUnits[0].step);
    }

    @Test
    public void cpuThrowsAgainOnAYutAndPlaysBothResults() throws Exception {
        // one piece left in hand, the other three home: both results go to that piece
        cpuThrows(3, new Board() {
            public void set() {
                for (int i = 1; i < 4; i++) {
                    c.enemyUnits[i].stack = 20;
                }
                c.freeSlots = 1;
            }
        });
        Emu.await("the yut waiting in the bar", 5000, new Emu.Cond() {
            public boolean holds() { return c.candidateTypes[0] == 3 && c.cpuState == 0; }
        });
        throwShown(0);
        awaitPlayersTurn();
        assertEquals(-1, c.candidateTypes[0]);
        assertEquals(-1, c.candidateTypes[1]);
        // four steps and one: the piece on the corner
        assertEquals(0, c.freeSlots);
        assertEquals(4, c.enemyUnits[0].segment);
        assertEquals(0, c.enemyUnits[0].step);
    }

    /** scoreJumps keys the bonus for joining a piece on the stack joined, as its siblings do. */
    @Test
    public void cpuJoinsTheStackAtTheCentreRatherThanEnterForALonePiece() throws Exception {
        cpuThrows(1, new Board() {
            public void set() {
                place(c.enemyUnits[1], 5, 1, 0);
                place(c.enemyUnits[3], 7, 0, 1);
                c.enemyUnits[2].carried = true;
                c.enemyUnits[2].carrier = 3;
                c.freeSlots = 1;
                place(c.playerUnits[0], 0, 2, 0);
                c.defaultState = 3;
            }
        });
        awaitPlayersTurn();
        assertEquals(2, c.enemyUnits[3].stack);
        assertTrue(c.enemyUnits[1].carried);
        assertEquals(3, c.enemyUnits[1].carrier);
        assertInHand(c.enemyUnits[0]);
        assertEquals(2, c.playerUnits[0].step);
    }
}
