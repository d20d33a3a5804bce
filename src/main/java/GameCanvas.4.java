import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, GameConstants {

	public int w, h;
	/*
	 * 横纵中心位置
	 */
	int mx, my;
	Graphics g;
	/**
	 * 显示文字
	 */
	private TextBox textbox;
	/**
	 * 语音气泡
	 */
	Image imgBalloon2;
	/**
	 * 语音气泡尾部
	 */
	Image imgBalloonTail;
	Image imgArrow;
	
	Image imgArrow2;
	Image imgNumber;
	Image imgBar;
	Image imgFlag1p;
	Image imgCorner;
	Image imgBarCap;
	Image imgTickMark;
	Image imgNo;
	Image imgBg;

	Image imgBalloon;

	Image imgOverlay;

	Image imgActors[] = new Image[6];

	Image imgReward1[] = new Image[4];

	Image[] imgReward2 = new Image[4];

	Image[] imgBg3 = new Image[4];

	Image[] imgRewardZ = new Image[7];

	Image[] imgReward = new Image[4];

	Image imgZ2[] = new Image[3];
	/**
	 * 按钮图片
	 */
	Image btn[] = new Image[10 * 2];

	Image imgChars[] = new Image[2];

	Image[] imgEnemies = new Image[2];

	boolean pause;

	byte key;

	int frameCharIndex;

	int counter2;
	/*
	 * 动画播放帧索引，同时是提示内容索引
	 */
	int frameIndex2;

	int countMove;

	int count2;

	int tempState;

	int tempState2;

	int counterTmp;

	/*
	 * 光环闪动方向
	 */
	int countLight;

	byte nextScene;
	/**
	 * 菜单编号
	 */
	byte menuIndex;

	byte menuLogIndex;

	public static class GameTimerTask extends TimerTask {
		private final GameCanvas canvas;

		public GameTimerTask(GameCanvas canvas) {
			this.canvas = canvas;
		}

		/**
		 * Runs on the java.util.Timer background thread, not the paint thread; timerState is set
		 * to 5 before handleTimeout() runs.
		 */
		public void run() {
			canvas.tickTimer();
			if (canvas.timerExpired) {
				canvas.timerState = 5;
				canvas.handleTimeout();
			}
		}
	}

	/**
	 * 更新游戏状态并绘制
	 * 
	 */
	public void update() {

		Graphics bg = g;
		System.out.println("tempState=======" + tempState);
		switch (tempState) {

		/**
		 * 初始化游戏相关配置
		 */
		case 0:
			// The text box is built only once; state 2 never clears it, so later visits to state 0
			// reuse it.
			if (textbox == null) {
				textbox = new TextBox(g, w, h);
				textbox.setWinWidth(mx + 50);

			}
			try {
				imgBalloon2 = Image.createImage("/img/prologue/imgBalloon2.png");
				imgBalloonTail = Image.createImage("/img/prologue/imgBalloonTail.png");
				btn[2] = Image.createImage("/img/menu/imgClrback.png");
			} catch (IOException e) {
			}
			// Moves on to state 1 even if an image fails to load, because the IOException is
			// swallowed.
			tempState = 1;
			key = 7;
			menuIndex = 0;
			counterTmp = 0;
			break;
		/**
		 * 游戏说明信息与模式选择
		 */
		case 1:

			/**
			 * 游戏背景
			 */
			fillScreen(bg, 61, 61, 65);
			/**
			 * 对话框坐标
			 */
			int x = mx;
			// Offsets are indexed by frameIndex2, like gameMsg. Index 8 is the only +12 entry, so
			// that line is drawn at y + 7 while every other line is drawn at y - 17.
			int y = my + 40;
			int i=0;

			int dx = mx - 26;
			int dy = my - 140;
			/**
			 * 提示文字纵向偏移
			 **/
			int iy[] = new int[] { -12, -12, -12, -12, -12, -12, -12, -12, 12, -12, -12, -12, -12, -12, -12, -12, -12, -12,
					-12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12,
					-12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12,
					-12, -12, -12, -12, -12, -12, -12, -12, -12, -12, -12};
			/**
			 * 提示内容
			 **/
			String gameMsg[] = new String[] { "你好,我叫嘎比嘎比!是要成为魔界之王的人!", 
					                           "今年就用翻板子游戏成为魔王!",
											   "我要让世界的人都知道,翻板子游戏.",
											   "想知道什么呢?",
											   "翻板子游戏是民间传统的游戏…难度不大,趣味性强.",
											   "用木板当做骰子,根据板子显示的结果,移动棋子进行游戏!",
											   "棋盘为圆形,中间有‘十’字交叉线,",
											   "棋子移动到交叉点上可以走近路到达终点.",
											   "游戏中可以几个棋子轮流移动,",
											   "按左右键可以切换棋子.按确定键使用棋子,按右软键取消.",
											   "在确定棋子后,按左右键选择板子,按确定键直接移动棋子.",
											   "在扔2次以上板子时,可以按照不同的顺序使用板子,",
											   "改变移动的顺序和路线.",
											   "游戏中您将进行故事模式的游戏",
											   "故事模式中要击退9个鬼怪，成为该年度魔界之王，加油呀…",
											   "轮到自己时按确定键扔板子,根据结果移动棋子.",
											   "按左右键可以选择棋子,扔2次以上板子时,按左右键选择板子.",
											   " 这是‘壹’…表示可以移动1步,",
											   "这是‘贰’…表示可以移动2步,",
											   " 这是‘叁’…表示可以移动3步,",
											   "这是‘肆’…表示可以移动4步,再给一次扔板子的机会,",
											   "这是‘伍’…表示可以移动5步,再给一次扔板子的机会,",
											   "这是“退”…看到退了吧?可以往后移动1步,",
											   "如果自己的棋子没有上棋盘就打出了‘退’得话换对方扔板子",
											   "这是‘丢’,板子掉到外面,换成对方扔板子,",
											   "如果正好移动到对方的棋子得地点，可以吃掉对方的棋子.",
											   "除了‘肆’和‘伍’用其它点数吃到对方棋子可以再扔一次板子",
											   "被吃掉的棋子，要重新开始~如果到达地点有自己的棋子,",
											   "可以背着棋子一起走,但被吃掉的话则都要重新走.",
											   "背着可以几个棋子同时前进,和吃掉对方的棋子都是好战术.",
											   "有效的运用这两种战术是胜利的关键.",
											   "棋子转一圈后到达原地后进入屋子.",
											   "4个棋子全部回到屋子里才能获胜，明白了吗~",
											   "告诉你怎么扔板子！",
											   "轮到自己扔板子时会出现提示,",
											   "按住确认键数值条上升…放手的瞬间扔出去板子！",
											   "有的位置‘肆’或‘伍’出来的确率多.",
											   "有时会出现掉落,请调节好力量…",
											   "",""
											    ,"","","","","","",""," ","","","",""," ","","","","","","","","","",
											   " ",
											   "那么试试看看？",""};
			/**
			 * 选项列表
			 */
			String menuStr[] = new String[] {"游戏说明","游戏方法","扔板子","好了开始吧","主菜单"};
			g
					.setColor(0);
			g.fillRect(x - 55, y - 10, 110, 109);
			drawAnchoredImage(imgBalloon2, x, y - 10, 0, 0, 110, 12, g, 3);
			drawAnchoredImage(imgBalloon2, x, y + 109, 0, 12, 110, 12, g,
					3);
			textbox.setWinWidth(mx + 50);
			System.out.println("tempState2===="+tempState2);
			// Sub-states: 0 intro, 1 menu panel, 2 to 6 help pages, 7 and 8 the closing line.
			switch (tempState2) {
			case 0:
				// Each intro message stays for 41 updates. After messages 0 to 2 it opens the menu
				// with message 3 showing.
				counter2++;
				if (counter2 > 40) {
					frameIndex2++;
					counter2 = 0;
				}
				if (frameIndex2 > 2) {
					tempState2 = 1;
					counter2 = 0;
					frameIndex2 = 3;
					pause = false;
				}
				break;
			case 1:
				switch (counterTmp) {
				case 0:
					pause = false;
					// The panel grows 10 per update from the centre and is 2 * counter2 wide. The
					// update that passes 60 draws it at 70, then it is held at 60 (120 x 120).
					counter2 += 10;
					textbox.setWinWidth(mx + 70);
					/**
					 * 渐变效果
					 **/
					resetClip(bg);
					bg
						.fillRoundRect(mx - counter2, my - counter2 - 65, counter2 * 2,
								counter2 * 2, 15, 15);
					bg.setColor(0xffffff);
					bg.drawRoundRect(mx - counter2, my - counter2 - 65, counter2 * 2,
								counter2 * 2, 15, 15);

					if (counter2 > 60) {
						pause = true;
						counter2 = 60;

						for (i = 0; i < 5; i++) {
							textbox.drawText(menuStr[i], mx - 35, my + i * 18 - 125);
						}
						/**
						 * 左右移动范围
						 **/
						switch (countLight) {
						// count2 swings from 0 up to 10 and back down to -1, so the highlight is
						// between 108 and 130 wide around the selected row.
						case 0:
							/**
							 * 光环变化,使内容无重合点
							 **/
							count2++;
							if (count2 > 9) {
								countLight = 1;
							}
							break;
						case 1:
							/**
							 * 光环变化,使内容无重合点
							 **/
							count2--;
							if (count2 < 0) {
								countLight = 0;
							}
							break;
						default:
							break;
						}
						/**
						 * 划线为红色
						 **/
						g.setColor(0xff0000);
						g.drawRoundRect(mx - 55 - count2, my + menuIndex * 18 - 126, 110
								+ count2 * 2, 20, 5, 5);
					}
					break;

				case 1:
					pause = false;
					// The panel shrinks from 60 to 0 in six updates before the chosen page opens.
					counter2 -= 10;
					resetClip(bg);
					bg
							.fillRoundRect(mx - counter2, my - counter2 - 65, counter2 * 2,
									counter2 * 2, 15, 15);
					bg.setColor(0xffffff);
					bg.drawRoundRect(mx - counter2, my - counter2 - 65, counter2 * 2,
							counter2 * 2, 15, 15);

					if (counter2 <= 0) {
						pause = true;
						counter2 = 0;
						counterTmp = 0;
						frameIndex2 = 0;
						// Each choice sets the page sub-state and its first message index: 0 gives
						// 4, 1 gives 15, 2 gives 33, 3 gives 63. Choice 4 frees resources instead.
						switch (menuIndex) {
						case 0:
							tempState2 = 2;
							frameIndex2 = 4;
							break;
						case 1:
							tempState2 = 3;
							frameIndex2 = 15;
							break;
						case 2:
							tempState2 = 4;
							frameIndex2 = 33;
							break;
						case 3:
							tempState2 = 7;
							frameIndex2 = 63;
							break;
						case 4:
							/**
							 * 返回主菜单
							 **/
							tempState = 2;
							frameIndex2 = 64;
							break;
						default:
							break;
						}
					}
					break;
				default:
					break;
				}
				break;

			case 2:
				/**
				 * 游戏说明
				 **/
				resetClip(bg);
				// The back button is placed 3 px from the right edge of a 240 px wide screen.
				// Anchor 20 is Graphics.TOP | Graphics.LEFT.
				bg.drawImage(btn[2], 240 - btn[2].getWidth() - 3, my + 132, 20);
				break;

			case 3:
				/**
				 * 游戏方法
				 **/
				resetClip(bg);
				bg.drawImage(btn[2], 240 - btn[2].getWidth() - 3, my + 132, 20);
				switch (frameIndex2) {
				case 25:
				case 26:
				case 27:
					count2 = 0;
					// Advances only while frameCharIndex is a multiple of 5. countMove cycles 0 to
					// 5, and in the later cases count2 cycles 0 to 9 and countMove 0 to 7.
					if (frameCharIndex % 5 == 0) {
						countMove++;
					}
					switch (countMove) {
					case 6:
						countMove = 0;
						break;

					default:
						break;
					}
					break;
				case 28:
				case 29:
				case 30:
					for (i = 0; i < 6; i++) {
						countMove = 0;
					}
					if (frameCharIndex % 5 == 0) {
						count2++;
					}
					switch (count2) {
					case 10:
						count2 = 0;
						break;
					}
					break;

				case 31:
				case 32:
				case 33:
					for (i = 0; i < 3; i++) {
						count2 = 0;
					}
					if (frameCharIndex % 5 == 0) {
						countMove++;
					}
					switch (countMove) {
					case 8:
						countMove = 0;
						break;
					}
					break;

				default:
					break;
				}
				break;

			case 4:
				/**
				 * 扔板子
				 **/
				resetClip(bg);
				bg.drawImage(btn[2], 240 - btn[2].getWidth() - 3, my + 132, 20);
				switch (frameIndex2) {
				case 35:
				case 36:
					// Steps 0, 6, ... 72; reaching 78 wraps it back to 0 in the same update.
					countMove += 6;
					if (countMove > 76) {
						countMove = 0;
					}
					break;
				case 37:
					int ix[] = new int[] { 0, 15, 30, 45, 30, 15 };
					if (frameCharIndex % 3 == 0) {
						count2++;
					}
					// Keeps count2 between 0 and 5, so it is always a valid index into the six
					// offsets of ix.
					if (count2 > ix.length - 1) {
						count2 = 0;
					}
					break;
				default:
					break;
				}
				break;

			case 5:
				resetClip(bg);
				bg.drawImage(btn[2], 240 - btn[2].getWidth() - 3, my + 132, 20);
				int imx = mx, imy = my;
				int step = 0;
				switch (frameIndex2) {
				case 39:
					countMove = 0;
					break;
				case 40:
				case 41:
				case 42:
					countMove++;
					if (countMove > 60) {
						countMove = 0;
						count2 = 0;
					}
					System.out.println("???????????==2");
					break;
				}
				break;
			case 6:
				resetClip(bg);
				bg.drawImage(btn[2], 240 - btn[2].getWidth() - 3, my + 132, 20);
				switch (frameIndex2) {
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
					bg.setColor(0);
					bg.fillRoundRect(mx - 90, my - 114, 180, 115, 10, 10);
					bg.setColor(0xffff00);
					bg.drawRoundRect(mx - 90, my - 114, 180, 115, 10, 10);

					textbox.setWinWidth(mx + 70);
					break;
				case 54:
					textbox.setWinWidth(mx + 70);
					break;
				case 55:
					textbox.setWinWidth(mx + 70);
					break;
				case 56:
				case 57:
					/**
					 * 闪烁红框
					 **/
					textbox.setWinWidth(mx + 80);
					bg.setColor(0xff0000);
					if (frameCharIndex % 2 == 0) {
						bg.drawRect(mx - 20, my - 87, 40, 11);
					}
					if (frameIndex2 == 57) {
						if (frameCharIndex % 2 == 0) {
							bg.drawRect(mx - 60, my - 92, 13, 7);
						}
					}
					break;
				case 58:
				case 59:
				case 60:
					textbox.setWinWidth(mx + 80);
					bg.setColor(0xff0000);
					if (frameCharIndex % 2 == 0) {
						bg.drawRect(mx - 20, my - 87, 40, 11);
					}
					if (frameCharIndex % 2 == 0) {
						bg.drawRect(mx - 60, my - 92, 13, 7);
					}
					break;
				}
				break;
			case 7:
			case 8:
				bg.drawImage(btn[2], 240 - btn[2].getWidth() - 3, my + 132, 20);
				tempState = 1;
				break;
			default:
				break;
			}
			// Only this width applies to the message. The widths set earlier in this update affect
			// only text drawn before this point.
			textbox.setWinWidth(mx + 55);
			System.out.println("tempFrame2==="+frameIndex2);
			// frameIndex2 indexes both gameMsg and iy, so it must stay at or below 64, the last
			// index of iy.
			textbox.drawText(gameMsg[frameIndex2], x - 48, y + iy[frameIndex2] - 5);
			resetClip(bg);
			break;

			/**
			 * 释放资源
			 */
		case 2:

			stopSound();
			clearBoard();
			for (i = 0; i < 2; i++) {
				imgChars[i] = null;
				imgEnemies[i] = null;
			}
			imgBalloon2 = null;
			imgBalloonTail = null;
			btn[0] = null;
			btn[1] = null;
			btn[2] = null;
			for (i = 0; i < 7; i++) {
				imgRewardZ[i] = null;
			}
			for (i = 0; i < 4; i++) {
				imgReward1[i] = null;
				imgReward2[i] = null;
				imgBg3[i] = null;
			}
			imgBarCap = null;
			imgFlag1p = null;
			imgCorner = null;
			imgNo = null;
			imgReward[0] = null;
			imgReward[2] = null;
			imgReward[3] = null;
			imgBar = null;
			imgArrow = null;
			for (i = 0; i < 6; i++) {
				imgActors[i] = null;
			}
			for (i = 0; i < 3; i++) {
				imgZ2[i] = null;
			}
			imgArrow2 = null;
			imgNumber = null;
			imgTickMark = null;
			imgBg = null;
			imgBalloon = null;
			imgOverlay = null;
			tempState = 0;
			tempState2 = 0;
			counterTmp = 0;
			counter2 = 0;
			frameIndex2 = 0;
			countMove = 0;
			count2 = 0;

			// All image fields are cleared first, so gc can reclaim them. The counters are reset
			// so the next pass through state 0 reloads images and replays the intro.
			System.gc();
			// Choice 4 goes back to the main menu with the selection reset; any other exit sets
			// nextScene to 2 instead.
			if (menuIndex == 4) {
				menuIndex = 0;
				showMainMenu();
			} else {
				nextScene = 2;
			}
			menuLogIndex = 0;
			break;
		default:
			break;
		}
	}

	
}
