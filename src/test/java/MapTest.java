import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

/** The map (game type 2): entered from the New game submenu, its cursors, a fight and back. */
public class MapTest {

    /** From the title or the top list, opens the New game submenu's row and waits for the map. */
    static GameCanvas map(int row) throws Exception {
        final GameCanvas c = Emu.toMenu();
        // the top list opens on row 1 once a game is saved
        for (int i = 0; i < 6 && c.mainMenuRow != 0; i++) {
            Emu.key(-1);
        }
        Emu.key(-5);
        for (int i = 0; i < 4 && c.subIndex != row; i++) {
            Emu.key(-2);
        }
        Emu.key(-5);
        Emu.await("the map", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 1 && c.stage == 0 && c.subStage == 2 && c.stateFlag == 1; }
        });
        assertEquals(3, c.keyState);
        return c;
    }

    /** A test that stopped half way leaves the next one the main menu. */
    @After
    public void backToTheMenu() throws Exception {
        Emu.backToTheMenu();
    }

    @Test
    public void arrowsAndATapMoveTheCursorsOverCellsOnly() throws Exception {
        final GameCanvas c = map(2);
        assertEquals(2, c.gameType);
        // cursor A starts on cell 0 (row 0, column 3); left of it is no cell
        Emu.key(-3);
        assertEquals(3, c.cursorCol);
        Emu.key(-4);
        Emu.key(-2);
        assertEquals(4, c.cursorCol);
        assertEquals(1, c.cursorRow);
        assertEquals(6, GameConstants.boardLayout[c.cursorRow][c.cursorCol]);
        // a tap on cell 12 (row 2, column 3) puts cursor A there
        Emu.onEventThread(new Runnable() {
            public void run() { c.pointerPressed(6 + 3 * 28 + 5, 38 + 2 * 28 + 5); }
        });
        assertEquals(3, c.cursorCol);
        assertEquals(2, c.cursorRow);
        // back to cell 0, chosen with FIRE: now the arrows move cursor B from cell 10
        Emu.key(-1);
        Emu.key(-1);
        Emu.key(-5);
        assertEquals(1, c.cursorMode);
        Emu.key(-4);
        assertEquals(2, c.pendingAnim);
        assertEquals(2, c.animCount);
        assertEquals(3, c.cursorCol);
        assertEquals(0, c.cursorRow);
        // the right soft key puts cursor B back and A in charge again; a second one leaves
        Emu.key(-7);
        assertEquals(0, c.cursorMode);
        assertEquals(1, c.pendingAnim);
        Emu.key(-7);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1; }
        });
        assertEquals(0, c.gameType);
    }

    @Test
    public void aLockedCellSaysSoAndStartsNoFight() throws Exception {
        final GameCanvas c = map(2);
        // cell 1 is locked
        Emu.key(-4);
        assertEquals(-1, c.cellFlags[1]);
        Emu.key(-5);
        assertEquals(1, c.bonusC);
        Emu.key(-7);
        assertEquals(0, c.bonusC);
        // as cursor B: cell 0, then up onto cell 4 (row 1, column 2), locked
        Emu.key(-3);
        Emu.key(-5);
        assertEquals(1, c.cursorMode);
        Emu.key(-4);
        Emu.key(-1);
        assertEquals(4, GameConstants.boardLayout[c.animCount][c.pendingAnim]);
        Emu.key(-5);
        assertEquals(1, c.bonusC);
        Emu.key(-5);
        assertEquals(1, c.bonusC);
        assertEquals(2, c.subStage);
        assertEquals(-1, c.cellFlags[4]);
        Emu.key(-7);
        Emu.key(-7);
        Emu.key(-7);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1; }
        });
    }

    @Test
    public void aWonFightTakesTheCellsPoolOwnsItAndOpensTheNext() throws Exception {
        final GameCanvas c = map(2);
        final int money = c.moneyPenalty;
        Emu.onEventThread(new Runnable() {
            public void run() { c.cellValues[10] = 50; }
        });
        // cell 0 is the player's; cursor B starts on cell 10, open
        Emu.key(-5);
        Emu.key(-5);
        assertEquals(2, c.bonusC);
        assertEquals(0, c.confirmChoice);
        Emu.key(-5);
        Emu.await("the battle", 5000, new Emu.Cond() {
            public boolean holds() { return c.stage == 0 && c.subStage == 5; }
        });
        assertEquals(10, c.activeCell);
        // past the roll for who starts, the player has brought all four pieces home
        Emu.onEventThread(new Runnable() {
            public void run() {
                c.state2 = 0;
                c.playerHomeCount = 4;
                c.stage = 2;
            }
        });
        Emu.await("the result", 5000, new Emu.Cond() {
            public boolean holds() { return c.keyState == 8; }
        });
        // the result box shows the line its script picks for a cleared cell
        Field f = GameCanvas.class.getDeclaredField("textRenderer");
        f.setAccessible(true);
        final TextBox text = (TextBox) f.get(c);
        Emu.await("the result's line", 2000, new Emu.Cond() {
            public boolean holds() { return "赢了!!我果然是成为魔王的男人!!".equals(String.join("", text.entries)); }
        });
        assertEquals(1, c.cellFlags[10]);
        assertEquals(0, c.cellValues[10]);
        assertEquals(0, c.cellFlags[11]);
        assertEquals(money + 50, c.moneyPenalty);
        for (int i = 0; i < 5 && c.keyState == 8; i++) {
            Emu.key(-5);
        }
        Emu.await("the map again", 5000, new Emu.Cond() {
            public boolean holds() { return c.stage == 0 && c.subStage == 2 && c.keyState == 3; }
        });
        assertEquals(0, c.bonusC);
        Emu.key(-7);
        Emu.key(-7);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1; }
        });
    }

    @Test
    public void aNewDayRefillsTheOwnedCellsPools() throws Exception {
        final GameCanvas c = map(2);
        Emu.onEventThread(new Runnable() {
            public void run() {
                c.cellFlags[12] = 1;
                c.cellValues[12] = 0;
                c.cellValues[13] = 0;
                c.savedChoices[0] = c.choiceCounts[0];
                c.savedChoices[1] = c.choiceCounts[1];
                c.checkDailyReset();
            }
        });
        assertEquals(0, c.cellValues[12]);
        Emu.onEventThread(new Runnable() {
            public void run() {
                c.savedChoices[1] = c.choiceCounts[1] + 1;
                c.checkDailyReset();
            }
        });
        assertEquals(GameConstants.tileCosts[12], c.cellValues[12]);
        assertEquals(0, c.cellValues[13]);
        Emu.key(-7);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1; }
        });
    }
}
