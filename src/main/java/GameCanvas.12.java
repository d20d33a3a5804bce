import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas holding two hands of BattleUnit cards, left and right. A move merges the moved card into
 * matching cards of its own hand and captures matching cards of the other hand. Two cards match
 * when cost and cooldown are both equal, or when one is cost 7 cooldown 3 and the other cost 3
 * cooldown 5.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants
{

    byte blockedFrame;
    byte flagFrame;
    boolean flashA;
    boolean flashB;

    int bonusTimer = 0;
    int autoMode;

    byte phase;
    /**
     * Grows by the card count of each left unit captured by the right hand.
     */
    byte defaultState;

    /**
     * Grows by the card count of each right unit captured by the left hand.
     */
    byte freeSlots;

    BattleUnit[] leftUnits = new BattleUnit[maxHand];  // left side units
    BattleUnit[] rightUnits = new BattleUnit[maxHand]; // right side units
    /**
     * Every loop in processMove indexes both leftUnits and rightUnits with this one bound. It must
     * stay at most maxHand, and every slot below it in both arrays must hold a BattleUnit.
     */
    byte unitCount = maxHand;
    byte selectedLeft;              // selected unit index (left)
    byte selectedRight;             // selected unit index (right)

    byte actionCount = 0;
    byte hintState;                 // 0 in phases 3 and 4, else 1 (left capture) or 2 (right capture)
    byte keyState;

    /**
     * Entries 0, 2 and 5 are written by left-hand captures in processMove.
     */
    byte[] achievementFlags = new byte[9];

    // Counters bumped on a capture
    byte[] countersA = new byte[3];  // left side
    /**
     * Only index 1 of each counter array is bumped, once per capture.
     */
    byte[] countersB = new byte[3];  // right side

    byte moveMadeA;                  // set when the left side captured
    byte moveCount;                  // set when the right side captured
    byte bonusLevel;                 // left side: 1 if a unit has count 2, 2 if count 3
    byte comboTotal;                 // right side: 1 if a unit has count 2, 2 if count 3
    byte difficulty;


    /**
     * Runs on the Timer's background thread, not the UI event thread, so anything it changes on
     * the canvas is changed off the event thread.
     */
    public static class TickTask extends TimerTask
    {

        private final GameCanvas owner;

        public TickTask(GameCanvas canvas)
        {
            owner = canvas;
        }

        public void run()
        {
            // cancelTimer is called on every run, before the timeout check, whether or not
            // timedOut is set.
            owner.cancelTimer();
            if(owner.timedOut)
            {
                owner.phase2 = 5;
                owner.handleNetFail();
            }
        }
    }


    /**
     * Resolves one move. Action -1 means the selected left unit moved, and 1 or 2 means the
     * selected right unit moved. Any other value does nothing. Units whose intCount is 9 or 20
     * take no part in merging or capture. selectedLeft or selectedRight must index a slot below
     * unitCount.
     */
    public void processMove(int action)
    {
        switch (action)
        {
            // -1 = a left unit was moved, 1 and 2 = a right unit was moved

            case -1:
            {
                // merge the selected left unit into matching left units, then capture matching right units
                for (int i = 0; i < unitCount; i++)
                {
                    // skip units in state 9 or 20
                    if(leftUnits[i].intCount != 9 && leftUnits[i].intCount != 20)
                    {
                        // The moved card is never merged into itself.
                        if(selectedLeft != i)
                        {
                            // check cost + cooldown match
                            if(leftUnits[selectedLeft].cost == leftUnits[i].cost && leftUnits[selectedLeft].cooldown == leftUnits[i].cooldown)
                            {
                                // This branch and the else give the same result when both counts
                                // are 0 (0 + 0 + 1). In both, intCount stays one less than the
                                // number of cards in the stack. Example: a target of 1 (two cards)
                                // taking a source of 2 (three cards) becomes 1 + 2 + 1 = 4 (five
                                // cards).
                                if(leftUnits[i].intCount == 0 && leftUnits[selectedLeft].intCount == 0)
                                {
                                    leftUnits[i].intCount++;
                                } else
                                {
                                    leftUnits[i].intCount += leftUnits[selectedLeft].intCount + 1;
                                }
                                // clear source card
                                resetUnit(selectedLeft, -1);
                                // redirect units that pointed at the source
                                for(int k = 0; k < unitCount; k++)
                                {
                                    // Cards already merged into the source are repointed at the
                                    // new target. The capture resets further down only look for
                                    // ammo2 equal to the captured index, so without this, cards
                                    // stacked earlier would not be reset when the merged stack is
                                    // captured.
                                    if(leftUnits[k].dead && leftUnits[k].ammo2 == selectedLeft)
                                    {
                                        leftUnits[k].ammo2 = i;
                                    }
                                }
                                // mark source as merged into i
                                leftUnits[selectedLeft].dead = true;
                                // These are set after resetUnit, so whatever resetUnit leaves in
                                // dead and ammo2 is overwritten. The source ends as a dead card
                                // pointing at stack i.
                                leftUnits[selectedLeft].ammo2 = i;
                                moveCursor2(1);
                            } else
                            {
                                // cross merge (only for the 7/3 and 3/5 cost/cooldown pairs)
                                switch(leftUnits[i].cost)
                                {
                                // Cross merge. Under case 3, a 7/3 selected card merges into a 3/5
                                // card. Under case 7, a 3/5 selected card merges into a 7/3 card.
                                // Counts combine exactly as in the same-kind merge above.
                                case 3:
                                    if(leftUnits[selectedLeft].cost == 7 && leftUnits[selectedLeft].cooldown == 3 && leftUnits[i].cooldown == 5)
                                    {
                                        if(leftUnits[i].intCount == 0 && leftUnits[selectedLeft].intCount == 0)
                                        {
                                            leftUnits[i].intCount++;
                                        } else
                                        {
                                            leftUnits[i].intCount += leftUnits[selectedLeft].intCount + 1;
                                        }
                                        resetUnit(selectedLeft, -1);
                                        for(int k = 0; k < unitCount; k++)
                                        {
                                            if(leftUnits[k].dead && leftUnits[k].ammo2 == selectedLeft)
                                            {
                                                leftUnits[k].ammo2 = i;
                                            }
                                        }
                                        leftUnits[selectedLeft].dead = true;
                                        leftUnits[selectedLeft].ammo2 = i;
                                        moveCursor2(1);
                                    }
                                    break;
                                case 7:
                                    if(leftUnits[selectedLeft].cost == 3 && leftUnits[selectedLeft].cooldown == 5 && leftUnits[i].cooldown == 3)
                                    {
                                        if(leftUnits[i].intCount == 0 && leftUnits[selectedLeft].intCount == 0)
                                        {
                                            leftUnits[i].intCount++;
                                        } else
                                        {
                                            leftUnits[i].intCount += leftUnits[selectedLeft].intCount + 1;
                                        }
                                        resetUnit(selectedLeft, -1);
                                        for(int k = 0; k < unitCount; k++)
                                        {
                                            if(leftUnits[k].dead && leftUnits[k].ammo2 == selectedLeft)
                                            {
                                                leftUnits[k].ammo2 = i;
                                            }
                                        }
                                        leftUnits[selectedLeft].dead = true;
                                        leftUnits[selectedLeft].ammo2 = i;
                                        moveCursor2(1);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // check right-hand units against the selected left unit
                    if(rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20)
                    {
                        // check cost + cooldown match with right hand unit
                        if(leftUnits[selectedLeft].cost == rightUnits[i].cost && leftUnits[selectedLeft].cooldown == rightUnits[i].cooldown)
                        {
                            // freeSlots grows by the number of cards in the captured stack,
                            // intCount + 1: a lone card adds 1, and a stack with intCount 3 adds
                            // 4. The count is read before resetUnit runs, so it is the value the
                            // card had when captured. freeSlots is a byte, so the compound add
                            // wraps silently past 127.
                            freeSlots += rightUnits[i].intCount + 1;
                            // reset it, with state 2 when difficulty is 3
                            if(difficulty == 3)
                            {
                                // At difficulty 3, captured right units are reset with 2,
                                // otherwise with 1. The cards stacked under the captured one get
                                // the same code.
                                resetUnit(i, 2);
                            } else
                            {
                                resetUnit(i, 1);
                            }
                            // also reset units pointing at it
                            for(int k = 0; k < unitCount; k++)
                            {
                                // Unlike the merge redirect, this does not check dead. Any right
                                // unit whose ammo2 equals i is reset along with the captured card.
                                if(rightUnits[k].ammo2 == i)
                                {
                                    if(difficulty == 3)
                                    {
                                        resetUnit(k, 2);
                                    } else
                                    {
                                        resetUnit(k, 1);
                                    }
                                }
                            }
                            // hint state management
                            if(phase != 3 && phase != 4)
                            {
                                // actionCount is clamped to 1 only when it is already non-zero, so
                                // a zero count stays zero. keyState is cleared only on this
                                // exact-match capture path, not on the cross-pair captures.
                                if(actionCount != 0)
                                {
                                    actionCount = 1;
                                    keyState = 0;
                                }
                                hintState = 1;
                            } else
                            {
                                hintState = 0;
                            }
                            // achievement tracking
                            achievementFlags[2]++;
                            // achievementFlags[2] is bumped on every left-hand capture and wraps
                            // past 127 as a byte. Entries 0 and 5 are set once a capture happens
                            // in phase 0 or phase 5.
                            switch(phase)
                            {
                            case 0:
                                achievementFlags[0] = 1;
                                break;
                            case 5:
                                achievementFlags[5] = 1;
                                break;
                            default:
                                break;
                            }
                            countersA[1]++;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            moveMadeA = 1;
                            if(autoMode == 1 && bonusTimer > 0)
                            {

                            }

                            // Exact-match capture returns at once. At most one right unit is
                            // captured this way per move, units after index i are not scanned, and
                            // the bonusLevel pass below does not run for this move. The cross-pair
                            // captures further down do not return, so one move can capture several
                            // right units that way.
                            return;
                        }
                        // cross pairs 3/5 and 7/3 with right hand
                        if(leftUnits[selectedLeft].cost == 3 && leftUnits[selectedLeft].cooldown == 5)
                        {
                            // A 3/5 selected card can capture only a 7/3 right card; the else-if
                            // below handles the reverse pair. If the right card is anything else,
                            // this unit is left alone and the loop goes on.
                            if(rightUnits[i].cost == 7 && rightUnits[i].cooldown == 3)
                            {
                                freeSlots += rightUnits[i].intCount + 1;
                                if(difficulty == 3)
                                {
                                    resetUnit(i, 2);
                                } else
                                {
                                    resetUnit(i, 1);
                                }
                                for(int k = 0; k < unitCount; k++)
                                {
                                    if(rightUnits[k].ammo2 == i)
                                    {
                                        if(difficulty == 3)
                                        {
                                            resetUnit(k, 2);
                                        } else
                                        {
                                            resetUnit(k, 1);
                                        }
                                    }
                                }
                                // hint state management
                                if(phase != 3 && phase != 4)
                                {
                                    if(actionCount != 0)
                                    {
                                        actionCount = 1;
                                    }
                                    hintState = 1;
                                } else
                                {
                                    hintState = 0;
                                }
                                // moveCursor2(1) is called on cross-pair captures but not on the
                                // exact-match capture above.
                                moveCursor2(1);
                                countersA[1]++;
                                moveMadeA = 1;
                                flashA = true;
                                flashB = true;
                                blockedFrame = 1;
                                flagFrame = 1;
                                if(autoMode == 1 && bonusTimer > 0)
                                {

                                }
                                // achievement tracking
                                achievementFlags[2]++;
                                switch(phase)
                                {
                                case 0:
                                    achievementFlags[0] = 1;
                                    break;
                                case 5:
                                    achievementFlags[5] = 1;
                                    break;
                                default:
                                    break;
                                }
                            }
                        } else if(leftUnits[selectedLeft].cost == 7 && leftUnits[selectedLeft].cooldown == 3
                                && rightUnits[i].cost == 3 && rightUnits[i].cooldown == 5)
                        {
                            freeSlots += rightUnits[i].intCount + 1;
                            if(difficulty == 3)
                            {
                                resetUnit(i, 2);
                            } else
                            {
                                resetUnit(i, 1);
                            }
                            for(int k = 0; k < unitCount; k++)
                            {
                                if(rightUnits[k].ammo2 == i)
                                {
                                    if(difficulty == 3)
                                    {
                                        resetUnit(k, 2);
                                    } else
                                    {
                                        resetUnit(k, 1);
                                    }
                                }
                            }
                            // hint state management
                            if(phase != 3 && phase != 4)
                            {
                                if(actionCount != 0)
                                {
                                    actionCount = 1;
                                }
                                hintState = 1;
                            } else
                            {
                                hintState = 0;
                            }
                            moveCursor2(1);
                            countersA[1]++;
                            moveMadeA = 1;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            if(autoMode == 1 && bonusTimer > 0)
                            {

                            }
                            // achievement tracking
                            achievementFlags[2]++;
                            switch(phase)
                            {
                            case 0:
                                achievementFlags[0] = 1;
                                break;
                            case 5:
                                achievementFlags[5] = 1;
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
                // The first unit by index with count 2 or 3 decides. Counts {0, 3, 2} give 2, and
                // {2, 3} give 1. With no such unit the result is 0. With unitCount 0, bonusLevel
                // keeps its previous value.
                for(int i = 0; i < unitCount; i++)
                {
                    if(leftUnits[i].intCount == 2)
                    {
                        bonusLevel = 1;
                        break;
                    }
                    if(leftUnits[i].intCount == 3)
                    {
                        bonusLevel = 2;
                        break;
                    }
                    bonusLevel = 0;
                }
                break;
            }

            // Mirror of action -1 for the right hand, with two differences. Captures do not
            // return, so every matching left unit is captured in one move. A merge does not move
            // the cursor.
            case 1:
            {
                // merge the selected right unit into matching right units, then capture matching left units
                for(int i = 0; i < unitCount; i++)
                {
                    // skip units in state 9 or 20, and the card being moved
                    if(rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20)
                    {
                        if(selectedRight != i)
                        {
                            // Case 1: same cost + same cooldown → stack (increment intCount)
                            if(rightUnits[selectedRight].cost == rightUnits[i].cost
                                    && rightUnits[selectedRight].cooldown == rightUnits[i].cooldown)
                            {
                                // both empty → simple increment
                                if(rightUnits[i].intCount == 0 && rightUnits[selectedRight].intCount == 0)
                                {
                                    rightUnits[i].intCount++;
                                } else
                                {
                                    // add moving unit's stored value + 1
                                    rightUnits[i].intCount += rightUnits[selectedRight].intCount + 1;
                                }
                                // clear the moved card
                                resetUnit(selectedRight, 1);
                                // reassign any units that were pointing at the moved card
                                for(int k = 0; k < unitCount; k++)
                                {
                                    // Same repointing as for the left hand. It must run before the
                                    // source's own ammo2 is changed below.
                                    if(rightUnits[k].dead && rightUnits[k].ammo2 == selectedRight)
                                    {
                                        rightUnits[k].ammo2 = i;
                                    }
                                }
                                // mark moved card as dead, point to target
                                rightUnits[selectedRight].dead = true;
                                rightUnits[selectedRight].ammo2 = i;
                            // Case 2: target 7/cd3, moved card 3/cd5
                            } else if(rightUnits[i].cost == 7 && rightUnits[i].cooldown == 3)
                            {
                                if(rightUnits[selectedRight].cost == 3 && rightUnits[selectedRight].cooldown == 5)
                                {
                                    if(rightUnits[i].intCount == 0 && rightUnits[selectedRight].intCount == 0)
                                    {
                                        rightUnits[i].intCount++;
                                    } else
                                    {
                                        rightUnits[i].intCount += rightUnits[selectedRight].intCount + 1;
                                    }
                                    resetUnit(selectedRight, 1);
                                    // reassign units pointing at the removed card
                                    for(int k = 0; k < unitCount; k++)
                                    {
                                        if(rightUnits[k].dead && rightUnits[k].ammo2 == selectedRight)
                                        {
                                            rightUnits[k].ammo2 = i;
                                        }
                                    }
                                    rightUnits[selectedRight].dead = true;
                                    rightUnits[selectedRight].ammo2 = i;
                                }
                            // Case 3: target 3/cd5, moved card 7/cd3
                            } else if(rightUnits[i].cost == 3 && rightUnits[i].cooldown == 5
                                    && rightUnits[selectedRight].cost == 7 && rightUnits[selectedRight].cooldown == 3)
                            {
                                if(rightUnits[i].intCount == 0 && rightUnits[selectedRight].intCount == 0)
                                {
                                    rightUnits[i].intCount++;
                                } else
                                {
                                    rightUnits[i].intCount += rightUnits[selectedRight].intCount + 1;
                                }
                                resetUnit(selectedRight, 1);
                                // reassign units pointing at the removed card
                                for(int k = 0; k < unitCount; k++)
                                {
                                    if(rightUnits[k].dead && rightUnits[k].ammo2 == selectedRight)
                                    {
                                        rightUnits[k].ammo2 = i;
                                    }
                                }
                                rightUnits[selectedRight].dead = true;
                                rightUnits[selectedRight].ammo2 = i;
                            }
                        }
                    }
                    // check if the moved right-hand card can capture a left-hand unit
                    if(leftUnits[i].intCount != 9 && leftUnits[i].intCount != 20)
                    {
                        // Case 1: same cost + same cooldown
                        if(rightUnits[selectedRight].cost == leftUnits[i].cost
                                && rightUnits[selectedRight].cooldown == leftUnits[i].cooldown)
                        {
                            // add the captured unit's count + 1 and clear it
                            defaultState += leftUnits[i].intCount + 1;
                            // defaultState has already gained the captured stack's card count,
                            // intCount + 1. It is read before resetUnit runs. Like freeSlots, it
                            // is a byte and wraps past 127.
                            resetUnit(i, -1);
                            // also reset units pointing at it
                            for(int k = 0; k < unitCount; k++)
                            {
                                // Left units are always reset with -1, whether captured or stacked
                                // under the captured card and at every difficulty.
                                if(leftUnits[k].ammo2 == i)
                                {
                                    resetUnit(k, -1);
                                }
                            }
                            // hint state: none in phases 3 and 4
                            if(phase != 3 && phase != 4)
                            {
                                if(actionCount != 0)
                                {
                                    actionCount = 1;
                                }
                                hintState = 2;
                            } else {
                                hintState = 0;
                            }
                            moveCursor2(1);
                            countersB[1]++;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            moveCount = 1;
                            if(autoMode == 1 && bonusTimer > 0)
                            {

                            }
                        // Case 2: moved card 3/cd5, target 7/cd3
                        } else if(rightUnits[selectedRight].cost == 3 && rightUnits[selectedRight].cooldown == 5)
                        {
                            if(leftUnits[i].cost == 7 && leftUnits[i].cooldown == 3)
                            {
                                defaultState += leftUnits[i].intCount + 1;
                                resetUnit(i, -1);
                                for(int k = 0; k < unitCount; k++)
                                {
                                    if(leftUnits[k].ammo2 == i)
                                    {
                                        resetUnit(k, -1);
                                    }
                                }
                                // hint state management
                                if(phase != 3 && phase != 4)
                                {
                                    if(actionCount != 0)
                                    {
                                        actionCount = 1;
                                    }
                                    hintState = 2;
                                } else {
                                    hintState = 0;
                                }
                                moveCursor2(1);
                                if(autoMode == 1 && bonusTimer > 0)
                                {

                                }
                                moveCount = 1;
                                countersB[1]++;
                                flashA = true;
                                flashB = true;
                                blockedFrame = 1;
                                flagFrame = 1;
                            }
                        // Case 3: moved card 7/cd3, target 3/cd5
                        } else if(rightUnits[selectedRight].cost == 7 && rightUnits[selectedRight].cooldown == 3
                                && leftUnits[i].cost == 3 && leftUnits[i].cooldown == 5)
                        {
                            defaultState += leftUnits[i].intCount + 1;
                            resetUnit(i, -1);
                            for(int k = 0; k < unitCount; k++)
                            {
                                if(leftUnits[k].ammo2 == i)
                                {
                                    resetUnit(k, -1);
                                }
                            }
                            // hint state management
                            if(phase != 3 && phase != 4)
                            {
                                if(actionCount != 0)
                                {
                                    actionCount = 1;
                                }
                                hintState = 2;
                            } else
                            {
                                hintState = 0;
                            }
                            moveCursor2(1);
                            moveCount = 1;
                            countersB[1]++;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            if(autoMode == 1 && bonusTimer > 0)
                            {

                            }
                        }
                    }
                }
                // Same first-index rule as bonusLevel, applied to the right hand.
                for(int i = 0; i < unitCount; i++)
                {
                    if(rightUnits[i].intCount == 2)
                    {
                        comboTotal = 1;
                        break;
                    }
                    if(rightUnits[i].intCount == 3)
                    {
                        comboTotal = 2;
                        break;
                    }
                    comboTotal = 0;
                }
                break;
            }

            // Action 2 differs from action 1 in three ways: the merged card is reset with 2 rather
            // than 1, cards previously merged into it are not repointed, and each merge moves the
            // cursor. Captures of left units behave the same as in action 1.
            case 2:
            {
                // Right-hand matching loop
                for(int i = 0; i < unitCount; i++)
                {
                    if(rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20)
                    {
                        if(selectedRight != i)
                        {
                            // Case 1: same cost + same cooldown -> merge
                            if(rightUnits[selectedRight].cost == rightUnits[i].cost
                                    && rightUnits[selectedRight].cooldown == rightUnits[i].cooldown)
                            {
                                if(rightUnits[i].intCount == 0 && rightUnits[selectedRight].intCount == 0)
                                {
                                    rightUnits[i].intCount++;
                                } else
                                {
                                    rightUnits[i].intCount += rightUnits[selectedRight].intCount + 1;
                                }
                                // mark the moved card merged into i
                                resetUnit(selectedRight, 2);
                                // dead and ammo2 are set after resetUnit, so its effect on these
                                // two fields is overwritten.
                                rightUnits[selectedRight].dead = true;
                                rightUnits[selectedRight].ammo2 = i;
                                moveCursor2(1);
                            // Case 2: target 7/cd3, moved card 3/cd5
                            } else if(rightUnits[i].cost == 7 && rightUnits[i].cooldown == 3)
                            {
                                if(rightUnits[selectedRight].cost == 3 && rightUnits[selectedRight].cooldown == 5)
                                {
                                    if(rightUnits[i].intCount == 0 && rightUnits[selectedRight].intCount == 0)
                                    {
                                        rightUnits[i].intCount++;
                                    } else
                                    {
                                        rightUnits[i].intCount += rightUnits[selectedRight].intCount + 1;
                                    }
                                    // mark the moved card dead and keep a result reference
                                    resetUnit(selectedRight, 2);
                                    rightUnits[selectedRight].dead = true;
                                    rightUnits[selectedRight].ammo2 = i;
                                    moveCursor2(1);
                                }
                            } else if(rightUnits[i].cost == 3 && rightUnits[i].cooldown == 5
                                    && rightUnits[selectedRight].cost == 7 && rightUnits[selectedRight].cooldown == 3)
                            {
                                if(rightUnits[i].intCount == 0 && rightUnits[selectedRight].intCount == 0)
                                {
                                    rightUnits[i].intCount++;
                                } else
                                {
                                    rightUnits[i].intCount += rightUnits[selectedRight].intCount + 1;
                                }
                                resetUnit(selectedRight, 2);
                                rightUnits[selectedRight].dead = true;
                                rightUnits[selectedRight].ammo2 = i;
                                moveCursor2(1);
                            }
                        }
                    }
                    // Check interaction between right-hand card and left-hand card
                    if(leftUnits[i].intCount != 9 && leftUnits[i].intCount != 20)
                    {
                        // Case 1: same cost + same cooldown -> capture left-hand unit
                        if(rightUnits[selectedRight].cost == leftUnits[i].cost
                                && rightUnits[selectedRight].cooldown == leftUnits[i].cooldown)
                        {
                            defaultState += leftUnits[i].intCount + 1;
                            resetUnit(i, -1);
                            // units pointing at the removed card are reset too
                            for(int k = 0; k < unitCount; k++)
                            {
                                if(leftUnits[k].ammo2 == i)
                                {
                                    resetUnit(k, -1);
                                }
                            }
                            if(phase != 3 && phase != 4)
                            {
                                if(actionCount != 0)
                                {
                                    actionCount = 1;
                                }
                                hintState = 2;
                            } else
                            {
                                hintState = 0;
                            }
                            moveCursor2(1);
                            moveCount = 1;
                            countersB[1]++;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            if(autoMode == 1 && bonusTimer > 0)
                            {

                            }
                        // Case 2: moved card 3/cd5, target 7/cd3
                        } else if(rightUnits[selectedRight].cost == 3 && rightUnits[selectedRight].cooldown == 5)
                        {
                            if(leftUnits[i].cost == 7 && leftUnits[i].cooldown == 3)
                            {
                                defaultState += leftUnits[i].intCount + 1;
                                resetUnit(i, -1);
                                for(int k = 0; k < unitCount; k++)
                                {
                                    if(leftUnits[k].ammo2 == i)
                                    {
                                        resetUnit(k, -1);
                                    }
                                }
                                // hint state management
                                if(phase != 3 && phase != 4)
                                {
                                    if(actionCount != 0)
                                    {
                                        actionCount = 1;
                                    }
                                    hintState = 2;
                                } else
                                {
                                    hintState = 0;
                                }
                                moveCursor2(1);
                                if(autoMode == 1 && bonusTimer > 0)
                                {

                                }
                                moveCount = 1;
                                countersB[1]++;
                                flashA = true;
                                flashB = true;
                                blockedFrame = 1;
                                flagFrame = 1;
                            }
                        // Case 3: moved card 7/cd3, target 3/cd5
                        } else if(rightUnits[selectedRight].cost == 7 && rightUnits[selectedRight].cooldown == 3
                                && leftUnits[i].cost == 3 && leftUnits[i].cooldown == 5)
                        {
                            defaultState += leftUnits[i].intCount + 1;
                            resetUnit(i, -1);
                            for(int k = 0; k < unitCount; k++)
                            {
                                if(leftUnits[k].ammo2 == i)
                                {
                                    resetUnit(k, -1);
                                }
                            }
                            if(phase != 3 && phase != 4)
                            {
                                if(actionCount != 0)
                                {
                                    actionCount = 1;
                                }
                                hintState = 2;
                            } else
                            {
                                hintState = 0;
                            }
                            moveCursor2(1);
                            moveCount = 1;
                            countersB[1]++;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            if(autoMode == 1 && bonusTimer > 0)
                            {

                            }
                        }
                    }
                }
                // Re-evaluate right-hand combo counters after the full match pass
                for(int i = 0; i < unitCount; i++)
                {
                    if(rightUnits[i].intCount == 2)
                    {
                        comboTotal = 1;
                        break;
                    }
                    if(rightUnits[i].intCount == 3)
                    {
                        comboTotal = 2;
                        break;
                    }
                    comboTotal = 0;
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }

}
