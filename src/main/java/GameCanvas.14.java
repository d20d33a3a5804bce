import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable
   ,GameConstants
{
   /*------------------------------>全域變數<-------------------------------------------*/
   int centerX;								//畫面中心X
   int centerY;								//畫面中心Y
   /**
    * Every drawing method here draws through this field rather than a paint parameter, so it must
    * be set before any of them runs.
    */
   Graphics g; 				//畫面上畫圖用 
   int baseOffset;
   int timesOfCountdown = 0;					//倒數次數
   int Countdown; 							//決策倒數
   int[] slotValues = new int[6];

   /*----------------與圖片、图片有关----------------*/
   Image sky; 								//背景图片
   Image flashImage;						//道具出現時的閃光
   Image arrow; 							//选项的箭头
   Image numb;								//數字图片
   Image menuImage;
   Image[] Chara = new Image[6]; 			//人物之图片
   Image[] Dice = new Image[4]; 			//骰子图片
   Image[] CardBehind = new Image[4]; 		//卡背图片
   Image[] CardPNG = new Image[4]; 			//CardPNG
   Image[] BackPic = new Image[7]; 			//背包图片
   byte phase;								//目前的道具
   byte side;								//玩家方向
   Unit[] leftUnits = new Unit[maxUnits];
   Unit[] rightUnits = new Unit[maxUnits];
   /**
    * The card loops index the four-entry Dice, CardBehind, CardPNG, CardLeftRight and CardUpDown
    * arrays with this count, so it must not exceed 4.
    */
   byte unitCount = maxUnits;
   byte selectedLeft;
   byte selectedRight;
   byte gameMode;
   boolean dirty;
   boolean bottomBlocked;
   boolean attackPending;
   byte leftCooldown;
   byte opponentState;
   boolean finished;
   boolean checked;
   boolean waiting;
   byte animFrame;							//箭頭動畫
   boolean busy3;
   byte frame;								//使用圖片Index
   byte state;
   byte phase2;								//移動方向
   int[] CardLeftRight = new int[4]; 		//翻開卡牌 左右造成移動效果
   int[] CardUpDown = new int[4];			//翻開卡牌 上下造成移動效果
   byte Twinkle = 0;						//閃爍的卡牌
   byte actionCount = 0;
   boolean animating;
   byte menuTimer;
   int shakeIndex;
   int shakeSide;
   byte chosenIndex;						//選擇的牌堆
   byte[] candidateTypes = new byte[3];		//牌堆中的道具
   byte[] tally = new byte[3];				//牌堆中的數量
   boolean cancelRequested;
   byte keyState;
   boolean busy2;
   int barOffset;
   int[] itemScores = new int[3];
   boolean confirmed;
   byte[] cooldowns = new byte[6];
   byte[] readyTimers = new byte[6];
   int subState2;
   byte stage;

   /**
    * Cancels the timer first, so it runs at most once; only when timedOut is set does it switch to
    * page 5 and report the network failure.
    */
   public static class TickTask extends TimerTask //自動結束Task
   {
      private final GameCanvas game;

      public TickTask(GameCanvas lc)
      {
         game=lc;
      }

      public void run()
      {
         game.cancelTimer();

         if(game.timedOut)
         {
            game.pageState = 5;
            game.handleNetFail();
         }
      } //run結束
   } //nested class TickTask结束

   /**
    * Inner class rather than static, so every Unit is tied to the GameCanvas that created it.
    */
   public class Unit
   {
      int posX;
      int posY;
      int targetX;
      int targetY;
      int speed;
      int health;
      int intCount;
      int attack;
      int defense;
      int range;
      int kind;
      int level;
      boolean dead;
      int frameIndex;
      int score;
      int timer;
      int delay;
   }

   public void drawBattleFrame(byte counter)
   {
      int dx = 0, dy = 0, dz = 0;
      int[] oy = {15, -15, -35, -55, -65, -75};
      int[] x = {-77, 81, -101, 99};
      int[] y = {-7, -6, 32, 32};
      busy3 = false;
      confirmed = false;
      int forcedItem = -1;
      // Anchor 3 is HCENTER|VCENTER, so the image is centred on the given point; the 20 passed to
      // drawAnchoredImage is TOP|LEFT.
      g.drawImage(sky, centerX, centerY + 50, 3);   //背景

      switch(state)
      {
         case -1: /** 初始化卡牌位置 **/
            CardLeftRight[0] = randomRange(-19, -17);
            CardLeftRight[1] = randomRange(-22, 20);
            CardLeftRight[2] = randomRange(-9, 6);
            CardLeftRight[3] = randomRange(-18, 18);

            CardUpDown[0] = randomRange(12, 58);
            CardUpDown[1] = randomRange(26, 46);
            CardUpDown[2] = randomRange(9, 63);
            CardUpDown[3] = randomRange(33, 45);

            // Twinkle indexes the same four-entry card arrays, so it must stay within 0..3.
            Twinkle = (byte)randomRange(0, 4);//閃烁

            state = 0;

            if(side == 1)
            {
               state = 1;

               if(Countdown == 1 && timesOfCountdown > 0)
               {
               }
            }

            updateSortOrder();

            if(gameMode == 0 && gameMode == 1)
            {
               break;
            }

            /** find units that are still alive **/
            for(byte i = 0; i < unitCount; i++)
            {
               // selectedLeft ends as the highest index whose intCount is neither 9 nor 20; if
               // none qualifies it keeps its old value.
               if(leftUnits[i].intCount != 9 && leftUnits[i].intCount != 20)
                  selectedLeft = i;
            }

            break;

         case 0: /** 等待 **/
            if(busy2)
            {
               drawProgressBar();
               g.drawImage(sky, centerX, centerY + 50, 3);
               g.drawImage(Chara[0], centerX, centerY + 15, 3);
               break;
            }

            state = 1;

            if(Countdown == 1 && timesOfCountdown > 0)
            {
            }
            break;

         case 1: /** 人物跳動 **/
            waiting = false;

            g.drawImage(Chara[frame], centerX, centerY + oy[frame], 3);

            switch(phase2)
            {
               case 0: /** 增加 **/
                  // The drawn frames run 0,1,2,3,4,5 going up, then 2 and 1 coming down. Reaching
                  // 6 jumps straight to 2 so Chara and oy, both six long, are never indexed at 6.
                  frame++;

                  if(frame > 5)
                  {
                     frame = 2;
                     phase2 = 1;
                  }

                  break;

               case 1: /** 減少 **/
                  frame--;

                  // Hitting frame 0 ends the jump and hands over to state 2, which counts frame up
                  // again from 0.
                  if(frame == 0)
                  {
                     phase2 = 0;
                     state = 2;

                     if(counter == 6)
                     {
                        if(Countdown == 1 && timesOfCountdown > 0)
                        {
                        }
                        break;
                     }

                     if(Countdown == 1 && timesOfCountdown > 0)
                     {
                     }
                  }

                  break;

               default:
                  break;
            }

            // shakeIndex picks one of the four fixed x/y shake offsets used in case 6 of state 2.
            shakeIndex = randomRange(0, 4);
            shakeSide = randomRange(0, 2);
            break;

         case 2: /** 顯示抽到的道具 **/
         {
            animating = true;
            frame++;
            // i changes every two ticks and picks one of two 54-pixel columns in the BackPic
            // strip; j cycles three 59-pixel columns of the flash strip. At frame 5, i = 0 and j =
            // 2, so the flash source x is 118.
            int i = frame / 2 % 2;
            int j = frame % 3;

            drawAnchoredImage(flashImage, centerX - 29, centerY - 60, j * 59, 0, 59, 59, g, 20);
            drawAnchoredImage(BackPic[counter], centerX - 27, centerY - 55, i * 54, 0, 54, 51, g, 20);
            // The reveal lasts eleven ticks: the check runs after the increment, so it fires when
            // frame reaches 11. State -1 then lays out fresh card positions on the next call.
            if(frame > 10)
            {
               frame = 0;
               state = -1;

               // Called while phase still holds the drawn item, because recordAction queues
               // whatever phase is.
               recordAction(); /** Pop item from queue **/

               busy2 = false;
               barOffset = 0;

               switch(side)
               {
                  case -1: /** Left **/
                     confirmed = true;
                     leftCooldown = 2;

                     if(counter != 6)
                     {
                        // Index 6 is skipped because cooldowns and readyTimers hold only six
                        // entries while counter reaches 6 as the seventh BackPic index; writing
                        // cooldowns[6] would throw.
                        cooldowns[counter] = 0;
                     }
                     break;

                  case 1: /** Right **/
                     menuTimer = 2;

                     if(counter != 6)
                     {
                        readyTimers[counter] = 0;
                     }
                     break;

                  case 2:
                     confirmed = true;
                     opponentState = 2;

                     if(counter != 6)
                     {
                        readyTimers[counter] = 0;
                     }
                     break;

                  default:
                     break;
               }
            }

            if(forcedItem != -1)
            {
               counter = (byte)forcedItem;
               phase = (byte)forcedItem;
            }

            switch(counter)
            {
               case 0:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  g.drawImage(Dice[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  break;

               case 1: /** 翻開兩張 **/
               {
                  // next wraps from 4 to 0, so the two face-up cards are neighbours on the ring of
                  // four; Twinkle 3 reveals cards 3 and 0.
                  int next = Twinkle + 1;

                  if(next == 4)
                     next = 0;

                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle && k != next)
                     {
                        g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  g.drawImage(Dice[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  g.drawImage(Dice[next], centerX + CardLeftRight[next], centerY + CardUpDown[next], 3);
                  break;
               }

               case 2:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        g.drawImage(Dice[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  g.drawImage(CardBehind[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  break;

               case 3: /** draw ALL **/
                  for(int k = 0; k < unitCount; k++)
                  {
                     g.drawImage(Dice[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                  }
                  break;

               case 4:
                  for(int k = 0; k < unitCount; k++)
                  {
                     g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                  }
                  break;

               case 5:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  g.drawImage(Dice[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  // Drawn 2 pixels higher than the face it sits on.
                  g.drawImage(CardPNG[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle] - 2, 3);
                  break;

               case 6: /** 卡牌晃動 **/
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  if(shakeSide == 0)
                  {
                     g.drawImage(Dice[Twinkle], centerX + x[shakeIndex], centerY + y[shakeIndex], 3);
                  }
                  else
                  {
                     g.drawImage(CardBehind[Twinkle], centerX + x[shakeIndex], centerY + y[shakeIndex], 3);
                  }

                  if(actionCount == 0)
                  {
                     confirmed = false;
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

   public void drawSummonFrame(byte counter)
   {
      int dx = 0, dy = 0, dz = 0;
      // Each value is the battle jump offset moved 30 pixels up to match the higher background;
      // for example 15 becomes -15.
      int[] summonY = {-15, -45, -65, -85, -95, -105};
      int[] x = {-77, 81, -101, 99};
      int[] y = {-37, -36, 2, 2};
      busy3 = false;
      confirmed = false;
      int forcedItem = -1;
      g.drawImage(sky, centerX, centerY + 20, 3);   //背景

      switch(state)
      {
         case -1: /** 初始化卡牌位置 **/
            CardLeftRight[0] = randomRange(-19, -17);
            CardLeftRight[1] = randomRange(-22, 20);
            CardLeftRight[2] = randomRange(-9, 6);
            CardLeftRight[3] = randomRange(-18, 18);

            // The same vertical spreads as the battle layout, shifted 30 up: 12..58 becomes
            // -18..28.
            CardUpDown[0] = randomRange(-18, 28);
            CardUpDown[1] = randomRange(-4, 16);
            CardUpDown[2] = randomRange(-21, 33);
            CardUpDown[3] = randomRange(3, 15);

            Twinkle = (byte)randomRange(0, 4);//閃烁

            state = 0;

            if(side == 1)
            {
               state = 1;

               if(Countdown == 1 && timesOfCountdown > 0)
               {
               }
            }
            break;

         case 0: /** Wait **/
            if(busy2)
            {
               g.drawImage(sky, centerX, centerY + 20, 3);   //背景
               g.drawImage(Chara[0], centerX, centerY - 5, 3);

               drawProgressBar();
            }
            else
            {
               state = 1;

               if(Countdown == 1 && timesOfCountdown > 0)
               {
               }
            }

            break;

         case 1: /** Move **/
            waiting = false;

            g.drawImage(Chara[frame], centerX, centerY + summonY[frame], 3);

            switch(phase2)
            {
               case 0: /** Increase **/
                  frame++;

                  if(frame > 5)
                  {
                     frame = 2;
                     phase2 = 1;
                  }

                  break;

               case 1: /** Decrease **/
                  frame--;

                  if(frame == 0)
                  {
                     phase2 = 0;
                     state = 2;

                     if(counter == 6)
                     {
                        if(Countdown == 1 && timesOfCountdown > 0)
                        {
                        }
                        break;
                     }

                     if(Countdown == 1 && timesOfCountdown > 0)
                     {
                     }
                  }

                  break;

               default:
                  break;
            }
            shakeIndex = randomRange(0, 4);
            shakeSide = randomRange(0, 2);
            break;

         case 2: /** 收牌 **/
         {
            animating = true;
            frame++;
            int i = frame / 2 % 2;
            int j = frame % 3;
            drawAnchoredImage(flashImage, centerX - 29, centerY - 90, j * 59, 0, 59, 59, g, 20);
            drawAnchoredImage(BackPic[counter], centerX - 27, centerY - 85
                              , i * 54, 0, 54, 51, g, 20);

            if(frame > 10)
            {
               frame = 0;
               state = -1;

               busy2 = false;
               barOffset = 0;
               // Unlike the battle frame, nothing is queued when the reveal ends; subState2 alone
               // marks it as finished.
               subState2 = 2;
            }

            switch(counter)
            {
               case 0:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  g.drawImage(Dice[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  break;

               case 1: /** 翻開兩張 **/
               {
                  int next = Twinkle + 1;

                  if(next == 4)
                     next = 0;

                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle && k != next)
                     {
                        g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  g.drawImage(Dice[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  g.drawImage(Dice[next], centerX + CardLeftRight[next], centerY + CardUpDown[next], 3);
                  break;
               }

               case 2:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        g.drawImage(Dice[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  g.drawImage(CardBehind[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  break;

               case 3: /** draw ALL **/
                  for(int k = 0; k < unitCount; k++)
                  {
                     g.drawImage(Dice[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                  }
                  break;

               case 4:
                  for(int k = 0; k < unitCount; k++)
                  {
                     g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                  }
                  break;

               case 5:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  g.drawImage(Dice[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  g.drawImage(CardPNG[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle] - 2, 3);
                  break;

               case 6: /** 卡牌晃動 **/
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        g.drawImage(CardBehind[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  if(shakeSide == 0)
                  {
                     g.drawImage(Dice[Twinkle], centerX + x[shakeIndex], centerY + y[shakeIndex], 3);
                     break;
                  }

                  g.drawImage(CardBehind[Twinkle], centerX + x[shakeIndex], centerY + y[shakeIndex], 3);
                  break;

               default:
                  break;
            }
            break;
         }

         default:
            break;
      }
   } //drawSummonFrame()结束

   /*********************
    * recordAction() *
    *   將道具放入牌堆
    **********************/
   public void recordAction()
   {
      // Places the item in phase into the three-slot queue, keeping candidateTypes and tally
      // paired by index.
      switch(phase)
      {
         case 3:
         case 4:

            // Item types 3 and 4 stack. A matching slot gains one more; otherwise the first empty
            // slot takes the type. If all three slots already hold other types, the item is
            // dropped.
            if(candidateTypes[0] != -1)
            {
               for(int i = 0; i < 3; i++)
               {
                  if(candidateTypes[i] == phase)
                  {
                     tally[i]++;
                     break;
                  }

                  if(candidateTypes[i] == -1)
                  {
                     candidateTypes[i] = phase;
                     tally[i]++;
                     break;
                  }
               }
            }

            else
            {
               candidateTypes[0] = phase;
               tally[0]++;
            }

            // Setting 1 before drawQueueByPhase makes it draw the queue rather than update it.
            actionCount = 1; //為1時畫出牌堆 為2時更新選項
            drawQueueByPhase();
         break;

         default:
            // Other types are queued only while the queue is open (actionCount 1). They never
            // merge with an equal type, and phase 6 is never queued.
            if(actionCount == 1 && phase != 6) /** save command in queue **/
            {
               for(int i = 0; i < 3; i++)
               {
                  if(candidateTypes[i] == -1)
                  {
                     candidateTypes[i] = phase;
                     tally[i]++;
                     break;
                  }
               }

               drawQueue();
               actionCount = 2;
            }

         break;
      }
   } //End method : recordAction() 

   /******************
    * drawQueue() *
    *   畫下方的選項介面
    ******************/
   public void drawQueue()
   {
      /** draw queue **/
      for(int j = 0; j < 3; j++)//0~2
      {
         if(candidateTypes[j] != -1)
         {
            // Slot j is drawn 35 pixels right of the one before; slot 2 sits at centerX + 4 and
            // its count at centerX + 37.
            drawAnchoredImage(BackPic[candidateTypes[j]], centerX -66 + j * 35, centerY + 105,
                  0, 0, 54, 51, g, 20);

            // A count is shown only for stacks of two or more.
            if(tally[j] > 1)
               drawNumber(numb, centerX - 33 + j * 35, centerY + 122,15, 20, tally[j], g);
         }
      }
   } //drawQueue()结束

   /*********************
    * drawQueueByPhase() *
    *
    **********************/
   public void drawQueueByPhase()
   {
      // 1 draws the newly opened queue; 2 processes removals and redraws; any other value draws
      // nothing.
      switch(actionCount)
      {
         case 1: /** just selected queue item **/
            drawQueue();
         break;

         case 2: /** queue should be up at this point **/
            updateQueue();
         break;

         default: /** nothing should be drawn **/
         break;
      }

   } //drawQueueByPhase()结束

   /*********************
    * bestQueueIndex() *
    *   找出牌堆中分數最高的道具位置
    **********************/
   public byte bestQueueIndex()
   {
      byte best = 0;
      int score = 0;
      int bestScore = 0;

      for(byte q = 0; q < 3; q++)
      {
         if(candidateTypes[q] != -1)
         {
            // phase is overwritten for each candidate so evaluateItem scores that type; afterwards
            // it holds the last candidate evaluated, not its value on entry.
            phase = candidateTypes[q];
            evaluateItem();

            for(int i = 0; i < unitCount; i++)
            {
               if(score < rightUnits[i].score)
                  score = rightUnits[i].score;
            }

            itemScores[q] = score;

            // Strict comparison keeps the earlier slot on a tie; if no score beats 0, slot 0 is
            // returned.
            if(bestScore < itemScores[q])
            {
               bestScore = itemScores[q];
               best = q;
            }
         }
      }

      for(int i = 0; i < 3; i++)
      {
         System.out.println(new StringBuffer().append("                   ").append(candidateTypes[i]).append("        point:")
               .append(best).toString());
      }
      System.out.println();
      return best;
   } //bestQueueIndex()结束

   /******************
    * updateQueue() *
    * 卡片圖片修改即SELECT_UNITS動作取消
    ******************/
   public void updateQueue()
   {
      int sourceX = centerX - 42;
      int sourceY = centerY + 97;
      byte heapNum = 0;    //牌堆數量
      byte i = 0;
      byte remain=0;

      // Left and third-side turns count as confirmed until a move marks the board dirty.
      if((side == -1 || side == 2) && dirty == false)
      {
         confirmed = true;
      }
      // heapNum counts occupied slots before any removal and bounds the arrow wrap further down.
      for(i = 0; i < 3; i++)
      {
         if(tally[i] != 0)	/** nonzero tally means there is a command in this queue **/
         {
            heapNum++;
         }
      }

      /********************
       * cancelItem *
       * 取出選擇的道具 *
       ********************/
      if(cancelRequested)
      {

         byte removeTemp = 0;

         switch(chosenIndex)
         {
            case 0:
               removeTemp = candidateTypes[chosenIndex];
               // After a removal empties a slot, later slots shift left so occupied slots stay
               // packed from index 0.
               tally[0]--;

               // If slot 1 is already empty, slot 0 keeps a zero tally here, and the drawing loop
               // below marks it -1.
               if(tally[0] == 0 && tally[1] != 0)
               {
                  candidateTypes[0] = candidateTypes[1];
                  tally[0] = tally[1];
                  candidateTypes[1] = candidateTypes[2];
                  tally[1] = tally[2];
                  candidateTypes[2] = -1;
                  tally[2] = 0;
               }

            break;

            case 1:
               removeTemp = candidateTypes[chosenIndex];
               tally[1]--;

               if(tally[1] == 0 && tally[2] != 0)
               {
                  candidateTypes[1] = candidateTypes[2];
                  tally[1] = tally[2];
                  candidateTypes[2] = -1;
                  tally[2] = 0;
               }

            break;

            case 2://第三張卡
               removeTemp = candidateTypes[chosenIndex];
               tally[2]--;

               if(tally[2] == 0)
               {
                  candidateTypes[2] = -1;
                  // Emptying the last slot moves the cursor back to the first.
                  chosenIndex = 0;
               }

            break;
         }

         // phase takes the removed item's type so the side handlers below act on it.
         phase = removeTemp;

         switch(side)
         {
            case -1:
               // Item 5 in game modes 0 or 1 ends play for the left side; stage 3 chooses state 2
               // instead of 1. The early return leaves cancelRequested set and skips drawing the
               // queue this frame.
               if((gameMode == 0 || gameMode == 1) && phase == 5)
               {
                  if(stage == 3)
                     setGameState(2);
                  else
                     setGameState(1);
                  return;
               }


               // A unit with intCount 9 spawns one instead of moving; the check below does not
               // apply to it, so it never does both.
               if(leftUnits[selectedLeft].intCount == 9 && !leftUnits[selectedLeft].dead)
               {
                  spawnOne(-1);
                  leftCooldown = 0;
                  finished = false;
               }

               if(leftUnits[selectedLeft].intCount != 9)
               {
                  moveActor(selectedLeft);
                  dirty = true;
                  finished = false;
                  leftCooldown = 0;
               }

            break;

            case 1:
               if((gameMode == 0 || gameMode == 2) && phase == 5)
               {
                  setGameState(-1);
                  return ;
               }


               if(rightUnits[selectedRight].intCount == 9 && !rightUnits[selectedRight].dead)
               {
                  spawnOne(1);
                  attackPending = false;
               }

               if(rightUnits[selectedRight].intCount != 9 && rightUnits[selectedRight].intCount != 20)
               {
                  advanceEntity(selectedRight);
                  bottomBlocked = true;
                  attackPending = false;
               }

            break;

            case 2:
               if((gameMode == 0 || gameMode == 2) && phase == 5)
               {
                  setGameState(-1);
                  return ;
               }

               if(rightUnits[selectedRight].intCount == 9 && !rightUnits[selectedRight].dead)
               {
                  spawnOne(2);
                  opponentState = 0;
                  checked = false;

               }

               if(rightUnits[selectedRight].intCount != 9)
               {
                  advanceEntity(selectedRight);
                  bottomBlocked = true;
                  checked = false;
                  opponentState = 0;
               }

            break;
         }

         cancelRequested = false;
      }

      i = 0;

      /** draw rest of queue **/


      while(i < 3)
      {
         if(tally[i] > 0)
         {
            drawAnchoredImage(BackPic[candidateTypes[i]], centerX -66 + i * 35, centerY + 105, 0, 0, 54, 51, g, 20);

            if(tally[i] > 1)
            {
               drawNumber(numb, centerX - 33 + i * 35, centerY + 122,
                          15, 20, tally[i], g);

            }

            if(tally[i] != 0)
            {
            	remain++;
            }
         }

         // A slot with zero tally goes back to -1 so recordAction treats it as free.
         if(tally[i] == 0)//無則設為-1
         {
            candidateTypes[i] = -1;
         }

         i++;
      }
      /** no more actions, change state **/
      if(actionCount != 0)
      {
         // With every slot used up, the queue is cleared and the acting side gets its own
         // follow-up value: left leftCooldown 6, right menuTimer 7, side 2 opponentState 6.
         if(remain == 0)
         {
            actionCount = 0;

            for(i = 0; i < 3; i++)
            {
               candidateTypes[i] = -1;
               tally[i] = 0;
            }

            switch(side)
            {
               case -1:
                  leftCooldown = 6;
               break;

               case 1:
                  menuTimer = 7;
               break;

               case 2:
                  opponentState = 6;
               break;
            }
         }

         else
         {
            // Items remain, so the queue stays in update mode; waiting is raised only when no move
            // has marked the board dirty.
            actionCount = 2;

            if(dirty == false)
               waiting = true;
         }

      }

      /** draw arrow **/
      if(keyState == 1)
      {
         int tempIndex = 0;

         // animFrame cycles 0..5, and frames 2, 3 and 4 show the second 15-pixel arrow cell,
         // making the arrow blink.
         if(animFrame > 1 && animFrame < 5)
            tempIndex = 1;

         animFrame++;

         if(animFrame > 5)
            animFrame = 0;

         // The cursor wraps over the occupied slots. With heapNum 3, index 3 becomes 0 and -1
         // becomes 2; with heapNum 0 it settles on 0.
         if(chosenIndex > heapNum - 1)
            chosenIndex = 0;

         if(chosenIndex < 0)
            chosenIndex = (byte)(heapNum - 1);

         /** depending on chosenIndex, arrow should go in another place **/
         drawAnchoredImage(arrow, sourceX + chosenIndex * 35 - 5, sourceY,tempIndex * 15, 0, 15, 20, g, 20);
      } //end if keyState == 1

   } //end updateQueue() 
} // GameCanvas结束-------------------------------------------------------------------------------------------*/
