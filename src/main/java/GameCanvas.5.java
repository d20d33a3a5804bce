import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each scene method is a state machine on state2: phase 0 loads images and resets counters, phase
 * 1 draws one frame per call, and the later phases drop the images and set nextScene. state2,
 * subState2, animCounter and dealCount2 are shared by all scenes, so every exit phase puts them
 * back to 0 and the next scene starts at its loading phase.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants {
    public int screenWidth;
    public int screenHeight;
    int centerX;
    int centerY;
    boolean nextTask = false;
    Graphics graphic;

    private TextRenderer textBox;

    /**
     * Indexed by episode number + 1, so entries 1..9 belong to the nine episodes.
     */
    byte[] episodeResults = new byte[40];
    int episodeTimer;
    int episodeFrame;
    boolean menuActive;
    int bonusTimer = 0;
    boolean selectionLocked;

    Image balloonImage;
    Image balloonTailImage;
    Image tileImage;
    Image tolImage;
    Image infoTextImage;
    Image closeImage;
    Image[] iconImages = new Image[7];
    Image[] episodeCharImages = new Image[9];
    Image[] commonImages = new Image[20];
    Image[] selectImg = new Image[2];
    Image[] rivalImg = new Image[2];

    byte angleStep;
    byte stepCount;
    byte pendingAction;
    byte actionCount;
    boolean inputEnabled;
    byte frameDelay;
    byte savedFrameDelay;
    byte subMode;
    /**
     * One entry per episode, cleared each time the select screen loads.
     */
    byte[] episodeFlags = new byte[9];
    boolean selectionMade;
    int animCounter;
    int dealCount2;
    int state2;
    int subState2;
    byte episodeIndex;
    byte nextScene;
    /**
     * One entry per episode: 1 means unlocked and 0 means locked (drawn with a cover and its
     * number).
     */
    byte[] unlocked = new byte[9];
    byte lastUnlocked;
    byte lastEpisode;
    int cursorCol;
    int cursorRow;
    byte selectedEpisode;
    byte backgroundFlag;
    byte optionType;
    byte testTimer;
    byte endState;

    public static class TickTask extends TimerTask {
        private final GameCanvas canvas;

        public TickTask(GameCanvas lc) {
            canvas = lc;
        }

        /**
         * The timer is cancelled before the flag is checked. The failure path sets eventCode 5 and
         * runs only while timeoutArmed is set.
         */
        public void run() {
            canvas.cancelTimer();
            if (canvas.timeoutArmed) {
                canvas.eventCode = 5;
                canvas.handleNetFail();
            }
        }
    }

    public void drawPrologue() {
        String[] strs = null;
        int[] strY = null;
        switch (state2) {
            case 0:
                try {
                    commonImages[2] = Image.createImage("/img/prologue/imgEnding.png");
                    commonImages[3] = Image.createImage("/img/menu/imgSkip.png");
                    commonImages[4] = Image.createImage("/img/menu/imgOk.png");
                    commonImages[1] = Image.createImage("/img/background/imgPush.png");

                } catch (Exception ignore) {
                    System.out.println(ignore);
                }

                state2 = 1;
                subState2 = 0;
                animCounter = 0;
                frameDelay = 10;
                if (bonusTimer > 0) {
                    playSound(0, true);
                }
                break;
            case 1:

                fillScreen(graphic, 57, 60, 66);
                strY = new int[]{40, 40, 40, 40, 40, 40, 0};
                strs = new String[]{
                        "魔界是一个很少人知道的世界,那里生活着各种各样的鬼神和怪物.魔界里所有的鬼怪都听从魔界之王的命令.",
                        "而魔界之王就是所有鬼怪中最强的人.",
                        "每年魔界都会举办魔王大会,选出新的魔王.",
                        "新的魔王可以领导所有的鬼怪,统治整个魔界.也让鬼怪们和人类和平共处.魔王大会也就成了魔界最大的活动吸引了许多鬼怪前来参加.",
                        "今年和谐问题已经影响到魔界了.",
                        "所以大家决定不要再暴力武斗了,用翻板子游戏一决胜负.",
                        ""
                };

                graphic.fillRect(0, 0, screenWidth, screenHeight);
                textBox.setWrapWidth(240);
                textBox.drawString(strs[subState2], 10, centerY - 10 + strY[subState2]);

                // Reaching the final entry ends the prologue. That frame draws its text but skips
                // the images and the curtain.
                if (subState2 > strs.length - 2) {
                    state2 = 2;
                    return;
                }
                graphic.drawImage(commonImages[2], centerX, centerY + 18, Graphics.BOTTOM | Graphics.HCENTER);
                graphic.drawImage(commonImages[3], centerX - 112, centerY + 142, Graphics.TOP | Graphics.LEFT);
                graphic.drawImage(commonImages[4], centerX - 18, centerY + 142, Graphics.TOP | Graphics.LEFT);
                // curtain opening from the middle
                dealCount2 += 15;
                if (dealCount2 > centerX) dealCount2 = centerX;
                graphic.setColor(0x000000);
                // The two black bars are each centerX - dealCount2 wide, one left of centre and
                // one right of it, so they shrink evenly toward the edges.
                graphic.fillRect(0, 0, centerX - dealCount2, screenHeight);
                graphic.fillRect(centerX + dealCount2, 0, centerX - dealCount2, screenHeight);
                break;
            case 2:
                {

                stopSound();

                    // Drops the prologue images so they can be reclaimed before the next scene
                    // loads its own.
                    for (int j = 0; j < 5; j++) {
                        commonImages[j] = null;
                    }

                    state2 = 0;
                    subState2 = 0;
                    animCounter = 0;
                    dealCount2 = 0;
                    nextScene = 1;
                    clearBoard();
                    System.gc();
                }
                break;
        }
    }

    public void drawDialogue() {
        String[] lines = null;
        int[] leftFrame, rightFrame, tailSide, lineOffsetY;
        switch (state2) {
            case 0:

                int leftCharId = 0;
                int rightCharId = 19;
                try {
                    if (textBox == null) {
                        textBox = new TextRenderer(graphic, screenWidth, screenHeight);
                        textBox.setWrapWidth(centerX + 45);
                    }
                    for (int j = 0; j < 2; j++) {
                        // Frames are loaded as "/img/character/<id>-<frame>.png" with frame 1 and
                        // 2. Left uses id 0, right uses id 19.
                        selectImg[j] = Image.createImage("/img/character/" + leftCharId + "-" + (j + 1) + ".png");
                        rivalImg[j] = Image.createImage("/img/character/" + rightCharId + "-" + (j + 1) + ".png");
                    }

                    balloonImage = Image.createImage("/img/prologue/imgBalloon.png");
                    balloonTailImage = Image.createImage("/img/prologue/imgBalloonTail.png");
                } catch (Exception ignore) {
                }
                state2 = 1;
                subState2 = 0;
                // frameDelay is saved here and restored on the exit through phase 3.
                savedFrameDelay = frameDelay;
                if (bonusTimer > 0) {
                    playSound(0, true);
                }
                inputEnabled = true;
                textBox.setWrapWidth(centerX + 45);
                break;
            case 1:
            {

                lines = new String[]{
                        "嘿嘿,今年用翻板子一决胜负.", "这是我的强项.", "小河童...你不会翻板子吗?",
                        "我只在河里游泳,不会翻板子.", "你的生活好没有乐趣啊-_-.",
                        "这么好玩的游戏,我来教你..", " 会玩的话会很有乐趣的.",
                        "嘿嘿,和我一起进入练习模式.", "练习模式", " 开始游戏"};
                leftFrame = new int[]{0, 1, 1, 1, 1, 1, 1, 0, -1};
                rightFrame = new int[]{0, 0, 0, 1, 1, 0, 0, 1, 0};
                tailSide = new int[]{0, 0, 0, 1, 0, 0, 0, 0, 0};
                lineOffsetY = new int[]{3, 3, 3, 0, 3, 3, 3, 3, 0};
                int ox = centerX;
                int oy = centerY;
                int unusedOffset = 0;

                fillScreen(graphic, 57, 60, 66);

                switch (subState2) {
                    case 0:
                        drawAnchoredImage(balloonImage, ox, oy, 0, 0, 89, 12, graphic,
                                Graphics.VCENTER | Graphics.HCENTER);
                        drawAnchoredImage(balloonImage, ox, oy + 79, 0, 12, 89, 12,
                                graphic, Graphics.VCENTER | Graphics.HCENTER);
                        // tail points to the speaking character
                        switch (tailSide[dealCount2]) {
                            case 0:
                                drawAnchoredImage(balloonTailImage, ox - 54, oy + 35, 0, 0, 10,
                                        19, graphic, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 1:
                                drawAnchoredImage(balloonTailImage, ox + 45, oy + 40, 10, 0, 10,
                                        19, graphic, Graphics.TOP | Graphics.LEFT);
                                break;
                        };
                        resetClip(graphic);
                        graphic.setColor(0);
                        // Clears the balloon interior, 89 x 69, before its line of text is drawn.
                        graphic.fillRect(ox - 44, oy, 89, 69);
                        textBox.drawString(lines[dealCount2], ox - 41, oy + lineOffsetY[dealCount2]);
                        break;
                    case 1:
                        frameDelay = 6;
                        if (textBox == null) {
                            textBox = new TextRenderer(graphic, screenWidth, screenHeight);
                            textBox.setWrapWidth(centerX + 60);
                        }
                        subState2 = 2;
                        break;
                    case 2:

                        // Keeps optionType within the two options (0 or 1).
                        if (optionType > 1) {
                            optionType = 0;
                        }
                        // The option box grows 5 per frame up to 30, which takes 6 frames, and
                        // ends at 120 x 60. Input stays off until it is fully open, so a choice
                        // cannot be made while the options are hidden.
                        animCounter += 5;
                        inputEnabled = false;
                        if (animCounter > 30) {
                            animCounter = 30;
                            inputEnabled = true;
                        }
                        graphic.setColor(0);
                        graphic.fillRoundRect(centerX - animCounter * 2,
                                centerY - animCounter - 40,
                                animCounter * 4,
                                animCounter * 2,
                                5, 5);

                        if (animCounter == 30) {

                            textBox.drawString(lines[8], ox - 45, oy - 63);
                            textBox.drawString(lines[9], ox - 45, oy - 33);

                            graphic.setColor(0xff0000);
                            // The highlight moves 30 px per option, the same gap as between the
                            // two option lines drawn at oy - 63 and oy - 33.
                            graphic.drawRoundRect(centerX - 50, centerY - 63 + optionType * 30,
                                    100, 20, 5, 5);
                        }
                        break;
                }

                // leftFrame and rightFrame are read only up to index 7, so their last entries are
                // never used. tailSide and lines are indexed before this clamp.
                if (dealCount2 > 7) {
                    dealCount2 = 7;
                }
                graphic.drawImage(selectImg[leftFrame[dealCount2]], centerX - 85, oy + 70,
                        Graphics.VCENTER | Graphics.HCENTER);
                graphic.drawImage(rivalImg[rightFrame[dealCount2]],
                        centerX + 85, oy + 70, Graphics.VCENTER | Graphics.HCENTER);
                break;
            }
            case 2:

                state2 = 0;
                animCounter = 0;
                dealCount2 = 0;
                subState2 = 0;
                optionType = 0;
                // Practice leads to scene 5. The other exit, through phase 3, stops the sound,
                // restores frameDelay and leads to scene 2.
                nextScene = 5;
                balloonTailImage = null;
                balloonImage = null;
                for (int j = 0; j < 2; j++) {
                    rivalImg[j] = null;
                    selectImg[j] = null;
                }
                clearBoard();
                drawCharacter(3);
                System.gc();
                break;
            case 3:
                stopSound();
                state2 = 0;
                animCounter = 0;
                dealCount2 = 0;
                subState2 = 0;
                optionType = 0;
                frameDelay = savedFrameDelay;
                nextScene = 2;
                clearBoard();
                drawCharacter(3);
                for (int j = 0; j < 2; j++) {
                    selectImg[j] = null;
                    rivalImg[j] = null;
                }
                balloonImage = null;
                balloonTailImage = null;
                System.gc();
                break;
        }
    }

    public void drawEpisodeSelect() {

        System.out.println("drawEpisode");
        switch (state2) {
            case 0:
                try {
                    if (textBox == null) {
                        textBox = new TextRenderer(graphic, screenWidth, screenHeight);
                        textBox.setWrapWidth(screenWidth - 10);
                    }
                    for (int j = 0; j < 9; j++) {
                        episodeCharImages[j] = Image.createImage(
                                "/img/prologue/imgEpsodeChr" + (j + 1) + ".png");
                    }
                    infoTextImage = Image.createImage("/img/etc/imgInfoText2.png");
                    tileImage = Image.createImage("/img/prologue/imgTile.png");
                    closeImage = Image.createImage("/img/prologue/imgEpClose.png");
                    tolImage = Image.createImage("/img/etc/imgTolNo.png");
                    commonImages[4] = Image.createImage("/img/menu/return.png");

                } catch (Exception ignore) {
                    System.out.println(ignore);
                }

                state2 = 1;
                subState2 = 0;
                frameDelay = 4;
                cursorCol = 0;
                cursorRow = 0;
                episodeTimer = 0;
                episodeFrame = 0;
                testTimer = 0;
                inputEnabled = true;
                pendingAction = 4;
                angleStep = 4;
                stepCount = 0;
                actionCount = 0;
                episodeTimer = 0;
                episodeFrame = 0;
                selectionLocked = false;
                for (int j = 0; j < episodeFlags.length; j++) {
                    episodeFlags[j] = 0;
                }
                selectionMade = false;
                endState = 1;
                // When nextTask is set, lastUnlocked becomes 8 and all nine episodes are unlocked.
                if (nextTask) {
                    lastUnlocked = 8;
                }
                // lastUnlocked must be in 0..8, or this loop runs past the nine-entry array.
                // Entries are only ever set here, never cleared, so earlier unlocks stay in place.
                for (int j = 0; j < lastUnlocked + 1; j++) {
                    unlocked[j] = 1;
                }
                break;
            // The 3 x 3 grid of 45 x 39 cells is 135 px wide, so starting at centerX - 67 centres
            // it.
            case 1: {int gridX = centerX - 67;
                int gridY = centerY - 74;
                int k = 0;
                // The +1 covers a partial column at the right edge. Tiles are placed every 18 px,
                // so a 240-wide screen with 18 px tiles needs 14 columns (252 px).
                int tileColumns = screenWidth / tileImage.getWidth() + 1;

                String[] names = new String[]{
                        "甲克甲克", "异界使者", "僵尸先生", "木乃伊", "雪女", "蛤蟆", "哈哈哈", "美狐",
                        "破雷斯特"
                };
                String[] titles = new String[]{
                        "蒲公英小精灵--甲克甲克", "异界使者--幽灵的向导", "爱跳舞的僵尸先生", "自我感觉良好的木乃伊", "很安静的雪女",
                        "帅到掉渣的独眼蛤蟆", "只会哈哈哈的哈哈哈", "万人迷--美狐", "只知道吃的破雷兄弟"
                };
                String[] quotes = new String[]{
                        "明年再种蒲公英吧.", "还是有很多幽灵要去我的世界的.", "即使输了我也要跳舞.", "好想有个大花园啊.", "即使是魔王也别来烦我.",
                        "我…生来就是一只眼睛.", "哈哈哈哈哈哈哈.", "别再和我约会了.", "鱼!饼干!我要吃."
                };

                fillBackground(0x3D3D41);
                drawCharacter(0);
                graphic.setColor(0xffffff);
                // The white cell is drawn 1 px up and to the left before the images, so it shows
                // as a border around the selected cell.
                graphic.fillRect(gridX - 1 + cursorCol * 45, gridY - 1 + cursorRow * 39,
                        45, 39);
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        graphic.drawImage(episodeCharImages[k], gridX + col * 45, gridY + row * 39,
                                Graphics.TOP | Graphics.LEFT);
                        k++;
                    }
                }

                // locked cells get a cover and their number
                int cell = 0;
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        // cell counts from 1 for the displayed number, while unlocked is indexed
                        // from 0.
                        cell++;
                        if (unlocked[cell - 1] == 0) {
                            resetClip(graphic);
                            graphic.drawImage(closeImage, gridX + col * 45,
                                    gridY + row * 39, Graphics.TOP | Graphics.LEFT);
                            drawNumber(tolImage, gridX + col * 45 + 30, gridY + row * 39 + 21, 8, 10,
                                    cell, graphic);
                        }
                    }
                }

                resetClip(graphic);
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < tileColumns; col++) {
                        graphic.drawImage(tileImage, col * 18, centerY + row * 18 + 50,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }

                drawAnchoredImage(infoTextImage, centerX, centerY - 69, 0, 16, 57, 16, graphic,
                        Graphics.VCENTER | Graphics.HCENTER);
                // grid cell under the cursor, row by row
                switch (cursorCol) {
                    case 0:
                        switch (cursorRow) {
                            case 0:
                                selectedEpisode = 0;
                                break;
                            case 1:
                                selectedEpisode = 3;
                                break;
                            case 2:
                                selectedEpisode = 6;
                                break;
                        }
                        break;
                    case 1:
                        switch (cursorRow) {
                            case 0:
                                selectedEpisode = 1;
                                break;
                            case 1:
                                selectedEpisode = 4;
                                break;
                            case 2:
                                selectedEpisode = 7;
                                break;
                        }
                        break;
                    case 2:
                        switch (cursorRow) {
                            case 0:
                                selectedEpisode = 2;
                                break;
                            case 1:
                                selectedEpisode = 5;
                                break;
                            case 2:
                                selectedEpisode = 8;
                                break;
                        }
                        break;
                }

                textBox.setWrapWidth(screenWidth - 10);
                String caption = "";
                if (unlocked[selectedEpisode] == 1) {
                    // Results are stored one slot past the episode number, the same offset used
                    // for episodeIndex below. A result of 1 or -1 shows the title with a "-1"
                    // caption, and 0 shows the quote with "-2". Any other value shows no text.
                    switch (episodeResults[selectedEpisode + 1]) {
                        case 1:
                        case -1:
                            caption = "[" + selectedEpisode + "-1]";
                            textBox.drawString(names[selectedEpisode], centerX - 20, centerY + 53);
                            textBox.drawString(titles[selectedEpisode], centerX - 72, centerY + 71);
                            textBox.drawString(caption, centerX - 108, centerY + 71);
                            break;
                        case 0:
                            caption = "[" + selectedEpisode + "-2]";
                            textBox.drawString(names[selectedEpisode], centerX - 20, centerY + 53);
                            textBox.drawString(quotes[selectedEpisode], centerX - 72, centerY + 71);
                            textBox.drawString(caption, centerX - 108, centerY + 71);
                            break;
                    }
                }
                graphic.drawImage(commonImages[4], 240 - commonImages[4].getWidth(),
                        320 - commonImages[4].getHeight(), Graphics.TOP | Graphics.LEFT);

                if (subState2 == 1) {
                    // Selecting a locked episode only shows the notice. The exit animation never
                    // starts for it.
                    if (selectedEpisode > lastUnlocked) {

                        graphic.setColor(0x000000);
                        String msg = "不能使用的人物.";
                        textBox.setWrapWidth(centerX + 50);
                        graphic.fillRoundRect(centerX - 40, centerY + 48, 90, 43, 10, 10);
                        graphic.setColor(0xff0000);
                        graphic.drawRoundRect(centerX - 40, centerY + 48, 90, 43, 10, 10);
                        textBox.drawString(msg, centerX - 40 + 5, centerY + 48 + 3);
                    } else {
                        // borders close in before leaving the screen
                        inputEnabled = false;
                        animCounter += 10;
                        graphic.setColor(0x000000);
                        graphic.fillRect(0, 0, screenWidth, animCounter);
                        graphic.fillRect(0, screenHeight - animCounter, screenWidth, animCounter);
                        graphic.fillRect(0,
                                0,
                                animCounter,
                                screenHeight);
                        graphic.fillRect(screenWidth
                                - animCounter,
                                0,
                                animCounter,
                                screenHeight);
                        if (animCounter > centerX) {
                            animCounter = 0;
                            state2 = 2;
                            subState2 = 0;
                            inputEnabled = true;
                        }
                    }
                }
                if (backgroundFlag >= 1) {
                    drawInGameMenu();
                }
                break; }
            case 2: {
                // Remembers the chosen episode before the images are dropped and the scene
                // changes.
                lastEpisode = selectedEpisode;
                clearBoard();
                for (int j = 0; j < 9; j++) {
                    episodeCharImages[j] = null;
                }

                infoTextImage = null;
                tileImage = null;
                closeImage = null;
                tolImage = null;
                commonImages[4] = null;
                commonImages[1] = null;
                animCounter = 0;
                state2 = 0;
                subState2 = 0;
                drawCharacter(2);
                // episodeIndex counts from 1, one more than the grid position.
                episodeIndex = (byte) (selectedEpisode + 1);
                nextScene = 3;

            }
            break;
            // This exit releases the same images but leaves nextScene unchanged and calls
            // resetCounters instead.
            case 3:
                clearBoard();
                for (int j = 0; j < 9; j++) {
                    episodeCharImages[j] = null;
                }
                infoTextImage = null;
                tileImage = null;
                closeImage = null;
                tolImage = null;
                drawCharacter(2);
                resetCounters();
                break;
        }
    }
}
