import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Key handling reads and rewrites these fields. One field can mean different things under
 * different keyState values: confirmChoice is a 0/1 toggle in most states, but counts presses
 * under keyState 4 with nextScene 3.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants {

    // Timer tick: stops the timer and, once timed out, switches to the failure phase.
    public static class TickTask extends TimerTask {
        private final GameCanvas owner;

        public TickTask(GameCanvas game) {
            this.owner = game;
        }

        public void run() {
            // cancelTimer is called on every tick, before the timedOut check and whether or not it
            // is set.
            owner.cancelTimer();
            if (owner.timedOut) {
                // phase2 is set before handleNetFail is called, so that call already sees phase 5.
                // This runs on the Timer's own thread, not the thread that delivers key events.
                owner.phase2 = 5;
                owner.handleNetFail();
            }
        }
    }

    // Dispatches a key press according to the current key state.
    public void handleKeyCode(int i) {
        // Trace output of the state fields the branches below test; it has no effect on the game.
        System.out.println(new StringBuffer().append("keyState====").append(keyState).toString());
        System.out.println(new StringBuffer().append("tempState====").append(state2).toString());
        System.out.println(new StringBuffer().append("tempState3====").append(bonusC).toString());
        System.out.println(new StringBuffer().append("gameType====").append(difficulty).toString());
        System.out.println(new StringBuffer().append("gameState====").append(stage).toString());
        // Negative codes share a branch with numeric keys. 50, 56, 52, 54 and 53 are
        // Canvas.KEY_NUM2, KEY_NUM8, KEY_NUM4, KEY_NUM6 and KEY_NUM5, 42 is KEY_STAR and 35 is
        // KEY_POUND. Codes not listed are ignored.
        switch (i) {
            case -1:
            case 50:
                switch (keyState) {
                    case 6:
                        // Wraps in keyState 6 over 0 to 1 and in keyState 7 over 0 to 4. The same
                        // field has a different range depending on the screen.
                        optionType--;
                        if (optionType < 0)
                            optionType = 1;
                        break;

                    case 2:
                        // inGameMenuItem wraps over 0 to 3 and menuIndex2 over 0 to 2, with the
                        // same bounds on the down key.
                        inGameMenuItem--;
                        if (inGameMenuItem < 0)
                            inGameMenuItem = 3;
                        break;

                    case 5:
                        menuIndex2--;
                        if (menuIndex2 < 0)
                            menuIndex2 = 2;
                        break;

                    case 7:
                        optionType--;
                        if (optionType < 0)
                            optionType = 4;
                        break;

                    case 3:
                        // Cursor keys act only when autoMode is 1. busyState 0 moves the cursor,
                        // and a busy state instead affects subSelect or controlFlag.
                        if (autoMode == 1)
                            if (busyState == 0) {
                                // With bonusC 2, the up and down keys do not move the cursor in
                                // keyState 3.
                                if (bonusC != 2)
                                    moveCursor(0, -1);
                            } else {
                                switch (transitionStep) {
                                    case 1:
                                        subSelect = 0;
                                        break;

                                    case 3:
                                    case 8:
                                        controlFlag = 1;
                                        break;
                                }
                            }
                        break;

                    case 4:
                        if (autoMode == 1)
                            if (busyState == 0) {
                                moveCursor2(0, -1);
                            } else {
                                switch (transitionStep) {
                                    case 1:
                                        subSelect = 0;
                                        break;

                                    case 3:
                                    case 8:
                                        controlFlag = 1;
                                        break;
                                }
                            }
                        break;
                }
                break;

            case -2:
            case 56:
                switch (keyState) {
                    case 6:
                        optionType++;
                        if (optionType > 1)
                            optionType = 0;
                        break;

                    case 2:
                        inGameMenuItem++;
                        if (inGameMenuItem > 3)
                            inGameMenuItem = 0;
                        break;

                    case 5:
                        menuIndex2++;
                        if (menuIndex2 > 2)
                            menuIndex2 = 0;
                        break;

                    case 7:
                        optionType++;
                        if (optionType > 4)
                            optionType = 0;
                        break;

                    case 3:
                        if (autoMode == 1)
                            if (busyState == 0) {
                                if (bonusC != 2)
                                    moveCursor(0, 1);
                            } else {
                                switch (transitionStep) {
                                    case 1:
                                        subSelect = 0;
                                        break;

                                    case 3:
                                    case 8:
                                        controlFlag = 2;
                                        break;
                                }
                            }
                        break;

                    case 4:
                        if (autoMode == 1)
                            if (busyState == 0) {
                                moveCursor2(0, 1);
                            } else {
                                switch (transitionStep) {
                                    case 1:
                                        subSelect = 0;
                                        break;

                                    case 3:
                                    case 8:
                                        controlFlag = 2;
                                        break;
                                }
                            }
                        break;
                }
                break;

            case -3:
            case 52:
                switch (keyState) {
                    case 0:
                        busy3 = true;
                        moveSelection(-1);
                        break;

                    case 1:
                        // Stepping left stops at 0 without wrapping, unlike the yes/no toggles.
                        chosenIndex--;
                        if (chosenIndex < 0)
                            chosenIndex = 0;
                        break;

                    case 101:
                        confirmChoice--;
                        if (confirmChoice < 0)
                            confirmChoice = 1;
                        break;

                    case 5:
                        switch (menuIndex2) {
                            case 0:
                                // Left treats any positive bonusTimer as on and turns it off,
                                // while the right key turns off only the value 3. Every change is
                                // saved through saveOptions.
                                if (bonusTimer > 0) {
                                    System.out.println(new StringBuffer().append("vol==11111").append(bonusTimer).toString());
                                    bonusTimer = 0;
                                    stopSound();
                                } else if (bonusTimer == 0) {
                                    bonusTimer = 3;
                                    playSound(0, true);
                                }
                                saveOptions();
                                break;

                            // soundLevel and barFillB stay within 1 to 5 on both keys.
                            case 1:
                                soundLevel--;
                                if (soundLevel < 1)
                                    soundLevel = 1;
                                saveOptions();
                                break;

                            case 2:
                                barFillB--;
                                if (barFillB < 1)
                                    barFillB = 1;
                                saveOptions();
                                break;
                        }
                        break;

                    case 8:
                        confirmChoice--;
                        if (confirmChoice < 0)
                            confirmChoice = 1;
                        break;

                    case 3:
                        System.out.println(new StringBuffer().append("tempState3==").append(bonusC).toString());
                        System.out.println(new StringBuffer().append("tempFrame5==").append(frameStage).toString());
                        System.out.println(new StringBuffer().append("gameType==").append(difficulty).toString());
                        // During transition steps 3 and 8, controlFlag records the direction
                        // regardless of difficulty: 1 from -1/KEY_NUM2, 2 from -2/KEY_NUM8, 3 from
                        // -4/KEY_NUM6, 4 from -3/KEY_NUM4.
                        if (busyState != 0 && (transitionStep == 3 || transitionStep == 8))
                            controlFlag = 4;
                        if (difficulty == 2) {
                            if (frameStage == 0) {
                                switch (bonusC) {
                                    case 0:
                                    case 4:
                                    case 5:
                                        if (busyState == 0)
                                            moveCursor(-1, 0);
                                        break;

                                    case 1:
                                        // In cursorMode 0 the key toggles blinkOffset between 0
                                        // and 1 and breaks out early. cursorMode 1 instead resets
                                        // blinkOffset and moves the cursor.
                                        if (cursorMode == 0) {
                                            blinkOffset--;
                                            if (blinkOffset < 0)
                                                blinkOffset = 1;
                                            break;
                                        }
                                        if (cursorMode == 1) {
                                            blinkOffset = 0;
                                            moveCursor(-1, 0);
                                        }
                                        break;

                                    case 2:
                                        confirmChoice--;
                                        if (confirmChoice < 0)
                                            confirmChoice = 1;
                                        break;

                                    case 100:
                                        if (cursorMode == 0) {
                                            blinkOffset--;
                                            if (blinkOffset < 0)
                                                blinkOffset = 1;
                                        }
                                        break;
                                }
                            } else if (frameStage == 8) {
                                if (bonusC == 2) {
                                    confirmChoice--;
                                    if (confirmChoice < 0)
                                        confirmChoice = 1;
                                }
                            } else {
                                menuCursor--;
                                if (menuCursor < 0)
                                    menuCursor = 1;
                            }
                            // This runs after the frameStage branch and independently of it, so a
                            // left press can move both a cursor and subSelect.
                            if (transitionStep == 4 || transitionStep == 9) {
                                subSelect--;
                                if (subSelect < 0)
                                    subSelect = 1;
                            }
                        } else if (difficulty == 3)
                            if (busyState == 0)
                                switch (bonusC) {
                                    // Any bonusC other than 2 and 100 moves the cursor, including
                                    // values the difficulty 2 branch ignores.
                                    default:
                                        moveCursor(-1, 0);
                                        break;

                                    // Left steps confirmChoice up here, not down. With only 0 and
                                    // 1, both directions give the same toggle.
                                    case 2:
                                        confirmChoice++;
                                        if (confirmChoice > 1)
                                            confirmChoice = 0;
                                        break;

                                    case 100:
                                        if (cursorMode == 0) {
                                            blinkOffset--;
                                            if (blinkOffset < 0)
                                                blinkOffset = 1;
                                            break;
                                        }
                                        if (cursorMode == 1) {
                                            blinkOffset = 0;
                                            moveCursor(-1, 0);
                                        }
                                        break;
                                }
                        // Leaving this case without a break is deliberate. With autoMode 1 and
                        // bonusTimer 0, the key-4 handling below also runs, so moveCursor2 or the
                        // transition handling applies on top of the difficulty-specific step
                        // above.
                        if (autoMode == 1 && bonusTimer > 0)
                            break;
                        // falls through

                    case 4:
                        if (autoMode == 1)
                            if (busyState == 0) {
                                moveCursor2(-1, 0);
                            } else if (transitionStep == 4 || transitionStep == 9) {
                                subSelect--;
                                if (subSelect < 0)
                                    subSelect = 1;
                            } else if (transitionStep == 3 || transitionStep == 8) {
                                controlFlag = 4;
                            }
                        break;
                }
                break;

            case -4:
            case 54:
                switch (keyState) {
                    case 0:
                        busy3 = true;
                        moveSelection(1);
                        break;

                    case 1:

                        // maxIndex is the number of nonzero slotFlags minus one, i.e. the last
                        // index the right key may reach. For flags {1, 0, 1} it is 1. The loop
                        // bound 3 matches the size of slotFlags and candidateTypes.
                        byte maxIndex = -1;
                        for (int j = 0; j < 3; j++)
                            if (slotFlags[j] != 0)
                                maxIndex++;

                        chosenIndex++;
                        switch (side) {
                            case -1:
                                // For any intCount other than 9, the index is only clamped to
                                // maxIndex. A dead unit with intCount 9 gets no clamp at all.
                                if (leftUnits[selectedLeft].intCount != 9) {
                                    if (chosenIndex > maxIndex)
                                        chosenIndex = maxIndex;
                                    break;
                                }
                                if (leftUnits[selectedLeft].intCount == 9 && !leftUnits[selectedLeft].dead) {
                                    if (chosenIndex > maxIndex)
                                        chosenIndex = maxIndex;
                                    // For a unit with intCount 9 that is not dead, a type-5
                                    // candidate cannot be reached by stepping right. The index
                                    // backs off to maxIndex - 1, or to 0 when only one slot
                                    // exists.
                                    if (candidateTypes[chosenIndex] == 5)
                                        if (maxIndex == 0)
                                            chosenIndex = 0;
                                        else
                                            chosenIndex = (byte) (maxIndex - 1);
                                }
                                break;

                            case 2:
                                if (rightUnits[selectedRight].intCount != 9) {
                                    if (chosenIndex > maxIndex)
                                        chosenIndex = maxIndex;
                                    break;
                                }
                                if (rightUnits[selectedRight].intCount == 9 && !rightUnits[selectedRight].dead) {
                                    if (chosenIndex > maxIndex)
                                        chosenIndex = maxIndex;
                                    if (candidateTypes[chosenIndex] == 5)
                                        if (maxIndex == 0)
                                            chosenIndex = 0;
                                        else
                                            chosenIndex = (byte) (maxIndex - 1);
                                }
                                break;
                        }
                        break;

                    case 101:
                        confirmChoice++;
                        if (confirmChoice > 1)
                            confirmChoice = 0;
                        break;

                    case 5:
                        switch (menuIndex2) {
                            case 0:
                                // Only exactly 3 is turned off here. A positive value other than 3
                                // is left as it is, but saveOptions still runs.
                                if (bonusTimer == 3) {
                                    bonusTimer = 0;
                                    stopSound();
                                } else if (bonusTimer == 0) {
                                    bonusTimer = 3;
                                    playSound(0, true);
                                }
                                saveOptions();
                                break;

                            case 1:
                                soundLevel++;
                                if (soundLevel > 5)
                                    soundLevel = 5;
                                saveOptions();
                                break;

                            case 2:
                                barFillB++;
                                if (barFillB > 5)
                                    barFillB = 5;
                                saveOptions();
                                break;
                        }
                        break;

                    case 8:
                        confirmChoice++;
                        if (confirmChoice > 1)
                            confirmChoice = 0;
                        break;

                    case 3:
                        if (busyState != 0 && (transitionStep == 3 || transitionStep == 8))
                            controlFlag = 3;
                        if (difficulty == 2) {
                            if (frameStage == 0) {
                                switch (bonusC) {
                                    case 0:
                                    case 4:
                                    case 5:
                                        if (busyState == 0)
                                            moveCursor(1, 0);
                                        break;

                                    case 1:
                                        if (cursorMode == 0) {
                                            blinkOffset++;
                                            if (blinkOffset > 1)
                                                blinkOffset = 0;
                                            break;
                                        }
                                        if (cursorMode == 1) {
                                            blinkOffset = 0;
                                            moveCursor(1, 0);
                                        }
                                        break;

                                    case 2:
                                        confirmChoice++;
                                        if (confirmChoice > 1)
                                            confirmChoice = 0;
                                        break;

                                    case 100:
                                        if (cursorMode == 0) {
                                            blinkOffset++;
                                            if (blinkOffset > 1)
                                                blinkOffset = 0;
                                        }
                                        break;
                                }
                            } else if (frameStage == 8) {
                                if (bonusC == 2) {
                                    confirmChoice++;
                                    if (confirmChoice > 1)
                                        confirmChoice = 0;
                                }
                            } else {
                                menuCursor++;
                                if (menuCursor > 1)
                                    menuCursor = 0;
                            }
                            if (transitionStep == 4 || transitionStep == 9) {
                                subSelect++;
                                if (subSelect > 1)
                                    subSelect = 0;
                            }
                        } else if (difficulty == 3)
                            if (busyState == 0)
                                switch (bonusC) {
                                    default:
                                        moveCursor(1, 0);
                                        break;

                                    case 2:
                                        confirmChoice++;
                                        if (confirmChoice > 1)
                                            confirmChoice = 0;
                                        break;

                                    case 100:
                                        if (cursorMode == 0) {
                                            blinkOffset++;
                                            if (blinkOffset > 1)
                                                blinkOffset = 0;
                                            break;
                                        }
                                        if (cursorMode == 1) {
                                            blinkOffset = 0;
                                            moveCursor(1, 0);
                                        }
                                        break;
                                }
                        // Same fall-through as the left key: unless autoMode is 1 and bonusTimer
                        // is positive, the keyState 4 handling below runs as well.
                        if (autoMode == 1 && bonusTimer > 0)
                            break;
                        // falls through

                    case 4:
                        if (autoMode == 1)
                            if (busyState == 0) {
                                moveCursor2(1, 0);
                            } else if (transitionStep == 4 || transitionStep == 9) {
                                subSelect++;
                                if (subSelect > 1)
                                    subSelect = 0;
                            } else if (transitionStep == 3 || transitionStep == 8) {
                                controlFlag = 3;
                            }
                        break;
                }
                break;

            case -6:
                // Once drawStage is 3, this key is ignored in every keyState.
                if (drawStage != 3)
                    switch (keyState) {
                        case 1:
                            chosenIndex = 0;
                            keyState = 0;
                            break;

                        case 2:
                            inGameMenuState = 2;
                            break;

                        case 0:
                            // backgroundFlag counts presses. The first opens the in-game menu
                            // (keyState 2), the second goes to keyState 4 for difficulty 1 or 3
                            // for difficulty 2, and later presses change nothing. Difficulty 3
                            // gets no keyState change on the second press.
                            backgroundFlag++;
                            switch (backgroundFlag) {
                                case 1:
                                    keyState = 2;
                                    inGameMenuState = 0;
                                    firstRun = 0;
                                    break;

                                case 2:
                                    inGameMenuState = 3;
                                    if (difficulty == 1)
                                        keyState = 4;
                                    else if (difficulty == 2)
                                        keyState = 3;
                                    break;
                            }
                            break;
                    }
                break;

            case -7:
                System.out.println(new StringBuffer().append("keyState = ").append(keyState).append("viewMiniMenu = ").append(backgroundFlag).toString());
                switch (keyState) {
                    case 5:
                    case 100:
                        innerMenuState = 2;
                        break;

                    case 1:
                        chosenIndex = 0;
                        keyState = 0;
                        break;

                    case 2:
                        // Only acts when the menu was opened by the first -6 press (backgroundFlag
                        // 1). firstRun is set to 1 here and to 0 on that -6 press.
                        if (backgroundFlag == 1) {
                            inGameMenuState = 3;
                            firstRun = 1;
                            if (difficulty == 1)
                                keyState = 4;
                            else if (difficulty == 2)
                                keyState = 3;
                        }
                        break;

                    // drawStage 3 also blocks the -6 key above. stopSound runs only on the first
                    // switch to 3, while repaint runs on every press.
                    case 0:
                        if (drawStage != 3) {
                            stopSound();
                            drawStage = 3;
                        }
                        repaint();
                        break;

                    case 101:
                        inGameMenuState = 1;
                        keyState = 2;
                        break;

                    case 3:
                        if (busyState == 0) {
                            switch (bonusC) {
                                case 0:
                                    // While cursorMode is 0, this only moves noticeFlag and
                                    // hintFlag from 1 to 3. It breaks out before the reset below,
                                    // which runs only for other cursor modes.
                                    if (cursorMode == 0) {
                                        if (noticeFlag == 1)
                                            noticeFlag = 3;
                                        if (hintFlag == 1)
                                            hintFlag = 3;
                                        break;
                                    }
                                    pendingAnim = 1;
                                    animCount = 2;
                                    cursorMode = 0;
                                    state2 = 0;
                                    subState2 = -1;
                                    dealCount2 = 0;
                                    break;

                                case 1:
                                case 3:
                                case 4:
                                case 5:
                                case 100:
                                    bonusC = 0;
                                    inputStep = 0;
                                    break;

                                case 2:
                                    cursorMode = 0;
                                    subState2 = -1;
                                    bonusC = 0;
                                    confirmChoice = 0;
                                    blinkDirection = 0;
                                    frameStage = 0;
                                    break;
                            }
                        } else if (busyState > 1) {
                            if (transitionStep > 0) {
                                transitionStep = 0;
                                transitionCount = 0;
                                subSelect = 0;
                                bodyFrame = 0;
                                moveTimer = 0;
                            } else {
                                busyState = 3;
                            }
                        }
                        break;

                    case 7:
                        subState2 = 1;
                        bonusC = 0;
                        dealCount2 = 3;
                        animCounter = 0;
                        break;

                    case 4:
                        if (busyState == 0) {
                            if (nextScene == 2)
                                state2 = 3;
                        } else if (busyState > 1) {
                            if (transitionStep > 0) {
                                transitionStep = 0;
                                transitionCount = 0;
                                subSelect = 0;
                                bodyFrame = 0;
                                moveTimer = 0;
                            } else {
                                busyState = 3;
                            }
                        }
                        break;
                }
                break;

            case -5:
            case 53:
                confirmed = false;
                switch (keyState) {
                    case 2:
                        inGameMenuState = 2;
                        confirmYes = false;
                        break;

                    case 3:
                        if (backgroundFlag == 0 && busyState == 0) {
                            showCellInfo();
                            switch (bonusC) {
                                case 1:
                                    // blinkOffset 1 leaves the sub-mode. blinkOffset 0 moves
                                    // bonusC to 3 only after inputStep has reached 1.
                                    if (blinkOffset == 1) {
                                        bonusC = 0;
                                        cursorMode = 0;
                                        blinkOffset = 0;
                                        inputStep = 0;
                                        break;
                                    }
                                    if (blinkOffset == 0)
                                        if (inputStep == 1)
                                            bonusC = 3;
                                    break;

                                case 2:
                                    blinkDirection++;
                                    break;

                                case 6:
                                    frameStage++;
                                    break;

                                // blinkOffset 1 leaves with inputStep cleared. Otherwise
                                // cursorMode 1 is set, so later left and right presses move the
                                // cursor instead of toggling blinkOffset.
                                case 100:
                                    if (blinkOffset == 1) {
                                        bonusC = 0;
                                        inputStep = 0;
                                        break;
                                    }
                                    bonusC = 0;
                                    cursorMode = 1;
                                    break;
                            }
                        } else if (transitionStep > 0)
                            transitionStep++;
                        break;

                    case 6:
                        switch (optionType) {
                            case 1:
                                state2 = 3;
                                break;

                            case 0:
                                state2 = 2;
                                break;
                        }
                        break;

                    case 7:
                        switch (subState2) {
                            // subState2 7 does not loop back: passing 63 sets state2 to 2
                            // directly.
                            case 7:
                                dealCount2++;
                                animCounter = 0;
                                if (dealCount2 > 63)
                                    state2 = 2;
                                break;

                            case 0:
                                if (subState2 == 0) {
                                    dealCount2++;
                                    animCounter = 0;
                                    if (dealCount2 > 3)
                                        dealCount2 = 3;
                                } else {
                                    bonusC = 1;
                                }
                                break;

                            case 1:
                                bonusC = 1;
                                blinkOffset = 0;
                                blinkDirection = 0;
                                break;

                            // Each subState2 from 2 to 6 steps dealCount2 up to its own bound (14,
                            // 32, 37, 42, 62). Passing the bound returns to subState2 1, with
                            // dealCount2 reset to 3 and bonusC to 0.
                            case 2:
                                dealCount2++;
                                animCounter = 0;
                                if (dealCount2 > 14) {
                                    subState2 = 1;
                                    bonusC = 0;
                                    dealCount2 = 3;
                                    animCounter = 0;
                                }
                                break;

                            case 3:
                                dealCount2++;
                                animCounter = 0;
                                if (dealCount2 > 32) {
                                    subState2 = 1;
                                    bonusC = 0;
                                    dealCount2 = 3;
                                    animCounter = 0;
                                }
                                break;

                            case 4:
                                dealCount2++;
                                animCounter = 0;
                                if (dealCount2 > 37) {
                                    subState2 = 1;
                                    bonusC = 0;
                                    dealCount2 = 3;
                                    animCounter = 0;
                                }
                                break;

                            case 5:
                                dealCount2++;
                                animCounter = 0;
                                if (dealCount2 > 42) {
                                    subState2 = 1;
                                    bonusC = 0;
                                    dealCount2 = 3;
                                    animCounter = 0;
                                }
                                break;

                            case 6:
                                dealCount2++;
                                animCounter = 0;
                                if (dealCount2 > 62) {
                                    subState2 = 1;
                                    bonusC = 0;
                                    dealCount2 = 3;
                                    animCounter = 0;
                                }
                                break;
                        }
                        break;

                    case 8:
                        switch (difficulty) {
                            case 1:
                                controlsState++;
                                break;

                            case 2:
                                menuCursor++;
                                break;

                            case 3:
                                System.out.println("pzcpzcpzcp");
                                state2 = 3;
                                break;
                        }
                        break;

                    case 10:
                        // Presses here count only while cooldown is 1.
                        if (cooldown == 1)
                            switch (nextScene) {
                                case 1:
                                    animCounter = 0;
                                    dealCount2++;
                                    if (dealCount2 > 7) {
                                        animCounter = 0;
                                        subState2 = 1;
                                    }
                                    break;

                                case 0:
                                    // subState2 advances once per press and stops at 6, so extra
                                    // presses keep it at 6.
                                    subState2++;
                                    if (subState2 > 6)
                                        subState2 = 6;
                                    animCounter = 0;
                                    break;
                            }
                        break;

                    case 50:
                        if (subState2 == 1)
                            busy2 = false;
                        break;

                    case 4:
                        switch (nextScene) {
                            case 2:
                                if (busyState == 0) {
                                    System.out.println("jjjjjjjjjjjjjj");
                                    subState2 = 1;
                                } else if (transitionStep > 0)
                                    transitionStep++;
                                break;

                            // Here confirmChoice counts presses, not a yes/no choice. state2
                            // becomes 2 once the count exceeds the episode's limit, e.g. on the
                            // sixth press in episode 1 or the eleventh in episode 2. Episodes
                            // outside 1 to 9 never advance.
                            case 3:
                                confirmChoice++;
                                dealCount2 = 0;
                                switch (episodeIndex) {
                                    case 1:
                                        if (confirmChoice > 5)
                                            state2 = 2;
                                        break;

                                    case 2:
                                        if (confirmChoice > 10)
                                            state2 = 2;
                                        break;

                                    case 3:
                                        if (confirmChoice > 9)
                                            state2 = 2;
                                        break;

                                    case 4:
                                        if (confirmChoice > 9)
                                            state2 = 2;
                                        break;

                                    case 5:
                                        if (confirmChoice > 6)
                                            state2 = 2;
                                        break;

                                    case 6:
                                        if (confirmChoice > 4)
                                            state2 = 2;
                                        break;

                                    case 7:
                                        if (confirmChoice > 7)
                                            state2 = 2;
                                        break;

                                    case 8:
                                        if (confirmChoice > 5)
                                            state2 = 2;
                                        break;

                                    case 9:
                                        if (confirmChoice > 3)
                                            state2 = 2;
                                        break;
                                }
                                break;
                        }
                        break;

                    case 110:
                        state2 = 2;
                        break;

                    case 100:
                        innerMenuState++;
                        if (innerMenuState > 2)
                            innerMenuState = 2;
                        break;

                    case 101:
                        switch (confirmChoice) {
                            case 0:
                                confirmYes = true;
                                break;

                            case 1:
                                inGameMenuState = 1;
                                keyState = 2;
                                confirmYes = false;
                                break;
                        }
                        break;

                    case 0:
                        switch (side) {
                            case -1:
                                if (arrowType == 3)
                                    arrowType = 4;
                                // actionCount 0, 1 and 3 end input for this side. actionCount 2
                                // instead moves on to the candidate choice in keyState 1. Other
                                // values do neither.
                                if (actionCount == 0 || actionCount == 1 || actionCount == 3) {
                                    awaitingInput = false;
                                    hintState = 0;
                                    side = -1;
                                    busy2 = true;
                                    finished = true;
                                }
                                if (actionCount == 2)
                                    keyState = 1;
                                break;

                            case 2:
                                if (arrowType == 3)
                                    arrowType = 4;
                                if (actionCount == 0 || actionCount == 1 || actionCount == 3) {
                                    awaitingInput = false;
                                    hintState = 0;
                                    side = 2;
                                    busy2 = true;
                                    checked = true;
                                }
                                // In phase 5, checked is cleared again when the unit under
                                // rightCursor has intCount 9 and is alive, even though the block
                                // above just set it. rightCursor is tested here, not
                                // selectedRight.
                                if (phase == 5 &&
                                        rightUnits[rightCursor].intCount == 9 && !rightUnits[rightCursor].dead)
                                    checked = false;
                                if (actionCount == 2)
                                    keyState = 1;
                                break;
                        }
                        break;

                    case 1:
                        if (arrowType == 3)
                            arrowType = 4;
                        switch (side) {
                            case -1:
                                // Cancelling and returning to keyState 0 is refused only when the
                                // first candidate has type 5 and the selected unit has intCount 9;
                                // otherwise the press always cancels.
                                if (candidateTypes[0] != 5 || leftUnits[selectedLeft].intCount != 9) {
                                    cancelRequested = true;
                                    keyState = 0;
                                }
                                break;

                            case 2:
                                if (candidateTypes[0] != 5 || rightUnits[selectedRight].intCount != 9) {
                                    cancelRequested = true;
                                    keyState = 0;
                                }
                                break;
                        }
                        break;
                }
                break;

            case 35:
                // signFlip alternates between -1 and 1 and picks arrowType 4 or 1. If signFlip is
                // still 0, multiplying leaves it 0 and arrowType is not changed.
                if (stage == 1) {
                    signFlip *= -1;
                    switch (signFlip) {
                        case -1:
                            arrowType = 4;
                            break;

                        case 1:
                            arrowType = 1;
                            break;
                    }
                }
                // The transition start below applies only in keyStates 3 and 4. It starts a
                // transition only when busyState is nonzero and none is running yet.
                if (keyState != 3 && keyState != 4)
                    break;
                if (busyState != 0 && transitionStep == 0)
                    transitionStep++;
                System.out.println("@@@");
                break;

            case 42:
                System.out.println("??????????????????????????????");
                System.out.println(new StringBuffer().append("gameState2===").append(cooldown).toString());
                System.out.println(new StringBuffer().append("sceneState===").append(nextScene).toString());
                System.out.println(new StringBuffer().append("viewMiniMenu===").append(backgroundFlag).toString());
                // Takes effect only in stage 0 with cooldown 1 and nextScene 0, where it clears
                // waiting and sets state2 to 2.
                switch (stage) {
                    case 0:
                        if (cooldown == 1)
                            switch (nextScene) {
                                case 0:
                                    waiting = false;
                                    state2 = 2;
                                    break;
                            }
                        break;
                }
                break;

            case 92:
                // Code 92 is handled only while waiting is set; otherwise the press does nothing.
                if (waiting) {
                    System.out.println("ok....");
                    switch (keyState) {
                        case 0:
                            if (actionCount == 0 || actionCount == 1) {
                                hintState = 0;
                                side = -1;
                                finished = true;
                                System.out.println("9292~ok case 0...");
                                System.out.println(new StringBuffer().append("state:").append(leftCooldown).toString());
                                System.out.println(new StringBuffer().append("turn:").append(side).toString());
                            }
                            // As on the right side, in phase 5 finished is cleared again when the
                            // unit under cardCursor has intCount 9 and is alive.
                            if (phase == 5 &&
                                    leftUnits[cardCursor].intCount == 9 && !leftUnits[cardCursor].dead)
                                finished = false;
                            if (actionCount == 2)
                                keyState = 1;
                            break;

                        case 1:
                            cancelRequested = true;
                            keyState = 0;
                            break;
                    }
                }
                break;
        }
    }

    int moveTimer;
    int bodyFrame;
    int auxCounter;
    byte drawStage;
    /**
     * soundLevel starts at 0, below the 1 to 5 range that the key handling keeps, so the first
     * left or right press in that option sets it to 1.
     */
    int soundLevel = 0;
    int bonusTimer = 0;
    byte barFillB = 2;
    int autoMode;
    int menuIndex2;
    byte phase;
    byte side;
    BattleUnit[] leftUnits = new BattleUnit[maxHand];
    BattleUnit[] rightUnits = new BattleUnit[maxHand];
    byte selectedLeft;
    byte selectedRight;
    boolean overlayFlag;
    byte leftCooldown;
    boolean finished;
    boolean checked;
    byte cardCursor;
    byte rightCursor;
    byte stage;
    byte cooldown;
    boolean waiting;
    boolean busy3;
    byte innerMenuState;
    /**
     * Set only while a transition is at step 3 or 8. It holds the direction code of the last
     * cursor key.
     */
    byte controlFlag = 0;
    byte actionCount = 0;
    byte hintState;
    byte chosenIndex;
    /**
     * Both arrays hold three entries, matching the fixed loop bound used when computing maxIndex.
     */
    byte[] candidateTypes = new byte[3];
    byte[] slotFlags = new byte[3];
    boolean cancelRequested;
    byte keyState;
    boolean busy2;
    boolean confirmed;
    boolean awaitingInput;
    /**
     * Starts at 0, and the pound-key toggle only alternates once this is -1 or 1.
     */
    byte signFlip;
    byte arrowType;
    int animCounter;
    int dealCount2;
    int confirmChoice;
    int blinkOffset;
    int frameStage;
    int menuCursor;
    int state2;
    int subState2;
    int bonusC;
    int blinkDirection;
    int inputStep;
    byte controlsState;
    byte episodeIndex;
    byte nextScene;
    int pendingAnim;
    int animCount;
    byte cursorMode;
    byte inGameMenuState;
    byte inGameMenuItem;
    byte backgroundFlag;
    byte hintFlag;
    byte noticeFlag;
    byte optionType;
    byte busyState;
    byte transitionStep;
    byte transitionCount;
    byte subSelect;
    byte difficulty;
    int firstRun = 1;
    public boolean confirmYes = false;

}
