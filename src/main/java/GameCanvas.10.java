import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that keeps the battle state in plain fields and draws through the shared graphics field.
 * The drawing methods assume graphics, centerX and centerY are set before they run.
 */
public class GameCanvas extends Canvas implements GameConstants, Runnable {
    int centerX;
    int centerY;
    Graphics graphics;
    int gold;
    int opponentState2;
    int loseCount;
    int lastCellState;
    int bonusTimer = 0;
    boolean hasAction;
    boolean actionPending;
    Image progressImage;
    Image[] extraImages2 = new Image[7];
    Image[] buttonImages = new Image[20];
    Image[] baseCharImages = new Image[2];
    Image[] charImages = new Image[2];
    byte phase;
    byte defaultState;
    byte deadCount;
    byte freeSlots;
    byte aliveCount;
    byte side;
    BattleUnit[] leftUnits = new BattleUnit[maxHand];
    boolean dirty;
    byte hoverState;
    byte stage;
    byte cooldown;
    byte extraLife;
    boolean busy2;
    boolean busy3;
    byte actionCount = 0;
    byte[] slotFlags = new byte[3];
    byte[] slotCounts = new byte[3];
    byte keyState;
    byte savedFrameDelay;
    boolean waiting;
    int frameCounter;
    byte playerChoice;
    byte keyRepeat;
    int lastBaseX;
    int lastBaseY;
    boolean confirmed;
    int barProgress;
    byte barTick;
    boolean awaitingInput;
    byte[] achievementFlags = new byte[9];
    byte[] countersA = new byte[3];
    byte[] countersB = new byte[3];
    boolean autoPlay;
    byte moveMadeA;
    byte moveCount;
    byte bonusLevel;
    byte comboTotal;
    int animFrame2;
    byte dealCount;
    int state2;
    int subState2;
    int bonusC;
    byte difficulty;
    int tickCounter = 0;
    int elapsedTicks = 0;

    public static class TickTask extends TimerTask {
        private final GameCanvas outer;

        public TickTask(GameCanvas outer) {
            this.outer = outer;
        }

        /**
         * cancelTimer runs on every firing, before timedOut is checked, so it happens whether or
         * not a failure is reported.
         */
        public void run() {
            outer.cancelTimer();
            if (outer.timedOut) {
                // phase2 is set to 5 before handleNetFail runs, so that call already sees it.
                outer.phase2 = 5;
                outer.handleNetFail();
            }
        }
    }


    /**
     * Resets the units of all three sides (-1, 1, 2) at indexes 0 to 3, and marks each of the
     * three slots with flag -1 and count 0. Unlike reset, it leaves loseCount, extraLife, the
     * achievement flags and the counters unchanged.
     */
    public void resetState() {
        for (byte i = 0; i < 4; i++) {
            resetUnit(i, -1);
            resetUnit(i, 1);
            resetUnit(i, 2);
        }
        for (byte i = 0; i < 3; i++) {
            this.slotFlags[i] = -1;
            this.slotCounts[i] = 0;
        }
        this.deadCount = 0;
        this.aliveCount = 0;
        // defaultState and freeSlots start at 4, the same count as the unit indexes reset above.
        this.defaultState = 4;
        this.freeSlots = 4;
        this.bonusLevel = 0;
        this.comboTotal = 0;
        this.dealCount = 0;
        this.actionCount = 0;
        this.elapsedTicks = 0;
        this.tickCounter = 0;
    }

    /**
     * Draws one frame of the roll that sets side. state2 0 loads images and initialises, 1 shows
     * the intro, 2 rolls once for each party and compares, and 3 releases images and hands over
     * the turn. Each call clears the screen first.
     */
    public void drawPhase() {
        fillScreen(this.graphics, 61, 61, 65);
        switch (this.state2) {
            case 0:
                try {
                    this.buttonImages[0] = Image.createImage("/img/background/imgText1.png");
                    this.buttonImages[1] = Image.createImage("/img/background/imgFirst.png");
                    this.buttonImages[2] = Image.createImage("/img/background/img_tie.png");
                } catch (Exception e) {
                }
                // A failed image load is ignored, and the phase still moves on to state 1.
                this.state2 = 1;
                this.subState2 = 0;
                this.bonusC = 0;
                this.frameCounter = 0;
                this.playerChoice = 0;
                this.keyRepeat = 0;
                this.waiting = true;
                this.busy2 = true;
                // keyState is swapped for 50 for the whole phase. savedFrameDelay holds the old
                // value until a tie or state 3 puts it back.
                this.savedFrameDelay = this.keyState;
                this.keyState = 50;
                break;
            case 1:
                this.graphics.setColor(0);
                this.graphics.fillRect(this.centerX - 40, this.centerY - 30, 80, 80);
                this.graphics.setColor(16777215);
                this.graphics.fillRect(this.centerX - 35, this.centerY - 25, 70, 70);
                //动画效果
                this.graphics.setColor(0);
                this.graphics.fillRect(this.centerX - 33, this.centerY - 23, 66, 66);
                this.graphics.drawImage(this.buttonImages[0], this.centerX, this.centerY, 3);
                this.graphics.drawImage(this.buttonImages[1], this.centerX, this.centerY + 30, 3);
                this.frameCounter++;
                // frameCounter starts at 0, so the intro shows for 11 frames before the rolls
                // start.
                if (this.frameCounter > 10) {//延时
                    this.frameCounter = 0;
                    this.state2 = 2;
                }
                break;
            case 2:
                // Difficulties 0 to 2 share one flow and difficulty 3 uses another. Any other
                // value draws only the background.
                switch (this.difficulty) {
                    case 0:
                    case 1:
                    case 2:
                        // bonusC steps 0 → 1 → 2: the first roll goes into playerChoice, the
                        // second into keyRepeat, and then they are compared. Within a roll,
                        // subState2 0 rolls, 1 waits in handleKey, and 2 shows the face for 11
                        // frames. The step from 1 to 2 is not made in this method.
                        switch (this.bonusC) {
                            case 0:
                                switch (this.subState2) {
                                    case 0:
                                        this.playerChoice = rollSlot();
                                        this.subState2 = 1;
                                        break;
                                    case 1:
                                        handleKey(this.playerChoice);
                                        break;
                                    case 2:
                                        // The rolled value indexes extraImages2, which has 7
                                        // entries, so rollSlot must return 0 to 6.
                                        drawAnchoredImage(this.extraImages2[this.playerChoice], this.centerX,
                                                this.centerY + 82, 0, 0, 54, 51, this.graphics, 3);
                                        this.frameCounter++;
                                        if (this.frameCounter > 10) {//延时
                                            this.frameCounter = 0;
                                            this.subState2 = 0;
                                            this.bonusC = 1;
                                        }
                                        break;
                                }
                                this.graphics.drawImage(this.baseCharImages[0], this.centerX - 50, this.centerY + 78, 3);
                                break;
                            case 1:
                                switch (this.subState2) {
                                    case 0:
                                        this.keyRepeat = rollSlot();
                                        this.subState2 = 1;
                                        break;
                                    case 1:
                                        handleKey(this.keyRepeat);
                                        break;
                                    case 2:
                                        drawAnchoredImage(this.extraImages2[this.keyRepeat], this.centerX, this.centerY + 82, 0, 0,
                                                54, 51, this.graphics, 3);
                                        this.frameCounter++;
                                        if (this.frameCounter > 10) {//延时
                                            this.frameCounter = 0;
                                            this.subState2 = 0;
                                            this.bonusC = 2;
                                        }
                                        break;
                                }
                                this.graphics.drawImage(this.charImages[0], this.centerX - 50, this.centerY + 78, 3);
                                break;
                            case 2: {
                                int x = 0;
                                int y = 0;
                                this.graphics.setColor(16777215);
                                this.graphics.drawRoundRect(60, 65, 120, 90, 10, 10);
                                this.graphics.setColor(16776960);
                                this.graphics.drawRoundRect(60, 162, 120, 60, 10, 10);
                                this.graphics.drawImage(this.baseCharImages[0], this.centerX - 50 + 20, this.centerY - 73, 3);
                                this.graphics.drawImage(this.charImages[0], this.centerX - 50 + 20, this.centerY - 33, 3);
                                drawAnchoredImage(this.extraImages2[this.playerChoice], this.centerX + 30, this.centerY - 70, 0, 0,
                                        54, 51, this.graphics, 3);
                                drawAnchoredImage(this.extraImages2[this.keyRepeat], this.centerX + 30, this.centerY - 30, 0, 0,
                                        54, 51, this.graphics, 3);
                                // faces 5 and 6 rank below all others
                                byte choiceRank = playerChoice == 5 ? -1 : (playerChoice == 6 ? -2 : playerChoice);
                                byte repeatRank = keyRepeat == 5 ? -1 : (keyRepeat == 6 ? -2 : keyRepeat);
                                // Worked example: a roll of 6 ranks -2 and a roll of 0 ranks 0, so
                                // the second roll wins. A 5 against a 6 gives -1 against -2, so
                                // the 5 wins. Equal ranks fall through to the tie branch.
                                if (choiceRank > repeatRank) {
                                    System.out.println("aniFrame===" + this.animFrame2);
                                    // animFrame2 / 3 % 2 alternates between 0 and 1 every three
                                    // frames (0 to 2 give 0, 3 to 5 give 1). The + 1 - 1 keeps the
                                    // index within the two-entry array.
                                    this.graphics.drawImage(this.baseCharImages[(this.animFrame2 / 3 % 2 + 1) - 1], this.centerX - 28, this.centerY + 32, 3);
                                    this.graphics.drawImage(this.buttonImages[1], this.centerX + 20 + 10, this.centerY + 41, 3);
                                    this.frameCounter++;
                                    // frameCounter was reset when the second roll ended, so the
                                    // winner shows for 21 frames before state 3.
                                    if (this.frameCounter > 20) {//延时
                                        this.side = -1;
                                        this.state2 = 3;
                                    }
                                } else if (choiceRank < repeatRank) {
                                    System.out.println("aniFrame===" + this.animFrame2);
                                    this.graphics.drawImage(this.charImages[((this.animFrame2 / 3) % 2) + 1 - 1], this.centerX - 28, this.centerY + 32, 3);
                                    this.graphics.drawImage(this.buttonImages[1], this.centerX + 20 + 10, this.centerY + 41, 3);
                                    this.frameCounter++;
                                    if (this.frameCounter > 20) {//延时
                                        this.side = 1;
                                        this.state2 = 3;
                                    }
                                } else if (choiceRank == repeatRank) {
                                    // The tie branch leaves frameCounter as is. State 0 clears it,
                                    // along with both choices, when the rolls restart.
                                    this.frameCounter++;
                                    this.graphics.drawImage(this.buttonImages[2], this.centerX, this.centerY + 41, 3);

                                    if (this.frameCounter > 10) {
                                        // Restoring keyState before going back to state 0 matters:
                                        // state 0 copies keyState into savedFrameDelay again, so
                                        // without this line the temporary 50 would be saved as the
                                        // delay and the original value would be lost.
                                        this.keyState = this.savedFrameDelay;
                                        this.state2 = 0;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    case 3:
                        switch (this.bonusC) {
                            case 0:
                                switch (this.subState2) {
                                    case 0:
                                        this.playerChoice = rollSlot();
                                        this.subState2 = 1;
                                        break;
                                    case 1:
                                        handleKey(this.playerChoice);
                                        break;
                                    case 2:
                                        drawAnchoredImage(this.extraImages2[this.playerChoice], this.centerX,
                                                this.centerY + 82, 0, 0, 54, 51, this.graphics, 3);
                                        this.frameCounter++;
                                        if (this.frameCounter > 10) {
                                            this.frameCounter = 0;
                                            this.subState2 = 0;
                                            this.bonusC = 1;
                                            // Difficulty 3 raises waiting and busy2 again between
                                            // the two rolls.
                                            this.waiting = true;
                                            this.busy2 = true;
                                        }
                                        break;
                                }
                                this.graphics.drawImage(this.baseCharImages[0], this.centerX - 50, this.centerY + 78, 3);
                                break;
                            case 1:
                                switch (this.subState2) {
                                    case 0:
                                        this.keyRepeat = rollSlot();
                                        this.subState2 = 1;
                                        break;
                                    case 1:
                                        handleKey(this.keyRepeat);
                                        break;
                                    case 2:
                                        drawAnchoredImage(this.extraImages2[this.keyRepeat], this.centerX, this.centerY + 82, 0, 0,
                                                54, 51, this.graphics, 3);
                                        this.frameCounter++;
                                        if (this.frameCounter > 10) {
                                            this.frameCounter = 0;
                                            this.subState2 = 0;
                                            this.bonusC = 2;
                                        }
                                        break;
                                }
                                this.graphics.drawImage(this.charImages[0], this.centerX - 50, this.centerY + 78, 3);
                                break;
                            case 2: {
                                int x = 0;
                                int y = 0;
                                this.graphics.setColor(16777215);
                                this.graphics.drawRoundRect(60, 65, 120, 90, 10, 10);
                                this.graphics.setColor(16776960);
                                this.graphics.drawRoundRect(60, 162, 120, 60, 10, 10);
                                this.graphics.drawImage(this.baseCharImages[0], this.centerX - 50 + 20, this.centerY - 73, 3);
                                this.graphics.drawImage(this.charImages[0], this.centerX - 50 + 20, this.centerY - 33, 3);
                                drawAnchoredImage(this.extraImages2[this.playerChoice], this.centerX + 30, this.centerY - 70, 0, 0,
                                        54, 51, this.graphics, 3);
                                drawAnchoredImage(this.extraImages2[this.keyRepeat], this.centerX + 30, this.centerY - 30, 0, 0,
                                        54, 51, this.graphics, 3);
                                // faces 5 and 6 rank below all others
                                byte choiceRank = playerChoice == 5 ? -1 : (playerChoice == 6 ? -2 : playerChoice);
                                byte repeatRank = keyRepeat == 5 ? -1 : (keyRepeat == 6 ? -2 : keyRepeat);
                                if (choiceRank > repeatRank) {
                                    this.graphics.drawImage(this.baseCharImages[this.animFrame2 / 3 % 2 + 1], this.centerX - 28, this.centerY + 36, 3);
                                    this.graphics.drawImage(this.buttonImages[1], this.centerX + 20, this.centerY + 41, 3);
                                    this.frameCounter++;
                                    if (this.frameCounter > 20) {//延时
                                        this.side = -1;
                                        this.state2 = 3;
                                    }
                                } else if (choiceRank < repeatRank) {
                                    this.graphics.drawImage(this.charImages[this.animFrame2 / 3 % 2 + 1], this.centerX - 28, this.centerY + 36, 3);
                                    this.graphics.drawImage(this.buttonImages[1], this.centerX + 20, this.centerY + 41, 3);
                                    this.frameCounter++;
                                    if (this.frameCounter > 20) {//延时
                                        // In difficulty 3, a second-roll win sets side to 2, which
                                        // updateBar draws on the left. State 3 gives stage 1 only
                                        // for sides -1 and 1.
                                        this.side = 2;
                                        this.state2 = 3;
                                    }
                                } else if (choiceRank == repeatRank) {
                                    this.frameCounter++;
                                    this.graphics.drawImage(this.buttonImages[2], this.centerX, this.centerY + 41, 3);
                                    if (this.frameCounter > 10) {
                                        // As in the other tie branch, keyState must be put back
                                        // before state 0 saves it again.
                                        this.keyState = this.savedFrameDelay;
                                        this.state2 = 0;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                }
                break;
            case 3:
                // Only the first two button images are released, and buttonImages[2] keeps its
                // reference. Dropping them before System.gc lets the collector reclaim them, and
                // state 0 loads them again on the next entry.
                this.buttonImages[0] = null;
                this.buttonImages[1] = null;
                this.state2 = 0;
                this.subState2 = 0;
                this.bonusC = 0;
                this.frameCounter = 0;
                this.playerChoice = 0;
                this.keyRepeat = 0;
                this.waiting = false;
                this.busy2 = false;
                this.keyState = this.savedFrameDelay;
                // busy2 is cleared above and set again here, so it stays true only when side is -1
                // or 1.
                if (this.side == -1 || this.side == 1) {
                    if (this.bonusTimer > 0) {
                        setBgSound(0, true);
                    }
                    this.busy2 = true;
                    this.stage = 1;
                }
                // cooldown is 4 after every roll, whoever won.
                this.cooldown = 4;
                System.gc();
                break;
        }
    }

    public void reset() {
        // loseCount and opponentState2 are cleared together once either reaches 2. Below that,
        // both carry over into the next game.
        if (this.loseCount == 2 ||
                this.opponentState2 == 2) {
            this.loseCount = 0;
            this.opponentState2 = 0;
        }
        this.actionPending = true;
        this.stage = 0;
        this.cooldown = 4;
        this.extraLife = 0;
        if (this.difficulty == 3) {
            // Only difficulty 3 starts with extraLife 2. All other difficulties start with 0.
            this.extraLife = 2;
        }
        this.aliveCount = 0;
        this.deadCount = 0;
        this.defaultState = 4;
        this.freeSlots = 4;
        this.bonusLevel = 0;
        this.comboTotal = 0;
        this.dealCount = 0;
        this.actionCount = 0;
        // Unlike resetState, this resets only the units of sides -1 and 1. Side 2 units, slotFlags
        // and slotCounts keep their values.
        for (int i = 0; i < 4; i++) {
            resetUnit(i, -1);
            resetUnit(i, 1);
        }
        for (int i = 0; i < this.achievementFlags.length; i++) {
            this.achievementFlags[i] = 0;
        }
        for (int i = 0; i < this.countersA.length; i++) {
            this.countersA[i] = 0;
            this.countersB[i] = 0;
        }
        this.autoPlay = false;

        resetBonus();

        this.elapsedTicks = 0;
        this.tickCounter = 0;
    }

    public void requestRedraw() {
        // With all four units alive or all four dead, stage stays as it is.
        if ((this.aliveCount == 4) || (this.deadCount == 4)) {
            return;
        }
        this.stage = 1;
    }

    public void updateBar() {

        int x = 0;
        int y = 0;
        if (this.awaitingInput) {
            this.barTick++;
            // The bar advances one pixel every third call, because barTick counts 1, 2, 3 and then
            // wraps to 0. Starting from 0, it takes 57 × 3 = 171 calls to pass 56, the width of
            // the inner track.
            if (this.barTick > 2) {
                this.barTick = 0;
                this.barProgress++;
            }
            if (this.barProgress > 56) {
                // In difficulty 3 the outcome depends on which side owns the bar: side -1 gives
                // state 2, side 2 gives state -1, and any other side gives none. Other
                // difficulties always pass 1.
                if (this.difficulty == 3) {
                    switch (this.side) {
                        case -1:
                            setGameState(2);
                            break;
                        case 2:
                            setGameState(-1);
                            break;
                    }
                } else {
                    setGameState(1);
                }
            }
        }
        // Only sides -1 and 2 draw a bar. Side 1 still advances the timer above but shows nothing.
        switch (this.side) {
            case -1:
                //绘制进度条
                x = this.centerX + 55;
                y = this.centerY + 95;
                this.graphics.setColor(0);
                // Layout: a 60×8 black frame, then a 56×4 track inset by 2 px, then the red fill
                // growing over it. The marker is centred at the frame's vertical middle, y + 4
                // (anchor 3 is HCENTER | VCENTER).
                this.graphics.fillRect(x, y, 60, 8);
                this.graphics.setColor(255, 219, 85);
                this.graphics.fillRect(x + 2, y + 2, 56, 4);
                this.graphics.setColor(16711680);
                this.graphics.fillRect(x + 2, y + 2, this.barProgress, 4);
                this.graphics.drawImage(this.progressImage, x + this.barProgress, y + 4, 3);
                break;
            case 2:
                //绘制进度条
                x = this.centerX - 110;
                y = this.centerY + 95;

                this.graphics.setColor(0);
                this.graphics.fillRect(x, y, 60, 8);
                this.graphics.setColor(255, 219, 85);
                this.graphics.fillRect(x + 2, y + 2, 56, 4);
                this.graphics.setColor(16711680);
                this.graphics.fillRect(x + 2, y + 2, this.barProgress, 4);
                this.graphics.drawImage(this.progressImage, x + this.barProgress, y + 4, 3);
                break;

        }
    }


    /**
     * Advances the stage of leftUnits[targetIndex] for the current phase and records its position.
     * targetIndex must lie in 0..maxHand-1 and refer to a non-null unit, since it is dereferenced
     * without checks.
     */
    public void moveActor(int targetIndex) {
        this.moveMadeA = 0;
        this.moveCount = 0;
        this.confirmed = false;
        this.busy3 = false;
        this.busy2 = false;
        // Units whose intCount is 9 or 20 return here. The move flags are already cleared, but
        // side, cost and lastBaseX/lastBaseY keep their previous values.
        if ((this.leftUnits[targetIndex].intCount == 9) || (this.leftUnits[targetIndex].intCount == 20)) {
            return;
        }
        this.side = -1;
        // When dirty is set, the stage transitions are skipped, but side and lastBaseX/lastBaseY
        // are still updated.
        if (!this.dirty) {
            // Each cost value is a stage with its own cooldown counter. Outside phase 5 the
            // counter rises by phase + 1, and any excess past the stage's limit carries into the
            // next stage. The limit is 5 for costs 0 to 2 and 3 for costs 4 to 6. In phase 5 the
            // counter falls, and the stage changes when it reaches 0 or 1, depending on the stage.
            // Costs 3 and 7 only accumulate outside phase 5 and leave their stage only in phase 5.
            switch (this.leftUnits[targetIndex].cost) {
                case 0:
                    switch (this.phase) {
                        case 5:
                            if (this.leftUnits[targetIndex].cooldown == 1) {
                                this.leftUnits[targetIndex].cost = 3;
                                this.leftUnits[targetIndex].cooldown = 5;
                            } else {
                                this.leftUnits[targetIndex].cooldown--;
                            }
                            break;
                        default:
                            this.leftUnits[targetIndex].cooldown += this.phase + 1;
                            if (this.leftUnits[targetIndex].cooldown == 5) {
                                this.leftUnits[targetIndex].cost = 4;
                                this.leftUnits[targetIndex].cooldown = 0;
                            }
                            // Worked example: cooldown 3 in phase 2 adds 3, giving 6. That passes
                            // 5, so cost becomes 1 with cooldown 1. A total of exactly 5 lands on
                            // cost 4 with cooldown 0 instead.
                            if (this.leftUnits[targetIndex].cooldown <= 5) break;
                            this.leftUnits[targetIndex].cost = 1;
                            this.leftUnits[targetIndex].cooldown -= 5;
                    }
                    break;
                case 1:
                    switch (this.phase) {
                        case 5:
                            if (this.leftUnits[targetIndex].cooldown == 0) {
                                this.leftUnits[targetIndex].cost = 0;
                                this.leftUnits[targetIndex].cooldown = 4;
                            } else if (this.leftUnits[targetIndex].cooldown == 1) {
                                this.leftUnits[targetIndex].cost = 4;
                                this.leftUnits[targetIndex].cooldown = 0;
                            } else {
                                this.leftUnits[targetIndex].cooldown--;
                            }
                            break;
                        default:
                            this.leftUnits[targetIndex].cooldown += this.phase + 1;
                            if (this.leftUnits[targetIndex].cooldown == 5) {
                                this.leftUnits[targetIndex].cost = 5;
                                this.leftUnits[targetIndex].cooldown = 0;
                            }
                            if (this.leftUnits[targetIndex].cooldown <= 5) break;
                            this.leftUnits[targetIndex].cost = 2;
                            this.leftUnits[targetIndex].cooldown -= 5;
                    }
                    break;
                case 2:
                    switch (this.phase) {
                        case 5:
                            if (this.leftUnits[targetIndex].cooldown == 0) {
                                this.leftUnits[targetIndex].cost = 1;
                                this.leftUnits[targetIndex].cooldown = 4;
                            } else if (this.leftUnits[targetIndex].cooldown == 1) {
                                this.leftUnits[targetIndex].cost = 5;
                                this.leftUnits[targetIndex].cooldown = 0;
                            } else {
                                this.leftUnits[targetIndex].cooldown--;
                            }
                            break;
                        default:
                            this.leftUnits[targetIndex].bonus = 0;
                            this.leftUnits[targetIndex].cooldown += this.phase + 1;
                            if (this.leftUnits[targetIndex].cooldown == 5) {
                                this.leftUnits[targetIndex].cost = 3;
                                this.leftUnits[targetIndex].cooldown = 0;
                            }
                            if (this.leftUnits[targetIndex].cooldown <= 5) break;
                            this.leftUnits[targetIndex].cost = 3;
                            this.leftUnits[targetIndex].cooldown -= 5;
                    }
                    break;
                case 3:
                    switch (this.phase) {
                        case 5:
                            if (this.leftUnits[targetIndex].cooldown == 0) {
                                // The bonus flag decides where this stage leads. Cost 4 sets it to
                                // 1, and costs 2 and 5 clear it to 0, outside phase 5.
                                if (this.leftUnits[targetIndex].bonus == 1) {
                                    this.leftUnits[targetIndex].cost = 6;
                                    this.leftUnits[targetIndex].cooldown = 2;
                                } else {
                                    this.leftUnits[targetIndex].cost = 2;
                                    this.leftUnits[targetIndex].cooldown = 4;
                                }
                            } else {
                                this.leftUnits[targetIndex].cooldown--;
                            }
                            break;
                        default:
                            this.leftUnits[targetIndex].cooldown += this.phase + 1;
                    }
                    break;
                case 4:
                    switch (this.phase) {
                        case 5:
                            if (this.leftUnits[targetIndex].cooldown == 0) {
                                this.leftUnits[targetIndex].cost = 0;
                                this.leftUnits[targetIndex].cooldown = 4;
                            } else {
                                this.leftUnits[targetIndex].cooldown--;
                            }
                            break;
                        default:
                            this.leftUnits[targetIndex].bonus = 1;
                            this.leftUnits[targetIndex].cooldown += this.phase + 1;
                            if (this.leftUnits[targetIndex].cooldown == 3) {
                                this.leftUnits[targetIndex].cost = 7;
                                this.leftUnits[targetIndex].cooldown = 0;
                            }
                            if (this.leftUnits[targetIndex].cooldown <= 3) break;
                            this.leftUnits[targetIndex].cost = 6;
                            this.leftUnits[targetIndex].cooldown -= 3;
                            // A large step can move two stages in one call. Cooldown 2 in phase 3
                            // adds 4, giving 6, so cost becomes 6 with cooldown 3. Since 3 is not
                            // below 3, it steps again to cost 3 with cooldown 0.
                            if (this.leftUnits[targetIndex].cooldown < 3) break;
                            this.leftUnits[targetIndex].cost = 3;
                            this.leftUnits[targetIndex].cooldown -= 3;
                    }
                    break;
                case 5:
                    switch (this.phase) {
                        case 5:
                            if (this.leftUnits[targetIndex].cooldown == 0) {
                                this.leftUnits[targetIndex].cost = 1;
                                this.leftUnits[targetIndex].cooldown = 4;
                            } else {
                                this.leftUnits[targetIndex].cooldown--;
                            }
                            break;
                        default:
                            this.leftUnits[targetIndex].bonus = 0;
                            this.leftUnits[targetIndex].cooldown += this.phase + 1;
                            if (this.leftUnits[targetIndex].cooldown == 3) {
                                this.leftUnits[targetIndex].cost = 7;
                                this.leftUnits[targetIndex].cooldown = 0;
                            }
                            if (this.leftUnits[targetIndex].cooldown <= 3) break;
                            this.leftUnits[targetIndex].cost = 7;
                            this.leftUnits[targetIndex].cooldown -= 3;
                    }
                    break;
                case 6:
                    switch (this.phase) {
                        case 5:
                            if (this.leftUnits[targetIndex].cooldown == 0) {
                                this.leftUnits[targetIndex].cost = 4;
                                this.leftUnits[targetIndex].cooldown = 2;
                            } else if (this.leftUnits[targetIndex].cooldown == 1) {
                                this.leftUnits[targetIndex].cost = 7;
                                this.leftUnits[targetIndex].cooldown = 0;
                            } else {
                                this.leftUnits[targetIndex].cooldown--;
                            }
                            break;
                        default:
                            this.leftUnits[targetIndex].cooldown += this.phase + 1;
                            if (this.leftUnits[targetIndex].cooldown == 3) {
                                this.leftUnits[targetIndex].cost = 3;
                                this.leftUnits[targetIndex].cooldown = 0;
                            }
                            if (this.leftUnits[targetIndex].cooldown <= 3) break;
                            this.leftUnits[targetIndex].cost = 3;
                            this.leftUnits[targetIndex].cooldown -= 3;
                    }
                    break;
                case 7:
                    switch (this.phase) {
                        case 5:
                            if (this.leftUnits[targetIndex].cooldown == 0) {
                                // Same bonus rule as cost 3: 1 after passing through cost 4, 0
                                // after costs 2 or 5.
                                if (this.leftUnits[targetIndex].bonus == 1) {
                                    this.leftUnits[targetIndex].cost = 4;
                                    this.leftUnits[targetIndex].cooldown = 2;
                                } else {
                                    this.leftUnits[targetIndex].cost = 5;
                                    this.leftUnits[targetIndex].cooldown = 2;
                                }
                            } else {
                                this.leftUnits[targetIndex].cooldown--;
                            }
                            break;
                        default:
                            this.leftUnits[targetIndex].cooldown += this.phase + 1;
                    }

                    break;
            }

        }

        this.lastBaseX = this.leftUnits[targetIndex].byteCount;
        this.lastBaseY = this.leftUnits[targetIndex].health;

        this.confirmed = false;
    }

}
