import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu screen canvas. updateState steps through cardMode: 0 loads the menu images, 1 draws the
 * menu each tick, 2 closes a black curtain, and 3 frees the images and picks the next scene.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants {
   public int screenWidth;
   public int screenHeight;
   int centerX;
   int centerY;
   Graphics graphics;
   private TextBox textRenderer;
   byte[] cellStates = new byte[saveDataSize];
   int stateValue;
   byte phase2;
   byte drawStage;
   int barCount = 0;
   int bonusTimer = 0;
   int optionValue;
   byte barFillB = 2;
   boolean busy;
   int menuIndex2;
   int subIndex;
   int displayMode;
   Image arrowImage2;
   Image noImage;
   Image selectArrow;
   Image infoTextImage;
   Image[] actorImages = new Image[6];
   Image[] extraImages2 = new Image[7];
   Image[] episodeCharImages = new Image[9];
   Image[] buttonImages = new Image[20];
   Image[] controlImages = new Image[4];
   byte stage;
   byte cooldown;
   byte loadStage;
   boolean waiting;
   byte menuFlag = 0;
   byte keyState;
   int levelValue = 10;
   int animFrame2;
   int animCounter;
   int dealCount2;
   int confirmChoice;
   byte pageIndex;
   int mode;
   int lastCellState;
   byte controlsState;
   byte nextScene;
   byte cardMode;
   byte difficulty;
   /**
    * Font.getFont(0, 0, 8) is the system face, plain style, small size in MIDP.
    */
   public Font font = Font.getFont(0, 0, 8);
   boolean finished3 = false;

   // Timer task that advances the canvas on every tick.
   public static class RefreshTask extends TimerTask {
      private final GameCanvas canvas;

      public RefreshTask(GameCanvas canvas) {
         this.canvas = canvas;
      }

      /**
       * Runs the ordinary step first. Only when timerActive is set does it force phase2 to 5 and
       * run the timeout handling.
       */
      public void run() {
         this.canvas.runTimerStep();
         if (this.canvas.timerActive) {
            this.canvas.phase2 = 5;
            this.canvas.handleTimeout();
         }
      }
   }

   public void updateState() {
      int hideOkButton = 0;
      switch(this.cardMode) {
      case 0:
         if (this.bonusTimer > 0) {
            this.playSound(0, true);
         }

         // Any failed image load is swallowed, so the remaining slots stay null and later draws of
         // them can fail.
         try {
            for(int index = 0; index < 6; ++index) {
               // The loop runs to 6 but only slots 0 to 3 are loaded here.
               if (index < 4) {
                  this.actorImages[index] = Image.createImage("/img/menu/imgMenuText" + index + ".png");
               }
            }

            this.buttonImages[0] = Image.createImage("/img/menu/imgMenuCsr.png");
            this.selectArrow = Image.createImage("/img/background/imgSelectArrow.png");
            this.noImage = Image.createImage("/img/etc/imgTolNo.png");
            this.infoTextImage = Image.createImage("/img/etc/imgInfoText2.png");
            this.arrowImage2 = Image.createImage("/img/menu/imgMenuArrow.png");
            this.buttonImages[2] = Image.createImage("/img/menu/imgBar.png");
            this.buttonImages[4] = Image.createImage("/img/menu/imgOnOff.png");
            this.buttonImages[1] = Image.createImage("/img/menu/imgOkselect.png");
            this.buttonImages[3] = Image.createImage("/img/menu/imgClrback.png");
         } catch (Exception e) {
            ;
         }

         // The text box is created once and reused across visits to the menu.
         if (this.textRenderer == null) {
            this.textRenderer = new TextBox(this.graphics, this.screenWidth, this.screenHeight);
            this.textRenderer.setOffsetX(this.screenWidth);
         }

         this.cardMode = 1;
         this.mode = 0;
         this.keyState = 0;
         this.waiting = true;
         this.phase2 = 0;
         this.busy = false;
         switch(this.difficulty) {
         case 1:
            this.mode = 1;
            this.menuIndex2 = 0;
            this.subIndex = 1;
            break;
         case 2:
            this.mode = 1;
            this.menuIndex2 = 0;
            this.subIndex = 2;
            break;
         case 3:
            this.mode = 1;
            this.menuIndex2 = 0;
            this.subIndex = 3;
         }

         // The saved flag decides the starting cursor whatever the difficulty branch set: row 1
         // when cellStates[0] is 1, otherwise row 0.
         if (this.cellStates[0] == 1) {
            this.menuIndex2 = 1;
         } else {
            this.menuIndex2 = 0;
         }

         return;
      case 1:
         int backgroundColor = 0;
         int cursorX = this.centerX - 100;
         int cursorY = this.centerY - 50;
         int faceX = this.centerX - 45;
         int faceY = this.centerY - 8;
         // One flag per top-level row. menuIndex2 is kept in 0..5 by moveSelection, so the index
         // stays in range.
         int[] highlighted = new int[]{0, 0, 0, 0, 0, 0};
         int cell = 0;
         switch(this.animFrame2 % 3) {
         case 1:
            --faceX;
            faceY += 2;
            break;
         case 2:
            ++faceX;
            faceY += 2;
         }

         switch(this.menuIndex2) {
         case 0:
            backgroundColor = 7626814;
            faceX += 10;
            faceY += 10;
            break;
         case 1:
            backgroundColor = 4013377;
            faceX += 2;
            faceY += 5;
            break;
         case 2:
            backgroundColor = 2328183;
            faceX += 2;
            faceY += 5;
            break;
         case 3:
            backgroundColor = 9577557;
            faceX += 2;
            faceX += 5;
            break;
         case 4:
            backgroundColor = 7360597;
            break;
         case 5:
            backgroundColor = 28075;
         }

         this.fillBackground(backgroundColor);
         this.drawCharacter(0);
         switch(this.mode) {
         case 0:
            highlighted[this.menuIndex2] = 1;
            ++this.animCounter;
            // Cycles 0..3. The source x of animCounter * 12 picks frames at 0, 12, 24 and 36.
            if (this.animCounter > 3) {
               this.animCounter = 0;
            }

            // A 3 by 2 grid of six 12x14 cursor cells spaced 13 px apart. Only the cell for the
            // selected row animates.
            for(int row = 0; row < 3; ++row) {
               for(int column = 0; column < 2; ++column) {
                  if (highlighted[cell] == 1) {
                     this.drawAnchoredImage(this.buttonImages[0], cursorX + column * 13, cursorY + row * 13, this.animCounter * 12, 0, 12, 14, this.graphics, 20);
                  } else {
                     this.drawAnchoredImage(this.buttonImages[0], cursorX + column * 13, cursorY + row * 13, 0, 0, 12, 14, this.graphics, 20);
                  }

                  ++cell;
               }
            }

            if (this.menuIndex2 == 0) {
               if (this.cellStates[0] == 1) {
                  this.subIndex = 0;
               } else {
                  this.subIndex = 0;
               }
            } else {
               this.subIndex = 0;
            }
            break;
         case 1:
            this.drawOptionsPanel();
            switch(this.menuIndex2) {
            case 4:
               hideOkButton = 1;
            }
            break;
         case 2:
            this.drawSubMenu();
            break;
         case 3:
            if (this.menuIndex2 == 1) {
               switch(this.subIndex) {
               default:
                  break;
               }
            }
            break;
         case 5:
            this.mode = 5;
            hideOkButton = 1;
            switch(this.subIndex) {
            case 0:
               // Title and page strings are matched by index with pageIndex, which moveSelection
               // wraps to 0..2 for this help screen.
               String[] titles = new String[]{"翻板子游戏是", "游戏主线", "操作方法", ""};
               String[] pages = new String[]{"从三国时代开始传下来的民俗翻板子游戏,改成了手机游戏.", "原祖翻板子是主人公嘎比嘎比为了成为鬼的首领,进行翻版子游戏的故事.", "故事模式由9个故事组成.使用3局2胜制,完成特定的任务时可以获得人物. ", ""};
               this.graphics.setColor(0);
               this.graphics.fillRoundRect(this.centerX - 80, this.centerY - 35, 160, 133, 10, 10);
               this.mode = 5;
               // controlsState 0 loads the controls picture, 1 draws the current page, and 2 drops
               // the picture and returns to mode 1.
               switch(this.controlsState) {
               case 0:
                  try {
                     this.controlImages[0] = Image.createImage("/img/menu/imgControll.png");
                  } catch (Exception e) {
                     ;
                  }

                  if (this.textRenderer == null) {
                     this.textRenderer = new TextBox(this.graphics, this.screenWidth, this.screenHeight);
                  }

                  this.controlsState = 1;
                  this.pageIndex = 0;
                  this.mode = 5;
                  break;
               case 1:
                  switch(this.pageIndex) {
                  case 0:
                     this.textRenderer.setOffsetX(this.centerX + 78);
                     // Centred against a fixed width of 240. For example, a 60 px title starts at
                     // x 90.
                     this.textRenderer.drawText(titles[0], (240 - this.font.stringWidth(titles[0])) / 2, this.centerY - 30);
                     this.textRenderer.drawText(pages[0], this.centerX - 70, this.centerY - 10);
                     this.textRenderer.drawText("[1/3]", this.centerX - 15, this.centerY + 76);
                     break;
                  case 1:
                     this.textRenderer.setOffsetX(this.centerX + 78);
                     this.textRenderer.drawText(titles[1], (240 - this.font.stringWidth(titles[1])) / 2, this.centerY - 30);
                     this.textRenderer.drawText(pages[1], this.centerX - 70, this.centerY - 10);
                     this.textRenderer.drawText("[2/3]", this.centerX - 15, this.centerY + 76);
                     break;
                  case 2:
                     this.textRenderer.setOffsetX(this.centerX + 78);
                     this.textRenderer.drawText(titles[2], (240 - this.font.stringWidth(titles[2])) / 2, this.centerY - 35);
                     // Clipped so the controls picture only shows inside the page area.
                     this.graphics.setClip(this.centerX - 70, this.centerY - 8, 140, 99);
                     this.graphics.drawImage(this.controlImages[0], this.centerX, this.centerY + 21, 3);
                     this.resetClip(this.graphics);
                     this.textRenderer.drawText("[3/3]", this.centerX - 15, this.centerY + 76);
                  }

                  this.drawAnchoredImage(this.arrowImage2, this.centerX - 20, this.centerY + 84, 0, 0, 3, 5, this.graphics, 20);
                  this.drawAnchoredImage(this.arrowImage2, this.centerX + 23, this.centerY + 84, 3, 0, 3, 5, this.graphics, 20);
                  break;
               case 2:
                  this.mode = 1;
                  this.pageIndex = 0;
                  this.controlsState = 0;
                  this.controlImages[0] = null;
               }
            }
            break;
         case 100:
            // The "no saved data" box is shown only while finished3 is set by advanceMenu, and
            // keyState 1 is held while it is up.
            if (this.finished3) {
               this.keyState = 1;
               String[] messages = new String[]{"没有储存的数据!"};
               this.graphics.setColor(0);
               this.graphics.fillRect(this.centerX - 70, this.centerY - 30, 150, 82);
               this.graphics.setColor(16711680);
               this.graphics.drawRect(this.centerX - 70, this.centerY - 30, 150, 82);
               this.graphics.drawString(messages[0], this.centerX - 56, this.centerY, 0);
            }
         }

         if (this.mode == 1 && this.cellStates[0] == 0 && this.menuIndex2 == 1) {
            hideOkButton = 1;
         }

         // The six menu labels are rows 33 px tall in one strip, drawn 27 px apart. The arrow's y
         // follows menuIndex2 in steps of 25.
         if (this.phase2 < 3) {
            this.drawAnchoredImage(this.infoTextImage, this.centerX - 6, this.centerY - 71, 0, 0, 57, 16, this.graphics, 3);
            if (this.mode != 1 && this.mode != 5 && !this.finished3) {
               for(int item = 0; item < 6; ++item) {
                  this.drawAnchoredImage(this.actorImages[0], this.centerX - 5, this.centerY + item * 27 + 15, 0, item * 33, 77, 33, this.graphics, 3);
               }

               // animFrame2 % 2 * 14 alternates between the two 14 px arrow frames.
               this.drawAnchoredImage(this.selectArrow, this.centerX - 50, this.centerY + this.menuIndex2 * 25 - 68, this.animFrame2 % 2 * 14, 0, 14, 14, this.graphics, 3);
            } else if (this.menuIndex2 != 1) {
               this.drawAnchoredImage(this.actorImages[0], this.centerX, this.centerY + 26, 0, this.menuIndex2 * 33, 77, 33, this.graphics, 3);
            }
         } else if (this.displayMode == 0 && this.phase2 == 4 && this.subIndex != 1) {
            System.out.println("");
            this.drawAnchoredImage(this.infoTextImage, this.centerX, this.centerY - 71, 0, 0, 57, 16, this.graphics, 3);
            this.drawAnchoredImage(this.actorImages[0], this.centerX, this.centerY + 26, 0, this.menuIndex2 * 33, 77, 33, this.graphics, 3);
         }

         if (hideOkButton == 0) {
            this.graphics.drawImage(this.buttonImages[1], 5, this.centerY + 135, 20);
         }

         if (this.mode != 0) {
            // Right-aligned with a 3 px margin against the fixed 240 px width.
            this.graphics.drawImage(this.buttonImages[3], 240 - this.buttonImages[3].getWidth() - 3, this.centerY + 135, 20);
         }

         return;
      case 2:
         // Close the screen from both sides before leaving the menu.
         this.dealCount2 += 10;
         // waiting stays false while the curtain is closing.
         this.waiting = false;
         // Each call widens both bars by 10 px until they meet at the centre. With centerX 120
         // this takes 13 calls: the 13th reaches 130, is clamped to 120 and moves on to cardMode
         // 3.
         if (this.dealCount2 > this.centerX) {
            this.dealCount2 = this.centerX;
            this.cardMode = 3;
         }

         this.graphics.setColor(0);
         this.graphics.fillRect(0, 0, this.dealCount2, this.screenHeight);
         this.graphics.fillRect(this.screenWidth - this.dealCount2, 0, this.dealCount2, this.screenHeight);
         return;
      case 3:
         this.waiting = true;
         // The images are released before the next scene is chosen. releaseMenuImages also resets
         // mode, but the dispatch below reads only menuIndex2 and subIndex.
         this.releaseMenuImages();
         System.out.println("gameMenu===!!!" + this.menuIndex2);
         switch(this.menuIndex2) {
         case 0:
            System.out.println("gameMenu2===" + this.subIndex);
            switch(this.subIndex) {
            case 0:
               System.out.println("55555555555555");
               this.drawStage = 1;
               this.stage = 0;
               this.cooldown = 0;
               this.loadStage = 3;
               this.nextScene = 0;
               this.difficulty = 1;
               break;
            case 1:
               this.drawStage = 1;
               this.stage = 0;
               this.cooldown = 1;
               this.nextScene = 5;
            }
            break;
         case 1:
            this.drawStage = 1;
            this.stage = 0;
            this.cooldown = 0;
            this.loadStage = 3;
            this.nextScene = 2;
            this.difficulty = 1;
         }
      }

      System.out.println("kkkkkkkkkkkkkkkkkk");
   }

   public void releaseMenuImages() {
      this.drawCharacter(2);

      // Only the first six slots of each array and the first five button slots are cleared. Loads
      // that use higher slots are not released here.
      for(int index = 0; index < 6; ++index) {
         this.episodeCharImages[index] = null;
         this.extraImages2[index] = null;
         this.actorImages[index] = null;
      }

      for(int index = 0; index < 5; ++index) {
         this.buttonImages[index] = null;
      }

      this.selectArrow = null;
      this.noImage = null;
      this.infoTextImage = null;
      this.arrowImage2 = null;
      this.animCounter = 0;
      // Reset so the next curtain starts from an open screen.
      this.dealCount2 = 0;
      this.mode = 0;
      this.lastCellState = 0;
      this.cardMode = 3;
      // Asks the VM to reclaim the dropped images before the next scene loads its own.
      System.gc();
      System.out.println("delete menu image........");
   }

   public void advanceMenu() {
      System.out.println("tempState=" + this.mode);
      System.out.println("gameMenu ===" + this.menuIndex2);
      System.out.println("gameMenu2===" + this.subIndex);
      switch(this.mode) {
      case 0:
         // With no save data, choosing row 1 opens the "no saved data" box (mode 100) instead of
         // the submenu.
         if (this.cellStates[0] == 0) {
            if (this.menuIndex2 == 1) {
               this.mode = 100;
               this.finished3 = true;
               break;
            }

            this.mode = 1;
         } else {
            this.mode = 1;
         }
         break;
      case 1:
         switch(this.menuIndex2) {
         case 0:
            // With no save data there is nothing to overwrite, so the menu closes right away.
            if (this.cellStates[0] == 0) {
               this.cardMode = 2;
            }

            if (this.subIndex == 0) {
               // Confirm flow: the first press sets this to 1, and drawOptionsPanel then shows the
               // dialog and sets it to 2. The next press makes it 3 and reads confirmChoice: 0
               // (the highlight on the right-hand "否") dismisses, and 1 (the left-hand "是") resets
               // the save and leaves.
               ++this.lastCellState;
               if (this.lastCellState >= 2) {
                  switch(this.confirmChoice) {
                  case 0:
                     this.lastCellState = 0;
                     this.confirmChoice = 0;
                     break;
                  case 1:
                     this.initSaveData();
                     this.cardMode = 2;
                  }
               }
            } else {
               this.cardMode = 2;
            }
            break;
         case 1:
            System.out.println("5555555555555555");
            this.initSaveData();
            this.cardMode = 2;
            if (this.cellStates[0] == 1) {
               switch(this.subIndex) {
               case 0:
                  this.mode = 2;
                  break;
               case 1:
               case 2:
                  this.mode = 3;
               }
            }
            break;
         case 2:
            this.mode = 5;
         }
         break;
      case 3:
         this.mode = 4;
         break;
      // Closing the "no saved data" box returns to the top-level list.
      case 100:
         this.keyState = 0;
         this.mode = 0;
         this.finished3 = false;
      }

   }

   /**
    * Moves the cursor of whichever list is active by step and wraps it at both ends.
    */
   public void moveSelection(int step) {
      System.out.println("gameMenu==" + this.menuIndex2);
      System.out.println("tempState==" + this.mode);
      this.dealCount2 = 1;
      switch(this.menuIndex2) {
      case 0:
         switch(this.mode) {
         case 1:
            this.subIndex += step;
            if (this.subIndex > 1) {
               this.subIndex = 0;
            }

            if (this.subIndex < 0) {
               this.subIndex = 1;
            }
         }
         break;
      case 2:
         switch(this.mode) {
         case 5:
            // pageIndex is a byte, so the compound add narrows the result. The wrap below keeps it
            // in 0..2 or 0..8.
            this.pageIndex += step;
            if (this.subIndex == 0) {
               if (this.pageIndex > 2) {
                  this.pageIndex = 0;
               }

               if (this.pageIndex < 0) {
                  this.pageIndex = 2;
               }
            } else if (this.subIndex == 1) {
               if (this.pageIndex > 8) {
                  this.pageIndex = 0;
               }

               if (this.pageIndex < 0) {
                  this.pageIndex = 8;
               }
            }
         }
         break;
      case 3:
         switch(this.mode) {
         case 1:
            this.keyState = 1;
            this.subIndex += step;
            // The options rows run 0..2.
            if (this.subIndex > 2) {
               this.subIndex = 0;
            }

            if (this.subIndex < 0) {
               this.subIndex = 2;
            }
         }
         break;
      case 4:
         if (this.mode == 1) {
            this.nextScene += step;
            if (this.nextScene > 3) {
               this.nextScene = 0;
            }

            if (this.nextScene < 0) {
               this.nextScene = 3;
            }
         }
      }

      // The top-level cursor moves only in mode 0 and wraps over the six rows 0..5.
      switch(this.mode) {
      case 0:
         this.menuIndex2 += step;
         if (this.menuIndex2 > 5) {
            this.menuIndex2 = 0;
         }

         if (this.menuIndex2 < 0) {
            this.menuIndex2 = 5;
         }
      }
   }

   /**
    * Draws the submenu for the chosen top-level row. Row 1 closes the menu at once, row 4 shows
    * the credits, and row 5 quits.
    */
   public void drawOptionsPanel() {
      int rowCount = 0;
      int imageIndex = 0;
      int offsetX = 0;
      boolean showArrow = true;
      if (this.textRenderer == null) {
         this.textRenderer = new TextBox(this.graphics, this.screenWidth, this.screenHeight);
         this.textRenderer.setOffsetX(this.screenWidth);
      }

      String[] confirmTexts = new String[]{"存档会删除.", "重新开始吗？", "是", "否"};
      String[] hintTexts = new String[]{"一局以上和获得福袋后可以使用.", " "};
      switch(this.menuIndex2) {
      case 0:
         rowCount = 2;
         imageIndex = 1;
         offsetX = -9;
         break;
      case 1:
         // subIndex 3 hides the selection arrow below.
         this.subIndex = 3;
         this.cardMode = 2;
         break;
      case 2:
         rowCount = 1;
         imageIndex = 3;
         offsetX = -3;
         break;
      case 3:
         rowCount = 3;
         imageIndex = 2;
         offsetX = -18;
         this.keyState = 1;
         break;
      case 4:
         showArrow = false;
         this.renderCreditsDialog();
         break;
      case 5:
         this.quit();
      }

      int row;
      for(row = 0; row < rowCount; ++row) {
         this.graphics.setColor(0);
         // One black 100x20 backing strip per row, 22 px apart. Label images are 17 px tall rows
         // of one strip.
         this.graphics.fillRect(this.centerX - 50, this.centerY + row * 22 - 37, 100, 20);
      }

      for(row = 0; row < rowCount; ++row) {
         this.drawAnchoredImage(this.actorImages[imageIndex], this.centerX - 25 + offsetX, this.centerY + row * 22 - 35, 0, row * 17, 70, 17, this.graphics, 20);
      }

      if (showArrow && this.subIndex != 3) {
         this.drawAnchoredImage(this.selectArrow, this.centerX - 70, this.centerY + this.subIndex * 22 - 31, this.animFrame2 % 2 * 14, 0, 14, 14, this.graphics, 20);
      }

      // Once shown, the dialog pins lastCellState to 2 so the next confirm press in advanceMenu
      // reaches the choice.
      if (this.lastCellState >= 1) {
         this.keyState = 1;
         this.graphics.setColor(0);
         this.graphics.fillRect(this.centerX - 70, this.centerY - 24, 150, 82);
         this.graphics.setColor(16711680);
         this.graphics.drawRect(this.centerX - 70, this.centerY - 24, 150, 82);
         this.graphics.setColor(255);
         // The highlight x is centerX - 2 - confirmChoice * 41. 0 covers "否" at centerX + 11, and
         // 1 covers "是" at centerX - 31.
         this.graphics.fillRect(this.centerX - 2 - this.confirmChoice * 41, this.centerY + 42, 36, 15);

         for(byte line = 0; line < 2; ++line) {
            this.textRenderer.drawText(confirmTexts[line], this.centerX - 59, this.centerY - 19 + line * 15);
         }

         this.textRenderer.drawText(confirmTexts[2], this.centerX - 31, this.centerY + 41);
         this.textRenderer.drawText(confirmTexts[3], this.centerX + 11, this.centerY + 41);
         this.lastCellState = 2;
      }

      if (this.menuIndex2 == 3) {
         for(row = 0; row < 3; ++row) {
            this.drawAnchoredImage(this.arrowImage2, this.centerX + 16, this.centerY - 29 + row * 22, 0, 0, 3, 5, this.graphics, 20);
            this.drawAnchoredImage(this.arrowImage2, this.centerX + 42, this.centerY - 29 + row * 22, 3, 0, 3, 5, this.graphics, 20);
         }

         // bonusTimer 0 draws the first 21 px of the on/off strip, and 3 draws the 42 px from x
         // 21. Any other value draws neither.
         if (this.bonusTimer == 0) {
            this.drawAnchoredImage(this.buttonImages[4], this.centerX + 25, this.centerY - 31, 0, 0, 21, 10, this.graphics, 20);
         } else if (this.bonusTimer == 3) {
            this.drawAnchoredImage(this.buttonImages[4], this.centerX + 15, this.centerY - 31, 21, 0, 42, 10, this.graphics, 20);
         }

         // One bar segment per unit, 4 px apart, for each of the two level rows.
         for(row = 0; row < this.barCount; ++row) {
            this.graphics.drawImage(this.buttonImages[2], this.centerX + row * 4 + 21, this.centerY - 9, 20);
         }

         for(row = 0; row < this.barFillB; ++row) {
            this.graphics.drawImage(this.buttonImages[2], this.centerX + row * 4 + 21, this.centerY + 12, 20);
         }
      }

   }
}
