/*
 * Walks the main menu's five rows with key presses on a canvas brought to the menu by Emu.toMenu.
 * The tests check where the arrow is drawn, the no-data box, the help and credits pages, the
 * options kept in the "yutoption" record store, and the exit. savedOptions reads that store's
 * first record so its bytes can be compared with the canvas fields. The tests run in name order,
 * so row5, which ends the MIDlet, comes last.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu's rows, played with the keys. Exit runs last (row5), as it ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    /**
     * Opens the store without creating it and returns record 1: byte 0 is the volume, byte 1 the
     * speed and byte 4 the second bar, as the options test checks.
     */
    static byte[] savedOptions() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("yutoption", false);
        byte[] b = rs.getRecord(1);
        rs.closeRecordStore();
        return b;
    }

    /**
     * The arrow stands level with its row's label: the labels are 27 px apart, and row 5's is
     * centred 67 px below the screen's middle.
     */
    @Test
    public void arrowStandsLevelWithTheLastRowsLabel() throws Exception {
        final GameCanvas c = Emu.toMenu();
        // The loop has no limit and relies on key -2 reaching row 5.
        while (c.mainMenuRow != 5) {
            Emu.key(-2);
        }
        // The canvas paints into an off-screen 240 by 320 image, so one of its pixels can be read
        // back.
        final Image screen = Image.createImage(240, 320);
        final int[] pixel = new int[1];
        Emu.onEventThread(new Runnable() {
            public void run() {
                // a solid arrow in place of the blank placeholder, so that it shows where it is drawn
                c.selectArrow = Image.createImage(28, 14);
                Graphics g = c.selectArrow.getGraphics();
                g.setColor(0xFF0000);
                g.fillRect(0, 0, 28, 14);
                c.paint(screen.getGraphics());
                // Reads a single pixel 50 px left of the centre and 67 px below it; the 28 by 14
                // red block must cover it.
                screen.getRGB(pixel, 0, 1, c.centerX - 50, c.centerY + 67, 1, 1);
            }
        });
        // The alpha byte is masked off so that only the colour is compared.
        assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void row1ContinueWithoutSaveShowsNoDataBoxClosedByFireOrBack() throws Exception {
        final GameCanvas c = Emu.toMenu();
        // With cellStates[0] at 0, row 1 opens the box (menuState 100, finished3 set) instead of a
        // game.
        assertEquals(0, c.cellStates[0]);
        Emu.open(c, 1);
        assertEquals(100, c.menuState);
        assertTrue(c.finished3);
        // FIRE closes the box and leaves the cursor on row 1; a second FIRE opens it again, and -7
        // closes it as well.
        Emu.key(-5);
        assertEquals(0, c.menuState);
        assertFalse(c.finished3);
        assertEquals(1, c.mainMenuRow);
        Emu.key(-5);
        assertEquals(100, c.menuState);
        Emu.key(-7);
        assertEquals(0, c.menuState);
        assertFalse(c.finished3);
        // drawStage stays 0 because neither key left the menu.
        assertEquals(0, c.drawStage);
    }

    @Test
    public void row2HelpTurnsThreePagesAndClosesWithBack() throws Exception {
        final GameCanvas c = Emu.toMenu();
        Emu.open(c, 2);
        Emu.key(-5);
        Emu.await("the help pages", 2000, new Emu.Cond() {
            public boolean holds() { return c.menuState == 5 && c.controlsState == 1; }
        });
        assertEquals(0, c.pageIndex);
        // Key -4 turns forward through three pages and wraps from 2 to 0; -3 turns back and wraps
        // from 0 to 2.
        Emu.key(-4);
        assertEquals(1, c.pageIndex);
        Emu.key(-4);
        Emu.key(-4);
        assertEquals(0, c.pageIndex);
        Emu.key(-3);
        assertEquals(2, c.pageIndex);
        // Back leaves help in two steps: first to menuState 1, then to the top list.
        Emu.key(-7);
        assertEquals(1, c.menuState);
        assertEquals(0, c.controlsState);
        Emu.key(-7);
        assertEquals(0, c.menuState);
    }

    @Test
    public void row3OptionsAreSavedAndReadBackAtStart() throws Exception {
        final GameCanvas c = Emu.toMenu();
        // a new store's defaults: sound on (3), speed 4, and the fields agree with the bytes
        byte[] saved = savedOptions();
        assertEquals(3, saved[0]);
        assertEquals(4, saved[1]);
        assertEquals(3, c.volume);
        assertEquals(4, c.barCount);
        Emu.open(c, 3);
        assertEquals(1, c.menuState);
        Emu.key(-3); // sound off at the first press
        assertEquals(0, c.volume);
        Emu.key(-2);
        Emu.key(-4); // speed 4 -> 5, kept at 5
        Emu.key(-4);
        assertEquals(5, c.barCount);
        Emu.key(-2);
        Emu.key(-3); // second bar 2 -> 1, kept at 1
        Emu.key(-3);
        assertEquals(1, c.barFillB);
        Emu.key(-7);
        assertEquals(0, c.menuState);
        // Leaving with -7 has saved all three changes: volume 0, speed 5 and the second bar at 1.
        saved = savedOptions();
        assertArrayEquals(new byte[] {0, 5}, new byte[] {saved[0], saved[1]});
        assertEquals(1, saved[4]);
        // a new run starts from the defaults and initGame reads the store
        Emu.onEventThread(new Runnable() {
            public void run() {
                // Because the fields match the stored bytes after initGame, the values must have
                // come from the record.
                c.initGame();
            }
        });
        assertEquals(0, c.volume);
        assertEquals(5, c.barCount);
        assertEquals(1, c.barFillB);
        // sound back on
        Emu.open(c, 3);
        // On the sound row, -4 turns sound back on to 3 and saves it at once; -6 then closes the
        // options.
        Emu.key(-4);
        assertEquals(3, c.volume);
        assertEquals(3, savedOptions()[0]);
        Emu.key(-6);
        assertEquals(0, c.menuState);
    }

    @Test
    public void row4CreditsTurnFourPagesAndCloseWithBack() throws Exception {
        final GameCanvas c = Emu.toMenu();
        Emu.open(c, 4);
        Emu.await("the credits", 2000, new Emu.Cond() {
            // The credits use menuState 1 with cursorMode 1, and nextScene holds the page number.
            public boolean holds() { return c.menuState == 1 && c.cursorMode == 1; }
        });
        assertEquals(0, c.nextScene);
        Emu.key(-4);
        assertEquals(1, c.nextScene);
        // Two steps back from page 1 wrap to page 3, so there are four pages, 0 to 3.
        Emu.key(-3);
        Emu.key(-3);
        assertEquals(3, c.nextScene);
        Emu.key(-7);
        assertEquals(0, c.menuState);
        assertEquals(0, c.cursorMode);
        // the menu is usable afterwards
        Emu.key(-2);
        assertEquals(5, c.mainMenuRow);
        Emu.key(-1);
        assertEquals(4, c.mainMenuRow);
    }

    @Test
    public void row5ExitEndsTheMidlet() throws Exception {
        final GameCanvas c = Emu.toMenu();
        // The exit counts as done once the emulator's current MIDlet is no longer this one.
        final Object midlet = MIDletBridge.getCurrentMIDlet();
        Emu.open(c, 5);
        Emu.await("the MIDlet to end", 3000, new Emu.Cond() {
            public boolean holds() { return MIDletBridge.getCurrentMIDlet() != midlet; }
        });
    }
}
