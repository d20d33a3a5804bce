import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, GameConstants {
	public int screenWidth;
	public int screenHeight;
	int X;
	int Y;
	public Image pauseImage2;
	Graphics graphics;
	private TextBox textRenderer;
	int moneyPenalty;
	byte drawStage;
	int bonusTimer = 0;
	boolean bonusActive;
	int menuChoice = 0;
	int level2 = 0;
	int boardZone;
	boolean actionPending;
	Image backdrop;
	Image effectFrame;
	Image arrowImage2;
	Image numberImage;
	Image xImage;
	Image barImage;
	Image tileImage;
	Image shadowImage;
	Image progressImage;
	Image flag1pImage;
	Image cornerImage;
	Image buffer;
	Image pauseImage;
	Image backImage2;
	Image backImage3;
	Image againImage;
	Image networkImage;
	Image barCap;
	Image panelImage;
	Image text1Image;
	Image firstImage;
	Image buttonImage;
	Image noImage;
	Image bgImage;
	Image arrowImage3;
	Image overlayImage;
	Image[] actorImages = new Image[6];
	Image[] diceFaceImages = new Image[4];
	Image[] backFrames = new Image[4];
	Image[] backImages = new Image[4];
	Image[] extraImages2 = new Image[7];
	Image[] baseImages = new Image[4];
	Image[] extraImages = new Image[3];
	Image[] logoImages = new Image[3];
	Image[] buttonImages = new Image[20];
	String[] labelTexts = {"\u58f9", "\u8d30", "\u53c1", "\u8086", "\u4f0d", "\u9000", "\u4e22"};
	byte delayTicks;
	int[] bestScores = new int[scoreCount];
	int exitCode;
	boolean endingReady;
	int gotoState;
	byte stage;
	byte cooldown;
	byte extraLife;
	byte loadStage;
	boolean waiting;
	byte keyState;
	int frameCounter;
	int moveSteps;
	int pieceIndex;
	int animFrame2;
	int animCounter;
	int dealCount2;
	int confirmChoice;
	int blinkOffset;
	int frameStage;
	int menuCursor;
	int menuSelection;
	int state2;
	boolean logoPending;
	int subState2;
	byte episodeIndex;
	byte maxEpisode;
	byte activeCell;
	byte difficulty;
	/**
	 * Face 0 and style 0 are the system face and plain style, and 8 is the small size.
	 */
	public Font font = Font.getFont(0, 0, 8);
	boolean paused2 = false;
	int logoTimer;
	int firstRun = 1;

	/**
	 * Runs on the Timer's own thread, not the paint thread. It cancels the timer first, so the
	 * task acts at most once per schedule.
	 */
	public static class TickTask extends TimerTask {
		private final GameCanvas game;

		public TickTask(GameCanvas game) {
			this.game = game;
		}

		public void run() {
			this.game.cancelTimer();
			// The net-failure path runs only when timedOut is set at the moment the task fires.
			if (game.timedOut) {
				game.phase2 = 5;
				game.handleNetFail();
			}
		}
	}

	/**
	 * Runs once per repaint and holds the monitor for the whole frame. It stores the Graphics so
	 * helper methods can draw without taking it as a parameter. drawStage picks the screen: 0
	 * state, 1 game, 2 title, 3 game with the pause overlay, 4 logo.
	 */
	protected synchronized void paint(Graphics graphics) {
		this.graphics = graphics;
		animFrame2++;
		graphics.setFont(this.font);
		// animFrame2 wraps after 255, so it always stays in 0..255.
		if (animFrame2 > 255) {
			animFrame2 = 0;
		}
		// The paused screen uses a fixed 240x320 area. Anchor 17 is TOP|HCENTER, which centres the
		// text horizontally on x=120.
		if (this.paused2) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.setColor(255, 255, 255);
			graphics.drawString("确认键继续游戏", 120, 160, 17);
		} else {
			switch (drawStage) {
				case 0:
					updateState();
					return;
				case 1:
					updateGame();
					return;
				case 2:
					updateTitle();
					return;
				case 3:
					updateGame();
					System.out.println("gameMenustat==" + firstRun);
					// This centres the image on the 240x320 area. For example, an image 100 wide
					// gives x=(240-100)/2=70.
					graphics.drawImage(this.pauseImage2, (240 - this.pauseImage2.getWidth()) / 2,
							(320 - this.pauseImage2.getHeight()) / 2, 0);
					graphics.drawImage(this.backImage3, 240 - this.pauseImage.getWidth(),
							(320 - this.pauseImage.getHeight()) - 2, 0);
					return;
				case 4:
					showLogo();
					return;
				default:
					return;
			}
		}
	}

	/**
	 * Logo images load while logoPending is true. On IOException the flag stays set, so loading is
	 * retried on the next frame.
	 */
	public void showLogo() {
		if (this.logoPending) {
			try {
				this.logoImages[0] = Image.createImage("/img/logo/logo_0.png");
				this.logoImages[1] = Image.createImage("/img/logo/logo_1.png");
				this.logoImages[2] = Image.createImage("/img/logo/logo_2.png");
				if (this.logoImages != null) {
					this.logoPending = false;
				}
			} catch (IOException iOException) {
			}
		}
		// logoTimer is never reset here. Frames 1–14 show logo 0 on white, 15–29 logo 1 on white
		// and 30–44 logo 2 on black. From 45 onward drawStage becomes 2, the title.
		this.logoTimer++;
		if (this.logoTimer < 15) {
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			// Anchor 3 is HCENTER|VCENTER, so X,Y is the centre point of the image.
			graphics.drawImage(this.logoImages[0], this.X, this.Y, 3);
		} else if (this.logoTimer < 30) {
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage(this.logoImages[1], this.X, this.Y, 3);
		} else if (this.logoTimer < 45) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage(this.logoImages[2], this.X, this.Y, 3);
		} else {
			this.drawStage = 2;
		}
	}

	/**
	 * Title flow: 0 loads the images, 1 clears to white, 3 animates every frame, and 4 releases
	 * the images and hands control to drawStage 0.
	 */
	public void updateTitle() {
		switch (this.state2) {
			case 0:
				if (this.bonusTimer > 0) {
					playSound(0, true);
				}
				try {
					this.buttonImages[0] = Image.createImage("/img/title/imgTitle0.png");
					this.buttonImages[1] = Image.createImage("/img/title/imgAnykey.png");
					this.buttonImages[2] = Image.createImage("/img/title/yutName.png");
				} catch (Exception e) {
					System.out.println("title image:" + e);
				}
				this.state2 = 1;
				this.waiting = false;
				break;
			case 1:
				fillBackground(0xffffff);
				this.state2 = 3;
				break;
			case 3:
				this.waiting = true;
				switch (this.subState2) {
					case 0:
						// dealCount2 swings in steps of 2 between -6 and 6. It rises 0,2,4,6, then
						// flips and falls to -6, then flips again.
						this.dealCount2 += 2;
						if (this.dealCount2 > 4) {
							this.subState2 = 1;
							break;
						}
						break;
					case 1:
						this.dealCount2 -= 2;
						if (this.dealCount2 < -4) {
							this.subState2 = 0;
							break;
						}
						break;
					default:
						break;
				}
				this.graphics.drawImage(this.buttonImages[0], this.X, this.Y, 3);
				this.graphics.drawImage(this.buttonImages[2], this.X, ((this.screenHeight - this.buttonImages[2].getHeight())
						+ 30), 3);
				// Blinking "press any key" prompt
				this.confirmChoice++;
				// After the increment the counter runs 1..11. The prompt shows for 1–4, is hidden
				// for 5–10, and at 11 resets to 0, giving 4 visible frames in every 11.
				if (this.confirmChoice < 5) {
					this.graphics.drawImage(this.buttonImages[1], this.X - 72, this.Y + 36, 3);
				} else if (this.confirmChoice > 10) {
					this.confirmChoice = 0;
					break;
				}
				break;
			case 4:
				// Clears slots 0..12 of the 20-entry array. Slots 13..19 keep whatever they hold.
				for (int i = 0; i < 13; i++) {
					this.buttonImages[i] = null;
				}
				this.state2 = 0;
				this.subState2 = 0;
				this.animCounter = 0;
				this.dealCount2 = 0;
				this.confirmChoice = 0;
				this.blinkOffset = 0;
				this.frameStage = 0;
				this.menuCursor = 0;
				this.menuSelection = 0;
				this.drawStage = 0;
				// References are dropped before the gc request so the title images can be
				// reclaimed before the next stage loads its own.
				System.gc();
				break;
			default:
				break;
		}
	}

	/**
	 * Dispatches on stage and then on a per-stage sub-state. updateScene runs after every branch,
	 * including the default ones.
	 */
	public void updateGame() {
		switch (this.stage) {
			case 0:
				switch (this.cooldown) {
					case 0:
						loadImages();
						break;
					case 1:
						runScene();
						break;
					case 4:
						paintScene();
						requestRedraw();
						break;
					case 5:
						// A pending action sends sub-state 5 back to 4, so the next frame paints
						// the scene instead of calling drawPhase.
						if (this.actionPending) {
							this.cooldown = 4;
							break;
						}
						drawPhase();
						break;
					default:
						break;
				}
				break;
			case 1:
				switch (this.extraLife) {
					case 0:
						// Sub-state 0 is a one-shot choice: difficulty 3 selects branch 2 and any
						// other value selects branch 1. Drawing begins on the following frame.
						this.extraLife = 1;
						if (difficulty == 3) {
							this.extraLife = 2;
							break;
						}
						break;
					case 1:
						paintScene();
						requestRedraw();
						renderAll();
						updateAnimation2();
						break;
					case 2:
						paintScene();
						requestRedraw();
						renderAll();
						updateAnimation();
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (difficulty) {
					case 0:
						unloadImages();
						resetCounters();
						initGame();
						break;
					case 1:
						updateStage();
						break;
					case 2:
					case 3:
						updateAiTurn();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		updateScene();
	}

	public void updateStage() {
		switch (this.exitCode) {
			case 0:
				updateAndDraw();
				break;
			case 1:
				updateEnding();
				break;
			default:
				break;
		}
	}

	public void updateAiTurn() {
		// Only gotoState 0 does any work. Every other value leaves this frame idle.
		switch (this.gotoState) {
			case 0:
				updateAndDraw();
				return;
			default:
				return;
		}
	}

	/**
	 * Ending flow: 0 loads the images and builds the text box, 1 redraws the ending each frame,
	 * and 2 releases everything.
	 */
	public void updateEnding() {
		String stringBuffer;
		switch (this.state2) {
			case 0:
				try {
					this.buttonImages[0] = Image.createImage("/img/prologue/imgEnding.png");
					this.buttonImages[4] = Image.createImage("/img/menu/imgOk.png");
					this.buttonImages[1] = Image.createImage("/img/background/imgPush.png");
				} catch (Exception e) {
				}
				if (this.textRenderer == null) {
					// The text box is built only once, with the Graphics of the paint call that
					// first reaches this point. Its width leaves room for the x=10 text margin.
					this.textRenderer = new TextBox(this.graphics, this.screenWidth, this.screenHeight);
					this.textRenderer.setWidth(this.screenWidth - 10);
				}
				this.state2 = 1;
				keyState = (byte) 110;
				return;
			case 1:
				stringBuffer = "\u560e\u6bd4\u560e\u6bd4\u7ec8\u4e8e\u51fb\u9000\u4e86\u6240\u6709\u7684\u654c\u4eba,\u6210\u4e3a\u4e86\u9b54\u754c\u4e4b\u738b.\u4f46\u662f\u4e3a\u4e86\u9b54\u754c\u548c\u4eba\u95f4\u7684\u548c\u5e73\u560e\u6bd4\u560e\u6bd4\u8fd8\u662f\u9700\u8981\u7ee7\u7eed\u6218\u6597\u4e0b\u53bb.";
				fillScreen(this.graphics, 57, 60, 66);
				this.graphics.drawImage(this.buttonImages[0], this.X, this.Y - 30, 3);
				this.textRenderer.drawText(stringBuffer, 10, this.Y + 50);
				// Anchor 16|4 is TOP|LEFT.
				this.graphics.drawImage(this.buttonImages[4], (this.X - 18), (this.Y + 142), 16 | 4);
				return;
			case 2:
				unloadImages();
				this.endingReady = false;
				this.buttonImages[1] = null;
				this.buttonImages[4] = null;
				this.buttonImages[0] = null;
				this.state2 = 0;
				// Setting difficulty to 0 makes the next stage-2 frame in updateGame run unload,
				// reset and initGame.
				difficulty = 0;
				resetCounters();
				resetBonus();
				return;
			default:
				return;
		}
	}

	/**
	 * Any exception is swallowed for the whole method. A missing resource leaves later fields
	 * null. In case 1 it also skips setting cooldown to 5 and calling applyYutConfig.
	 */
	public void loadImages() {
		try {
			switch (this.loadStage) {
				case 1:
					int tileIndex = 0;
					// In difficulty 1 the tile follows the episode, so episode 1 loads imgTile0.
					// Other difficulties pick the tile with randomRange.
					if (difficulty == 1) {
						tileIndex = this.episodeIndex - 1;
					} else {
						tileIndex = randomRange(0, this.maxEpisode + 1);
					}
					this.backdrop = Image.createImage("/img/etc/imgThrowYutBase.png");
					this.numberImage = Image.createImage("/img/background/imgNumber.png");
					this.arrowImage2 = Image.createImage("/img/etc/imgArrow.png");
					this.effectFrame = Image.createImage("/img/background/imgYutEffect.png");
					this.barImage = Image.createImage("/img/background/imgYutGauge.png");
					this.barCap = Image.createImage("/img/background/imgGoalZone7.png");
					// For example, tileIndex 2 gives "/img/background/imgTile2.png".
					this.tileImage = Image.createImage(new StringBuffer().append("/img/background/imgTile").append(tileIndex)
							.append(".png").toString());
					this.buffer = Image.createImage("/img/menu/imgOk.png");
					this.networkImage = Image.createImage("/img/menu/net162.png");
					this.backImage3 = Image.createImage("/img/menu/return.png");
					this.backImage2 = Image.createImage("/img/menu/menu.png");
					this.pauseImage = Image.createImage("/img/menu/pause.png");
					this.againImage = Image.createImage("/img/menu/again.png");
					for (int i2 = 0; i2 < this.extraImages2.length; i2++) {
						this.extraImages2[i2] = Image.createImage(
								new StringBuffer().append("/img/background/imgYutResult").append(i2).append(".png")
										.toString());
					}
					// Resource names are numbered 1..4 while the array slots are 0..3.
					for (int i3 = 0; i3 < 4; i3++) {
						this.diceFaceImages[i3] = Image
								.createImage(new StringBuffer().append("/img/etc/imgYutBack").append(i3 + 1)
										.append(".png").toString());
						this.backFrames[i3] = Image
								.createImage(new StringBuffer().append("/img/etc/imgYutFront").append(i3 + 1)
										.append(".png").toString());
						this.backImages[i3] = Image
								.createImage(new StringBuffer().append("/img/etc/imgBack-").append(i3 + 1).append(".png")
										.toString());
						this.baseImages[i3] = Image
								.createImage(new StringBuffer().append("/img/background/imgBase").append(i3 + 1)
										.append(".png").toString());
					}
					for (int i4 = 0; i4 < 6; i4++) {
						this.actorImages[i4] = Image
								.createImage(new StringBuffer().append("/img/etc/imgThrowYut").append(i4 + 1)
										.append(".png").toString());
					}
					this.panelImage = Image.createImage("/img/background/imgText0.png");
					this.buttonImage = Image.createImage("/img/background/imgOkclose.png");
					this.shadowImage = Image.createImage("/img/background/imgStartPos.png");
					this.progressImage = Image.createImage("/img/background/imgTimer.png");
					this.flag1pImage = Image.createImage("/img/background/imgFlag1p.png");
					this.cornerImage = Image.createImage("/img/background/imgFlag2p.png");
					this.noImage = Image.createImage("/img/etc/imgTolNo.png");
					this.arrowImage3 = Image.createImage("/img/etc/img1p2p.png");
					this.firstRun = 1;
					// Cooldown 5 makes the next frame go to drawPhase, or to sub-state 4 if an
					// action is pending.
					this.cooldown = (byte) 5;
					// This runs only after every image above has loaded, and it reads activeCell.
					applyYutConfig();
					return;
				case 3:
					if (this.textRenderer == null) {
						this.textRenderer = new TextBox(this.graphics, this.screenWidth, this.screenHeight);
						this.textRenderer.setWidth(this.screenWidth - 10);
					}
					this.cooldown = 1;
					break;
				case 4:
					this.cooldown = (byte) 2;
					break;
				// Case 10 loads only these images and leaves cooldown unchanged.
				case 10:
					this.xImage = Image.createImage("/img/background/imgX.png");
					this.firstImage = Image.createImage("/img/background/imgFirst.png");
					this.text1Image = Image.createImage("/img/background/imgText1.png");
					this.panelImage = Image.createImage("/img/background/imgText0.png");
					break;
				default:
					return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only loadStage 1 and 3 release anything. The gc request is always made.
	 */
	public void unloadImages() {
		switch (this.loadStage) {
			case 1:
				this.backdrop = null;
				this.numberImage = null;
				this.arrowImage2 = null;
				this.effectFrame = null;
				this.barCap = null;
				this.barImage = null;
				this.tileImage = null;
				for (int i = 0; i < this.extraImages2.length; i++) {
					this.extraImages2[i] = null;
				}
				for (int i2 = 0; i2 < 4; i2++) {
					this.diceFaceImages[i2] = null;
					this.backFrames[i2] = null;
					this.backImages[i2] = null;
					this.baseImages[i2] = null;
				}
				for (int i3 = 0; i3 < 6; i3++) {
					this.actorImages[i3] = null;
				}
				this.overlayImage = null;
				this.panelImage = null;
				this.buttonImage = null;
				this.extraImages[0] = null;
				this.extraImages[2] = null;
				this.arrowImage3 = null;
				this.overlayImage = null;
				this.flag1pImage = null;
				this.cornerImage = null;
				break;
			case 3:
				clearBoard();
				break;
			default:
				break;
		}
		System.gc();
	}

	// Board parameters for the selected stage
	public void applyYutConfig() {
		// activeCell 0..39 each set a board setup, and other values change nothing. Cases 0, 8 and
		// 9 leave pieceIndex and moveSteps as they were, so those two fields carry over from
		// earlier calls.
		switch (activeCell) {
			case 0:
				menuChoice = 2;
				level2 = 0;
				boardZone = 0;
				break;
			case 1:
				menuChoice = 1;
				level2 = 0;
				boardZone = 2;
				pieceIndex = 0;
				moveSteps = 1;
				break;
			case 2:
				menuChoice = 2;
				level2 = 0;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 1;
				break;
			case 3:
				menuChoice = 4;
				level2 = 0;
				boardZone = 2;
				pieceIndex = 2;
				moveSteps = 1;
				break;
			case 4:
				menuChoice = 2;
				level2 = 0;
				boardZone = 0;
				pieceIndex = 1;
				moveSteps = 3;
				break;
			case 5:
				menuChoice = 1;
				level2 = 0;
				boardZone = 2;
				pieceIndex = 1;
				moveSteps = 5;
				break;
			case 6:
				menuChoice = 2;
				level2 = 0;
				boardZone = 0;
				pieceIndex = 3;
				moveSteps = 1;
				break;
			case 7:
				menuChoice = 4;
				level2 = 0;
				boardZone = 2;
				pieceIndex = 3;
				moveSteps = 2;
				break;
			case 8:
				menuChoice = 2;
				level2 = 0;
				boardZone = 1;
				break;
			case 9:
				boardZone = 2;
				menuChoice = 1;
				level2 = 0;
				break;
			case 10:
				boardZone = 0;
				menuChoice = 4;
				level2 = 0;
				pieceIndex = 0;
				moveSteps = 2;
				break;
			case 11:
				menuChoice = 1;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 2;
				break;
			case 12:
				menuChoice = 3;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 2;
				break;
			case 13:
				menuChoice = 2;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 2;
				break;
			case 14:
				menuChoice = 1;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 3;
				break;
			case 15:
				menuChoice = 3;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 3;
				break;
			case 16:
				menuChoice = 2;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 3;
				break;
			case 17:
				menuChoice = 1;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 10;
				break;
			case 18:
				menuChoice = 3;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 10;
				break;
			case 19:
				menuChoice = 2;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 2;
				moveSteps = 2;
				break;
			case 20:
				menuChoice = 1;
				level2 = 1;
				boardZone = 0;
				pieceIndex = 0;
				moveSteps = 10;
				break;
			case 21:
				menuChoice = 3;
				level2 = 1;
				boardZone = 1;
				pieceIndex = 2;
				moveSteps = 3;
				break;
			case 22:
				menuChoice = 2;
				level2 = 1;
				boardZone = 1;
				pieceIndex = 0;
				moveSteps = 5;
				break;
			case 23:
				menuChoice = 0;
				level2 = 2;
				boardZone = 1;
				pieceIndex = 0;
				moveSteps = 10;
				break;
			case 24:
				menuChoice = 1;
				level2 = 2;
				boardZone = 1;
				pieceIndex = 0;
				moveSteps = 20;
				break;
			case 25:
				menuChoice = 3;
				level2 = 2;
				boardZone = 1;
				pieceIndex = 3;
				moveSteps = 2;
				break;
			case 26:
				menuChoice = 2;
				level2 = 2;
				boardZone = 1;
				pieceIndex = 4;
				moveSteps = 5;
				break;
			case 27:
				menuChoice = 0;
				level2 = 2;
				boardZone = 1;
				pieceIndex = 5;
				moveSteps = 20;
				break;
			case 28:
				menuChoice = 1;
				level2 = 2;
				boardZone = 1;
				pieceIndex = 5;
				moveSteps = 10;
				break;
			case 29:
				menuChoice = 3;
				level2 = 2;
				boardZone = 1;
				pieceIndex = 6;
				moveSteps = 102;
				break;
			case 30:
				menuChoice = 2;
				level2 = 2;
				boardZone = 1;
				pieceIndex = 6;
				moveSteps = 102;
				break;
			case 31:
				menuChoice = 0;
				level2 = 2;
				boardZone = 1;
				pieceIndex = 7;
				moveSteps = 103;
				break;
			case 32:
				menuChoice = 1;
				level2 = 2;
				boardZone = 2;
				pieceIndex = 7;
				moveSteps = 103;
				break;
			case 33:
				menuChoice = 3;
				level2 = 2;
				boardZone = 2;
				pieceIndex = 1;
				moveSteps = 102;
				break;
			case 34:
				menuChoice = 2;
				level2 = 2;
				boardZone = 2;
				pieceIndex = 1;
				moveSteps = 102;
				break;
			case 35:
				menuChoice = 0;
				level2 = 2;
				boardZone = 2;
				pieceIndex = 3;
				moveSteps = 2;
				break;
			case 36:
				menuChoice = 1;
				level2 = 2;
				boardZone = 2;
				pieceIndex = 1;
				moveSteps = 10;
				break;
			case 37:
				menuChoice = 3;
				level2 = 2;
				boardZone = 2;
				pieceIndex = 0;
				moveSteps = 5;
				break;
			case 38:
				menuChoice = 2;
				level2 = 2;
				boardZone = 2;
				pieceIndex = 0;
				moveSteps = 5;
				break;
			case 39:
				menuChoice = 1;
				level2 = 2;
				boardZone = 2;
				pieceIndex = 0;
				moveSteps = 15;
				break;
			default:
				break;
		}
	}

}
