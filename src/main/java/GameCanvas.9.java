import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that runs the end-of-battle result screen as a small state machine in updateAndDraw,
 * driven by state2: 0 settles the result, 1 shows the dialog, 3 resets and leaves.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants {
   // --- 字段 ---
   public int screenWidth;
   public int screenHeight;
   int centerX;
   int centerY;
   Graphics graphics;
   private TextBox textRenderer;
   /**
    * Per-cell arrays with 40 entries, indexes 0 to 39. Code below reads cell + 1, so any cell
    * index used that way must stay at 38 or less.
    */
   int[] cellValues = new int[40];
   /**
    * Values used here: -1 is turned into 0 or 2 when the cell before it is cleared, and 1 marks a
    * cleared cell.
    */
   byte[] cellFlags = new byte[40];
   int moneyTotal;
   int moneyPart;
   int gold;
   int moneyPenalty;
   int opponentState2;
   int loseCount;
   int lastCellState;
   int lastTransfer;
   int autoMode;
   boolean bonusActive;
   int levelDisplay;
   int level;
   Image numberImage;
   Image tileImage;
   Image bgImage;
   Image bannerImage;
   Image[] buttonImages = new Image[20];
   Image[] baseCharImages = new Image[2];
   Image[] charImages = new Image[2];
   byte defaultState;
   byte aliveCount;
   byte freeSlots;
   byte deadCount;
   byte side;
   BattleUnit[] leftUnits = new BattleUnit[maxHand];
   byte unitCount = maxHand;
   int exitCode;
   boolean endingReady;
   byte subState;
   byte stage;
   byte cooldown;
   byte extraLife;
   boolean waiting;
   byte actionCount = 0;
   byte chosenIndex;
   byte[] candidateTypes = new byte[3];
   byte[] slotFlags = new byte[3];
   byte keyState;
   boolean autoPlay;
   int itemCount = 10;
   int delay = 10;
   int offsetX;
   int offsetY;
   byte bonusLevel;
   byte comboTotal;
   byte battleResult;
   boolean resultShown;
   int confirmChoice;
   int blinkOffset;
   int menuCursor;
   int menuSelection;
   int state2;
   int inputStep;
   int pendingAction;
   int confirmFlag;
   byte controlsState;
   byte gridWidth;
   byte gridHeight;
   byte nextScene;
   byte maxEpisode;
   byte currentCell;
   byte activeCell;
   byte difficulty;
   int tickCounter = 0;
   int elapsedTicks = 0;


   public static class TickTask extends TimerTask {
      private final GameCanvas canvas;

      public TickTask(GameCanvas canvas) {
         this.canvas = canvas;
      }

      /**
       * The timer is cancelled before the check, so this task acts at most once. phase2 is set to
       * 5 before handleNetFail runs, so that handler sees the new phase.
       */
      public void run() {
         this.canvas.cancelTimer();
         if(this.canvas.timedOut) {
            this.canvas.phase2 = 5;
            this.canvas.handleNetFail();
         }

      }
   }
    /**
     * Called once per frame. Each call does one step of the state2 machine and returns. State 0
     * runs only once per result because it moves on to state 1 at once.
     */
    public void updateAndDraw() {
        Graphics g = graphics;

        // 胜负风格: 1 = 胜, 2 = 负
        int winLossStyle = 1;

        // 初始化为绘制参数值
        int x = centerX;
        int y = centerY;

        if (aliveCount == 4) {
            winLossStyle = 1;
        }
        // Loss is checked second, so when both aliveCount and deadCount are 4 the loss style wins.
        // When neither is 4 the style stays a win.
        if (deadCount == 4) {
            winLossStyle = 2;
        }
        int maxThreshold = levelThresholds[levelThresholds.length - 1];
        // 根据金额计算等级
        int level = 0;
        // Reads indexes 0 to 98, so levelThresholds needs at least 99 entries. The level is one
        // more than the highest index whose threshold is at most gold. With thresholds 0, 10, 30
        // and gold 15 the level is 2. This local hides the field until it is copied on the next
        // line.
        for (int i = 0; i < 99; i++) {
            if (levelThresholds[i] <= gold) {
                level = i + 1;
            }
        }
        this.level = level;

        switch (state2) {
            case 0: {
                // === 结算本局结果 ===
                confirmChoice = 0;
                blinkOffset = 0;
                inputStep = 0;
                menuCursor = 0;
                menuSelection = 0;
                confirmFlag = 0;
                keyState = 8;
                waiting = true;

                // Switched before the settling below, so the next frame goes straight to the
                // dialog and the rewards are never applied twice.
                state2 = 1;
                subState = 0;
                // The text box is built on the first result and reused afterwards.
                if (textRenderer == null) {
                    textRenderer = new TextBox(graphics, screenWidth, screenHeight);
                    textRenderer.setWrapLimit(screenWidth - 10);
                }

                buttonImages[5] = baseCharImages[0];
                levelDisplay = level;
                // Saved before any flag change below, so the dialog in state 1 can still tell
                // whether the next cell was -1 at the start.
                lastCellState = cellFlags[currentCell + 1];

                switch (winLossStyle) {
                    case 1: {
                        // 胜利处理
                        moneyTotal++;
                        opponentState2++;
                        // Checked before autoPlay marks the flag as 1, so the achievement check
                        // sees the old value.
                        if (cellFlags[currentCell + 1] == 0) {
                            checkAchievement();
                        }
                        if (autoPlay) {
                            cellFlags[currentCell + 1] = 1;
                        }

                        // In difficulty 1 the next cell opens after two wins, but only if it is
                        // still -1. Cell 8 sets endingReady instead of raising maxEpisode.
                        if (opponentState2 >= 2) {
                            switch (difficulty) {
                                case 1: {
                                    switch (cellFlags[currentCell + 1]) {
                                        case -1:
                                            cellFlags[currentCell + 1] = 0;
                                            if (currentCell == 8) {
                                                endingReady = true;
                                            } else {
                                                maxEpisode = (byte) (currentCell + 1);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        // Reward is itemCount times (bonusLevel + 1) minus deadCount. A bonusLevel
                        // outside 0 to 2 leaves offsetX as it was. Example: itemCount 10,
                        // bonusLevel 1 and deadCount 2 give 18.
                        switch (bonusLevel) {
                            case 0:
                                offsetX = itemCount - deadCount;
                                break;
                            case 1:
                                offsetX = itemCount * 2 - deadCount;
                                break;
                            case 2:
                                offsetX = itemCount * 3 - deadCount;
                                break;
                            default:
                                break;
                        }
                        // Only one multiplier applies: freeSlots at 4 triples the reward,
                        // otherwise no losses doubles it. The example above with freeSlots 4 gives
                        // 54.
                        if (freeSlots == 4) {
                            offsetX = 3 * offsetX;
                        } else if (deadCount == 0) {
                            offsetX = 2 * offsetX;
                        }
                        if (autoMode == 1) {
                        }
                        // Runs before the reward is added to gold.
                        addPrimaryBonus();
                        gold += offsetX;

                        // In difficulty 2 the reward times the cell's card value is moved from the
                        // cell's pool into moneyPenalty. With offsetX 18 and card value 5, 90 is
                        // moved if the pool holds at least 90.
                        if (difficulty == 2) {
                            if (cellValues[activeCell] >= offsetX * cardValues[activeCell]) {
                                cellValues[activeCell] = cellValues[activeCell] - offsetX * cardValues[activeCell];
                                moneyPenalty = moneyPenalty + offsetX * cardValues[activeCell];
                                battleResult = 0;
                            } else {
                                moneyPenalty = moneyPenalty + cellValues[activeCell];
                                lastTransfer = cellValues[activeCell];
                                cellValues[activeCell] = 0;
                                switch (cellFlags[activeCell]) {
                                    case 0:
                                        battleResult = 1;
                                        cellFlags[activeCell] = 1;
                                        // Clearing a cell opens the next one if it is still below
                                        // 0. After cells 15, 23, 30, 35 and 38 the next cell gets
                                        // 2 instead of 0. Cell 39 has no next entry in the 40-slot
                                        // array.
                                        switch (activeCell) {
                                            case 15:
                                            case 23:
                                            case 30:
                                            case 35:
                                            case 38:
                                                if (cellFlags[activeCell + 1] < 0) {
                                                    cellFlags[activeCell + 1] = 2;
                                                }
                                                break;
                                            case 39:
                                                break;
                                            default:
                                                if (cellFlags[activeCell + 1] < 0) {
                                                    cellFlags[activeCell + 1] = 0;
                                                }
                                                break;
                                        }
                                        break;
                                    case 1:
                                        battleResult = 2;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // 统计类型为 9 的存活单位
                        byte carryUnit = 0;
                        for (int i = 0; i < unitCount; i++) {
                            if (leftUnits[i].intCount == 9) {
                                if (!leftUnits[i].dead) {
                                    carryUnit++;
                                }
                            }
                        }
                        // Each extra icon is placed 13 pixels further left: k = 1 is drawn at
                        // centerX - 126, k = 2 at centerX - 139.
                        for (int k = carryUnit; k > 0; k--) {
                            if (deadCount == 4) {
                                g.drawImage(baseCharImages[1], centerX - 60 - k * 13 - 53, centerY + 120, 3);
                            }
                        }
                        if (aliveCount == 4) {
                            g.drawImage(charImages[1], centerX + 80, centerY + 120, 3);
                        }
                        drawNumber(numberImage, centerX + 101, centerY + 120, 15, 20, freeSlots, g);
                        break;
                    }
                    case 2: {
                        // 失败处理
                        moneyPart++;
                        loseCount++;
                        if (autoMode == 1) {
                        }

                        // The loss penalty mirrors the win reward: delay times (comboTotal + 1)
                        // minus aliveCount. It is then tripled with a 30 gold loss when
                        // defaultState is 4, or doubled with a 20 gold loss when no unit is alive.
                        // Example: delay 10, comboTotal 0 and aliveCount 0 give 10, doubled to 20.
                        switch (comboTotal) {
                            case 0:
                                offsetY = delay - aliveCount;
                                break;
                            case 1:
                                offsetY = delay * 2 - aliveCount;
                                break;
                            case 2:
                                offsetY = delay * 3 - aliveCount;
                                break;
                            default:
                                break;
                        }
                        if (defaultState == 4) {
                            gold -= 30;
                            offsetY *= 3;
                        } else if (aliveCount == 0) {
                            gold -= 20;
                            offsetY *= 2;
                        }

                        addSecondaryBonus();

                        // Moves the penalty times the card value back from moneyPenalty into the
                        // cell's pool. battleResult 3 is a full move. 4 means moneyPenalty was
                        // drained and only its remainder went back.
                        if (difficulty == 2) {
                            if (moneyPenalty >= offsetY * cardValues[activeCell]) {
                                moneyPenalty = moneyPenalty - offsetY * cardValues[activeCell];
                                cellValues[activeCell] = cellValues[activeCell] + offsetY * cardValues[activeCell];
                                battleResult = 3;
                            } else {
                                lastTransfer = moneyPenalty;
                                cellValues[activeCell] = cellValues[activeCell] + moneyPenalty;
                                moneyPenalty = 0;
                                battleResult = 4;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Clamped before saving, so a negative gold or moneyPenalty from the deductions
                // above is never stored.
                if (moneyPenalty < 0) {
                    moneyPenalty = 0;
                }
                if (gold < 0) {
                    gold = 0;
                }
                saveGame();
                return;
            }

            case 1: {
                // === 绘制结算对话 ===
                for (byte col = 0; col < gridWidth; col++) {
                    for (byte row = 0; row < gridHeight; row++) {
                        g.drawImage(tileImage, col * 16, row * 16, 20);
                    }
                }

                switch (winLossStyle) {
                    case 1: {
                        // 胜利风格
                        side = -1;
                        buttonImages[3] = baseCharImages[1];
                        buttonImages[2] = charImages[1];
                        int itemCountVal = itemCount;
                        int delayVal = delay;

                        switch (bonusLevel) {
                            case 0: {
                                int multiplier = -1;
                                break;
                            }
                            case 1: {
                                int multiplier = 2;
                                int bonus = 1;
                                break;
                            }
                            case 2: {
                                int multiplier = 3;
                                int bonus = 0;
                                break;
                            }
                            default:
                                break;
                        }
                        if (freeSlots == 4) {
                            int multiplier = 3;
                            int bonus = 30;
                        } else if (deadCount == 0) {
                            int multiplier = 2;
                            int bonus = 30;
                        }
                        int offsetXVal = offsetX;
                        break;
                    }
                    case 2: {
                        // 失败风格
                        side = 1;
                        buttonImages[3] = charImages[1];
                        buttonImages[2] = baseCharImages[1];
                        int delayVal = delay;
                        int itemCountVal = itemCount;
                        switch (comboTotal) {
                            case 0: {
                                int multiplier = -1;
                                break;
                            }
                            case 1: {
                                int multiplier = 2;
                                int bonus = 1;
                                break;
                            }
                            case 2: {
                                int multiplier = 3;
                                int bonus = 0;
                                break;
                            }
                            default:
                                break;
                        }
                        if (defaultState == 4) {
                            int multiplier = 3;
                            int bonus = 30;
                        } else if (aliveCount == 0) {
                            int multiplier = 2;
                            int bonus = 20;
                        }
                        int offsetYVal = offsetY;
                        break;
                    }
                    default:
                        break;
                }

                int maxWidth = centerX - 60;
                int midX = centerY + 55;

                // After a second loss with a cleared cell or a drained pool, the prompt is skipped
                // and the screen goes straight to reset.
                if (loseCount == 2 && (battleResult == 1 || battleResult == 2 || battleResult == 4)) {
                    state2 = 3;
                } else if (difficulty == 3 || resultShown) {
                    String[] goodbyeTexts = new String[]{"再来一次吗?", "再来一次", "返回菜单"};
                    // 对话框逐帧展开
                    blinkOffset += 10;
                    g.setColor(3487036);
                    g.fillRoundRect(maxWidth + 60 - blinkOffset * 3 / 2, midX + 30 - blinkOffset / 2, blinkOffset * 3, blinkOffset, 10, 10);
                    g.setColor(16777215);
                    g.drawRoundRect(maxWidth + 60 - blinkOffset * 3 / 2, midX + 30 - blinkOffset / 2, blinkOffset * 3, blinkOffset, 10, 10);
                    if (blinkOffset > 50) {
                        // Set only once the choices are visible.
                        confirmFlag = 1;
                        blinkOffset = 50;
                        g.setColor(255);
                        // confirmChoice 0 or 1 picks the highlight. With blinkOffset at 50 its
                        // left edge is centerX - 79 for the first choice and centerX + 3 for the
                        // second.
                        g.fillRoundRect(maxWidth + 6 + confirmChoice * 82 - blinkOffset / 2, midX + 32, 83, 20, 10, 10);
                        g.setColor(16777215);
                        g.drawRoundRect(maxWidth + 6 + confirmChoice * 82 - blinkOffset / 2, midX + 32, 83, 20, 10, 10);
                        textRenderer.setWrapLimit(screenWidth - 10);
                        textRenderer.drawText(goodbyeTexts[0], centerX - 50 - blinkOffset / 2, centerY + 60);
                        textRenderer.drawText(goodbyeTexts[1], centerX - 68, centerY + 89);
                        textRenderer.drawText(goodbyeTexts[2], centerX + 14, centerY + 89);
                    }
                }

                // 绘制对话文字
                String[] winDialogs = new String[]{
                        "现在战绩是" + opponentState2 + "胜" + loseCount + "败.加油呀",
                        "赢了!!我果然是成为魔王的男人!!",
                        "没想到成为鬼界的首领这么难,",
                        "我输了,看来今年没希望成为魔王了…",
                        "嘎比真的很强啊",
                        "现在开始帮助嘎比,",
                        "这~为什么受伤的总是我?",
                        "你再强也会输的!!",
                        "[明年再种蒲公英吧.]",
                        "[还是有很多幽灵要去我的世界.]",
                        "[即使输了我也要跳舞.]",
                        "[好想有个大花园啊.]",
                        "[即使是魔王也别来烦我.]",
                        "[我…生来就是一只眼睛.]",
                        "[哈哈哈哈哈哈哈]",
                        "[别再和我约会了,好讨厌啊]",
                        "[鱼!饼干!我要吃.]"
                };

                // Text is drawn 2 pixels up by default. Lines that use -10 are raised 8 pixels
                // more.
                int textOffset = -2;
                // Difficulty 1 shows a scripted conversation. controlsState is the step, and each
                // step picks a line from winDialogs through menuSelection. The last step moves to
                // state 3 with inputStep 1, which leaves the battle, or 2, which leads to the
                // retry choice.
                switch (difficulty) {
                    case 1: {
                        confirmFlag = 1;
                        textRenderer.setWrapLimit(centerX + 75);
                        g.setColor(255);
                        g.fillRoundRect(centerX - 70, centerY - 130, 140 + 5, 80, 10, 10);
                        g.setColor(16777215);
                        g.drawRoundRect(centerX - 70, centerY - 130, 140 + 5, 80, 10, 10);

                        switch (opponentState2) {
                            case 1:
                                // A second loss takes priority here; the loseCount switch below
                                // plays that script instead.
                                if (loseCount == 2) {
                                    break;
                                }
                                if (autoPlay) {
                                    switch (controlsState) {
                                        case 0:
                                            menuSelection = 7;
                                            buttonImages[5] = baseCharImages[1];
                                            break;
                                        case 1:
                                            textOffset = -10;
                                            menuSelection = 5;
                                            buttonImages[5] = charImages[1];
                                            break;
                                        case 2:
                                            textOffset = -10;
                                            controlsState = 0;
                                            inputStep = 1;
                                            state2 = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                switch (controlsState) {
                                    case 0:
                                        menuSelection = 0;
                                        break;
                                    case 1:
                                        controlsState = 0;
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                if (autoPlay) {
                                    switch (controlsState) {
                                        case 0:
                                            menuSelection = 7;
                                            buttonImages[5] = baseCharImages[1];
                                            break;
                                        case 1:
                                            textOffset = -10;
                                            menuSelection = 5;
                                            buttonImages[5] = baseCharImages[0];
                                            break;
                                        case 2:
                                            textOffset = -10;
                                            controlsState = 0;
                                            inputStep = 1;
                                            state2 = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                if (lastCellState == -1) {
                                    switch (controlsState) {
                                        case 0:
                                            menuSelection = 1;
                                            buttonImages[5] = baseCharImages[1];
                                            break;
                                        case 1:
                                            menuSelection = 3;
                                            buttonImages[5] = charImages[1];
                                            textOffset = -10;
                                            break;
                                        case 2:
                                            menuSelection = 4;
                                            buttonImages[5] = charImages[1];
                                            textOffset = -10;
                                            break;
                                        case 3:
                                            // currentCell + 8 indexes winDialogs, which has 17
                                            // entries, so this line needs currentCell at 8 or
                                            // less.
                                            menuSelection = currentCell + 8;
                                            buttonImages[5] = charImages[0];
                                            textOffset = -10;
                                            break;
                                        case 4:
                                            textOffset = -10;
                                            controlsState = 0;
                                            inputStep = 1;
                                            state2 = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                switch (controlsState) {
                                    case 0:
                                        menuSelection = 1;
                                        buttonImages[5] = baseCharImages[1];
                                        textOffset = -2;
                                        break;
                                    case 1:
                                        controlsState = 0;
                                        inputStep = 1;
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        switch (loseCount) {
                            case 1:
                                if (opponentState2 == 2) {
                                    break;
                                }
                                switch (controlsState) {
                                    case 0:
                                        menuSelection = 0;
                                        break;
                                    case 1:
                                        controlsState = 0;
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                if (lastCellState == -1) {
                                    switch (controlsState) {
                                        case 0:
                                            menuSelection = 2;
                                            buttonImages[5] = baseCharImages[1];
                                            resultShown = true;
                                            break;
                                        case 1:
                                            controlsState = 0;
                                            inputStep = 2;
                                            state2 = 3;
                                            buttonImages[5] = baseCharImages[1];
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                switch (controlsState) {
                                    case 0:
                                        menuSelection = 2;
                                        buttonImages[5] = baseCharImages[1];
                                        break;
                                    case 1:
                                        menuSelection = 6;
                                        buttonImages[5] = charImages[1];
                                        resultShown = true;
                                        break;
                                    case 2:
                                        controlsState = 0;
                                        inputStep = 2;
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        g.drawImage(buttonImages[5], centerX - 50, centerY - 106, 3);
                        // menuSelection must stay within 0 to 16 for winDialogs.
                        textRenderer.drawText(winDialogs[menuSelection], centerX + 15 - 50, centerY - 106 - 12 + textOffset);
                        return;
                    }
                    case 2: {
                        textRenderer.setWrapLimit(centerX + 75);
                        g.setColor(255);
                        g.fillRoundRect(centerX - 70, centerY - 130, 140, 70, 10, 10);
                        g.setColor(16777215);
                        g.drawRoundRect(centerX - 70, centerY - 130, 140, 70, 10, 10);

                        // Difficulty 2 picks a script by battleResult and steps through it with
                        // menuCursor. The last step of each script moves to state 3.
                        switch (battleResult) {
                            case 0:
                                switch (menuCursor) {
                                    case 0:
                                        resultShown = true;
                                        menuSelection = 0;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 0;
                                        g.drawImage(baseCharImages[0], centerX - 35, centerY - 106, 3);
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                switch (menuCursor) {
                                    case 0:
                                        menuSelection = 1;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 2;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 2:
                                        menuSelection = 3;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 3:
                                        menuSelection = 4;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 4:
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                switch (menuCursor) {
                                    case 0:
                                        menuSelection = 1;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 2;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 2:
                                        menuSelection = 5;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 3:
                                        menuSelection = 6;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 4:
                                        state2 = 3;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 3:
                                switch (menuCursor) {
                                    case 0:
                                        menuSelection = 7;
                                        g.drawImage(baseCharImages[0], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 8;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        resultShown = true;
                                        break;
                                    case 2:
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                switch (menuCursor) {
                                    case 0:
                                        menuSelection = 2;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 5;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 2:
                                        menuSelection = 3;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 3:
                                        menuSelection = 6;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 4:
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        textOffset = -2;
                        return;
                    }
                    default:
                        return;
                }
            }

            case 3: {
                // === 重置并离开结算界面 ===
                elapsedTicks = 0;
                tickCounter = 0;
                for (byte i = 0; i < 3; i++) {
                    candidateTypes[i] = -1;
                    slotFlags[i] = 0;
                }
                resultShown = false;

                if (loseCount == 2) {
                    loseCount = 0;
                }

                menuCursor = 0;
                subState = 0;
                menuSelection = 0;
                confirmFlag = 0;
                pendingAction = 0;

                // 图像状态管理
                buttonImages[4] = null;
                buttonImages[5] = null;
                bannerImage = null;
                offsetX = 0;
                offsetY = 0;
                itemCount = 10;
                delay = 10;
                bonusLevel = 0;
                comboTotal = 0;
                blinkOffset = 0;
                freeSlots = 4;
                defaultState = 4;
                aliveCount = 0;
                deadCount = 0;
                waiting = false;
                state2 = 0;

                clearBoard();
                actionCount = 0;

                // Difficulty 2 keeps the battle going only when no pool ran dry (battleResult 0 or
                // 3) and the first choice was taken. Otherwise it leaves with cooldown 2.
                if (difficulty == 2) {
                    if (battleResult == 0 || battleResult == 3) {
                        if (confirmChoice == 0) {
                            reset();
                        } else {
                            leaveBattle();
                            stage = 0;
                            cooldown = 2;
                            keyState = 3;
                        }
                    } else {
                        leaveBattle();
                        stage = 0;
                        cooldown = 2;
                        keyState = 3;
                    }
                } else {
                    // inputStep 0 is a retry or menu choice, 1 leaves the battle, and 2 is the
                    // choice after a second loss. The retry paths also clear the win and loss
                    // tallies.
                    switch (inputStep) {
                        case 0:
                            if (difficulty == 1) {
                                if (autoPlay) {
                                    inputStep = 1;
                                } else {
                                    reset();
                                }
                            } else {
                                if (confirmChoice == 0) {
                                    opponentState2 = 0;
                                    loseCount = 0;
                                    reset();
                                } else {
                                    leaveBattle();
                                    resetCounters();
                                    showMenu();
                                    stopSound();
                                }
                            }
                            break;
                        case 1:
                            leaveBattle();
                            // Once the ending is ready, only exitCode is set and the scene fields
                            // are left untouched.
                            if (endingReady) {
                                exitCode = 1;
                                break;
                            }
                            stage = 0;
                            cooldown = 1;
                            extraLife = 0;
                            nextScene = 2;
                            stopSound();
                            break;
                        case 2:
                            if (confirmChoice == 0) {
                                opponentState2 = 0;
                                loseCount = 0;
                                reset();
                            } else {
                                leaveBattle();
                                resetCounters();
                                showMenu();
                                stopSound();
                            }
                            break;
                        default:
                            break;
                    }
                }

                // 重置
                state2 = 0;
                inputStep = 0;
                pendingAction = 0;
                confirmFlag = 0;
                controlsState = 0;
                confirmChoice = 0;
                blinkOffset = 0;
                menuCursor = 0;
                menuSelection = 0;
                resultShown = false;
                if (loseCount == 2) {
                    loseCount = 0;
                }
                subState = 0;
                battleResult = 0;
                resetState();
                System.gc();
                return;
            }

            default:
                return;
        }
    }
}
