import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Practice (scene 5): the intro, the five-topic list (keyState 7), a topic's pages, and the two
 * ways out, reached from the New game submenu (row 1) and from the story dialogue's choice.
 */
public class PracticeTest {

    /** Practice from the main menu's New game submenu, through the intro to the topic list. */
    static GameCanvas practiceList() throws Exception {
        final GameCanvas c = Emu.toMenu();
        while (c.mainMenuRow != 0) {
            Emu.key(-2);
        }
        Emu.key(-5);
        Emu.key(-2);
        Emu.key(-5);
        Emu.await("the practice intro", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 1 && c.nextScene == 5 && c.state2 == 1; }
        });
        assertEquals(7, c.keyState);
        assertEquals(0, c.subState2);
        for (int i = 0; i < 3; i++) {
            Emu.key(-5);
        }
        awaitList(c);
        return c;
    }

    static void awaitList(final GameCanvas c) throws Exception {
        Emu.await("the topic list", 3000, new Emu.Cond() {
            public boolean holds() { return c.subState2 == 1 && c.bonusC == 0 && c.pause; }
        });
    }

    /** Topic 3 (throwing the sticks) pages through its five lines back to the list; -7 leaves one. */
    @Test
    public void topicPagesThroughAndBackToTheList() throws Exception {
        final GameCanvas c = practiceList();
        Emu.key(-2);
        Emu.key(-2);
        assertEquals(2, c.optionType);
        Emu.key(-5);
        Emu.await("the topic's first page", 3000, new Emu.Cond() {
            public boolean holds() { return c.subState2 == 4; }
        });
        for (int i = 33; i <= 37; i++) {
            assertEquals(i, c.dealCount2);
            Emu.key(-5);
        }
        awaitList(c);
        assertEquals(3, c.dealCount2);
        Emu.key(-1);
        Emu.key(-1);
        Emu.key(-5);
        Emu.await("topic 1", 3000, new Emu.Cond() {
            public boolean holds() { return c.subState2 == 2 && c.dealCount2 == 4; }
        });
        Emu.key(-5);
        Emu.key(-7);
        awaitList(c);
    }

    /** "主菜单" (row 4, reached by wrapping up) shows the main menu's top list. */
    @Test
    public void mainMenuRowLeavesForTheTopList() throws Exception {
        final GameCanvas c = practiceList();
        Emu.key(-1);
        assertEquals(4, c.optionType);
        Emu.key(-5);
        Emu.await("the main menu", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 0 && c.cardMode == 1 && c.menuState == 0; }
        });
        assertEquals(0, c.state2);
        assertEquals(0, c.optionType);
        assertEquals(0, c.gameType);
    }

    /** From the story (prologue skipped with *), the dialogue's practice, then "好了开始吧". */
    @Test
    public void startFromTheStoryDialogueLeadsToTheEpisodeSelect() throws Exception {
        final GameCanvas c = Emu.toMenu();
        c.cellStates[0] = 0;
        while (c.mainMenuRow != 0) {
            Emu.key(-2);
        }
        Emu.key(-5);
        Emu.key(-5);
        Emu.await("the prologue", 5000, new Emu.Cond() {
            public boolean holds() { return c.drawStage == 1 && c.subStage == 1 && c.nextScene == 0 && c.state2 == 1; }
        });
        Emu.key(42);
        Emu.await("the dialogue", 3000, new Emu.Cond() {
            public boolean holds() { return c.nextScene == 1 && c.state2 == 1; }
        });
        for (int i = 0; i < 8; i++) {
            Emu.key(-5);
        }
        Emu.await("the choice", 3000, new Emu.Cond() {
            public boolean holds() { return c.keyState == 6 && c.subState2 == 2; }
        });
        Emu.key(-5);
        Emu.await("practice", 3000, new Emu.Cond() {
            public boolean holds() { return c.nextScene == 5 && c.state2 == 1; }
        });
        for (int i = 0; i < 3; i++) {
            Emu.key(-5);
        }
        awaitList(c);
        for (int i = 0; i < 3; i++) {
            Emu.key(-2);
        }
        Emu.key(-5);
        Emu.await("the last line", 3000, new Emu.Cond() {
            public boolean holds() { return c.subState2 == 7 && c.dealCount2 == 63; }
        });
        Emu.key(-5);
        Emu.await("the episode select", 5000, new Emu.Cond() {
            public boolean holds() { return c.nextScene == 2 && c.state2 == 1 && c.keyState == 4; }
        });
        assertEquals(1, c.gameType);
    }
}
