import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, GameConstants {
	int centerX;
	int centerY;

	boolean paused3 = false;
	public int screenWidth;
	Graphics graphics;
	/**
	 * One-shot timeout task. It calls cancelTimer on the canvas before checking timedOut, and sets
	 * phase2 to 5 before handleNetFail runs, so that call already sees the new phase.
	 */
	public static class TickTask extends TimerTask {

		private final GameCanvas canvas;

		public TickTask(GameCanvas canvas) {
			this.canvas = canvas;
		}

		@Override
		public void run() {
			canvas.cancelTimer();
			if (canvas.timedOut) {
				canvas.phase2 = 5;
				canvas.handleNetFail();
			}
		}
	}
	public class BattleUnit {

		int byteCount;
		int health;
		int attack;
		int defense;
		int longCount;
		int cost;
		int intCount;
		int bonus;
		int cooldown;
		int ammo;
		int ammoMax;
		int charCount;
		boolean dead;
		int ammo2;
		int ifCount;
		int elseCount;
		int caseCount;
	}
	byte[] cellStates = new byte[gameDataSize];
	/**
	 * Indexed by boardLayout entries, so every entry other than -99 must lie in 0..39. The values
	 * read here are -1, 0, 1 and 2.
	 */
	byte[] cellFlags = new byte[40];
	byte blockedFrame;
	byte flagFrame;
	boolean flashA;
	boolean flashB;
	int gold;
	int lastCellState;
	boolean paused;
	int bonusTimer = 0;
	int flip;
	int menuChoice = 0;
	int level2 = 0;
	int modeA;
	Image numberImage;
	Image tileImage;
	Image shadowImage;
	Image flag1pImage;
	Image cornerImage;
	Image buffer;
	Image pauseImage;
	Image backImage2;
	Image backImage3;
	Image againImage;
	Image barCap;
	Image arrowImage3;
	Image[] baseImages = new Image[4];
	Image[] baseCharImages = new Image[2];
	Image[] charImages = new Image[2];

	byte defaultState;
	byte aliveCount;
	byte freeSlots;
	byte deadCount;
	byte side;
	/**
	 * Slots start out null; every slot below unitCount must hold a BattleUnit before paintScene
	 * reads it.
	 */
	BattleUnit[] leftUnits = new BattleUnit[maxHand];
	byte unitCount = maxHand;
	boolean dirty;

	boolean bottomBlocked;
	boolean endingReady;
	boolean attackPending;
	byte leftCooldown;
	byte opponentState;
	boolean finished;
	boolean checked;
	byte stage;

	byte cooldown;
	byte loadStage;

	boolean busy3;

	byte actionCount = 0;
	boolean animating;
	byte keyState;
	boolean confirmed;
	byte fadeLevel;
	byte roundTicks;
	boolean awaitingInput;

	byte arrowType;

	byte bonusLevel;
	
	byte comboTotal;
	int tickLimit;
	int actionKind;
	byte animCounter2;
	byte dealCount;

	int state2;
	int subState2;
	int bonusC;
	int inputStep;
	int slideOffset;

	byte gridWidth;
	byte gridHeight;

	byte sceneState;
	int cursorCol;
	int cursorRow;

	int pendingAnim;
	int animCount;

	byte bonusCodeA;
	byte cursorMode;
	byte backgroundFlag;

	/**
	 * These overlays are drawn only at -1, so starting at 1 keeps them hidden.
	 */
	int debugToggle = 1;
	int labelToggle = 1;
	int selectionIndex = -1;

	/** Sets menu choice, level, action kind and tick limit for the current bonus code. */
	public void applyBonusCode() 
	{
		// Codes outside 0..39 change nothing. Cases 8 and 9 set only menuChoice and level2 and
		// keep the previous actionKind and tickLimit. Only case 0 sets modeA.
		switch (bonusCodeA) {
		case 0:
		{
			this.menuChoice			= 2;
			this.level2			= 0;
			this.modeA			= 0;
			this.actionKind			= 0;
			this.tickLimit			= 10;
			break;
		}
		case 1:
		{
			this.menuChoice			= 1;
			this.level2			= 0;
			this.actionKind			= 0;
			this.tickLimit			= 1;
			break;
		}
		case 2:
		{
			this.menuChoice			= 2;
			this.level2			= 0;
			this.actionKind			= 0;
			this.tickLimit			= 1;
			break;
		}
		case 3:
		{
			this.menuChoice			= 4;
			this.level2			= 0;
			this.actionKind			= 2;
			this.tickLimit			= 1;
			break;
		}
		case 4:
		{
			this.menuChoice			= 2;
			this.level2			= 0;
			this.actionKind			= 1;
			this.tickLimit			= 3;
			break;
		}
		case 5:
		{
			this.menuChoice			= 1;
			this.level2			= 0;
			this.actionKind			= 1;
			this.tickLimit			= 5;
			break;
		}
		case 6:
		{
			this.menuChoice			= 2;
			this.level2			= 0;
			this.actionKind			= 3;
			this.tickLimit			= 1;
			break;
		}
		case 7:
		{
			this.menuChoice			= 4;
			this.level2			= 0;
			this.actionKind			= 3;
			this.tickLimit			= 2;
			break;
		}
		case 8:
		{
			this.menuChoice			= 2;
			this.level2			= 0;
			break;
		}
		case 9:
		{
			this.menuChoice			= 1;
			this.level2			= 0;
			break;
		}
		case 10:
		{
			this.menuChoice			= 4;
			this.level2			= 0;
			this.actionKind			= 0;
			this.tickLimit			= 2;
			break;
		}
		case 11:
		{
			this.menuChoice			= 1;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 2;
			break;
		}
		case 12:
		{
			this.menuChoice			= 3;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 2;
			break;
		}
		case 13:
		{
			this.menuChoice			= 2;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 2;
			break;
		}
		case 14:
		{
			this.menuChoice			= 1;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 3;
			break;
		}
		case 15:
		{
			this.menuChoice			= 3;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 3;
			break;
		}
		case 16:
		{
			this.menuChoice			= 2;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 3;
			break;
		}
		case 17:
		{
			this.menuChoice			= 1;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 10;
			break;
		}
		case 18:
		{
			this.menuChoice			= 3;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 10;
			break;
		}
		case 19:
		{
			this.menuChoice			= 2;
			this.level2			= 1;
			this.actionKind			= 2;
			this.tickLimit			= 2;
			break;
		}
		case 20:
		{
			this.menuChoice			= 1;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 10;
			break;
		}
		case 21:
		{
			this.menuChoice			= 3;
			this.level2			= 1;
			this.actionKind			= 2;
			this.tickLimit			= 3;
			break;
		}
		case 22:
		{
			this.menuChoice			= 2;
			this.level2			= 1;
			this.actionKind			= 0;
			this.tickLimit			= 5;
			break;
		}
		case 23:
		{
			this.menuChoice			= 0;
			this.level2			= 2;
			this.actionKind			= 0;
			this.tickLimit			= 10;
			break;
		}
		case 24:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.actionKind			= 0;
			this.tickLimit			= 20;
			break;
		}
		case 25:
		{
			this.menuChoice			= 3;
			this.level2			= 2;
			this.actionKind			= 3;
			this.tickLimit			= 2;
			break;
		}
		case 26:
		{
			this.menuChoice			= 2;
			this.level2			= 2;
			this.actionKind			= 4;
			this.tickLimit			= 5;
			break;
		}
		case 27:
		{
			this.menuChoice			= 0;
			this.level2			= 2;
			this.actionKind			= 5;
			this.tickLimit			= 20;
			break;
		}
		case 28:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.actionKind			= 5;
			this.tickLimit			= 10;
			break;
		}
		case 29:
		{
			this.menuChoice			= 3;
			this.level2			= 2;
			this.actionKind			= 6;
			this.tickLimit			= 102;
			break;
		}
		case 30:
		{
			this.menuChoice			= 2;
			this.level2			= 2;
			this.actionKind			= 6;
			this.tickLimit			= 102;
			break;
		}
		case 31:
		{
			this.menuChoice			= 0;
			this.level2			= 2;
			this.actionKind			= 7;
			this.tickLimit			= 103;
			break;
		}
		case 32:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.actionKind			= 7;
			this.tickLimit			= 103;
			break;
		}
		case 33:
		{
			this.menuChoice			= 3;
			this.level2			= 2;
			this.actionKind			= 1;
			this.tickLimit			= 102;
			break;
		}
		case 34:
		{
			this.menuChoice			= 2;
			this.level2			= 2;
			this.actionKind			= 1;
			this.tickLimit			= 102;
			break;
		}
		case 35:
		{
			this.menuChoice			= 0;
			this.level2			= 2;
			this.actionKind			= 3;
			this.tickLimit			= 2;
			break;
		}
		case 36:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.actionKind			= 1;
			this.tickLimit			= 10;
			break;
		}
		case 37:
		{
			this.menuChoice			= 3;
			this.level2			= 2;
			this.actionKind			= 0;
			this.tickLimit			= 5;
			break;
		}
		case 38:
		{
			this.menuChoice			= 2;
			this.level2			= 2;
			this.actionKind			= 0;
			this.tickLimit			= 5;
			break;
		}
		case 39:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.actionKind			= 0;
			this.tickLimit			= 15;
			break;
		}
		}
	}

	public void updateScene() 
	{
		// Overlays are drawn only in stage 1. side -1 and side 2 each select their own turn-panel
		// conditions.
		switch (this.stage) {
			case 1:
			{
				switch (this.side) {
					case -1:
					{
						if (!this.finished && this.actionCount != 2 && this.leftCooldown == 0) {
							// roundTicks ensures awaitingInput is raised once per round, not every
							// frame. The panel stops once slideOffset reaches the limit that
							// updateAnimation clamps it to: 50 for side -1 and 30 for side 2.
							if (this.roundTicks == 0) {
								this.awaitingInput = true;
								this.roundTicks++;
							}
							if (this.slideOffset < 50 && !this.dirty) {
								drawTurnPanel();
							}
						}
						break;
					}
					case 2:
					{
						if (!this.checked && this.actionCount != 2 && this.opponentState == 0) {
							if (this.roundTicks == 0) {
								this.awaitingInput = true;
								this.roundTicks++;
							}
							if (this.slideOffset < 30 && !this.bottomBlocked) {
								drawTurnPanel();
							}
						}
						break;
					}
				}
				for (int i = 0; i < 2; i++) {
				}
				if (this.animating) {
					drawQueueByPhase();
				}
				if (this.busy3) {
					drawCursor();
				}
				if (this.backgroundFlag >= 1) {
					drawInGameMenu();
				}
				if (this.debugToggle == -1) {
					drawDebugInfo();
				}
				if (this.labelToggle == -1) {
					drawUnitLabels();
				}
				break;
			}
		}
	}

	public void paintScene() 
	{
		// Tiles are 16 pixels, so a gridWidth of 15 covers 240 pixels. In the anchors below, 3
		// centers the image on the point, 20 is top-left, 33 is bottom-center and 0 is treated as
		// top-left.
		for (byte col = 0; col < this.gridWidth; col++) {
			for (byte row = 0; row < this.gridHeight; row++) {
				this.graphics.drawImage(this.tileImage, col * 16, row * 16, 20);
			}
		}
		this.graphics.drawImage(this.shadowImage, centerX + 35, centerY + 70, 3);
		// The offset tables are read from index 1, so element 0 of each is never drawn here.
		for (int i = 0; i < 4; i++) {
			this.graphics.drawImage(this.baseImages[0], centerX + offsetX[i + 1], centerY + offsetY[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + flipOffsetY[i + 1], centerY + flipOffsetX[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + negOffsetX[i + 1], centerY + negOffsetY[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + leftBounds[i + 1], centerY + rightBounds[i + 1], 3);
		}
		for (int i = 0; i < 2; i++) {
			this.graphics.drawImage(this.baseImages[0], centerX + shadeLevels[i + 1], centerY + zeroSlots[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + slotPositions[i + 1], centerY + posNeg[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + altOffsets[i + 1], centerY + zeroOffsets[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + endBounds[i + 1], centerY + stepBounds[i + 1], 3);
		}
		this.graphics.drawImage(this.baseImages[1], centerX, centerY, 3);
		this.graphics.drawImage(this.baseImages[1], centerX + 95, centerY, 3);
		this.graphics.drawImage(this.baseImages[1], centerX - 95, centerY, 3);
		this.graphics.drawImage(this.baseImages[1], centerX, centerY + 102, 3);
		this.graphics.drawImage(this.baseImages[1], centerX, centerY - 102, 3);
		if (this.confirmed) {
			drawCursor2();
		}
		byte readyCount = 0;
		this.graphics.drawImage(this.barCap, centerX - 45, centerY + 40, 3);
		for (int i = 0; i < this.aliveCount; i++) {
			this.graphics.drawImage(this.flag1pImage, centerX - 57 + i * 8, centerY + 65, 33);
		}
		this.graphics.drawImage(this.barCap, centerX + 45, centerY - 50, 3);
		for (int i = 0; i < this.deadCount; i++) {
			this.graphics.drawImage(this.cornerImage, centerX + 45 - 11 + i * 8, centerY - 24, 33);
		}
		// A unit counts as ready when its intCount is 9 and it is not dead.
		for (int i = 0; i < this.unitCount; i++) {
			if (this.leftUnits[i].intCount == 9 && !this.leftUnits[i].dead) {
				readyCount++;
			}
		}
		// When all four are dead, both icon rows are forced to frame 1.
		if (this.deadCount == 4) {
			this.flashA = true;
			this.blockedFrame = 1;
			this.flashB = true;
			this.flagFrame = 1;
		}
		// Icon i sits at centerX - 113 + 13*i. With 3 ready units the icons land at -74, -87 and
		// -100 from centerX.
		for (int i = readyCount; i > 0; i--) {
			if (this.flashA) {
				this.graphics.drawImage(this.baseCharImages[this.blockedFrame], centerX - 60 + i * 13 - 53, centerY + 120, 3);
			} else {
				this.graphics.drawImage(this.baseCharImages[0], centerX - 60 + i * 13 - 53, centerY + 120, 3);
			}
		}
		if (this.flashB) {
			this.graphics.drawImage(this.charImages[this.flagFrame], centerX + 80, centerY + 120, 3);
		} else {
			this.graphics.drawImage(this.charImages[0], centerX + 80, centerY + 120, 3);
		}
		drawNumber(this.numberImage, centerX + 101, centerY + 120, 15, 20, this.freeSlots, this.graphics);
		updateBar();
		// Four alive or four dead moves to stage 2 only while backgroundFlag is 0, so the in-game
		// menu postpones the switch.
		if ((this.deadCount == 4 || this.aliveCount == 4) && this.backgroundFlag == 0) {
			this.stage = 2;
			this.endingReady = false;
			this.finished = false;
		}
		// The bottom-bar images sit 2 pixels above the 320-pixel bottom edge, and the right-hand
		// one is right-aligned to x = 240.
		this.graphics.drawImage(this.buffer, centerX - 15, 320 - this.buffer.getHeight() - 2, 0);
		this.graphics.drawImage(this.backImage2, 0, 320 - this.backImage2.getHeight() - 2, 0);
		if (this.keyState == 0) {
			this.graphics.drawImage(this.pauseImage, 240 - this.pauseImage.getWidth(), 320 - this.pauseImage.getHeight() - 2, 0);
		} else {
			this.graphics.drawImage(this.backImage3, 240 - this.backImage3.getWidth(), 320 - this.backImage3.getHeight() - 2, 0);
		}
		if (this.keyState == 1) {
			// againImage is placed using backImage3's width and height.
			this.graphics.drawImage(this.againImage, 240 - this.backImage3.getWidth(), 320 - this.backImage3.getHeight() - 2, 0);
		}
	}

	public void updateAnimation() 
	{
		// Clearing awaitingInput comes before updateOutcome, so that call sees it cleared while
		// paused3 is set.
		if (this.paused3) {
			this.awaitingInput = false;
		}
		updateOutcome();
		switch (this.side) {
			case -1:
			{
				// The left slide moves in 5-pixel steps up to 50, which takes 10 frames. Once the
				// slide is clamped, animCounter2 blinks the arrow. The arrow is drawn at counts
				// 1..4 and hidden at 5..11, then the counter resets, giving an 11-frame cycle.
				this.slideOffset += 5;
				if (this.slideOffset >= 50) {
					this.slideOffset = 50;
					this.animCounter2++;
					if (this.animCounter2 < 5) {
						drawAnchoredImage(this.arrowImage3, -20 + this.slideOffset, centerY + 93, 0, 0, 20, 14, this.graphics, 20);
					} else if (this.animCounter2 > 10) {
						this.animCounter2 = 0;
					}
				} else {
					drawAnchoredImage(this.arrowImage3, -20 + this.slideOffset, centerY + 93, 0, 0, 20, 14, this.graphics, 20);
				}
				if (this.finished) {
					this.side = -1;
					updatePlayerState();
				}
				break;
			}
			case 2:
			{
				// The right slide moves in 3-pixel steps up to 30 and uses the same blink cycle.
				// Its arrow comes from the lower 14-pixel row of arrowImage3 and is placed
				// leftward from screenWidth.
				this.slideOffset += 3;
				if (this.slideOffset > 30) {
					this.slideOffset = 30;
					this.animCounter2++;
					if (this.animCounter2 < 5) {
						drawAnchoredImage(this.arrowImage3, this.screenWidth - this.slideOffset, centerY + 93, 0, 14, 20, 14, this.graphics, 20);
					} else if (this.animCounter2 > 10) {
						this.animCounter2 = 0;
					}
				} else {
					drawAnchoredImage(this.arrowImage3, this.screenWidth - this.slideOffset, centerY + 93, 0, 14, 20, 14, this.graphics, 20);
				}
				if (this.checked) {
					this.side = 2;
					updateOpponentState();
				}
				break;
			}
		}
	}

	/**
	 * Handles a tap at screen position (x, y): selects the tapped grid cell
	 * for the current cursor mode, then refreshes bonusC.
	 */
	public void onTap(int x, int y) {
		// computeReach still runs when the tap lands on a -99 cell, so bonusC is then recomputed
		// for the existing selection.
		this.bonusC = 0;
		this.inputStep = 0;
		// Cells are 28 pixels wide, with the grid origin at (6, 38): a tap at (62, 94) gives
		// column 2, row 2. The division truncates toward zero, so x from -21 still maps to column
		// 0. Callers must pass points that map inside boardLayout.
		if (boardLayout[(y - 38) / 28][(x - 6) / 28] != -99) {
			switch (this.cursorMode) {
			case 0:
				this.cursorCol = (x - 6) / 28;
				this.cursorRow = (y - 38) / 28;
				if (boardLayout[this.cursorRow][this.cursorCol] != -99) {
					if (this.cellFlags[boardLayout[this.cursorRow][this.cursorCol]] == 1) {
						this.state2 = 0;
						break;
					}
					this.state2 = 2;
				}
				break;
			case 1:
				// Mode 1 picks a target in pendingAnim/animCount and keeps the cursorCol/cursorRow
				// selection. subState2 is left unchanged when the target is the selected cell
				// itself.
				this.pendingAnim = (x - 6) / 28;
				this.animCount = (y - 38) / 28;
				if (boardLayout[this.animCount][this.pendingAnim] != -99) {
					if (this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] > -1) {
						if (!(this.cursorCol == this.pendingAnim && this.cursorRow == this.animCount)) {
							this.subState2 = 0;
						}
					} else {
						this.subState2 = 2;
					}
				}
				break;
			}
		}
		computeReach();
	}

	/**
	 * Sets bonusC from the flags of the selected cell (cursor mode 0) or of
	 * the target cell (cursor mode 1).
	 */
	public void computeReach() {
		// In mode 0, flags -1 and 0 give 1 and flag 1 gives 100. Flag 2 leaves bonusC as it was.
		switch (this.cursorMode) {
		case 0: {
			switch (this.cellFlags[boardLayout[this.cursorRow][this.cursorCol]]) {
			case -1:
			case 0:
				{
					this.bonusC = 1;
					break;
				}
			case 1:
				{
					this.bonusC = 100;
					break;
				}
			}
			break;
		}
		case 1: {
			// Targeting the selected cell, or a cell with flag -1, gives 1.
			if (this.cursorCol == this.pendingAnim && this.cursorRow == this.animCount) {
				this.bonusC = 1;
				break;
			}
			if (this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] == -1) {
				this.bonusC = 1;
				break;
			}
			switch (boardLayout[this.animCount][this.pendingAnim]) {
			// These five cells give 6 at flag 2 and 2 at flag 0 or 1. Any other cell gives 2.
			case 16:
			case 24:
			case 31:
			case 36:
			case 39: {
				if (this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] == 2) {
					this.bonusC = 6;
					break;
				}
				if (this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] 
					== 0 ||
					this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] 
					== 1) {
					this.bonusC = 2;
				}
				break;
			}
			default: {
				this.bonusC = 2;
				break;
			}
			}
			break;
		}
		}
	}

	public void showCellInfo() 
	{
		// This mirrors computeReach, except that in mode 0 a cell with flag 1 switches to cursor
		// mode 1 instead of setting bonusC. Keep the two in step.
		switch (this.cursorMode) {
			case 0:
			{
				switch (this.cellFlags[boardLayout[this.cursorRow][this.cursorCol]]) {
					case -1:
					case 0:
					{
						System.out.println("characterOpen[characterOpenInit[csrY][csrX]]===" + this.cellFlags[boardLayout[this.cursorRow][this.cursorCol]]);
						this.bonusC = 1;
						break;
					}
					case 1:
					{
						this.subState2 = 0;
						this.cursorMode = 1;
						break;
					}
				}
				break;
			}
			case 1:
			{
				if (this.cursorCol == this.pendingAnim && this.cursorRow == this.animCount) {
					this.bonusC = 1;
					break;
				}
				if (this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] == -1) {
					this.bonusC = 1;
					break;
				}
				switch (boardLayout[this.animCount][this.pendingAnim]) {
					case 16:
					case 24:
					case 31:
					case 36:
					case 39:
					{
						if (this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] == 2) {
							this.bonusC = 6;
							break;
						}
						if (this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] == 0 || this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] == 1) {
							this.bonusC = 2;
						}
						break;
					}
					default:
					{
						this.bonusC = 2;
						break;
					}
				}
				break;
			}
		}
	}

	public void moveCursor(int dx, int dy) 
	{
		this.bonusC = 0;
		this.inputStep = 0;
		switch (this.cursorMode) {
			case 0:
			{
				// The column is clamped to 0..7 and the row to 0..3. A clamped move returns at
				// once, skipping the -99 check and the state update.
				this.cursorCol += dx;
				this.cursorRow += dy;
				if (this.cursorCol > 7) {
					this.cursorCol = 7;
					break;
				}
				if (this.cursorCol < 0) {
					this.cursorCol = 0;
					break;
				}
				if (this.cursorRow > 3) {
					this.cursorRow = 3;
					break;
				}
				if (this.cursorRow < 0) {
					this.cursorRow = 0;
					break;
				}
				// A step onto a -99 cell is undone by stepping back by (dx, dy), so the cursor
				// stays where it was.
				if (boardLayout[this.cursorRow][this.cursorCol] == -99) {
					this.cursorCol += dx * -1;
					this.cursorRow += dy * -1;
					break;
				}
				if (boardLayout[this.cursorRow][this.cursorCol] != -99) {
					if (this.cellFlags[boardLayout[this.cursorRow][this.cursorCol]] == 1) {
						this.state2 = 0;
					} else {
						this.state2 = 2;
					}
				}
				break;
			}
			case 1:
			{
				this.pendingAnim += dx;
				this.animCount += dy;
				if (this.pendingAnim > 7) {
					this.pendingAnim = 7;
					break;
				}
				if (this.pendingAnim < 0) {
					this.pendingAnim = 0;
					break;
				}
				if (this.animCount > 3) {
					this.animCount = 3;
					break;
				}
				if (this.animCount < 0) {
					this.animCount = 0;
					break;
				}
				if (boardLayout[this.animCount][this.pendingAnim] == -99) {
					this.pendingAnim += dx * -1;
					this.animCount += dy * -1;
					break;
				}
				if (boardLayout[this.animCount][this.pendingAnim] != -99) {
					if (this.cellFlags[boardLayout[this.animCount][this.pendingAnim]] > -1) {
						if (!(this.cursorCol == this.pendingAnim && this.cursorRow == this.animCount)) {
							this.subState2 = 0;
						}
					} else {
						this.subState2 = 2;
					}
				}
				break;
			}
		}
	}

	public void runScene() 
	{
		System.out.println("sceneState==" + this.sceneState);
		switch (this.sceneState) {
			case 0:
			{
				drawPrologue();
				break;
			}
			case 1:
			{
				drawDialogue();
				break;
			}
			case 2:
			{
				drawEpisodeSelect();
				break;
			}
			case 3:
			{
				drawEpisodeStory();
				break;
			}
			case 4:
			{
				// Battle setup resets the round counters and starts defaultState and freeSlots at
				// 4. It calls resetUnit with both -1 and 1 for each of the four slots. sceneState
				// is not advanced here.
				this.stage = 0;
				this.loadStage = 1;
				this.cooldown = 0;
				this.keyState = 0;
				this.arrowType = 0;
				this.dealCount = 0;
				this.deadCount = 0;
				this.aliveCount = 0;
				this.defaultState = 4;
				this.freeSlots = 4;
				this.bonusLevel = 0;
				this.comboTotal = 0;
				this.dealCount = 0;
				this.actionCount = 0;
				for (int i = 0; i < 4; i++) {
					resetUnit(i, -1);
					resetUnit(i, 1);
				}
				// Sound 0 starts only when flip is 1 and bonusTimer is positive.
				if (this.flip == 1 && this.bonusTimer > 0) {
					playSound(0, true);
				}
				break;
			}
			case 5:
			{
				update();
				break;
			}
		}
	}
}
