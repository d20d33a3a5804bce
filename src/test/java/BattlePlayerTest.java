import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The player's side of a story battle: who starts, throwing, the extra throw of yut
 * and mo, choosing a result and a piece, entering and moving, the corner and centre shortcuts,
 * back-do, stacking, capturing, going home and the turn timer. The first test plays the game's
 * first roll and turn (so it runs first); the others lay out the board and hand the turn to the
 * player as the CPU's turn end does (setGameState(-1)). Throws run the game's code, with only the
 * face they show fixed while FIRE is held.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattlePlayerTest {
    static GameCanvas c;

    interface Board {
        void set();
    }

    /** A lone piece on the board: segment, step on it. */
    static void place(GameCanvas.BattleUnit u, int segment, int step) {
        u.stack = 0;
        u.segment = segment;
        u.step = step;
        u.walkSegment = segment;
        u.walkStep = step;
        u.carried = false;
        u.carrier = -1;
    }

    /** The player's turn on a fresh board: every piece in hand but those the board places. */
    static void turn(final Board board) throws Exception {
        if (c == null || c.stage != 1) {
            c = Emu.storyBattle(0);
        }
        Emu.onEventThread(() -> {
            for (int i = 0; i < 4; i++) {
                c.resetUnit(i, -1);
                c.resetUnit(i, 1);
            }
            c.defaultState = 4;
            c.freeSlots = 4;
            c.playerHomeCount = 0;
            c.enemyHomeCount = 0;
            c.keyState = 0;
            c.hintState = 0;
            c.selectedLeft = 0;
            c.chosenIndex = 0;
            c.state = -1;
            c.frame = 0;
            c.jumpPhase = 0;
            board.set();
            c.setGameState(-1);
        });
    }

    /** Holds FIRE until the gauge shows, lets the throw show face, and waits for its result. */
    static void throwAs(final int face) throws Exception {
        Emu.onEventThread(() -> c.keyPressed(-5));
        Emu.await("the gauge", 3000, () -> c.playerState == 1 && c.state == 0 && c.busy2);
        Emu.onEventThread(() -> {
            c.throwResult = (byte) face;
            c.keyReleased(-5);
        });
        Emu.await("the thrown face", 5000,
                () -> c.playerState != 1 && c.playerState != 2 || c.actionCount == 2 || c.side != -1);
    }

    static void awaitCpuTurn() throws Exception {
        Emu.await("the CPU's turn", 5000, () -> c.side == 1 && !c.dirty);
    }

    static void assertAt(GameCanvas.BattleUnit u, int segment, int step) {
        assertEquals("segment", segment, u.segment);
        assertEquals("step", step, u.step);
    }

    @Test
    public void aTheHigherRollStartsAndYutAndMoThrowAgain() throws Exception {
        c = Emu.toBattle(0);
        Emu.await("the player's roll", 3000, () -> c.bonusC == 0 && c.subState2 == 1 && c.state == 0);
        // the four sticks are laid out before the first throw of the game, not drawn on one spot
        assertTrue(c.CardLeftRight[0] != 0);
        Emu.onEventThread(() -> {
            c.playerChoice = 4;
            c.keyPressed(-5);
            c.keyReleased(-5);
        });
        Emu.await("the CPU's roll", 8000, () -> c.bonusC == 1 && c.subState2 == 1);
        Emu.onEventThread(() -> c.rivalChoice = 2);
        Emu.await("both rolls shown", 8000, () -> c.bonusC == 2);
        Emu.await("the board", 8000, () -> c.stage == 1);
        assertEquals(-1, c.side);
        // the game's first turn: mo and yut each give another throw, and all wait in the bar
        throwAs(4);
        assertEquals(0, c.playerState);
        assertEquals(-1, c.side);
        throwAs(3);
        throwAs(0);
        assertEquals(2, c.actionCount);
        assertEquals(4, c.candidateTypes[0]);
        assertEquals(3, c.candidateTypes[1]);
        assertEquals(0, c.candidateTypes[2]);
        Thread.sleep(500);
        assertEquals(4, c.defaultState);
        assertEquals(-1, c.side);
    }

    @Test
    public void bChoosingAPieceAndAResult() throws Exception {
        turn(() -> {
            place(c.playerUnits[0], 0, 1);
            place(c.playerUnits[1], 0, 3);
            c.defaultState = 2;
        });
        throwAs(4);
        throwAs(1);
        assertEquals(1, c.selectedLeft);
        // left from the first piece wraps round to the pieces in hand
        Emu.key(-3);
        assertEquals(9, c.playerUnits[c.selectedLeft].stack);
        Emu.key(-5);
        assertEquals(1, c.keyState);
        Emu.key(-4);
        assertEquals(1, c.chosenIndex);
        Emu.key(-5);
        Emu.await("the entry", 3000, () -> c.defaultState == 1);
        assertAt(c.playerUnits[2], 0, 2);
        assertAt(c.playerUnits[0], 0, 1);
        assertAt(c.playerUnits[1], 0, 3);
        assertEquals(4, c.candidateTypes[0]);
        assertEquals(-1, c.candidateTypes[1]);
    }

    @Test
    public void cEnteringThenMovingByTheThrow() throws Exception {
        turn(() -> { });
        throwAs(2);
        assertEquals(3, c.defaultState);
        assertAt(c.playerUnits[0], 0, 3);
        awaitCpuTurn();
        // the CPU's turn ends by handing the turn back; the player throws again
        Emu.onEventThread(() -> c.setGameState(-1));
        throwAs(0);
        Emu.key(-5);
        Emu.await("the move", 3000, () -> c.playerUnits[0].step == 4);
        assertAt(c.playerUnits[0], 0, 4);
        assertEquals(3, c.defaultState);
        awaitCpuTurn();
    }

    @Test
    public void dStoppingOnACornerOrTheCentreTakesTheShortcut() throws Exception {
        turn(() -> {
            place(c.playerUnits[0], 0, 3);
            c.defaultState = 3;
        });
        throwAs(1);
        Emu.key(-5);
        Emu.await("the move", 3000, () -> c.playerUnits[0].segment == 4);
        assertAt(c.playerUnits[0], 4, 0);
        awaitCpuTurn();
        Emu.onEventThread(() -> c.setGameState(-1));
        throwAs(2);
        Emu.key(-5);
        Emu.await("the move", 3000, () -> c.playerUnits[0].segment == 7);
        assertAt(c.playerUnits[0], 7, 0);
    }

    @Test
    public void eBackDoStepsBack() throws Exception {
        turn(() -> {
            place(c.playerUnits[0], 0, 2);
            c.defaultState = 3;
        });
        throwAs(5);
        Emu.key(-5);
        Emu.await("the move", 3000, () -> c.playerUnits[0].step == 1);
        assertAt(c.playerUnits[0], 0, 1);
        awaitCpuTurn();
    }

    @Test
    public void fBackDoWithNothingOnTheBoardPasses() throws Exception {
        turn(() -> { });
        Emu.onEventThread(() -> c.keyPressed(-5));
        Emu.await("the gauge", 3000, () -> c.playerState == 1 && c.state == 0);
        Emu.onEventThread(() -> {
            c.throwResult = 5;
            c.keyReleased(-5);
        });
        // left while the throw shows: no piece can be chosen
        Emu.key(-3);
        awaitCpuTurn();
        assertEquals(4, c.defaultState);
    }

    @Test
    public void gLandingOnAnOwnPieceStacksThemAndTheyMoveTogether() throws Exception {
        turn(() -> {
            place(c.playerUnits[0], 0, 3);
            place(c.playerUnits[1], 0, 1);
            c.defaultState = 2;
        });
        throwAs(1);
        Emu.key(-5);
        Emu.await("the stack", 3000, () -> c.playerUnits[1].carried);
        assertEquals(1, c.playerUnits[0].stack);
        assertEquals(0, c.playerUnits[1].carrier);
        awaitCpuTurn();
        Emu.onEventThread(() -> c.setGameState(-1));
        throwAs(2);
        Emu.key(-5);
        Emu.await("the stack's move", 3000, () -> c.playerUnits[0].step != 3);
        assertAt(c.playerUnits[0], 1, 1);
        assertEquals(1, c.playerUnits[0].stack);
        assertTrue(c.playerUnits[1].carried);
    }

    @Test
    public void hCaptureSendsThePieceBackToTheHandAndGivesAnotherThrow() throws Exception {
        turn(() -> {
            place(c.playerUnits[0], 0, 1);
            place(c.enemyUnits[0], 0, 3);
            c.defaultState = 3;
            c.freeSlots = 3;
        });
        throwAs(1);
        Emu.key(-5);
        Emu.await("the capture", 3000, () -> c.enemyUnits[0].stack == 9);
        assertEquals(4, c.freeSlots);
        Emu.await("the move's end", 3000, () -> !c.dirty);
        Thread.sleep(300);
        assertEquals(-1, c.side);
        assertFalse(c.finished);
        throwAs(0);
        assertEquals(-1, c.side);
    }

    @Test
    public void iPassingTheStartLeavesTheBoardAndTheCursorMovesOn() throws Exception {
        turn(() -> {
            place(c.playerUnits[0], 0, 1);
            place(c.playerUnits[1], 3, 4);
            c.defaultState = 2;
        });
        throwAs(3);
        throwAs(2);
        assertEquals(1, c.selectedLeft);
        Emu.key(-5);
        Emu.key(-4);
        Emu.key(-5);
        Emu.await("home", 5000, () -> c.playerUnits[1].stack == 20);
        assertEquals(1, c.playerHomeCount);
        // the yut still waiting goes to a piece still in play
        assertTrue(c.selectedLeft != 1);
        Emu.key(-5);
        Emu.key(-5);
        awaitCpuTurn();
        assertEquals(1, c.defaultState);
    }

    @Test
    public void jTheTurnTimerHandsTheTurnOver() throws Exception {
        turn(() -> { });
        Emu.onEventThread(() -> c.barTick = 54);
        awaitCpuTurn();
        assertEquals(4, c.defaultState);
    }

    @Test
    public void kKey92ConfirmsBackDoForTheSelectedPiece() throws Exception {
        turn(() -> {
            place(c.playerUnits[1], 0, 2);
            c.defaultState = 3;
        });
        throwAs(5);
        Emu.key(92);
        Emu.await("the move", 3000, () -> c.playerUnits[1].step == 1);
    }

    @Test
    public void lGoingHomeOverTheCentreThenMovingFromTheCentre() throws Exception {
        turn(() -> {
            place(c.playerUnits[1], 5, 2);
            place(c.playerUnits[0], 7, 0);
            c.defaultState = 2;
        });
        throwAs(4);
        throwAs(1);
        // the paint's exceptions are printed on standard error
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            Emu.key(-5);
            Emu.key(-5);
            Emu.await("home", 5000, () -> c.playerUnits[1].stack == 20);
            Emu.key(-3);
            Emu.key(-5);
            Emu.key(-5);
            Emu.await("the move's end", 5000, () -> c.playerUnits[0].step == 2 && !c.dirty);
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("IndexOutOfBounds"));
        assertAt(c.playerUnits[0], 7, 2);
    }
}
