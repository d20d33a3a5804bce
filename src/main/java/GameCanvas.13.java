import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas
        extends Canvas
        implements Runnable, GameConstants {

    boolean isPlaying = false;
    int viewWidth;
    int viewHeight;
    int tables = 0;
    int table2 = 0;

    int tables3;
    int tables4;

    int[] leftCardScores = new int[6];

    Image buffer;
    Image table1Image;

    byte diceRoll;
    byte leftHandCount;
    byte rightHandCount;
    /**
     * -1 is the left side, and rolSingleCard treats every other value as the right side.
     * advanceUnitState sets it to 1, or to 2 when gameType is 3.
     */
    byte turnSide;

    /**
     * intCount 9 marks a unit still in hand and 20 a finished one; any other value counts as on
     * the board.
     */
    BattleUnit[] leftUnits = new BattleUnit[maxHand];
    BattleUnit[] rightUnits = new BattleUnit[maxHand];

    /**
     * unitScores takes its length from this field, so this field must stay declared and
     * initialized before that array.
     */
    byte unitCount = maxHand;
    byte selectedLeft;
    byte selectedRight;
    byte rivalAttackMode;

    boolean dirty;
    boolean flashLeft;
    boolean lastMoveUp;
    boolean swaying;

    int weightFirst;
    int weightSecond;
    int weightThird;

    // AI score per right-side unit
    int[] unitScores = new int[unitCount];

    boolean running;
    boolean moveAnim;
    boolean arrived;

    byte attackCounter = 0;

    boolean leftSixAllowed;
    boolean rightSixAllowed;

    int rivalDropXByMoveFlag;

    boolean moving;

    int attackMode;

    /**
     * Index 0 counts faces of 5 rolled by that side.
     */
    byte[] leftRollStats = new byte[3];
    byte[] rightRollStats = new byte[3];

    byte ruleTally;

    int random_timer_100 = 10;

    byte moveFrame;
    byte moveTick;

    int specPosition;

    byte gameType;

    public class GameTimerTask extends TimerTask {

        /**
         * Runs on the Timer's own thread, not the display's event thread. onTimer runs on every
         * tick, but gameState is set to 5 and refresh is called only while timerEnabled is set.
         */
        public void run() {
            onTimer();
            if (timerEnabled) {
                gameState = 5;
                refresh();
            }
        }
    }

    /**
     * Moves a right-side unit along its track by the current roll.
     * A roll of 5 steps the unit back; other rolls advance it by diceRoll + 1.
     */
    public void advanceUnitState(int index) {
        moveFrame = 0;
        moveTick = 0;
        moveAnim = false;
        moving = false;
        arrived = false;
        // Units still in hand (intCount 9) or finished (20) are never moved. Launching code sets
        // intCount to 0 before calling here so that the launched unit passes this check.
        if (rightUnits[index].intCount != 9 && rightUnits[index].intCount != 20) {
            if (gameType == 3) {
                turnSide = 2;
            } else {
                turnSide = 1;
            }
            // Units move only while lastMoveUp is false. Every caller sets lastMoveUp to true
            // after this returns, so a second call in the same turn only resets the flags above
            // and turnSide.
            if (!lastMoveUp) {
                // currentRank is the track segment and step is the position on it. Ranks 0 to 2
                // are five steps long and ranks 4 to 6 are three. Landing exactly on the end sends
                // the unit to another rank, while overshooting carries the excess onward. Example:
                // rank 0, step 3, diceRoll 2 gives step 6, which becomes rank 1, step 1; diceRoll
                // 1 gives step 5, which becomes rank 4, step 0.
                switch (rightUnits[index].currentRank) {
                    case 0:
                        switch (diceRoll) {
                            // diceRoll 5 moves one step back. From step 1 of rank 0 the unit goes
                            // to step 5 of rank 3.
                            case 5:
                                if (rightUnits[index].step == 1) {
                                    rightUnits[index].currentRank = 3;
                                    rightUnits[index].step = 5;
                                    break;
                                }
                                rightUnits[index].step--;
                                break;
                            default:
                                rightUnits[index].step += diceRoll + 1;
                                if (rightUnits[index].step == 5) {
                                    rightUnits[index].currentRank = 4;
                                    rightUnits[index].step = 0;
                                }
                                if (rightUnits[index].step > 5) {
                                    rightUnits[index].currentRank = 1;
                                    rightUnits[index].step -= 5;
                                }
                                break;
                        }
                        break;
                    case 1:
                        switch (diceRoll) {
                            case 5:
                                if (rightUnits[index].step == 0) {
                                    rightUnits[index].currentRank = 0;
                                    rightUnits[index].step = 4;
                                    break;
                                }
                                if (rightUnits[index].step == 1) {
                                    rightUnits[index].currentRank = 4;
                                    rightUnits[index].step = 0;
                                    break;
                                }
                                rightUnits[index].step--;
                                break;
                            default:
                                rightUnits[index].step += diceRoll + 1;
                                if (rightUnits[index].step == 5) {
                                    rightUnits[index].currentRank = 5;
                                    rightUnits[index].step = 0;
                                }
                                if (rightUnits[index].step > 5) {
                                    rightUnits[index].currentRank = 2;
                                    rightUnits[index].step -= 5;
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (diceRoll) {
                            case 5:
                                if (rightUnits[index].step == 0) {
                                    rightUnits[index].currentRank = 1;
                                    rightUnits[index].step = 4;
                                    break;
                                }
                                if (rightUnits[index].step == 1) {
                                    rightUnits[index].currentRank = 5;
                                    rightUnits[index].step = 0;
                                    break;
                                }
                                rightUnits[index].step--;
                                break;
                            default:
                                // branch is set to 0 on forward moves from ranks 2 and 5 and to 1
                                // on forward moves from rank 4. The step-back cases of ranks 3 and
                                // 7 read it to choose the rank they return to.
                                rightUnits[index].branch = 0;
                                rightUnits[index].step += diceRoll + 1;
                                if (rightUnits[index].step == 5) {
                                    rightUnits[index].currentRank = 3;
                                    rightUnits[index].step = 0;
                                }
                                if (rightUnits[index].step > 5) {
                                    rightUnits[index].currentRank = 3;
                                    rightUnits[index].step -= 5;
                                }
                                break;
                        }
                        break;
                    case 3:
                        switch (diceRoll) {
                            case 5:
                                if (rightUnits[index].step == 0) {
                                    // With branch 1, stepping back from step 0 goes to step 2 of
                                    // rank 6; otherwise it goes to step 4 of rank 2.
                                    if (rightUnits[index].branch == 1) {
                                        rightUnits[index].currentRank = 6;
                                        rightUnits[index].step = 2;
                                        break;
                                    }
                                    rightUnits[index].currentRank = 2;
                                    rightUnits[index].step = 4;
                                    break;
                                }
                                rightUnits[index].step--;
                                break;
                            default:
                                // Rank 3 has no end check, so a forward move only adds to step and
                                // never changes rank. Rank 7 is the same.
                                rightUnits[index].step += diceRoll + 1;
                                break;
                        }
                        break;
                    case 4:
                        switch (diceRoll) {
                            case 5:
                                if (rightUnits[index].step == 0) {
                                    rightUnits[index].currentRank = 0;
                                    rightUnits[index].step = 4;
                                    break;
                                }
                                rightUnits[index].step--;
                                break;
                            default:
                                rightUnits[index].branch = 1;
                                rightUnits[index].step += diceRoll + 1;
                                if (rightUnits[index].step == 3) {
                                    rightUnits[index].currentRank = 7;
                                    rightUnits[index].step = 0;
                                }
                                // A long roll can cross rank 6 as well, but only one more wrap is
                                // done. Example: step 2, diceRoll 4 gives step 7, then rank 6,
                                // step 4, then rank 3, step 1.
                                if (rightUnits[index].step > 3) {
                                    rightUnits[index].currentRank = 6;
                                    rightUnits[index].step -= 3;
                                    if (rightUnits[index].step >= 3) {
                                        rightUnits[index].currentRank = 3;
                                        rightUnits[index].step -= 3;
                                    }
                                }
                                break;
                        }
                        break;
                    case 5:
                        switch (diceRoll) {
                            case 5:
                                if (rightUnits[index].step == 0) {
                                    rightUnits[index].currentRank = 1;
                                    rightUnits[index].step = 4;
                                    break;
                                }
                                rightUnits[index].step--;
                                break;
                            default:
                                rightUnits[index].branch = 0;
                                rightUnits[index].step += diceRoll + 1;
                                if (rightUnits[index].step == 3) {
                                    rightUnits[index].currentRank = 7;
                                    rightUnits[index].step = 0;
                                }
                                if (rightUnits[index].step > 3) {
                                    rightUnits[index].currentRank = 7;
                                    rightUnits[index].step -= 3;
                                }
                                break;
                        }
                        break;
                    case 6:
                        switch (diceRoll) {
                            case 5:
                                if (rightUnits[index].step == 0) {
                                    rightUnits[index].currentRank = 4;
                                    rightUnits[index].step = 2;
                                    break;
                                }
                                if (rightUnits[index].step == 1) {
                                    rightUnits[index].currentRank = 7;
                                    rightUnits[index].step = 0;
                                    break;
                                }
                                rightUnits[index].step--;
                                break;
                            default:
                                rightUnits[index].step += diceRoll + 1;
                                if (rightUnits[index].step == 3) {
                                    rightUnits[index].currentRank = 3;
                                    rightUnits[index].step = 0;
                                }
                                if (rightUnits[index].step > 3) {
                                    rightUnits[index].currentRank = 3;
                                    rightUnits[index].step -= 3;
                                }
                                break;
                        }
                        break;
                    case 7:
                        switch (diceRoll) {
                            case 5:
                                if (rightUnits[index].step == 0) {
                                    if (rightUnits[index].branch == 1) {
                                        rightUnits[index].currentRank = 4;
                                        rightUnits[index].step = 2;
                                        break;
                                    }
                                    rightUnits[index].currentRank = 5;
                                    rightUnits[index].step = 2;
                                    break;
                                }
                                rightUnits[index].step--;
                                break;
                            default:
                                rightUnits[index].step += diceRoll + 1;
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sets the base weights for the current AI mode and level.
     */
    public void baseHighCardInit() {
        int bonus = 0;
        // table2 outside 0 to 2 gives bonus 0. Example: table2 1 with tables 2 gives weightSecond
        // 23333 and the other two weights 0.
        switch (table2) {
            case 0:
                bonus = 52222;
                break;
            case 1:
                bonus = 23333;
                break;
            case 2:
                bonus = 14444;
                break;
            default:
                break;
        }
        switch (tables) {
            case 0:
                weightFirst = 0;
                weightSecond = 0;
                weightThird = 0;
                break;
            case 1:
                weightFirst = bonus;
                weightSecond = 0;
                weightThird = 0;
                break;
            case 2:
                weightFirst = 0;
                weightSecond = bonus;
                weightThird = 0;
                break;
            case 3:
                weightFirst = 0;
                weightSecond = 0;
                weightThird = bonus;
                break;
            // tables values other than 0 to 3, 4 included, leave the weights as the previous call
            // set them.
            default:
                break;
        }
        // An empty left hand overrides weightSecond with 200000 whatever tables selected.
        if (leftHandCount == 0) {
            weightSecond = 200000;
        }
    }

    /**
     * Picks the right side's move strategy by AI mode and level.
     */
    public void chooseRightMove() {
        // Only tables 1 and 3 with table2 0 use a different strategy. pickScoredUnit only selects
        // a unit, while tase and launchOrSelect also move one. Values outside these cases do
        // nothing.
        switch (tables) {
            case 0:
                pickScoredUnit();
                break;
            case 1:
                switch (table2) {
                    case 0:
                        tase();
                        break;
                    case 1:
                        pickScoredUnit();
                        break;
                    case 2:
                        pickScoredUnit();
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                pickScoredUnit();
                break;
            case 3:
                switch (table2) {
                    case 0:
                        launchOrSelect();
                        break;
                    case 1:
                        pickScoredUnit();
                        break;
                    case 2:
                        pickScoredUnit();
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                pickScoredUnit();
                break;
            default:
                break;
        }
    }

    public byte selectBestCard() {
        int best = -1;
        // Only indices 0 to 3 are ranked, so the result is always one of them whatever unitCount
        // is.
        int[] sortedIndex = new int[]{0, 1, 2, 3};

        // computeWeights rewrites ifCount, forCount and unitScores of every right unit as a side
        // effect.
        computeWeights();

        sortPairs(unitScores, sortedIndex);

        // Returns whichever index sortPairs leaves in the last slot.
        return (byte) sortedIndex[3];
    }

    /**
     * Launches the first waiting unit of the given side (-1 left, 1 and 2 right).
     */
    public void putUpCard(int side) {
        switch (side) {
            case -1:
                // Only the first live unit in hand is launched. If none is found, counts and
                // selection stay unchanged.
                for (byte i = 0; i < unitCount; ++i) {
                    if (leftUnits[i].intCount == 9 && !leftUnits[i].dead) {
                        selectedLeft = i;
                        leftHandCount--;
                        leftUnits[selectedLeft].intCount = 0;
                        moveActor(selectedLeft);
                        dirty = true;
                        break;
                    }
                }
                break;
            case 1:
                for (byte i = 0; i < unitCount; ++i) {
                    if (rightUnits[i].intCount == 9 && !rightUnits[i].dead) {
                        selectedRight = i;
                        rightHandCount--;
                        // intCount has to be cleared before advanceUnitState, whose guard skips
                        // units at 9.
                        rightUnits[selectedRight].intCount = 0;
                        advanceUnitState(selectedRight);
                        lastMoveUp = true;
                        swaying = false;
                        break;
                    }
                }
                break;
            // Same as case 1, except swaying is left as it was.
            case 2:
                for (byte i = 0; i < unitCount; ++i) {
                    if (rightUnits[i].intCount == 9 && !rightUnits[i].dead) {
                        selectedRight = i;
                        rightHandCount--;
                        rightUnits[selectedRight].intCount = 0;
                        advanceUnitState(selectedRight);
                        lastMoveUp = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void pickScoredUnit() {
        int first = 0;
        int second = 1;
        // This only selects a unit. With attackCounter 0 it recomputes scores and picks the best
        // unit; otherwise selectedRight keeps its value. Nothing is moved here.
        switch (attackCounter) {
            case 0:
                this.selectedRight = selectBestCard();
                break;
            default:
                break;
        }
        byte chosen = this.selectedRight;
    }

    public void selectRightUpCard() {
        int action = 0;
        if (true) {
            // The best scored unit is chosen first; a launch through putUpCard below replaces it
            // with the launched unit.
            selectedRight = selectBestCard();
        }

        switch (rivalAttackMode) {
            case 0:
            case 2: {
                putUpCard(1);
                int done = 0;
                break;
            }
            case 1:
                // launch a unit at random while some unit is already on a track
                if (rightHandCount != 0) {
                    // At most one unit is launched because the loop stops after the first launch.
                    // Each unit off rank 0 gets its own randomRange(0, 2) draw.
                    for (int i = 0; i < unitCount; ++i) {
                        if (rightUnits[i].currentRank != 0 && randomRange(0, 2) == 1) {
                            putUpCard(1);
                            int done = 0;
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }

        swaying = false;
        // After a launch lastMoveUp is already true, so this call then only resets the move flags.
        advanceUnitState(selectedRight);
        lastMoveUp = true;
    }

    /**
     * Launches a waiting unit whose score is below 100000; with no units left in hand
     * moves the best scored unit instead.
     */
    public void launchOrSelect() {
        int fallback = 0;
        if (rightHandCount != 0) {
            for (byte i = 0; i < unitCount; ++i) {
                // selectedRight is written on every pass, so when no unit qualifies it ends at
                // unitCount - 1 with nothing moved.
                selectedRight = i;
                // ifCount is read as the last computeWeights left it, since this method does not
                // recompute scores first.
                if (rightUnits[selectedRight].intCount == 9 && !rightUnits[selectedRight].dead
                        && rightUnits[i].ifCount < 100000) {
                    rightHandCount--;
                    rightUnits[selectedRight].intCount = 0;
                    advanceUnitState(selectedRight);
                    lastMoveUp = true;
                    swaying = false;
                    break;
                }
            }
        } else {
            fallback = 1;
        }
        // The best scored unit is moved only when the hand was already empty. A hand with no
        // qualifying unit gives no move.
        switch (fallback) {
            case 1:
                selectedRight = selectBestCard();
                swaying = false;
                advanceUnitState(selectedRight);
                lastMoveUp = true;
                break;
            default:
                break;
        }
    }

    public void tase() {
        int action = 0;
        switch (rivalAttackMode) {
            case 0:
            case 2:
                for (byte i = 0; i < unitCount; ++i) {
                    if (rightUnits[i].intCount == 9 && !rightUnits[i].dead) {
                        selectedRight = i;
                        rightHandCount--;
                        rightUnits[selectedRight].intCount = 0;
                        advanceUnitState(selectedRight);
                        lastMoveUp = true;
                        swaying = false;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // With attackCounter 0 the selected unit is advanced again. After a launch above,
        // lastMoveUp is already true, so this only resets the move flags.
        if (attackCounter == 0) {
            switch (action) {
                case 0:
                    swaying = false;
                    advanceUnitState(selectedRight);
                    lastMoveUp = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * AI move: launches a waiting unit or moves a random unit already on the board.
     */
    public void singleCardTaunt() {
        int num = 0;
        boolean numf = false;
        switch (rivalAttackMode) {
            case 0:
            case 2:
                // 123 matches no case below, so after a launch in these modes nothing more happens
                // unless the hand empties.
                num = 123;

                for (byte i = 0; i < unitCount; ++i) {
                    selectedRight = i;
                    // A launch here needs attackCounter 0; without one, numf stays false and this
                    // call does nothing more.
                    if (rightUnits[selectedRight].intCount == 9 && !rightUnits[selectedRight].dead
                            && attackCounter == 0) {
                        numf = true;
                        rightHandCount--;
                        rightUnits[selectedRight].intCount = 0;
                        advanceUnitState(selectedRight);
                        lastMoveUp = true;
                        swaying = false;
                        break;
                    }
                }
                break;
            case 1:
                num = randomRange(0, 2);
                numf = true;
                break;
            default:
                break;
        }
        // An empty hand forces case 1. Launching the last unit above also empties the hand, so
        // case 1 runs as well, but lastMoveUp is already true then and its advanceUnitState call
        // moves nothing.
        if (rightHandCount == 0) {
            num = 1;
        }

        System.out.println(new StringBuffer().append("          npcaction ").append(num).toString());
        if (numf) {
            switch (num) {
                case 0:
                    // If no unit is waiting, the loop leaves selectedRight at unitCount - 1 and
                    // moves nothing.
                    for (byte i = 0; i < unitCount; ++i) {
                        selectedRight = i;
                        if (rightUnits[selectedRight].intCount == 9 && !rightUnits[selectedRight].dead) {
                            rightHandCount--;
                            rightUnits[selectedRight].intCount = 0;
                            advanceUnitState(selectedRight);
                            lastMoveUp = true;
                            swaying = false;
                            break;
                        }
                    }
                    break;
                case 1:
                    // random unit that is neither waiting (9) nor finished (20)
                    do {
                        selectedRight = (byte) randomRange(0, 4);
                    } while (rightUnits[selectedRight].intCount == 9 || rightUnits[selectedRight].intCount == 20);
                    swaying = false;
                    advanceUnitState(selectedRight);
                    lastMoveUp = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Core AI scoring: resets and recomputes the score of every right-side unit.
     */
    public void computeWeights() {
        int num = 1;

        for (byte i = 0; i < unitCount; ++i) {
            // All scores and counters restart from zero on every call, so nothing carries over
            // between turns. Live units still in hand get forCount 5 before the passes below read
            // it.
            rightUnits[i].ifCount = 0;
            rightUnits[i].forCount = 0;
            unitScores[i] = 0;
            if (rightUnits[i].intCount == 9 && !rightUnits[i].dead) {
                rightUnits[i].forCount = 5;
            }
        }

        // baseHighCardInit has to run first because it sets the three weights for this call.
        baseHighCardInit();
        computeHandCardValues();
        // Special cards are scored only on diceRoll 5, the step-back roll.
        if (diceRoll == 5) {
            computeSpecialCards();
        }
        computeTargetCards();
        computeMyCards();
        computeEnemyCards();
        computeEnemyHandCardValues();
        computeCategoryWeights();
        computeOtherEnemyCards();
        computeEnemyUnknown();
        computeDiffCards();
        computeOwnUnknown();
        checkCarrots();
        computeExtraWeights();
        computeFinalWeights();

        for (int i = 0; i < unitCount; ++i) {
            // Finished or dead units are forced to -10 after all passes, then units on the board
            // get +10. A dead unit still on the board ends at 0 (-10, then +10), and units in hand
            // get no bonus.
            if (rightUnits[i].intCount == 20 || rightUnits[i].dead) {
                unitScores[i] = -10;
            }
            if (rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20) {
                unitScores[i] += 10;
            }
        }
    }

    /**
     * Rolls the die for the side whose turn it is and returns the face index (0..6).
     */
    public byte rolSingleCard() {
        // Returns a face from 0 to 6 without storing it. diceRoll is cleared here, and
        // advanceUnitState reads diceRoll, so the result has to be assigned there before a move.
        byte num = 0;
        int res = 0;
        diceRoll = 0;
        int extra = 0;
        switch (turnSide) {
            // A left roll always resets tables3 to 0, so the left side always draws from the first
            // distribution. turnSide 2 resets tables4, which only turnSide 1 reads.
            case -1:
                tables3 = 0;
                break;
            case 2:
                tables4 = 0;
                break;
            default:
                break;
        }
        // turnSide 1 draws with tables4; every other value, 2 included, draws with tables3.
        if (turnSide == 1) {
            switch (tables4) {
                case 0:
                    num = (byte) randomRange(0, 17);
                    break;
                case 1:
                    num = (byte) randomRange(0, 7);
                    break;
                case 2:
                    num = (byte) randomRange(0, 9);
                    break;
                default:
                    break;
            }
            switch (tables4) {
                case 0:
                    // Of the seventeen values 0 to 16, three give 0, six give 1, four give 2, and
                    // one each gives 3, 4, 5 and 6.
                    if (num >= 0 && num < 3) {
                        res = 0;
                        break;
                    }
                    if (num >= 3 && num < 9) {
                        res = 1;
                        break;
                    }
                    if (num >= 9 && num < 13) {
                        res = 2;
                        break;
                    }
                    if (num == 13) {
                        res = 3;
                        break;
                    }
                    if (num == 14) {
                        res = 4;
                        break;
                    }
                    if (num == 15) {
                        res = 5;
                        break;
                    }
                    if (num == 16) {
                        res = 6;
                    }
                    break;
                case 1:
                    // A num with no case here leaves res at 0.
                    switch (num) {
                        case 0:
                        case 1:
                            res = 0;
                            break;
                        case 2:
                        case 3:
                            res = 1;
                            break;
                        case 4:
                        case 5:
                            res = 2;
                            break;
                        case 6:
                        case 7:
                            res = 3;
                            break;
                        case 8:
                        case 9:
                            res = 4;
                            break;
                        case 10:
                        case 11:
                            res = 5;
                            break;
                        case 12:
                            res = 6;
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (num) {
                        case 0:
                            res = 0;
                            break;
                        case 1:
                            res = 1;
                            break;
                        case 2:
                            res = 2;
                            break;
                        case 3:
                            res = 3;
                            break;
                        case 4:
                            res = 4;
                            break;
                        // num 5 becomes 4 or 3 depending on a randomRange(0, 2) draw.
                        case 5:
                            if (randomRange(0, 2) == 0) {
                                res = 4;
                                break;
                            }
                            res = 3;
                            break;
                        case 6:
                            res = 5;
                            break;
                        case 7:
                            res = 6;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (tables3) {
                case 0:
                    num = (byte) randomRange(0, 17);
                    break;
                case 1:
                    num = (byte) randomRange(0, 7);
                    break;
                case 2:
                    num = (byte) randomRange(0, 9);
                    break;
                default:
                    break;
            }
            switch (tables3) {
                case 0:
                    if (num >= 0 && num < 3) {
                        res = 0;
                        break;
                    }
                    if (num >= 3 && num < 9) {
                        res = 1;
                        break;
                    }
                    if (num >= 9 && num < 13) {
                        res = 2;
                        break;
                    }
                    if (num == 13) {
                        res = 3;
                        break;
                    }
                    if (num == 14) {
                        res = 4;
                        break;
                    }
                    if (num == 15) {
                        res = 5;
                        break;
                    }
                    if (num == 16) {
                        res = 6;
                    }
                    break;
                case 1:
                    switch (num) {
                        case 0:
                        case 1:
                            res = 0;
                            break;
                        case 2:
                        case 3:
                            res = 1;
                            break;
                        case 4:
                        case 5:
                            res = 2;
                            break;
                        case 6:
                        case 7:
                            res = 3;
                            break;
                        case 8:
                        case 9:
                            res = 4;
                            break;
                        case 10:
                        case 11:
                            res = 5;
                            break;
                        case 12:
                            res = 6;
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (num) {
                        case 0:
                            res = 0;
                            break;
                        case 1:
                            res = 1;
                            break;
                        case 2:
                            res = 2;
                            break;
                        case 3:
                            res = 3;
                            break;
                        case 4:
                            res = 4;
                            break;
                        case 5:
                            if (randomRange(0, 2) == 0) {
                                res = 4;
                                break;
                            }
                            res = 3;
                            break;
                        case 6:
                            res = 5;
                            break;
                        case 7:
                            res = 6;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // forced results
        if (turnSide == -1 || turnSide == 2) {
            // The listed values of rivalDropXByMoveFlag fix the face for the left side and for
            // turnSide 2. These fixed faces stop at 5, so the six check below never alters them.
            switch (rivalDropXByMoveFlag) {
                case 4:
                    res = 0;
                    break;
                case 18:
                    res = 1;
                    break;
                case 22:
                    res = 2;
                    break;
                case 40:
                    res = 3;
                    break;
                case 58:
                    res = 4;
                    break;
                case 76:
                    res = 5;
                    break;
                default:
                    break;
            }
        }

        // a 6 is rerolled while that side may not have it
        if (turnSide == -1) {
            // The redraw happens once, over eighteen values: four give 0, six give 1, four give 2,
            // and one each gives 3 to 6. A 6 can therefore still come out.
            if (res == 6 && !leftSixAllowed) {
                int k = randomRange(0, 18);
                if (k >= 0 && k < 4) {
                    res = 0;
                } else if (k >= 4 && k < 10) {
                    res = 1;
                } else if (k >= 10 && k < 14) {
                    res = 2;
                } else if (k == 14) {
                    res = 3;
                } else if (k == 15) {
                    res = 4;
                } else if (k == 16) {
                    res = 5;
                } else if (k == 17) {
                    res = 6;
                }
            }
        } else if (res == 6 && !rightSixAllowed) {
            // Every side other than -1 is checked against rightSixAllowed.
            int k = randomRange(0, 18);
            if (k >= 0 && k < 4) {
                res = 0;
            } else if (k >= 4 && k < 10) {
                res = 1;
            } else if (k >= 10 && k < 14) {
                res = 2;
            } else if (k == 14) {
                res = 3;
            } else if (k == 15) {
                res = 4;
            } else if (k == 16) {
                res = 5;
            } else if (k == 17) {
                res = 6;
            }
        }

        // Faces 3 and 4 always clear running.
        if (res == 4 || res == 3) {
            running = false;
        }
        if (turnSide == -1) {}
        // Only index 0 of the roll stats is touched, counting faces of 5. turnSide -1 counts as
        // left and any other value as right.
        if (res == 5) {
            if (turnSide == -1) {
                leftRollStats[0]++;
            } else {
                rightRollStats[0]++;
            }
        }
        return (byte) res;
    }

}
