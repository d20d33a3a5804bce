/*
 * Starts the MIDlet in the emulator and follows its opening: the logo's timer runs, the title
 * waits for a key, and FIRE reaches the main menu's top list with no game type chosen.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartupTest {

    @Test
    public void logoThenTitleThenFireShowsMainMenu() throws Exception {
        final GameCanvas c = Emu.start();
        Emu.await("the logo", 5000, new Emu.Cond() {
            public boolean holds() { return c.logoTimer > 0; }
        });
        // The title gets up to 15000 ms, the longest wait in these tests.
        Emu.await("the title", 15000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 2 && c.waiting; }
        });
        Emu.key(-5);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1; }
        });
        assertEquals(0, c.menuState);
        assertEquals(0, c.gameType);
    }
}
