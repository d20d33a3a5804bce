import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, GameConstants {
    private static Thread gameThread;

    public int screenWidth;
    public int screenHeight;

    int centerX;
    int centerY;
    Graphics graphics;
    private TextBox textRenderer;

    long frameStartTime;

    boolean paused;
    int gcCounter;

    byte drawStage;

    int barCount = 0;
    int bonusTimer = 0;


    int menuIndex;
    byte barFillB = 2;
    int menuIndex2;
    int subIndex;
    int mode;

    Image arrowImage2;
    Image menuBackground;
    Image selectArrow;
    Image charBaseImage;
    Image[] actorImages = new Image[6];
    Image[] extraImages2 = new Image[7];
    Image[] controlImages = new Image[4];

    byte side;

    BattleUnit[] leftUnits = new BattleUnit[maxHand];
    BattleUnit[] rightUnits = new BattleUnit[maxHand];

    byte selectedLeft;
    byte selectedRight;

    int exitCode;

    boolean finished;

    byte stage;
    byte cooldown;

    boolean waiting;

    int[] animCounters = new int[10];

    byte innerMenuState;
    byte controlFlag = 0;
    byte actionCount = 0;

    byte charState;
    byte chosenIndex;
    byte[] candidateTypes = new byte[3];
    byte[] slotFlags = new byte[3];

    byte keyState;
    byte savedFrameDelay;
    byte savedReturnState;

    boolean busy2;

    int barOffset;
    boolean awaitingInput;

    byte blinkToggle;
    int animFrame2;
    int dealCount2;

    int confirmChoice;
    int state2;

    byte nextScene;
    byte cursorMode;
    byte inGameMenuState;
    byte inGameMenuItem;

    byte backgroundFlag;

    byte hintFlag;
    byte stateFlag;
    byte difficulty;

    boolean paused2 = false;
    public boolean confirmYes = false;

    public int lastOption;
    boolean hasKeyHandler;


    /**
     * Timer callback. It runs on the Timer's own thread, not on the canvas thread that handles
     * input and painting.
     */
    public static class TickTask extends TimerTask {

        private final GameCanvas outer;

        public TickTask(GameCanvas owner) {
            outer = owner;
        }

        @Override
        public void run() {
            // The timer is cancelled before the timeout check. The net-failure path with phase2 =
            // 5 is taken only when timedOut is set.
            outer.cancelTimer();
            if (outer.timedOut) {
                outer.phase2 = 5;
                outer.handleNetFail();
            }
        }
    }

    /**
     * Four-page credits dialog. cursorMode 0 prepares the text renderer, 1 draws page nextScene
     * (0..3), and 2 resets the dialog state.
     */
    public void renderCreditsDialog() {
        graphics.setColor(0);
        graphics.fillRoundRect(centerX - 80, centerY - 35, 160, 133, 10, 10);
        String[] texts = {
                "发行商",
                "示例出版",
                "样本集团",
                "开发商",
                "示例开发",
                "样本工作室",
                "[演示游戏工作室]",
                "网址：www.game-studio.example",
                "客服邮箱:",
                "support@game-studio.example",
                "客服电话:",
                "000-00000000-000",
                "",
        };
        switch (cursorMode) {
            case 0:
                nextScene = 0;
                cursorMode = 1;
                // An existing renderer is reused, but its right bound is reset to the full screen
                // width.
                if (textRenderer == null) {
                    textRenderer = new TextBox(graphics, screenWidth, screenHeight);
                    textRenderer.setRightBound(screenWidth);
                } else {
                    textRenderer.setRightBound(screenWidth);
                }
                break;
            case 1:
                switch (nextScene) {
                    case 0:
                        // The box spans centerX - 80 to centerX + 80, so text wraps 2 px inside
                        // its right edge.
                        textRenderer.setRightBound(centerX + 78);
                        textRenderer.drawText(texts[0], centerX - 21, centerY - 30);
                        textRenderer.drawText(texts[1], centerX - 60, centerY - 10);
                        textRenderer.drawText(texts[2], centerX - 60, centerY + 10);
                        textRenderer.drawText("[1/4]", centerX - 13, centerY + 76);
                        break;
                    case 1:
                        textRenderer.setRightBound(centerX + 78);
                        textRenderer.drawText(texts[3], centerX - 21, centerY - 30);
                        textRenderer.drawText(texts[4], centerX - 60, centerY - 10);
                        textRenderer.drawText(texts[5], centerX - 60, centerY + 10);
                        textRenderer.drawText(texts[6], centerX - 60, centerY + 30);
                        textRenderer.drawText("[2/4]", centerX - 13, centerY + 76);
                        break;
                    case 2:
                        textRenderer.setRightBound(centerX + 78);
                        textRenderer.drawText(texts[7], centerX - 60, centerY - 30);
                        textRenderer.drawText(texts[8], centerX - 60, centerY + 10);
                        textRenderer.drawText(texts[9], centerX - 60, centerY + 30);
                        textRenderer.drawText("[3/4]", centerX - 13, centerY + 76);
                        break;
                    case 3:
                        textRenderer.setRightBound(centerX + 78);
                        textRenderer.drawText(texts[10], centerX - 60, centerY - 30);
                        textRenderer.drawText(texts[11], centerX - 60, centerY - 10);
                        textRenderer.drawText("[4/4]", centerX - 13, centerY + 76);
                        break;
                }

                // page arrows
                drawAnchoredImage(arrowImage2, centerX - 20, centerY + 84, 0, 0, 3, 5, graphics, 20);
                drawAnchoredImage(arrowImage2, centerX + 26, centerY + 84, 3, 0, 3, 5, graphics, 20);
                break;
            case 2:
                cursorMode = 0;
                nextScene = 0;
                state2 = 0;
                // Dropping the renderer makes the next opening construct a new one with the
                // current Graphics.
                textRenderer = null;
                subIndex = 0;
                break;
        }
    }

    /**
     * Only menuIndex2 1 with subIndex 0 draws a list here. Five rows sit 22 px apart, each taking
     * a 17 px tall strip at i * 17 from actorImages[5].
     */
    public void drawSubMenu() {
        switch (menuIndex2) {
            case 1:
                switch (subIndex) {
                    case 0:
                        for (int i = 0; i < 5; i++) {
                            graphics.setColor(0);
                            graphics.fillRect(centerX - 50, centerY + i * 22 - 37, 100, 20);
                        }

                        for (int i = 0; i < 5; i++) {
                            drawAnchoredImage(actorImages[5], centerX - 25 - 5, centerY + i * 22 - 35, 0, i * 17, 58, 17, graphics, 20);
                        }
                        // mode picks the row the arrow points at. animFrame2 % 2 picks one of two
                        // 14 px arrow frames.
                        drawAnchoredImage(selectArrow, centerX - 70, centerY + mode * 22 - 31, (animFrame2 % 2) * 14, 0, 14, 14, graphics, 20);
                }
                break;
            case 2:
                switch (subIndex) {
                    case 1:
                        graphics.setColor(0xFFFF00);
                        graphics.fillRect(30, 30, 50, 60);
                        break;
                }
                break;
            case 4:
                switch (subIndex) {
                }
                break;
            case 5:
                switch (subIndex) {
                }
                break;
        }
    }

    /**
     * Controller help screen. State 0 loads the image and parks keyState at 100; state 2 frees it
     * and restores keyState.
     */
    public void drawControllerImage() {
        switch (innerMenuState) {
            case 0:
                // Kept in savedFrameDelay so that state 2 can put keyState back exactly.
                savedFrameDelay = keyState;
                keyState = 100;
                try {
                    controlImages[0] = Image.createImage("/img/menu/imgControll.png");
                } catch (Exception ex) {
                    System.out.println(ex);
                }

                innerMenuState = 1;
                break;
            case 1:
                graphics.drawImage(controlImages[0], centerX, centerY, 3);
                break;
            case 2:
                controlImages[0] = null;
                innerMenuState = 0;
                keyState = savedFrameDelay;
                inGameMenuState = 0;
                menuIndex2 = 0;
                System.out.println("control.. image null...");
                System.gc();
                break;

        }
    }

    /**
     * Options screen, driven by innerMenuState. 0 loads images and sets keyState 5. 1 draws three
     * rows with their values. 2 frees the images, sets keyState 2 and saves the options.
     */
    public void drawConfigMenu() {
        System.out.println("innerMenuState===" + innerMenuState);
        switch (innerMenuState) {
            case 0:
                try {
                    controlImages[0] = Image.createImage("/img/menu/imgMenuText2.png");
                    controlImages[1] = Image.createImage("/img/menu/imgBar.png");
                    controlImages[2] = Image.createImage("/img/menu/imgMenuArrow.png");
                    controlImages[3] = Image.createImage("/img/menu/imgOnOff.png");
                    selectArrow = Image.createImage("/img/background/imgSelectArrow.png");
                } catch (Exception ex) {
                    System.out.println(ex);
                }

                menuIndex2 = 0;
                innerMenuState = 1;
                keyState = 5;
                break;
            case 1:
                for (int i = 0; i < 3; i++) {
                    graphics.setColor(0);
                    // Rows are 22 px apart; the first black row starts at centerY - 44.
                    graphics.fillRect(centerX - 50, centerY + i * 22 - 54 + 10, 100, 20);
                }

                for (int i = 0; i < 3; i++) {
                    drawAnchoredImage(controlImages[0], centerX - 41, centerY + i * 22 - 53 + 10, 0, i * 17, 58, 17, graphics, 20);
                }

                drawAnchoredImage(selectArrow, centerX - 52, centerY + menuIndex2 * 22 - 52 + 10, (animFrame2 % 2) * 14, 0, 14, 14, graphics, 20);
                for (int i = 0; i < 3; i++) {
                    // left / right arrows (- / +)
                    drawAnchoredImage(controlImages[2], centerX + 16, centerY - 46 + i * 22 + 10, 0, 0, 3, 5, graphics, 20);
                    drawAnchoredImage(controlImages[2], centerX + 42, centerY - 46 + i * 22 + 10, 3, 0, 3, 5, graphics, 20);
                }
                System.out.println("vol=====" + bonusTimer);
                // Only bonusTimer values 0 and 3 draw a switch sprite: the 21 px wide frame at 0,
                // or the 42 px wide region from x 21 at 3. Any other value leaves that slot blank.
                if (bonusTimer == 0) {
                    drawAnchoredImage(controlImages[3], centerX + 25, centerY - 48 + 10, 0, 0, 21, 10, graphics, 20);
                } else if (bonusTimer == 3) {
                    drawAnchoredImage(controlImages[3], centerX + 15, centerY - 48 + 10, 21, 0, 42, 10, graphics, 20);
                }
                // One 4 px step per unit of barCount. barCount also shortens every frame in run()
                // by 25 ms per unit.
                for (int i = 0; i < barCount; i++) {
                    graphics.drawImage(controlImages[1], centerX + i * 4 + 21, centerY - 26 + 10, 20);
                }

                for (int i = 0; i < barFillB; i++) {
                    graphics.drawImage(controlImages[1], centerX + i * 4 + 21, centerY - 5 + 10, 20);
                }
                break;
            case 2:
                for (int i = 0; i < 4; i++) {
                    controlImages[i] = null;
                }
                inGameMenuState = 0;

                selectArrow = null;
                innerMenuState = 0;
                menuIndex2 = 0;
                keyState = 2;
                System.gc();
                // Saving happens after the images are released and keyState is set to 2.
                saveOptions();
                System.out.println("config ok................");
                break;
        }
    }

    /**
     * Steps chosenIndex by dir (-1 or 1) through the occupied candidate slots, wrapping at both
     * ends. Only side -1 (left unit) and side 2 (right unit) move the cursor; any other side
     * leaves it unchanged.
     */
    public void moveCursor(int dir) {
        byte maxIndex = -1;
        // maxIndex ends as the count of nonzero slotFlags minus one. With two nonzero flags it is
        // 1, so the cursor wraps within 0..1. With none it stays -1.
        for (int j = 0; j < 3; j++) {
            if (slotFlags[j] != 0) {
                maxIndex++;
            }
        }
        switch (side) {
            case -1:
                if (leftUnits[selectedLeft].intCount != 9) {
                    switch (dir) {
                        case -1:
                            chosenIndex--;
                            if (chosenIndex < 0) {
                                chosenIndex = maxIndex;
                            }
                            break;
                        case 1:
                            chosenIndex++;
                            if (chosenIndex > maxIndex) {
                                chosenIndex = 0;
                            }
                            break;
                    }
                } else if (leftUnits[selectedLeft].intCount == 9) {
                    switch (dir) {
                        case -1:
                            chosenIndex--;
                            if (chosenIndex < 0 || candidateTypes[chosenIndex] == 5) {
                                chosenIndex = (byte) (maxIndex - 1);
                            }
                            break;
                        case 1:

                            chosenIndex++;
                            // This reads the new slot before any range check. Forward movement
                            // therefore wraps only when it lands on a type-5 entry, never on
                            // passing maxIndex.
                            if (candidateTypes[chosenIndex] == 5) {
                                chosenIndex = 0;
                            }
                            break;
                    }
                }
                break;
            case 2:
                if (rightUnits[selectedRight].intCount != 9) {
                    switch (dir) {
                        case -1:
                            chosenIndex--;
                            if (chosenIndex < 0) {
                                chosenIndex = maxIndex;
                            }
                            break;
                        case 1:
                            chosenIndex++;
                            if (chosenIndex > maxIndex) {
                                chosenIndex = 0;
                            }
                            break;
                    }
                } else if (rightUnits[selectedRight].intCount == 9) {
                    switch (dir) {
                        case -1:
                            chosenIndex--;
                            if (chosenIndex < 0 || candidateTypes[chosenIndex] == 5) {
                                chosenIndex = (byte) (maxIndex - 1);
                            }
                            break;
                        case 1:
                            chosenIndex++;
                            if (candidateTypes[chosenIndex] == 5) {
                                chosenIndex = 0;
                            }
                            break;
                    }
                }
        }
    }


    @Override
    public void run() {
        for (; ; ) {
            try {
                frameStartTime = System.currentTimeMillis();
                // Each pass measures its own repaint time and sleeps for the rest of the frame.
                // With barCount 2 and 30 ms spent, the sleep is 175 - 50 - 30 = 95 ms. A negative
                // result makes Thread.sleep throw IllegalArgumentException, which the empty catch
                // swallows, so that frame runs without a pause. While drawStage is 3, no repaint
                // is requested.
                if (drawStage != 3) {
                    repaint(0, 0, screenWidth, screenHeight);
                    // frame delay shrinks as barCount grows
                    Thread.sleep(175 - (barCount * 25) - (int) (System.currentTimeMillis() - frameStartTime));
                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * While paused2 is set, only key -5 is handled: it clears the pause and may restart the last
     * sound. Otherwise the key goes through the state2 and exitCode checks, then the optional
     * handleKey2 hook, then the handler for the current drawStage.
     */
    @Override
    protected void keyPressed(int key) {
        if (paused2) {
            if (key == -5) {
                paused2 = false;
                // The sound resumes only outside drawStage 0, 3 and 4 and when cooldown is not 5.
                // It also needs lastOption in 0..4, 6 or 7 and a nonzero bonusTimer.
                if (drawStage != 3 && drawStage != 0 && drawStage != 4 && cooldown != 5 && (((lastOption >= 0 && lastOption <= 4) || lastOption == 6 || lastOption == 7) && bonusTimer > 0)) {
                    playSound(lastOption, false);
                }
                repaint();
            }
        } else {
            // Each -5 press while waiting in drawStage 2 advances state2 by one, capped at 4.
            if (drawStage == 2 && waiting && key == -5) {
                state2++;
                if (state2 > 3) {
                    state2 = 4;
                }
            }
            if (exitCode == 1 && state2 == 1) {
                state2 = 2;
            }
            if (hasKeyHandler) {
                handleKey2(key);
            }
            // Input is routed to a stage handler while waiting is set, or while drawStage is 1.
            // Otherwise only key -7 in drawStage 3 acts, returning to drawStage 1.
            if (!waiting && drawStage != 1) {
                if (drawStage == 3 && key == -7) {
                    drawStage = 1;
                    if (((lastOption >= 0 && lastOption <= 4) || lastOption == 6 || lastOption == 7) && bonusTimer > 0) {
                        if (lastOption == 0 && drawStage == 2) {
                            playSound(0, true);
                        } else {
                            playSound(lastOption, false);
                        }
                    }
                }
            } else {
                switch (drawStage) {
                    case 0:
                        handleKey(key);
                        break;
                    case 1:
                        handleKeyCode(key);
                        break;
                    case 3:
                        if (key == -7) {
                            drawStage = 1;
                            if (((lastOption >= 0 && lastOption <= 4) || lastOption == 6 || lastOption == 7) && bonusTimer > 0) {
                                if (lastOption == 0 && drawStage == 2) {
                                    playSound(0, true);
                                } else {
                                    playSound(lastOption, false);
                                }
                            }
                        }
                        break;
                }
            }

        }
    }


    @Override
    protected void keyReleased(int key) {
        // Releases matter only while waiting. In stage 1, releasing 92 always clears busy2 and the
        // bar offset. Releasing -5 or 53 clears them only when keyState is 0 and actionCount is 0,
        // 1 or 3.
        if (waiting) {
            switch (stage) {
                case 0:
                    if (keyState == 3 || keyState == 4) {
                        controlFlag = 0;
                    }
                    if (drawStage == 0) {
                        dealCount2 = 0;
                    }
                    break;
                case 1:
                    switch (key) {
                        case -5:
                        case 53:
                            if (waiting && keyState == 0) {
                                if (actionCount == 0 || actionCount == 1 || actionCount == 3) {
                                    busy2 = false;
                                    barOffset = 0;
                                }
                            }
                            break;
                        case 92:
                            busy2 = false;
                            barOffset = 0;
                            keyState = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drawn every frame as a state machine on inGameMenuState. 0 loads images and remembers
     * keyState. 1 draws the four items. 2 runs the chosen item. 3 releases images and restores
     * keyState. Each call repaints the frame first and clears awaitingInput.
     */
    public void drawInGameMenu() {
        int x = centerX - 60;
        int y = centerY - 65;
        resetClip(graphics);
        graphics.setColor(0x000000);
        graphics.fillRect(x + 2, y + 2, 119, 129);
        graphics.setColor(0x494955);
        graphics.fillRect(x, y, 119, 129);
        graphics.setColor(0x35353C);
        graphics.fillRect(x + 3, y + 3, 113, 123);
        awaitingInput = false;
        switch (inGameMenuState) {
            case 0:
                try {
                    menuBackground = Image.createImage("/img/background/imgMenuInGame.png");
                    selectArrow = Image.createImage("/img/background/imgSelectArrow.png");

                } catch (Exception ex) {
                }
                inGameMenuState = 1;
                confirmChoice = 0;
                // Captures keyState at the moment the menu opens.
                savedReturnState = keyState;
                break;
            case 1:
                graphics.setColor(0x000000);
                for (int row = 0; row < 4; row++) {
                    graphics.fillRect(x + 27, y + row * 21 + 14, 67, 19);
                }
                graphics.setColor(0xDB2455);
                // blinkToggle alternates 0, 1, 0, ... once per drawn frame.
                blinkToggle++;
                if (blinkToggle > 1) {
                    blinkToggle = 0;
                }

                // Rows are 21 px apart starting 14 px below the panel top, so item 2 is
                // highlighted at y + 56.
                graphics.fillRect(x + 27, y + inGameMenuItem * 21 + 14, 67, 19);

                graphics.drawImage(menuBackground, centerX, centerY, 3);
                // Anchor 3 is HCENTER | VCENTER, so the arrow is centred on the row's vertical
                // middle.
                drawAnchoredImage(selectArrow, x + 15, y + (inGameMenuItem + 1) * 21, (animFrame2 % 2) * 14, 0, 14, 14, graphics, 3);
                break;
            case 2:
                switch (inGameMenuItem) {
                    case 0:
                        inGameMenuState = 3;
                        // These checks run in order and each may overwrite keyState, so the last
                        // matching one wins. actionCount 2 gives 1 even when stage is 1.
                        if (nextScene == 2) {
                            keyState = 4;
                        }
                        if (stateFlag == 1) {
                            keyState = 3;
                        }
                        if (stage == 1) {
                            keyState = 0;
                        }
                        if (actionCount == 2) {
                            keyState = 1;
                        }
                        break;
                    case 1:
                        drawConfigMenu();
                        break;
                    case 2:
                        drawControllerImage();
                        break;
                    // The return-to-menu dialog. Every frame while it is shown, keyState is held
                    // at 101.
                    case 3:
                        keyState = 101;
                        String[] options = {"是否返回",
                                "主菜单?",
                                "是",
                                "否"
                        };
                        graphics.setColor(0xFF);
                        // The highlight moves 41 px per choice: choice 0 sits at centerX - 42 and
                        // choice 1 at centerX - 1.
                        graphics.fillRect(centerX - 42 + confirmChoice * 41, centerY + 25, 36, 19);
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString(options[0], centerX - 39, centerY - 35, 0);
                        graphics.drawString(options[1], centerX - 39, centerY - 10, 0);
                        graphics.drawString(options[2], centerX - 32, centerY + 25, 0);
                        graphics.drawString(options[3], centerX + 9, centerY + 25, 0);
                        // Only choice 0 acts here. It drops the menu images and sets back to state
                        // 0. In stage 0 it turns the active flags of 1 into 3; in stage 1 it moves
                        // to stage 2 with difficulty 0.
                        if (confirmYes) {
                            switch (confirmChoice) {
                                case 0:
                                    graphics.fillRect(x + 2, y + 2, 119, 129);
                                    graphics.setColor(0x494955);
                                    graphics.fillRect(x, y, 119, 129);
                                    graphics.setColor(0x35353C);
                                    graphics.fillRect(x + 3, y + 3, 113, 123);
                                    menuBackground = null;
                                    selectArrow = null;
                                    backgroundFlag = 0;

                                    inGameMenuState = 0;
                                    switch (stage) {
                                        case 0:
                                            if (nextScene == 2) {
                                                state2 = 3;
                                            }
                                            if (stateFlag == 1) {
                                                stateFlag = 3;
                                            }
                                            if (hintFlag == 1) {
                                                hintFlag = 3;
                                            }
                                            break;
                                        case 1:
                                            stage = 2;
                                            difficulty = 0;
                                            System.gc();
                                            break;
                                    }

                            }
                        }
                        break;
                    case 4:
                        quit();
                        break;
                }
                break;
            // Teardown when resuming play. It first frees images from an open options or
            // controller screen so their next entry reloads them.
            case 3:
                switch (inGameMenuItem) {
                    case 1:
                        for (int row = 0; row < 4; row++) {
                            controlImages[row] = null;
                        }
                        innerMenuState = 0;
                        menuIndex2 = 0;
                        System.out.println("conf image null..." );
                        break;
                    case 2:
                        controlImages[0] = null;
                        innerMenuState = 0;
                        menuIndex2 = 0;
                        System.out.println("controller image null..." );

                        break;
                }
                // cooldown 1 and 2 choose keyState 4 and 3. The stage-1 check further down
                // overrides both with 0.
                switch (cooldown) {
                    case 1:
                        keyState = 4;
                        break;
                    case 2:
                        keyState = 3;
                        break;
                }

                menuBackground = null;
                selectArrow = null;
                backgroundFlag = 0;
                inGameMenuState = 0;
                if (actionCount == 0) {
                    awaitingInput = true;
                }
                if (stage == 1) {
                    keyState = 0;
                }
                System.gc();
                System.out.println("mini window image null........" + keyState);
                break;
        }
    }

    /**
     * Any level of 1 or more frees the character image this call. The next call with level 0 then
     * reloads it.
     */
    public void drawCharacter(int level) {

        resetClip(graphics);
        if (level >= 1) {
            charState = 2;
        }
        switch (charState) {
            case 0:
                try {
                    charBaseImage = Image.createImage("/img/etc/imgMenuCharBase.png");
                } catch (Exception ex) {
                }
                charState = 1;
                break;
            case 1:
                // each counter bounces between its bounds; animCounters[5..9] hold the directions
                switch (animCounters[5]) {
                    case 0:
                        animCounters[0]++;
                        // Reversal happens only after passing the bound, so animCounters[0]
                        // actually swings from -1 to 11. In the same way [1] runs -1..8, [2]
                        // -11..1, and [3] and [4] -8..8.
                        if (animCounters[0] > 10) {
                            animCounters[5] = 1;
                        }
                        break;
                    case 1:
                        animCounters[0]--;
                        if (animCounters[0] < 0) {
                            animCounters[5] = 0;
                        }
                        break;
                }
                switch (animCounters[6]) {
                    case 0:
                        animCounters[1]++;
                        if (animCounters[1] > 7) {
                            animCounters[6] = 1;
                        }
                        break;
                    case 1:
                        animCounters[1]--;
                        if (animCounters[1] < 0) {
                            animCounters[6] = 0;
                        }
                        break;
                }
                switch (animCounters[7]) {
                    case 0:
                        animCounters[2]++;
                        if (animCounters[2] > 0) {
                            animCounters[7] = 1;
                        }
                        break;
                    case 1:
                        animCounters[2]--;
                        if (animCounters[2] < -10) {
                            animCounters[7] = 0;
                        }
                        break;
                }
                switch (animCounters[8]) {
                    case 0:
                        animCounters[3]++;
                        if (animCounters[3] > 7) {
                            animCounters[8] = 1;
                        }
                        break;
                    case 1:
                        animCounters[3]--;
                        if (animCounters[3] < -7) {
                            animCounters[8] = 0;
                        }
                        break;
                }
                switch (animCounters[9]) {
                    case 0:
                        animCounters[4]++;
                        if (animCounters[4] > 7) {
                            animCounters[9] = 1;
                        }
                        break;
                    case 1:
                        animCounters[4]--;
                        if (animCounters[4] < -7) {
                            animCounters[9] = 0;
                        }
                        break;
                }
                graphics.drawImage(charBaseImage, centerX, centerY - 92, 3);
                break;
            case 2:
                charBaseImage = null;
                charState = 0;
                System.gc();
                break;
        }
    }

}
