import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that positions, depth-sorts and draws a left and a right team of units, and animates the
 * selected unit of each side through staged offset tables.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants {
  Graphics graphics;
  int centerX;
  int centerY;
  Image balloonImage;
  Image numberImage;
  Image[] baseCharImages = new Image[2];
  Image[] charImages = new Image[2];
  byte blockedFrame;
  byte flagFrame;
  boolean flashA;
  boolean flashB;
  byte flashTimerA;
  byte flashTimerB;
  byte phase;
  byte side;
  BattleUnit[] leftUnits = new BattleUnit[teamSize];
  BattleUnit[] rightUnits = new BattleUnit[teamSize];
  byte unitCount = teamSize;
  byte selectedLeft;
  byte selectedRight;
  boolean dirty;
  boolean finished2;
  boolean stageFlagC;
  boolean stageFlagB;
  boolean bottomBlocked;
  byte delayTicks;
  int bonusTimer = 0;
  int autoMode;
  boolean bonusActive;
  byte barFillB = 2;
  byte leftCooldown;
  byte hintState;
  byte opponentState;
  boolean finished;
  boolean checked;
  boolean waiting;
  boolean busy3;
  byte actionCount = 0;
  boolean passRequested;
  byte menuTimer;
  byte chosenIndex;
  /**
   * Field initialisers run in order, so unitCount already equals teamSize here, giving one slot
   * per unit on both sides.
   */
  int[] sortValues = new int[unitCount * 2];
  int[] sortOrder = new int[unitCount * 2];
  boolean confirmed;
  byte fadeLevel;
  int animFrame2;
  int subTick;
  byte difficulty;

  /**
   * Animates the selected left unit by one step per call; renderAll calls it while dirty is set.
   */
  public void updateRowA() {
    this.chosenIndex = 0;
    this.waiting = false;
    this.confirmed = false;
    this.side = -1;
    this.busy3 = false;
    Object unusedRef = null;
    Image image = this.baseCharImages[0];
    // The phase as it stood at the start of this call is the tick limit checked below.
    byte phaseAtStart = this.phase;
    int spareX = 0;
    int spareY = 0;
    int spareZ = 0;
    int drawX;
    int drawY;
    if (this.phase == 5) {
      this.dirty = false;
      this.delayTicks = 0;
      // Phase 5 finishes the move at once without drawing. The unit's frame start and stage go
      // back to cooldown and cost, and all stage flags are cleared.
      this.leftUnits[this.selectedLeft].ammoMax = this.leftUnits[this.selectedLeft].cooldown;
      this.leftUnits[this.selectedLeft].charCount = this.leftUnits[this.selectedLeft].cost;
      this.finished2 = false;
      this.stageFlagC = false;
      this.stageFlagB = false;
      // dirty was just cleared, so only bottomBlocked decides whether processMove runs. side is -1
      // here, set at the top of the method.
      if (!this.dirty && !this.bottomBlocked) {
        this.processMove(this.side);
      }

      // Case 0 falls through into case 1 unless autoMode is 1 with bonusTimer above 0. So
      // leftCooldown 6 survives only in that bonus case; otherwise it is overwritten with 0 and
      // side and finished are reset.
      switch(this.hintState) {
        case 0:
          this.leftCooldown = 6;
          if (this.autoMode == 1 && this.bonusTimer > 0) {
            break;
          }
        case 1:
          this.side = -1;
          this.leftCooldown = 0;
          this.finished = false;
      }

      this.waiting = true;
      this.updateSortOrder();
      // With actionCount 0 and hintState 0, the game state becomes 2 at difficulty 3 and 1
      // otherwise.
      if (this.actionCount == 0 && this.hintState == 0) {
        if (this.difficulty == 3) {
          this.setGameState(2);
        } else {
          this.setGameState(1);
        }
      }

    } else if (this.leftUnits[this.selectedLeft].intCount != 9 && this.leftUnits[this.selectedLeft].intCount != 20) {
      // Start from the stored position, which is drawn unchanged if charCount is outside 0-7.
      drawX = this.leftUnits[this.selectedLeft].byteCount;
      drawY = this.leftUnits[this.selectedLeft].health;
      ++this.subTick;
      // delayTicks advances once subTick exceeds 5 - barFillB. With barFillB 2 that is every 4th
      // call; with barFillB 5 or more it is every call.
      if (this.subTick > 5 - this.barFillB) {
        ++this.delayTicks;
        this.subTick = 0;
        if (this.autoMode == 1 && this.bonusActive && this.bonusTimer > 0) {
        }
      }

      int frameIndex = this.leftUnits[this.selectedLeft].ammoMax + this.delayTicks;
      switch(this.leftUnits[this.selectedLeft].charCount) {
        case 0:
          drawX = offsetX[frameIndex];
          drawY = offsetY[frameIndex];
          if (frameIndex > 4) {
            this.leftUnits[this.selectedLeft].charCount = 1;
            this.finished2 = true;
          }
          break;
        case 1:
          // finished2 is set when stage 0 ends past index 4, so the index is pulled back by 5;
          // with ammoMax 0 the first stage-1 frame reads entry 0 or 1, not 5 or 6.
          if (this.finished2) {
            frameIndex -= 5;
          }

          drawX = flipOffsetY[frameIndex];
          drawY = flipOffsetX[frameIndex];
          if (frameIndex > 4) {
            this.finished2 = true;
            this.leftUnits[this.selectedLeft].charCount = 2;
          }
          break;
        case 2:
          if (this.finished2) {
            frameIndex -= 5;
          }

          drawX = negOffsetX[frameIndex];
          drawY = negOffsetY[frameIndex];
          if (frameIndex > 4) {
            this.stageFlagB = true;
            this.leftUnits[this.selectedLeft].charCount = 3;
          }
          break;
        case 3:
          // Each flag set on the way into stage 3 removes the ticks its earlier stages used: 3 for
          // finished2, 5 for stageFlagB, 3 for stageFlagC. The 0-1-2-3 route subtracts 8 and the
          // 4-6-3 route subtracts 6.
          if (this.finished2) {
            frameIndex -= 3;
          }

          if (this.stageFlagB) {
            frameIndex -= 5;
          }

          if (this.stageFlagC) {
            frameIndex -= 3;
          }

          // Stage 3 ends past index 5. From then on the unit is not drawn and drawSideImages runs
          // each call; after 11 calls fadeLevel wraps to 0 and removeUnit(-1) is called. Returning
          // here also skips the delayTicks reset below.
          if (frameIndex > 5) {
            this.drawSideImages();
            ++this.fadeLevel;
            if (this.fadeLevel > 10) {
              this.fadeLevel = 0;
              this.removeUnit(-1);
            }
            return;
          }

          drawX = leftBounds[frameIndex];
          drawY = rightBounds[frameIndex];
          break;
        case 4:
          this.stageFlagC = true;
          // The switch to stage 6 needs the index to equal 3 exactly. delayTicks rises by at most
          // one per call, so the switch is hit as long as the index starts at 3 or below.
          if (frameIndex == 3) {
            this.leftUnits[this.selectedLeft].charCount = 6;
            this.finished2 = true;
          }

          drawX = shadeLevels[frameIndex];
          drawY = zeroSlots[frameIndex];
          break;
        case 5:
          if (frameIndex == 3) {
            this.leftUnits[this.selectedLeft].charCount = 7;
            this.finished2 = true;
          }

          drawX = slotPositions[frameIndex];
          drawY = posNeg[frameIndex];
          break;
        case 6:
          if (this.finished2) {
            frameIndex -= 3;
          }

          if (frameIndex == 3) {
            this.leftUnits[this.selectedLeft].charCount = 3;
            this.finished2 = true;
          }

          drawX = altOffsets[frameIndex];
          drawY = zeroOffsets[frameIndex];
          break;
        case 7:
          if (this.finished2) {
            frameIndex -= 3;
          }

          if (frameIndex > 3) {
            this.drawSideImages();
            ++this.fadeLevel;
            if (this.fadeLevel > 10) {
              this.fadeLevel = 0;
              this.removeUnit(-1);
            }
            return;
          }

          drawX = endBounds[frameIndex];
          drawY = stepBounds[frameIndex];
      }

      // anchor 33: horizontally centred, bottom edge
      this.graphics.drawImage(image, this.centerX + drawX, this.centerY + drawY, 33);
      // Only intCount 1 to 4 gets a number, shown as intCount + 1 (2 to 5), placed 5 pixels right
      // of and 15 above the unit's anchor.
      if (this.leftUnits[this.selectedLeft].intCount > 0 && this.leftUnits[this.selectedLeft].intCount < 5) {
        drawNumber(this.numberImage, this.centerX + drawX + 5, this.centerY + drawY - 15, 15, 20, this.leftUnits[this.selectedLeft].intCount + 1, this.graphics);
      }

      // The animation is cut off once delayTicks passes the phase captured at entry. For example,
      // phase 3 ends on the fourth delay tick, which is 16 calls at the default barFillB of 2.
      // Whichever comes first, this or a stage end, ends the animation.
      if (this.delayTicks > phaseAtStart) {
        this.dirty = false;
        this.delayTicks = 0;
        this.leftUnits[this.selectedLeft].ammoMax = this.leftUnits[this.selectedLeft].cooldown;
        this.leftUnits[this.selectedLeft].charCount = this.leftUnits[this.selectedLeft].cost;
        this.finished2 = false;
        this.stageFlagC = false;
        this.stageFlagB = false;
        this.subTick = 0;
        if (!this.dirty && !this.bottomBlocked) {
          this.processMove(this.side);
        }

        switch(this.hintState) {
          case 0:
            this.leftCooldown = 6;
            this.finished = true;
            break;
          case 1:
            if (this.phase != 3 && this.phase != 4) {
              this.finished = false;
              this.leftCooldown = 0;
              this.waiting = true;
            }
        }

        this.updateSortOrder();
      }
    }
  }

  /**
   * Right-side counterpart of updateRowA, run while bottomBlocked is set. It also manages
   * passRequested and picks side 1 or 2 by difficulty.
   */
  public void updateRowB() {
    if (this.difficulty == 3) {
      this.chosenIndex = 0;
    }

    this.waiting = false;
    this.passRequested = false;
    this.confirmed = false;
    this.busy3 = false;
    int spareX = 0;
    int spareY = 0;
    int spareZ = 0;
    int drawX;
    int drawY;
    int frameIndex;
    if (this.phase == 5) {
      this.bottomBlocked = false;
      this.delayTicks = 0;
      this.rightUnits[this.selectedRight].ammoMax = this.rightUnits[this.selectedRight].cooldown;
      this.rightUnits[this.selectedRight].charCount = this.rightUnits[this.selectedRight].cost;
      this.finished2 = false;
      this.stageFlagC = false;
      this.stageFlagB = false;
      if (!this.dirty && !this.bottomBlocked) {
        // This method never resets side, so this call uses whatever side held before.
        // bottomBlocked was just cleared, so only dirty decides whether processMove runs.
        this.processMove(this.side);
      }

      switch(this.hintState) {
        case 0:
          if (this.difficulty == 3) {
            this.opponentState = 6;
          } else if (this.actionCount == 0) {
            this.setGameState(-1);
          } else {
            this.menuTimer = 3;
            this.passRequested = true;
          }
          break;
        case 2:
          if (this.difficulty == 3) {
            this.side = 2;
            this.opponentState = 0;
            this.checked = false;
          } else {
            this.side = 1;
            this.menuTimer = 0;
          }

          this.hintState = 0;
      }

      if (this.autoMode == 1 && this.bonusTimer > 0) {
      }

      if (this.difficulty == 3) {
        this.waiting = true;
        this.updateSortOrder();
      }

    } else if (this.rightUnits[this.selectedRight].intCount != 9 && this.rightUnits[this.selectedRight].intCount != 20) {
      drawX = this.rightUnits[this.selectedRight].byteCount;
      drawY = this.rightUnits[this.selectedRight].health;
      ++this.subTick;
      if (this.subTick > 5 - this.barFillB) {
        ++this.delayTicks;
        this.subTick = 0;
        if (this.autoMode == 1 && this.bonusActive && this.bonusTimer > 0) {
        }
      }

      frameIndex = this.rightUnits[this.selectedRight].ammoMax + this.delayTicks;
      switch(this.rightUnits[this.selectedRight].charCount) {
        case 0:
          drawX = offsetX[frameIndex];
          drawY = offsetY[frameIndex];
          if (frameIndex > 4) {
            this.rightUnits[this.selectedRight].charCount = 1;
            this.finished2 = true;
          }
          break;
        case 1:
          if (this.finished2) {
            frameIndex -= 5;
          }

          drawX = flipOffsetY[frameIndex];
          drawY = flipOffsetX[frameIndex];
          if (frameIndex > 4) {
            this.finished2 = true;
            this.rightUnits[this.selectedRight].charCount = 2;
          }
          break;
        case 2:
          if (this.finished2) {
            frameIndex -= 5;
          }

          drawX = negOffsetX[frameIndex];
          drawY = negOffsetY[frameIndex];
          if (frameIndex > 4) {
            this.stageFlagB = true;
            this.rightUnits[this.selectedRight].charCount = 3;
          }
          break;
        case 3:
          if (this.finished2) {
            frameIndex -= 3;
          }

          if (this.stageFlagB) {
            frameIndex -= 5;
          }

          if (this.stageFlagC) {
            frameIndex -= 3;
          }

          // passRequested stays false while the unit fades and turns true only on the call that
          // removes it.
          if (frameIndex > 5) {
            this.drawSideImages();
            ++this.fadeLevel;
            this.passRequested = false;
            if (this.fadeLevel > 10) {
              this.fadeLevel = 0;
              if (this.difficulty == 3) {
                this.removeUnit(2);
              } else {
                this.removeUnit(1);
              }

              this.passRequested = true;
            }
            return;
          }

          drawX = leftBounds[frameIndex];
          drawY = rightBounds[frameIndex];
          break;
        case 4:
          this.stageFlagC = true;
          if (frameIndex == 3) {
            this.rightUnits[this.selectedRight].charCount = 6;
            this.finished2 = true;
          }

          drawX = shadeLevels[frameIndex];
          drawY = zeroSlots[frameIndex];
          break;
        case 5:
          if (frameIndex == 3) {
            this.rightUnits[this.selectedRight].charCount = 7;
            this.finished2 = true;
          }

          drawX = slotPositions[frameIndex];
          drawY = posNeg[frameIndex];
          break;
        case 6:
          if (this.finished2) {
            frameIndex -= 3;
          }

          if (frameIndex == 3) {
            this.rightUnits[this.selectedRight].charCount = 3;
            this.finished2 = true;
          }

          drawX = altOffsets[frameIndex];
          drawY = zeroOffsets[frameIndex];
          break;
        case 7:
          if (this.finished2) {
            frameIndex -= 3;
          }

          if (frameIndex > 3) {
            this.drawSideImages();
            ++this.fadeLevel;
            this.passRequested = false;
            if (this.fadeLevel > 10) {
              this.fadeLevel = 0;
              if (this.difficulty == 3) {
                this.removeUnit(2);
              } else {
                this.removeUnit(1);
              }

              this.passRequested = true;
            }
            return;
          }

          drawX = endBounds[frameIndex];
          drawY = stepBounds[frameIndex];
      }

      this.graphics.drawImage(this.charImages[0], this.centerX + drawX, this.centerY + drawY, 33);
      if (this.rightUnits[this.selectedRight].intCount > 0 && this.rightUnits[this.selectedRight].intCount < 5) {
        drawNumber(this.numberImage, this.centerX + drawX + 5, this.centerY + drawY - 15, 15, 20, this.rightUnits[this.selectedRight].intCount + 1, this.graphics);
      }

      if (this.delayTicks > this.phase) {
        this.bottomBlocked = false;
        this.passRequested = true;
        this.delayTicks = 0;
        this.subTick = 0;
        this.rightUnits[this.selectedRight].ammoMax = this.rightUnits[this.selectedRight].cooldown;
        this.rightUnits[this.selectedRight].charCount = this.rightUnits[this.selectedRight].cost;
        this.finished2 = false;
        this.stageFlagC = false;
        this.stageFlagB = false;
        this.waiting = true;
        // side is chosen before processMove so the move goes to side 2 at difficulty 3 and to side
        // 1 otherwise.
        if (this.difficulty == 3) {
          this.side = 2;
        } else {
          this.side = 1;
        }

        if (!this.dirty && !this.bottomBlocked) {
          this.processMove(this.side);
        }

        switch(this.hintState) {
          case 0:
            if (this.difficulty == 3) {
              this.opponentState = 6;
              this.checked = true;
            } else if (this.actionCount == 0) {
              this.setGameState(-1);
            }
            break;
          case 2:
            if (this.phase != 3 && this.phase != 4) {
              if (this.difficulty == 3) {
                this.checked = false;
                this.opponentState = 0;
                this.waiting = true;
              } else {
                this.menuTimer = 0;
                this.hintState = 0;
                // actionCount stays 1 only if it already was 1; any other count becomes 0.
                if (this.actionCount == 1) {
                  this.actionCount = 1;
                } else {
                  this.actionCount = 0;
                }
              }
            }
        }

        if (this.difficulty == 3) {
          this.updateSortOrder();
        }
      }

    }
  }

  /**
   * Draws one frame. It updates the flash frames, recomputes every unit's offsets, draws units in
   * sorted order and then advances any moving unit.
   */
  public void renderAll() {
    int slotCount = this.unitCount * 2;
    if (this.flashA) {
      ++this.flashTimerA;
      // A flash holds the current frame for 11 calls, then normal alternation resumes.
      if (this.flashTimerA > 10) {
        this.flashA = false;
        this.flashTimerA = 0;
      }
    } else {
      // The frame alternates between 0 and 1 every 3 values of animFrame2 (0-2 give 0, 3-5 give 1)
      // while animFrame2 is non-negative, matching the two-element image arrays. During a flash it
      // is held.
      this.blockedFrame = (byte)(this.animFrame2 / 3 % 2);
    }

    if (this.flashB) {
      ++this.flashTimerB;
      if (this.flashTimerB > 10) {
        this.flashB = false;
        this.flashTimerB = 0;
      }
    } else {
      this.flagFrame = (byte)(this.animFrame2 / 3 % 2);
    }

    for(int index = 0; index < this.unitCount; ++index) {
      if (this.leftUnits[index].intCount != 9 && this.leftUnits[index].intCount != 20) {
        // cost picks the offset table pair and cooldown picks the entry; byteCount and health
        // receive the unit's x and y offset from the centre.
        switch(this.leftUnits[index].cost) {
          case 0:
            this.leftUnits[index].byteCount = offsetX[this.leftUnits[index].cooldown];
            this.leftUnits[index].health = offsetY[this.leftUnits[index].cooldown];
            break;
          case 1:
            this.leftUnits[index].byteCount = flipOffsetY[this.leftUnits[index].cooldown];
            this.leftUnits[index].health = flipOffsetX[this.leftUnits[index].cooldown];
            break;
          case 2:
            this.leftUnits[index].byteCount = negOffsetX[this.leftUnits[index].cooldown];
            this.leftUnits[index].health = negOffsetY[this.leftUnits[index].cooldown];
            break;
          case 3:
            if (this.leftUnits[index].cooldown > 5) {
              this.leftUnits[index].cooldown = 6;
            }

            this.leftUnits[index].byteCount = leftBounds[this.leftUnits[index].cooldown];
            this.leftUnits[index].health = rightBounds[this.leftUnits[index].cooldown];
            break;
          case 4:
            this.leftUnits[index].byteCount = shadeLevels[this.leftUnits[index].cooldown];
            this.leftUnits[index].health = zeroSlots[this.leftUnits[index].cooldown];
            break;
          case 5:
            this.leftUnits[index].byteCount = slotPositions[this.leftUnits[index].cooldown];
            this.leftUnits[index].health = posNeg[this.leftUnits[index].cooldown];
            break;
          case 6:
            this.leftUnits[index].byteCount = altOffsets[this.leftUnits[index].cooldown];
            this.leftUnits[index].health = zeroOffsets[this.leftUnits[index].cooldown];
            break;
          case 7:
            // A cooldown above 3 is clamped to 4, so endBounds and stepBounds are read at index 4
            // at most.
            if (this.leftUnits[index].cooldown > 3) {
              this.leftUnits[index].cooldown = 4;
            }

            this.leftUnits[index].byteCount = endBounds[this.leftUnits[index].cooldown];
            this.leftUnits[index].health = stepBounds[this.leftUnits[index].cooldown];
        }
      }

      if (this.rightUnits[index].intCount != 9 && this.rightUnits[index].intCount != 20) {
        switch(this.rightUnits[index].cost) {
          case 0:
            this.rightUnits[index].byteCount = offsetX[this.rightUnits[index].cooldown];
            this.rightUnits[index].health = offsetY[this.rightUnits[index].cooldown];
            break;
          case 1:
            this.rightUnits[index].byteCount = flipOffsetY[this.rightUnits[index].cooldown];
            this.rightUnits[index].health = flipOffsetX[this.rightUnits[index].cooldown];
            break;
          case 2:
            this.rightUnits[index].byteCount = negOffsetX[this.rightUnits[index].cooldown];
            this.rightUnits[index].health = negOffsetY[this.rightUnits[index].cooldown];
            break;
          case 3:
            if (this.rightUnits[index].cooldown > 5) {
              this.rightUnits[index].cooldown = 5;
            }

            this.rightUnits[index].byteCount = leftBounds[this.rightUnits[index].cooldown];
            this.rightUnits[index].health = rightBounds[this.rightUnits[index].cooldown];
            break;
          case 4:
            this.rightUnits[index].byteCount = shadeLevels[this.rightUnits[index].cooldown];
            this.rightUnits[index].health = zeroSlots[this.rightUnits[index].cooldown];
            break;
          case 5:
            this.rightUnits[index].byteCount = slotPositions[this.rightUnits[index].cooldown];
            this.rightUnits[index].health = posNeg[this.rightUnits[index].cooldown];
            break;
          case 6:
            this.rightUnits[index].byteCount = altOffsets[this.rightUnits[index].cooldown];
            this.rightUnits[index].health = zeroOffsets[this.rightUnits[index].cooldown];
            break;
          case 7:
            if (this.rightUnits[index].cooldown > 3) {
              this.rightUnits[index].cooldown = 4;
            }

            this.rightUnits[index].byteCount = endBounds[this.rightUnits[index].cooldown];
            this.rightUnits[index].health = stepBounds[this.rightUnits[index].cooldown];
        }
      }
    }

    // order all units by their vertical position so lower ones are drawn last
    for(int index = 0; index < slotCount; ++index) {
      // Each slot starts holding its own index, so after sorting the loop below can map a position
      // back to its unit.
      this.sortOrder[index] = index;
      // Slots 0-3 are left units and 4-7 are right units shifted by 4. This split assumes
      // unitCount is 4. The sort key is health, the unit's y offset.
      if (index < 4) {
        this.sortValues[index] = this.leftUnits[index].health;
      } else {
        this.sortValues[index] = this.rightUnits[index - 4].health;
      }
    }

    sortPairs(this.sortValues, this.sortOrder);

    for(int index = 0; index < slotCount; ++index) {
      if (this.sortOrder[index] < 4) {
        if (this.leftUnits[this.sortOrder[index]].intCount != 9 && this.leftUnits[this.sortOrder[index]].intCount != 20) {
          // While dirty is set, the selected left unit is skipped here and left to updateRowA
          // after this loop.
          if (!this.dirty) {
            this.graphics.drawImage(this.baseCharImages[this.blockedFrame], this.centerX + this.leftUnits[this.sortOrder[index]].byteCount, this.centerY + this.leftUnits[this.sortOrder[index]].health, 33);
            if (this.leftUnits[this.sortOrder[index]].intCount > 0 && this.leftUnits[this.sortOrder[index]].intCount < 5) {
              drawNumber(this.numberImage, this.centerX + this.leftUnits[this.sortOrder[index]].byteCount + 5, this.centerY + this.leftUnits[this.sortOrder[index]].health - 15, 15, 20, this.leftUnits[this.sortOrder[index]].intCount + 1, this.graphics);
            }
          } else if (this.dirty && this.sortOrder[index] != this.selectedLeft && this.leftUnits[this.sortOrder[index]].intCount != 9 && this.leftUnits[this.sortOrder[index]].intCount != 20) {
            this.graphics.drawImage(this.baseCharImages[this.blockedFrame], this.centerX + this.leftUnits[this.sortOrder[index]].byteCount, this.centerY + this.leftUnits[this.sortOrder[index]].health, 33);
            if (this.leftUnits[this.sortOrder[index]].intCount > 0 && this.leftUnits[this.sortOrder[index]].intCount < 5) {
              drawNumber(this.numberImage, this.centerX + this.leftUnits[this.sortOrder[index]].byteCount + 5, this.centerY + this.leftUnits[this.sortOrder[index]].health - 15, 15, 20, this.leftUnits[this.sortOrder[index]].intCount + 1, this.graphics);
            }
          }
        }
      } else if (this.rightUnits[this.sortOrder[index] - 4].intCount != 9 && this.rightUnits[this.sortOrder[index] - 4].intCount != 20) {
        if (!this.bottomBlocked) {
          this.graphics.drawImage(this.charImages[this.flagFrame], this.centerX + this.rightUnits[this.sortOrder[index] - 4].byteCount, this.centerY + this.rightUnits[this.sortOrder[index] - 4].health, 33);
          if (this.rightUnits[this.sortOrder[index] - 4].intCount > 0 && this.rightUnits[this.sortOrder[index] - 4].intCount < 5) {
            drawNumber(this.numberImage, this.centerX + this.rightUnits[this.sortOrder[index] - 4].byteCount + 5, this.centerY + this.rightUnits[this.sortOrder[index] - 4].health - 15, 15, 20, this.rightUnits[this.sortOrder[index] - 4].intCount + 1, this.graphics);
          }
        } else if (this.bottomBlocked && this.sortOrder[index] - 4 != this.selectedRight && this.rightUnits[this.sortOrder[index] - 4].intCount != 9 && this.rightUnits[this.sortOrder[index] - 4].intCount != 20) {
          this.graphics.drawImage(this.charImages[this.flagFrame], this.centerX + this.rightUnits[this.sortOrder[index] - 4].byteCount, this.centerY + this.rightUnits[this.sortOrder[index] - 4].health, 33);
          if (this.rightUnits[this.sortOrder[index] - 4].intCount > 0 && this.rightUnits[this.sortOrder[index] - 4].intCount < 5) {
            drawNumber(this.numberImage, this.centerX + this.rightUnits[this.sortOrder[index] - 4].byteCount + 5, this.centerY + this.rightUnits[this.sortOrder[index] - 4].health - 15, 15, 20, this.rightUnits[this.sortOrder[index] - 4].intCount + 1, this.graphics);
          }
        }
      }
    }

    // These run after the sorted pass, so a moving unit is drawn over all the others.
    if (this.dirty) {
      this.updateRowA();
    }

    if (this.bottomBlocked) {
      this.updateRowB();
    }

  }

  /**
   * Timer task bound to one canvas at construction.
   */
  public static class TickTask extends TimerTask {
    private final GameCanvas owner;

    public TickTask(GameCanvas canvas) {
      this.owner = canvas;
    }

    /**
     * The owner's timer is cancelled first; only a timed-out owner then gets phase2 5 and
     * handleNetFail.
     */
    public void run() {
      this.owner.cancelTimer();
      if (this.owner.timedOut) {
        this.owner.phase2 = 5;
        this.owner.handleNetFail();
      }

    }
  }
}
