import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that holds both sides' units in parallel arrays and draws the battle cursor, unit labels
 * and side portraits. Side codes are -1 for allies and 1 or 2 for enemies throughout.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants {
  public int screenWidth;
  public int screenHeight;
  int screenHalfWidth;
  int screenHalfHeight;
  Graphics graphics;
  boolean bonusActive;
  int[] counts = new int[6];

  Image[] baseImages = new Image[4];
  Image[] baseCharImages = new Image[2];
  Image[] charImages = new Image[2];

  byte phase;
  byte deadAlliesCount;
  byte deathScore;
  byte side;

  BattleUnit[] allyUnits = new BattleUnit[maxHand];
  BattleUnit[] enemyUnits = new BattleUnit[maxHand];
  byte unitCount = maxHand;
  byte selectedAlly;
  byte selectedEnemy;
  boolean anyAttacking;
  boolean bottomBlocked;
  boolean enemyActed;
  byte bottomActionTtl;
  byte menuChoice;
  byte enemyPhase;
  boolean stageLost;
  byte gameResult;
  boolean waiting;

  byte actionCount = 0;
  byte menuTimer;
  byte chosenIndex;
  byte[] chosenItems = new byte[3];
  byte keyState;

  int lastBaseX;
  int lastBaseY;

  byte[] achievementFlags = new byte[9];
  boolean autoPlay;
  int itemCount = 10;
  byte bonusLevel;
  int animFrame2;
  byte bonusCodeA;
  byte playMode;

  /**
   * Timer callback. It cancels the owner's timer before checking timedOut, so the fail handling
   * runs at most once per scheduled task.
   */
  public static class TickTask extends TimerTask {
    private final GameCanvas owner;

    public TickTask(GameCanvas canvas) {
      owner = canvas;
    }

    @Override
    public void run() {
      owner.cancelTimer();
      if (owner.timedOut) {
        owner.phase2 = 5;
        owner.handleNetFail();
      }
    }
  }

  /**
   * Draws the selection cursor over the current unit. The offset tables are picked by the unit's
   * maxHealth, and the index is the unit's cooldown plus the cursor slot. lastBaseX/lastBaseY are
   * fields, so a maxHealth outside 0..7 reuses the position from the previous call.
   */
  public void drawCursor2() {
    if (phase == 6) return;
    Image frameImage = null;
    int combinedAnim = 1;
    int imgWidth = 0;
    int imgHeight = 0;
    int cursorSlot;
    int cooldown;
    // cursorSlot is -1 for phase 5 (or chosen item 5 when actionCount is 2); otherwise it is one
    // past the phase or item. For example, phase 1 gives slot 2.
    if (actionCount != 2) {
      if (phase == 5) {
        cursorSlot = -1;
      } else {
        cursorSlot = phase + 1;
      }
    } else {
      if (chosenItems[chosenIndex] == 5) {
        cursorSlot = -1;
      } else {
        cursorSlot = chosenItems[chosenIndex] + 1;
      }
    }
    // Only sides -1 and 2 draw a cursor; any other side returns without drawing.
    switch (side) {
      case -1:
        // Example: cooldown 2 with slot 2 gives 4, which reads offsetX[4]/offsetY[4] in the
        // maxHealth 0 table.
        cooldown = allyUnits[selectedAlly].cooldown + cursorSlot;
        switch (allyUnits[selectedAlly].maxHealth) {
          case 0:
            // Indices 0 and 5 switch to the larger cursor frame.
            if (cooldown == 5 || cooldown == 0) {
              combinedAnim = 0;
            }
            // Past 5 the index restarts in the next table, so cooldown 7 reads entry 2.
            if (cooldown > 5) {
              lastBaseX = flipOffsetY[cooldown - 5];
              lastBaseY = flipOffsetX[cooldown - 5];
            } else {
              // Only this table returns without drawing on a negative index. The other tables map
              // a negative index to a fixed entry.
              if (cooldown < 0) return;
              lastBaseX = offsetX[cooldown];
              lastBaseY = offsetY[cooldown];
            }
            break;
          case 1:
            if (cooldown == 5 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 5) {
              lastBaseX = negOffsetX[cooldown - 5];
              lastBaseY = negOffsetY[cooldown - 5];
            } else {
              lastBaseX = flipOffsetY[cooldown];
              lastBaseY = flipOffsetX[cooldown];
            }
            break;
          case 2:
            if (cooldown == 5 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 5) {
              lastBaseX = leftBounds[cooldown - 5];
              lastBaseY = rightBounds[cooldown - 5];
            } else {
              lastBaseX = negOffsetX[cooldown];
              lastBaseY = negOffsetY[cooldown];
            }
            break;
          case 3:
            if (cooldown == 5 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 5) {
              // Past the end of this track the ally cursor sits at a fixed spot (-45, 50) from
              // screen centre.
              lastBaseX = -45;
              lastBaseY = 50;
              combinedAnim = 0;
            } else if (cooldown < 0) {
              if (allyUnits[selectedAlly].padCount == 1) {
                lastBaseX = altOffsets[2];
                lastBaseY = zeroOffsets[2];
              } else {
                lastBaseX = negOffsetX[4];
                lastBaseY = negOffsetY[4];
              }
            } else {
              lastBaseX = leftBounds[cooldown];
              lastBaseY = rightBounds[cooldown];
            }
            break;
          case 4:
            if (cooldown == 3 || cooldown == 0) {
              combinedAnim = 0;
            }
            // This table has three ranges: 0..3 read shadeLevels, 4..5 read altOffsets[1..2] and 6
            // onward read leftBounds from 0. The large frame shows at 0, 3 and 6.
            if (cooldown > 3 && cooldown < 6) {
              lastBaseX = altOffsets[cooldown - 3];
              lastBaseY = zeroOffsets[cooldown - 3];
            } else if (cooldown > 5) {
              lastBaseX = leftBounds[cooldown - 6];
              lastBaseY = rightBounds[cooldown - 6];
              if (cooldown - 6 == 0) {
                combinedAnim = 0;
              }
            } else if (cooldown < 0) {
              lastBaseX = offsetX[4];
              lastBaseY = offsetY[4];
            } else {
              lastBaseX = shadeLevels[cooldown];
              lastBaseY = zeroSlots[cooldown];
            }
            break;
          case 5:
            if (cooldown == 3 || cooldown == 0) {
              combinedAnim = 0;
            }
            // 0..3 read slotPositions, 4..6 read endBounds[1..3], and anything above 6 uses the
            // fixed off-track spot. The large frame shows at 0, 3 and 6.
            if (cooldown > 3 && cooldown < 7) {
              lastBaseX = endBounds[cooldown - 3];
              lastBaseY = stepBounds[cooldown - 3];
              if (cooldown == 6) {
                combinedAnim = 0;
              }
            } else if (cooldown > 6) {
              lastBaseX = -45;
              lastBaseY = 50;
              combinedAnim = 0;
            } else if (cooldown < 0) {
              lastBaseX = flipOffsetY[4];
              lastBaseY = flipOffsetX[4];
            } else {
              lastBaseX = slotPositions[cooldown];
              lastBaseY = posNeg[cooldown];
            }
            break;
          case 6:
            if (cooldown == 3 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 3) {
              lastBaseX = leftBounds[cooldown - 3];
              lastBaseY = rightBounds[cooldown - 3];
            } else {
              lastBaseX = altOffsets[cooldown];
              lastBaseY = zeroOffsets[cooldown];
            }
            break;
          case 7:
            if (cooldown == 3 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 3) {
              lastBaseX = -45;
              lastBaseY = 50;
              combinedAnim = 0;
            } else if (cooldown < 0) {
              if (allyUnits[selectedAlly].padCount == 1) {
                lastBaseX = shadeLevels[2];
                lastBaseY = zeroSlots[2];
              } else {
                lastBaseX = slotPositions[2];
                lastBaseY = posNeg[2];
              }
            } else {
              lastBaseX = endBounds[cooldown];
              lastBaseY = stepBounds[cooldown];
            }
            break;
        }
        // combinedAnim 0 selects the 49x43 frame strip; anything else keeps the 37x28 strip.
        switch (combinedAnim) {
          case 0:
            frameImage = baseImages[3];
            imgWidth = 49;
            imgHeight = 43;
            break;
          case 1:
            frameImage = baseImages[2];
            imgWidth = 37;
            imgHeight = 28;
            break;
        }
        // The source x alternates between the two frames of the strip. For example, animFrame2 3
        // with the small strip starts at x 37.
        drawAnchoredImage(frameImage, screenHalfWidth + lastBaseX, screenHalfHeight + lastBaseY, animFrame2 % 2 * imgWidth, 0, imgWidth, imgHeight, graphics, 3);
        break;
      case 2:
        cooldown = enemyUnits[selectedEnemy].cooldown + cursorSlot;
        switch (enemyUnits[selectedEnemy].maxHealth) {
          case 0:
            if (cooldown == 5 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 5) {
              lastBaseX = flipOffsetY[cooldown - 5];
              lastBaseY = flipOffsetX[cooldown - 5];
            } else {
              if (cooldown < 0) return;
              lastBaseX = offsetX[cooldown];
              lastBaseY = offsetY[cooldown];
            }
            break;
          case 1:
            if (cooldown == 5 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 5) {
              lastBaseX = negOffsetX[cooldown - 5];
              lastBaseY = negOffsetY[cooldown - 5];
            } else {
              lastBaseX = flipOffsetY[cooldown];
              lastBaseY = flipOffsetX[cooldown];
            }
            break;
          case 2:
            if (cooldown == 5 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 5) {
              lastBaseX = leftBounds[cooldown - 5];
              lastBaseY = rightBounds[cooldown - 5];
            } else {
              lastBaseX = negOffsetX[cooldown];
              lastBaseY = negOffsetY[cooldown];
            }
            break;
          case 3:
            if (cooldown == 5 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 5) {
              // The enemy's fixed off-track spot is (45, -41), mirroring the ally's (-45, 50).
              lastBaseX = 45;
              lastBaseY = -41;
              combinedAnim = 0;
            } else if (cooldown < 0) {
              if (allyUnits[selectedAlly].padCount == 1) {
                lastBaseX = altOffsets[2];
                lastBaseY = zeroOffsets[2];
              } else {
                lastBaseX = negOffsetX[4];
                lastBaseY = negOffsetY[4];
              }
            } else {
              lastBaseX = leftBounds[cooldown];
              lastBaseY = rightBounds[cooldown];
            }
            break;
          case 4:
            if (cooldown == 3 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 3 && cooldown < 6) {
              lastBaseX = altOffsets[cooldown - 3];
              lastBaseY = zeroOffsets[cooldown - 3];
            } else if (cooldown > 5) {
              lastBaseX = leftBounds[cooldown - 6];
              lastBaseY = rightBounds[cooldown - 6];
              if (cooldown - 6 == 0) {
                combinedAnim = 0;
              }
            } else if (cooldown < 0) {
              lastBaseX = offsetX[4];
              lastBaseY = offsetY[4];
            } else {
              lastBaseX = shadeLevels[cooldown];
              lastBaseY = zeroSlots[cooldown];
            }
            break;
          case 5:
            if (cooldown == 3 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 3 && cooldown < 7) {
              lastBaseX = endBounds[cooldown - 3];
              lastBaseY = stepBounds[cooldown - 3];
              if (cooldown == 6) {
                combinedAnim = 0;
              }
            } else if (cooldown > 6) {
              lastBaseX = 45;
              lastBaseY = -41;
              combinedAnim = 0;
            } else if (cooldown < 0) {
              lastBaseX = flipOffsetY[4];
              lastBaseY = flipOffsetX[4];
            } else {
              lastBaseX = slotPositions[cooldown];
              lastBaseY = posNeg[cooldown];
            }
            break;
          case 6:
            if (cooldown == 3 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 3) {
              lastBaseX = leftBounds[cooldown - 3];
              lastBaseY = rightBounds[cooldown - 3];
            } else {
              lastBaseX = altOffsets[cooldown];
              lastBaseY = zeroOffsets[cooldown];
            }
            break;
          case 7:
            if (cooldown == 3 || cooldown == 0) {
              combinedAnim = 0;
            }
            if (cooldown > 3) {
              lastBaseX = 45;
              lastBaseY = -41;
              combinedAnim = 0;
            } else if (cooldown < 0) {
              if (enemyUnits[selectedEnemy].padCount == 1) {
                lastBaseX = shadeLevels[2];
                lastBaseY = zeroSlots[2];
              } else {
                lastBaseX = slotPositions[2];
                lastBaseY = posNeg[2];
              }
            } else {
              lastBaseX = endBounds[cooldown];
              lastBaseY = stepBounds[cooldown];
            }
            break;
        }
        switch (combinedAnim) {
          case 0:
            frameImage = baseImages[3];
            imgWidth = 49;
            imgHeight = 43;
            break;
          case 1:
            frameImage = baseImages[2];
            imgWidth = 37;
            imgHeight = 28;
            break;
        }
        drawAnchoredImage(frameImage, screenHalfWidth + lastBaseX, screenHalfHeight + lastBaseY, animFrame2 % 2 * imgWidth, 0, imgWidth, imgHeight, graphics, 3);
        break;
    }
  }

  /**
   * Clears slot `type` of the side's array to its empty state. Side -1 is the ally array; 1 and 2
   * both clear the enemy array.
   */
  public void resetUnit(int type, int trgSide) {
    switch (trgSide) {
      case -1:
        allyUnits[type].posX = 0;
        allyUnits[type].posY = 0;
        // Hitbox 9 marks an empty slot; drawUnitLabels skips it.
        allyUnits[type].hitbox = 9;
        allyUnits[type].maxHealth = 0;
        allyUnits[type].padCount = 0;
        allyUnits[type].cooldown = 0;
        allyUnits[type].anim = 0;
        allyUnits[type].id = 0;
        allyUnits[type].dead = false;
        allyUnits[type].health = 0;
        // carriedBy -1 means not carried. The carry loops compare it to a slot index, so it never
        // matches one.
        allyUnits[type].carriedBy = -1;
        break;
      case 1:
        enemyUnits[type].posX = 0;
        enemyUnits[type].posY = 0;
        enemyUnits[type].hitbox = 9;
        enemyUnits[type].maxHealth = 0;
        enemyUnits[type].padCount = 0;
        enemyUnits[type].cooldown = 0;
        enemyUnits[type].anim = 0;
        enemyUnits[type].id = 0;
        enemyUnits[type].dead = false;
        enemyUnits[type].health = 0;
        enemyUnits[type].carriedBy = -1;
        break;
      case 2:
        enemyUnits[type].posX = 0;
        enemyUnits[type].posY = 0;
        enemyUnits[type].hitbox = 9;
        enemyUnits[type].maxHealth = 0;
        enemyUnits[type].padCount = 0;
        enemyUnits[type].cooldown = 0;
        enemyUnits[type].anim = 0;
        enemyUnits[type].id = 0;
        enemyUnits[type].dead = false;
        enemyUnits[type].health = 0;
        enemyUnits[type].carriedBy = -1;
        break;
    }
    // These shared flags are cleared for any trgSide, including values that touch no unit.
    anyAttacking = false;
    bottomBlocked = false;
    bottomActionTtl = 0;
  }

  /**
   * Debug overlay on a light fill (0xCCFFFF). Rows are 15 px apart; each label is prefixed with
   * the slot index, so slot 0 with distance 3 prints "0dis:3".
   */
  public void drawDebugInfo() {
    resetClip(graphics);
    graphics.setColor(13434879);
    graphics.fillRect(20, 20, screenWidth - 40, screenHeight - 40);
    String[] texts = new String[]{
            "dis:",
            "arrNum:",
            "state:",
            "TempAiP:",
            "user state:",
            "lineState:",
            "p-state:",
            "PAct:",
            "NAct:",
            "NState:",
            "MSPnt:",
            "keyState:",
            "keyIn:",
            "loadYut0:",
            "delay:",
            "delay2:",
            "turnState:",
            "malNo"
    };
    int i;
    for (i = 0; i < unitCount; i++) {
      drawColoredText(graphics, i + texts[0] + enemyUnits[i].distance, 30, 30 + i * 15, 20, 0);
      drawColoredText(graphics, i + texts[1] + enemyUnits[i].cooldown, 90, 30 + i * 15, 20, 0);
      drawColoredText(graphics, i + texts[2] + enemyUnits[i].hitbox, 150, 30 + i * 15, 20, 0);
      drawColoredText(graphics, i + texts[3] + enemyUnits[i].health, 30, 90 + i * 15, 20, 0);
      drawColoredText(graphics, i + texts[4] + allyUnits[i].hitbox, 130, 90 + i * 15, 20, 0);
      drawColoredText(graphics, texts[5] + enemyUnits[i].maxHealth, 30, 180 + i * 15, 20, 0);
    }
    drawColoredText(graphics, texts[6] + menuChoice, 30, 150, 20, 0);
    drawColoredText(graphics, texts[7] + stageLost, 155, 150, 20, 0);
    drawColoredText(graphics, texts[8] + enemyActed, 90, 150, 20, 0);
    drawColoredText(graphics, texts[9] + menuTimer, 30, 165, 20, 0);
    drawColoredText(graphics, texts[10] + itemCount, 90, 165, 20, 0);
    drawColoredText(graphics, texts[11] + keyState, 150, 165, 20, 0);
    drawColoredText(graphics, texts[12] + waiting, 30, 240, 20, 0);
    drawColoredText(graphics, texts[13] + actionCount, 30, 255, 20, 0);
    drawColoredText(graphics, texts[17] + selectedAlly, 100, 255, 20, 0);
    drawColoredText(graphics, texts[16] + side, 110, 180, 20, 0);
  }

  public void drawUnitLabels() {
    int i;
    int px = screenHalfWidth;
    // Labels sit 25 px above each unit's position relative to screen centre.
    int py = screenHalfHeight - 25;
    for (i = 0; i < unitCount; i++) {
      // each index is drawn four times in white around the spot as an outline, then once in colour
      if (enemyUnits[i].hitbox != 9 && enemyUnits[i].hitbox != 20) {
        drawColoredText(graphics, i + "", enemyUnits[i].posX + px, enemyUnits[i].posY + py + 1, 65, 16777215);
        drawColoredText(graphics, i + "", enemyUnits[i].posX + px + 1, enemyUnits[i].posY + py, 65, 16777215);
        drawColoredText(graphics, i + "", enemyUnits[i].posX + px, enemyUnits[i].posY + py - 1, 65, 16777215);
        drawColoredText(graphics, i + "", enemyUnits[i].posX + px - 1, enemyUnits[i].posY + py, 65, 16777215);
        // The centre pass uses 0xFF0000 for enemies; allies below use 0xFF00FF. Both sit on the
        // white (0xFFFFFF) outline.
        drawColoredText(graphics, i + "", enemyUnits[i].posX + px, enemyUnits[i].posY + py, 65, 16711680);
      }
      if (allyUnits[i].hitbox != 9 && allyUnits[i].hitbox != 20) {
        drawColoredText(graphics, i + "", allyUnits[i].posX + px, allyUnits[i].posY + py + 1, 65, 16777215);
        drawColoredText(graphics, i + "", allyUnits[i].posX + px + 1, allyUnits[i].posY + py, 65, 16777215);
        drawColoredText(graphics, i + "", allyUnits[i].posX + px, allyUnits[i].posY + py - 1, 65, 16777215);
        drawColoredText(graphics, i + "", allyUnits[i].posX + px - 1, allyUnits[i].posY + py, 65, 16777215);
        drawColoredText(graphics, i + "", allyUnits[i].posX + px, allyUnits[i].posY + py, 65, 16711935);
      }
    }
  }

  public void doNothing() {
  }

  /**
   * unitIndex is a side code (-1 ally, 1 or 2 enemy), not a slot. The selected unit of that side
   * and every unit it carries are marked removed (hitbox 20).
   */
  public void removeUnit(int unitIndex) {
    byte resultByte = 0;
    bottomActionTtl = 0;
    switch (unitIndex) {
      case -1:
        System.out.println("malNo====" + selectedAlly);
        // The hitbox is read for achievements before it is overwritten with 20; reordering these
        // lines would lose the flags.
        if (allyUnits[selectedAlly].hitbox == 2) {
          achievementFlags[3] = 1;
        } else if (allyUnits[selectedAlly].hitbox == 3) {
          achievementFlags[7] = 1;
        }
        allyUnits[selectedAlly].hitbox = 20;
        for (int i = 0; i < unitCount; i++) {
          if (allyUnits[i].carriedBy == selectedAlly) {
            allyUnits[i].hitbox = 20;
          }
        }
        // The cursor moves before the count, and the count covers carried units too.
        moveCursor(1);
        for (int j = 0; j < unitCount; j++) {
          if (allyUnits[j].hitbox == 20) resultByte++;
        }
        System.out.println("cnt==========" + resultByte);
        deadAlliesCount = resultByte;
        // Four removed allies set gameResult 2.
        if (deadAlliesCount == 4) {
          gameResult = 2;
        }
        menuChoice = 0;
        // The next state is set only when no actions remain; playMode 3 goes to state 2.
        if (actionCount == 0) {
          if (playMode == 3) setGameState(2);
          else setGameState(1);
        }
        anyAttacking = false;
        break;
      case 1:
        deathScore += enemyUnits[selectedEnemy].hitbox + 1;
        enemyUnits[selectedEnemy].hitbox = 20;
        for (int i = 0; i < unitCount; i++) {
          if (enemyUnits[i].carriedBy == selectedEnemy) {
            enemyUnits[i].hitbox = 20;
          }
        }
        for (int j = 0; j < unitCount; j++) {
          if (enemyUnits[j].hitbox == 20) {
            enemyUnits[j].dead = false;
          }
        }
        // With actions left, menuTimer is set to 3 instead of changing state.
        if (actionCount == 0) setGameState(-1);
        else menuTimer = 3;
        for (int k = 0; k < unitCount; k++) {
          if (enemyUnits[k].hitbox == 20) resultByte++;
        }
        // deathScore ends as the number of removed enemies, replacing the sum added above.
        deathScore = resultByte;
        bottomBlocked = false;
        break;
      case 2:
        System.out.println("npcmalNo====" + selectedEnemy);
        enemyUnits[selectedEnemy].hitbox = 20;
        for (int i = 0; i < unitCount; i++) {
          if (enemyUnits[i].carriedBy == selectedEnemy) {
            enemyUnits[i].hitbox = 20;
          }
        }
        moveCursor(1);
        for (int j = 0; j < unitCount; j++) {
          if (enemyUnits[j].hitbox == 20) resultByte++;
        }
        deathScore = resultByte;
        if (deathScore == 4) {
          gameResult = 2;
        }
        enemyPhase = 0;
        if (actionCount == 0) setGameState(-1);
        bottomBlocked = false;
        break;
    }
    // drawSideImages clears this flag again.
    bonusActive = true;
  }

  /**
   * Draws the active side's portrait, centred by anchor 3 (HCENTER | VCENTER). Allies are drawn at
   * (-45, +40) from screen centre and enemies at (+45, -50).
   */
  public void drawSideImages() {
    int index;
    bonusActive = false;
    index = 0;
    // Image 0 shows only on frames divisible by 7 (0, 7, 14, ...); all other frames show image 1.
    if (animFrame2 % 7 == 0) {
      index = 0;
    } else {
      index = 1;
    }
    switch (side) {
      case -1:
        graphics.drawImage(baseCharImages[index], screenHalfWidth - 45, screenHalfHeight + 40, 3);
        break;
      case 1:
      case 2:
        graphics.drawImage(charImages[index], screenHalfWidth + 45, screenHalfHeight - 50, 3);
        break;
    }
  }

  /**
   * bonusCodeA picks one condition that can only turn autoPlay on; nothing here turns it off.
   * Codes outside 0..8 do nothing.
   */
  public void checkAchievement() {
    switch (bonusCodeA) {
      case 0:
        if (achievementFlags[0] == 1) autoPlay = true;
        break;
      case 1:
        if (achievementFlags[1] == 1) autoPlay = true;
        break;
      case 2:
        // achievementFlags[2] acts as a counter: code 2 needs at least 3 and code 6 needs at least
        // 4.
        if (achievementFlags[2] >= 3) autoPlay = true;
        break;
      case 3:
        if (achievementFlags[3] == 1) autoPlay = true;
        break;
      case 4:
        if (achievementFlags[4] == 1) autoPlay = true;
        break;
      case 5:
        if (achievementFlags[5] == 1) autoPlay = true;
        break;
      case 6:
        if (achievementFlags[2] >= 4) autoPlay = true;
        break;
      case 7:
        if (bonusLevel == 2) autoPlay = true;
        break;
      case 8:
        // Code 8 is met only while no enemies have been removed.
        if (deathScore == 0) autoPlay = true;
        break;
    }
  }
}
