import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that runs the game loop on its own thread and owns the socket client. It
 * keeps options and game progress in two record stores, yutoption and yutgame.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants {

    /**
     * On firing, the owner's timer is cancelled before timedOut is checked. Only when timedOut is
     * set does phase2 become 5 and onNetworkFail run; otherwise the firing just cancels.
     */
    public static class TickTask extends TimerTask {
        private final GameCanvas owner;

        public TickTask(GameCanvas canvas) {
            this.owner = canvas;
        }

        public void run() {
            owner.cancelTimer();
            if (owner.timedOut) {
                owner.phase2 = 5;
                owner.onNetworkFail();
            }
        }
    }

    public class PieceData {
        int doCount;
        int forCount;
        int tryCount;
        int intValue;
        int byteValue;
        int slot;
        int newValue;
        int ifValue;
        int matches;
    }

    public class BattleUnit {
        int x;
        int y;
        int attack;
        int defense;
        int longCount;
        int segment;
        /** 9 in hand, 20 home, else the number of pieces stacked on this one. */
        int stack;
        int shortcut;
        int step;
        int distance;
        int walkStep;
        int walkSegment;
        /** Stacked onto the piece whose index is carrier (-1 when none). */
        boolean carried;
        int carrier;
        int aiScore;
        int elseCount;
        int caseCount;
    }

    private static Thread gameThread;
    public YutnoriMidlet midlet;
    private SocketClient socket;
    public int screenWidth;
    public int screenHeight;
    int centerX;
    int centerY;
    int tickCount;
    String label;
    int[] menuSpacing = {4, 2};
    int[] optionSpacing = {5, 2};
    boolean dialogOpen = false;
    boolean loadingDone = false;
    public Image pauseImage2;
    Graphics bufferGraphics;
    RecordStore recordStore;
    private GameModule module;
    BattleUnit tempUnit = new BattleUnit();
    Calendar calendar;
    int[] choiceCounts = new int[2];
    int[] savedChoices = new int[2];
    long lastTime;
    static final int PANEL_HEIGHT = 175;
    static final String GAME_NAME = "yut";
    /**
     * Must stay declared above cellStates. Java runs field initialisers in textual order, so
     * placed below it saveSize would still be 0 and the save buffer would be zero-length.
     */
    int saveSize = 255;
    byte[] cellStates = new byte[saveSize];
    byte[] optionData = new byte[7];
    int[] cellValues = new int[40];
    byte[] cellFlags = new byte[40];
    boolean cellsDirty;
    int score;
    int maxMoney = 1000000;
    int coins;
    int betAmount;
    int stake;
    int winnings;
    int lossAmount;
    byte gameMode;
    String messageText;
    String subText;
    boolean timedOut;
    public boolean paused;
    byte turnIndex;
    byte prevTurn;
    boolean throwReady;
    boolean throwDone;
    byte yutResult;
    byte prevResult;
    int animX;
    int animY;
    int targetX;
    int targetY;
    int stepX;
    int stepY;
    int moveTicks;
    int moveFrames;
    boolean stageFlag;
    int extraScore;
    int comboCount;
    int bonusScore;
    int roundCount;
    byte phase2;
    int eventCount;
    byte moneyPenaltyLevel;
    int volume = 0;
    int barCount = 0;
    int menuIndex;
    int savedFlag;
    int boardMode = 1;
    byte barFillB = 2;
    int autoMode;
    int flip;
    boolean selectMode;
    int scrollX = 0;
    int scrollY = 0;
    byte cpuState = 0;
    int boardX;
    int boardY;
    static Random random = new Random();
    byte[] dice = new byte[3];
    int[] pieceX = new int[6];
    int[] pieceY = new int[6];
    int[] pieceTargetX = new int[6];
    int[] pieceTargetY = new int[6];
    int[] pieceState = new int[6];
    int selX;
    int selY;
    boolean selectionActive;
    int effectX;
    int effectY;
    byte effectFrameIndex;
    byte effectType;
    boolean effectOn;
    boolean shakeOn;
    int markerRow;
    int markerCol;
    int markerStep;
    int[] columnX = {45, 60, 75, 90, 117, 132, 147, 197, 212, 227, 242};
    Image boardImage;
    Image titleImage;
    Image menuImage;
    Image cursorImage;
    Image arrowImage;
    Image frameImage;
    Image buttonImage;
    Image buttonOnImage;
    Image panelImage;
    Image popupImage;
    Image shadeImage;
    Image sparkImage;
    Image flashImage;
    Image winImage;
    Image loseImage;
    Image numberImage;
    Image smallNumberImage;
    Image scoreImage;
    Image backImage3;
    Image moneyImage;
    Image coinImage;
    Image stickImage;
    Image stickBackImage;
    Image stickFrontImage;
    Image stickMarkImage;
    Image pieceImage;
    Image enemyPieceImage;
    Image shadowImage;
    Image markImage;
    Image bonusImage;
    Image turnImage;
    Image timerImage;
    Image barImage;
    Image barFillImage;
    Image gaugeImage;
    Image hintImage;
    Image dialogImage;
    Image rabbitImage;
    Image turtleImage;
    Image raceBackImage;
    Image raceGroundImage;
    Image finishImage;
    Image cloudImage;
    Image treeImage;
    Image flagImage;
    Image tileImage;
    Image tileOnImage;
    Image shopImage;
    Image itemImage;
    Image lockImage;
    Image checkImage;
    Image helpImage;
    Image pageImage;
    Image logoBackImage;
    Image loadingImage;
    Image splashImage;
    Image logoImage;
    Image[] throwFrames = new Image[6];
    Image[] pieceFrames = new Image[4];
    Image[] enemyFrames = new Image[4];
    Image[] iconFrames = new Image[4];
    Image[] resultImages = new Image[7];
    Image[] markerImages = new Image[9];
    Image[] cellImages = new Image[40];
    Image[] cellOnImages = new Image[40];
    Image[] playerIcons = new Image[4];
    Image[] menuButtons = new Image[3];
    Image[] menuButtonsOn = new Image[3];
    Image[] effectFrames = new Image[20];
    Image[] soundIcons = new Image[2];
    Image[] vibrateIcons = new Image[2];
    Image[] directionArrows = new Image[4];
    byte animState;
    /**
     * resultLabels, resultOrder and resultImages each hold 7 entries and share indices 0-6.
     */
    String[] resultLabels = {"\u58f9", "\u8d30", "\u53c1", "\u8086", "\u4f0d", "\u9000", "\u4e22"};
    int[] resultOrder = {0, 1, 2, 3, 4, 5, 6};
    byte[] cellOwners = new byte[40];
    int[] teamScores = new int[4];
    int[] teamBonus = new int[4];
    byte playerCount;
    /**
     * Must stay above playerUnits, enemyUnits and unitTotal, which are sized from it during field
     * initialisation. Placed below them they would see 0.
     */
    byte unitCount = 4;
    byte nextState;
    byte starImage;
    byte loseCount;
    byte selectedIndex;
    BattleUnit[] playerUnits = new BattleUnit[unitCount];
    BattleUnit[] enemyUnits = new BattleUnit[unitCount];
    /**
     * Sizes unitScores (4 entries) and trailX/trailY (8 entries), so it must stay declared above
     * them.
     */
    byte unitTotal = unitCount;
    byte moveCount2;
    byte spinCount;
    byte spinTarget;
    boolean stageDone;
    boolean busy;
    boolean buttonPressed;
    boolean menuWaiting;
    boolean keyRepeat;
    boolean keyHeld;
    boolean soundEnabled;
    boolean vibrateEnabled;
    boolean demoMode;
    byte logoState;
    boolean firstPass;
    int frameCount;
    int frameStart;
    int frameDelay;
    static final int BASE_REWARD = 100000;
    int[] unitScores = new int[unitTotal];
    int cardTotal;
    boolean cardDrawn;
    int cardsLeft;
    byte dealStep;
    byte subState;
    byte turnOwner;
    boolean shadeOn;
    boolean buttonActive;
    byte forwardCount;
    byte forwardMax;
    byte cursor;
    byte cardsRemaining;
    byte reserveCount;
    byte inputDigit;
    byte inputStep;
    boolean inputReady;
    byte forCount;
    boolean redrawPending;
    boolean inputEnabled;
    byte childValue;
    byte bottomSelection;
    byte panelPos;
    int[] panelX = new int[4];
    int[] panelY = new int[4];
    int[] digits = new int[10];
    byte digitCount;
    byte textStep = 0;
    byte textLength = 0;
    boolean cancelRequested;
    boolean originalEffect;
    byte keyValue;
    byte rollCount;
    byte textCursor;
    boolean textDone;
    int walkX;
    int walkY;
    boolean paused3;
    boolean dimmed;
    byte moveTotal;
    byte[] candidateTypes = new byte[3];
    byte[] slotFlags = new byte[3];
    byte[] pickOrder = new byte[3];
    boolean syncing;
    byte syncCount;
    byte syncStep;
    byte syncState;
    boolean syncFlag;
    boolean waitFlag;
    int menuOffset;
    int holdCount;
    int idleCount;
    int idleTicks;
    byte hintIndex;
    byte hintTimer;
    int playerScore;
    int cpuScore;
    int[] trailX = new int[unitTotal * 2];
    int[] trailY = new int[unitTotal * 2];
    int[] resultCounts = new int[3];
    boolean watchMode;
    byte spectateStep;
    int scrollOffset;
    byte scrollStep;
    byte scrollDir;
    boolean scrollDone;
    PieceData[] slots = new PieceData[2];
    byte[] markers = new byte[9];
    byte[] countersA = new byte[3];
    byte[] countersB = new byte[3];
    byte resultChoice;
    byte resultState;
    byte resultStep;
    byte resultTimer;
    byte[] boardSlotsA = new byte[6];
    byte[] boardSlotsB = new byte[6];
    byte boardSlotCount;
    boolean boardChanged;
    int marginX = 10;
    int marginY = 10;
    int winReward;
    int lossPenalty;
    byte guideStep;
    byte guideIndex;
    byte comboTotal;
    byte battleResult;
    byte fadeLevel;
    boolean fading;
    int popupX;
    int popupY;
    int popupWidth;
    int popupHeight;
    byte sceneStep;
    int sceneTimer;
    byte sceneIndex;
    byte runFrame;
    int runnerX;
    int runnerY;
    int chaserX;
    int chaserY;
    byte runStep;
    byte backgroundX;
    int backgroundSpeed;
    byte raceStep;
    byte raceWinner;
    byte raceLap;
    byte raceTimer;
    int flashTimer;
    int flashCount;
    int flashX;
    int flashY;
    int flashWidth;
    int flashHeight;
    int flashColor;
    byte flashMode;
    int bonusTicks;
    boolean initialized;
    int starX;
    int starY;
    int starDX;
    int starDY;
    int starSize;
    int starCount;
    byte starFrame;
    int dealer;
    byte runDirection;
    byte gridWidth;
    byte gridHeight;
    byte gridStep;
    byte gridOffset;
    byte gridMode;
    byte[] gridCells = new byte[9];
    byte optionFlag;
    byte levelIndex;
    int cursorCol;
    int cursorRow;
    int pendingAnim;
    int animCount;
    byte tutorialStep;
    byte tutorialPage;
    byte tutorialIndex;
    String[] helpLines;
    String[] menuLabels;
    String[] optionLabels;
    byte popupState;
    byte popupIndex;
    byte popupCount;
    byte popupType;
    byte stageState;
    byte endFlag;
    byte lastCellState;
    byte rewardState;
    byte rewardIndex;
    byte rewardCount;
    byte pressedKey;
    byte turnStep;
    byte turnFlag;
    int textX;
    int textY;
    int textWidth;
    int pageCount = 1;
    int pageIndex = 1;
    int pageStep = 1;
    boolean pageTurned;
    int lastKey = -1;
    int keyTicks = 0;
    int keyDelay = 0;
    int keyCount = 0;
    boolean licensed;
    /**
     * Face 0 is system, style 0 is plain and size 8 is small.
     */
    public Font font = Font.getFont(0, 0, 8);
    boolean fontLoaded = false;
    int fontHeight;
    int zoom = 1;
    boolean helpShown = false;
    int helpPage = 0;
    public int fadeStep;
    public int bonusMark = 0;
    public boolean lastFlag = false;
    String statusCode = "";
    public int lastOption;
    String[] inputBuffer = new String[12];
    int inputLength;
    boolean hasKeyHandler;
    boolean shortMode;
    public Timer timer;
    public TickTask timerTask;
	Graphics graphics;
	private TextBox textRenderer;
	int moneyPenalty;
	// volatile: run() spins on it while the pause (3) is up, until keyPressed sets it back.
	volatile byte drawStage;
	boolean bonusActive;
	int menuChoice = 0;
	int level2 = 0;
	int boardZone;
	boolean actionPending;
	Image backdrop;
	Image effectFrame;
	Image arrowImage2;
	Image xImage;
	Image progressImage;
	Image flag1pImage;
	Image flag2pImage;
	Image okImage;
	Image pauseImage;
	Image backImage2;
	Image againImage;
	Image networkImage;
	Image barCap;
	Image text1Image;
	Image firstImage;
	Image noImage;
	Image bgImage;
	Image arrowImage3;
	Image overlayImage;
	Image[] actorImages = new Image[6];
	Image[] yutBackImages = new Image[4];
	Image[] yutFrontImages = new Image[4];
	Image[] backImages = new Image[4];
	Image[] yutResultImages = new Image[7];
	Image[] baseImages = new Image[4];
	Image[] extraImages = new Image[3];
	Image[] logoImages = new Image[3];
	Image[] buttonImages = new Image[20];
	String[] labelTexts = {"\u58f9", "\u8d30", "\u53c1", "\u8086", "\u4f0d", "\u9000", "\u4e22"};
	byte delayTicks;
	int exitCode;
	boolean endingReady;
	int gotoState;
	byte stage;
	byte subStage;
	byte extraLife;
	byte loadStage;
	boolean waiting;
	byte keyState;
	int frameCounter;
	int moveSteps;
	int pieceIndex;
	int paintCount;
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
	byte gameType;
	int logoTimer;
	int firstRun = 1;
	byte blockedFrame;
	byte flagFrame;
	boolean flashA;
	boolean flashB;
	int gold;
	Image[] baseCharImages = new Image[2];
	Image[] charImages = new Image[2];
	byte defaultState;
	byte playerHomeCount;
	byte freeSlots;
	byte enemyHomeCount;
	byte side;
	boolean dirty;
	boolean bottomBlocked;
	boolean attackPending;
	byte playerState;
	byte opponentState;
	boolean finished;
	boolean checked;
	boolean busy3;
	byte actionCount = 0;
	boolean animating;
	boolean confirmed;
	byte roundTicks;
	boolean awaitingInput;
	byte arrowType;
	byte bonusLevel;
	byte animCounter2;
	byte dealCount;
	int bonusC;
	int slideOffset;
	byte nextScene;
	byte cursorMode;
	byte viewMiniMenu;
	/**
	 * These overlays are drawn only at -1, so starting at 1 keeps them hidden.
	 */
	int debugToggle = 1;
	int labelToggle = 1;
	int selectionIndex = -1;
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
	Image imgReward1[] = new Image[4];
	Image[] imgReward2 = new Image[4];
	Image[] imgBg3 = new Image[4];
	Image[] imgReward = new Image[4];
	boolean pause;
	int frameCharIndex;
	int countMove;
	int count2;
	/*
	 * 光环闪动方向
	 */
	int countLight;
	/**
	 * 菜单编号
	 */
	byte optionType;
	byte menuLogIndex;
    boolean nextTask = false;
    int episodeTimer;
    int episodeFrame;
    boolean menuActive;
    boolean selectionLocked;
    Image balloonImage;
    Image balloonTailImage;
    Image tolImage;
    Image infoTextImage;
    Image closeImage;
    Image[] iconImages = new Image[7];
    Image[] episodeCharImages = new Image[9];
    byte angleStep;
    byte stepCount;
    byte pendingAction;
    byte savedFrameDelay;
    byte subMode;
    /**
     * One entry per episode, cleared each time the select screen loads.
     */
    byte[] episodeFlags = new byte[9];
    boolean selectionMade;
    byte currentCell;
    byte testTimer;
    byte endState;
    boolean running;
    // half-size of the opening curtain, grows each frame
    int curtainSize;
    int lastIndex = -1;
  int[] counts = new int[6];
  /** Ranking rows that SocketClient reads: columns 0, 1 (cardScores), 2 and 3; counts is column 4. */
  int[] rankKeys = new int[6];
  int[] cardScores = new int[6];
  String[] rankValues = new String[6];
  int[] rankExtras = new int[6];
  byte throwResult;
  byte selectedLeft;
  byte selectedRight;
  boolean enemyActed;
  boolean stageLost;
  byte gameResult;
  byte chosenIndex;
  int lastBaseX;
  int lastBaseY;
  byte[] achievementFlags = new byte[9];
  boolean autoPlay;
  int   levelTimer;
  int   matches;
  byte  anchorPage;
   int moneyTotal;
   int moneyPart;
   int opponentState2;
   int lastTransfer;
   int levelDisplay;
   int level;
   Image bannerImage;
   boolean resultShown;
   int confirmFlag;
   byte controlsState;
   int tickCounter = 0;
   int elapsedTicks = 0;
    boolean hasAction;
    byte hoverState;
    boolean busy2;
    byte playerChoice;
    byte rivalChoice;
    int barTick;
    byte turnTicks;
    byte moveMadeA;
    byte moveCount;
  byte flashTimerA;
  byte flashTimerB;
  boolean finished2;
  boolean stageFlagC;
  boolean stageFlagB;
  byte hintState;
  boolean passRequested;
  /**
   * Field initialisers run in order, so unitCount already equals maxHand here, giving one slot
   * per unit on both sides.
   */
  int[] sortValues = new int[unitCount * 2];
  int[] sortOrder = new int[unitCount * 2];
  int subTick;
    boolean isPlaying = false;
    int viewWidth;
    int viewHeight;
    int tables3;
    int tables4;
    int[] leftCardScores = new int[6];
    Image table1Image;
    byte attackMode;
    boolean flashLeft;
    int attackBonus;
    int bonusB;
    int bonusC2;
    boolean leftSixAllowed;
    boolean rightSixAllowed;
    int rivalDropXByMoveFlag;
    /**
     * Index 0 counts faces of 5 rolled by that side.
     */
    byte[] leftRollStats = new byte[3];
    byte[] rightRollStats = new byte[3];
    byte ruleTally;
    int random_timer_100 = 10;
    int specPosition;
   int baseOffset;
   int timesOfCountdown = 0;					//倒數次數
   int Countdown; 							//決策倒數
   int[] slotValues = new int[6];
   byte animFrame;							//箭頭動畫
   byte frame;								//使用圖片Index
   byte state = -1;
   byte jumpPhase;								//移動方向
   int[] CardLeftRight = new int[4]; 		//翻開卡牌 左右造成移動效果
   int[] CardUpDown = new int[4];			//翻開卡牌 上下造成移動效果
   byte Twinkle = 0;						//閃爍的卡牌
   int shakeIndex;
   int shakeSide;
   int barOffset;
   int[] itemScores = new int[3];
   byte[] cooldowns = new byte[6];
   byte[] readyTimers = new byte[6];
    boolean started = false;
    Image bufferImage;
    boolean hasGoal;
    int auxValue;
	Image backImage;
	boolean cancelled;
	int timeLeft;
	static final String SUFFIX="yut";
	int playSelect=0;
	int[] statValues=new int[6];
	int[] sortOrderLeft = new int[4];
	int[] sortOrderRight = new int[4];	
	byte maxHand=4;	
	byte playCardIndex;
	byte playCardIndex2;
	byte evaRound2;
	boolean needAnalysis;
	byte cancelState;
	int dialogTicks;
	byte soleLevel;
	byte upperLevel;
	byte stepTicks;
	byte subStep;
	byte waitTicks;
	byte waitStep;
	int subLabel;
	int robExtra;
	int robCount2;
	int robCount;
	byte blinkPhase;
	String[] messages;
	byte playJixc;
	byte bagIndex;
	byte cardMode;
	String[] texts=new String[12];
   int stateValue;
   int optionValue;
   int mainMenuRow;
   int subIndex;
   int displayMode;
   Image selectArrow;
   Image[] controlImages = new Image[4];
   byte menuFlag = 0;
   int levelValue = 10;
   int menuState;
   boolean finished3 = false;
    long frameStartTime;
    int gcCounter;
    int mode;
    Image menuBackground;
    Image charBaseImage;
    int[] animCounters = new int[10];
    byte innerMenuState;
    byte controlFlag = 0;
    byte charState;
    byte savedReturnState;
    byte blinkToggle;
    byte inGameMenuState;
    byte inGameMenuItem;
    byte hintFlag;
    byte stateFlag;
    public boolean confirmYes = false;
    int moveTimer;
    int bodyFrame;
    int auxCounter;
    boolean overlayFlag;
    byte cardCursor;
    byte rightCursor;
    /**
     * Starts at 0, and the pound-key toggle only alternates once this is -1 or 1.
     */
    byte signFlip;
    int blinkDirection;
    byte busyState;
    byte transitionStep;
    byte transitionCount;
    byte subSelect;
	SoundPlayer soundPlayer = new SoundPlayer();
	int balance = 1000000;
	byte errorFlag;
	String total;
	String amountText;
	int key2;
	int speed = 1;
	int pressKey;
	Image imgTMainM;
	Image imgTHelp;
	Image[] imgTNumber = new Image[7];
	boolean reversing;
	byte longkey;
	int subOption;
	int retryCount;
	int left;
	byte[] flags = new byte[9];
	String storeStatus = "";
	boolean resultReady;
	int balanceResult;
	public boolean ready;

    public GameCanvas(YutnoriMidlet midlet) {
        this.midlet = midlet;
        this.moneyPenaltyLevel = 4;
        this.socket = new SocketClient(this);
        try {
            // All three loads share one try, so if an earlier image fails the later ones are
            // skipped and stay null too. The IOException is swallowed.
            this.pauseImage2 = Image.createImage("/img/pause.png");
            this.backImage3 = Image.createImage("/img/menu/back.png");
            this.logoImage = Image.createImage("/img/yutName.png");
        } catch (IOException e) {}
        // initGame runs before the thread starts, so the loop first sees the screen size and
        // initialised state.
        initGame();
        // The game opens on the logo; initGame runs again later, so these are set here only.
        this.drawStage = 4;
        this.logoPending = true;
        startThread();
    }

    private final void startThread() {
        // gameThread is static, so at most one game thread is started across all canvases while
        // the reference is set.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    private final void stopThread() {
        if (gameThread != null) {
            // Only drops the shared reference. The thread is not interrupted or joined here, and
            // startThread may then create another.
            gameThread = null;
            System.gc();
        }
    }

    public void initGame() {
        this.initialized = true;
        setFullScreenMode(true);
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        // Half of each screen dimension, e.g. 240 wide gives centerX 120.
        this.centerX = this.screenWidth >> 1;
        this.centerY = this.screenHeight >> 1;
        // The zone is fixed at GMT+9, so the daily reset rolls over at midnight there whatever the
        // device's own zone is.
        this.calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+9"));
        this.calendar.setTime(new Date());
        // Calendar field 2 is MONTH (zero-based) and 5 is DAY_OF_MONTH, so 7 March gives {2, 7}.
        // Both fit in the bytes of optionData[5] and [6].
        this.choiceCounts[0] = this.calendar.get(2);
        this.choiceCounts[1] = this.calendar.get(5);
        this.playerCount = (byte) this.playerUnits.length;
        this.starImage = playerCount;
        this.rollCount = 0;
        // 유닛 속성값 초기화
        for (int i = 0; i < this.playerUnits.length; i++) {
            // A new BattleUnit already has every field at 0 or false. Only stack 9 and carrier -1
            // differ from those defaults.
            this.playerUnits[i] = new BattleUnit();
            this.playerUnits[i].shortcut = 0;
            this.playerUnits[i].step = 0;
            this.playerUnits[i].walkStep = 0;
            this.playerUnits[i].walkSegment = 0;
            this.playerUnits[i].longCount = 0;
            this.playerUnits[i].attack = 0;
            this.playerUnits[i].defense = 0;
            this.playerUnits[i].carried = false;
            this.playerUnits[i].segment = 0;
            this.playerUnits[i].x = 0;
            this.playerUnits[i].y = 0;
            this.playerUnits[i].stack = 9;
            this.playerUnits[i].carrier = -1;
            this.playerUnits[i].elseCount = 0;
            this.playerUnits[i].caseCount = 0;
            this.enemyUnits[i] = new BattleUnit();
            this.enemyUnits[i].shortcut = 0;
            this.enemyUnits[i].step = 0;
            this.enemyUnits[i].distance = 0;
            this.enemyUnits[i].walkStep = 0;
            this.enemyUnits[i].walkSegment = 0;
            this.enemyUnits[i].longCount = 0;
            this.enemyUnits[i].attack = 0;
            this.enemyUnits[i].defense = 0;
            this.enemyUnits[i].carried = false;
            this.enemyUnits[i].segment = 0;
            this.enemyUnits[i].x = 0;
            this.enemyUnits[i].y = 0;
            this.enemyUnits[i].stack = 9;
            this.enemyUnits[i].carrier = -1;
            this.enemyUnits[i].aiScore = 0;
            this.enemyUnits[i].elseCount = 0;
            this.enemyUnits[i].caseCount = 0;
        }
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = new PieceData();
        }
        this.animState = 0;
        this.nextState = 0;
        this.loseCount = 0;
        this.moveCount2 = 0;
        this.spinCount = 0;
        this.busy = false;
        this.logoState = 0;
        this.buttonPressed = false;
        this.menuWaiting = false;
        this.keyHeld = false;
        this.keyRepeat = false;
        this.subState = 0;
        this.firstPass = true;
        this.selectedIndex = -1;
        this.cpuState = 0;
        this.shadeOn = false;
        this.buttonActive = false;
        this.forwardCount = 0;
        this.cursor = 0;
        this.inputStep = 0;
        this.inputReady = true;
        this.forCount = 0;
        this.redrawPending = false;
        this.inputEnabled = false;
        this.childValue = 0;
        this.keyValue = 0;
        this.bottomSelection = -1;
        this.panelPos = 0;
        this.originalEffect = false;
        this.textCursor = 0;
        this.textDone = false;
        this.walkX = 0;
        this.walkY = 0;
        this.moveTotal = 0;
        for (int i = 0; i < 3; i++) {
            this.candidateTypes[i] = -1;
            this.slotFlags[i] = 0;
        }
        this.syncCount = 0;
        this.syncFlag = false;
        this.waitFlag = false;
        this.menuOffset = 0;
        this.holdCount = 0;
        this.idleCount = 0;
        this.idleTicks = 0;
        this.playerScore = 0;
        this.cpuScore = 0;
        this.cardsRemaining = 0;
        this.reserveCount = 0;
        this.markerRow = 0;
        this.markerCol = 0;
        this.markerStep = 0;
        this.watchMode = false;
        this.spectateStep = 0;
        this.selectMode = true;
        // 보드판 자리 초기화
        for (byte i = 0; i < 6; i++) {
            this.boardSlotsA[i] = -1;
            this.boardSlotsB[i] = -1;
        }
        this.resultState = 0;
        this.resultChoice = -1;
        this.resultStep = 0;
        this.resultTimer = 0;
        this.sceneStep = 0;
        this.runFrame = 0;
        this.runnerX = 0;
        this.runnerY = 0;
        this.chaserX = 0;
        this.chaserY = 0;
        this.runStep = 0;
        this.backgroundX = 0;
        this.runDirection = 1;
        // Adds one to cover a partial 16-pixel tile: 240 px gives 16 and 176 px gives 12. The byte
        // cast keeps this correct only below 2032 px.
        this.gridWidth = (byte) (this.screenWidth / 16 + 1);
        this.gridHeight = (byte) (this.screenHeight / 16 + 1);
        this.gridStep = 0;
        this.gridOffset = 0;
        this.gridMode = 0;
        this.flashTimer = 0;
        this.flashCount = 0;
        this.bonusTicks = 0;
        this.starX = 0;
        this.starY = 0;
        this.popupState = 0;
        this.popupIndex = 0;
        this.popupCount = 0;
        this.rewardState = 0;
        this.scrollOffset = 0;
        this.scrollStep = 0;
        this.scrollDir = 0;
        this.scrollDone = false;
        this.stageState = 0;
        this.cursorCol = 3;
        this.cursorRow = 0;
        this.pendingAnim = 1;
        this.animCount = 2;
        this.tutorialStep = 0;
        this.tutorialPage = 0;
        this.tutorialIndex = 0;
        this.turnStep = 0;
        this.menuIndex = 1;
        this.savedFlag = 1;
        this.boardMode = 1;
        this.autoMode = 1;
        this.flip = 0;
        this.stageFlag = false;
        this.extraScore = 0;
        this.comboCount = 0;
        this.volume = 3;
        this.barCount = 4;
        // 저장된 옵션이 있으면 불러오고, 없으면 기본값으로 새로 만든다
        if (openStore("yutoption", this.optionData.length, 0)) {
            try {
                this.recordStore.closeRecordStore();
                this.recordStore = null;
                System.out.println("data exist...");
            } catch (Exception exception) {
            }
            // statusCode is "109" while loadOptions runs and "103" once it returns.
            this.statusCode = "109";
            loadOptions();
            this.statusCode = "103";
        } else {
            openStore("yutoption", this.optionData.length, 0);
            try {
                this.recordStore.closeRecordStore();
                this.recordStore = null;
            } catch (Exception exception) {
            }
            // These are defaults for a new option store. Slots 5 and 6 take today's month and day
            // from choiceCounts.
            this.optionData[0] = 3;
            this.optionData[1] = 4;
            this.optionData[2] = 1;
            this.optionData[3] = 1;
            this.optionData[4] = 2;
            this.optionData[5] = (byte) this.choiceCounts[0];
            this.optionData[6] = (byte) this.choiceCounts[1];
            // The matching fields get their defaults here too, before saveOptions writes the
            // store.
            this.volume = 3;
            this.boardMode = 1;
            this.barCount = 4;
            this.savedFlag = 1;
            this.barFillB = 2;
            this.optionFlag = 0;
            saveOptions();
        }
        // 게임 저장 데이터도 같은 방식으로 처리
        if (!openStore("yutgame", this.cellStates.length, 1)) {
            openStore("yutgame", this.cellStates.length, 1);
            try {
                this.recordStore.closeRecordStore();
                this.recordStore = null;
            } catch (Exception exception) {
            }
            initSaveData();
        } else {
            loadGame();
            // After a load, checkDailyReset runs only when cellStates[0] is 1.
            if (this.cellStates[0] == 1) {
                checkDailyReset();
            }
        }
        // Only savedFlag 1 selects menuIndex 1; any other value gives 0.
        if (this.savedFlag == 1) {
            this.menuIndex = 1;
        } else {
            this.menuIndex = 0;
        }
        // autoMode and flip are always opposite. boardMode 1 gives autoMode 1 and flip 0; any
        // other value gives autoMode 0 and flip 1.
        if (this.boardMode == 1) {
            this.autoMode = 1;
            this.flip = 0;
        } else {
            this.autoMode = 0;
            this.flip = 1;
        }
        this.endFlag = 0;
        checkDevice();
        resetRound();
    }

    // 전화번호로 허가 여부를 판단한다
    public void checkDevice() {
        String s = this.socket.loadPhoneNumber();
        String[] blockPhone = new String[]{
                "01055500001", "01055500002", "01055500003", "01055500004", "01055500005",
                "01055500006", "01055500007", "01055500008", "01055500009", "01055500010", "01055500011",
                "01055500012", "01055500013", "01055500014", "01055500015", "01055500016"
        };

        // A number whose length is neither 10 nor 11 leaves licensed unchanged.
        if (s.length() == 10) {
            // substring(0, 6) is the first six characters; substring(3, 6) is the three starting
            // at index 3.
            if (s.substring(0, 6).equals("019444"))
                this.licensed = true;
            if (s.substring(3, 6).equals("740"))
                this.licensed = true;
        } else if (s.length() == 11) {
            if (s.substring(0, 7).equals("0192444"))
                this.licensed = true;
            // Characters at indices 3 to 6.
            String sub7 = s.substring(3, 7);
            if (sub7.equals("8080") || sub7.equals("5740"))
                this.licensed = true;
        }
        // The block list is checked last, so a listed number ends unlicensed even when a prefix
        // rule above matched. The byte index limits the list to 127 entries.
        for (byte j = 0; j < blockPhone.length; j++) {
            if (s.equals(blockPhone[j]))
                this.licensed = false;
        }
    }

    public void checkDailyReset() {
        System.out.println("oldday0.."+savedChoices[0]+"  oldday1.."+savedChoices[1]+"  today0.."+this.choiceCounts[0]+"  today1.."+this.choiceCounts[1]);
        // 날짜가 바뀌었으면 칸 값을 상한까지 충전한다
        if (this.savedChoices[1] != this.choiceCounts[1] || this.savedChoices[0] != this.choiceCounts[0]) {
            for (byte i = 0; i < this.cellValues.length; i++) {
                // Only cells flagged 1 and still below their cap are topped up. tileCosts must
                // have at least as many entries as cellValues (40).
                if (this.cellFlags[i] == 1 && this.cellValues[i] < GameConstants.tileCosts[i]) {
                    // Adds a fixed 1000000 and then clamps. For example, 300000 with a cap of
                    // 1200000 becomes 1300000 and is cut back to 1200000.
                    this.cellValues[i] += 1000000;
                    if (this.cellValues[i] > GameConstants.tileCosts[i])
                        this.cellValues[i] = GameConstants.tileCosts[i];
                }
            }
            // score is cleared only when the date changed.
            this.score = 0;
        }
        // Both stores are written even when the date is unchanged.
        saveOptions();
        saveGame();
    }

    /**
     * Resets per-round state and replaces every BattleUnit with a new object, so references to the
     * old units held elsewhere stop following the round. cursorCol, cursorRow, pendingAnim, animCount,
     * menuIndex and the loaded options are left as they are.
     */
    public void resetRound() {
		int i;
		this.eventCount = 0;
		this.cardTotal = 0;
		this.cardsLeft = 0;
		for (i = 0; i < this.markers.length; i++)
			this.markers[i] = 0;
		for (i = 0; i < this.countersA.length; i++) {
			this.countersA[i] = 0;
			this.countersB[i] = 0;
		}
		this.winReward = this.lossPenalty = this.comboTotal = this.battleResult = this.lastCellState = 0;
		this.stageDone = false;
		this.dimmed = true;
		this.dealer = 0;
		// playerCount and starImage return to unitCount, 4.
		this.playerCount = (byte) this.playerUnits.length;
		this.starImage = playerCount;
		this.rollCount = 0;
		for (i = 0; i < this.playerUnits.length; i++) {
			this.playerUnits[i] = new BattleUnit();
			this.playerUnits[i].shortcut = 0;
			this.playerUnits[i].step = 0;
			this.playerUnits[i].walkStep = 0;
			this.playerUnits[i].walkSegment = 0;
			this.playerUnits[i].longCount = 0;
			this.playerUnits[i].attack = 0;
			this.playerUnits[i].defense = 0;
			this.playerUnits[i].carried = false;
			this.playerUnits[i].segment = 0;
			this.playerUnits[i].x = 0;
			this.playerUnits[i].y = 0;
			this.playerUnits[i].stack = 9;
			this.playerUnits[i].carrier = -1;
			this.playerUnits[i].elseCount = 0;
			this.playerUnits[i].caseCount = 0;
			this.enemyUnits[i] = new BattleUnit();
			this.enemyUnits[i].shortcut = 0;
			this.enemyUnits[i].step = 0;
			this.enemyUnits[i].distance = 0;
			this.enemyUnits[i].walkStep = 0;
			this.enemyUnits[i].walkSegment = 0;
			this.enemyUnits[i].longCount = 0;
			this.enemyUnits[i].attack = 0;
			this.enemyUnits[i].defense = 0;
			this.enemyUnits[i].carried = false;
			this.enemyUnits[i].segment = 0;
			this.enemyUnits[i].x = 0;
			this.enemyUnits[i].y = 0;
			this.enemyUnits[i].stack = 9;
			this.enemyUnits[i].carrier = -1;
			this.enemyUnits[i].aiScore = 0;
			this.enemyUnits[i].elseCount = 0;
			this.enemyUnits[i].caseCount = 0;
		}
		this.animState = 0;
		this.nextState = 0;
		this.loseCount = 0;
		this.moveCount2 = 0;
		this.spinCount = 0;
		this.busy = false;
		this.logoState = 0;
		this.buttonPressed = false;
		this.menuWaiting = false;
		this.keyHeld = false;
		this.keyRepeat = false;
		this.subState = 0;
		this.firstPass = true;
		this.cpuState = 0;
		this.shadeOn = false;
		this.forwardCount = 0;
		this.cursor = 0;
		this.inputStep = 0;
		this.inputReady = true;
		this.forCount = 0;
		this.redrawPending = false;
		this.inputEnabled = false;
		this.childValue = 0;
		this.keyValue = 0;
		this.bottomSelection = -1;
		this.panelPos = 0;
		this.originalEffect = false;
		this.textCursor = 0;
		this.textDone = false;
		this.walkX = 0;
		this.walkY = 0;
		this.moveTotal = 0;
		for (i = 0; i < 3; i++) {
			this.candidateTypes[i] = -1;
			this.slotFlags[i] = 0;
		}
		this.syncCount = 0;
		this.syncFlag = false;
		this.waitFlag = false;
		this.menuOffset = 0;
		this.holdCount = 0;
		this.idleCount = 0;
		this.idleTicks = 0;
		this.playerScore = 0;
		this.cpuScore = 0;
		this.cardsRemaining = 0;
		this.reserveCount = 0;
		this.markerRow = 0;
		this.markerCol = 0;
		this.markerStep = 0;
		this.watchMode = false;
		this.spectateStep = 0;
		for (byte j = 0; j < 6; j++) {
			this.boardSlotsA[j] = -1;
			this.boardSlotsB[j] = -1;
		}
		this.resultState = 0;
		this.resultChoice = -1;
		this.resultStep = 0;
		this.resultTimer = 0;
		this.runFrame = 0;
		this.runnerX = 0;
		this.runnerY = 0;
		this.chaserX = 0;
		this.chaserY = 0;
		this.runStep = 0;
		this.backgroundX = 0;
		// Recomputed from the current screen size by the same rule as in initGame.
		this.gridWidth = (byte) (this.screenWidth / 16 + 1);
		this.gridHeight = (byte) (this.screenHeight / 16 + 1);
		this.gridStep = 0;
		this.gridOffset = 0;
		this.gridMode = 0;
		this.flashTimer = 0;
		this.flashCount = 0;
		this.flashX = 0;
		this.flashY = 0;
		this.bonusTicks = 0;
		this.starX = 0;
		this.starY = 0;
		this.starDX = 0;
		this.popupState = 0;
		this.popupIndex = 0;
		this.popupCount = 0;
		this.rewardState = 0;
		this.scrollOffset = 0;
		this.scrollStep = 0;
		this.scrollDir = 0;
		this.scrollDone = false;
		this.stageState = 0;
		this.tutorialIndex = 0;
		this.turnStep = 0;
	}


	/**
	 * Runs once per repaint and holds the monitor for the whole frame. It stores the Graphics so
	 * helper methods can draw without taking it as a parameter. drawStage picks the screen: 0
	 * state, 1 game, 2 title, 3 game with the pause overlay, 4 logo.
	 */
	protected synchronized void paint(Graphics graphics) {
		this.graphics = graphics;
		paintCount++;
		graphics.setFont(this.font);
		// paintCount wraps after 255, so it always stays in 0..255.
		if (paintCount > 255) {
			paintCount = 0;
		}
		// The paused screen uses a fixed 240x320 area. Anchor 17 is TOP|HCENTER, which centres the
		// text horizontally on x=120.
		if (this.paused) {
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
			// Anchor 3 is HCENTER|VCENTER, so centerX,centerY is the centre point of the image.
			graphics.drawImage(this.logoImages[0], this.centerX, this.centerY, 3);
		} else if (this.logoTimer < 30) {
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage(this.logoImages[1], this.centerX, this.centerY, 3);
		} else if (this.logoTimer < 45) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage(this.logoImages[2], this.centerX, this.centerY, 3);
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
				if (this.volume > 0) {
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
				this.graphics.drawImage(this.buttonImages[0], this.centerX, this.centerY, 3);
				this.graphics.drawImage(this.buttonImages[2], this.centerX, ((this.screenHeight - this.buttonImages[2].getHeight())
						+ 30), 3);
				// Blinking "press any key" prompt
				this.confirmChoice++;
				// After the increment the counter runs 1..11. The prompt shows for 1–4, is hidden
				// for 5–10, and at 11 resets to 0, giving 4 visible frames in every 11.
				if (this.confirmChoice < 5) {
					this.graphics.drawImage(this.buttonImages[1], this.centerX - 72, this.centerY + 36, 3);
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
				switch (this.subStage) {
					case 0:
						loadImages();
						break;
					case 1:
						runScene();
						break;
					case 2:
						drawMap();
						break;
					case 4:
						paintScene();
						requestRedraw();
						break;
					case 5:
						// A pending action sends sub-state 5 back to 4, so the next frame paints
						// the scene instead of calling drawPhase.
						if (this.actionPending) {
							this.subStage = 4;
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
						// Sub-state 0 is a one-shot choice: game type 3 selects branch 2 and any
						// other value selects branch 1. Drawing begins on the following frame.
						this.extraLife = 1;
						if (gameType == 3) {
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
				switch (gameType) {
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
					this.textRenderer.setRightBound(this.screenWidth - 10);
				}
				this.state2 = 1;
				keyState = 110;
				return;
			case 1:
				stringBuffer = "\u560e\u6bd4\u560e\u6bd4\u7ec8\u4e8e\u51fb\u9000\u4e86\u6240\u6709\u7684\u654c\u4eba,\u6210\u4e3a\u4e86\u9b54\u754c\u4e4b\u738b.\u4f46\u662f\u4e3a\u4e86\u9b54\u754c\u548c\u4eba\u95f4\u7684\u548c\u5e73\u560e\u6bd4\u560e\u6bd4\u8fd8\u662f\u9700\u8981\u7ee7\u7eed\u6218\u6597\u4e0b\u53bb.";
				fillScreen(this.graphics, 57, 60, 66);
				this.graphics.drawImage(this.buttonImages[0], this.centerX, this.centerY - 30, 3);
				this.textRenderer.drawText(stringBuffer, 10, this.centerY + 50);
				// Anchor 16|4 is TOP|LEFT.
				this.graphics.drawImage(this.buttonImages[4], (this.centerX - 18), (this.centerY + 142), 16 | 4);
				return;
			case 2:
				unloadImages();
				this.endingReady = false;
				this.exitCode = 0;
				this.buttonImages[1] = null;
				this.buttonImages[4] = null;
				this.buttonImages[0] = null;
				this.state2 = 0;
				// Setting game type to 0 makes the next stage-2 frame in updateGame run unload,
				// reset and initGame.
				gameType = 0;
				resetCounters();
				resetBonus();
				return;
			default:
				return;
		}
	}

	/**
	 * Any exception is swallowed for the whole method. A missing resource leaves later fields
	 * null. In case 1 it also skips setting subStage to 5 and calling applyYutConfig.
	 */
	public void loadImages() {
		try {
			switch (this.loadStage) {
				case 1:
					int tileIndex = 0;
					// In game type 1 the tile follows the episode, so episode 1 loads imgTile0.
					// Other game types pick the tile with randomRange.
					if (gameType == 1) {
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
					this.tileImage = Image.createImage("/img/background/imgTile" + tileIndex + ".png");
					this.okImage = Image.createImage("/img/menu/imgOk.png");
					this.networkImage = Image.createImage("/img/menu/net162.png");
					this.backImage3 = Image.createImage("/img/menu/return.png");
					this.backImage2 = Image.createImage("/img/menu/menu.png");
					this.pauseImage = Image.createImage("/img/menu/pause.png");
					this.againImage = Image.createImage("/img/menu/again.png");
					for (int i2 = 0; i2 < this.yutResultImages.length; i2++) {
						this.yutResultImages[i2] = Image.createImage(
								"/img/background/imgYutResult" + i2 + ".png");
					}
					// Resource names are numbered 1..4 while the array slots are 0..3.
					for (int i3 = 0; i3 < 4; i3++) {
						this.yutBackImages[i3] = Image
								.createImage("/img/etc/imgYutBack" + (i3 + 1) + ".png");
						this.yutFrontImages[i3] = Image
								.createImage("/img/etc/imgYutFront" + (i3 + 1) + ".png");
						this.backImages[i3] = Image
								.createImage("/img/etc/imgBack-" + (i3 + 1) + ".png");
						this.baseImages[i3] = Image
								.createImage("/img/background/imgBase" + (i3 + 1) + ".png");
					}
					for (int i4 = 0; i4 < 6; i4++) {
						this.actorImages[i4] = Image
								.createImage("/img/etc/imgThrowYut" + (i4 + 1) + ".png");
					}
					this.panelImage = Image.createImage("/img/background/imgText0.png");
					this.text1Image = Image.createImage("/img/background/imgText1.png");
					this.buttonImage = Image.createImage("/img/background/imgOkclose.png");
					this.shadowImage = Image.createImage("/img/background/imgStartPos.png");
					this.progressImage = Image.createImage("/img/background/imgTimer.png");
					this.flag1pImage = Image.createImage("/img/background/imgFlag1p.png");
					this.flag2pImage = Image.createImage("/img/background/imgFlag2p.png");
					this.noImage = Image.createImage("/img/etc/imgTolNo.png");
					this.arrowImage3 = Image.createImage("/img/etc/img1p2p.png");
					this.firstRun = 1;
					// subStage 5 makes the next frame go to drawPhase, or to sub-state 4 if an
					// action is pending.
					this.subStage = 5;
					// This runs only after every image above has loaded, and it reads activeCell.
					applyYutConfig();
					return;
				case 3:
					if (this.textRenderer == null) {
						this.textRenderer = new TextBox(this.graphics, this.screenWidth, this.screenHeight);
						this.textRenderer.setRightBound(this.screenWidth - 10);
					}
					this.subStage = 1;
					break;
				case 4:
					this.subStage = 2;
					break;
				// Case 10 loads only these images and leaves subStage unchanged.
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
				for (int i = 0; i < this.yutResultImages.length; i++) {
					this.yutResultImages[i] = null;
				}
				for (int i2 = 0; i2 < 4; i2++) {
					this.yutBackImages[i2] = null;
					this.yutFrontImages[i2] = null;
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
				this.flag2pImage = null;
				break;
			case 3:
				cleaner();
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

	/** Sets menuChoice, level2, pieceIndex and moveSteps (and boardZone in case 0) for the stage code activeCell. */
	public void applyBonusCode() 
	{
		// Codes outside 0..39 change nothing. Cases 8 and 9 set only menuChoice and level2 and
		// keep the previous pieceIndex and moveSteps. Only case 0 sets boardZone.
		switch (activeCell) {
		case 0:
		{
			this.menuChoice			= 2;
			this.level2			= 0;
			this.boardZone			= 0;
			this.pieceIndex			= 0;
			this.moveSteps			= 10;
			break;
		}
		case 1:
		{
			this.menuChoice			= 1;
			this.level2			= 0;
			this.pieceIndex			= 0;
			this.moveSteps			= 1;
			break;
		}
		case 2:
		{
			this.menuChoice			= 2;
			this.level2			= 0;
			this.pieceIndex			= 0;
			this.moveSteps			= 1;
			break;
		}
		case 3:
		{
			this.menuChoice			= 4;
			this.level2			= 0;
			this.pieceIndex			= 2;
			this.moveSteps			= 1;
			break;
		}
		case 4:
		{
			this.menuChoice			= 2;
			this.level2			= 0;
			this.pieceIndex			= 1;
			this.moveSteps			= 3;
			break;
		}
		case 5:
		{
			this.menuChoice			= 1;
			this.level2			= 0;
			this.pieceIndex			= 1;
			this.moveSteps			= 5;
			break;
		}
		case 6:
		{
			this.menuChoice			= 2;
			this.level2			= 0;
			this.pieceIndex			= 3;
			this.moveSteps			= 1;
			break;
		}
		case 7:
		{
			this.menuChoice			= 4;
			this.level2			= 0;
			this.pieceIndex			= 3;
			this.moveSteps			= 2;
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
			this.pieceIndex			= 0;
			this.moveSteps			= 2;
			break;
		}
		case 11:
		{
			this.menuChoice			= 1;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 2;
			break;
		}
		case 12:
		{
			this.menuChoice			= 3;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 2;
			break;
		}
		case 13:
		{
			this.menuChoice			= 2;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 2;
			break;
		}
		case 14:
		{
			this.menuChoice			= 1;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 3;
			break;
		}
		case 15:
		{
			this.menuChoice			= 3;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 3;
			break;
		}
		case 16:
		{
			this.menuChoice			= 2;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 3;
			break;
		}
		case 17:
		{
			this.menuChoice			= 1;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 10;
			break;
		}
		case 18:
		{
			this.menuChoice			= 3;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 10;
			break;
		}
		case 19:
		{
			this.menuChoice			= 2;
			this.level2			= 1;
			this.pieceIndex			= 2;
			this.moveSteps			= 2;
			break;
		}
		case 20:
		{
			this.menuChoice			= 1;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 10;
			break;
		}
		case 21:
		{
			this.menuChoice			= 3;
			this.level2			= 1;
			this.pieceIndex			= 2;
			this.moveSteps			= 3;
			break;
		}
		case 22:
		{
			this.menuChoice			= 2;
			this.level2			= 1;
			this.pieceIndex			= 0;
			this.moveSteps			= 5;
			break;
		}
		case 23:
		{
			this.menuChoice			= 0;
			this.level2			= 2;
			this.pieceIndex			= 0;
			this.moveSteps			= 10;
			break;
		}
		case 24:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.pieceIndex			= 0;
			this.moveSteps			= 20;
			break;
		}
		case 25:
		{
			this.menuChoice			= 3;
			this.level2			= 2;
			this.pieceIndex			= 3;
			this.moveSteps			= 2;
			break;
		}
		case 26:
		{
			this.menuChoice			= 2;
			this.level2			= 2;
			this.pieceIndex			= 4;
			this.moveSteps			= 5;
			break;
		}
		case 27:
		{
			this.menuChoice			= 0;
			this.level2			= 2;
			this.pieceIndex			= 5;
			this.moveSteps			= 20;
			break;
		}
		case 28:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.pieceIndex			= 5;
			this.moveSteps			= 10;
			break;
		}
		case 29:
		{
			this.menuChoice			= 3;
			this.level2			= 2;
			this.pieceIndex			= 6;
			this.moveSteps			= 102;
			break;
		}
		case 30:
		{
			this.menuChoice			= 2;
			this.level2			= 2;
			this.pieceIndex			= 6;
			this.moveSteps			= 102;
			break;
		}
		case 31:
		{
			this.menuChoice			= 0;
			this.level2			= 2;
			this.pieceIndex			= 7;
			this.moveSteps			= 103;
			break;
		}
		case 32:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.pieceIndex			= 7;
			this.moveSteps			= 103;
			break;
		}
		case 33:
		{
			this.menuChoice			= 3;
			this.level2			= 2;
			this.pieceIndex			= 1;
			this.moveSteps			= 102;
			break;
		}
		case 34:
		{
			this.menuChoice			= 2;
			this.level2			= 2;
			this.pieceIndex			= 1;
			this.moveSteps			= 102;
			break;
		}
		case 35:
		{
			this.menuChoice			= 0;
			this.level2			= 2;
			this.pieceIndex			= 3;
			this.moveSteps			= 2;
			break;
		}
		case 36:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.pieceIndex			= 1;
			this.moveSteps			= 10;
			break;
		}
		case 37:
		{
			this.menuChoice			= 3;
			this.level2			= 2;
			this.pieceIndex			= 0;
			this.moveSteps			= 5;
			break;
		}
		case 38:
		{
			this.menuChoice			= 2;
			this.level2			= 2;
			this.pieceIndex			= 0;
			this.moveSteps			= 5;
			break;
		}
		case 39:
		{
			this.menuChoice			= 1;
			this.level2			= 2;
			this.pieceIndex			= 0;
			this.moveSteps			= 15;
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
						if (!this.finished && this.actionCount != 2 && this.playerState == 0) {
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
				if (this.viewMiniMenu >= 1) {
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
			this.graphics.drawImage(this.baseImages[0], centerX + GameConstants.segment0X[i + 1], centerY + GameConstants.segment0Y[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + segment1X[i + 1], centerY + segment1Y[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + segment2X[i + 1], centerY + segment2Y[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + segment3X[i + 1], centerY + segment3Y[i + 1], 3);
		}
		for (int i = 0; i < 2; i++) {
			this.graphics.drawImage(this.baseImages[0], centerX + segment4X[i + 1], centerY + segment4Y[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + segment5X[i + 1], centerY + segment5Y[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + GameConstants.segment6X[i + 1], centerY + segment6Y[i + 1], 3);
			this.graphics.drawImage(this.baseImages[0], centerX + segment7X[i + 1], centerY + segment7Y[i + 1], 3);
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
		for (int i = 0; i < this.playerHomeCount; i++) {
			this.graphics.drawImage(this.flag1pImage, centerX - 57 + i * 8, centerY + 65, 33);
		}
		this.graphics.drawImage(this.barCap, centerX + 45, centerY - 50, 3);
		for (int i = 0; i < this.enemyHomeCount; i++) {
			this.graphics.drawImage(this.flag2pImage, centerX + 45 - 11 + i * 8, centerY - 24, 33);
		}
		// A unit counts as ready when its stack is 9 and it is not carried.
		for (int i = 0; i < this.unitCount; i++) {
			if (this.playerUnits[i].stack == 9 && !this.playerUnits[i].carried) {
				readyCount++;
			}
		}
		// When all four of the other side's pieces are home, both icon rows are forced to frame 1.
		if (this.enemyHomeCount == 4) {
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
		// Four pieces home on either side moves to stage 2 only while viewMiniMenu is 0, so the in-game
		// menu postpones the switch.
		if ((this.enemyHomeCount == 4 || this.playerHomeCount == 4) && this.viewMiniMenu == 0) {
			this.stage = 2;
			this.endingReady = false;
			this.finished = false;
		}
		// The bottom-bar images sit 2 pixels above the 320-pixel bottom edge, and the right-hand
		// one is right-aligned to x = 240.
		this.graphics.drawImage(this.okImage, centerX - 15, 320 - this.okImage.getHeight() - 2, 0);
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

	/**
	 * The map (game type 2, and the two players' choice of characters in game type 3), run on
	 * stateFlag: 0 sets it up, 1 draws it, 3 leaves for the main menu. The cells of boardLayout
	 * are 28x28 from (6, 38), as onTap reads them. Cursor A (cursorCol/cursorRow) picks the
	 * player's own cell, cursor B (pendingAnim/animCount, cursorMode 1) the cell to play against,
	 * and bonusC the dialog: 1 a message, 2 the yes/no to play, 6 the special cell's page, 100 the
	 * yes/no to take the cell under cursor A.
	 */
	public void drawMap() 
	{
		switch (this.stateFlag) {
			case 0:
			{
				// The episode grid shares cursor A, so both cursors go back to initGame's cells 0
				// and 10.
				this.cursorCol = 3;
				this.cursorRow = 0;
				this.pendingAnim = 1;
				this.animCount = 2;
				this.keyState = 3;
				this.cursorMode = 0;
				this.bonusC = 0;
				this.stateFlag = 1;
				break;
			}
			case 1:
			{
				String[] flagNames = new String[] {"未开放", "可挑战", "已拥有", "特殊"};
				String[] lines = null;
				int choice = -1;
				boolean fight = false;
				// The answer to bonusC 2's question, asked directly or from the special cell's page.
				boolean answered = false;
				int cell = 0;
				fillScreen(this.graphics, 57, 60, 66);
				if (gameType == 3) {
					drawColoredText(this.graphics, (this.cursorMode == 0 ? "1P" : "2P") + " 选择人物", 6, 12, 20, 0xffff00);
				} else {
					drawColoredText(this.graphics, "金钱:" + this.moneyPenalty, 6, 12, 20, 0xffff00);
				}
				// Each cell is coloured by its flag: -1 grey, 0 green, 1 blue, 2 gold.
				for (int row = 0; row < 4; row++) {
					for (int col = 0; col < 8; col++) {
						if (boardLayout[row][col] == -99) {
							continue;
						}
						switch (this.cellFlags[boardLayout[row][col]]) {
							case 0:
								this.graphics.setColor(0x3C8C3C);
								break;
							case 1:
								this.graphics.setColor(0x3C64C8);
								break;
							case 2:
								this.graphics.setColor(0xC8A032);
								break;
							default:
								this.graphics.setColor(0x505050);
								break;
						}
						this.graphics.fillRect(7 + col * 28, 39 + row * 28, 26, 26);
						drawColoredText(this.graphics, "" + boardLayout[row][col], 20 + col * 28, 46 + row * 28, 17, 0xffffff);
					}
				}
				this.graphics.setColor(0xffffff);
				this.graphics.drawRect(6 + this.cursorCol * 28, 38 + this.cursorRow * 28, 27, 27);
				this.graphics.drawRect(7 + this.cursorCol * 28, 39 + this.cursorRow * 28, 25, 25);
				cell = boardLayout[this.cursorRow][this.cursorCol];
				if (this.cursorMode == 1) {
					this.graphics.setColor(0xff0000);
					this.graphics.drawRect(6 + this.pendingAnim * 28, 38 + this.animCount * 28, 27, 27);
					this.graphics.drawRect(7 + this.pendingAnim * 28, 39 + this.animCount * 28, 25, 25);
					cell = boardLayout[this.animCount][this.pendingAnim];
				}
				drawColoredText(this.graphics, "[" + cell + "] " + flagNames[this.cellFlags[cell] + 1] + "  金额:" + this.cellValues[cell], 6, 162, 20, 0xffffff);
				switch (this.bonusC) {
					case 0:
						// No dialog: a special cell's pages start again from the first.
						this.frameStage = 0;
						break;
					case 1:
						if (this.cellFlags[cell] == -1) {
							lines = new String[] {"还没有开放的格子."};
						} else if (this.cursorMode == 0) {
							lines = new String[] {"请选择自己的格子."};
						} else {
							lines = new String[] {"不能选择同一个格子."};
						}
						// With cursor A the keys move blinkOffset, and FIRE on 否 (1) closes it.
						if (this.cursorMode == 0) {
							choice = this.blinkOffset;
						}
						break;
					case 2:
						// blinkDirection counts the FIRE presses on the question; a tap opens it
						// with none, so it starts at 1 here as after the first press.
						if (this.blinkDirection == 0) {
							this.blinkDirection = 1;
						}
						lines = new String[] {gameType == 3 ? "开始双人游戏吗?" : "要比赛吗?"};
						choice = this.confirmChoice;
						answered = this.blinkDirection > 1;
						break;
					case 6:
						// FIRE steps frameStage: page 1, then the question (bonusC 2 at frameStage
						// 8), whose answer comes back here at frameStage 9.
						if (this.frameStage == 0) {
							this.frameStage = 1;
						}
						lines = new String[] {"特殊的格子[" + cell + "]", "金额:" + this.cellValues[cell]};
						if (this.frameStage > 8) {
							answered = true;
						} else if (this.frameStage > 1) {
							this.frameStage = 8;
							this.bonusC = 2;
						}
						break;
					case 100:
						lines = new String[] {"选择这个人物吗?"};
						choice = this.blinkOffset;
						break;
				}
				if (answered) {
					if (this.confirmChoice == 0) {
						fight = true;
					} else {
						this.cursorMode = 0;
						this.subState2 = -1;
						this.bonusC = 0;
						this.confirmChoice = 0;
						this.blinkDirection = 0;
						this.frameStage = 0;
					}
				}
				if (lines != null) {
					this.graphics.setColor(0);
					this.graphics.fillRect(20, 200, 200, 70);
					this.graphics.setColor(0xff0000);
					this.graphics.drawRect(20, 200, 200, 70);
					if (choice >= 0) {
						this.graphics.setColor(255);
						this.graphics.fillRect(70 + choice * 60, 244, 40, 18);
						drawColoredText(this.graphics, "是", 90, 246, 17, 0xffffff);
						drawColoredText(this.graphics, "否", 150, 246, 17, 0xffffff);
					}
					for (int i = 0; i < lines.length; i++) {
						drawColoredText(this.graphics, lines[i], 30, 208 + i * 16, 20, 0xffffff);
					}
				}
				drawColoredText(this.graphics, "返回", 234, 316, 40, 0xffffff);
				// Leaving for the battle with the cell under cursor B, as the story leaves for
				// scene 4; the result brings the map back, set up anew, with subStage 2.
				if (fight) {
					this.activeCell = boardLayout[this.animCount][this.pendingAnim];
					try {
						for (int i = 0; i < 2; i++) {
							this.baseCharImages[i] = Image.createImage("/img/character/" + boardLayout[this.cursorRow][this.cursorCol] + "-" + (i + 1) + ".png");
							this.charImages[i] = Image.createImage("/img/character/" + this.activeCell + "-" + (i + 1) + ".png");
						}
					} catch (Exception exception) {
					}
					this.bonusC = 0;
					this.blinkDirection = 0;
					this.frameStage = 0;
					this.stateFlag = 0;
					this.state2 = 0;
					this.nextScene = 4;
					this.subStage = 1;
				}
				if (this.viewMiniMenu >= 1) {
					drawInGameMenu();
				}
				break;
			}
			case 3:
			{
				this.stateFlag = 0;
				this.bonusC = 0;
				this.cursorMode = 0;
				resetCounters();
				break;
			}
		}
	}

	public void runScene() 
	{
		System.out.println("sceneState==" + this.nextScene);
		switch (this.nextScene) {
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
				// 4. It calls resetUnit with both -1 and 1 for each of the four slots. nextScene
				// is not advanced here. A new episode's battle is first reset as a retried one is
				// (challenge, bonus), and starts its tally and the roll for who starts afresh.
				reset();
				this.stage = 0;
				this.loadStage = 1;
				this.subStage = 0;
				this.keyState = 0;
				this.opponentState2 = 0;
				this.loseCount = 0;
				this.actionPending = false;
				this.arrowType = 0;
				this.dealCount = 0;
				this.enemyHomeCount = 0;
				this.playerHomeCount = 0;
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
				// Sound 0 starts only when flip is 1 and volume is positive.
				if (this.flip == 1 && this.volume > 0) {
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

	/**
	 * 更新游戏状态并绘制
	 * 
	 */
	public void update() {

		Graphics bg = graphics;
		System.out.println("tempState=======" + state2);
		switch (state2) {

		/**
		 * 初始化游戏相关配置
		 */
		case 0:
			// The text box is built only once; state 2 never clears it, so later visits to state 0
			// reuse it.
			if (textRenderer == null) {
				textRenderer = new TextBox(graphics, screenWidth, screenHeight);
				textRenderer.setRightBound(centerX + 50);

			}
			try {
				imgBalloon2 = Image.createImage("/img/prologue/imgBalloon2.png");
				imgBalloonTail = Image.createImage("/img/prologue/imgBalloonTail.png");
				buttonImages[2] = Image.createImage("/img/menu/imgClrback.png");
			} catch (IOException e) {
			}
			// Moves on to state 1 even if an image fails to load, because the IOException is
			// swallowed.
			state2 = 1;
			keyState = 7;
			optionType = 0;
			bonusC = 0;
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
			int x = centerX;
			// Offsets are indexed by dealCount2, like gameMsg. Index 8 is the only +12 entry, so
			// that line is drawn at y + 7 while every other line is drawn at y - 17.
			int y = centerY + 40;
			int i=0;

			int dx = centerX - 26;
			int dy = centerY - 140;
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
			graphics
					.setColor(0);
			graphics.fillRect(x - 55, y - 10, 110, 109);
			drawAnchoredImage(imgBalloon2, x, y - 10, 0, 0, 110, 12, graphics, 3);
			drawAnchoredImage(imgBalloon2, x, y + 109, 0, 12, 110, 12, graphics,
					3);
			textRenderer.setRightBound(centerX + 50);
			System.out.println("tempState2===="+subState2);
			// Sub-states: 0 intro, 1 menu panel, 2 to 6 help pages, 7 and 8 the closing line.
			switch (subState2) {
			case 0:
				// Each intro message stays for 41 updates. After messages 0 to 2 it opens the menu
				// with message 3 showing.
				animCounter++;
				if (animCounter > 40) {
					dealCount2++;
					animCounter = 0;
				}
				if (dealCount2 > 2) {
					subState2 = 1;
					animCounter = 0;
					dealCount2 = 3;
					pause = false;
				}
				break;
			case 1:
				switch (bonusC) {
				case 0:
					pause = false;
					// The panel grows 10 per update from the centre and is 2 * animCounter wide. The
					// update that passes 60 draws it at 70, then it is held at 60 (120 x 120).
					animCounter += 10;
					textRenderer.setRightBound(centerX + 70);
					/**
					 * 渐变效果
					 **/
					resetClip(bg);
					bg
						.fillRoundRect(centerX - animCounter, centerY - animCounter - 65, animCounter * 2,
								animCounter * 2, 15, 15);
					bg.setColor(0xffffff);
					bg.drawRoundRect(centerX - animCounter, centerY - animCounter - 65, animCounter * 2,
								animCounter * 2, 15, 15);

					if (animCounter > 60) {
						pause = true;
						animCounter = 60;

						for (i = 0; i < 5; i++) {
							textRenderer.drawText(menuStr[i], centerX - 35, centerY + i * 18 - 125);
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
						graphics.setColor(0xff0000);
						graphics.drawRoundRect(centerX - 55 - count2, centerY + optionType * 18 - 126, 110
								+ count2 * 2, 20, 5, 5);
					}
					break;

				case 1:
					pause = false;
					// The panel shrinks from 60 to 0 in six updates before the chosen page opens.
					animCounter -= 10;
					resetClip(bg);
					bg
							.fillRoundRect(centerX - animCounter, centerY - animCounter - 65, animCounter * 2,
									animCounter * 2, 15, 15);
					bg.setColor(0xffffff);
					bg.drawRoundRect(centerX - animCounter, centerY - animCounter - 65, animCounter * 2,
							animCounter * 2, 15, 15);

					if (animCounter <= 0) {
						pause = true;
						animCounter = 0;
						bonusC = 0;
						dealCount2 = 0;
						// Each choice sets the page sub-state and its first message index: 0 gives
						// 4, 1 gives 15, 2 gives 33, 3 gives 63. Choice 4 frees resources instead.
						switch (optionType) {
						case 0:
							subState2 = 2;
							dealCount2 = 4;
							break;
						case 1:
							subState2 = 3;
							dealCount2 = 15;
							break;
						case 2:
							subState2 = 4;
							dealCount2 = 33;
							break;
						case 3:
							subState2 = 7;
							dealCount2 = 63;
							break;
						case 4:
							/**
							 * 返回主菜单
							 **/
							state2 = 2;
							dealCount2 = 64;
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
				bg.drawImage(buttonImages[2], 240 - buttonImages[2].getWidth() - 3, centerY + 132, 20);
				break;

			case 3:
				/**
				 * 游戏方法
				 **/
				resetClip(bg);
				bg.drawImage(buttonImages[2], 240 - buttonImages[2].getWidth() - 3, centerY + 132, 20);
				switch (dealCount2) {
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
				bg.drawImage(buttonImages[2], 240 - buttonImages[2].getWidth() - 3, centerY + 132, 20);
				switch (dealCount2) {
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
				bg.drawImage(buttonImages[2], 240 - buttonImages[2].getWidth() - 3, centerY + 132, 20);
				int imx = centerX, imy = centerY;
				int step = 0;
				switch (dealCount2) {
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
				bg.drawImage(buttonImages[2], 240 - buttonImages[2].getWidth() - 3, centerY + 132, 20);
				switch (dealCount2) {
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
					bg.setColor(0);
					bg.fillRoundRect(centerX - 90, centerY - 114, 180, 115, 10, 10);
					bg.setColor(0xffff00);
					bg.drawRoundRect(centerX - 90, centerY - 114, 180, 115, 10, 10);

					textRenderer.setRightBound(centerX + 70);
					break;
				case 54:
					textRenderer.setRightBound(centerX + 70);
					break;
				case 55:
					textRenderer.setRightBound(centerX + 70);
					break;
				case 56:
				case 57:
					/**
					 * 闪烁红框
					 **/
					textRenderer.setRightBound(centerX + 80);
					bg.setColor(0xff0000);
					if (frameCharIndex % 2 == 0) {
						bg.drawRect(centerX - 20, centerY - 87, 40, 11);
					}
					if (dealCount2 == 57) {
						if (frameCharIndex % 2 == 0) {
							bg.drawRect(centerX - 60, centerY - 92, 13, 7);
						}
					}
					break;
				case 58:
				case 59:
				case 60:
					textRenderer.setRightBound(centerX + 80);
					bg.setColor(0xff0000);
					if (frameCharIndex % 2 == 0) {
						bg.drawRect(centerX - 20, centerY - 87, 40, 11);
					}
					if (frameCharIndex % 2 == 0) {
						bg.drawRect(centerX - 60, centerY - 92, 13, 7);
					}
					break;
				}
				break;
			case 7:
			case 8:
				bg.drawImage(buttonImages[2], 240 - buttonImages[2].getWidth() - 3, centerY + 132, 20);
				state2 = 1;
				break;
			default:
				break;
			}
			// Only this width applies to the message. The widths set earlier in this update affect
			// only text drawn before this point.
			textRenderer.setRightBound(centerX + 55);
			System.out.println("tempFrame2==="+dealCount2);
			// dealCount2 indexes both gameMsg and iy, so it must stay at or below 64, the last
			// index of iy.
			textRenderer.drawText(gameMsg[dealCount2], x - 48, y + iy[dealCount2] - 5);
			resetClip(bg);
			break;

			/**
			 * 释放资源
			 */
		case 2:

			stopSound();
			cleaner();
			for (i = 0; i < 2; i++) {
				baseCharImages[i] = null;
				charImages[i] = null;
			}
			imgBalloon2 = null;
			imgBalloonTail = null;
			buttonImages[0] = null;
			buttonImages[1] = null;
			buttonImages[2] = null;
			for (i = 0; i < 7; i++) {
				yutResultImages[i] = null;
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
				actorImages[i] = null;
			}
			for (i = 0; i < 3; i++) {
				extraImages[i] = null;
			}
			imgArrow2 = null;
			imgNumber = null;
			imgTickMark = null;
			imgBg = null;
			imgBalloon = null;
			imgOverlay = null;
			state2 = 0;
			subState2 = 0;
			bonusC = 0;
			animCounter = 0;
			dealCount2 = 0;
			countMove = 0;
			count2 = 0;

			// All image fields are cleared first, so gc can reclaim them. The counters are reset
			// so the next pass through state 0 reloads images and replays the intro.
			System.gc();
			// Choice 4 goes back to the main menu with the selection reset; any other exit sets
			// nextScene to 2 instead.
			if (optionType == 4) {
				optionType = 0;
				resetCounters();
			} else {
				nextScene = 2;
			}
			menuLogIndex = 0;
			break;
		default:
			break;
		}
	}

    public void drawPrologue() {
        String[] strs = null;
        int[] strY = null;
        switch (state2) {
            case 0:
                try {
                    buttonImages[2] = Image.createImage("/img/prologue/imgEnding.png");
                    buttonImages[3] = Image.createImage("/img/menu/imgSkip.png");
                    buttonImages[4] = Image.createImage("/img/menu/imgOk.png");
                    buttonImages[1] = Image.createImage("/img/background/imgPush.png");

                } catch (Exception ignore) {
                    System.out.println(ignore);
                }

                state2 = 1;
                subState2 = 0;
                animCounter = 0;
                keyState = 10;
                if (volume > 0) {
                    playSound(0, true);
                }
                break;
            case 1:

                fillScreen(graphics, 57, 60, 66);
                strY = new int[]{40, 40, 40, 40, 40, 40, 0};
                strs = new String[]{
                        "魔界是一个很少人知道的世界,那里生活着各种各样的鬼神和怪物.魔界里所有的鬼怪都听从魔界之王的命令.",
                        "而魔界之王就是所有鬼怪中最强的人.",
                        "每年魔界都会举办魔王大会,选出新的魔王.",
                        "新的魔王可以领导所有的鬼怪,统治整个魔界.也让鬼怪们和人类和平共处.魔王大会也就成了魔界最大的活动吸引了许多鬼怪前来参加.",
                        "今年和谐问题已经影响到魔界了.",
                        "所以大家决定不要再暴力武斗了,用翻板子游戏一决胜负.",
                        ""
                };

                graphics.fillRect(0, 0, screenWidth, screenHeight);
                textRenderer.setRightBound(240);
                textRenderer.drawText(strs[subState2], 10, centerY - 10 + strY[subState2]);

                // Reaching the final entry ends the prologue. That frame draws its text but skips
                // the images and the curtain.
                if (subState2 > strs.length - 2) {
                    state2 = 2;
                    return;
                }
                graphics.drawImage(buttonImages[2], centerX, centerY + 18, Graphics.BOTTOM | Graphics.HCENTER);
                graphics.drawImage(buttonImages[3], centerX - 112, centerY + 142, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(buttonImages[4], centerX - 18, centerY + 142, Graphics.TOP | Graphics.LEFT);
                // curtain opening from the middle
                dealCount2 += 15;
                if (dealCount2 > centerX) dealCount2 = centerX;
                graphics.setColor(0x000000);
                // The two black bars are each centerX - dealCount2 wide, one left of centre and
                // one right of it, so they shrink evenly toward the edges.
                graphics.fillRect(0, 0, centerX - dealCount2, screenHeight);
                graphics.fillRect(centerX + dealCount2, 0, centerX - dealCount2, screenHeight);
                break;
            case 2:
                {

                stopSound();

                    // Drops the prologue images so they can be reclaimed before the next scene
                    // loads its own.
                    for (int j = 0; j < 5; j++) {
                        buttonImages[j] = null;
                    }

                    state2 = 0;
                    subState2 = 0;
                    animCounter = 0;
                    dealCount2 = 0;
                    nextScene = 1;
                    cleaner();
                    System.gc();
                }
                break;
        }
    }

    public void drawDialogue() {
        String[] lines = null;
        int[] leftFrame, rightFrame, tailSide, lineOffsetY;
        switch (state2) {
            case 0:

                int leftCharId = 0;
                int rightCharId = 19;
                try {
                    if (textRenderer == null) {
                        textRenderer = new TextBox(graphics, screenWidth, screenHeight);
                        textRenderer.setRightBound(centerX + 45);
                    }
                    for (int j = 0; j < 2; j++) {
                        // Frames are loaded as "/img/character/<id>-<frame>.png" with frame 1 and
                        // 2. Left uses id 0, right uses id 19.
                        baseCharImages[j] = Image.createImage("/img/character/" + leftCharId + "-" + (j + 1) + ".png");
                        charImages[j] = Image.createImage("/img/character/" + rightCharId + "-" + (j + 1) + ".png");
                    }

                    balloonImage = Image.createImage("/img/prologue/imgBalloon.png");
                    balloonTailImage = Image.createImage("/img/prologue/imgBalloonTail.png");
                } catch (Exception ignore) {
                }
                state2 = 1;
                subState2 = 0;
                // keyState is saved here and restored on the exit through phase 3.
                savedFrameDelay = keyState;
                if (volume > 0) {
                    playSound(0, true);
                }
                inputEnabled = true;
                textRenderer.setRightBound(centerX + 45);
                break;
            case 1:
            {

                lines = new String[]{
                        "嘿嘿,今年用翻板子一决胜负.", "这是我的强项.", "小河童...你不会翻板子吗?",
                        "我只在河里游泳,不会翻板子.", "你的生活好没有乐趣啊-_-.",
                        "这么好玩的游戏,我来教你..", " 会玩的话会很有乐趣的.",
                        "嘿嘿,和我一起进入练习模式.", "练习模式", " 开始游戏"};
                leftFrame = new int[]{0, 1, 1, 1, 1, 1, 1, 0, -1};
                rightFrame = new int[]{0, 0, 0, 1, 1, 0, 0, 1, 0};
                tailSide = new int[]{0, 0, 0, 1, 0, 0, 0, 0, 0};
                lineOffsetY = new int[]{3, 3, 3, 0, 3, 3, 3, 3, 0};
                int ox = centerX;
                int oy = centerY;
                int unusedOffset = 0;

                fillScreen(graphics, 57, 60, 66);

                switch (subState2) {
                    case 0:
                        drawAnchoredImage(balloonImage, ox, oy, 0, 0, 89, 12, graphics,
                                Graphics.VCENTER | Graphics.HCENTER);
                        drawAnchoredImage(balloonImage, ox, oy + 79, 0, 12, 89, 12,
                                graphics, Graphics.VCENTER | Graphics.HCENTER);
                        // tail points to the speaking character
                        switch (tailSide[dealCount2]) {
                            case 0:
                                drawAnchoredImage(balloonTailImage, ox - 54, oy + 35, 0, 0, 10,
                                        19, graphics, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 1:
                                drawAnchoredImage(balloonTailImage, ox + 45, oy + 40, 10, 0, 10,
                                        19, graphics, Graphics.TOP | Graphics.LEFT);
                                break;
                        };
                        resetClip(graphics);
                        graphics.setColor(0);
                        // Clears the balloon interior, 89 x 69, before its line of text is drawn.
                        graphics.fillRect(ox - 44, oy, 89, 69);
                        textRenderer.drawText(lines[dealCount2], ox - 41, oy + lineOffsetY[dealCount2]);
                        break;
                    case 1:
                        keyState = 6;
                        if (textRenderer == null) {
                            textRenderer = new TextBox(graphics, screenWidth, screenHeight);
                            textRenderer.setRightBound(centerX + 60);
                        }
                        subState2 = 2;
                        break;
                    case 2:

                        // Keeps optionType within the two options (0 or 1).
                        if (optionType > 1) {
                            optionType = 0;
                        }
                        // The option box grows 5 per frame up to 30, which takes 6 frames, and
                        // ends at 120 x 60. Input stays off until it is fully open, so a choice
                        // cannot be made while the options are hidden.
                        animCounter += 5;
                        inputEnabled = false;
                        if (animCounter > 30) {
                            animCounter = 30;
                            inputEnabled = true;
                        }
                        graphics.setColor(0);
                        graphics.fillRoundRect(centerX - animCounter * 2,
                                centerY - animCounter - 40,
                                animCounter * 4,
                                animCounter * 2,
                                5, 5);

                        if (animCounter == 30) {

                            textRenderer.drawText(lines[8], ox - 45, oy - 63);
                            textRenderer.drawText(lines[9], ox - 45, oy - 33);

                            graphics.setColor(0xff0000);
                            // The highlight moves 30 px per option, the same gap as between the
                            // two option lines drawn at oy - 63 and oy - 33.
                            graphics.drawRoundRect(centerX - 50, centerY - 63 + optionType * 30,
                                    100, 20, 5, 5);
                        }
                        break;
                }

                // leftFrame and rightFrame are read only up to index 7, so their last entries are
                // never used. tailSide and lines are indexed before this clamp.
                if (dealCount2 > 7) {
                    dealCount2 = 7;
                }
                graphics.drawImage(baseCharImages[leftFrame[dealCount2]], centerX - 85, oy + 70,
                        Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawImage(charImages[rightFrame[dealCount2]],
                        centerX + 85, oy + 70, Graphics.VCENTER | Graphics.HCENTER);
                break;
            }
            case 2:

                state2 = 0;
                animCounter = 0;
                dealCount2 = 0;
                subState2 = 0;
                optionType = 0;
                // Practice leads to scene 5. The other exit, through phase 3, stops the sound,
                // restores keyState and leads to scene 2.
                nextScene = 5;
                balloonTailImage = null;
                balloonImage = null;
                for (int j = 0; j < 2; j++) {
                    charImages[j] = null;
                    baseCharImages[j] = null;
                }
                cleaner();
                drawCharacter(3);
                System.gc();
                break;
            case 3:
                stopSound();
                state2 = 0;
                animCounter = 0;
                dealCount2 = 0;
                subState2 = 0;
                optionType = 0;
                keyState = savedFrameDelay;
                nextScene = 2;
                cleaner();
                drawCharacter(3);
                for (int j = 0; j < 2; j++) {
                    baseCharImages[j] = null;
                    charImages[j] = null;
                }
                balloonImage = null;
                balloonTailImage = null;
                System.gc();
                break;
        }
    }

    public void drawEpisodeSelect() {

        System.out.println("drawEpisode");
        switch (state2) {
            case 0:
                try {
                    if (textRenderer == null) {
                        textRenderer = new TextBox(graphics, screenWidth, screenHeight);
                        textRenderer.setRightBound(screenWidth - 10);
                    }
                    for (int j = 0; j < 9; j++) {
                        episodeCharImages[j] = Image.createImage(
                                "/img/prologue/imgEpsodeChr" + (j + 1) + ".png");
                    }
                    infoTextImage = Image.createImage("/img/etc/imgInfoText2.png");
                    tileImage = Image.createImage("/img/prologue/imgTile.png");
                    closeImage = Image.createImage("/img/prologue/imgEpClose.png");
                    tolImage = Image.createImage("/img/etc/imgTolNo.png");
                    buttonImages[4] = Image.createImage("/img/menu/return.png");

                } catch (Exception ignore) {
                    System.out.println(ignore);
                }

                state2 = 1;
                subState2 = 0;
                keyState = 4;
                cursorCol = 0;
                cursorRow = 0;
                episodeTimer = 0;
                episodeFrame = 0;
                testTimer = 0;
                inputEnabled = true;
                pendingAction = 4;
                angleStep = 4;
                stepCount = 0;
                actionCount = 0;
                episodeTimer = 0;
                episodeFrame = 0;
                selectionLocked = false;
                for (int j = 0; j < episodeFlags.length; j++) {
                    episodeFlags[j] = 0;
                }
                selectionMade = false;
                endState = 1;
                // When nextTask is set, maxEpisode becomes 8 and all nine episodes are unlocked.
                if (nextTask) {
                    maxEpisode = 8;
                }
                // maxEpisode must be in 0..8, or this loop runs past the nine-entry array.
                // Entries are only ever set here, never cleared, so earlier unlocks stay in place.
                for (int j = 0; j < maxEpisode + 1; j++) {
                    gridCells[j] = 1;
                }
                break;
            // The 3 x 3 grid of 45 x 39 cells is 135 px wide, so starting at centerX - 67 centres
            // it.
            case 1: {int gridX = centerX - 67;
                int gridY = centerY - 74;
                int k = 0;
                // The +1 covers a partial column at the right edge. Tiles are placed every 18 px,
                // so a 240-wide screen with 18 px tiles needs 14 columns (252 px).
                int tileColumns = screenWidth / tileImage.getWidth() + 1;

                String[] names = new String[]{
                        "甲克甲克", "异界使者", "僵尸先生", "木乃伊", "雪女", "蛤蟆", "哈哈哈", "美狐",
                        "破雷斯特"
                };
                String[] titles = new String[]{
                        "蒲公英小精灵--甲克甲克", "异界使者--幽灵的向导", "爱跳舞的僵尸先生", "自我感觉良好的木乃伊", "很安静的雪女",
                        "帅到掉渣的独眼蛤蟆", "只会哈哈哈的哈哈哈", "万人迷--美狐", "只知道吃的破雷兄弟"
                };
                String[] quotes = new String[]{
                        "明年再种蒲公英吧.", "还是有很多幽灵要去我的世界的.", "即使输了我也要跳舞.", "好想有个大花园啊.", "即使是魔王也别来烦我.",
                        "我…生来就是一只眼睛.", "哈哈哈哈哈哈哈.", "别再和我约会了.", "鱼!饼干!我要吃."
                };

                fillBackground(0x3D3D41);
                drawCharacter(0);
                graphics.setColor(0xffffff);
                // The white cell is drawn 1 px up and to the left before the images, so it shows
                // as a border around the selected cell.
                graphics.fillRect(gridX - 1 + cursorCol * 45, gridY - 1 + cursorRow * 39,
                        45, 39);
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        graphics.drawImage(episodeCharImages[k], gridX + col * 45, gridY + row * 39,
                                Graphics.TOP | Graphics.LEFT);
                        k++;
                    }
                }

                // locked cells get a cover and their number
                int cell = 0;
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        // cell counts from 1 for the displayed number, while gridCells is indexed
                        // from 0.
                        cell++;
                        if (gridCells[cell - 1] == 0) {
                            resetClip(graphics);
                            graphics.drawImage(closeImage, gridX + col * 45,
                                    gridY + row * 39, Graphics.TOP | Graphics.LEFT);
                            drawNumber(tolImage, gridX + col * 45 + 30, gridY + row * 39 + 21, 8, 10,
                                    cell, graphics);
                        }
                    }
                }

                resetClip(graphics);
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < tileColumns; col++) {
                        graphics.drawImage(tileImage, col * 18, centerY + row * 18 + 50,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }

                drawAnchoredImage(infoTextImage, centerX, centerY - 69, 0, 16, 57, 16, graphics,
                        Graphics.VCENTER | Graphics.HCENTER);
                // grid cell under the cursor, row by row
                switch (cursorCol) {
                    case 0:
                        switch (cursorRow) {
                            case 0:
                                activeCell = 0;
                                break;
                            case 1:
                                activeCell = 3;
                                break;
                            case 2:
                                activeCell = 6;
                                break;
                        }
                        break;
                    case 1:
                        switch (cursorRow) {
                            case 0:
                                activeCell = 1;
                                break;
                            case 1:
                                activeCell = 4;
                                break;
                            case 2:
                                activeCell = 7;
                                break;
                        }
                        break;
                    case 2:
                        switch (cursorRow) {
                            case 0:
                                activeCell = 2;
                                break;
                            case 1:
                                activeCell = 5;
                                break;
                            case 2:
                                activeCell = 8;
                                break;
                        }
                        break;
                }

                textRenderer.setRightBound(screenWidth - 10);
                String caption = "";
                if (gridCells[activeCell] == 1) {
                    // Results are stored one slot past the episode number, the same offset used
                    // for episodeIndex below. A result of 1 or -1 shows the title with a "-1"
                    // caption, and 0 shows the quote with "-2". Any other value shows no text.
                    switch (cellFlags[activeCell + 1]) {
                        case 1:
                        case -1:
                            caption = "[" + activeCell + "-1]";
                            textRenderer.drawText(names[activeCell], centerX - 20, centerY + 53);
                            textRenderer.drawText(titles[activeCell], centerX - 72, centerY + 71);
                            textRenderer.drawText(caption, centerX - 108, centerY + 71);
                            break;
                        case 0:
                            caption = "[" + activeCell + "-2]";
                            textRenderer.drawText(names[activeCell], centerX - 20, centerY + 53);
                            textRenderer.drawText(quotes[activeCell], centerX - 72, centerY + 71);
                            textRenderer.drawText(caption, centerX - 108, centerY + 71);
                            break;
                    }
                }
                graphics.drawImage(buttonImages[4], 240 - buttonImages[4].getWidth(),
                        320 - buttonImages[4].getHeight(), Graphics.TOP | Graphics.LEFT);

                if (subState2 == 1) {
                    // Selecting a locked episode only shows the notice. The exit animation never
                    // starts for it.
                    if (activeCell > maxEpisode) {

                        graphics.setColor(0x000000);
                        String msg = "不能使用的人物.";
                        textRenderer.setRightBound(centerX + 50);
                        graphics.fillRoundRect(centerX - 40, centerY + 48, 90, 43, 10, 10);
                        graphics.setColor(0xff0000);
                        graphics.drawRoundRect(centerX - 40, centerY + 48, 90, 43, 10, 10);
                        textRenderer.drawText(msg, centerX - 40 + 5, centerY + 48 + 3);
                    } else {
                        // borders close in before leaving the screen
                        inputEnabled = false;
                        animCounter += 10;
                        graphics.setColor(0x000000);
                        graphics.fillRect(0, 0, screenWidth, animCounter);
                        graphics.fillRect(0, screenHeight - animCounter, screenWidth, animCounter);
                        graphics.fillRect(0,
                                0,
                                animCounter,
                                screenHeight);
                        graphics.fillRect(screenWidth
                                - animCounter,
                                0,
                                animCounter,
                                screenHeight);
                        if (animCounter > centerX) {
                            animCounter = 0;
                            state2 = 2;
                            subState2 = 0;
                            inputEnabled = true;
                        }
                    }
                }
                if (viewMiniMenu >= 1) {
                    drawInGameMenu();
                }
                break; }
            case 2: {
                // Remembers the chosen episode before the images are dropped and the scene
                // changes.
                currentCell = activeCell;
                cleaner();
                for (int j = 0; j < 9; j++) {
                    episodeCharImages[j] = null;
                }

                infoTextImage = null;
                tileImage = null;
                closeImage = null;
                tolImage = null;
                buttonImages[4] = null;
                buttonImages[1] = null;
                animCounter = 0;
                state2 = 0;
                subState2 = 0;
                drawCharacter(2);
                // episodeIndex counts from 1, one more than the grid position.
                episodeIndex = (byte) (activeCell + 1);
                nextScene = 3;

            }
            break;
            // This exit releases the same images but leaves nextScene unchanged and calls
            // resetCounters instead.
            case 3:
                cleaner();
                for (int j = 0; j < 9; j++) {
                    episodeCharImages[j] = null;
                }
                infoTextImage = null;
                tileImage = null;
                closeImage = null;
                tolImage = null;
                state2 = 0;
                subState2 = 0;
                drawCharacter(2);
                resetCounters();
                break;
        }
    }

    /**
     * Moves the cursor on a 3 by 3 grid, wrapping at both edges: 2 plus 1 becomes 0, and 0 minus 1
     * becomes 2.
     */
    public void moveCursor2(int i1, int j1)
    {
        cursorCol += i1;
        cursorRow += j1;
        // Only one wrap is applied, so the result stays in 0 to 2 only for steps of -3 to +3.
        if(cursorCol > 2)
        {
            cursorCol = 0;
        }
        if(cursorCol < 0)
        {
            cursorCol = 2;
        }
        if(cursorRow > 2)
        {
            cursorRow = 0;
        }
        if(cursorRow < 0)
        {
            cursorRow = 2;
        }
        System.out.println("csrX ==========" + cursorCol);
        System.out.println("csrY==========" + cursorRow);
        // Any cursor move resets subState2.
        subState2 = 0;
    }

    /**
     * Three-state episode sequence: 0 loads the images, 1 draws one frame of dialogue, and 2
     * releases the images and hands over to scene 4.
     */
    public void drawEpisodeStory()
    {
        System.out.println("drawEpisodeStory");
        switch(state2)
        {
            case 0: // '\0'
            {
                // The text box is created once and reused across episodes.
                if(textRenderer == null)
                {
                    textRenderer = new TextBox(graphics, screenWidth, screenHeight);
                    textRenderer.setRightBound(centerX + 45);
                }
                // A failed load skips the remaining loads in this block, but the state still
                // advances to 1.
                try
                {
                    buttonImages[0] = Image.createImage("/img/prologue/imgEpsodeChr" + (currentCell + 1) + ".png");
                    for(int i = 0; i < 2; i++)
                    {
                        baseCharImages[i] = Image.createImage("/img/character/0-" + (i + 1) + ".png");
                        charImages[i] = Image.createImage("/img/character/" + (currentCell + 1) + "-" + (i + 1) + ".png");
                    }
                    
                    balloonImage = Image.createImage("/img/prologue/imgBalloon.png");
                    balloonTailImage = Image.createImage("/img/prologue/imgBalloonTail.png");
                }
                catch(Exception exception) { }
                // dealCount2 is the frame counter for the current line, and confirmChoice is the
                // index of that line.
                dealCount2 = 0;
                confirmChoice = 0;
                running = true;
                state2 = 1;
                // Music plays only while volume is positive.
                if(volume > 0)
                {
                    playSound(0, true);
                }
                break;
            }
            
            case 1: // '\001'
            {
                fillBackground(0x3d3d41);
                // Anchor 3 is HCENTER | VCENTER, so the picture is centred 60 pixels above the
                // screen centre.
                graphics.drawImage(buttonImages[0], centerX, centerY - 60, 3);
                // left character pose per line; -1 ends the episode
                int leftPose[][] = {
                {1, 0, 1, 1, 1, -1}, {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1}, {0, 1, 0, 0, 1, 1, 1, 1, 1, -1}, {0, 0, 0, 1, 1, 1, 0, 0, 1, -1}, {1, 1, 1, 1, 1, 1, -1}, 
                {0, 1, 1, 1, -1}, {1, 1, 1, 1, 1, 1, 1, -1}, {1, 1, 1, 1, 1, -1}, {0, 1, 0, -1}
            };
                
                // Right character pose per line, 0 or 1, used as an index into charImages. Each row
                // is one entry shorter than its leftPose row because it has no -1.
                int rightPose[][] = {
                {0, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 0, 1, 0, 1, 1}, {0, 1, 1, 1, 1, 0, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1, 1}, 
                {0, 1, 0, 1}, {0, 0, 1, 1, 1, 1, 1}, {0, 1, 1, 1, 1}, {0, 1, 1}
            };
                
                // side of the balloon tail: 0 left speaker, 1 right speaker
                int tailSide[][] = {
                {1, 0, 1, 0, 0}, {0, 0, 1, 0, 1, 0, 1, 1, 0, 1}, {0, 1, 0, 1, 1, 0, 1, 1, 0}, {1, 0, 1, 0, 1, 0, 1, 1, 0}, {0, 1, 0, 1, 0, 1}, 
                {0, 1, 0, 1}, {1, 0, 1, 0, 1, 0, 1}, {1, 0, 1, 0, 1}, {0, 0, 1}
            };
                int textOffsetY[][] = {
                {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 10, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, 
                {0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0}
            };
                
                int balloonX = centerX;
                int balloonY = centerY + 50;
                int offset = 0;
                final String msg[][]={
                
                {
                   "\u554a!\u560e\u6bd4\u6765\u4e00\u51b3\u80dc\u8d1f\u5427.",
                   "\u5509...\u4f60\u662f\u4ec0\u4e48\u4e1c\u4e1c?\u84b2\u516c\u82f1\u5417?", 
                   "\u6211\u662f\u84b2\u516c\u82f1\u7cbe\u7075---\u7532\u514b\u7532\u514b\uff0c\u98d8\u554a~\u98d8\u554a~", 
                   "\u5168\u4e16\u754c\u90fd\u662f\u84b2\u516c\u82f1\u7684\u8bdd.\u7684\u786e\u662f\u5f88\u548c\u8c10.\u4e0d\u8fc7\u2026\u2026", 
                   "\u6211\u4f1a\u8fc7\u654f\u7684T_T \u4e0d\u884c!\u4e00\u5b9a\u8981\u6253\u8d25\u4f60."
                  },
                  
                  {
                   "\u600e\u4e48\u7a81\u7136\u89c9\u5f97\u4e0d\u8212\u670d\u554a.", 
                   "\u6c14\u6c1b\u597d\u8be1\u5f02~~", 
                   "\u545c\u545c~~\u560e\u6bd4\u560e\u6bd4,\u6211\u6765\u627e\u4f60\u4e86.", 
                   "\u554a\uff01\u4f60\u662f\u8c01\uff1f", 
                   "\u6211\u6ca1\u6709\u540d\u5b57,\u4f60\u53ef\u4ee5\u53eb\u6211\u5f02\u754c\u4f7f\u8005", 
                   "\u6765\u81ea\u5e7d\u7075\u7684\u4e16\u754c\u5417\uff0c\u597d\u53ef\u6015\u554a!", 
                   "\u6211\u662f\u7075\u9b42\u7684\u5411\u5bfc,\u5e2e\u52a9\u4ed6\u4eec\u53bb\u53e6\u4e00\u4e2a\u4e16\u754c\u7684.", 
                   "\u6210\u4e3a\u9b54\u738b\u540e\u6211\u8981\u5927\u5bb6\u90fd\u53bb\u5e7d\u7075\u4e16\u754c.",
                   "\u4f60\u8981\u5927\u5bb6\u90fd\u6210\u4e3a\u5e7d\u7075-_-!\u90a3\u53ef\u4e0d\u884c,\u6211\u8981\u963b\u6b62\u4f60.",
                   "\u60f3\u963b\u6b62\u6211,\u6ca1\u90a3\u4e48\u5bb9\u6613.\u545c\u545c~~"             
                  },
                  
                  {
                   "\u600e\u4e48\u56de\u4e8b,\u8fd9\u4e48\u591a\u4eba?", 
                   "\u560e\u6bd4\u560e\u6bd4,\u597d\u4e45\u4e0d\u89c1\u4e86?\u770b\u6211\u7684\u590d\u5236\u50f5\u5c38\u4eba.", 
                   "\u6655~\u4f60\u4eec\u600e\u4e48\u8df3\u8d77\u821e\u4e86?", 
                   "\u821e\u52a8\u5947\u8ff9,\u50f5\u5c38\u65e0\u654c \u5475\u5475\u5475\u5475.", 
                   "\u560e\u6bd4\u560e\u6bd4\u5feb\u6765\u4e00\u8d77\u8df3\u554a.", 
                   "\u8fd8\u662f\u4e0d\u8981\u4e86,\u597d\u4e22\u8138\u554a.\u4e24\u53ea\u817f\u4e00\u8d77\u8e66\u4e5f\u53eb\u8df3\u821e\u5417.", 
                   "\u4e3a\u4ec0\u4e48\u4e0d\u6b23\u8d4f\u6211\u7684\u821e\u8e48\u827a\u672f.", 
                   "\u6211\u8981\u6210\u4e3a\u9b54\u754c\u4e4b\u738b!\u6240\u6709\u7684\u9b3c\u602a\u4e00\u8d77\u6765\u8df3\u50f5\u5c38\u821e.",
                   "\u81ea\u5df1\u4e22\u4eba\u5c31\u7b97\u4e86,\u522b\u628a\u5927\u5bb6\u90fd\u8fde\u7d2f\u4e86.-_-!"
                  },
                  
                  { 
                                        "\u560e\u6bd4\u560e\u6bd4,\u8fd9\u6735\u9c9c\u82b1\u597d\u770b\u5417?", 
                                        "\u559c\u6b22\u9c9c\u82b1\u7684\u6728\u4e43\u4f0a?", 
                                        "\u5566\u5566\u5566~~\u8fd9\u4e2a\u4e16\u754c\u591a\u7f8e\u597d\u554a~~", 
                                        "\u4f60\u4eca\u5929\u5fc3\u60c5\u4e0d\u9519\u561b.", 
                                        "\u88ab\u4f60\u770b\u7a7f\u4e86\u5417?\u8981\u6210\u4e3a\u65b0\u7684\u9b54\u738b\u4e86,\u5fc3\u60c5\u5f53\u7136\u597d\u4e86.", 
                                        "\u539f\u6765\u662f\u8fd9\u6837\u554a(-_-!\u81ea\u6211\u611f\u89c9\u826f\u597d\u578b\u7684\u5bf9\u624b)", 
                                        "\u6210\u4e3a\u9b54\u738b\u540e.\u6211\u8981\u5148\u4ece\u9ed1\u6697\u6f6e\u6e7f\u7684\u91d1\u5b57\u5854\u91cc\u51fa\u6765.", 
                                        "\u7136\u540e\u6211\u8981\u6709\u4e00\u4e2a\u81ea\u5df1\u7684\u82b1\u56ed,\u90fd\u662f\u6211\u559c\u6b22\u7684\u9c9c\u82b1.",
                                        "\u65e0\u8bed\u4e86,\u8ba9\u6211\u6765\u544a\u8bc9\u4f60\u73b0\u5b9e\u7684\u6b8b\u9177\u5427."                                      
                  },
                  
                  {
                                        "\u522b\u9760\u8fd1\u6211,\u6211\u4f1a\u53d8\u6210\u51b0\u5757\u7684.", 
                                        "\u51b0\u5757? \u662f\u8fd9\u6837\u5417?", 
                                        "\u54c7! \u751f\u6c14\u7684\u5973\u4eba\u597d\u53ef\u6015\u554a.", 
                                        "\u8981\u662f\u5927\u5bb6\u90fd\u53d8\u6210\u51b0\u5757,\u8fd9\u4e2a\u4e16\u754c\u5c31\u5b89\u9759\u4e86.", 
                                        "\u4f60\u5728\u8bf4\u7b11\u8bdd\u5417?(\u771f\u662f\u5f88\u51b7\u7684\u7b11\u8bdd)", 
                                        "\u4f60\u662f\u6211\u51b0\u51bb\u4e16\u754c\u7684\u969c\u788d.\u4e56\u4e56\u7684\u53d8\u6210\u51b0\u5757\u5427."
                  },
                  
                  {
                                        "\u4e00\u53ea\u773c\u775b?\u72ec\u773c\u86e4\u87c6\u4f60\u957f\u7684\u592a\u5bf9\u4e0d\u8d77\u89c2\u4f17\u4e86.", 
                                        "\u8c01\u8bf4\u6211\u4e11\u4e86,\u6211\u8fd9\u53eb\u7279\u522b.", 
                                        "\u6211\u8981\u4ee3\u8868\u6b63\u4e49,\u6d88\u706d\u4f60\u8fd9\u4e2a\u4e11\u516b\u602a.", 
                                        "\u4e24\u53ea\u773c\u775b\u6709\u4ec0\u4e48\u4e86\u4e0d\u8d77\u7684,\u4f60\u522b\u60f3\u6210\u4e3a\u9b54\u738b."
                  },
                  
                  { 
                                        "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8", 
                                        "\u4f60\u662f\u8c01,\u8fd9\u4e48\u56a3\u5f20.", 
                                        "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8", 
                                        "\u6211\u5728\u95ee\u4f60\u90a3!!\u8bf4\u8bdd\u5440~?", 
                                        "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8", 
                                        "\u4f60\u4f1a\u4e0d\u4f1a\u8bf4\u8bdd\u554a?\u6c14\u6b7b\u6211\u4e86-_-!", 
                                        "\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8\u54c8"
                  },
                  
                  {
                                        "\u4e16\u4e0a\u7684\u7537\u4eba\u90fd\u8fd9\u4e2a\u6837\u5b50,\u597d\u8ba8\u538c\u554a!", 
                                        "\u563f!\u7f8e\u72d0\u59d0\u59d0\u597d\u6f02\u6f02\u554a+_+\u2026\u8ddf\u6211\u7ea6\u4f1a\u600e\u4e48\u6837!", 
                                        "\u6bcf\u5929\u90fd\u542c\u8fd9\u53e5\u8bdd\u2026\u7537\u4eba\u53ea\u4f1a\u8bf4\u8fd9\u53e5\u8bdd\u5417,\u597d\u8ba8\u538c\u554a!", 
                                        "\u90a3\u6211\u6210\u4e3a\u9b54\u738b,\u4f60\u80fd\u8ddf\u6211\u7ea6\u4f1a\u5417?", 
                                        "\u4f60\u662f\u9b54\u738b\u7684\u8bdd\u2026\u53ef\u4ee5\u8003\u8651\u8003\u8651,\u5148\u8d62\u4e86\u6211\u518d\u8bf4\u5427.\u597d\u8ba8\u538c\u554a!"
                  },
                  
                  {
                   "\u8fd9\u4e24\u4e2a\u4eba-_-!\u96be\u9053\u662f\u4f20\u8bf4\u4e2d\u7684\u75af\u72c2\u539f\u59cb\u4eba?", 
                                        "\u65c1\u8fb9\u662f\u4ec0\u4e48\u4e1c\u4e1c?\u4f1a\u4e0d\u4f1a\u662f\u9c7c\u5f62\u997c\u5e72?", 
                                        "\u9c7c?\u997c\u5e72?\u9c7c\u5f62\u997c\u5e72?\u597d\u50cf\u5f88\u597d\u5403\u554a!" 
                  }
                
                };
                // After more than 40 frames the next line is shown. This method only resets
                // dealCount2 and never increments it.
                if(dealCount2 > 40)
                {
                    confirmChoice++;
                    dealCount2 = 0;
                }
                // The sentinel is checked before any other table is indexed, because the other
                // rows have no entry at that position.
                if(leftPose[currentCell][confirmChoice] == -1)
                {
                    dealCount2 = 0;
                    state2 = 2;
                } else
                {
                    // The balloon is built from two 89x12 strips, a top one and a bottom one 119
                    // pixels lower, with a black body between them.
                    drawAnchoredImage(balloonImage, balloonX, balloonY - 10, 0, 0, 89, 12, graphics, 3);
                    drawAnchoredImage(balloonImage, balloonX, balloonY + 109, 0, 12, 89, 12, graphics, 3);
                    System.out.println("act3[chNo][actNo]==" + tailSide[currentCell][confirmChoice]);
                    // The tail is cut from a 20-pixel-wide strip, with x 0 for the left tail and x
                    // 10 for the right tail. Any other value draws no tail.
                    switch(tailSide[currentCell][confirmChoice])
                    {
                        case 0: // '\0'
                        {
                            drawAnchoredImage(balloonTailImage, balloonX - 54, balloonY + 35, 0, 0, 10, 19, graphics, 20);
                            break;
                        }
                        
                        case 1: // '\001'
                        {
                            drawAnchoredImage(balloonTailImage, balloonX + 45, balloonY + 40, 10, 0, 10, 19, graphics, 20);
                            break;
                        }
                    }
                    resetClip(graphics);
                    graphics.setColor(0);
                    graphics.fillRect(balloonX - 44, balloonY - 10, 89, 109);
                    // Pose values must be 0 or 1: baseCharImages and charImages hold two images.
                    graphics.drawImage(baseCharImages[leftPose[currentCell][confirmChoice]], centerX - 85, centerY + 120, 3);
                    System.out.println(rightPose[currentCell][confirmChoice] + "=null");
                    graphics.drawImage(charImages[rightPose[currentCell][confirmChoice]], centerX + 85, centerY + 120, 3);
                    textRenderer.drawText(msg[currentCell][confirmChoice], centerX - 41, centerY + 40 + textOffsetY[currentCell][confirmChoice]);
                    // The curtain opens 10 pixels per frame. It frames a square centred at
                    // (centerX, centerX), so centerX is also used for the vertical bands. With
                    // centerX 120 and curtainSize 30, the top and left bands are 90 pixels thick.
                    curtainSize += 10;
                    resetClip(graphics);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, centerX - curtainSize);
                    graphics.fillRect(0, screenHeight - centerX + curtainSize, screenWidth, centerX - curtainSize);
                    graphics.fillRect(0, 0, centerX - curtainSize, screenHeight);
                    graphics.fillRect(centerX + curtainSize, 0, centerX - curtainSize, screenHeight);
                    // The clamp runs after drawing, so one frame can draw with negative sizes.
                    // fillRect draws nothing for those, and the curtain then stays fully open.
                    if(curtainSize > centerX)
                    {
                        curtainSize = centerX;
                    }
                }
                break;
            }
            
            case 2: // '\002'
            {
                stopSound();
                cleaner();
                // The episode images are released before System.gc so they can be reclaimed before
                // the next scene loads.
                buttonImages[0] = null;
                balloonImage = null;
                balloonTailImage = null;
                System.gc();
                state2 = 0;
                // Resetting curtainSize makes the next episode open from a closed curtain again.
                curtainSize = 0;
                subState2 = 0;
                dealCount2 = 0;
                nextScene = 4;
                running = true;
                System.out.println("image null in scene4..");
                break;
            }
        }
    }

  /**
   * Draws the selection cursor over the current unit. The offset tables are picked by the unit's
   * segment, and the index is the unit's step plus the cursor slot. lastBaseX/lastBaseY are
   * fields, so a segment outside 0..7 reuses the position from the previous call.
   */
  public void drawCursor2() {
    if (throwResult == 6) return;
    Image frameImage = null;
    int combinedAnim = 1;
    int imgWidth = 0;
    int imgHeight = 0;
    int cursorSlot;
    int targetStep;
    // cursorSlot is -1 for throw 5 (or candidate type 5 when actionCount is 2); otherwise it is one
    // past the throwResult or item. For example, throw 1 gives slot 2.
    if (actionCount != 2) {
      if (throwResult == 5) {
        cursorSlot = -1;
      } else {
        cursorSlot = throwResult + 1;
      }
    } else {
      if (candidateTypes[chosenIndex] == 5) {
        cursorSlot = -1;
      } else {
        cursorSlot = candidateTypes[chosenIndex] + 1;
      }
    }
    // Only sides -1 and 2 draw a cursor; any other side returns without drawing.
    switch (side) {
      case -1:
        // Example: step 2 with slot 2 gives 4, which reads segment0X[4]/segment0Y[4] in the
        // segment 0 table.
        targetStep = playerUnits[selectedLeft].step + cursorSlot;
        switch (playerUnits[selectedLeft].segment) {
          case 0:
            // Indices 0 and 5 switch to the larger cursor frame.
            if (targetStep == 5 || targetStep == 0) {
              combinedAnim = 0;
            }
            // Past 5 the index restarts in the next table, so step 7 reads entry 2.
            if (targetStep > 5) {
              lastBaseX = segment1X[targetStep - 5];
              lastBaseY = segment1Y[targetStep - 5];
            } else {
              // Only this table returns without drawing on a negative index. Tables 3, 4, 5 and 7
              // map it to a fixed entry; segments 1, 2 and 6 never stand at step 0.
              if (targetStep < 0) return;
              lastBaseX = GameConstants.segment0X[targetStep];
              lastBaseY = GameConstants.segment0Y[targetStep];
            }
            break;
          case 1:
            if (targetStep == 5 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 5) {
              lastBaseX = segment2X[targetStep - 5];
              lastBaseY = segment2Y[targetStep - 5];
            } else {
              lastBaseX = segment1X[targetStep];
              lastBaseY = segment1Y[targetStep];
            }
            break;
          case 2:
            if (targetStep == 5 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 5) {
              lastBaseX = segment3X[targetStep - 5];
              lastBaseY = segment3Y[targetStep - 5];
            } else {
              lastBaseX = segment2X[targetStep];
              lastBaseY = segment2Y[targetStep];
            }
            break;
          case 3:
            if (targetStep == 5 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 5) {
              // Past the end of this track the ally cursor sits at a fixed spot (-45, 50) from
              // screen centre.
              lastBaseX = -45;
              lastBaseY = 50;
              combinedAnim = 0;
            } else if (targetStep < 0) {
              if (playerUnits[selectedLeft].shortcut == 1) {
                lastBaseX = segment6X[2];
                lastBaseY = segment6Y[2];
              } else {
                lastBaseX = segment2X[4];
                lastBaseY = segment2Y[4];
              }
            } else {
              lastBaseX = segment3X[targetStep];
              lastBaseY = segment3Y[targetStep];
            }
            break;
          case 4:
            if (targetStep == 3 || targetStep == 0) {
              combinedAnim = 0;
            }
            // This table has three ranges: 0..3 read segment4X, 4..5 read segment6X[1..2]
            // and 6 onward read segment3X from 0. The large frame shows at 0, 3 and 6.
            if (targetStep > 3 && targetStep < 6) {
              lastBaseX = segment6X[targetStep - 3];
              lastBaseY = segment6Y[targetStep - 3];
            } else if (targetStep > 5) {
              lastBaseX = segment3X[targetStep - 6];
              lastBaseY = segment3Y[targetStep - 6];
              if (targetStep - 6 == 0) {
                combinedAnim = 0;
              }
            } else if (targetStep < 0) {
              lastBaseX = GameConstants.segment0X[4];
              lastBaseY = GameConstants.segment0Y[4];
            } else {
              lastBaseX = segment4X[targetStep];
              lastBaseY = segment4Y[targetStep];
            }
            break;
          case 5:
            if (targetStep == 3 || targetStep == 0) {
              combinedAnim = 0;
            }
            // 0..3 read segment5X, 4..6 read segment7X[1..3], and anything above 6 uses the
            // fixed off-track spot. The large frame shows at 0, 3 and 6.
            if (targetStep > 3 && targetStep < 7) {
              lastBaseX = segment7X[targetStep - 3];
              lastBaseY = segment7Y[targetStep - 3];
              if (targetStep == 6) {
                combinedAnim = 0;
              }
            } else if (targetStep > 6) {
              lastBaseX = -45;
              lastBaseY = 50;
              combinedAnim = 0;
            } else if (targetStep < 0) {
              lastBaseX = segment1X[4];
              lastBaseY = segment1Y[4];
            } else {
              lastBaseX = segment5X[targetStep];
              lastBaseY = segment5Y[targetStep];
            }
            break;
          case 6:
            if (targetStep == 3 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 3) {
              lastBaseX = segment3X[targetStep - 3];
              lastBaseY = segment3Y[targetStep - 3];
            } else {
              lastBaseX = segment6X[targetStep];
              lastBaseY = segment6Y[targetStep];
            }
            break;
          case 7:
            if (targetStep == 3 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 3) {
              lastBaseX = -45;
              lastBaseY = 50;
              combinedAnim = 0;
            } else if (targetStep < 0) {
              if (playerUnits[selectedLeft].shortcut == 1) {
                lastBaseX = segment4X[2];
                lastBaseY = segment4Y[2];
              } else {
                lastBaseX = segment5X[2];
                lastBaseY = segment5Y[2];
              }
            } else {
              lastBaseX = segment7X[targetStep];
              lastBaseY = segment7Y[targetStep];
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
        // The source x alternates between the two frames of the strip. For example, paintCount 3
        // with the small strip starts at x 37.
        drawAnchoredImage(frameImage, centerX + lastBaseX, centerY + lastBaseY, paintCount % 2 * imgWidth, 0, imgWidth, imgHeight, graphics, 3);
        break;
      case 2:
        targetStep = enemyUnits[selectedRight].step + cursorSlot;
        switch (enemyUnits[selectedRight].segment) {
          case 0:
            if (targetStep == 5 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 5) {
              lastBaseX = segment1X[targetStep - 5];
              lastBaseY = segment1Y[targetStep - 5];
            } else {
              if (targetStep < 0) return;
              lastBaseX = GameConstants.segment0X[targetStep];
              lastBaseY = GameConstants.segment0Y[targetStep];
            }
            break;
          case 1:
            if (targetStep == 5 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 5) {
              lastBaseX = segment2X[targetStep - 5];
              lastBaseY = segment2Y[targetStep - 5];
            } else {
              lastBaseX = segment1X[targetStep];
              lastBaseY = segment1Y[targetStep];
            }
            break;
          case 2:
            if (targetStep == 5 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 5) {
              lastBaseX = segment3X[targetStep - 5];
              lastBaseY = segment3Y[targetStep - 5];
            } else {
              lastBaseX = segment2X[targetStep];
              lastBaseY = segment2Y[targetStep];
            }
            break;
          case 3:
            if (targetStep == 5 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 5) {
              // The enemy's fixed off-track spot is (45, -41), mirroring the ally's (-45, 50).
              lastBaseX = 45;
              lastBaseY = -41;
              combinedAnim = 0;
            } else if (targetStep < 0) {
              if (enemyUnits[selectedRight].shortcut == 1) {
                lastBaseX = segment6X[2];
                lastBaseY = segment6Y[2];
              } else {
                lastBaseX = segment2X[4];
                lastBaseY = segment2Y[4];
              }
            } else {
              lastBaseX = segment3X[targetStep];
              lastBaseY = segment3Y[targetStep];
            }
            break;
          case 4:
            if (targetStep == 3 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 3 && targetStep < 6) {
              lastBaseX = segment6X[targetStep - 3];
              lastBaseY = segment6Y[targetStep - 3];
            } else if (targetStep > 5) {
              lastBaseX = segment3X[targetStep - 6];
              lastBaseY = segment3Y[targetStep - 6];
              if (targetStep - 6 == 0) {
                combinedAnim = 0;
              }
            } else if (targetStep < 0) {
              lastBaseX = GameConstants.segment0X[4];
              lastBaseY = GameConstants.segment0Y[4];
            } else {
              lastBaseX = segment4X[targetStep];
              lastBaseY = segment4Y[targetStep];
            }
            break;
          case 5:
            if (targetStep == 3 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 3 && targetStep < 7) {
              lastBaseX = segment7X[targetStep - 3];
              lastBaseY = segment7Y[targetStep - 3];
              if (targetStep == 6) {
                combinedAnim = 0;
              }
            } else if (targetStep > 6) {
              lastBaseX = 45;
              lastBaseY = -41;
              combinedAnim = 0;
            } else if (targetStep < 0) {
              lastBaseX = segment1X[4];
              lastBaseY = segment1Y[4];
            } else {
              lastBaseX = segment5X[targetStep];
              lastBaseY = segment5Y[targetStep];
            }
            break;
          case 6:
            if (targetStep == 3 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 3) {
              lastBaseX = segment3X[targetStep - 3];
              lastBaseY = segment3Y[targetStep - 3];
            } else {
              lastBaseX = segment6X[targetStep];
              lastBaseY = segment6Y[targetStep];
            }
            break;
          case 7:
            if (targetStep == 3 || targetStep == 0) {
              combinedAnim = 0;
            }
            if (targetStep > 3) {
              lastBaseX = 45;
              lastBaseY = -41;
              combinedAnim = 0;
            } else if (targetStep < 0) {
              if (enemyUnits[selectedRight].shortcut == 1) {
                lastBaseX = segment4X[2];
                lastBaseY = segment4Y[2];
              } else {
                lastBaseX = segment5X[2];
                lastBaseY = segment5Y[2];
              }
            } else {
              lastBaseX = segment7X[targetStep];
              lastBaseY = segment7Y[targetStep];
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
        drawAnchoredImage(frameImage, centerX + lastBaseX, centerY + lastBaseY, paintCount % 2 * imgWidth, 0, imgWidth, imgHeight, graphics, 3);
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
        playerUnits[type].x = 0;
        playerUnits[type].y = 0;
        // stack 9 marks an empty slot; drawUnitLabels skips it.
        playerUnits[type].stack = 9;
        playerUnits[type].segment = 0;
        playerUnits[type].shortcut = 0;
        playerUnits[type].step = 0;
        playerUnits[type].walkStep = 0;
        playerUnits[type].walkSegment = 0;
        playerUnits[type].carried = false;
        playerUnits[type].aiScore = 0;
        // carrier -1 means not carried. The carry loops compare it to a slot index, so it never
        // matches one.
        playerUnits[type].carrier = -1;
        break;
      case 1:
        enemyUnits[type].x = 0;
        enemyUnits[type].y = 0;
        enemyUnits[type].stack = 9;
        enemyUnits[type].segment = 0;
        enemyUnits[type].shortcut = 0;
        enemyUnits[type].step = 0;
        enemyUnits[type].walkStep = 0;
        enemyUnits[type].walkSegment = 0;
        enemyUnits[type].carried = false;
        enemyUnits[type].aiScore = 0;
        enemyUnits[type].carrier = -1;
        break;
      case 2:
        enemyUnits[type].x = 0;
        enemyUnits[type].y = 0;
        enemyUnits[type].stack = 9;
        enemyUnits[type].segment = 0;
        enemyUnits[type].shortcut = 0;
        enemyUnits[type].step = 0;
        enemyUnits[type].walkStep = 0;
        enemyUnits[type].walkSegment = 0;
        enemyUnits[type].carried = false;
        enemyUnits[type].aiScore = 0;
        enemyUnits[type].carrier = -1;
        break;
    }
    // These shared flags are cleared for any trgSide, including values that touch no unit.
    dirty = false;
    bottomBlocked = false;
    delayTicks = 0;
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
      drawColoredText(graphics, i + texts[1] + enemyUnits[i].step, 90, 30 + i * 15, 20, 0);
      drawColoredText(graphics, i + texts[2] + enemyUnits[i].stack, 150, 30 + i * 15, 20, 0);
      drawColoredText(graphics, i + texts[3] + enemyUnits[i].aiScore, 30, 90 + i * 15, 20, 0);
      drawColoredText(graphics, i + texts[4] + playerUnits[i].stack, 130, 90 + i * 15, 20, 0);
      drawColoredText(graphics, texts[5] + enemyUnits[i].segment, 30, 180 + i * 15, 20, 0);
    }
    drawColoredText(graphics, texts[6] + playerState, 30, 150, 20, 0);
    drawColoredText(graphics, texts[7] + stageLost, 155, 150, 20, 0);
    drawColoredText(graphics, texts[8] + enemyActed, 90, 150, 20, 0);
    drawColoredText(graphics, texts[9] + cpuState, 30, 165, 20, 0);
    drawColoredText(graphics, texts[10] + marginX, 90, 165, 20, 0);
    drawColoredText(graphics, texts[11] + keyState, 150, 165, 20, 0);
    drawColoredText(graphics, texts[12] + waiting, 30, 240, 20, 0);
    drawColoredText(graphics, texts[13] + actionCount, 30, 255, 20, 0);
    drawColoredText(graphics, texts[17] + selectedLeft, 100, 255, 20, 0);
    drawColoredText(graphics, texts[16] + side, 110, 180, 20, 0);
  }

  public void drawUnitLabels() {
    int i;
    int px = centerX;
    // Labels sit 25 px above each unit's position relative to screen centre.
    int py = centerY - 25;
    for (i = 0; i < unitCount; i++) {
      // each index is drawn four times in white around the spot as an outline, then once in colour
      if (enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20) {
        drawColoredText(graphics, i + "", enemyUnits[i].x + px, enemyUnits[i].y + py + 1, 65, 16777215);
        drawColoredText(graphics, i + "", enemyUnits[i].x + px + 1, enemyUnits[i].y + py, 65, 16777215);
        drawColoredText(graphics, i + "", enemyUnits[i].x + px, enemyUnits[i].y + py - 1, 65, 16777215);
        drawColoredText(graphics, i + "", enemyUnits[i].x + px - 1, enemyUnits[i].y + py, 65, 16777215);
        // The centre pass uses 0xFF0000 for enemies; allies below use 0xFF00FF. Both sit on the
        // white (0xFFFFFF) outline.
        drawColoredText(graphics, i + "", enemyUnits[i].x + px, enemyUnits[i].y + py, 65, 16711680);
      }
      if (playerUnits[i].stack != 9 && playerUnits[i].stack != 20) {
        drawColoredText(graphics, i + "", playerUnits[i].x + px, playerUnits[i].y + py + 1, 65, 16777215);
        drawColoredText(graphics, i + "", playerUnits[i].x + px + 1, playerUnits[i].y + py, 65, 16777215);
        drawColoredText(graphics, i + "", playerUnits[i].x + px, playerUnits[i].y + py - 1, 65, 16777215);
        drawColoredText(graphics, i + "", playerUnits[i].x + px - 1, playerUnits[i].y + py, 65, 16777215);
        drawColoredText(graphics, i + "", playerUnits[i].x + px, playerUnits[i].y + py, 65, 16711935);
      }
    }
  }

  public void doNothing() {
  }

  /**
   * unitIndex is a side code (-1 ally, 1 or 2 enemy), not a slot. The selected unit of that side
   * and every unit it carries are marked removed (stack 20).
   */
  public void removeUnit(int unitIndex) {
    byte resultByte = 0;
    delayTicks = 0;
    finished2 = false;
    stageFlagC = false;
    stageFlagB = false;
    switch (unitIndex) {
      case -1:
        System.out.println("malNo====" + selectedLeft);
        // The stack is read for achievements before it is overwritten with 20; reordering
        // these lines would lose the flags.
        if (playerUnits[selectedLeft].stack == 2) {
          achievementFlags[3] = 1;
        } else if (playerUnits[selectedLeft].stack == 3) {
          achievementFlags[7] = 1;
        }
        playerUnits[selectedLeft].stack = 20;
        for (int i = 0; i < unitCount; i++) {
          if (playerUnits[i].carrier == selectedLeft) {
            playerUnits[i].stack = 20;
          }
        }
        // The cursor moves before the count, and the count covers carried units too.
        moveCard(1);
        for (int j = 0; j < unitCount; j++) {
          if (playerUnits[j].stack == 20) resultByte++;
        }
        System.out.println("cnt==========" + resultByte);
        playerHomeCount = resultByte;
        // Four removed allies set gameResult 2.
        if (playerHomeCount == 4) {
          gameResult = 2;
        }
        playerState = 0;
        // The next state is set only when no actions remain; game type 3 goes to state 2.
        if (actionCount == 0) {
          if (gameType == 3) setGameState(2);
          else setGameState(1);
        }
        dirty = false;
        break;
      case 1:
        enemyHomeCount += enemyUnits[selectedRight].stack + 1;
        enemyUnits[selectedRight].stack = 20;
        for (int i = 0; i < unitCount; i++) {
          if (enemyUnits[i].carrier == selectedRight) {
            enemyUnits[i].stack = 20;
          }
        }
        for (int j = 0; j < unitCount; j++) {
          if (enemyUnits[j].stack == 20) {
            enemyUnits[j].carried = false;
          }
        }
        // With actions left, cpuState is set to 3 instead of changing state.
        if (actionCount == 0) setGameState(-1);
        else cpuState = 3;
        for (int k = 0; k < unitCount; k++) {
          if (enemyUnits[k].stack == 20) resultByte++;
        }
        // enemyHomeCount ends as the number of removed enemies, replacing the sum added above.
        enemyHomeCount = resultByte;
        bottomBlocked = false;
        break;
      case 2:
        System.out.println("npcmalNo====" + selectedRight);
        enemyUnits[selectedRight].stack = 20;
        for (int i = 0; i < unitCount; i++) {
          if (enemyUnits[i].carrier == selectedRight) {
            enemyUnits[i].stack = 20;
          }
        }
        moveCard(1);
        for (int j = 0; j < unitCount; j++) {
          if (enemyUnits[j].stack == 20) resultByte++;
        }
        enemyHomeCount = resultByte;
        if (enemyHomeCount == 4) {
          gameResult = 2;
        }
        opponentState = 0;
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
    if (paintCount % 7 == 0) {
      index = 0;
    } else {
      index = 1;
    }
    switch (side) {
      case -1:
        graphics.drawImage(baseCharImages[index], centerX - 45, centerY + 40, 3);
        break;
      case 1:
      case 2:
        graphics.drawImage(charImages[index], centerX + 45, centerY - 50, 3);
        break;
    }
  }

  /**
   * currentCell picks one condition that can only turn autoPlay on; nothing here turns it off.
   * Codes outside 0..8 do nothing.
   */
  public void checkAchievement() {
    switch (currentCell) {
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
        if (enemyHomeCount == 0) autoPlay = true;
        break;
    }
  }

  /**
   * Zeroes the bonus totals before a battle.
   */
  public void resetBonus() {
    levelTimer = 0;
    matches = 0;
  }

  /**
   * Applies the bonus selected by activeCell to levelTimer, then adds levelTimer to gold.
   * Slot-based bonuses count slots whose matches is -1.
   */
  public void addPrimaryBonus() {

    // This is reset to 0 on every call. Only the slot-based cases use it, and with two slots it
    // ends between 0 and 2.
    int _matchCount = 0;

    // Every code from 0 to 39 adds levelTimer to gold, even where it adds no bonus. Any other code
    // leaves both fields unchanged. levelTimer is updated in place, so calling this again builds
    // on the value already raised.
    switch (activeCell) {
      case 0:
        levelTimer = levelTimer + 10;
        gold = gold + levelTimer;
        break;
      case 1:
        levelTimer = levelTimer + 11;
        gold = gold + levelTimer;
        break;
      case 2:
        levelTimer = levelTimer + 12;
        gold = gold + levelTimer;
        break;
      case 3:
        levelTimer = levelTimer + 13;
        gold = gold + levelTimer;
        break;
      case 4:
        levelTimer = levelTimer + 14;
        gold = gold + levelTimer;
        break;
      case 5:
        levelTimer = levelTimer + 15;
        gold = gold + levelTimer;
        break;
      case 6:
        levelTimer = levelTimer + 16;
        gold = gold + levelTimer;
        break;
      case 7:
        levelTimer = levelTimer + 17;
        gold = gold + levelTimer;
        break;
      case 8:
        gold = gold + levelTimer;
        break;
      case 9:
        gold = gold + levelTimer;
        break;
      case 10:
        levelTimer = levelTimer + 20;
        gold = gold + levelTimer;
        break;
      case 11:
        levelTimer = levelTimer + 21;
        gold = gold + levelTimer;
        break;
      case 12:
        levelTimer = levelTimer + 22;
        gold = gold + levelTimer;
        break;
      case 13:
        levelTimer = levelTimer + 23;
        gold = gold + levelTimer;
        break;
      case 14:
        levelTimer = levelTimer + 24;
        gold = gold + levelTimer;
        break;
      case 15:
        levelTimer = levelTimer + 25;
        gold = gold + levelTimer;
        break;
      case 16:
        levelTimer = levelTimer + 26;
        gold = gold + levelTimer;
        break;
      case 17:
        levelTimer = levelTimer + 27;
        gold = gold + levelTimer;
        break;
      case 18:
        levelTimer = levelTimer + 30;
        gold = gold + levelTimer;
        break;
      case 19:
        // countersA holds bytes, so a negative count lowers levelTimer. For example, levelTimer 40
        // with countersA[0] = 3 gives 40 + 60 = 100, and gold then rises by 100.
        levelTimer = levelTimer + 20 * countersA[0];
        gold = gold + levelTimer;
        break;
      case 20:
        levelTimer = levelTimer + 40;
        gold = gold + levelTimer;
        break;
      case 21:
        levelTimer = levelTimer + 30 * countersA[0];
        gold = gold + levelTimer;
        break;
      case 22:
        levelTimer = levelTimer + 45;
        gold = gold + levelTimer;
        break;
      case 23:
        // Every element of slots must be set before this runs; initGame fills both. A null
        // entry would throw NullPointerException here.
        for(int i = 0; i < 2; i++) {
          if (slots[i].matches == -1) {
            _matchCount++;
          }
        }
        levelTimer = levelTimer +
            30 * _matchCount;
        gold = gold + levelTimer;
        break;
      case 24:
        for(int i = 0; i < 2; i++) {
          if (slots[i].matches == -1) {
            _matchCount++;
          }
        }
        levelTimer = levelTimer +
            35 * _matchCount;
        gold = gold + levelTimer;
        break;
      case 25:
        levelTimer = levelTimer + 20 * countersA[
            1];
        gold = gold + levelTimer;
        break;
      case 26:
        levelTimer = levelTimer + 100 * countersA[
            2];
        gold = gold + levelTimer;
        break;
      case 27:
        // Only a bonusLevel of exactly 2 earns the bonus; 3 or more earns nothing here.
        if (bonusLevel == 2) {
          levelTimer = levelTimer + 50;
        }
        gold = gold + levelTimer;
        break;
      case 28:
        if (bonusLevel == 2) {
          levelTimer = levelTimer + 55;
        }
        gold = gold + levelTimer;
        break;
      case 29:
        if (bonusLevel == 3) {
          // The multipliers act on the whole of levelTimer, not on a fixed step. For example, 25
          // becomes 50.
          levelTimer = levelTimer * 2;
        }
        gold = gold + levelTimer;
        break;
      case 30:
        if (bonusLevel == 3) {
          levelTimer = levelTimer * 2;
        }
        gold = gold + levelTimer;
        break;
      case 31:
        if (enemyHomeCount == 0) {
          levelTimer = levelTimer * 3;
        }
        gold = gold + levelTimer;
        break;
      case 32:
        if (enemyHomeCount == 0) {
          levelTimer = levelTimer * 3;
        }
        gold = gold + levelTimer;
        break;
      case 33:
        for(int i = 0; i < 2; i++) {
          if (slots[i].matches == -1) {
            _matchCount++;
          }
        }
        // Zero matching slots leaves levelTimer as it is, one doubles it and two quadruples it.
        // For example, 15 becomes 60 before it is added to gold. Large values wrap around as int
        // arithmetic does.
        if (_matchCount == 1) {
          levelTimer = levelTimer * 2;
        }
        else if (_matchCount == 2) {
          levelTimer = levelTimer * 4;
        }
        gold = gold + levelTimer;
        break;
      case 34:
        for(int i = 0; i < 2; i++) {
          if (slots[i].matches == -1) {
            _matchCount++;
          }
        }
        if (_matchCount == 1) {
          levelTimer = levelTimer * 2;
        }
        else if (_matchCount == 2) {
          levelTimer = levelTimer * 4;
        }
        gold = gold + levelTimer;
        break;
      case 35:
        levelTimer = levelTimer + 30 * countersA[
            1];
        gold = gold + levelTimer;
        break;
      case 36:
        for(int i = 0; i < 2; i++) {
          if (slots[i].matches == -1) {
            _matchCount++;
          }
        }
        levelTimer = levelTimer + 50 * _matchCount;
        gold = gold + levelTimer;
        break;
      case 37:
        levelTimer = levelTimer + 70;
        gold = gold + levelTimer;
        break;
      case 38:
        levelTimer = levelTimer + 100;
        gold = gold + levelTimer;
        break;
      case 39:
        levelTimer = levelTimer + 100;
        gold = gold + levelTimer;
        break;
      default:
        break;
    }
  }

  /**
   * Applies the bonus selected by anchorPage to matches.
   * Slot-based bonuses count slots whose matches is 1.
   */
  public void addSecondaryBonus() {

    // This is reset to 0 on every call and ranges from 0 to 2 after the slot loops.
    int _matchCount = 0;

    // Codes with no case here, including negatives and values above 39, leave matches unchanged.
    // Unlike addPrimaryBonus, this method never touches gold.
    switch (anchorPage) {
      case 0:
        matches = matches + 10;
        break;
      case 1:
        matches = matches + 11;
        break;
      case 2:
        matches = matches + 12;
        break;
      case 3:
        matches = matches + 13;
        break;
      case 4:
        matches = matches + 14;
        break;
      case 5:
        matches = matches + 15;
        break;
      case 6:
        matches = matches + 16;
        break;
      case 7:
        matches = matches + 17;
        break;
      case 10:
        matches = matches + 20;
        break;
      case 11:
        matches = matches + 21;
        break;
      case 12:
        matches = matches + 22;
        break;
      case 13:
        matches = matches + 23;
        break;
      case 14:
        matches = matches + 24;
        break;
      case 15:
        matches = matches + 25;
        break;
      case 16:
        matches = matches + 26;
        break;
      case 17:
        matches = matches + 27;
        break;
      case 18:
        matches = matches + 30;
        break;
      case 19:
        // For example, matches 10 with countersB[0] = 2 gives 10 + 40 = 50.
        matches = matches + 20 * countersB[0];
        break;
      case 20:
        matches = matches + 40;
        break;
      case 21:
        matches = matches + 30 * countersB[0];
        break;
      case 22:
        matches = matches + 45;
        break;
      case 23:
        for(int i = 0; i < 2; i++) {
          // This counts slots whose matches is 1, while addPrimaryBonus counts those whose matches is
          // -1.
          if (slots[i].matches == 1) {
            _matchCount++;
          }
        }
        matches = matches +
            30 * _matchCount;
        break;
      case 24:
        for(int i = 0; i < 2; i++) {
          if (slots[i].matches == 1) {
            _matchCount++;
          }
        }
        matches = matches +
            35 * _matchCount;
        break;
      case 25:
        matches = matches + 20 * countersB[
            1];
        break;
      case 26:
        matches = matches + 100 * countersB[
            2];
        break;
      case 27:
        // This tests comboTotal, not bonusLevel, and only a value of exactly 2 earns the bonus.
        if (comboTotal == 2) {
          matches = matches + 50;
        }
        break;
      case 28:
        if (comboTotal == 2) {
          matches = matches + 55;
        }
        break;
      case 29:
        if (comboTotal == 3) {
          matches = matches * 2;
        }
        break;
      case 30:
        if (comboTotal == 3) {
          matches = matches * 2;
        }
        break;
      case 31:
        // This tests playerHomeCount, not enemyHomeCount, so the two bonuses depend on separate counters.
        if (playerHomeCount == 0) {
          matches = matches * 3;
        }
        break;
      case 32:
        if (playerHomeCount == 0) {
          matches = matches * 3;
        }
        break;
      case 33:
        for(int i = 0; i < 2; i++) {
          if (slots[i].matches == 1) {
            _matchCount++;
          }
        }
        // One matching slot doubles matches and two quadruple it. For example, 12 becomes 48.
        if (_matchCount == 1) {
          matches = matches * 2;
        }
        else if (_matchCount == 2) {
          matches = matches * 4;
        }
        break;
      case 34:
        for(int i = 0; i < 2; i++) {
          if (slots[i].matches == 1) {
            _matchCount++;
          }
        }
        if (_matchCount == 1) {
          matches = matches * 2;
        }
        else if (_matchCount == 2) {
          matches = matches * 4;
        }
        break;
      case 35:
        matches = matches + 30 * countersB[
            1];
        break;
      case 36:
        for(int i = 0; i < 2; i++) {
          if (slots[i].matches == 1) {
            _matchCount++;
          }
        }
        matches = matches + 50 * _matchCount;
        break;
      case 37:
        matches = matches + 70;
        break;
      case 38:
        matches = matches + 100;
        break;
      case 39:
        matches = matches + 100;
        break;
      default:
        break;
    }
  }

    /**
     * Called once per frame. Each call does one step of the state2 machine and returns. State 0
     * runs only once per result because it moves on to state 1 at once.
     */
    public void updateAndDraw() {
        Graphics g = graphics;

        // 胜负风格: 1 = 胜, 2 = 负
        int winLossStyle = 1;

        // 初始化为绘制参数值
        int x = centerX;
        int y = centerY;

        if (playerHomeCount == 4) {
            winLossStyle = 1;
        }
        // Loss is checked second, so when both playerHomeCount and enemyHomeCount are 4 the loss style wins.
        // When neither is 4 the style stays a win.
        if (enemyHomeCount == 4) {
            winLossStyle = 2;
        }
        int maxThreshold = levelThresholds[levelThresholds.length - 1];
        // 根据金额计算等级
        int level = 0;
        // Reads indexes 0 to 98, so levelThresholds needs at least 99 entries. The level is one
        // more than the highest index whose threshold is at most gold. With thresholds 0, 10, 30
        // and gold 15 the level is 2. This local hides the field until it is copied on the next
        // line.
        for (int i = 0; i < 99; i++) {
            if (levelThresholds[i] <= gold) {
                level = i + 1;
            }
        }
        this.level = level;

        switch (state2) {
            case 0: {
                // === 结算本局结果 ===
                confirmChoice = 0;
                blinkOffset = 0;
                inputStep = 0;
                menuCursor = 0;
                menuSelection = 0;
                confirmFlag = 0;
                keyState = 8;
                waiting = true;

                // Switched before the settling below, so the next frame goes straight to the
                // dialog and the rewards are never applied twice.
                state2 = 1;
                subState = 0;
                // The text box is built on the first result and reused afterwards.
                if (textRenderer == null) {
                    textRenderer = new TextBox(graphics, screenWidth, screenHeight);
                    textRenderer.setRightBound(screenWidth - 10);
                }

                buttonImages[5] = baseCharImages[0];
                levelDisplay = level;
                // Saved before any flag change below, so the dialog in state 1 can still tell
                // whether the next cell was -1 at the start.
                lastCellState = cellFlags[currentCell + 1];

                switch (winLossStyle) {
                    case 1: {
                        // 胜利处理
                        moneyTotal++;
                        opponentState2++;
                        // Checked before autoPlay marks the flag as 1, so the achievement check
                        // sees the old value.
                        if (cellFlags[currentCell + 1] == 0) {
                            checkAchievement();
                        }
                        if (autoPlay) {
                            cellFlags[currentCell + 1] = 1;
                        }

                        // In game type 1 the next cell opens after two wins, but only if it is
                        // still -1. Cell 8 sets endingReady instead of raising maxEpisode.
                        if (opponentState2 >= 2) {
                            switch (gameType) {
                                case 1: {
                                    switch (cellFlags[currentCell + 1]) {
                                        case -1:
                                            cellFlags[currentCell + 1] = 0;
                                            if (currentCell == 8) {
                                                endingReady = true;
                                            } else {
                                                maxEpisode = (byte) (currentCell + 1);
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

                        // Reward is marginX times (bonusLevel + 1) minus enemyHomeCount. A bonusLevel
                        // outside 0 to 2 leaves winReward as it was. Example: marginX 10,
                        // bonusLevel 1 and enemyHomeCount 2 give 18.
                        switch (bonusLevel) {
                            case 0:
                                winReward = marginX - enemyHomeCount;
                                break;
                            case 1:
                                winReward = marginX * 2 - enemyHomeCount;
                                break;
                            case 2:
                                winReward = marginX * 3 - enemyHomeCount;
                                break;
                            default:
                                break;
                        }
                        // Only one multiplier applies: freeSlots at 4 triples the reward,
                        // otherwise no losses doubles it. The example above with freeSlots 4 gives
                        // 54.
                        if (freeSlots == 4) {
                            winReward = 3 * winReward;
                        } else if (enemyHomeCount == 0) {
                            winReward = 2 * winReward;
                        }
                        if (autoMode == 1) {
                        }
                        // Runs before the reward is added to gold.
                        addPrimaryBonus();
                        gold += winReward;

                        // In game type 2 the reward times the cell's card value is moved from the
                        // cell's pool into moneyPenalty. With winReward 18 and card value 5, 90 is
                        // moved if the pool holds at least 90.
                        if (gameType == 2) {
                            if (cellValues[activeCell] >= winReward * cardValues[activeCell]) {
                                cellValues[activeCell] = cellValues[activeCell] - winReward * cardValues[activeCell];
                                moneyPenalty = moneyPenalty + winReward * cardValues[activeCell];
                                battleResult = 0;
                            } else {
                                moneyPenalty = moneyPenalty + cellValues[activeCell];
                                lastTransfer = cellValues[activeCell];
                                cellValues[activeCell] = 0;
                                switch (cellFlags[activeCell]) {
                                    case 0:
                                        battleResult = 1;
                                        cellFlags[activeCell] = 1;
                                        // Clearing a cell opens the next one if it is still below
                                        // 0. After cells 15, 23, 30, 35 and 38 the next cell gets
                                        // 2 instead of 0. Cell 39 has no next entry in the 40-slot
                                        // array.
                                        switch (activeCell) {
                                            case 15:
                                            case 23:
                                            case 30:
                                            case 35:
                                            case 38:
                                                if (cellFlags[activeCell + 1] < 0) {
                                                    cellFlags[activeCell + 1] = 2;
                                                }
                                                break;
                                            case 39:
                                                break;
                                            default:
                                                if (cellFlags[activeCell + 1] < 0) {
                                                    cellFlags[activeCell + 1] = 0;
                                                }
                                                break;
                                        }
                                        break;
                                    case 1:
                                        battleResult = 2;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // 统计类型为 9 的存活单位
                        byte carryUnit = 0;
                        for (int i = 0; i < unitCount; i++) {
                            if (playerUnits[i].stack == 9) {
                                if (!playerUnits[i].carried) {
                                    carryUnit++;
                                }
                            }
                        }
                        // Each extra icon is placed 13 pixels further left: k = 1 is drawn at
                        // centerX - 126, k = 2 at centerX - 139.
                        for (int k = carryUnit; k > 0; k--) {
                            if (enemyHomeCount == 4) {
                                g.drawImage(baseCharImages[1], centerX - 60 - k * 13 - 53, centerY + 120, 3);
                            }
                        }
                        if (playerHomeCount == 4) {
                            g.drawImage(charImages[1], centerX + 80, centerY + 120, 3);
                        }
                        drawNumber(numberImage, centerX + 101, centerY + 120, 15, 20, freeSlots, g);
                        break;
                    }
                    case 2: {
                        // 失败处理
                        moneyPart++;
                        loseCount++;
                        if (autoMode == 1) {
                        }

                        // The loss penalty mirrors the win reward: marginY times (comboTotal + 1)
                        // minus playerHomeCount. It is then tripled with a 30 gold loss when
                        // defaultState is 4, or doubled with a 20 gold loss when none of the player's pieces is home.
                        // Example: marginY 10, comboTotal 0 and playerHomeCount 0 give 10, doubled to 20.
                        switch (comboTotal) {
                            case 0:
                                lossPenalty = marginY - playerHomeCount;
                                break;
                            case 1:
                                lossPenalty = marginY * 2 - playerHomeCount;
                                break;
                            case 2:
                                lossPenalty = marginY * 3 - playerHomeCount;
                                break;
                            default:
                                break;
                        }
                        if (defaultState == 4) {
                            gold -= 30;
                            lossPenalty *= 3;
                        } else if (playerHomeCount == 0) {
                            gold -= 20;
                            lossPenalty *= 2;
                        }

                        addSecondaryBonus();

                        // Moves the penalty times the card value back from moneyPenalty into the
                        // cell's pool. battleResult 3 is a full move. 4 means moneyPenalty was
                        // drained and only its remainder went back.
                        if (gameType == 2) {
                            if (moneyPenalty >= lossPenalty * cardValues[activeCell]) {
                                moneyPenalty = moneyPenalty - lossPenalty * cardValues[activeCell];
                                cellValues[activeCell] = cellValues[activeCell] + lossPenalty * cardValues[activeCell];
                                battleResult = 3;
                            } else {
                                lastTransfer = moneyPenalty;
                                cellValues[activeCell] = cellValues[activeCell] + moneyPenalty;
                                moneyPenalty = 0;
                                battleResult = 4;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Clamped before saving, so a negative gold or moneyPenalty from the deductions
                // above is never stored.
                if (moneyPenalty < 0) {
                    moneyPenalty = 0;
                }
                if (gold < 0) {
                    gold = 0;
                }
                saveGame();
                return;
            }

            case 1: {
                // === 绘制结算对话 ===
                for (byte col = 0; col < gridWidth; col++) {
                    for (byte row = 0; row < gridHeight; row++) {
                        g.drawImage(tileImage, col * 16, row * 16, 20);
                    }
                }

                switch (winLossStyle) {
                    case 1: {
                        // 胜利风格
                        side = -1;
                        buttonImages[3] = baseCharImages[1];
                        buttonImages[2] = charImages[1];
                        int itemCountVal = marginX;
                        int delayVal = marginY;

                        switch (bonusLevel) {
                            case 0: {
                                int multiplier = -1;
                                break;
                            }
                            case 1: {
                                int multiplier = 2;
                                int bonus = 1;
                                break;
                            }
                            case 2: {
                                int multiplier = 3;
                                int bonus = 0;
                                break;
                            }
                            default:
                                break;
                        }
                        if (freeSlots == 4) {
                            int multiplier = 3;
                            int bonus = 30;
                        } else if (enemyHomeCount == 0) {
                            int multiplier = 2;
                            int bonus = 30;
                        }
                        int offsetXVal = winReward;
                        break;
                    }
                    case 2: {
                        // 失败风格
                        side = 1;
                        buttonImages[3] = charImages[1];
                        buttonImages[2] = baseCharImages[1];
                        int delayVal = marginY;
                        int itemCountVal = marginX;
                        switch (comboTotal) {
                            case 0: {
                                int multiplier = -1;
                                break;
                            }
                            case 1: {
                                int multiplier = 2;
                                int bonus = 1;
                                break;
                            }
                            case 2: {
                                int multiplier = 3;
                                int bonus = 0;
                                break;
                            }
                            default:
                                break;
                        }
                        if (defaultState == 4) {
                            int multiplier = 3;
                            int bonus = 30;
                        } else if (playerHomeCount == 0) {
                            int multiplier = 2;
                            int bonus = 20;
                        }
                        int offsetYVal = lossPenalty;
                        break;
                    }
                    default:
                        break;
                }

                int maxWidth = centerX - 60;
                int midX = centerY + 55;

                // After a second loss with a cleared cell or a drained pool, the prompt is skipped
                // and the screen goes straight to reset.
                if (loseCount == 2 && (battleResult == 1 || battleResult == 2 || battleResult == 4)) {
                    state2 = 3;
                } else if (gameType == 3 || resultShown) {
                    String[] goodbyeTexts = new String[]{"再来一次吗?", "再来一次", "返回菜单"};
                    // 对话框逐帧展开
                    blinkOffset += 10;
                    g.setColor(3487036);
                    g.fillRoundRect(maxWidth + 60 - blinkOffset * 3 / 2, midX + 30 - blinkOffset / 2, blinkOffset * 3, blinkOffset, 10, 10);
                    g.setColor(16777215);
                    g.drawRoundRect(maxWidth + 60 - blinkOffset * 3 / 2, midX + 30 - blinkOffset / 2, blinkOffset * 3, blinkOffset, 10, 10);
                    if (blinkOffset > 50) {
                        // Set only once the choices are visible.
                        confirmFlag = 1;
                        blinkOffset = 50;
                        g.setColor(255);
                        // confirmChoice 0 or 1 picks the highlight. With blinkOffset at 50 its
                        // left edge is centerX - 79 for the first choice and centerX + 3 for the
                        // second.
                        g.fillRoundRect(maxWidth + 6 + confirmChoice * 82 - blinkOffset / 2, midX + 32, 83, 20, 10, 10);
                        g.setColor(16777215);
                        g.drawRoundRect(maxWidth + 6 + confirmChoice * 82 - blinkOffset / 2, midX + 32, 83, 20, 10, 10);
                        textRenderer.setRightBound(screenWidth - 10);
                        textRenderer.drawText(goodbyeTexts[0], centerX - 50 - blinkOffset / 2, centerY + 60);
                        textRenderer.drawText(goodbyeTexts[1], centerX - 68, centerY + 89);
                        textRenderer.drawText(goodbyeTexts[2], centerX + 14, centerY + 89);
                    }
                }

                // 绘制对话文字
                String[] winDialogs = new String[]{
                        "现在战绩是" + opponentState2 + "胜" + loseCount + "败.加油呀",
                        "赢了!!我果然是成为魔王的男人!!",
                        "没想到成为鬼界的首领这么难,",
                        "我输了,看来今年没希望成为魔王了…",
                        "嘎比真的很强啊",
                        "现在开始帮助嘎比,",
                        "这~为什么受伤的总是我?",
                        "你再强也会输的!!",
                        "[明年再种蒲公英吧.]",
                        "[还是有很多幽灵要去我的世界.]",
                        "[即使输了我也要跳舞.]",
                        "[好想有个大花园啊.]",
                        "[即使是魔王也别来烦我.]",
                        "[我…生来就是一只眼睛.]",
                        "[哈哈哈哈哈哈哈]",
                        "[别再和我约会了,好讨厌啊]",
                        "[鱼!饼干!我要吃.]"
                };

                // Text is drawn 2 pixels up by default. Lines that use -10 are raised 8 pixels
                // more.
                int textOffset = -2;
                // Game type 1 shows a scripted conversation. controlsState is the step, and each
                // step picks a line from winDialogs through menuSelection. The last step moves to
                // state 3 with inputStep 1, which leaves the battle, or 2, which leads to the
                // retry choice.
                switch (gameType) {
                    case 1: {
                        confirmFlag = 1;
                        textRenderer.setRightBound(centerX + 75);
                        g.setColor(255);
                        g.fillRoundRect(centerX - 70, centerY - 130, 140 + 5, 80, 10, 10);
                        g.setColor(16777215);
                        g.drawRoundRect(centerX - 70, centerY - 130, 140 + 5, 80, 10, 10);

                        switch (opponentState2) {
                            case 1:
                                // A second loss takes priority here; the loseCount switch below
                                // plays that script instead.
                                if (loseCount == 2) {
                                    break;
                                }
                                if (autoPlay) {
                                    switch (controlsState) {
                                        case 0:
                                            menuSelection = 7;
                                            buttonImages[5] = baseCharImages[1];
                                            break;
                                        case 1:
                                            textOffset = -10;
                                            menuSelection = 5;
                                            buttonImages[5] = charImages[1];
                                            break;
                                        case 2:
                                            textOffset = -10;
                                            controlsState = 0;
                                            inputStep = 1;
                                            state2 = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                switch (controlsState) {
                                    case 0:
                                        menuSelection = 0;
                                        break;
                                    case 1:
                                        controlsState = 0;
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                if (autoPlay) {
                                    switch (controlsState) {
                                        case 0:
                                            menuSelection = 7;
                                            buttonImages[5] = baseCharImages[1];
                                            break;
                                        case 1:
                                            textOffset = -10;
                                            menuSelection = 5;
                                            buttonImages[5] = baseCharImages[0];
                                            break;
                                        case 2:
                                            textOffset = -10;
                                            controlsState = 0;
                                            inputStep = 1;
                                            state2 = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                if (lastCellState == -1) {
                                    switch (controlsState) {
                                        case 0:
                                            menuSelection = 1;
                                            buttonImages[5] = baseCharImages[1];
                                            break;
                                        case 1:
                                            menuSelection = 3;
                                            buttonImages[5] = charImages[1];
                                            textOffset = -10;
                                            break;
                                        case 2:
                                            menuSelection = 4;
                                            buttonImages[5] = charImages[1];
                                            textOffset = -10;
                                            break;
                                        case 3:
                                            // currentCell + 8 indexes winDialogs, which has 17
                                            // entries, so this line needs currentCell at 8 or
                                            // less.
                                            menuSelection = currentCell + 8;
                                            buttonImages[5] = charImages[0];
                                            textOffset = -10;
                                            break;
                                        case 4:
                                            textOffset = -10;
                                            controlsState = 0;
                                            inputStep = 1;
                                            state2 = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                switch (controlsState) {
                                    case 0:
                                        menuSelection = 1;
                                        buttonImages[5] = baseCharImages[1];
                                        textOffset = -2;
                                        break;
                                    case 1:
                                        controlsState = 0;
                                        inputStep = 1;
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        switch (loseCount) {
                            case 1:
                                if (opponentState2 == 2) {
                                    break;
                                }
                                switch (controlsState) {
                                    case 0:
                                        menuSelection = 0;
                                        break;
                                    case 1:
                                        controlsState = 0;
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                if (lastCellState == -1) {
                                    switch (controlsState) {
                                        case 0:
                                            menuSelection = 2;
                                            buttonImages[5] = baseCharImages[1];
                                            resultShown = true;
                                            break;
                                        case 1:
                                            controlsState = 0;
                                            inputStep = 2;
                                            state2 = 3;
                                            buttonImages[5] = baseCharImages[1];
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                switch (controlsState) {
                                    case 0:
                                        menuSelection = 2;
                                        buttonImages[5] = baseCharImages[1];
                                        break;
                                    case 1:
                                        menuSelection = 6;
                                        buttonImages[5] = charImages[1];
                                        resultShown = true;
                                        break;
                                    case 2:
                                        controlsState = 0;
                                        inputStep = 2;
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }

                        g.drawImage(buttonImages[5], centerX - 50, centerY - 106, 3);
                        // menuSelection must stay within 0 to 16 for winDialogs.
                        textRenderer.drawText(winDialogs[menuSelection], centerX + 15 - 50, centerY - 106 - 12 + textOffset);
                        return;
                    }
                    case 2: {
                        textRenderer.setRightBound(centerX + 70);
                        g.setColor(255);
                        g.fillRoundRect(centerX - 70, centerY - 130, 140, 70, 10, 10);
                        g.setColor(16777215);
                        g.drawRoundRect(centerX - 70, centerY - 130, 140, 70, 10, 10);

                        // Game type 2 picks a script by battleResult and steps through it with
                        // menuCursor. The last step of each script moves to state 3.
                        switch (battleResult) {
                            case 0:
                                switch (menuCursor) {
                                    case 0:
                                        resultShown = true;
                                        menuSelection = 0;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 0;
                                        g.drawImage(baseCharImages[0], centerX - 35, centerY - 106, 3);
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                switch (menuCursor) {
                                    case 0:
                                        menuSelection = 1;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 2;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 2:
                                        menuSelection = 3;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 3:
                                        menuSelection = 4;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 4:
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                switch (menuCursor) {
                                    case 0:
                                        menuSelection = 1;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 2;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 2:
                                        menuSelection = 5;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 3:
                                        menuSelection = 6;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 4:
                                        state2 = 3;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 3:
                                switch (menuCursor) {
                                    case 0:
                                        menuSelection = 7;
                                        g.drawImage(baseCharImages[0], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 8;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        resultShown = true;
                                        break;
                                    case 2:
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                switch (menuCursor) {
                                    case 0:
                                        menuSelection = 2;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 1:
                                        menuSelection = 5;
                                        g.drawImage(charImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 2:
                                        menuSelection = 3;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 3:
                                        menuSelection = 6;
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        break;
                                    case 4:
                                        g.drawImage(baseCharImages[1], centerX - 35, centerY - 106, 3);
                                        state2 = 3;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        textOffset = -2;
                        textRenderer.drawText(winDialogs[menuSelection], centerX + 15 - 35, centerY - 106 - 12 + textOffset);
                        return;
                    }
                    case 3:
                        // Two players: the side that brought its four pieces home won.
                        drawColoredText(g, winLossStyle == 1 ? "1P 胜利!" : "2P 胜利!", centerX, centerY - 100, 17, 16777215);
                        return;
                    default:
                        return;
                }
            }

            case 3: {
                // === 重置并离开结算界面 ===
                elapsedTicks = 0;
                tickCounter = 0;
                for (byte i = 0; i < 3; i++) {
                    candidateTypes[i] = -1;
                    slotFlags[i] = 0;
                }
                resultShown = false;

                if (loseCount == 2) {
                    loseCount = 0;
                }

                menuCursor = 0;
                subState = 0;
                menuSelection = 0;
                confirmFlag = 0;
                pendingAction = 0;

                // 图像状态管理
                buttonImages[4] = null;
                buttonImages[5] = null;
                bannerImage = null;
                winReward = 0;
                lossPenalty = 0;
                marginX = 10;
                marginY = 10;
                bonusLevel = 0;
                comboTotal = 0;
                blinkOffset = 0;
                freeSlots = 4;
                defaultState = 4;
                playerHomeCount = 0;
                enemyHomeCount = 0;
                waiting = false;
                state2 = 0;

                cleaner();
                actionCount = 0;

                // Game type 2 keeps the battle going only when no pool ran dry (battleResult 0 or
                // 3) and the first choice was taken. Otherwise it leaves with subStage 2.
                if (gameType == 2) {
                    if (battleResult == 0 || battleResult == 3) {
                        if (confirmChoice == 0) {
                            reset();
                            setGameState(side);
                        } else {
                            unloadImages();
                            stage = 0;
                            subStage = 2;
                            keyState = 3;
                        }
                    } else {
                        unloadImages();
                        stage = 0;
                        subStage = 2;
                        keyState = 3;
                    }
                } else {
                    // inputStep 0 is a retry or menu choice, 1 leaves the battle, and 2 is the
                    // choice after a second loss. The retry paths also clear the win and loss
                    // tallies.
                    switch (inputStep) {
                        case 0:
                            if (gameType == 1) {
                                if (autoPlay) {
                                    inputStep = 1;
                                } else {
                                    reset();
                                    setGameState(side);
                                }
                            } else {
                                if (confirmChoice == 0) {
                                    opponentState2 = 0;
                                    loseCount = 0;
                                    reset();
                                    // Two players: the second player's win (side 1) gives it the first turn.
                                    setGameState(side == 1 ? 2 : side);
                                } else {
                                    unloadImages();
                                    resetCounters();
                                    resetCounters();
                                    stopSound();
                                }
                            }
                            break;
                        case 1:
                            unloadImages();
                            // Once the ending is ready, only exitCode is set and the scene fields
                            // are left untouched.
                            if (endingReady) {
                                exitCode = 1;
                                break;
                            }
                            stage = 0;
                            subStage = 1;
                            extraLife = 0;
                            nextScene = 2;
                            stopSound();
                            break;
                        case 2:
                            if (confirmChoice == 0) {
                                opponentState2 = 0;
                                loseCount = 0;
                                reset();
                                setGameState(side);
                            } else {
                                unloadImages();
                                resetCounters();
                                resetCounters();
                                stopSound();
                            }
                            break;
                        default:
                            break;
                    }
                }

                // 重置
                state2 = 0;
                inputStep = 0;
                pendingAction = 0;
                confirmFlag = 0;
                controlsState = 0;
                confirmChoice = 0;
                blinkOffset = 0;
                menuCursor = 0;
                menuSelection = 0;
                resultShown = false;
                if (loseCount == 2) {
                    loseCount = 0;
                }
                subState = 0;
                battleResult = 0;
                resetState();
                System.gc();
                return;
            }

            default:
                return;
        }
    }

    /**
     * Resets the units of all three sides (-1, 1, 2) at indexes 0 to 3, and marks each of the
     * three slots with candidateTypes -1 and slotFlags 0. Unlike reset, it leaves loseCount, extraLife, the
     * achievement flags and the counters unchanged.
     */
    public void resetState() {
        for (byte i = 0; i < 4; i++) {
            resetUnit(i, -1);
            resetUnit(i, 1);
            resetUnit(i, 2);
        }
        for (byte i = 0; i < 3; i++) {
            this.candidateTypes[i] = -1;
            this.slotFlags[i] = 0;
        }
        this.enemyHomeCount = 0;
        this.playerHomeCount = 0;
        // defaultState and freeSlots start at 4, the same count as the unit indexes reset above.
        this.defaultState = 4;
        this.freeSlots = 4;
        this.bonusLevel = 0;
        this.comboTotal = 0;
        this.dealCount = 0;
        this.actionCount = 0;
        this.elapsedTicks = 0;
        this.tickCounter = 0;
    }

    /**
     * Draws one frame of the roll that sets side. state2 0 loads images and initialises, 1 shows
     * the intro, 2 rolls once for each party and compares, and 3 releases images and hands over
     * the turn. Each call clears the screen first.
     */
    public void drawPhase() {
        fillScreen(this.graphics, 61, 61, 65);
        switch (this.state2) {
            case 0:
                try {
                    this.buttonImages[0] = Image.createImage("/img/background/imgText1.png");
                    this.buttonImages[1] = Image.createImage("/img/background/imgFirst.png");
                    this.buttonImages[2] = Image.createImage("/img/background/img_tie.png");
                } catch (Exception e) {
                }
                // A failed image load is ignored, and the phase still moves on to state 1.
                this.state2 = 1;
                this.subState2 = 0;
                this.bonusC = 0;
                this.frameCounter = 0;
                this.playerChoice = 0;
                this.rivalChoice = 0;
                this.waiting = true;
                this.busy2 = true;
                // keyState is swapped for 50 for the whole phase. savedFrameDelay holds the old
                // value until a tie or state 3 puts it back.
                this.savedFrameDelay = this.keyState;
                this.keyState = 50;
                break;
            case 1:
                this.graphics.setColor(0);
                this.graphics.fillRect(this.centerX - 40, this.centerY - 30, 80, 80);
                this.graphics.setColor(16777215);
                this.graphics.fillRect(this.centerX - 35, this.centerY - 25, 70, 70);
                //动画效果
                this.graphics.setColor(0);
                this.graphics.fillRect(this.centerX - 33, this.centerY - 23, 66, 66);
                this.graphics.drawImage(this.buttonImages[0], this.centerX, this.centerY, 3);
                this.graphics.drawImage(this.buttonImages[1], this.centerX, this.centerY + 30, 3);
                this.frameCounter++;
                // frameCounter starts at 0, so the intro shows for 11 frames before the rolls
                // start.
                if (this.frameCounter > 10) {//延时
                    this.frameCounter = 0;
                    this.state2 = 2;
                }
                break;
            case 2:
                // Game types 0 to 2 share one flow and game type 3 uses another. Any other
                // value draws only the background.
                switch (this.gameType) {
                    case 0:
                    case 1:
                    case 2:
                        // bonusC steps 0 → 1 → 2: the first roll goes into playerChoice, the
                        // second into rivalChoice, and then they are compared. Within a roll,
                        // subState2 0 rolls, 1 waits in drawSummonFrame, and 2 shows the face for 11
                        // frames. The step from 1 to 2 is not made in this method.
                        switch (this.bonusC) {
                            case 0:
                                switch (this.subState2) {
                                    case 0:
                                        this.playerChoice = rolSingleCard();
                                        this.subState2 = 1;
                                        break;
                                    case 1:
                                        drawSummonFrame(this.playerChoice);
                                        break;
                                    case 2:
                                        // The rolled value indexes yutResultImages, which has 7
                                        // entries, so rolSingleCard must return 0 to 6.
                                        drawAnchoredImage(this.yutResultImages[this.playerChoice], this.centerX,
                                                this.centerY + 82, 0, 0, 54, 51, this.graphics, 3);
                                        this.frameCounter++;
                                        if (this.frameCounter > 10) {//延时
                                            this.frameCounter = 0;
                                            this.subState2 = 0;
                                            this.bonusC = 1;
                                        }
                                        break;
                                }
                                this.graphics.drawImage(this.baseCharImages[0], this.centerX - 50, this.centerY + 78, 3);
                                break;
                            case 1:
                                switch (this.subState2) {
                                    case 0:
                                        this.rivalChoice = rolSingleCard();
                                        this.subState2 = 1;
                                        break;
                                    case 1:
                                        drawSummonFrame(this.rivalChoice);
                                        break;
                                    case 2:
                                        drawAnchoredImage(this.yutResultImages[this.rivalChoice], this.centerX, this.centerY + 82, 0, 0,
                                                54, 51, this.graphics, 3);
                                        this.frameCounter++;
                                        if (this.frameCounter > 10) {//延时
                                            this.frameCounter = 0;
                                            this.subState2 = 0;
                                            this.bonusC = 2;
                                        }
                                        break;
                                }
                                this.graphics.drawImage(this.charImages[0], this.centerX - 50, this.centerY + 78, 3);
                                break;
                            case 2: {
                                int x = 0;
                                int y = 0;
                                this.graphics.setColor(16777215);
                                this.graphics.drawRoundRect(60, 65, 120, 90, 10, 10);
                                this.graphics.setColor(16776960);
                                this.graphics.drawRoundRect(60, 162, 120, 60, 10, 10);
                                this.graphics.drawImage(this.baseCharImages[0], this.centerX - 50 + 20, this.centerY - 73, 3);
                                this.graphics.drawImage(this.charImages[0], this.centerX - 50 + 20, this.centerY - 33, 3);
                                drawAnchoredImage(this.yutResultImages[this.playerChoice], this.centerX + 30, this.centerY - 70, 0, 0,
                                        54, 51, this.graphics, 3);
                                drawAnchoredImage(this.yutResultImages[this.rivalChoice], this.centerX + 30, this.centerY - 30, 0, 0,
                                        54, 51, this.graphics, 3);
                                // faces 5 and 6 rank below all others
                                byte choiceRank = playerChoice == 5 ? -1 : (playerChoice == 6 ? -2 : playerChoice);
                                byte repeatRank = rivalChoice == 5 ? -1 : (rivalChoice == 6 ? -2 : rivalChoice);
                                // Worked example: a roll of 6 ranks -2 and a roll of 0 ranks 0, so
                                // the second roll wins. A 5 against a 6 gives -1 against -2, so
                                // the 5 wins. Equal ranks fall through to the tie branch.
                                if (choiceRank > repeatRank) {
                                    System.out.println("aniFrame===" + this.paintCount);
                                    // paintCount / 3 % 2 alternates between 0 and 1 every three
                                    // frames (0 to 2 give 0, 3 to 5 give 1). The + 1 - 1 keeps the
                                    // index within the two-entry array.
                                    this.graphics.drawImage(this.baseCharImages[(this.paintCount / 3 % 2 + 1) - 1], this.centerX - 28, this.centerY + 32, 3);
                                    this.graphics.drawImage(this.buttonImages[1], this.centerX + 20 + 10, this.centerY + 41, 3);
                                    this.frameCounter++;
                                    // frameCounter was reset when the second roll ended, so the
                                    // winner shows for 21 frames before state 3.
                                    if (this.frameCounter > 20) {//延时
                                        this.side = -1;
                                        this.state2 = 3;
                                    }
                                } else if (choiceRank < repeatRank) {
                                    System.out.println("aniFrame===" + this.paintCount);
                                    this.graphics.drawImage(this.charImages[((this.paintCount / 3) % 2) + 1 - 1], this.centerX - 28, this.centerY + 32, 3);
                                    this.graphics.drawImage(this.buttonImages[1], this.centerX + 20 + 10, this.centerY + 41, 3);
                                    this.frameCounter++;
                                    if (this.frameCounter > 20) {//延时
                                        this.side = 1;
                                        this.state2 = 3;
                                    }
                                } else if (choiceRank == repeatRank) {
                                    // The tie branch leaves frameCounter as is. State 0 clears it,
                                    // along with both choices, when the rolls restart.
                                    this.frameCounter++;
                                    this.graphics.drawImage(this.buttonImages[2], this.centerX, this.centerY + 41, 3);

                                    if (this.frameCounter > 10) {
                                        // Restoring keyState before going back to state 0 matters:
                                        // state 0 copies keyState into savedFrameDelay again, so
                                        // without this line the temporary 50 would be saved as the
                                        // delay and the original value would be lost.
                                        this.keyState = this.savedFrameDelay;
                                        this.state2 = 0;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    case 3:
                        switch (this.bonusC) {
                            case 0:
                                switch (this.subState2) {
                                    case 0:
                                        this.playerChoice = rolSingleCard();
                                        this.subState2 = 1;
                                        break;
                                    case 1:
                                        drawSummonFrame(this.playerChoice);
                                        break;
                                    case 2:
                                        drawAnchoredImage(this.yutResultImages[this.playerChoice], this.centerX,
                                                this.centerY + 82, 0, 0, 54, 51, this.graphics, 3);
                                        this.frameCounter++;
                                        if (this.frameCounter > 10) {
                                            this.frameCounter = 0;
                                            this.subState2 = 0;
                                            this.bonusC = 1;
                                            // Game type 3 raises waiting and busy2 again between
                                            // the two rolls.
                                            this.waiting = true;
                                            this.busy2 = true;
                                        }
                                        break;
                                }
                                this.graphics.drawImage(this.baseCharImages[0], this.centerX - 50, this.centerY + 78, 3);
                                break;
                            case 1:
                                switch (this.subState2) {
                                    case 0:
                                        this.rivalChoice = rolSingleCard();
                                        this.subState2 = 1;
                                        break;
                                    case 1:
                                        drawSummonFrame(this.rivalChoice);
                                        break;
                                    case 2:
                                        drawAnchoredImage(this.yutResultImages[this.rivalChoice], this.centerX, this.centerY + 82, 0, 0,
                                                54, 51, this.graphics, 3);
                                        this.frameCounter++;
                                        if (this.frameCounter > 10) {
                                            this.frameCounter = 0;
                                            this.subState2 = 0;
                                            this.bonusC = 2;
                                        }
                                        break;
                                }
                                this.graphics.drawImage(this.charImages[0], this.centerX - 50, this.centerY + 78, 3);
                                break;
                            case 2: {
                                int x = 0;
                                int y = 0;
                                this.graphics.setColor(16777215);
                                this.graphics.drawRoundRect(60, 65, 120, 90, 10, 10);
                                this.graphics.setColor(16776960);
                                this.graphics.drawRoundRect(60, 162, 120, 60, 10, 10);
                                this.graphics.drawImage(this.baseCharImages[0], this.centerX - 50 + 20, this.centerY - 73, 3);
                                this.graphics.drawImage(this.charImages[0], this.centerX - 50 + 20, this.centerY - 33, 3);
                                drawAnchoredImage(this.yutResultImages[this.playerChoice], this.centerX + 30, this.centerY - 70, 0, 0,
                                        54, 51, this.graphics, 3);
                                drawAnchoredImage(this.yutResultImages[this.rivalChoice], this.centerX + 30, this.centerY - 30, 0, 0,
                                        54, 51, this.graphics, 3);
                                // faces 5 and 6 rank below all others
                                byte choiceRank = playerChoice == 5 ? -1 : (playerChoice == 6 ? -2 : playerChoice);
                                byte repeatRank = rivalChoice == 5 ? -1 : (rivalChoice == 6 ? -2 : rivalChoice);
                                if (choiceRank > repeatRank) {
                                    this.graphics.drawImage(this.baseCharImages[this.paintCount / 3 % 2], this.centerX - 28, this.centerY + 36, 3);
                                    this.graphics.drawImage(this.buttonImages[1], this.centerX + 20, this.centerY + 41, 3);
                                    this.frameCounter++;
                                    if (this.frameCounter > 20) {//延时
                                        this.side = -1;
                                        this.state2 = 3;
                                    }
                                } else if (choiceRank < repeatRank) {
                                    this.graphics.drawImage(this.charImages[this.paintCount / 3 % 2], this.centerX - 28, this.centerY + 36, 3);
                                    this.graphics.drawImage(this.buttonImages[1], this.centerX + 20, this.centerY + 41, 3);
                                    this.frameCounter++;
                                    if (this.frameCounter > 20) {//延时
                                        // In game type 3, a second-roll win sets side to 2, which
                                        // updateBar draws on the left.
                                        this.side = 2;
                                        this.state2 = 3;
                                    }
                                } else if (choiceRank == repeatRank) {
                                    this.frameCounter++;
                                    this.graphics.drawImage(this.buttonImages[2], this.centerX, this.centerY + 41, 3);
                                    if (this.frameCounter > 10) {
                                        // As in the other tie branch, keyState must be put back
                                        // before state 0 saves it again.
                                        this.keyState = this.savedFrameDelay;
                                        this.state2 = 0;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                }
                break;
            case 3:
                // Only the first two button images are released, and buttonImages[2] keeps its
                // reference. Dropping them before System.gc lets the collector reclaim them, and
                // state 0 loads them again on the next entry.
                this.buttonImages[0] = null;
                this.buttonImages[1] = null;
                this.state2 = 0;
                this.subState2 = 0;
                this.bonusC = 0;
                this.frameCounter = 0;
                this.playerChoice = 0;
                this.rivalChoice = 0;
                this.waiting = false;
                this.busy2 = false;
                this.keyState = this.savedFrameDelay;
                // busy2 is cleared above and set again here, for whichever side won: -1, 1 or the
                // second player's 2.
                if (this.side == -1 || this.side == 1 || this.side == 2) {
                    if (this.volume > 0) {
                        playSound(0, true);
                    }
                    this.busy2 = true;
                    this.stage = 1;
                    setGameState(this.side);
                }
                // subStage is 4 after every roll, whoever won.
                this.subStage = 4;
                System.gc();
                break;
        }
    }

    public void reset() {
        // loseCount and opponentState2 are cleared together once either reaches 2. Below that,
        // both carry over into the next game.
        if (this.loseCount == 2 ||
                this.opponentState2 == 2) {
            this.loseCount = 0;
            this.opponentState2 = 0;
        }
        this.actionPending = true;
        this.stage = 0;
        this.subStage = 4;
        this.keyState = 0;
        this.extraLife = 0;
        if (this.gameType == 3) {
            // Only game type 3 starts with extraLife 2. All other game types start with 0.
            this.extraLife = 2;
        }
        this.playerHomeCount = 0;
        this.enemyHomeCount = 0;
        this.defaultState = 4;
        this.freeSlots = 4;
        this.bonusLevel = 0;
        this.comboTotal = 0;
        this.dealCount = 0;
        this.actionCount = 0;
        // Unlike resetState, this resets only the units of sides -1 and 1. Side 2 units, candidateTypes
        // and slotFlags keep their values.
        for (int i = 0; i < 4; i++) {
            resetUnit(i, -1);
            resetUnit(i, 1);
        }
        for (int i = 0; i < this.achievementFlags.length; i++) {
            this.achievementFlags[i] = 0;
        }
        for (int i = 0; i < this.countersA.length; i++) {
            this.countersA[i] = 0;
            this.countersB[i] = 0;
        }
        this.autoPlay = false;

        resetBonus();

        this.elapsedTicks = 0;
        this.tickCounter = 0;
    }

    public void requestRedraw() {
        // With all four pieces of either side home, stage stays as it is.
        if ((this.playerHomeCount == 4) || (this.enemyHomeCount == 4)) {
            return;
        }
        this.stage = 1;
    }

    public void updateBar() {

        int x = 0;
        int y = 0;
        if (this.awaitingInput) {
            this.turnTicks++;
            // The bar advances one pixel every third call, because turnTicks counts 1, 2, 3 and then
            // wraps to 0. Starting from 0, it takes 57 × 3 = 171 calls to pass 56, the width of
            // the inner track.
            if (this.turnTicks > 2) {
                this.turnTicks = 0;
                this.barTick++;
            }
            if (this.barTick > 56) {
                // In game type 3 the outcome depends on which side owns the bar: side -1 gives
                // state 2, side 2 gives state -1, and any other side gives none. Other
                // game types always pass 1.
                if (this.gameType == 3) {
                    switch (this.side) {
                        case -1:
                            setGameState(2);
                            break;
                        case 2:
                            setGameState(-1);
                            break;
                    }
                } else {
                    setGameState(1);
                }
            }
        }
        // Only sides -1 and 2 draw a bar. Side 1 still advances the timer above but shows nothing.
        switch (this.side) {
            case -1:
                //绘制进度条
                x = this.centerX + 55;
                y = this.centerY + 95;
                this.graphics.setColor(0);
                // Layout: a 60×8 black frame, then a 56×4 track inset by 2 px, then the red fill
                // growing over it. The marker is centred at the frame's vertical middle, y + 4
                // (anchor 3 is HCENTER | VCENTER).
                this.graphics.fillRect(x, y, 60, 8);
                this.graphics.setColor(255, 219, 85);
                this.graphics.fillRect(x + 2, y + 2, 56, 4);
                this.graphics.setColor(16711680);
                this.graphics.fillRect(x + 2, y + 2, this.barTick, 4);
                this.graphics.drawImage(this.progressImage, x + this.barTick, y + 4, 3);
                break;
            case 2:
                //绘制进度条
                x = this.centerX - 110;
                y = this.centerY + 95;

                this.graphics.setColor(0);
                this.graphics.fillRect(x, y, 60, 8);
                this.graphics.setColor(255, 219, 85);
                this.graphics.fillRect(x + 2, y + 2, 56, 4);
                this.graphics.setColor(16711680);
                this.graphics.fillRect(x + 2, y + 2, this.barTick, 4);
                this.graphics.drawImage(this.progressImage, x + this.barTick, y + 4, 3);
                break;

        }
    }

    /**
     * Advances the stage of playerUnits[targetIndex] for the current throw and records its position.
     * targetIndex must lie in 0..maxHand-1 and refer to a non-null unit, since it is dereferenced
     * without checks.
     */
    public void moveActor(int targetIndex) {
        this.moveMadeA = 0;
        this.moveCount = 0;
        this.confirmed = false;
        this.busy3 = false;
        this.busy2 = false;
        // Units whose stack is 9 or 20 return here. The move flags are already cleared, but
        // side, segment and lastBaseX/lastBaseY keep their previous values.
        if ((this.playerUnits[targetIndex].stack == 9) || (this.playerUnits[targetIndex].stack == 20)) {
            return;
        }
        this.side = -1;
        // When dirty is set, the stage transitions are skipped, but side and lastBaseX/lastBaseY
        // are still updated.
        if (!this.dirty) {
            // Each segment is a stage with its own step counter. Outside throw 5 the
            // counter rises by throwResult + 1, and any excess past the stage's limit carries into the
            // next stage. The limit is 5 for segments 0 to 2 and 3 for segments 4 to 6. On throw 5 the
            // counter falls, and the stage changes when it reaches 0 or 1, depending on the stage.
            // Segments 3 and 7 only accumulate outside throw 5 and leave their stage only on throw 5.
            switch (this.playerUnits[targetIndex].segment) {
                case 0:
                    switch (this.throwResult) {
                        case 5:
                            if (this.playerUnits[targetIndex].step == 1) {
                                this.playerUnits[targetIndex].segment = 3;
                                this.playerUnits[targetIndex].step = 5;
                            } else {
                                this.playerUnits[targetIndex].step--;
                            }
                            break;
                        default:
                            this.playerUnits[targetIndex].step += this.throwResult + 1;
                            if (this.playerUnits[targetIndex].step == 5) {
                                this.playerUnits[targetIndex].segment = 4;
                                this.playerUnits[targetIndex].step = 0;
                            }
                            // Worked example: step 3 on throw 2 adds 3, giving 6. That passes
                            // 5, so segment becomes 1 with step 1. A total of exactly 5 lands on
                            // segment 4 with step 0 instead.
                            if (this.playerUnits[targetIndex].step <= 5) break;
                            this.playerUnits[targetIndex].segment = 1;
                            this.playerUnits[targetIndex].step -= 5;
                    }
                    break;
                case 1:
                    switch (this.throwResult) {
                        case 5:
                            if (this.playerUnits[targetIndex].step == 0) {
                                this.playerUnits[targetIndex].segment = 0;
                                this.playerUnits[targetIndex].step = 4;
                            } else if (this.playerUnits[targetIndex].step == 1) {
                                this.playerUnits[targetIndex].segment = 4;
                                this.playerUnits[targetIndex].step = 0;
                            } else {
                                this.playerUnits[targetIndex].step--;
                            }
                            break;
                        default:
                            this.playerUnits[targetIndex].step += this.throwResult + 1;
                            if (this.playerUnits[targetIndex].step == 5) {
                                this.playerUnits[targetIndex].segment = 5;
                                this.playerUnits[targetIndex].step = 0;
                            }
                            if (this.playerUnits[targetIndex].step <= 5) break;
                            this.playerUnits[targetIndex].segment = 2;
                            this.playerUnits[targetIndex].step -= 5;
                    }
                    break;
                case 2:
                    switch (this.throwResult) {
                        case 5:
                            if (this.playerUnits[targetIndex].step == 0) {
                                this.playerUnits[targetIndex].segment = 1;
                                this.playerUnits[targetIndex].step = 4;
                            } else if (this.playerUnits[targetIndex].step == 1) {
                                this.playerUnits[targetIndex].segment = 5;
                                this.playerUnits[targetIndex].step = 0;
                            } else {
                                this.playerUnits[targetIndex].step--;
                            }
                            break;
                        default:
                            this.playerUnits[targetIndex].shortcut = 0;
                            this.playerUnits[targetIndex].step += this.throwResult + 1;
                            if (this.playerUnits[targetIndex].step == 5) {
                                this.playerUnits[targetIndex].segment = 3;
                                this.playerUnits[targetIndex].step = 0;
                            }
                            if (this.playerUnits[targetIndex].step <= 5) break;
                            this.playerUnits[targetIndex].segment = 3;
                            this.playerUnits[targetIndex].step -= 5;
                    }
                    break;
                case 3:
                    switch (this.throwResult) {
                        case 5:
                            if (this.playerUnits[targetIndex].step == 0) {
                                // The shortcut flag decides where this stage leads. Segment 4 sets it to
                                // 1, and segments 2 and 5 clear it to 0, outside throw 5.
                                if (this.playerUnits[targetIndex].shortcut == 1) {
                                    this.playerUnits[targetIndex].segment = 6;
                                    this.playerUnits[targetIndex].step = 2;
                                } else {
                                    this.playerUnits[targetIndex].segment = 2;
                                    this.playerUnits[targetIndex].step = 4;
                                }
                            } else {
                                this.playerUnits[targetIndex].step--;
                            }
                            break;
                        default:
                            this.playerUnits[targetIndex].step += this.throwResult + 1;
                    }
                    break;
                case 4:
                    switch (this.throwResult) {
                        case 5:
                            if (this.playerUnits[targetIndex].step == 0) {
                                this.playerUnits[targetIndex].segment = 0;
                                this.playerUnits[targetIndex].step = 4;
                            } else {
                                this.playerUnits[targetIndex].step--;
                            }
                            break;
                        default:
                            this.playerUnits[targetIndex].shortcut = 1;
                            this.playerUnits[targetIndex].step += this.throwResult + 1;
                            if (this.playerUnits[targetIndex].step == 3) {
                                this.playerUnits[targetIndex].segment = 7;
                                this.playerUnits[targetIndex].step = 0;
                            }
                            if (this.playerUnits[targetIndex].step <= 3) break;
                            this.playerUnits[targetIndex].segment = 6;
                            this.playerUnits[targetIndex].step -= 3;
                            // A large step can move two stages in one call. Step 2 on throw 3
                            // adds 4, giving 6, so segment becomes 6 with step 3. Since 3 is not
                            // below 3, it steps again to segment 3 with step 0.
                            if (this.playerUnits[targetIndex].step < 3) break;
                            this.playerUnits[targetIndex].segment = 3;
                            this.playerUnits[targetIndex].step -= 3;
                    }
                    break;
                case 5:
                    switch (this.throwResult) {
                        case 5:
                            if (this.playerUnits[targetIndex].step == 0) {
                                this.playerUnits[targetIndex].segment = 1;
                                this.playerUnits[targetIndex].step = 4;
                            } else {
                                this.playerUnits[targetIndex].step--;
                            }
                            break;
                        default:
                            this.playerUnits[targetIndex].shortcut = 0;
                            this.playerUnits[targetIndex].step += this.throwResult + 1;
                            if (this.playerUnits[targetIndex].step == 3) {
                                this.playerUnits[targetIndex].segment = 7;
                                this.playerUnits[targetIndex].step = 0;
                            }
                            if (this.playerUnits[targetIndex].step <= 3) break;
                            this.playerUnits[targetIndex].segment = 7;
                            this.playerUnits[targetIndex].step -= 3;
                    }
                    break;
                case 6:
                    switch (this.throwResult) {
                        case 5:
                            if (this.playerUnits[targetIndex].step == 0) {
                                this.playerUnits[targetIndex].segment = 4;
                                this.playerUnits[targetIndex].step = 2;
                            } else if (this.playerUnits[targetIndex].step == 1) {
                                this.playerUnits[targetIndex].segment = 7;
                                this.playerUnits[targetIndex].step = 0;
                            } else {
                                this.playerUnits[targetIndex].step--;
                            }
                            break;
                        default:
                            this.playerUnits[targetIndex].step += this.throwResult + 1;
                            if (this.playerUnits[targetIndex].step == 3) {
                                this.playerUnits[targetIndex].segment = 3;
                                this.playerUnits[targetIndex].step = 0;
                            }
                            if (this.playerUnits[targetIndex].step <= 3) break;
                            this.playerUnits[targetIndex].segment = 3;
                            this.playerUnits[targetIndex].step -= 3;
                    }
                    break;
                case 7:
                    switch (this.throwResult) {
                        case 5:
                            if (this.playerUnits[targetIndex].step == 0) {
                                // Same shortcut rule as segment 3: 1 after passing through segment 4, 0
                                // after segments 2 or 5.
                                if (this.playerUnits[targetIndex].shortcut == 1) {
                                    this.playerUnits[targetIndex].segment = 4;
                                    this.playerUnits[targetIndex].step = 2;
                                } else {
                                    this.playerUnits[targetIndex].segment = 5;
                                    this.playerUnits[targetIndex].step = 2;
                                }
                            } else {
                                this.playerUnits[targetIndex].step--;
                            }
                            break;
                        default:
                            this.playerUnits[targetIndex].step += this.throwResult + 1;
                    }

                    break;
            }

        }

        this.lastBaseX = this.playerUnits[targetIndex].x;
        this.lastBaseY = this.playerUnits[targetIndex].y;

        this.confirmed = false;
    }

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
    // The throwResult as it stood at the start of this call is the tick limit checked below.
    byte phaseAtStart = this.throwResult;
    int spareX = 0;
    int spareY = 0;
    int spareZ = 0;
    int drawX;
    int drawY;
    if (this.throwResult == 5) {
      this.dirty = false;
      this.delayTicks = 0;
      // Throw 5 finishes the move at once without drawing. The unit's frame start and stage go
      // back to step and segment, and all stage flags are cleared.
      this.playerUnits[this.selectedLeft].walkStep = this.playerUnits[this.selectedLeft].step;
      this.playerUnits[this.selectedLeft].walkSegment = this.playerUnits[this.selectedLeft].segment;
      this.finished2 = false;
      this.stageFlagC = false;
      this.stageFlagB = false;
      // dirty was just cleared, so only bottomBlocked decides whether processMove runs. side is -1
      // here, set at the top of the method.
      if (!this.dirty && !this.bottomBlocked) {
        this.processMove(this.side);
      }

      // Case 0 falls through into case 1 unless autoMode is 1 with volume above 0. So
      // playerState 6 survives only in that bonus case; otherwise it is overwritten with 0 and
      // side and finished are reset.
      switch(this.hintState) {
        case 0:
          this.playerState = 6;
          if (this.autoMode == 1 && this.volume > 0) {
            break;
          }
        case 1:
          this.side = -1;
          this.playerState = 0;
          this.finished = false;
      }

      this.waiting = true;
      this.updateSortOrder();
      // With actionCount 0 and hintState 0, the game state becomes 2 at game type 3 and 1
      // otherwise.
      if (this.actionCount == 0 && this.hintState == 0) {
        if (this.gameType == 3) {
          this.setGameState(2);
        } else {
          this.setGameState(1);
        }
      }

    } else if (this.playerUnits[this.selectedLeft].stack != 9 && this.playerUnits[this.selectedLeft].stack != 20) {
      // Start from the stored position, which is drawn unchanged if walkSegment is outside 0-7.
      drawX = this.playerUnits[this.selectedLeft].x;
      drawY = this.playerUnits[this.selectedLeft].y;
      ++this.subTick;
      // delayTicks advances once subTick exceeds 5 - barFillB. With barFillB 2 that is every 4th
      // call; with barFillB 5 or more it is every call.
      if (this.subTick > 5 - this.barFillB) {
        ++this.delayTicks;
        this.subTick = 0;
        if (this.autoMode == 1 && this.bonusActive && this.volume > 0) {
        }
      }

      int frameIndex = this.playerUnits[this.selectedLeft].walkStep + this.delayTicks;
      switch(this.playerUnits[this.selectedLeft].walkSegment) {
        case 0:
          drawX = GameConstants.segment0X[frameIndex];
          drawY = GameConstants.segment0Y[frameIndex];
          if (frameIndex > 4) {
            this.playerUnits[this.selectedLeft].walkSegment = 1;
            this.finished2 = true;
          }
          break;
        case 1:
          // finished2 is set when stage 0 ends past index 4, so the index is pulled back by 5;
          // with walkStep 0 the first stage-1 frame reads entry 0 or 1, not 5 or 6.
          if (this.finished2) {
            frameIndex -= 5;
          }

          drawX = segment1X[frameIndex];
          drawY = segment1Y[frameIndex];
          if (frameIndex > 4) {
            this.finished2 = true;
            this.playerUnits[this.selectedLeft].walkSegment = 2;
          }
          break;
        case 2:
          if (this.finished2) {
            frameIndex -= 5;
          }

          drawX = segment2X[frameIndex];
          drawY = segment2Y[frameIndex];
          if (frameIndex > 4) {
            this.stageFlagB = true;
            this.playerUnits[this.selectedLeft].walkSegment = 3;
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

          drawX = segment3X[frameIndex];
          drawY = segment3Y[frameIndex];
          break;
        case 4:
          this.stageFlagC = true;
          // The switch to stage 6 needs the index to equal 3 exactly. delayTicks rises by at most
          // one per call, so the switch is hit as long as the index starts at 3 or below.
          if (frameIndex == 3) {
            this.playerUnits[this.selectedLeft].walkSegment = 6;
            this.finished2 = true;
          }

          drawX = segment4X[frameIndex];
          drawY = segment4Y[frameIndex];
          break;
        case 5:
          if (frameIndex == 3) {
            this.playerUnits[this.selectedLeft].walkSegment = 7;
            this.finished2 = true;
          }

          drawX = segment5X[frameIndex];
          drawY = segment5Y[frameIndex];
          break;
        case 6:
          if (this.finished2) {
            frameIndex -= 3;
          }

          if (frameIndex == 3) {
            this.playerUnits[this.selectedLeft].walkSegment = 3;
            this.finished2 = true;
          }

          drawX = GameConstants.segment6X[frameIndex];
          drawY = segment6Y[frameIndex];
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

          drawX = segment7X[frameIndex];
          drawY = segment7Y[frameIndex];
      }

      // anchor 33: horizontally centred, bottom edge
      this.graphics.drawImage(image, this.centerX + drawX, this.centerY + drawY, 33);
      // Only stack 1 to 4 gets a number, shown as stack + 1 (2 to 5), placed 5 pixels right
      // of and 15 above the unit's anchor.
      if (this.playerUnits[this.selectedLeft].stack > 0 && this.playerUnits[this.selectedLeft].stack < 5) {
        drawNumber(this.numberImage, this.centerX + drawX + 5, this.centerY + drawY - 15, 15, 20, this.playerUnits[this.selectedLeft].stack + 1, this.graphics);
      }

      // The animation is cut off once delayTicks passes the throwResult captured at entry. For example,
      // throw 3 ends on the fourth delay tick, which is 16 calls at the default barFillB of 2.
      // Whichever comes first, this or a stage end, ends the animation.
      if (this.delayTicks > phaseAtStart) {
        this.dirty = false;
        this.delayTicks = 0;
        this.playerUnits[this.selectedLeft].walkStep = this.playerUnits[this.selectedLeft].step;
        this.playerUnits[this.selectedLeft].walkSegment = this.playerUnits[this.selectedLeft].segment;
        this.finished2 = false;
        this.stageFlagC = false;
        this.stageFlagB = false;
        this.subTick = 0;
        if (!this.dirty && !this.bottomBlocked) {
          this.processMove(this.side);
        }

        switch(this.hintState) {
          case 0:
            this.playerState = 6;
            this.finished = true;
            break;
          case 1:
            if (this.throwResult != 3 && this.throwResult != 4) {
              this.finished = false;
              this.playerState = 0;
              this.waiting = true;
            }
        }

        this.updateSortOrder();
      }
    }
  }

  /**
   * Right-side counterpart of updateRowA, run while bottomBlocked is set. It also manages
   * passRequested and picks side 1 or 2 by game type.
   */
  public void updateRowB() {
    if (this.gameType == 3) {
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
    if (this.throwResult == 5) {
      this.bottomBlocked = false;
      this.delayTicks = 0;
      this.enemyUnits[this.selectedRight].walkStep = this.enemyUnits[this.selectedRight].step;
      this.enemyUnits[this.selectedRight].walkSegment = this.enemyUnits[this.selectedRight].segment;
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
          if (this.gameType == 3) {
            this.opponentState = 6;
          } else if (this.actionCount == 0) {
            this.setGameState(-1);
          } else {
            this.cpuState = 3;
            this.passRequested = true;
          }
          break;
        case 2:
          if (this.gameType == 3) {
            this.side = 2;
            this.opponentState = 0;
            this.checked = false;
          } else {
            this.side = 1;
            this.cpuState = 0;
          }

          this.hintState = 0;
      }

      if (this.autoMode == 1 && this.volume > 0) {
      }

      if (this.gameType == 3) {
        this.waiting = true;
        this.updateSortOrder();
      }

    } else if (this.enemyUnits[this.selectedRight].stack != 9 && this.enemyUnits[this.selectedRight].stack != 20) {
      drawX = this.enemyUnits[this.selectedRight].x;
      drawY = this.enemyUnits[this.selectedRight].y;
      ++this.subTick;
      if (this.subTick > 5 - this.barFillB) {
        ++this.delayTicks;
        this.subTick = 0;
        if (this.autoMode == 1 && this.bonusActive && this.volume > 0) {
        }
      }

      frameIndex = this.enemyUnits[this.selectedRight].walkStep + this.delayTicks;
      switch(this.enemyUnits[this.selectedRight].walkSegment) {
        case 0:
          drawX = GameConstants.segment0X[frameIndex];
          drawY = GameConstants.segment0Y[frameIndex];
          if (frameIndex > 4) {
            this.enemyUnits[this.selectedRight].walkSegment = 1;
            this.finished2 = true;
          }
          break;
        case 1:
          if (this.finished2) {
            frameIndex -= 5;
          }

          drawX = segment1X[frameIndex];
          drawY = segment1Y[frameIndex];
          if (frameIndex > 4) {
            this.finished2 = true;
            this.enemyUnits[this.selectedRight].walkSegment = 2;
          }
          break;
        case 2:
          if (this.finished2) {
            frameIndex -= 5;
          }

          drawX = segment2X[frameIndex];
          drawY = segment2Y[frameIndex];
          if (frameIndex > 4) {
            this.stageFlagB = true;
            this.enemyUnits[this.selectedRight].walkSegment = 3;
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
              if (this.gameType == 3) {
                this.removeUnit(2);
              } else {
                this.removeUnit(1);
              }

              this.passRequested = true;
            }
            return;
          }

          drawX = segment3X[frameIndex];
          drawY = segment3Y[frameIndex];
          break;
        case 4:
          this.stageFlagC = true;
          if (frameIndex == 3) {
            this.enemyUnits[this.selectedRight].walkSegment = 6;
            this.finished2 = true;
          }

          drawX = segment4X[frameIndex];
          drawY = segment4Y[frameIndex];
          break;
        case 5:
          if (frameIndex == 3) {
            this.enemyUnits[this.selectedRight].walkSegment = 7;
            this.finished2 = true;
          }

          drawX = segment5X[frameIndex];
          drawY = segment5Y[frameIndex];
          break;
        case 6:
          if (this.finished2) {
            frameIndex -= 3;
          }

          if (frameIndex == 3) {
            this.enemyUnits[this.selectedRight].walkSegment = 3;
            this.finished2 = true;
          }

          drawX = GameConstants.segment6X[frameIndex];
          drawY = segment6Y[frameIndex];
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
              if (this.gameType == 3) {
                this.removeUnit(2);
              } else {
                this.removeUnit(1);
              }

              this.passRequested = true;
            }
            return;
          }

          drawX = segment7X[frameIndex];
          drawY = segment7Y[frameIndex];
      }

      this.graphics.drawImage(this.charImages[0], this.centerX + drawX, this.centerY + drawY, 33);
      if (this.enemyUnits[this.selectedRight].stack > 0 && this.enemyUnits[this.selectedRight].stack < 5) {
        drawNumber(this.numberImage, this.centerX + drawX + 5, this.centerY + drawY - 15, 15, 20, this.enemyUnits[this.selectedRight].stack + 1, this.graphics);
      }

      if (this.delayTicks > this.throwResult) {
        this.bottomBlocked = false;
        this.passRequested = true;
        this.delayTicks = 0;
        this.subTick = 0;
        this.enemyUnits[this.selectedRight].walkStep = this.enemyUnits[this.selectedRight].step;
        this.enemyUnits[this.selectedRight].walkSegment = this.enemyUnits[this.selectedRight].segment;
        this.finished2 = false;
        this.stageFlagC = false;
        this.stageFlagB = false;
        this.waiting = true;
        // side is chosen before processMove so the move goes to side 2 at game type 3 and to side
        // 1 otherwise.
        if (this.gameType == 3) {
          this.side = 2;
        } else {
          this.side = 1;
        }

        if (!this.dirty && !this.bottomBlocked) {
          this.processMove(this.side);
        }

        switch(this.hintState) {
          case 0:
            if (this.gameType == 3) {
              this.opponentState = 6;
              this.checked = true;
            } else if (this.actionCount == 0) {
              this.setGameState(-1);
            }
            break;
          case 2:
            if (this.throwResult != 3 && this.throwResult != 4) {
              if (this.gameType == 3) {
                this.checked = false;
                this.opponentState = 0;
                this.waiting = true;
              } else {
                this.cpuState = 0;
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

        if (this.gameType == 3) {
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
      // The frame alternates between 0 and 1 every 3 values of paintCount (0-2 give 0, 3-5 give 1)
      // while paintCount is non-negative, matching the two-element image arrays. During a flash it
      // is held.
      this.blockedFrame = (byte)(this.paintCount / 3 % 2);
    }

    if (this.flashB) {
      ++this.flashTimerB;
      if (this.flashTimerB > 10) {
        this.flashB = false;
        this.flashTimerB = 0;
      }
    } else {
      this.flagFrame = (byte)(this.paintCount / 3 % 2);
    }

    for(int index = 0; index < this.unitCount; ++index) {
      if (this.playerUnits[index].stack != 9 && this.playerUnits[index].stack != 20) {
        // segment picks the offset table pair and step picks the entry; x and y
        // receive the unit's x and y offset from the centre.
        switch(this.playerUnits[index].segment) {
          case 0:
            this.playerUnits[index].x = GameConstants.segment0X[this.playerUnits[index].step];
            this.playerUnits[index].y = GameConstants.segment0Y[this.playerUnits[index].step];
            break;
          case 1:
            this.playerUnits[index].x = segment1X[this.playerUnits[index].step];
            this.playerUnits[index].y = segment1Y[this.playerUnits[index].step];
            break;
          case 2:
            this.playerUnits[index].x = segment2X[this.playerUnits[index].step];
            this.playerUnits[index].y = segment2Y[this.playerUnits[index].step];
            break;
          case 3:
            if (this.playerUnits[index].step > 5) {
              this.playerUnits[index].step = 6;
            }

            this.playerUnits[index].x = segment3X[this.playerUnits[index].step];
            this.playerUnits[index].y = segment3Y[this.playerUnits[index].step];
            break;
          case 4:
            this.playerUnits[index].x = segment4X[this.playerUnits[index].step];
            this.playerUnits[index].y = segment4Y[this.playerUnits[index].step];
            break;
          case 5:
            this.playerUnits[index].x = segment5X[this.playerUnits[index].step];
            this.playerUnits[index].y = segment5Y[this.playerUnits[index].step];
            break;
          case 6:
            this.playerUnits[index].x = GameConstants.segment6X[this.playerUnits[index].step];
            this.playerUnits[index].y = segment6Y[this.playerUnits[index].step];
            break;
          case 7:
            // A step above 3 is clamped to 4, so segment7X and segment7Y are read at index 4
            // at most.
            if (this.playerUnits[index].step > 3) {
              this.playerUnits[index].step = 4;
            }

            this.playerUnits[index].x = segment7X[this.playerUnits[index].step];
            this.playerUnits[index].y = segment7Y[this.playerUnits[index].step];
        }
      }

      if (this.enemyUnits[index].stack != 9 && this.enemyUnits[index].stack != 20) {
        switch(this.enemyUnits[index].segment) {
          case 0:
            this.enemyUnits[index].x = GameConstants.segment0X[this.enemyUnits[index].step];
            this.enemyUnits[index].y = GameConstants.segment0Y[this.enemyUnits[index].step];
            break;
          case 1:
            this.enemyUnits[index].x = segment1X[this.enemyUnits[index].step];
            this.enemyUnits[index].y = segment1Y[this.enemyUnits[index].step];
            break;
          case 2:
            this.enemyUnits[index].x = segment2X[this.enemyUnits[index].step];
            this.enemyUnits[index].y = segment2Y[this.enemyUnits[index].step];
            break;
          case 3:
            if (this.enemyUnits[index].step > 5) {
              this.enemyUnits[index].step = 5;
            }

            this.enemyUnits[index].x = segment3X[this.enemyUnits[index].step];
            this.enemyUnits[index].y = segment3Y[this.enemyUnits[index].step];
            break;
          case 4:
            this.enemyUnits[index].x = segment4X[this.enemyUnits[index].step];
            this.enemyUnits[index].y = segment4Y[this.enemyUnits[index].step];
            break;
          case 5:
            this.enemyUnits[index].x = segment5X[this.enemyUnits[index].step];
            this.enemyUnits[index].y = segment5Y[this.enemyUnits[index].step];
            break;
          case 6:
            this.enemyUnits[index].x = GameConstants.segment6X[this.enemyUnits[index].step];
            this.enemyUnits[index].y = segment6Y[this.enemyUnits[index].step];
            break;
          case 7:
            if (this.enemyUnits[index].step > 3) {
              this.enemyUnits[index].step = 4;
            }

            this.enemyUnits[index].x = segment7X[this.enemyUnits[index].step];
            this.enemyUnits[index].y = segment7Y[this.enemyUnits[index].step];
        }
      }
    }

    // order all units by their vertical position so lower ones are drawn last
    for(int index = 0; index < slotCount; ++index) {
      // Each slot starts holding its own index, so after sorting the loop below can map a position
      // back to its unit.
      this.sortOrder[index] = index;
      // Slots 0-3 are left units and 4-7 are right units shifted by 4. This split assumes
      // unitCount is 4. The sort key is y, the unit's y offset.
      if (index < 4) {
        this.sortValues[index] = this.playerUnits[index].y;
      } else {
        this.sortValues[index] = this.enemyUnits[index - 4].y;
      }
    }

    sortPairs(this.sortValues, this.sortOrder);

    for(int index = 0; index < slotCount; ++index) {
      if (this.sortOrder[index] < 4) {
        if (this.playerUnits[this.sortOrder[index]].stack != 9 && this.playerUnits[this.sortOrder[index]].stack != 20) {
          // While dirty is set, the selected left unit is skipped here and left to updateRowA
          // after this loop.
          if (!this.dirty) {
            this.graphics.drawImage(this.baseCharImages[this.blockedFrame], this.centerX + this.playerUnits[this.sortOrder[index]].x, this.centerY + this.playerUnits[this.sortOrder[index]].y, 33);
            if (this.playerUnits[this.sortOrder[index]].stack > 0 && this.playerUnits[this.sortOrder[index]].stack < 5) {
              drawNumber(this.numberImage, this.centerX + this.playerUnits[this.sortOrder[index]].x + 5, this.centerY + this.playerUnits[this.sortOrder[index]].y - 15, 15, 20, this.playerUnits[this.sortOrder[index]].stack + 1, this.graphics);
            }
          } else if (this.dirty && this.sortOrder[index] != this.selectedLeft && this.playerUnits[this.sortOrder[index]].stack != 9 && this.playerUnits[this.sortOrder[index]].stack != 20) {
            this.graphics.drawImage(this.baseCharImages[this.blockedFrame], this.centerX + this.playerUnits[this.sortOrder[index]].x, this.centerY + this.playerUnits[this.sortOrder[index]].y, 33);
            if (this.playerUnits[this.sortOrder[index]].stack > 0 && this.playerUnits[this.sortOrder[index]].stack < 5) {
              drawNumber(this.numberImage, this.centerX + this.playerUnits[this.sortOrder[index]].x + 5, this.centerY + this.playerUnits[this.sortOrder[index]].y - 15, 15, 20, this.playerUnits[this.sortOrder[index]].stack + 1, this.graphics);
            }
          }
        }
      } else if (this.enemyUnits[this.sortOrder[index] - 4].stack != 9 && this.enemyUnits[this.sortOrder[index] - 4].stack != 20) {
        if (!this.bottomBlocked) {
          this.graphics.drawImage(this.charImages[this.flagFrame], this.centerX + this.enemyUnits[this.sortOrder[index] - 4].x, this.centerY + this.enemyUnits[this.sortOrder[index] - 4].y, 33);
          if (this.enemyUnits[this.sortOrder[index] - 4].stack > 0 && this.enemyUnits[this.sortOrder[index] - 4].stack < 5) {
            drawNumber(this.numberImage, this.centerX + this.enemyUnits[this.sortOrder[index] - 4].x + 5, this.centerY + this.enemyUnits[this.sortOrder[index] - 4].y - 15, 15, 20, this.enemyUnits[this.sortOrder[index] - 4].stack + 1, this.graphics);
          }
        } else if (this.bottomBlocked && this.sortOrder[index] - 4 != this.selectedRight && this.enemyUnits[this.sortOrder[index] - 4].stack != 9 && this.enemyUnits[this.sortOrder[index] - 4].stack != 20) {
          this.graphics.drawImage(this.charImages[this.flagFrame], this.centerX + this.enemyUnits[this.sortOrder[index] - 4].x, this.centerY + this.enemyUnits[this.sortOrder[index] - 4].y, 33);
          if (this.enemyUnits[this.sortOrder[index] - 4].stack > 0 && this.enemyUnits[this.sortOrder[index] - 4].stack < 5) {
            drawNumber(this.numberImage, this.centerX + this.enemyUnits[this.sortOrder[index] - 4].x + 5, this.centerY + this.enemyUnits[this.sortOrder[index] - 4].y - 15, 15, 20, this.enemyUnits[this.sortOrder[index] - 4].stack + 1, this.graphics);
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
     * Resolves one move. Action -1 means the selected left unit moved, and 1 or 2 means the
     * selected right unit moved. Any other value does nothing. Units whose stack is 9 or 20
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
                    if(playerUnits[i].stack != 9 && playerUnits[i].stack != 20)
                    {
                        // The moved card is never merged into itself.
                        if(selectedLeft != i)
                        {
                            // check segment + step match
                            if(playerUnits[selectedLeft].segment == playerUnits[i].segment && playerUnits[selectedLeft].step == playerUnits[i].step)
                            {
                                // This branch and the else give the same result when both counts
                                // are 0 (0 + 0 + 1). In both, stack stays one less than the
                                // number of cards in the stack. Example: a target of 1 (two cards)
                                // taking a source of 2 (three cards) becomes 1 + 2 + 1 = 4 (five
                                // cards).
                                if(playerUnits[i].stack == 0 && playerUnits[selectedLeft].stack == 0)
                                {
                                    playerUnits[i].stack++;
                                } else
                                {
                                    playerUnits[i].stack += playerUnits[selectedLeft].stack + 1;
                                }
                                // clear source card
                                resetUnit(selectedLeft, -1);
                                // redirect units that pointed at the source
                                for(int k = 0; k < unitCount; k++)
                                {
                                    // Cards already merged into the source are repointed at the
                                    // new target. The capture resets further down only look for
                                    // carrier equal to the captured index, so without this, cards
                                    // stacked earlier would not be reset when the merged stack is
                                    // captured.
                                    if(playerUnits[k].carried && playerUnits[k].carrier == selectedLeft)
                                    {
                                        playerUnits[k].carrier = i;
                                    }
                                }
                                // mark source as merged into i
                                playerUnits[selectedLeft].carried = true;
                                // These are set after resetUnit, so whatever resetUnit leaves in
                                // carried and carrier is overwritten. The source ends as a carried card
                                // pointing at stack i.
                                playerUnits[selectedLeft].carrier = i;
                                moveCard(1);
                            } else
                            {
                                // cross merge (only for the 7/3 and 3/5 segment/step pairs)
                                switch(playerUnits[i].segment)
                                {
                                // Cross merge. Under case 3, a 7/3 selected card merges into a 3/5
                                // card. Under case 7, a 3/5 selected card merges into a 7/3 card.
                                // Counts combine exactly as in the same-kind merge above.
                                case 3:
                                    if(playerUnits[selectedLeft].segment == 7 && playerUnits[selectedLeft].step == 3 && playerUnits[i].step == 5)
                                    {
                                        if(playerUnits[i].stack == 0 && playerUnits[selectedLeft].stack == 0)
                                        {
                                            playerUnits[i].stack++;
                                        } else
                                        {
                                            playerUnits[i].stack += playerUnits[selectedLeft].stack + 1;
                                        }
                                        resetUnit(selectedLeft, -1);
                                        for(int k = 0; k < unitCount; k++)
                                        {
                                            if(playerUnits[k].carried && playerUnits[k].carrier == selectedLeft)
                                            {
                                                playerUnits[k].carrier = i;
                                            }
                                        }
                                        playerUnits[selectedLeft].carried = true;
                                        playerUnits[selectedLeft].carrier = i;
                                        moveCard(1);
                                    }
                                    break;
                                case 7:
                                    if(playerUnits[selectedLeft].segment == 3 && playerUnits[selectedLeft].step == 5 && playerUnits[i].step == 3)
                                    {
                                        if(playerUnits[i].stack == 0 && playerUnits[selectedLeft].stack == 0)
                                        {
                                            playerUnits[i].stack++;
                                        } else
                                        {
                                            playerUnits[i].stack += playerUnits[selectedLeft].stack + 1;
                                        }
                                        resetUnit(selectedLeft, -1);
                                        for(int k = 0; k < unitCount; k++)
                                        {
                                            if(playerUnits[k].carried && playerUnits[k].carrier == selectedLeft)
                                            {
                                                playerUnits[k].carrier = i;
                                            }
                                        }
                                        playerUnits[selectedLeft].carried = true;
                                        playerUnits[selectedLeft].carrier = i;
                                        moveCard(1);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // check right-hand units against the selected left unit
                    if(enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20)
                    {
                        // check segment + step match with right hand unit
                        if(playerUnits[selectedLeft].segment == enemyUnits[i].segment && playerUnits[selectedLeft].step == enemyUnits[i].step)
                        {
                            // freeSlots grows by the number of cards in the captured stack,
                            // stack + 1: a lone card adds 1, and a stack with stack 3 adds
                            // 4. The count is read before resetUnit runs, so it is the value the
                            // card had when captured. freeSlots is a byte, so the compound add
                            // wraps silently past 127.
                            freeSlots += enemyUnits[i].stack + 1;
                            // reset it, with state 2 when game type is 3
                            if(gameType == 3)
                            {
                                // At game type 3, captured right units are reset with 2,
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
                                // Unlike the merge redirect, this does not check carried. Any right
                                // unit whose carrier equals i is reset along with the captured card.
                                if(enemyUnits[k].carrier == i)
                                {
                                    if(gameType == 3)
                                    {
                                        resetUnit(k, 2);
                                    } else
                                    {
                                        resetUnit(k, 1);
                                    }
                                }
                            }
                            // hint state management
                            if(throwResult != 3 && throwResult != 4)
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
                            // on throw 0 or throw 5.
                            switch(throwResult)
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
                            if(autoMode == 1 && volume > 0)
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
                        if(playerUnits[selectedLeft].segment == 3 && playerUnits[selectedLeft].step == 5)
                        {
                            // A 3/5 selected card can capture only a 7/3 right card; the else-if
                            // below handles the reverse pair. If the right card is anything else,
                            // this unit is left alone and the loop goes on.
                            if(enemyUnits[i].segment == 7 && enemyUnits[i].step == 3)
                            {
                                freeSlots += enemyUnits[i].stack + 1;
                                if(gameType == 3)
                                {
                                    resetUnit(i, 2);
                                } else
                                {
                                    resetUnit(i, 1);
                                }
                                for(int k = 0; k < unitCount; k++)
                                {
                                    if(enemyUnits[k].carrier == i)
                                    {
                                        if(gameType == 3)
                                        {
                                            resetUnit(k, 2);
                                        } else
                                        {
                                            resetUnit(k, 1);
                                        }
                                    }
                                }
                                // hint state management
                                if(throwResult != 3 && throwResult != 4)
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
                                // moveCard(1) is called on cross-pair captures but not on the
                                // exact-match capture above.
                                moveCard(1);
                                countersA[1]++;
                                moveMadeA = 1;
                                flashA = true;
                                flashB = true;
                                blockedFrame = 1;
                                flagFrame = 1;
                                if(autoMode == 1 && volume > 0)
                                {

                                }
                                // achievement tracking
                                achievementFlags[2]++;
                                switch(throwResult)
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
                        } else if(playerUnits[selectedLeft].segment == 7 && playerUnits[selectedLeft].step == 3
                                && enemyUnits[i].segment == 3 && enemyUnits[i].step == 5)
                        {
                            freeSlots += enemyUnits[i].stack + 1;
                            if(gameType == 3)
                            {
                                resetUnit(i, 2);
                            } else
                            {
                                resetUnit(i, 1);
                            }
                            for(int k = 0; k < unitCount; k++)
                            {
                                if(enemyUnits[k].carrier == i)
                                {
                                    if(gameType == 3)
                                    {
                                        resetUnit(k, 2);
                                    } else
                                    {
                                        resetUnit(k, 1);
                                    }
                                }
                            }
                            // hint state management
                            if(throwResult != 3 && throwResult != 4)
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
                            moveCard(1);
                            countersA[1]++;
                            moveMadeA = 1;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            if(autoMode == 1 && volume > 0)
                            {

                            }
                            // achievement tracking
                            achievementFlags[2]++;
                            switch(throwResult)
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
                    if(playerUnits[i].stack == 2)
                    {
                        bonusLevel = 1;
                        break;
                    }
                    if(playerUnits[i].stack == 3)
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
                    if(enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20)
                    {
                        if(selectedRight != i)
                        {
                            // Case 1: same segment + same step → stack (increment stack)
                            if(enemyUnits[selectedRight].segment == enemyUnits[i].segment
                                    && enemyUnits[selectedRight].step == enemyUnits[i].step)
                            {
                                // both empty → simple increment
                                if(enemyUnits[i].stack == 0 && enemyUnits[selectedRight].stack == 0)
                                {
                                    enemyUnits[i].stack++;
                                } else
                                {
                                    // add moving unit's stored value + 1
                                    enemyUnits[i].stack += enemyUnits[selectedRight].stack + 1;
                                }
                                // clear the moved card
                                resetUnit(selectedRight, 1);
                                // reassign any units that were pointing at the moved card
                                for(int k = 0; k < unitCount; k++)
                                {
                                    // Same repointing as for the left hand. It must run before the
                                    // source's own carrier is changed below.
                                    if(enemyUnits[k].carried && enemyUnits[k].carrier == selectedRight)
                                    {
                                        enemyUnits[k].carrier = i;
                                    }
                                }
                                // mark moved card as carried, point to target
                                enemyUnits[selectedRight].carried = true;
                                enemyUnits[selectedRight].carrier = i;
                            // Case 2: target 7/cd3, moved card 3/cd5
                            } else if(enemyUnits[i].segment == 7 && enemyUnits[i].step == 3)
                            {
                                if(enemyUnits[selectedRight].segment == 3 && enemyUnits[selectedRight].step == 5)
                                {
                                    if(enemyUnits[i].stack == 0 && enemyUnits[selectedRight].stack == 0)
                                    {
                                        enemyUnits[i].stack++;
                                    } else
                                    {
                                        enemyUnits[i].stack += enemyUnits[selectedRight].stack + 1;
                                    }
                                    resetUnit(selectedRight, 1);
                                    // reassign units pointing at the removed card
                                    for(int k = 0; k < unitCount; k++)
                                    {
                                        if(enemyUnits[k].carried && enemyUnits[k].carrier == selectedRight)
                                        {
                                            enemyUnits[k].carrier = i;
                                        }
                                    }
                                    enemyUnits[selectedRight].carried = true;
                                    enemyUnits[selectedRight].carrier = i;
                                }
                            // Case 3: target 3/cd5, moved card 7/cd3
                            } else if(enemyUnits[i].segment == 3 && enemyUnits[i].step == 5
                                    && enemyUnits[selectedRight].segment == 7 && enemyUnits[selectedRight].step == 3)
                            {
                                if(enemyUnits[i].stack == 0 && enemyUnits[selectedRight].stack == 0)
                                {
                                    enemyUnits[i].stack++;
                                } else
                                {
                                    enemyUnits[i].stack += enemyUnits[selectedRight].stack + 1;
                                }
                                resetUnit(selectedRight, 1);
                                // reassign units pointing at the removed card
                                for(int k = 0; k < unitCount; k++)
                                {
                                    if(enemyUnits[k].carried && enemyUnits[k].carrier == selectedRight)
                                    {
                                        enemyUnits[k].carrier = i;
                                    }
                                }
                                enemyUnits[selectedRight].carried = true;
                                enemyUnits[selectedRight].carrier = i;
                            }
                        }
                    }
                    // check if the moved right-hand card can capture a left-hand unit
                    if(playerUnits[i].stack != 9 && playerUnits[i].stack != 20)
                    {
                        // Case 1: same segment + same step
                        if(enemyUnits[selectedRight].segment == playerUnits[i].segment
                                && enemyUnits[selectedRight].step == playerUnits[i].step)
                        {
                            // add the captured unit's count + 1 and clear it
                            defaultState += playerUnits[i].stack + 1;
                            // defaultState has already gained the captured stack's card count,
                            // stack + 1. It is read before resetUnit runs. Like freeSlots, it
                            // is a byte and wraps past 127.
                            resetUnit(i, -1);
                            // also reset units pointing at it
                            for(int k = 0; k < unitCount; k++)
                            {
                                // Left units are always reset with -1, whether captured or stacked
                                // under the captured card and at every game type.
                                if(playerUnits[k].carrier == i)
                                {
                                    resetUnit(k, -1);
                                }
                            }
                            // hint state: none on throws 3 and 4
                            if(throwResult != 3 && throwResult != 4)
                            {
                                if(actionCount != 0)
                                {
                                    actionCount = 1;
                                }
                                hintState = 2;
                            } else {
                                hintState = 0;
                            }
                            moveCard(1);
                            countersB[1]++;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            moveCount = 1;
                            if(autoMode == 1 && volume > 0)
                            {

                            }
                        // Case 2: moved card 3/cd5, target 7/cd3
                        } else if(enemyUnits[selectedRight].segment == 3 && enemyUnits[selectedRight].step == 5)
                        {
                            if(playerUnits[i].segment == 7 && playerUnits[i].step == 3)
                            {
                                defaultState += playerUnits[i].stack + 1;
                                resetUnit(i, -1);
                                for(int k = 0; k < unitCount; k++)
                                {
                                    if(playerUnits[k].carrier == i)
                                    {
                                        resetUnit(k, -1);
                                    }
                                }
                                // hint state management
                                if(throwResult != 3 && throwResult != 4)
                                {
                                    if(actionCount != 0)
                                    {
                                        actionCount = 1;
                                    }
                                    hintState = 2;
                                } else {
                                    hintState = 0;
                                }
                                moveCard(1);
                                if(autoMode == 1 && volume > 0)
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
                        } else if(enemyUnits[selectedRight].segment == 7 && enemyUnits[selectedRight].step == 3
                                && playerUnits[i].segment == 3 && playerUnits[i].step == 5)
                        {
                            defaultState += playerUnits[i].stack + 1;
                            resetUnit(i, -1);
                            for(int k = 0; k < unitCount; k++)
                            {
                                if(playerUnits[k].carrier == i)
                                {
                                    resetUnit(k, -1);
                                }
                            }
                            // hint state management
                            if(throwResult != 3 && throwResult != 4)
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
                            moveCard(1);
                            moveCount = 1;
                            countersB[1]++;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            if(autoMode == 1 && volume > 0)
                            {

                            }
                        }
                    }
                }
                // Same first-index rule as bonusLevel, applied to the right hand.
                for(int i = 0; i < unitCount; i++)
                {
                    if(enemyUnits[i].stack == 2)
                    {
                        comboTotal = 1;
                        break;
                    }
                    if(enemyUnits[i].stack == 3)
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
                    if(enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20)
                    {
                        if(selectedRight != i)
                        {
                            // Case 1: same segment + same step -> merge
                            if(enemyUnits[selectedRight].segment == enemyUnits[i].segment
                                    && enemyUnits[selectedRight].step == enemyUnits[i].step)
                            {
                                if(enemyUnits[i].stack == 0 && enemyUnits[selectedRight].stack == 0)
                                {
                                    enemyUnits[i].stack++;
                                } else
                                {
                                    enemyUnits[i].stack += enemyUnits[selectedRight].stack + 1;
                                }
                                // mark the moved card merged into i
                                resetUnit(selectedRight, 2);
                                // carried and carrier are set after resetUnit, so its effect on these
                                // two fields is overwritten.
                                enemyUnits[selectedRight].carried = true;
                                enemyUnits[selectedRight].carrier = i;
                                moveCard(1);
                            // Case 2: target 7/cd3, moved card 3/cd5
                            } else if(enemyUnits[i].segment == 7 && enemyUnits[i].step == 3)
                            {
                                if(enemyUnits[selectedRight].segment == 3 && enemyUnits[selectedRight].step == 5)
                                {
                                    if(enemyUnits[i].stack == 0 && enemyUnits[selectedRight].stack == 0)
                                    {
                                        enemyUnits[i].stack++;
                                    } else
                                    {
                                        enemyUnits[i].stack += enemyUnits[selectedRight].stack + 1;
                                    }
                                    // mark the moved card carried and keep a result reference
                                    resetUnit(selectedRight, 2);
                                    enemyUnits[selectedRight].carried = true;
                                    enemyUnits[selectedRight].carrier = i;
                                    moveCard(1);
                                }
                            } else if(enemyUnits[i].segment == 3 && enemyUnits[i].step == 5
                                    && enemyUnits[selectedRight].segment == 7 && enemyUnits[selectedRight].step == 3)
                            {
                                if(enemyUnits[i].stack == 0 && enemyUnits[selectedRight].stack == 0)
                                {
                                    enemyUnits[i].stack++;
                                } else
                                {
                                    enemyUnits[i].stack += enemyUnits[selectedRight].stack + 1;
                                }
                                resetUnit(selectedRight, 2);
                                enemyUnits[selectedRight].carried = true;
                                enemyUnits[selectedRight].carrier = i;
                                moveCard(1);
                            }
                        }
                    }
                    // Check interaction between right-hand card and left-hand card
                    if(playerUnits[i].stack != 9 && playerUnits[i].stack != 20)
                    {
                        // Case 1: same segment + same step -> capture left-hand unit
                        if(enemyUnits[selectedRight].segment == playerUnits[i].segment
                                && enemyUnits[selectedRight].step == playerUnits[i].step)
                        {
                            defaultState += playerUnits[i].stack + 1;
                            resetUnit(i, -1);
                            // units pointing at the removed card are reset too
                            for(int k = 0; k < unitCount; k++)
                            {
                                if(playerUnits[k].carrier == i)
                                {
                                    resetUnit(k, -1);
                                }
                            }
                            if(throwResult != 3 && throwResult != 4)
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
                            moveCard(1);
                            moveCount = 1;
                            countersB[1]++;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            if(autoMode == 1 && volume > 0)
                            {

                            }
                        // Case 2: moved card 3/cd5, target 7/cd3
                        } else if(enemyUnits[selectedRight].segment == 3 && enemyUnits[selectedRight].step == 5)
                        {
                            if(playerUnits[i].segment == 7 && playerUnits[i].step == 3)
                            {
                                defaultState += playerUnits[i].stack + 1;
                                resetUnit(i, -1);
                                for(int k = 0; k < unitCount; k++)
                                {
                                    if(playerUnits[k].carrier == i)
                                    {
                                        resetUnit(k, -1);
                                    }
                                }
                                // hint state management
                                if(throwResult != 3 && throwResult != 4)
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
                                moveCard(1);
                                if(autoMode == 1 && volume > 0)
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
                        } else if(enemyUnits[selectedRight].segment == 7 && enemyUnits[selectedRight].step == 3
                                && playerUnits[i].segment == 3 && playerUnits[i].step == 5)
                        {
                            defaultState += playerUnits[i].stack + 1;
                            resetUnit(i, -1);
                            for(int k = 0; k < unitCount; k++)
                            {
                                if(playerUnits[k].carrier == i)
                                {
                                    resetUnit(k, -1);
                                }
                            }
                            if(throwResult != 3 && throwResult != 4)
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
                            moveCard(1);
                            moveCount = 1;
                            countersB[1]++;
                            flashA = true;
                            flashB = true;
                            blockedFrame = 1;
                            flagFrame = 1;
                            if(autoMode == 1 && volume > 0)
                            {

                            }
                        }
                    }
                }
                // Re-evaluate right-hand combo counters after the full match pass
                for(int i = 0; i < unitCount; i++)
                {
                    if(enemyUnits[i].stack == 2)
                    {
                        comboTotal = 1;
                        break;
                    }
                    if(enemyUnits[i].stack == 3)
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

    /**
     * Moves a right-side unit along its track by the current roll.
     * A roll of 5 steps the unit back; other rolls advance it by throwResult + 1.
     */
    public void advanceUnitState(int index) {
        moveMadeA = 0;
        moveCount = 0;
        confirmed = false;
        busy3 = false;
        busy2 = false;
        // Units still in hand (stack 9) or finished (20) are never moved. Launching code sets
        // stack to 0 before calling here so that the launched unit passes this check.
        if (enemyUnits[index].stack != 9 && enemyUnits[index].stack != 20) {
            if (gameType == 3) {
                side = 2;
            } else {
                side = 1;
            }
            // Units move only while bottomBlocked is false. Every caller sets bottomBlocked to true
            // after this returns, so a second call in the same turn only resets the flags above
            // and side.
            if (!bottomBlocked) {
                // segment is the track segment (rank) and step the place on it. Ranks 0 to 2
                // are five steps long and ranks 4 to 6 are three. Landing exactly on the end sends
                // the unit to another rank, while overshooting carries the excess onward. Example:
                // rank 0, step 3, throw 2 gives step 6, which becomes rank 1, step 1; throw
                // 1 gives step 5, which becomes rank 4, step 0.
                switch (enemyUnits[index].segment) {
                    case 0:
                        switch (throwResult) {
                            // throw 5 moves one step back. From step 1 of rank 0 the unit goes
                            // to step 5 of rank 3.
                            case 5:
                                if (enemyUnits[index].step == 1) {
                                    enemyUnits[index].segment = 3;
                                    enemyUnits[index].step = 5;
                                    break;
                                }
                                enemyUnits[index].step--;
                                break;
                            default:
                                enemyUnits[index].step += throwResult + 1;
                                if (enemyUnits[index].step == 5) {
                                    enemyUnits[index].segment = 4;
                                    enemyUnits[index].step = 0;
                                }
                                if (enemyUnits[index].step > 5) {
                                    enemyUnits[index].segment = 1;
                                    enemyUnits[index].step -= 5;
                                }
                                break;
                        }
                        break;
                    case 1:
                        switch (throwResult) {
                            case 5:
                                if (enemyUnits[index].step == 0) {
                                    enemyUnits[index].segment = 0;
                                    enemyUnits[index].step = 4;
                                    break;
                                }
                                if (enemyUnits[index].step == 1) {
                                    enemyUnits[index].segment = 4;
                                    enemyUnits[index].step = 0;
                                    break;
                                }
                                enemyUnits[index].step--;
                                break;
                            default:
                                enemyUnits[index].step += throwResult + 1;
                                if (enemyUnits[index].step == 5) {
                                    enemyUnits[index].segment = 5;
                                    enemyUnits[index].step = 0;
                                }
                                if (enemyUnits[index].step > 5) {
                                    enemyUnits[index].segment = 2;
                                    enemyUnits[index].step -= 5;
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (throwResult) {
                            case 5:
                                if (enemyUnits[index].step == 0) {
                                    enemyUnits[index].segment = 1;
                                    enemyUnits[index].step = 4;
                                    break;
                                }
                                if (enemyUnits[index].step == 1) {
                                    enemyUnits[index].segment = 5;
                                    enemyUnits[index].step = 0;
                                    break;
                                }
                                enemyUnits[index].step--;
                                break;
                            default:
                                // shortcut is set to 0 on forward moves from ranks 2 and 5 and to 1
                                // on forward moves from rank 4. The step-back cases of ranks 3 and
                                // 7 read it to choose the rank they return to.
                                enemyUnits[index].shortcut = 0;
                                enemyUnits[index].step += throwResult + 1;
                                if (enemyUnits[index].step == 5) {
                                    enemyUnits[index].segment = 3;
                                    enemyUnits[index].step = 0;
                                }
                                if (enemyUnits[index].step > 5) {
                                    enemyUnits[index].segment = 3;
                                    enemyUnits[index].step -= 5;
                                }
                                break;
                        }
                        break;
                    case 3:
                        switch (throwResult) {
                            case 5:
                                if (enemyUnits[index].step == 0) {
                                    // With shortcut 1, stepping back from step 0 goes to step 2 of
                                    // rank 6; otherwise it goes to step 4 of rank 2.
                                    if (enemyUnits[index].shortcut == 1) {
                                        enemyUnits[index].segment = 6;
                                        enemyUnits[index].step = 2;
                                        break;
                                    }
                                    enemyUnits[index].segment = 2;
                                    enemyUnits[index].step = 4;
                                    break;
                                }
                                enemyUnits[index].step--;
                                break;
                            default:
                                // Rank 3 has no end check, so a forward move only adds to step and
                                // never changes rank. Rank 7 is the same.
                                enemyUnits[index].step += throwResult + 1;
                                break;
                        }
                        break;
                    case 4:
                        switch (throwResult) {
                            case 5:
                                if (enemyUnits[index].step == 0) {
                                    enemyUnits[index].segment = 0;
                                    enemyUnits[index].step = 4;
                                    break;
                                }
                                enemyUnits[index].step--;
                                break;
                            default:
                                enemyUnits[index].shortcut = 1;
                                enemyUnits[index].step += throwResult + 1;
                                if (enemyUnits[index].step == 3) {
                                    enemyUnits[index].segment = 7;
                                    enemyUnits[index].step = 0;
                                }
                                // A long roll can cross rank 6 as well, but only one more wrap is
                                // done. Example: step 2, throw 4 gives step 7, then rank 6,
                                // step 4, then rank 3, step 1.
                                if (enemyUnits[index].step > 3) {
                                    enemyUnits[index].segment = 6;
                                    enemyUnits[index].step -= 3;
                                    if (enemyUnits[index].step >= 3) {
                                        enemyUnits[index].segment = 3;
                                        enemyUnits[index].step -= 3;
                                    }
                                }
                                break;
                        }
                        break;
                    case 5:
                        switch (throwResult) {
                            case 5:
                                if (enemyUnits[index].step == 0) {
                                    enemyUnits[index].segment = 1;
                                    enemyUnits[index].step = 4;
                                    break;
                                }
                                enemyUnits[index].step--;
                                break;
                            default:
                                enemyUnits[index].shortcut = 0;
                                enemyUnits[index].step += throwResult + 1;
                                if (enemyUnits[index].step == 3) {
                                    enemyUnits[index].segment = 7;
                                    enemyUnits[index].step = 0;
                                }
                                if (enemyUnits[index].step > 3) {
                                    enemyUnits[index].segment = 7;
                                    enemyUnits[index].step -= 3;
                                }
                                break;
                        }
                        break;
                    case 6:
                        switch (throwResult) {
                            case 5:
                                if (enemyUnits[index].step == 0) {
                                    enemyUnits[index].segment = 4;
                                    enemyUnits[index].step = 2;
                                    break;
                                }
                                if (enemyUnits[index].step == 1) {
                                    enemyUnits[index].segment = 7;
                                    enemyUnits[index].step = 0;
                                    break;
                                }
                                enemyUnits[index].step--;
                                break;
                            default:
                                enemyUnits[index].step += throwResult + 1;
                                if (enemyUnits[index].step == 3) {
                                    enemyUnits[index].segment = 3;
                                    enemyUnits[index].step = 0;
                                }
                                if (enemyUnits[index].step > 3) {
                                    enemyUnits[index].segment = 3;
                                    enemyUnits[index].step -= 3;
                                }
                                break;
                        }
                        break;
                    case 7:
                        switch (throwResult) {
                            case 5:
                                if (enemyUnits[index].step == 0) {
                                    if (enemyUnits[index].shortcut == 1) {
                                        enemyUnits[index].segment = 4;
                                        enemyUnits[index].step = 2;
                                        break;
                                    }
                                    enemyUnits[index].segment = 5;
                                    enemyUnits[index].step = 2;
                                    break;
                                }
                                enemyUnits[index].step--;
                                break;
                            default:
                                enemyUnits[index].step += throwResult + 1;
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
        // moveSteps outside 0 to 2 gives bonus 0. Example: moveSteps 1 with pieceIndex 2 gives bonusB
        // 23333 and the other two weights 0.
        switch (moveSteps) {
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
        switch (pieceIndex) {
            case 0:
                attackBonus = 0;
                bonusB = 0;
                bonusC2 = 0;
                break;
            case 1:
                attackBonus = bonus;
                bonusB = 0;
                bonusC2 = 0;
                break;
            case 2:
                attackBonus = 0;
                bonusB = bonus;
                bonusC2 = 0;
                break;
            case 3:
                attackBonus = 0;
                bonusB = 0;
                bonusC2 = bonus;
                break;
            // pieceIndex values other than 0 to 3, 4 included, leave the weights as the previous call
            // set them.
            default:
                break;
        }
        // An empty left hand overrides bonusB with 200000 whatever pieceIndex selected.
        if (defaultState == 0) {
            bonusB = 200000;
        }
    }

    /**
     * Picks the right side's move strategy by AI mode and level.
     */
    public void chooseRightMove() {
        // Only pieceIndex 1 and 3 with moveSteps 0 use a different strategy. pickScoredUnit only selects
        // a unit, while tase and launchOrSelect also move one. Values outside these cases do
        // nothing.
        switch (pieceIndex) {
            case 0:
                pickScoredUnit();
                break;
            case 1:
                switch (moveSteps) {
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
                switch (moveSteps) {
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

        // computeWeights rewrites aiScore, distance and unitScores of every right unit as a side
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
                // Only the first uncarried unit in hand is launched. If none is found, counts and
                // selection stay unchanged.
                for (byte i = 0; i < unitCount; ++i) {
                    if (playerUnits[i].stack == 9 && !playerUnits[i].carried) {
                        selectedLeft = i;
                        defaultState--;
                        playerUnits[selectedLeft].stack = 0;
                        moveActor(selectedLeft);
                        dirty = true;
                        break;
                    }
                }
                break;
            case 1:
                for (byte i = 0; i < unitCount; ++i) {
                    if (enemyUnits[i].stack == 9 && !enemyUnits[i].carried) {
                        selectedRight = i;
                        freeSlots--;
                        // stack has to be cleared before advanceUnitState, whose guard skips
                        // units at 9.
                        enemyUnits[selectedRight].stack = 0;
                        advanceUnitState(selectedRight);
                        bottomBlocked = true;
                        attackPending = false;
                        break;
                    }
                }
                break;
            // Same as case 1, except attackPending is left as it was.
            case 2:
                for (byte i = 0; i < unitCount; ++i) {
                    if (enemyUnits[i].stack == 9 && !enemyUnits[i].carried) {
                        selectedRight = i;
                        freeSlots--;
                        enemyUnits[selectedRight].stack = 0;
                        advanceUnitState(selectedRight);
                        bottomBlocked = true;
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
        // This only selects a unit. With actionCount 0 it recomputes scores and picks the best
        // unit; otherwise selectedRight keeps its value. Nothing is moved here.
        switch (actionCount) {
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

        switch (attackMode) {
            case 0:
            case 2: {
                putUpCard(1);
                int done = 0;
                break;
            }
            case 1:
                // launch a unit at random while some unit is already on a track
                if (freeSlots != 0) {
                    // At most one unit is launched because the loop stops after the first launch.
                    // Each unit off rank 0 gets its own randomRange(0, 2) draw.
                    for (int i = 0; i < unitCount; ++i) {
                        if (enemyUnits[i].segment != 0 && randomRange(0, 2) == 1) {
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

        attackPending = false;
        // After a launch bottomBlocked is already true, so this call then only resets the move flags.
        advanceUnitState(selectedRight);
        bottomBlocked = true;
    }

    /**
     * Launches a waiting unit whose score is below 100000; with no units left in hand
     * moves the best scored unit instead.
     */
    public void launchOrSelect() {
        int fallback = 0;
        if (freeSlots != 0) {
            for (byte i = 0; i < unitCount; ++i) {
                // selectedRight is written on every pass, so when no unit qualifies it ends at
                // unitCount - 1 with nothing moved.
                selectedRight = i;
                // aiScore is read as the last computeWeights left it, since this method does not
                // recompute scores first.
                if (enemyUnits[selectedRight].stack == 9 && !enemyUnits[selectedRight].carried
                        && enemyUnits[i].aiScore < 100000) {
                    freeSlots--;
                    enemyUnits[selectedRight].stack = 0;
                    advanceUnitState(selectedRight);
                    bottomBlocked = true;
                    attackPending = false;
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
                attackPending = false;
                advanceUnitState(selectedRight);
                bottomBlocked = true;
                break;
            default:
                break;
        }
    }

    public void tase() {
        int action = 0;
        switch (attackMode) {
            case 0:
            case 2:
                for (byte i = 0; i < unitCount; ++i) {
                    if (enemyUnits[i].stack == 9 && !enemyUnits[i].carried) {
                        selectedRight = i;
                        freeSlots--;
                        enemyUnits[selectedRight].stack = 0;
                        advanceUnitState(selectedRight);
                        bottomBlocked = true;
                        attackPending = false;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // With actionCount 0 the selected unit is advanced again. After a launch above,
        // bottomBlocked is already true, so this only resets the move flags.
        if (actionCount == 0) {
            switch (action) {
                case 0:
                    attackPending = false;
                    advanceUnitState(selectedRight);
                    bottomBlocked = true;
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
        switch (attackMode) {
            case 0:
            case 2:
                // 123 matches no case below, so after a launch in these modes nothing more happens
                // unless the hand empties.
                num = 123;

                for (byte i = 0; i < unitCount; ++i) {
                    selectedRight = i;
                    // A launch here needs actionCount 0; without one, numf stays false and this
                    // call does nothing more.
                    if (enemyUnits[selectedRight].stack == 9 && !enemyUnits[selectedRight].carried
                            && actionCount == 0) {
                        numf = true;
                        freeSlots--;
                        enemyUnits[selectedRight].stack = 0;
                        advanceUnitState(selectedRight);
                        bottomBlocked = true;
                        attackPending = false;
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
        // case 1 runs as well, but bottomBlocked is already true then and its advanceUnitState call
        // moves nothing.
        if (freeSlots == 0) {
            num = 1;
        }

        System.out.println("          npcaction " + num);
        if (numf) {
            switch (num) {
                case 0:
                    // If no unit is waiting, the loop leaves selectedRight at unitCount - 1 and
                    // moves nothing.
                    for (byte i = 0; i < unitCount; ++i) {
                        selectedRight = i;
                        if (enemyUnits[selectedRight].stack == 9 && !enemyUnits[selectedRight].carried) {
                            freeSlots--;
                            enemyUnits[selectedRight].stack = 0;
                            advanceUnitState(selectedRight);
                            bottomBlocked = true;
                            attackPending = false;
                            break;
                        }
                    }
                    break;
                case 1:
                    // random unit that is neither waiting (9) nor finished (20)
                    do {
                        selectedRight = (byte) randomRange(0, 4);
                    } while (enemyUnits[selectedRight].stack == 9 || enemyUnits[selectedRight].stack == 20);
                    attackPending = false;
                    advanceUnitState(selectedRight);
                    bottomBlocked = true;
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
            // between turns. Uncarried units still in hand get distance 5 before the passes below read
            // it.
            enemyUnits[i].aiScore = 0;
            enemyUnits[i].distance = 0;
            unitScores[i] = 0;
            if (enemyUnits[i].stack == 9 && !enemyUnits[i].carried) {
                enemyUnits[i].distance = 5;
            }
        }

        // baseHighCardInit has to run first because it sets the three weights for this call.
        baseHighCardInit();
        scoreThreats();
        // Special cards are scored only on throw 5, the step-back roll.
        if (throwResult == 5) {
            scoreSpecialTiles();
        }
        scoreJumps();
        scoreAdjacent();
        scoreBlocks();
        scoreSimpleMoves();
        scoreOpponentMoves();
        scorePlayerDrops();
        scoreTileRuns();
        scoreAlternateMoves();
        scoreOpponentPairs();
        scoreCrossPairs();
        scoreEdgeMoves();

        for (int i = 0; i < unitCount; ++i) {
            // Finished or carried units are forced to -10 after all passes, then units on the board
            // get +10. A carried unit still on the board ends at 0 (-10, then +10), and units in hand
            // get no bonus.
            if (enemyUnits[i].stack == 20 || enemyUnits[i].carried) {
                unitScores[i] = -10;
            }
            if (enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20) {
                unitScores[i] += 10;
            }
        }
    }

    /**
     * Rolls the die for the side whose turn it is and returns the face index (0..6).
     */
    public byte rolSingleCard() {
        // Returns a face from 0 to 6 without storing it. throwResult is cleared here, and
        // advanceUnitState reads throwResult, so the result has to be assigned there before a move.
        byte num = 0;
        int res = 0;
        throwResult = 0;
        int extra = 0;
        switch (side) {
            // A left roll always resets tables3 to 0, so the left side always draws from the first
            // distribution. side 2 resets tables4, which only side 1 reads.
            case -1:
                tables3 = 0;
                break;
            case 2:
                tables4 = 0;
                break;
            default:
                break;
        }
        // side 1 draws with tables4; every other value, 2 included, draws with tables3.
        if (side == 1) {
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
        if (side == -1 || side == 2) {
            // The listed values of rivalDropXByMoveFlag fix the face for the left side and for
            // side 2. These fixed faces stop at 5, so the six check below never alters them.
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
        if (side == -1) {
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
        if (side == -1) {}
        // Only index 0 of the roll stats is touched, counting faces of 5. side -1 counts as
        // left and any other value as right.
        if (res == 5) {
            if (side == -1) {
                leftRollStats[0]++;
            } else {
                rightRollStats[0]++;
            }
        }
        return (byte) res;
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
      graphics.drawImage(backdrop, centerX, centerY + 50, 3);   //背景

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

            if(attackMode == 0 || attackMode == 1)
            {
               break;
            }

            /** find units that are still alive **/
            for(byte i = 0; i < unitCount; i++)
            {
               // selectedLeft ends as the highest index whose stack is neither 9 nor 20; if
               // none qualifies it keeps its old value.
               if(playerUnits[i].stack != 9 && playerUnits[i].stack != 20)
                  selectedLeft = i;
            }

            break;

         case 0: /** 等待 **/
            if(busy2)
            {
               graphics.drawImage(backdrop, centerX, centerY + 50, 3);
               graphics.drawImage(actorImages[0], centerX, centerY + 15, 3);
               progressToHint();
               break;
            }

            state = 1;

            if(Countdown == 1 && timesOfCountdown > 0)
            {
            }
            break;

         case 1: /** 人物跳動 **/
            waiting = false;

            graphics.drawImage(actorImages[frame], centerX, centerY + oy[frame], 3);

            switch(jumpPhase)
            {
               case 0: /** 增加 **/
                  // The drawn frames run 0,1,2,3,4,5 going up, then 2 and 1 coming down. Reaching
                  // 6 jumps straight to 2 so actorImages and oy, both six long, are never indexed at 6.
                  frame++;

                  if(frame > 5)
                  {
                     frame = 2;
                     jumpPhase = 1;
                  }

                  break;

               case 1: /** 減少 **/
                  frame--;

                  // Hitting frame 0 ends the jump and hands over to state 2, which counts frame up
                  // again from 0.
                  if(frame == 0)
                  {
                     jumpPhase = 0;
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
            // i changes every two ticks and picks one of two 54-pixel columns in the yutResultImages
            // strip; j cycles three 59-pixel columns of the flash strip. At frame 5, i = 0 and j =
            // 2, so the flash source x is 118.
            int i = frame / 2 % 2;
            int j = frame % 3;

            drawAnchoredImage(effectFrame, centerX - 29, centerY - 60, j * 59, 0, 59, 59, graphics, 20);
            drawAnchoredImage(yutResultImages[counter], centerX - 27, centerY - 55, i * 54, 0, 54, 51, graphics, 20);
            // The reveal lasts eleven ticks: the check runs after the increment, so it fires when
            // frame reaches 11. State -1 then lays out fresh card positions on the next call.
            if(frame > 10)
            {
               frame = 0;
               state = -1;

               // Called while throwResult still holds the drawn item, because recordAction queues
               // whatever throwResult is.
               recordAction(); /** Pop item from queue **/

               busy2 = false;
               barOffset = 0;

               switch(side)
               {
                  case -1: /** Left **/
                     confirmed = true;
                     playerState = 2;

                     if(counter != 6)
                     {
                        // Index 6 is skipped because cooldowns and readyTimers hold only six
                        // entries while counter reaches 6 as the seventh yutResultImages index; writing
                        // cooldowns[6] would throw.
                        cooldowns[counter] = 0;
                     }
                     break;

                  case 1: /** Right **/
                     cpuState = 2;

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
               throwResult = (byte)forcedItem;
            }

            switch(counter)
            {
               case 0:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  graphics.drawImage(yutFrontImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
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
                        graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  graphics.drawImage(yutFrontImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  graphics.drawImage(yutFrontImages[next], centerX + CardLeftRight[next], centerY + CardUpDown[next], 3);
                  break;
               }

               case 2:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        graphics.drawImage(yutFrontImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  graphics.drawImage(yutBackImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  break;

               case 3: /** draw ALL **/
                  for(int k = 0; k < unitCount; k++)
                  {
                     graphics.drawImage(yutFrontImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                  }
                  break;

               case 4:
                  for(int k = 0; k < unitCount; k++)
                  {
                     graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                  }
                  break;

               case 5:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  graphics.drawImage(yutFrontImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  // Drawn 2 pixels higher than the face it sits on.
                  graphics.drawImage(backImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle] - 2, 3);
                  break;

               case 6: /** 卡牌晃動 **/
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  if(shakeSide == 0)
                  {
                     graphics.drawImage(yutFrontImages[Twinkle], centerX + x[shakeIndex], centerY + y[shakeIndex], 3);
                  }
                  else
                  {
                     graphics.drawImage(yutBackImages[Twinkle], centerX + x[shakeIndex], centerY + y[shakeIndex], 3);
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
      graphics.drawImage(backdrop, centerX, centerY + 20, 3);   //背景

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
               graphics.drawImage(backdrop, centerX, centerY + 20, 3);   //背景
               graphics.drawImage(actorImages[0], centerX, centerY - 5, 3);

               progressToHint();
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

            graphics.drawImage(actorImages[frame], centerX, centerY + summonY[frame], 3);

            switch(jumpPhase)
            {
               case 0: /** Increase **/
                  frame++;

                  if(frame > 5)
                  {
                     frame = 2;
                     jumpPhase = 1;
                  }

                  break;

               case 1: /** Decrease **/
                  frame--;

                  if(frame == 0)
                  {
                     jumpPhase = 0;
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
            drawAnchoredImage(effectFrame, centerX - 29, centerY - 90, j * 59, 0, 59, 59, graphics, 20);
            drawAnchoredImage(yutResultImages[counter], centerX - 27, centerY - 85
                              , i * 54, 0, 54, 51, graphics, 20);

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
                        graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  graphics.drawImage(yutFrontImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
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
                        graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  graphics.drawImage(yutFrontImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  graphics.drawImage(yutFrontImages[next], centerX + CardLeftRight[next], centerY + CardUpDown[next], 3);
                  break;
               }

               case 2:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        graphics.drawImage(yutFrontImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  graphics.drawImage(yutBackImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  break;

               case 3: /** draw ALL **/
                  for(int k = 0; k < unitCount; k++)
                  {
                     graphics.drawImage(yutFrontImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                  }
                  break;

               case 4:
                  for(int k = 0; k < unitCount; k++)
                  {
                     graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                  }
                  break;

               case 5:
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  graphics.drawImage(yutFrontImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle], 3);
                  graphics.drawImage(backImages[Twinkle], centerX + CardLeftRight[Twinkle], centerY + CardUpDown[Twinkle] - 2, 3);
                  break;

               case 6: /** 卡牌晃動 **/
                  for(int k = 0; k < unitCount; k++)
                  {
                     if(k != Twinkle)
                     {
                        graphics.drawImage(yutBackImages[k], centerX + CardLeftRight[k], centerY + CardUpDown[k], 3);
                     }
                  }

                  if(shakeSide == 0)
                  {
                     graphics.drawImage(yutFrontImages[Twinkle], centerX + x[shakeIndex], centerY + y[shakeIndex], 3);
                     break;
                  }

                  graphics.drawImage(yutBackImages[Twinkle], centerX + x[shakeIndex], centerY + y[shakeIndex], 3);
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
      // Places the item in throwResult into the three-slot queue, keeping candidateTypes and slotFlags
      // paired by index.
      switch(throwResult)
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
                  if(candidateTypes[i] == throwResult)
                  {
                     slotFlags[i]++;
                     break;
                  }

                  if(candidateTypes[i] == -1)
                  {
                     candidateTypes[i] = throwResult;
                     slotFlags[i]++;
                     break;
                  }
               }
            }

            else
            {
               candidateTypes[0] = throwResult;
               slotFlags[0]++;
            }

            // Setting 1 before drawQueueByPhase makes it draw the queue rather than update it.
            actionCount = 1; //為1時畫出牌堆 為2時更新選項
            drawQueueByPhase();
         break;

         default:
            // Other types are queued only while the queue is open (actionCount 1). They never
            // merge with an equal type, and throw 6 is never queued.
            if(actionCount == 1 && throwResult != 6) /** save command in queue **/
            {
               for(int i = 0; i < 3; i++)
               {
                  if(candidateTypes[i] == -1)
                  {
                     candidateTypes[i] = throwResult;
                     slotFlags[i]++;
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
            drawAnchoredImage(yutResultImages[candidateTypes[j]], centerX -66 + j * 35, centerY + 105,
                  0, 0, 54, 51, graphics, 20);

            // A count is shown only for stacks of two or more.
            if(slotFlags[j] > 1)
               drawNumber(numberImage, centerX - 33 + j * 35, centerY + 122,15, 20, slotFlags[j], graphics);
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
            // throwResult is overwritten for each candidate so computeWeights scores that type; afterwards
            // it holds the last candidate evaluated, not its value on entry.
            throwResult = candidateTypes[q];
            computeWeights();

            for(int i = 0; i < unitCount; i++)
            {
               if(score < enemyUnits[i].aiScore)
                  score = enemyUnits[i].aiScore;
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
         System.out.println("                   " + candidateTypes[i] + "        point:" + best);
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
         if(slotFlags[i] != 0)	/** nonzero slotFlags entry means there is a command in this queue **/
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
               slotFlags[0]--;

               // If slot 1 is already empty, slot 0 keeps a zero slotFlags count here, and the drawing loop
               // below marks it -1.
               if(slotFlags[0] == 0 && slotFlags[1] != 0)
               {
                  candidateTypes[0] = candidateTypes[1];
                  slotFlags[0] = slotFlags[1];
                  candidateTypes[1] = candidateTypes[2];
                  slotFlags[1] = slotFlags[2];
                  candidateTypes[2] = -1;
                  slotFlags[2] = 0;
               }

            break;

            case 1:
               removeTemp = candidateTypes[chosenIndex];
               slotFlags[1]--;

               if(slotFlags[1] == 0 && slotFlags[2] != 0)
               {
                  candidateTypes[1] = candidateTypes[2];
                  slotFlags[1] = slotFlags[2];
                  candidateTypes[2] = -1;
                  slotFlags[2] = 0;
               }

            break;

            case 2://第三張卡
               removeTemp = candidateTypes[chosenIndex];
               slotFlags[2]--;

               if(slotFlags[2] == 0)
               {
                  candidateTypes[2] = -1;
                  // Emptying the last slot moves the cursor back to the first.
                  chosenIndex = 0;
               }

            break;
         }

         // throwResult takes the removed item's type so the side handlers below act on it.
         throwResult = removeTemp;

         switch(side)
         {
            case -1:
               // Item 5 in attackMode 0 or 1 ends play for the left side; game type 3 chooses state 2
               // instead of 1. The early return leaves cancelRequested set and skips drawing the
               // queue this frame.
               if((attackMode == 0 || attackMode == 1) && throwResult == 5)
               {
                  if(gameType == 3)
                     setGameState(2);
                  else
                     setGameState(1);
                  return;
               }


               // A unit with stack 9 enters the board (putUpCard) instead of moving; the check below does not
               // apply to it, so it never does both.
               if(playerUnits[selectedLeft].stack == 9 && !playerUnits[selectedLeft].carried)
               {
                  putUpCard(-1);
                  playerState = 0;
                  finished = false;
               }

               if(playerUnits[selectedLeft].stack != 9)
               {
                  moveActor(selectedLeft);
                  dirty = true;
                  finished = false;
                  playerState = 0;
               }

            break;

            case 1:
               if((attackMode == 0 || attackMode == 2) && throwResult == 5)
               {
                  setGameState(-1);
                  return ;
               }


               if(enemyUnits[selectedRight].stack == 9 && !enemyUnits[selectedRight].carried)
               {
                  putUpCard(1);
                  attackPending = false;
               }

               if(enemyUnits[selectedRight].stack != 9 && enemyUnits[selectedRight].stack != 20)
               {
                  advanceUnitState(selectedRight);
                  bottomBlocked = true;
                  attackPending = false;
               }

            break;

            case 2:
               if((attackMode == 0 || attackMode == 2) && throwResult == 5)
               {
                  setGameState(-1);
                  return ;
               }

               if(enemyUnits[selectedRight].stack == 9 && !enemyUnits[selectedRight].carried)
               {
                  putUpCard(2);
                  opponentState = 0;
                  checked = false;

               }

               if(enemyUnits[selectedRight].stack != 9)
               {
                  advanceUnitState(selectedRight);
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
         if(slotFlags[i] > 0)
         {
            drawAnchoredImage(yutResultImages[candidateTypes[i]], centerX -66 + i * 35, centerY + 105, 0, 0, 54, 51, graphics, 20);

            if(slotFlags[i] > 1)
            {
               drawNumber(numberImage, centerX - 33 + i * 35, centerY + 122,
                          15, 20, slotFlags[i], graphics);

            }

            if(slotFlags[i] != 0)
            {
            	remain++;
            }
         }

         // A slot with a zero slotFlags count goes back to -1 so recordAction treats it as free.
         if(slotFlags[i] == 0)//無則設為-1
         {
            candidateTypes[i] = -1;
         }

         i++;
      }
      /** no more actions, change state **/
      if(actionCount != 0)
      {
         // With every slot used up, the queue is cleared and the acting side gets its own
         // follow-up value: left playerState 6, right cpuState 7, side 2 opponentState 6.
         if(remain == 0)
         {
            actionCount = 0;

            for(i = 0; i < 3; i++)
            {
               candidateTypes[i] = -1;
               slotFlags[i] = 0;
            }

            switch(side)
            {
               case -1:
                  playerState = 6;
               break;

               case 1:
                  cpuState = 7;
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
         drawAnchoredImage(arrowImage2, sourceX + chosenIndex * 35 - 5, sourceY,tempIndex * 15, 0, 15, 20, graphics, 20);
      } //end if keyState == 1

   } //end updateQueue() 

    /**
     * Credits uncarried stack-9 units on the right for units that reach a segment 0 step of exactly
     * throwResult + 1, or a segment 4 step of 0 when throwResult is 4. The method does nothing when
     * freeSlots is 0 or 4. Unlike the other score methods, it does not update unitScores.
     */
    public void scoreThreats()
    {
        int bonus = 0;
        if ( freeSlots == 0 || freeSlots == 4 )
            return;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( enemyUnits[i].stack != 20 && !enemyUnits[i].carried && (
                 (enemyUnits[i].segment == 0 && enemyUnits[i].step == throwResult + 1) ||
                 (throwResult == 4 && enemyUnits[i].segment == 4 && enemyUnits[i].step == 0) ) )
            {
                for ( int j = 0; j < unitCount; j++ )
                {
                    if ( enemyUnits[j].stack == 9 && !enemyUnits[j].carried )
                    {
                        // bonus is not reset between matches. A stack outside 0 to 2 reuses
                        // the previous value, which is 0 on the first match.
                        switch ( enemyUnits[i].stack )
                        {
                            case 0:
                                bonus = 1000;
                                break;
                            case 1:
                                bonus = 9000;
                                break;
                            case 2:
                                bonus = 10000;
                                break;
                        }
                        // Adds to the first uncarried stack-9 unit only, because of the break below.
                        // For example, a stack of 1 adds 100000 + 9000 + bonusC2.
                        enemyUnits[j].aiScore += 100000 + bonus + bonusC2;
                        break;
                    }
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( enemyUnits[i].stack == 9 && !enemyUnits[i].carried )
            {
                // There is no break in this loop, so a stack-9 unit gains one full increment
                // for every matching left unit. The left units' carried flag is not checked here.
                for ( int j = 0; j < unitCount; j++ )
                {
                    if ( playerUnits[j].stack != 20 && playerUnits[j].stack != 9 )
                    {
                        if ( playerUnits[j].segment == 0 )
                        {
                            if ( playerUnits[j].step - (throwResult + 1) == 0 )
                            {
                                switch ( playerUnits[j].stack )
                                {
                                    case 0:
                                        bonus = 1000;
                                        break;
                                    case 1:
                                        bonus = 9000;
                                        break;
                                    case 2:
                                        bonus = 30000;
                                        break;
                                    case 3:
                                        bonus = 50000;
                                        break;
                                }
                                enemyUnits[i].aiScore += 100000 + bonus + bonusB;
                            }
                        }
                        else if ( playerUnits[j].segment == 4 && playerUnits[j].step == 0 && throwResult == 4 )
                        {
                            switch ( playerUnits[j].stack )
                            {
                                case 0:
                                    bonus = 1000;
                                    break;
                                case 1:
                                    bonus = 9000;
                                    break;
                                case 2:
                                    bonus = 30000;
                                    break;
                                case 3:
                                    bonus = 50000;
                                    break;
                            }
                            enemyUnits[i].aiScore += 100000 + bonus + bonusB;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each pair of right units with the same segment, the one with the lower step becomes the
     * target. Its distance is set to the step gap. When that gap equals throwResult + 1, the
     * target's aiScore is replaced with 100000 plus a bonus keyed on the other unit's stack.
     */
    public void scoreAdjacent()
    {
        int target = 0;
        int source = 0;
        boolean found = false;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            for ( int j = i + 1; j < unitCount; j++ )
            {
                if ( enemyUnits[j].stack != 9 && enemyUnits[j].stack != 20 && enemyUnits[i].stack != 9 &&
                     enemyUnits[i].stack != 20 )
                {
                    if ( enemyUnits[i].segment == enemyUnits[j].segment )
                    {
                        // Equal steps fall to the else branch, giving target i with distance 0.
                        // That can only match if throwResult + 1 is 0.
                        if ( enemyUnits[i].step > enemyUnits[j].step )
                        {
                            target = j;
                            source = i;
                            enemyUnits[target].distance = enemyUnits[i].step - enemyUnits[j].step;
                            // Example: steps 5 and 2 with throw 2 give a gap of 3, which
                            // matches. The lower unit's aiScore becomes 100000, plus 9000 if the
                            // other unit's stack is 1, plus bonusC2.
                            if ( enemyUnits[j].step + throwResult + 1 == enemyUnits[i].step )
                            {
                                enemyUnits[j].aiScore = 100000;
                                found = true;
                            }
                        }
                        else
                        {
                            target = i;
                            source = j;
                            enemyUnits[target].distance = enemyUnits[j].step - enemyUnits[i].step;
                            if ( enemyUnits[i].step + throwResult + 1 == enemyUnits[j].step )
                            {
                                enemyUnits[i].aiScore = 100000;
                                found = true;
                            }
                        }
                    }
                    // found is only set inside the equal-segment branch and is cleared after use, so
                    // a leftover target from an earlier pair is never credited.
                    if ( found )
                    {
                        switch ( enemyUnits[source].stack )
                        {
                            case 0:
                                bonus = 1000;
                                break;
                            case 1:
                                bonus = 9000;
                                break;
                            case 2:
                                bonus = 10000;
                                break;
                        }
                        enemyUnits[target].aiScore += bonus + bonusC2;
                        found = false;
                    }
                }
            }
        }
        // Keep the highest score seen for each unit
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( unitScores[i] < enemyUnits[i].aiScore )
            {
                unitScores[i] = enemyUnits[i].aiScore;
            }
        }
    }

    /**
     * Two passes over every right/left pair that shares a segment. The first pass sets a base score
     * when the right unit's step is higher. The second pass sets a timing score when the gap
     * up to the left unit's step equals throwResult + 1. Right units with stack 20 are not
     * filtered here.
     */
    public void scoreBlocks()
    {
        boolean found = false;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            for ( int j = 0; j < unitCount; j++ )
            {
                if ( playerUnits[j].stack != 9 && playerUnits[j].stack != 20 && enemyUnits[i].stack != 9 &&
                     enemyUnits[i].segment == playerUnits[j].segment )
                {
                    if ( enemyUnits[i].step > playerUnits[j].step )
                    {
                        // This assigns rather than adds, so a later matching left unit overwrites
                        // an earlier one. A stack outside 0 to 3 leaves aiScore as it was.
                        switch ( enemyUnits[i].stack )
                        {
                            case 0:
                                enemyUnits[i].aiScore = 700 + bonusB;
                                break;
                            case 1:
                                enemyUnits[i].aiScore = 900 + bonusB;
                                break;
                            case 2:
                                enemyUnits[i].aiScore = 22000 + bonusB;
                                break;
                            case 3:
                                enemyUnits[i].aiScore = 23000 + bonusB;
                                break;
                        }
                    }
                }
            }
        }
        // The first pass's values are recorded before the second pass can overwrite aiScore with
        // 100000. Without this step, a base score that beats the later one would be lost.
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( unitScores[i] < enemyUnits[i].aiScore )
            {
                unitScores[i] = enemyUnits[i].aiScore;
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            for ( int j = 0; j < unitCount; j++ )
            {
                if ( playerUnits[j].stack != 9 && playerUnits[j].stack != 20 && enemyUnits[i].stack != 9 &&
                     enemyUnits[i].segment == playerUnits[j].segment )
                {
                    if ( enemyUnits[i].step <= playerUnits[j].step )
                    {
                        enemyUnits[i].distance = playerUnits[j].step - enemyUnits[i].step;
                        // Example: a left step of 4, a right step of 1 and throw 2
                        // give distance 3, which matches. A left stack of 1 then makes aiScore
                        // 100000 + 28000 + bonusB.
                        if ( enemyUnits[i].distance == throwResult + 1 )
                        {
                            enemyUnits[i].aiScore = 100000;
                            found = true;
                        }
                    }
                    if ( found )
                    {
                        switch ( playerUnits[j].stack )
                        {
                            case 0:
                                bonus = 2000;
                                break;
                            case 1:
                                bonus = 28000;
                                break;
                            case 2:
                                bonus = 34000;
                                break;
                            case 3:
                                bonus = 38000;
                                break;
                        }
                        found = false;
                        enemyUnits[i].aiScore += bonus + bonusB;
                    }
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( unitScores[i] < enemyUnits[i].aiScore )
            {
                unitScores[i] = enemyUnits[i].aiScore;
            }
        }
    }

    /**
     * Scores right units that can reach another right unit's position in exactly throwResult + 1
     * steps. The reach rule depends on the pair of segment values. The bonus is keyed on the reached
     * unit's stack, plus bonusC2.
     */
    public void scoreJumps()
    {
        boolean found = false;
        int source = 0;
        int target = 0;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( enemyUnits[i].stack != 20 && !enemyUnits[i].carried )
            {
                // The segment == level check below can hold for at most one level. The switch below
                // it runs once per level, though. Each match first assigns aiScore and then adds
                // the bonus, so the repeats give the same value rather than compounding.
                for ( int level = 0; level < unitCount - 1; level++ )
                {
                    for ( int j = 0; j < unitCount; j++ )
                    {
                        if ( enemyUnits[i].segment == level && enemyUnits[j].segment == level + 1 )
                        {
                            if ( enemyUnits[i].step >= enemyUnits[j].step )
                            {
                                source = i;
                                target = j;
                                // Example: steps 4 and 2 give 5 - 4 + 2 = 3, which matches
                                // when throwResult is 2.
                                enemyUnits[source].distance = 5 - enemyUnits[i].step + enemyUnits[j].step;
                                if ( enemyUnits[source].distance == throwResult + 1 )
                                {
                                    found = true;
                                    enemyUnits[source].aiScore = 100000;
                                }
                            }
                        }
                        if ( enemyUnits[j].stack != 9 && enemyUnits[j].stack != 20 && !enemyUnits[j].carried )
                        {
                            switch ( enemyUnits[i].segment )
                            {
                                case 0:
                                    if ( enemyUnits[j].segment == 4 && enemyUnits[j].step == 0 )
                                    {
                                        source = i;
                                        target = j;
                                        enemyUnits[source].distance = 5 - enemyUnits[i].step;
                                        if ( enemyUnits[source].distance == throwResult + 1 )
                                        {
                                            found = true;
                                            // A segment 0 unit reaching a segment 4 unit at step 0
                                            // gets a base of 105000 instead of 100000. The segment 1
                                            // to segment 5 case below uses 103001.
                                            enemyUnits[source].aiScore = 105000;
                                        }
                                    }
                                    break;
                                case 1:
                                    if ( enemyUnits[j].segment == 5 && enemyUnits[j].step == 0 )
                                    {
                                        source = i;
                                        target = j;
                                        enemyUnits[source].distance = 5 - enemyUnits[i].step;
                                        if ( enemyUnits[source].distance == throwResult + 1 )
                                        {
                                            found = true;
                                            enemyUnits[source].aiScore = 103001;
                                        }
                                    }
                                    break;
                                case 4:
                                    switch ( enemyUnits[j].segment )
                                    {
                                        case 6:
                                            source = i;
                                            target = j;
                                            // Moves from segment 4 count down from 3 rather than 5.
                                            // For example, steps 1 and 1 give distance 3.
                                            enemyUnits[source].distance = 3 - enemyUnits[i].step + enemyUnits[j].step;
                                            if ( enemyUnits[source].distance == throwResult + 1 )
                                            {
                                                enemyUnits[source].aiScore = 100000;
                                                found = true;
                                            }
                                            break;
                                        case 7:
                                            if ( enemyUnits[j].step == 0 )
                                            {
                                                source = i;
                                                target = j;
                                                enemyUnits[source].distance = 3 - enemyUnits[i].step;
                                                if ( enemyUnits[source].distance == throwResult + 1 )
                                                {
                                                    found = true;
                                                    enemyUnits[source].aiScore = 100000;
                                                }
                                            }
                                            break;
                                        case 3:
                                            if ( enemyUnits[i].step >= 1 && enemyUnits[j].step == 0 ||
                                                 enemyUnits[i].step == 2 && enemyUnits[j].step == 1 )
                                            {
                                                source = i;
                                                target = j;
                                                // Example: an i step of 2 and a j step of 1
                                                // give 5 + 1 - 1 = 5. An i step of 3 and a j
                                                // step of 0 give 3.
                                                enemyUnits[source].distance = 5 + enemyUnits[j].step - (enemyUnits[i].step - 1);
                                                if ( enemyUnits[source].distance == throwResult + 1 )
                                                {
                                                    found = true;
                                                    enemyUnits[source].aiScore = 100000;
                                                }
                                            }
                                            break;
                                    }
                                    break;
                                case 5:
                                    if ( enemyUnits[j].segment == 7 )
                                    {
                                        source = i;
                                        target = j;
                                        enemyUnits[source].distance = enemyUnits[j].step + 3 - enemyUnits[i].step;
                                        if ( enemyUnits[source].distance == throwResult + 1 )
                                        {
                                            enemyUnits[source].aiScore = 100000;
                                            found = true;
                                        }
                                    }
                                    break;
                                case 6:
                                    if ( enemyUnits[j].segment == 3 && enemyUnits[i].step + 2 >= enemyUnits[j].step )
                                    {
                                        source = i;
                                        target = j;
                                        enemyUnits[source].distance = 3 - enemyUnits[i].step + enemyUnits[j].step;
                                        if ( enemyUnits[source].distance == throwResult + 1 )
                                        {
                                            enemyUnits[source].aiScore = 100000;
                                            found = true;
                                        }
                                    }
                                    break;
                            }
                            if ( found )
                            {
                                switch ( enemyUnits[target].stack )
                                {
                                    case 0:
                                        bonus = 7000;
                                        break;
                                    case 1:
                                        bonus = 8000;
                                        break;
                                    case 2:
                                        bonus = 24000;
                                        break;
                                }
                                enemyUnits[source].aiScore += bonus + bonusC2;
                                found = false;
                            }
                        }
                    }
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( unitScores[i] < enemyUnits[i].aiScore )
            {
                unitScores[i] = enemyUnits[i].aiScore;
            }
        }
    }

    /**
     * Same reach rules as scoreJumps, but measured against left units. The bonus is keyed on the
     * left unit's stack, plus bonusB. Right units are not filtered by stack or carried here.
     */
    public void scoreOpponentMoves()
    {
        boolean found = false;
        int source = 0;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            for ( int level = 0; level < unitCount - 1; level++ )
            {
                for ( int j = 0; j < unitCount; j++ )
                {
                    if ( enemyUnits[i].segment == level && playerUnits[j].segment == level + 1 )
                    {
                        if ( enemyUnits[i].step >= playerUnits[j].step )
                        {
                            source = i;
                            enemyUnits[source].distance = 5 - enemyUnits[i].step + playerUnits[j].step;
                            if ( enemyUnits[source].distance == throwResult + 1 )
                            {
                                found = true;
                                enemyUnits[source].aiScore = 100000;
                            }
                        }
                    }
                    if ( playerUnits[j].stack != 9 && playerUnits[j].stack != 20 )
                    {
                        switch ( enemyUnits[i].segment )
                        {
                            case 1:
                                if ( playerUnits[j].segment == 5 && playerUnits[j].step == 0 )
                                {
                                    source = i;
                                    enemyUnits[source].distance = 5 - enemyUnits[i].step;
                                    if ( enemyUnits[source].distance == throwResult + 1 )
                                    {
                                        found = true;
                                        enemyUnits[source].aiScore = 100000;
                                    }
                                }
                                break;
                            case 4:
                                switch ( playerUnits[j].segment )
                                {
                                    case 6:
                                        source = i;
                                        enemyUnits[source].distance = 3 - enemyUnits[i].step + playerUnits[j].step;
                                        if ( enemyUnits[source].distance == throwResult + 1 )
                                        {
                                            found = true;
                                            enemyUnits[source].aiScore = 100000;
                                        }
                                        break;
                                    case 7:
                                        if ( playerUnits[j].step == 0 )
                                        {
                                            source = i;
                                            enemyUnits[source].distance = 3 - enemyUnits[i].step;
                                            if ( enemyUnits[source].distance == throwResult + 1 )
                                            {
                                                found = true;
                                                enemyUnits[source].aiScore = 100000;
                                            }
                                        }
                                        break;
                                    case 3:
                                        if ( enemyUnits[i].step >= 1 && playerUnits[j].step == 0 ||
                                             enemyUnits[i].step == 2 && playerUnits[j].step == 1 )
                                        {
                                            source = i;
                                            enemyUnits[source].distance = 5 + playerUnits[j].step - (enemyUnits[i].step - 1);
                                            if ( enemyUnits[source].distance == throwResult + 1 )
                                            {
                                                found = true;
                                                enemyUnits[source].aiScore = 100000;
                                            }
                                        }
                                        break;
                                }
                                break;
                            case 5:
                                if ( playerUnits[j].segment == 7 )
                                {
                                    source = i;
                                    enemyUnits[source].distance = playerUnits[j].step + 3 - enemyUnits[i].step;
                                    if ( enemyUnits[source].distance == throwResult + 1 )
                                    {
                                        found = true;
                                        enemyUnits[source].aiScore = 100000;
                                    }
                                }
                                break;
                            case 6:
                                if ( playerUnits[j].segment == 3 && enemyUnits[i].step + 2 >= playerUnits[j].step )
                                {
                                    source = i;
                                    enemyUnits[source].distance = 3 - enemyUnits[i].step + playerUnits[j].step;
                                    if ( enemyUnits[source].distance == throwResult + 1 )
                                    {
                                        found = true;
                                        enemyUnits[source].aiScore = 100000;
                                    }
                                }
                                break;
                        }
                    }
                    // This check sits outside the stack filter above. A match from the segment ==
                    // level test is credited even when the left unit has stack 9 or 20.
                    if ( found )
                    {
                        switch ( playerUnits[j].stack )
                        {
                            case 0:
                                bonus = 3002;
                                break;
                            case 1:
                                bonus = 27000;
                                break;
                            case 2:
                                bonus = 33000;
                                break;
                            case 3:
                                bonus = 37000;
                                break;
                        }
                        enemyUnits[source].aiScore += bonus + bonusB;
                        found = false;
                    }
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( unitScores[i] < enemyUnits[i].aiScore )
            {
                unitScores[i] = enemyUnits[i].aiScore;
            }
        }
    }

    /**
     * Scores right units that can move on their own in exactly throwResult + 1 steps. Segment 0 and
     * segment 1 count down from 5, and segment 4 counts down from 3. Other segments never match.
     */
    public void scoreSimpleMoves()
    {
        boolean found = false;
        int source = 0;
        int bonus = 0;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20 )
            {
                switch ( enemyUnits[i].segment )
                {
                    case 0:
                        source = i;
                        enemyUnits[i].distance = 5 - enemyUnits[i].step;
                        if ( enemyUnits[source].distance == throwResult + 1 )
                        {
                            enemyUnits[source].aiScore = 100000;
                            found = true;
                        }
                        // This base is set even when there is no match. It is only used when found
                        // is true, and every case assigns its own base first.
                        bonus = 3003;
                        break;
                    case 1:
                        source = i;
                        bonus = 1000;
                        enemyUnits[i].distance = 5 - enemyUnits[i].step;
                        if ( enemyUnits[source].distance == throwResult + 1 )
                        {
                            enemyUnits[source].aiScore = 100000;
                            found = true;
                        }
                        break;
                    case 4:
                        source = i;
                        bonus = 2000;
                        enemyUnits[i].distance = 3 - enemyUnits[i].step;
                        if ( enemyUnits[source].distance == throwResult + 1 )
                        {
                            enemyUnits[source].aiScore = 100000;
                            found = true;
                        }
                        break;
                }
                if ( found )
                {
                    switch ( enemyUnits[i].stack )
                    {
                        case 0:
                            bonus += 6000;
                            break;
                        case 1:
                            bonus += 15000;
                            break;
                        case 2:
                            bonus += 19000;
                            break;
                        case 3:
                            bonus += 20000;
                            break;
                    }
                    // Example: a segment 1 unit with stack 2 gets 100000 + 1000 + 19000 +
                    // attackBonus.
                    enemyUnits[source].aiScore += bonus + attackBonus;
                    found = false;
                }
            }
            // Uncarried stack-9 units are excluded from the switch above. When throwResult is 4 they
            // gain 3004 + attackBonus on top of their current aiScore.
            if ( throwResult == 4 && enemyUnits[i].stack == 9 && !enemyUnits[i].carried )
            {
                enemyUnits[i].aiScore += 3004 + attackBonus;
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( unitScores[i] < enemyUnits[i].aiScore )
            {
                unitScores[i] = enemyUnits[i].aiScore;
            }
        }
    }

    /**
     * Scores right units with segment 3, 5 or 7 whose remaining steps fall short of throwResult + 1.
     * This check uses <, not the == test the other methods use. The method does nothing when
     * throwResult is 5.
     */
    public void scoreEdgeMoves()
    {
        int source = 0;
        int bonus = 0;
        boolean found = false;
        if (throwResult == 5)
            return;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20 && !enemyUnits[i].carried )
            {
                switch ( enemyUnits[i].segment )
                {
                    case 3:
                        source = i;
                        enemyUnits[i].distance = 5 - enemyUnits[i].step;
                        if ( enemyUnits[i].distance < throwResult + 1 )
                        {
                            found = true;
                            enemyUnits[i].aiScore = 100000;
                        }
                        break;
                    case 5:
                        // A segment 5 unit at step 0 is skipped. Otherwise it counts down from 6,
                        // so a step of 1 gives distance 5.
                        if ( enemyUnits[i].step > 0 )
                        {
                            source = i;
                            enemyUnits[i].distance = 6 - enemyUnits[i].step;
                            if ( enemyUnits[i].distance < throwResult + 1 )
                            {
                                found = true;
                                enemyUnits[i].aiScore = 100000;
                            }
                        }
                        break;
                    case 7:
                        source = i;
                        enemyUnits[i].distance = 3 - enemyUnits[i].step;
                        if ( enemyUnits[i].distance < throwResult + 1 )
                        {
                            found = true;
                            enemyUnits[i].aiScore = 100000;
                        }
                        break;
                }
                if ( found )
                {
                    if (throwResult != 5)
                        if ( enemyUnits[source].distance < throwResult + 1 )
                            enemyUnits[source].aiScore = 100000;
                    switch ( enemyUnits[i].stack )
                    {
                        case 0:
                            // The 10 - throwResult term favours earlier throws by a few points.
                            // Example: throw 2 with stack 1 gives 100000 + 32000 + 8 +
                            // attackBonus.
                            bonus = 800 + (10-throwResult);
                            break;
                        case 1:
                            bonus = 32000 + (10-throwResult);
                            break;
                        case 2:
                            bonus = 36000 + (10-throwResult);
                            break;
                        case 3:
                            bonus = 40000 + (10-throwResult);
                            break;
                    }
                    enemyUnits[source].aiScore += bonus + attackBonus;
                    found = false;
                }
            }
        }
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( unitScores[i] < enemyUnits[i].aiScore )
            {
                unitScores[i] = enemyUnits[i].aiScore;
            }
        }
    }

    /**
     * Sets attackMode from which sides still hold a unit whose stack is neither 9 nor 20. Both
     * sides empty gives 0. Only the right side empty gives 2. Neither side empty gives 99. Only
     * the left side empty leaves the default of 1. A unitCount of 0 counts as both sides empty.
     */
    public void updateOutcome()
    {
        boolean leftEmpty = true;
        boolean rightEmpty = true;
        attackMode = 1;
        for ( int i = 0; i < unitCount; i++ )
        {
            if ( playerUnits[i].stack != 9 && playerUnits[i].stack != 20 )
                leftEmpty = false;
            if ( enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20 )
                rightEmpty = false;
            // hasGoal is reassigned on every pass, so after the loop it reflects only the unit at
            // index unitCount - 1.
            if ( enemyUnits[i].stack == 9 && !enemyUnits[i].carried )
                hasGoal = true;
            else
                hasGoal = false;
        }
        if ( leftEmpty && rightEmpty )
            attackMode = 0;
        if ( !leftEmpty && rightEmpty )
            attackMode = 2;
        if ( !leftEmpty && !rightEmpty )
            attackMode = 99;
    }

	// rates right units against left units and raises unitScores
	public void scoreTileRuns() {
		int q = 0;
		int s2 = 0; // s2表示分數
		for (int i = 0; i < unitCount; i++) {
			for (int f = 0; f < unitCount - 1; f++) {
				for (int a = 0; a < unitCount; a++) {
					// Right segment must be exactly one above left segment. f runs to unitCount - 2, so
					// a left unit whose segment is unitCount - 1 or higher never matches this rule.
					if (playerUnits[i].segment == (f + 0) && enemyUnits[a].segment == (f + 1)
							&& playerUnits[i].step >= enemyUnits[a].step) {
						q = 1;
					}
					// Units with stack 9 or 20 skip only these fixed pairings; the rule above
					// can still mark them.
					if (enemyUnits[a].stack != 9 && enemyUnits[a].stack != 20) {
						switch (playerUnits[i].segment) {
						case 1:
							if (enemyUnits[a].segment == 5 && enemyUnits[a].step == 0) {
								q = 1;
							}
							break;
						case 4:
							switch (enemyUnits[a].segment) {
							case 3:
								if ((playerUnits[i].step == 1 && enemyUnits[a].step == 0)
										|| (playerUnits[i].step == 2 && enemyUnits[a].step == 1)
										|| (playerUnits[i].step == 2 && enemyUnits[a].step == 0)) {
									q = 1;
								}
								break;
							case 6:
								q = 1;
								break;
							case 7:
								if (enemyUnits[a].step == 0) {
									q = 1;
								}
								break;
							}
							break;
						case 5:
							if (enemyUnits[a].segment == 7) {
								q = 1;
							}
							break;
						case 6:
							if (enemyUnits[a].segment == 3 && playerUnits[i].step + 2 >= enemyUnits[a].step) {
								q = 1;
							}
							break;
						}
					}
					// aiScore is assigned, not added to, so the last match for a right unit wins.
					// s2 is not reset, so a stack outside 0..3 reuses the previous value, 0
					// before any match.
					if (q != 0) {
						switch (enemyUnits[a].stack) {
						case 0:
							s2 = 500;
							break;
						case 1:
							s2 = 600;
							break;
						case 2:
							s2 = 11000;
							break;
						case 3:
							s2 = 12000;
							break;
						}
						enemyUnits[a].aiScore = s2;
						q = 0;
					}
				}
			}
		}
		// unitScores only rises here; a lower aiScore never replaces a stored best.
		for (int ii = 0; ii < unitCount; ii++) {
			if (unitScores[ii] < enemyUnits[ii].aiScore) {
				unitScores[ii] = enemyUnits[ii].aiScore;
			}
		}
	}

	// sets distance of left units with segment 0, 1 or 4
	public void scorePlayerDrops() {
		int q = 0;
		for (int i = 0; i < unitCount; i++) {
			if (playerUnits[i].stack != 9 && playerUnits[i].stack != 20) {
				switch (playerUnits[i].segment) {
				case 0:
					q = 1;
					playerUnits[i].distance = 5 - playerUnits[i].step;
					break;
				case 1:
					q = 1;
					playerUnits[i].distance = 5 - playerUnits[i].step;
					break;
				case 4:
					q = 1;
					playerUnits[i].distance = 3 - playerUnits[i].step;
					// distance is 3 - step, so step 4 or more gives zero or a negative count.
					break;
				}
				if (q != 0) {
					switch (playerUnits[i].stack) {
					default:
						break;
					}
				}
			}
		}
		// Reads right units' aiScore, which this method does not change, so it only picks up
		// values left by earlier scoring calls.
		for (int i = 0; i < unitCount; i++) {
			if (unitScores[i] < enemyUnits[i].aiScore) {
				unitScores[i] = enemyUnits[i].aiScore;
			}
		}
	}

	// sets distance of left units with segment 3, 5 or 7
	public void scoreAlternateMoves() {
		int q = 0;
		for (int i = 0; i < unitCount; i++) {
			if (playerUnits[i].stack != 9 && playerUnits[i].stack != 20) {
				switch (playerUnits[i].segment) {
				case 3:
					q = 1;
					playerUnits[i].distance = 5 - playerUnits[i].step;
					break;
				case 5:
					if (playerUnits[i].step > 0) {
						q = 1;
						// Example: step 1 gives 5. Segment 5 units with step 0 keep their
						// previous distance.
						playerUnits[i].distance = 6 - playerUnits[i].step;
					}
					break;
				case 7:
					q = 1;
					playerUnits[i].distance = 3 - playerUnits[i].step;
					break;
				}
				if (q != 0) {
					switch (playerUnits[i].stack) {
					default:
						break;
					}
				}
			}
		}
		for (int i = 0; i < unitCount; i++) {
			if (unitScores[i] < enemyUnits[i].aiScore) {
				unitScores[i] = enemyUnits[i].aiScore;
			}
		}
	}

	// rates pairs of right units and raises unitScores
	public void scoreOpponentPairs() {
		int q = 0;
		int s2 = 0; // s2表示分數
		int w = 0, e = 0;
		byte ip; // step offset compared between the pair
		// ip is the step gap a pair must show; throw 5 uses -1.
		if (throwResult == 5) {
			ip = -1;
		} else {
			ip = throwResult;
		}
		for (int i = 0; i < unitCount; i++) {
			if (enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20) {
				for (int ke = 0; ke < unitCount; ke++) {
					if (enemyUnits[ke].stack != 9 && enemyUnits[ke].stack != 20) {
						for (int ng = 0; ng < unitCount * 2; ng++) {
							// Same segment on both right units, with ke's step one above i's.
							// Segments of 2 * unitCount or more never match.
							if (enemyUnits[i].segment == ng && enemyUnits[ke].segment == ng
									&& enemyUnits[i].step + 1 == enemyUnits[ke].step) {
								w = ke;
								e = i;
								// ke's step is already one above i's, so this test reduces to
								// ip == -1 and only passes on throw 5 or when throwResult itself is -1.
								if (enemyUnits[ke].step + ip == enemyUnits[i].step) {
									enemyUnits[w].aiScore = 100000;
									q = 1;
								}
							}
						}
						if (throwResult == 5 && enemyUnits[i].step == 1 && enemyUnits[i].segment == 0) {
							switch (enemyUnits[ke].segment) {
							case 3:
								if (enemyUnits[ke].step == 5) {
									// Sets i's score without setting q, so no s2 or bonusC2 is
									// added for this case.
									enemyUnits[i].aiScore = 100000;
								}
								break;
							case 7:
								if (enemyUnits[ke].step == 3) {
									enemyUnits[i].aiScore = 100000;
								}
								break;
							}
						}
						// Outside throw 5 these branches only move w and e; q stays 0, so no score
						// changes.
						if (enemyUnits[i].step == 0) {
							switch (enemyUnits[i].segment) {
							case 3:
								switch (enemyUnits[ke].segment) {
								case 2:
									if (enemyUnits[i].shortcut == 0 && enemyUnits[ke].step == 4) {
										w = i;
										e = ke;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								case 6:
									if (enemyUnits[i].shortcut == 1 && enemyUnits[ke].step == 2) {
										w = i;
										e = ke;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								}
								break;
							case 4:
								switch (enemyUnits[ke].segment) {
								case 0:
									if (enemyUnits[ke].step == 4) {
										w = i;
										e = ke;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								case 1:
									if (enemyUnits[ke].step == 1) {
										w = ke;
										e = i;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								}
								break;
							case 5:
								switch (enemyUnits[ke].segment) {
								case 1:
									if (enemyUnits[ke].step == 4) {
										w = i;
										e = ke;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								case 2:
									if (enemyUnits[ke].step == 1) {
										w = ke;
										e = i;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								}
								break;
							case 7:
								switch (enemyUnits[ke].segment) {
								case 4:
									if (enemyUnits[i].shortcut == 1 && enemyUnits[ke].step == 2) {
										w = i;
										e = ke;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								case 5:
									if (enemyUnits[i].shortcut == 0 && enemyUnits[ke].step == 2) {
										w = i;
										e = ke;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								case 6:
									if (enemyUnits[ke].step == 1) {
										w = ke;
										e = i;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								}
								break;
							}
						}
					}
					// s2 is not reset between matches, so a stack outside 0..2 reuses the
					// previous value, 0 before any match. Example: aiScore 100000, e's stack 1,
					// bonusC2 0 gives 130000.
					if (q != 0) {
						switch (enemyUnits[e].stack) {
						case 0:
							s2 = 25000;
							break;
						case 1:
							s2 = 30000;
							break;
						case 2:
							s2 = 31000;
							break;
						}
						enemyUnits[w].aiScore += s2 + bonusC2;
						q = 0;
					}
				}
			}
		}
		for (int i = 0; i < unitCount; i++) {
			if (unitScores[i] < enemyUnits[i].aiScore) {
				unitScores[i] = enemyUnits[i].aiScore;
			}
		}
	}

	// rates right units paired with left units and raises unitScores
	public void scoreCrossPairs() {
		int q = 0;
		int s2 = 0; // s2表示分數
		int w = 0, e = 0;
		for (int i = 0; i < unitCount; i++) {
			if (enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20) {
				for (int ke = 0; ke < unitCount; ke++) {
					if (playerUnits[ke].stack != 9 && playerUnits[ke].stack != 20) {
						for (int ng = 0; ng < unitCount * 2; ng++) {
							if (playerUnits[ke].segment == ng && enemyUnits[i].segment == ng
									&& playerUnits[ke].step + 1 == enemyUnits[i].step) {
								w = i;
								e = ke;
								if (throwResult == 5) {
									enemyUnits[w].aiScore = 100000;
									q = 1;
								}
							}
						}

						switch (enemyUnits[i].segment) {
						case 0:
							if (throwResult == 5) {
								if (enemyUnits[i].step == 1) {
									switch (playerUnits[ke].segment) {
									case 3:
										if (playerUnits[ke].step == 5) {
											enemyUnits[i].aiScore = 100000;
											q = 1;
											w = i;
											e = ke;
										}
										break;
									case 7:
										if (playerUnits[ke].step == 3) {
											enemyUnits[i].aiScore = 100000;
											q = 1;
											w = i;
											e = ke;
										}
										break;
									}
								}
							}
							break;
						case 1:
							if (enemyUnits[i].step == 1) {
								if (playerUnits[ke].segment == 4 && playerUnits[ke].step == 0) {
									w = i;
									e = ke;
									if (throwResult == 5) {
										enemyUnits[w].aiScore = 100000;
										q = 1;
									}
								}
							}
							break;
						case 2:
							if (enemyUnits[i].step == 1) {
								if (playerUnits[ke].segment == 5 && playerUnits[ke].step == 0) {
									w = i;
									e = ke;
									if (throwResult == 5) {
										enemyUnits[w].aiScore = 100000;
										q = 1;
									}
								}
							}
							break;
						case 3:
							if (enemyUnits[i].step == 0 && enemyUnits[i].shortcut == 1) {
								if (playerUnits[ke].segment == 6 && playerUnits[ke].step == 2) {
									w = i;
									e = ke;
									if (throwResult == 5) {
										enemyUnits[w].aiScore = 100000;
										q = 1;
									}
								}
								break;
							} else {
								if (enemyUnits[i].step == 0 && enemyUnits[i].shortcut == 0) {
									if (playerUnits[ke].segment == 2 && playerUnits[ke].step == 4) {
										w = i;
										e = ke;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
									break;
								}
							}
							break;
						case 4:
							if (enemyUnits[i].step == 0) {
								if (playerUnits[ke].segment == 0 && playerUnits[ke].step == 4) {
									w = i;
									e = ke;
									if (throwResult == 5) {
										enemyUnits[w].aiScore = 100000;
										q = 1;
									}
								}
							}
							break;
						case 5:
							if (enemyUnits[i].step == 0) {
								if (playerUnits[ke].segment == 1 && playerUnits[ke].step == 4) {
									w = i;
									e = ke;
									if (throwResult == 5) {
										enemyUnits[w].aiScore = 100000;
										q = 1;
									}
								}
							}
							break;
						case 6:
							if (enemyUnits[i].step == 1) {
								if (playerUnits[ke].segment == 7 && playerUnits[ke].step == 0) {
									w = i;
									e = ke;
									if (throwResult == 5) {
										enemyUnits[w].aiScore = 100000;
										q = 1;
									}
								}
							}
							break;
						case 7:
							if (enemyUnits[i].step == 0 && enemyUnits[i].shortcut == 1) {
								if (playerUnits[ke].segment == 4 && playerUnits[ke].step == 2) {
									w = i;
									e = ke;
									if (throwResult == 5) {
										enemyUnits[w].aiScore = 100000;
										q = 1;
									}
								}
							} else {
								if (enemyUnits[i].step == 0 && enemyUnits[i].shortcut == 0) {
									if (playerUnits[ke].segment == 5 && playerUnits[ke].step == 2) {
										w = i;
										e = ke;
										if (throwResult == 5) {
											enemyUnits[w].aiScore = 100000;
											q = 1;
										}
									}
								}
							}
							break;
						}
					}
					// Scored by the left unit's stack. Example: aiScore 100000, stack 3,
					// bonusB 0 gives 139000. Every q = 1 path is inside a throw 5 test, so in
					// other throws this method only refreshes unitScores.
					if (q != 0) {
						switch (playerUnits[e].stack) {
						case 0:
							s2 = 26000;
							break;
						case 1:
							s2 = 29000;
							break;
						case 2:
							s2 = 35000;
							break;
						case 3:
							s2 = 39000;
							break;
						}
						enemyUnits[w].aiScore += s2 + bonusB;
						q = 0;
					}
				}
			}
		}
		for (int i = 0; i < unitCount; i++) {
			if (unitScores[i] < enemyUnits[i].aiScore) {
				unitScores[i] = enemyUnits[i].aiScore;
			}
		}
	}

	// gives fixed scores to right units with step 1, or resets the turn state
	public void scoreSpecialTiles() {
		// Scores only when attackMode is neither 0 nor 2 or an action is pending; otherwise clears
		// the turn flags instead.
		if ((attackMode != 0 && attackMode != 2) || actionCount != 0) {

			for (int i = 0; i < unitCount; i++) {
				if (enemyUnits[i].stack != 9 && enemyUnits[i].stack != 20 && !enemyUnits[i].carried) {
					// Fixed 110000 with no attackBonus; segment 0 is not in the switch below, so it
					// keeps this value.
					if (enemyUnits[i].segment == 0 && enemyUnits[i].step == 1) {
						enemyUnits[i].aiScore = 110000;
					}
					if (enemyUnits[i].step == 1) {
						switch (enemyUnits[i].segment) {
						case 1:
							enemyUnits[i].aiScore = 100000 + attackBonus;
							break;
						case 2:
							enemyUnits[i].aiScore = 100000 + attackBonus;
							break;
						case 6:
							enemyUnits[i].aiScore = 100000 + attackBonus;
							break;
						}
					}
				}
			}
			for (int i = 0; i < unitCount; i++) {
				if (unitScores[i] < enemyUnits[i].aiScore) {
					unitScores[i] = enemyUnits[i].aiScore;
				}
			}
		} else {
			side = -1;
			attackPending = false;
			cpuState = 0;
			cancelled = false;
		}
	}

	/**
	 * Player state machine on playerState: 0 rolls a throw and moves to 1, 2 advances, 3 checks
	 * the selected unit, 4 moves it, 5 finishes the turn, 6 ends or returns to 2, 9 draws
	 * progress. Other values change only busy3 and waiting.
	 */
	public void updatePlayerState() {
		busy3 = true;
		if (dirty) {
			waiting = false;
		}
		switch (playerState) {
		case 0: {
			moveMadeA = 0;
			moveCount = 0;
			confirmed = false;
			throwResult = rolSingleCard();
			playerState = 1;
		}
			break;
		case 1: {
			drawBattleFrame( throwResult );
		}
			break;
		case 2: {
			advancePlayerTurn();
		}
			break;
		case 3: {
			// A carried selection leaves the state at 3, so the check repeats on every call.
			if (playerUnits[selectedLeft].carried) {
				break;
			}
			if (playerUnits[selectedLeft].stack != 9) {
				playerState = 4;
				break;
			}
			// On throw 5 with stack 9 nothing changes and the state stays 3.
			if (throwResult != 5) {
				putUpCard(-1);
				waiting = false;
				playerState = 5;
			}
		}
			break;
		case 4: {
			moveActor(selectedLeft);
			dirty = true;
			waiting = false;
			playerState = 5;
		}
			break;
		case 5: {
			finishPlayerTurn();
			busy2 = false;
		}
			break;
		case 9: {
			progressToHint();
		}
			break;
		case 6: {
			if (actionCount == 0) {
				if (gameType == 3) {
					setGameState(2);
				} else {
					setGameState(1);
				}
			} else {
				playerState = 2;
			}
		}
		}
	}

	/**
	 * Opponent counterpart of updatePlayerState, driven by opponentState and selectedRight.
	 */
	public void updateOpponentState() {
		busy3 = true;
		switch (opponentState) {
		case 0: {
			confirmed = false;
			moveMadeA = 0;
			moveCount = 0;
			throwResult = rolSingleCard();
			opponentState = 1;
		}
			break;
		case 1: {
			drawBattleFrame( throwResult );
		}
			break;
		case 2: {
			advanceOpponentTurn();
		}
			break;
		// Unlike the player side, there is no throw 5 test before spawning here.
		case 3: {
			if (enemyUnits[selectedRight].carried) {
				break;
			}
			if (enemyUnits[selectedRight].stack != 9) {
				opponentState = 4;
				break;
			}
			putUpCard(2);
			opponentState = 5;
		}
			break;
		case 4: {
			advanceUnitState(selectedRight);
			bottomBlocked = true;
			opponentState = 5;
		}
			break;
		case 5: {
			finishOpponentTurn();
			busy2 = false;
		}
			break;
		case 9: {
			progressToHint();
		}
			break;
		case 6: {
			if (actionCount == 0) {
				setGameState(-1);
			} else {
				opponentState = 2;
			}
		}
		}
	}

	/**
	 * Throw 5 and 6 with no pending action end the game, state 2 on game type 3 and 1 otherwise;
	 * throw 5 with attackMode 2 or above goes to state 3 instead.
	 */
	public void advancePlayerTurn() {
		switch (throwResult) {
		case 5: {
			if (actionCount == 0) {
				if (attackMode != 0 && attackMode != 1) {
					playerState = 3;
					waiting = true;
					finished = false;
				} else {
					if (gameType == 3) {
						setGameState(2);
					} else {
						setGameState(1);
					}
					return;
				}
			} else {
				waiting = true;
			}
		}
			break;
		case 6: {
			if (actionCount == 0) {
				if (gameType == 3) {
					setGameState(2);
				} else {
					setGameState(1);
				}
				return;
			} else {
				// A pending action on throw 6 is forced to 2.
				actionCount = 2;
				waiting = true;
			}
		}
			break;
		case 3:
		case 4: {
			playerState = 0;
			finished = false;
			waiting = true;
		}
			break;
		default: {
			if (defaultState != 0 && actionCount == 0) {
				if (gameType == 3) {
					if (attackMode == 0 || attackMode == 1) {
						putUpCard(-1);
						confirmed = false;
						playerState = 5;
					}
				} else {
					if (attackMode == 0 || attackMode == 1) {
						putUpCard(-1);
						confirmed = false;
						playerState = 5;
					}
				}
			}
			// When actionCount is still 0, this overwrites the state 5 set by the spawn branch
			// above.
			if (actionCount == 0) {
				if (defaultState == 0) {
					playerState = 4;
					finished = false;
				} else {
					playerState = 3;
					finished = false;
				}
				waiting = true;
			}
		}
		}
	}

	/**
	 * hintState 1 always restarts the player at state 0; hintState 0 does so only with a pending
	 * action. Other values change nothing.
	 */
	public void finishPlayerTurn() {
		switch (hintState) {
		case 0: {
			if (actionCount == 0) {
			} else {
				if (gameType == 3) {
					playerState = 0;
					side = -1;
					finished = false;
				} else {
					attackPending = false;
					cpuState = 0;
					playerState = 0;
					side = -1;
					finished = false;
				}
			}
		}
			break;
		case 1: {
			playerState = 0;
			finished = false;
			side = -1;
		}
			break;
		}
	}

	/**
	 * Mirrors advancePlayerTurn, but throw 5 ends the game when attackMode is 0 or 2, the opposite
	 * set from the player side.
	 */
	public void advanceOpponentTurn() {
		switch (throwResult) {
		case 5: {
			if (actionCount == 0) {
				if (attackMode == 0 || attackMode == 2) {
					setGameState(-1);
					return;
				} else {
					opponentState = 3;
					waiting = true;
					checked = false;
				}
			} else {
				waiting = true;
			}
		}
			break;
		case 6: {
			if (actionCount == 0) {
				setGameState(-1);
				return;
			} else {
				actionCount = 2;
				waiting = true;
			}
		}
			break;
		case 3:
		case 4: {
			opponentState = 0;
			checked = false;
			waiting = true;
		}
			break;
		default: {
			// freeSlots decides between spawning and moving a unit, as defaultState does for the
			// player.
			if (freeSlots != 0) {
				if (actionCount == 0) {
					if (attackMode == 0 || attackMode == 2) {
						putUpCard(2);
						confirmed = false;
						opponentState = 5;
					}
				}
			}
			if (actionCount == 0) {
				if (freeSlots == 0) {
					opponentState = 4;
					checked = false;
				} else {
					opponentState = 3;
					checked = false;
				}
				waiting = true;
			} else {
				waiting = true;
			}
		}
		}
	}

	/**
	 * hintState 2 restarts the opponent whatever actionCount holds; hintState 0 only with a
	 * pending action. Both set side to 2.
	 */
	public void finishOpponentTurn() {
		switch (hintState) {
		case 0: {
			if (actionCount == 0) {
			} else {
				opponentState = 0;
				side = 2;
				checked = false;
			}
		}
			break;
		case 2: {
			opponentState = 0;
			checked = false;
			side = 2;
		}
			break;
		}
	}

	/**************************************
    * 更新选取角色的动画
    **************************************/
	public void updateAnimation2(){	
		if(paused3==true){
			awaitingInput=false;
		}
		
		updateOutcome();		
		switch(side){
		case -1:			
			slideOffset+=5;
			// The arrow slides 5 per frame up to 50, then blinks. animCounter2 1 to 4 draws, 5 to
			// 10 hides, and 11 resets to 0.
			if(slideOffset>=50){			
				slideOffset=50;
				animCounter2++;		
				
				if(animCounter2<5){
					drawAnchoredImage(arrowImage3,-20+slideOffset,centerY+53,0,0,20,14,graphics,20);			
				}else if(animCounter2>10){
					animCounter2=0;
				}
			}else{
				drawAnchoredImage(arrowImage3,-20+slideOffset,centerY+53,0,0,20,14,graphics,20);			
			}
			
			if(finished==true){					
				side=-1;
				updatePlayerState();					
			}
			
			// The player's turn resets cpuState every frame.
			cpuState=0;

			break;
		case 1://玩家 		
			busy=false;		
			
			slideOffset+=5;
			// The cap uses >, so the frame at exactly 30 still draws through the else branch.
			if(slideOffset>30){			
				slideOffset=30;	
				animCounter2++;		
				
				if(animCounter2<5){
					drawAnchoredImage(arrowImage3,screenWidth-slideOffset,centerY+53,0,14,20,14,graphics,20);			
				}else if(animCounter2>10){
					animCounter2=0;
				}
			}else{
				drawAnchoredImage(arrowImage3,screenWidth-slideOffset,centerY+53,0,14,20,14,graphics,20);			
			}
		
			awaitingInput=false;//不等待输入
			busy=false;			
			waiting=false;
			if(playJixc==0){
				updateStep();
			}				
			break;
		default:
			break;
		}	
	}

	/**************************************
    * 设定回合
    **************************************/
	public void setGameState(int state){
		switch(state){
		case -1:
			checked=false;
			cpuState=0;
			side=-1;
			finished=false;
			playerState=0;
			waiting=true;
			barTick=0;
			roundTicks=0;
			awaitingInput=true;
			turnTicks=0;
			
			// Picks the first left unit not at stack 9 or 20. If there is none, playCardIndex
			// keeps its old value.
			for(byte j=0;j<4;j++){				
				if(playerUnits[j].stack!=9&&playerUnits[j].stack!=20){
					playCardIndex=j;
					break;
				}
			}
			break;
		case 1:
			finished=false;
			playerState=0;
			side=1;
			cpuState=0;
			checked=true;
			confirmed=false;
			barTick=0;
			roundTicks=0;
			awaitingInput=true;
			turnTicks=0;
			break;	
		case 2:
			finished=false;
			playerState=0;
			side=2;
			barTick=0;
			roundTicks=0;
			awaitingInput=true;
			turnTicks=0;
			checked=false;
			opponentState=0;
			waiting=true;
			
			for(byte j=0;j<4;j++){				
				if(enemyUnits[j].stack!=9&&enemyUnits[j].stack!=20){
					playCardIndex2=j;
					break;
				}
			}
			break;
		default:
			break;
		}
		confirmed=false;
		slideOffset=0;
		cancelState=0;
		soleLevel=0;
		upperLevel=0;
		// throwResult is cleared only when a move was made. This test must come before actionCount is
		// zeroed.
		if(actionCount!=0){
			throwResult=0;
		}
		actionCount=0;

		// Empties the three candidate slots. -1 means no card, and calCard and the auto pickers
		// skip such slots.
		for(int i=0;i<3;i++){
			candidateTypes [i]=-1;
			slotFlags[i]=0;
		}	
	}

	public void updateStep(){
		// cpuState drives the turn. 0 waits, then picks a card and moves to 1. 1 draws the UI. 2
		// waits, then advances. 3 routes on actionCount. 4 dispatches and moves to 5. 5 plays. 10
		// waits for the animation, then returns to 3.
		switch(cpuState){
		case 0:
			switch(subStep){
			case 0:
				stepTicks++;
				// stepTicks counts 1 to 11, so the pick happens on the twelfth frame. stepTicks is
				// reset only by the step that uses it.
				if(stepTicks>10){
					subStep=1;
				}
				break;
			case 1:
				soleLevel=0;
				upperLevel=0;
				confirmed=false;
				
				throwResult=rolSingleCard();

				cpuState=1;
				stepTicks=0;
				subStep=0;
				break;
			default:
				break;
			}
			break;
		case 1:
			drawBattleFrame(throwResult);
			break;
		case 2:
			switch(subStep){
			case 0:
				stepTicks++;
				if(stepTicks>10){
					subStep=1;
				}
				break;
			case 1:
				advanceAfterPick();
				subStep=0;
				stepTicks=0;
				break;
			default:
				break;
			}
			break;
		case 3:
			// An actionCount other than 0 or 2 leaves cpuState at 3, so this state repeats.
			switch(actionCount){
			
			case 0:
				cpuState=4;
				break;
			case 2:
				if(needAnalysis){
					calCard();
				}
				cpuState=5;
				break;
			default:
				break;
			}
			
			break;
		case 4:
			dispatchPhase();			
			cpuState=5;
			break;
		case 5:
			tryPlayCard();
			// cancelRequested is cleared every frame, right after the play attempt reads it.
			cancelRequested=false;
			break;
		case 10:			
			switch(waitStep){
			case 0:
				waitTicks++;
				if(waitTicks>15){
					waitStep=1;
				}
				break;
			case 1:				
				if(!bottomBlocked){
					cpuState=3;
					waitTicks=0;
					waitStep=0;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public void tryPlayCard(){
		// An uncarried stack 9 unit deals a card. A unit at neither stack 9 nor 20 advances and starts
		// an animation. Only the second move moves on to state 10 to wait for it.
		switch(actionCount){
		case 0://第一次
			if(enemyUnits[selectedRight].stack==9
				&&!enemyUnits[selectedRight].carried){
				putUpCard(1);						
				break;
			}
			if(enemyUnits[selectedRight].stack!=9
					&&enemyUnits[selectedRight].stack!=20){
				checked=false;
				advanceUnitState(selectedRight);						
				bottomBlocked=true;
			}
			break;
		case 2://第二次
			if(enemyUnits[selectedRight].stack==9
					&&!enemyUnits[selectedRight].carried){
				putUpCard(1);	//发牌				
			}else if(enemyUnits[selectedRight].stack!=9
					&&enemyUnits[selectedRight].stack!=20){
				checked=false;
				advanceUnitState(selectedRight);					
				bottomBlocked=true;
			}
			cpuState=10;
			break;
		default:
			break;
		}
	}

	/**************************************
    * 选牌后进入下一步
    **************************************/
	public void advanceAfterPick(){
		switch(throwResult){
		
		// Types 3 and 4 go back to state 0 for another pick and flag calCard to run.
		case 3:
		case 4:
			cpuState=0;
			needAnalysis=true;
			break;			
		case 5:
			if(actionCount==0){
				if(attackMode!=0&&attackMode!=2){
					checked=true;
					cpuState=3;
					break;
				}
				setGameState(-1);
				break;
			}
			side=1;
			cpuState=3;
			break;
		case 6:
			if(actionCount==0){
				setGameState(-1);
				break;
			}
			// Type 6 on a later move forces the second-move path.
			actionCount=2;
			cpuState=3;
			break;
		default:
			switch(actionCount){
			
			case 0:
				cpuState=3;
				checked=true;
				return;
			case 2://第二次
				cpuState=3;
				needAnalysis=true;
				return;
			default:
				return;
			}
		}
	}

	/**************************************
    * 判断怪物选哪张牌hand
    **************************************/
	public void calCard(){
		int[] cal=new int[3];
		int[] playerCard1=new int[3];
		int[] newCard=new int[3];
		int[] cardHand={0,1,2};
		for(int i=0;i<3;i++){
			int[] cardHandCopy={0,1,2,3};
			for(int r=0;r<unitCount;r++){	
				enemyUnits[r].aiScore=0;
				enemyUnits[r].distance=0;
				unitScores[r]=0;
				
				if(enemyUnits[r].stack==9&&!enemyUnits[r].carried){
					enemyUnits[r].distance=5;
				}
			}
			
			if(candidateTypes[i]!=-1){
			
				throwResult=candidateTypes[i];
				computeWeights();//分析出牌效果								
				
				// After sorting, unitScores[3] and cardHandCopy[3] are taken as the top score and
				// its unit, so unitCount must not exceed the four entries these arrays hold.
				sortPairs(unitScores,cardHandCopy);
				cal[i]=unitScores[3];
				playerCard1[i]=cardHandCopy[3];
				newCard[i]=candidateTypes[i];
			}else{
				// An empty slot scores -10, so it ranks below any real card that scores above -10.
				cal[i]=-10;
			}			
		}
		
		//对所有手牌进行分析,得到可打出最强的一张卡
		sortPairs(cal,cardHand);
		// The last entry after sorting is taken as the best, so sortPairs is expected to sort
		// ascending and move the index array in step with the scores.
		selectedRight=(byte)playerCard1[cardHand[2]];
		// A carried pick is redirected to its carrier. A stack 20 pick is then replaced by the
		// first uncarried unit not at stack 20, and stays as it is if there is none.
		if(enemyUnits[selectedRight].carried){
			selectedRight=(byte)enemyUnits[selectedRight].carrier;
		}
		if(enemyUnits[selectedRight].stack==20){
			for(int r=0;r<unitCount;r++){	
				if(enemyUnits[r].stack!=20&&!enemyUnits[r].carried){			
					selectedRight=(byte)r;
					break;
				}
			}
		}		
		throwResult=(byte)newCard[cardHand[2]];
		// If several slots hold the chosen type, the lowest slot wins.
		for(byte r=0;r<3;r++){
			if(candidateTypes[r]==throwResult){
				chosenIndex=r;
				cancelRequested=true;
				break;
			}
		}	
	}

	/**************************************
    * 取消
    **************************************/
	public void handleCancel(){
		switch(cancelState){
		case 0:
			if(actionCount==0){
				setGameState(-1);
			}
			break;
		case 2:				
			cpuState=0;
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the CPU's move: with any candidate result waiting in candidateTypes it runs
	 * updateSelection, else pickScoredUnit.
	 */
	public void dispatchPhase(){
		for(int i=0;i<candidateTypes.length;i++){
			if(candidateTypes[i]!=-1){
				updateSelection();
				return;
			}
		}
		pickScoredUnit();
	}

	/**************************************
    * 出牌判断
    **************************************/
	public void updateSelection(){
		if(attackMode!=0&&attackMode!=2||throwResult==5){
		}
		switch(playSelect){
		case 0:
			dispatchMenu();
			break;
		case 1:
		case 2:
			autoPickCard();
			break;
		default:
			break;
		}		
		if(!bottomBlocked){
			
		}
	}

	/**************************************
    * 通过对比选择目标卡牌
    **************************************/
	public void autoPickCard(){
		if(!bottomBlocked){				
			chosenIndex=bestQueueIndex();
			throwResult=candidateTypes[chosenIndex];
			computeWeights();//分析出牌效果
			cancelRequested=true;
		}
	}

	public void dispatchMenu(){
		switch(menuChoice){
		case 1:
			chooseAttackCard();
			break;
		case 2:
			autoPlayTwo();
			break;
		case 3:
			autoPlayThree();
			break;
		default:
			break;
		}
	}

	public void autoPlayTwo(){
		boolean A=false;
		for(int i=0;i<3;i++){			
			if(candidateTypes[i]==4){
				A=true;
			}
		}
		// Every non-empty slot overwrites throwResult and chosenIndex, so the last non-empty slot
		// decides the play.
		for(int i=0;i<3;i++){				
			if(candidateTypes[i]!=-1){
				if(!bottomBlocked){
					throwResult=candidateTypes[i];
					computeWeights();//分析出牌效果										
					chosenIndex=bestQueueIndex();
					cancelRequested=true;
				}
			}				
		}
	}

	public void autoPlayThree(){
		boolean A=false;
		for(int i=0;i<3;i++){			
			if(candidateTypes[i]==4){
				A=true;
			}
		}
		for(int i=0;i<3;i++){
			if(candidateTypes[i]!=-1){
				if(!bottomBlocked){			
					throwResult=candidateTypes[i];
					computeWeights();//分析出牌效果									
					chosenIndex=bestQueueIndex();						
					cancelRequested=true;
				}
			}				
		}
	}

	/**************************************
    * 由怪物选择攻击牌
    **************************************/
	public void chooseAttackCard(){
		boolean A=false;		
		computeWeights();
		for(byte i=0;i<3;i++){
			if(candidateTypes[i]==4){					
				A=true;
			}
		}
	
		// selectedRight ends as the last uncarried stack 9 unit. When several slots hold type 4, the
		// last one wins.
		for(byte i=0;i<3;i++){				
			if(candidateTypes[i]!=-1){
				if(attackMode!=0&&attackMode!=2){
					pickScoredUnit();//分析目标角色
					chosenIndex=bestQueueIndex();
					cancelRequested=true;
				}else{
					for(byte r=0;r<unitCount;r++){	
						if(enemyUnits[r].stack==9&&!enemyUnits[r].carried){			
							selectedRight=r;
						}
					}
					if(!bottomBlocked){
						if(candidateTypes[i]==4){
							chosenIndex=i;
							cancelRequested=true;
						}
						if(A==false){					
							computeWeights();
							chosenIndex=bestQueueIndex();
							cancelRequested=true;
						}
					}
				}
			}
		}
	}

	public void updateSortOrder(){	
		int count=0;
		switch(side){
		case -1:
			for(byte i=0;i<unitCount;i++){
				sortOrderLeft[i]=i;
			}	
			if(throwResult==5&&actionCount==0){
				for(int j=0;j<unitCount;j++){
					if(playerUnits[j].stack==20
							||playerUnits[j].carried||playerUnits[j].stack==9){
						// 9 marks an unusable slot. Real entries are 0 to 3, so the marker never
						// collides with a unit index.
						sortOrderLeft[j]=9;
					}
				}
			}else{
				for(int j=0;j<unitCount;j++){
					if(playerUnits[j].stack==20||playerUnits[j].carried){
						sortOrderLeft[j]=9;
					}
				}
			}
			if(candidateTypes[0]==5){
				for(byte i=0;i<unitCount;i++){
					if(playerUnits[i].stack==20
							||playerUnits[i].carried||playerUnits[i].stack==9){
						sortOrderLeft[i]=9;
					}
				}
				// Returns without sorting when the selected unit has just been excluded.
				if(sortOrderLeft[selectedLeft]==9){						
					return;
				}
			}
			sortAscending(sortOrderLeft);
			break;
		case 2:
			for(byte i=0;i<unitCount;i++){
				sortOrderRight[i]=i;
			}	
			
			if(throwResult==5&&actionCount==0){
				for(int j=0;j<unitCount;j++){
					if(enemyUnits[j].stack==20
							||enemyUnits[j].carried||enemyUnits[j].stack==9){
						sortOrderRight[j]=9;
					}
				}
			}else{
				for(int j=0;j<unitCount;j++){
					if(enemyUnits[j].stack==20||enemyUnits[j].carried){
						sortOrderRight[j]=9;
					}
				}
			}
			
			if(candidateTypes[0]==5){
				// Marks every unit before the first eligible one as 9 and stops there. Units after
				// it keep their index.
				for(byte i=0;i<unitCount;i++){	
					if(enemyUnits[i].stack!=20
							&&!enemyUnits[i].carried&&enemyUnits[i].stack!=9){
						selectedRight=i;
						break;
					}
					sortOrderRight[i]=9;
				}
			}
			sortAscending(sortOrderRight);
			break;					
		default:
			break;
		}
	}

	/**************************************
    * 选角，用于切换选定角色
    **************************************/
	public void moveCard(int dir){
		boolean A=true;
		// The order is rebuilt both before and after the cursor moves, so selection always uses
		// current unit states.
		updateSortOrder();
		switch(side){
		case -1://玩家回合	
			if(A){
				System.out.println("sortMal[arryut]========="+(sortOrderLeft[playCardIndex]));
				System.out.println("malNo===================="+selectedLeft);	
				
				switch(dir){
				case -1:
					playCardIndex--;	
					
					// Moving left past 0 wraps to the last usable entry.
					if(playCardIndex<0){
						playCardIndex=0;
						for(int j=unitCount-1;j>-1;j--){											
							if(sortOrderLeft[j]!=9){
								playCardIndex=(byte)j;
								break;
							}
						}				
					}
					//当前位置有效时选取
					if(sortOrderLeft[playCardIndex]!=9){
						selectedLeft=(byte)sortOrderLeft[playCardIndex];
					}					
					break;
				case 1:			
					playCardIndex++;
					//越界或当前位置无效时复位
					if(playCardIndex>maxHand-1
						||sortOrderLeft[playCardIndex]==9){
						playCardIndex=0;						
					}					
					if(sortOrderLeft[playCardIndex]==9){
						selectedLeft=0;						
						break;
					}
					selectedLeft=(byte)sortOrderLeft[playCardIndex];
					break;
				default:
					break;
				}
				
			}
			break;
		case 2://怪物回合
			if(candidateTypes[0]==5){
				for(byte r=0;r<unitCount;r++){	
					if(enemyUnits[r].stack!=20
							&&!enemyUnits[r].carried&&enemyUnits[r].stack!=9){			
						selectedRight=r;						
					}else{
						// One ineligible unit turns off cursor movement. selectedRight ends as the
						// last eligible unit.
						A=false;
					}
				}
			}
			
			if(A){
				switch(dir){
				case -1:
					playCardIndex2--;
					if(playCardIndex2<0){
						playCardIndex2=0;
						for(int j=unitCount-1;j>-1;j--){											
							if(sortOrderRight[j]!=9){
								playCardIndex2=(byte)j;
								break;
							}
						}				
					}
					//当前位置有效时选取
					if(sortOrderRight[playCardIndex2]!=9){
						selectedRight=(byte)sortOrderRight[playCardIndex2];
					}					
					break;
				case 1:
					playCardIndex2++;
					if(playCardIndex2>maxHand-1
							||sortOrderRight[playCardIndex2]==9){
						playCardIndex2=0;						
					}						
					if(sortOrderRight[playCardIndex2]==9){
						selectedRight=0;						
						break;
					}
					selectedRight=(byte)sortOrderRight[playCardIndex2];
					break;
				default:
					break;
				}				
			}						
			break;				
		default:
			break;
		}
		
		updateSortOrder();
	}

	/**************************************
    * 选角光标
    **************************************/
	public void drawCursor(){
		int x=0,y=0;
		int i=0;
		switch(side){
		case -1:
			if(selectedLeft!=9){
				x=centerX+playerUnits[selectedLeft].x-5;
				y=centerY+playerUnits[selectedLeft].y-50;
			}
			
			// An uncarried stack 9 unit gets a fixed cursor spot instead of one taken from its own
			// position.
			if(playerUnits[selectedLeft].stack==9&&!playerUnits[selectedLeft].carried){
				x=centerX-108;
				y=centerY+90;				
			}
						
			// evaRound2 cycles through 0 to 5. Values 2, 3 and 4 draw the second arrow frame at
			// source x 15, so the arrow alternates every three frames. Both sides share this
			// counter.
			if(evaRound2>1&&evaRound2<5){
				i=1;
			}
			evaRound2++;
			if(evaRound2>5){
				evaRound2=0;
			}
			
			drawAnchoredImage(arrowImage2,x,y,i*15,0,15,20,graphics,20);
			break;
		case 2://怪物
			x=centerX+enemyUnits[selectedRight].x-5;
			y=centerY+enemyUnits[selectedRight].y-50;
		
			if(enemyUnits[selectedRight].stack==9
					&&!enemyUnits[selectedRight].carried){
				x=centerX+74;
				y=centerY+90;
			}
			i=0;	
			
			if(evaRound2>1&&evaRound2<5){
				i=1;
			}
			evaRound2++;
			if(evaRound2>5){
				evaRound2=0;
			}
			
			drawAnchoredImage(arrowImage2,x,y,i*15,0,15,20,graphics,20);
			break;
		default:
			break;
		}
	}

	/**************************************
    * 进度条
    **************************************/
	public byte progressToHint(){
		int sx=-1;
		int sy=-1;
		int monster=76;
		int x = centerX - monster / 2;
		int y = centerY+100;
		// barOffset moves 10 per call and wraps by 76. For example, 70 becomes 80, which wraps to
		// 4. The dark fill then covers the bar from the offset to the end.
		barOffset+=10;
		if(barOffset>monster){
			barOffset -= monster;
		}
		graphics.setColor(0);
		graphics.fillRect(x, y, 80, 12);
		graphics.drawImage(barImage, x + 3, y + 3, Graphics.LEFT | Graphics.TOP);
		graphics.setColor(28,28,32);
		graphics.fillRect(x + 2+barOffset, y + 2, monster-barOffset , 8);	

		// sy is never changed, so this always returns -1.
		return (byte)sy;
	}

	/**************************************
    * 对话框
    **************************************/
	public void drawDialogA(){
		int x0 = centerX - 44;
		int y0 = centerY-27;
		int x1 = 0;
		int y1 = 0;
		Image image=baseCharImages[0];
		resetClip(graphics);
		graphics.setColor(0);
		graphics.fillRect(x0 + 2, y0 + 2, 88, 54);
		graphics.setColor(73,73,85);
		graphics.fillRect(x0, y0, 88, 54);
		graphics.setColor(53,53,60);
		graphics.fillRect(x0 + 3, y0 + 3, 82, 48);
		dialogTicks++;
		if(dialogTicks>20){
			boolean flag=true;
		}
	}

	/**************************************
    * 对话框
    **************************************/
	public void drawDialogB(){
		int x0 = centerX - 44;
		int y0 = centerY-70;
		boolean flag=true;
		resetClip(graphics);
		graphics.setColor(0);
		graphics.fillRect(x0 + 2, y0 + 2, 88, 54);
		graphics.setColor(73,73,85);
		graphics.fillRect(x0, y0, 88, 54);
		graphics.setColor(53,53,60);
		graphics.fillRect(x0 + 3, y0 + 3, 82, 48);
		
		blinkPhase++;
		if(blinkPhase>6){
			blinkPhase = 0;
		}
		// blinkPhase cycles through 0 to 6, and only 5 and 6 pass this test, which hide the button.
		if(blinkPhase/5%2>0){
			flag=false;
		}		
		if(flag) graphics.drawImage(buttonImage, x0+20, y0+5, Graphics.LEFT | Graphics.TOP);
	}

	public void drawTurnPanel(){
		int x0 = centerX - 44;
		int y0 = centerY-27;
		int x1 = 0;
		int y1 = 0;
		boolean flag=true;
		resetClip(graphics);
		graphics.setColor(0);
		graphics.fillRect(x0, y0, 88, 54);
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(x0 + 2, y0 + 2, 84, 50);		
		graphics.setColor(0);
		graphics.fillRect(x0 + 4, y0 + 4, 80, 46);
		if(stage==1){		
			graphics.drawImage(panelImage, x0 + 12, y0 + 20, Graphics.LEFT | Graphics.TOP);		
			graphics.drawImage(text1Image, x0 + 18, y0 + 44, Graphics.LEFT | Graphics.TOP);
			
			// Row 0 of the arrow strip is the player's arrow and row 14 is the other side's,
			// matching updateAnimation2.
			if(side==-1){
				x1=0;y1=0;
				drawAnchoredImage(arrowImage3,x0+25,y0+10,x1,y1,20,14,graphics,20);
			}else if(side==2){
				x1=0;y1=14;
				drawAnchoredImage(arrowImage3,x0+25,y0+10,x1,y1,20,14,graphics,20);
			}
		}
	}

	public void resetCounters(){			
		robExtra=0;
		robCount2=0;
		robCount=0;
		drawStage=0;
		subLabel=0;
		stage=0;
		subStage=0;
		cardMode=0;
		gameType=0;
		bagIndex=0;
	}

   public void updateState() {
      int hideOkButton = 0;
      switch(this.cardMode) {
      case 0:
         if (this.volume > 0) {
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
            this.textRenderer.setRightBound(this.screenWidth);
         }

         this.cardMode = 1;
         this.menuState = 0;
         this.keyState = 0;
         this.waiting = true;
         this.phase2 = 0;
         this.busy = false;
         switch(this.gameType) {
         case 1:
            this.menuState = 1;
            this.mainMenuRow = 0;
            this.subIndex = 1;
            break;
         case 2:
            this.menuState = 1;
            this.mainMenuRow = 0;
            this.subIndex = 2;
            break;
         case 3:
            this.menuState = 1;
            this.mainMenuRow = 0;
            this.subIndex = 3;
         }

         // The saved flag decides the starting cursor whatever the game type branch set: row 1
         // when cellStates[0] is 1, otherwise row 0.
         if (this.cellStates[0] == 1) {
            this.mainMenuRow = 1;
         } else {
            this.mainMenuRow = 0;
         }

         return;
      case 1:
         int backgroundColor = 0;
         int cursorX = this.centerX - 100;
         int cursorY = this.centerY - 50;
         int faceX = this.centerX - 45;
         int faceY = this.centerY - 8;
         // One flag per top-level row. mainMenuRow is kept in 0..5 by moveSelection, so the index
         // stays in range.
         int[] highlighted = new int[]{0, 0, 0, 0, 0, 0};
         int cell = 0;
         switch(this.paintCount % 3) {
         case 1:
            --faceX;
            faceY += 2;
            break;
         case 2:
            ++faceX;
            faceY += 2;
         }

         switch(this.mainMenuRow) {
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
         switch(this.menuState) {
         case 0:
            highlighted[this.mainMenuRow] = 1;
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

            if (this.mainMenuRow == 0) {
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
            switch(this.mainMenuRow) {
            case 4:
               hideOkButton = 1;
            }
            break;
         case 2:
            this.drawSubMenu();
            break;
         case 3:
            if (this.mainMenuRow == 1) {
               switch(this.subIndex) {
               default:
                  break;
               }
            }
            break;
         case 5:
            this.menuState = 5;
            hideOkButton = 1;
            switch(this.subIndex) {
            case 0:
               // Title and page strings are matched by index with pageIndex, which moveSelection
               // wraps to 0..2 for this help screen.
               String[] titles = new String[]{"翻板子游戏是", "游戏主线", "操作方法", ""};
               String[] pages = new String[]{"从三国时代开始传下来的民俗翻板子游戏,改成了手机游戏.", "原祖翻板子是主人公嘎比嘎比为了成为鬼的首领,进行翻版子游戏的故事.", "故事模式由9个故事组成.使用3局2胜制,完成特定的任务时可以获得人物. ", ""};
               this.graphics.setColor(0);
               this.graphics.fillRoundRect(this.centerX - 80, this.centerY - 35, 160, 133, 10, 10);
               this.menuState = 5;
               // controlsState 0 loads the controls picture, 1 draws the current page, and 2 drops
               // the picture and returns to menuState 1.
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
                  this.menuState = 5;
                  break;
               case 1:
                  switch(this.pageIndex) {
                  case 0:
                     this.textRenderer.setRightBound(this.centerX + 78);
                     // Centred against a fixed width of 240. For example, a 60 px title starts at
                     // x 90.
                     this.textRenderer.drawText(titles[0], (240 - this.font.stringWidth(titles[0])) / 2, this.centerY - 30);
                     this.textRenderer.drawText(pages[0], this.centerX - 70, this.centerY - 10);
                     this.textRenderer.drawText("[1/3]", this.centerX - 15, this.centerY + 76);
                     break;
                  case 1:
                     this.textRenderer.setRightBound(this.centerX + 78);
                     this.textRenderer.drawText(titles[1], (240 - this.font.stringWidth(titles[1])) / 2, this.centerY - 30);
                     this.textRenderer.drawText(pages[1], this.centerX - 70, this.centerY - 10);
                     this.textRenderer.drawText("[2/3]", this.centerX - 15, this.centerY + 76);
                     break;
                  case 2:
                     this.textRenderer.setRightBound(this.centerX + 78);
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
                  this.menuState = 1;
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

         if (this.menuState == 1 && this.cellStates[0] == 0 && this.mainMenuRow == 1) {
            hideOkButton = 1;
         }

         // The six menu labels are rows 33 px tall in one strip, drawn 27 px apart. The arrow's y
         // follows mainMenuRow in the same steps of 27.
         if (this.phase2 < 3) {
            this.drawAnchoredImage(this.infoTextImage, this.centerX - 6, this.centerY - 71, 0, 0, 57, 16, this.graphics, 3);
            if (this.menuState != 1 && this.menuState != 5 && !this.finished3) {
               for(int item = 0; item < 6; ++item) {
                  this.drawAnchoredImage(this.actorImages[0], this.centerX - 5, this.centerY + item * 27 + 15, 0, item * 33, 77, 33, this.graphics, 3);
               }

               // paintCount % 2 * 14 alternates between the two 14 px arrow frames.
               this.drawAnchoredImage(this.selectArrow, this.centerX - 50, this.centerY + this.mainMenuRow * 27 - 68, this.paintCount % 2 * 14, 0, 14, 14, this.graphics, 3);
            } else if (this.mainMenuRow != 1) {
               this.drawAnchoredImage(this.actorImages[0], this.centerX, this.centerY + 26, 0, this.mainMenuRow * 33, 77, 33, this.graphics, 3);
            }
         } else if (this.displayMode == 0 && this.phase2 == 4 && this.subIndex != 1) {
            System.out.println("");
            this.drawAnchoredImage(this.infoTextImage, this.centerX, this.centerY - 71, 0, 0, 57, 16, this.graphics, 3);
            this.drawAnchoredImage(this.actorImages[0], this.centerX, this.centerY + 26, 0, this.mainMenuRow * 33, 77, 33, this.graphics, 3);
         }

         if (hideOkButton == 0) {
            this.graphics.drawImage(this.buttonImages[1], 5, this.centerY + 135, 20);
         }

         if (this.menuState != 0) {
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
         // menuState, but the dispatch below reads only mainMenuRow and subIndex.
         this.releaseMenuImages();
         System.out.println("gameMenu===!!!" + this.mainMenuRow);
         switch(this.mainMenuRow) {
         case 0:
            System.out.println("gameMenu2===" + this.subIndex);
            switch(this.subIndex) {
            case 0:
               System.out.println("55555555555555");
               this.drawStage = 1;
               this.stage = 0;
               this.subStage = 0;
               this.loadStage = 3;
               this.nextScene = 0;
               this.gameType = 1;
               break;
            case 1:
               this.drawStage = 1;
               this.stage = 0;
               this.subStage = 1;
               this.nextScene = 5;
               break;
            case 2:
               this.drawStage = 1;
               this.stage = 0;
               this.subStage = 0;
               this.loadStage = 4;
               this.gameType = 2;
               break;
            // Two players choose their characters on the same map.
            case 3:
               this.drawStage = 1;
               this.stage = 0;
               this.subStage = 0;
               this.loadStage = 4;
               this.gameType = 3;
            }
            break;
         case 1:
            this.drawStage = 1;
            this.stage = 0;
            this.subStage = 0;
            this.loadStage = 3;
            this.nextScene = 2;
            this.gameType = 1;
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
         this.yutResultImages[index] = null;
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
      this.menuState = 0;
      this.lastCellState = 0;
      this.cardMode = 3;
      // Asks the VM to reclaim the dropped images before the next scene loads its own.
      System.gc();
      System.out.println("delete menu image........");
   }

   public void advanceMenu() {
      System.out.println("tempState=" + this.menuState);
      System.out.println("gameMenu ===" + this.mainMenuRow);
      System.out.println("gameMenu2===" + this.subIndex);
      switch(this.menuState) {
      case 0:
         // With no save data, choosing row 1 opens the "no saved data" box (menuState 100)
         // instead of the submenu.
         if (this.cellStates[0] == 0) {
            if (this.mainMenuRow == 1) {
               this.menuState = 100;
               this.finished3 = true;
               break;
            }

            this.menuState = 1;
         } else {
            this.menuState = 1;
         }
         break;
      case 1:
         switch(this.mainMenuRow) {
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
            this.cardMode = 2;
            if (this.cellStates[0] == 1) {
               switch(this.subIndex) {
               case 0:
                  this.menuState = 2;
                  break;
               case 1:
               case 2:
                  this.menuState = 3;
               }
            }
            break;
         case 2:
            this.menuState = 5;
         }
         break;
      case 3:
         this.menuState = 4;
         break;
      // Closing the "no saved data" box returns to the top-level list.
      case 100:
         this.keyState = 0;
         this.menuState = 0;
         this.finished3 = false;
      }

   }

   /**
    * Moves the cursor of whichever list is active by step and wraps it at both ends.
    */
   public void moveSelection(int step) {
      System.out.println("gameMenu==" + this.mainMenuRow);
      System.out.println("tempState==" + this.menuState);
      this.dealCount2 = 1;
      switch(this.mainMenuRow) {
      case 0:
         switch(this.menuState) {
         case 1:
            this.subIndex += step;
            if (this.subIndex > 3) {
               this.subIndex = 0;
            }

            if (this.subIndex < 0) {
               this.subIndex = 3;
            }
         }
         break;
      case 2:
         switch(this.menuState) {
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
         switch(this.menuState) {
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
         if (this.menuState == 1) {
            this.nextScene += step;
            if (this.nextScene > 3) {
               this.nextScene = 0;
            }

            if (this.nextScene < 0) {
               this.nextScene = 3;
            }
         }
      }

      // The top-level cursor moves only in menuState 0 and wraps over the six rows 0..5.
      switch(this.menuState) {
      case 0:
         this.mainMenuRow += step;
         if (this.mainMenuRow > 5) {
            this.mainMenuRow = 0;
         }

         if (this.mainMenuRow < 0) {
            this.mainMenuRow = 5;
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
         this.textRenderer.setRightBound(this.screenWidth);
      }

      String[] confirmTexts = new String[]{"存档会删除.", "重新开始吗？", "是", "否"};
      String[] hintTexts = new String[]{"一局以上和获得福袋后可以使用.", " "};
      switch(this.mainMenuRow) {
      case 0:
         rowCount = 4;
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

      // The label image has two rows: the map's and the two players' rows are named here.
      if (this.mainMenuRow == 0) {
         this.drawColoredText(this.graphics, "地图", this.centerX, this.centerY + 2 * 22 - 35, 17, 16777215);
         this.drawColoredText(this.graphics, "双人游戏", this.centerX, this.centerY + 3 * 22 - 35, 17, 16777215);
      }

      if (showArrow && (this.subIndex != 3 || this.mainMenuRow == 0)) {
         this.drawAnchoredImage(this.selectArrow, this.centerX - 70, this.centerY + this.subIndex * 22 - 31, this.paintCount % 2 * 14, 0, 14, 14, this.graphics, 20);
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

      if (this.mainMenuRow == 3) {
         for(row = 0; row < 3; ++row) {
            this.drawAnchoredImage(this.arrowImage2, this.centerX + 16, this.centerY - 29 + row * 22, 0, 0, 3, 5, this.graphics, 20);
            this.drawAnchoredImage(this.arrowImage2, this.centerX + 42, this.centerY - 29 + row * 22, 3, 0, 3, 5, this.graphics, 20);
         }

         // volume 0 draws the first 21 px of the on/off strip, and 3 draws the 42 px from x
         // 21. Any other value draws neither.
         if (this.volume == 0) {
            this.drawAnchoredImage(this.buttonImages[4], this.centerX + 25, this.centerY - 31, 0, 0, 21, 10, this.graphics, 20);
         } else if (this.volume == 3) {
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

    /**
     * Four-page credits dialog. cursorMode 0 prepares the text renderer, 1 draws page nextScene
     * (0..3), and 2 resets the dialog state.
     */
    public void renderCreditsDialog() {
        graphics.setColor(0);
        graphics.fillRoundRect(centerX - 80, centerY - 35, 160, 133, 10, 10);
        String[] texts = {
                "发行商",
                "示例出版",
                "样本集团",
                "开发商",
                "示例开发",
                "样本工作室",
                "[演示游戏工作室]",
                "网址：www.game-studio.example",
                "客服邮箱:",
                "support@game-studio.example",
                "客服电话:",
                "000-00000000-000",
                "",
        };
        switch (cursorMode) {
            case 0:
                nextScene = 0;
                cursorMode = 1;
                // An existing renderer is reused, but its right bound is reset to the full screen
                // width.
                if (textRenderer == null) {
                    textRenderer = new TextBox(graphics, screenWidth, screenHeight);
                    textRenderer.setRightBound(screenWidth);
                } else {
                    textRenderer.setRightBound(screenWidth);
                }
                break;
            case 1:
                switch (nextScene) {
                    case 0:
                        // The box spans centerX - 80 to centerX + 80, so text wraps 2 px inside
                        // its right edge.
                        textRenderer.setRightBound(centerX + 78);
                        textRenderer.drawText(texts[0], centerX - 21, centerY - 30);
                        textRenderer.drawText(texts[1], centerX - 60, centerY - 10);
                        textRenderer.drawText(texts[2], centerX - 60, centerY + 10);
                        textRenderer.drawText("[1/4]", centerX - 13, centerY + 76);
                        break;
                    case 1:
                        textRenderer.setRightBound(centerX + 78);
                        textRenderer.drawText(texts[3], centerX - 21, centerY - 30);
                        textRenderer.drawText(texts[4], centerX - 60, centerY - 10);
                        textRenderer.drawText(texts[5], centerX - 60, centerY + 10);
                        textRenderer.drawText(texts[6], centerX - 60, centerY + 30);
                        textRenderer.drawText("[2/4]", centerX - 13, centerY + 76);
                        break;
                    case 2:
                        textRenderer.setRightBound(centerX + 78);
                        textRenderer.drawText(texts[7], centerX - 60, centerY - 30);
                        textRenderer.drawText(texts[8], centerX - 60, centerY + 10);
                        textRenderer.drawText(texts[9], centerX - 60, centerY + 30);
                        textRenderer.drawText("[3/4]", centerX - 13, centerY + 76);
                        break;
                    case 3:
                        textRenderer.setRightBound(centerX + 78);
                        textRenderer.drawText(texts[10], centerX - 60, centerY - 30);
                        textRenderer.drawText(texts[11], centerX - 60, centerY - 10);
                        textRenderer.drawText("[4/4]", centerX - 13, centerY + 76);
                        break;
                }

                // page arrows
                drawAnchoredImage(arrowImage2, centerX - 20, centerY + 84, 0, 0, 3, 5, graphics, 20);
                drawAnchoredImage(arrowImage2, centerX + 26, centerY + 84, 3, 0, 3, 5, graphics, 20);
                break;
            case 2:
                cursorMode = 0;
                nextScene = 0;
                menuState = 0;
                // Dropping the renderer makes the next opening construct a new one with the
                // current Graphics.
                textRenderer = null;
                subIndex = 0;
                break;
        }
    }

    /**
     * Only mainMenuRow 1 with subIndex 0 draws a list here. Five rows sit 22 px apart, each taking
     * a 17 px tall strip at i * 17 from actorImages[5].
     */
    public void drawSubMenu() {
        switch (mainMenuRow) {
            case 1:
                switch (subIndex) {
                    case 0:
                        for (int i = 0; i < 5; i++) {
                            graphics.setColor(0);
                            graphics.fillRect(centerX - 50, centerY + i * 22 - 37, 100, 20);
                        }

                        for (int i = 0; i < 5; i++) {
                            drawAnchoredImage(actorImages[5], centerX - 25 - 5, centerY + i * 22 - 35, 0, i * 17, 58, 17, graphics, 20);
                        }
                        // mode picks the row the arrow points at. paintCount % 2 picks one of two
                        // 14 px arrow frames.
                        drawAnchoredImage(selectArrow, centerX - 70, centerY + mode * 22 - 31, (paintCount % 2) * 14, 0, 14, 14, graphics, 20);
                }
                break;
            case 2:
                switch (subIndex) {
                    case 1:
                        graphics.setColor(0xFFFF00);
                        graphics.fillRect(30, 30, 50, 60);
                        break;
                }
                break;
            case 4:
                switch (subIndex) {
                }
                break;
            case 5:
                switch (subIndex) {
                }
                break;
        }
    }

    /**
     * Controller help screen. State 0 loads the image and parks keyState at 100; state 2 frees it
     * and restores keyState.
     */
    public void drawControllerImage() {
        switch (innerMenuState) {
            case 0:
                // Kept in savedFrameDelay so that state 2 can put keyState back exactly.
                savedFrameDelay = keyState;
                keyState = 100;
                try {
                    controlImages[0] = Image.createImage("/img/menu/imgControll.png");
                } catch (Exception ex) {
                    System.out.println(ex);
                }

                innerMenuState = 1;
                break;
            case 1:
                graphics.drawImage(controlImages[0], centerX, centerY, 3);
                break;
            case 2:
                controlImages[0] = null;
                innerMenuState = 0;
                keyState = savedFrameDelay;
                inGameMenuState = 0;
                mainMenuRow = 0;
                System.out.println("control.. image null...");
                System.gc();
                break;

        }
    }

    /**
     * Options screen, driven by innerMenuState. 0 loads images and sets keyState 5. 1 draws three
     * rows with their values. 2 frees the images, sets keyState 2 and saves the options.
     */
    public void drawConfigMenu() {
        System.out.println("innerMenuState===" + innerMenuState);
        switch (innerMenuState) {
            case 0:
                try {
                    controlImages[0] = Image.createImage("/img/menu/imgMenuText2.png");
                    controlImages[1] = Image.createImage("/img/menu/imgBar.png");
                    controlImages[2] = Image.createImage("/img/menu/imgMenuArrow.png");
                    controlImages[3] = Image.createImage("/img/menu/imgOnOff.png");
                    selectArrow = Image.createImage("/img/background/imgSelectArrow.png");
                } catch (Exception ex) {
                    System.out.println(ex);
                }

                mainMenuRow = 0;
                innerMenuState = 1;
                keyState = 5;
                break;
            case 1:
                for (int i = 0; i < 3; i++) {
                    graphics.setColor(0);
                    // Rows are 22 px apart; the first black row starts at centerY - 44.
                    graphics.fillRect(centerX - 50, centerY + i * 22 - 54 + 10, 100, 20);
                }

                for (int i = 0; i < 3; i++) {
                    drawAnchoredImage(controlImages[0], centerX - 41, centerY + i * 22 - 53 + 10, 0, i * 17, 58, 17, graphics, 20);
                }

                drawAnchoredImage(selectArrow, centerX - 52, centerY + mainMenuRow * 22 - 52 + 10, (paintCount % 2) * 14, 0, 14, 14, graphics, 20);
                for (int i = 0; i < 3; i++) {
                    // left / right arrows (- / +)
                    drawAnchoredImage(controlImages[2], centerX + 16, centerY - 46 + i * 22 + 10, 0, 0, 3, 5, graphics, 20);
                    drawAnchoredImage(controlImages[2], centerX + 42, centerY - 46 + i * 22 + 10, 3, 0, 3, 5, graphics, 20);
                }
                System.out.println("vol=====" + volume);
                // Only volume values 0 and 3 draw a switch sprite: the 21 px wide frame at 0,
                // or the 42 px wide region from x 21 at 3. Any other value leaves that slot blank.
                if (volume == 0) {
                    drawAnchoredImage(controlImages[3], centerX + 25, centerY - 48 + 10, 0, 0, 21, 10, graphics, 20);
                } else if (volume == 3) {
                    drawAnchoredImage(controlImages[3], centerX + 15, centerY - 48 + 10, 21, 0, 42, 10, graphics, 20);
                }
                // One 4 px step per unit of barCount. barCount also shortens every frame in run()
                // by 25 ms per unit.
                for (int i = 0; i < barCount; i++) {
                    graphics.drawImage(controlImages[1], centerX + i * 4 + 21, centerY - 26 + 10, 20);
                }

                for (int i = 0; i < barFillB; i++) {
                    graphics.drawImage(controlImages[1], centerX + i * 4 + 21, centerY - 5 + 10, 20);
                }
                break;
            case 2:
                for (int i = 0; i < 4; i++) {
                    controlImages[i] = null;
                }
                inGameMenuState = 0;

                selectArrow = null;
                innerMenuState = 0;
                mainMenuRow = 0;
                keyState = 2;
                System.gc();
                // Saving happens after the images are released and keyState is set to 2.
                saveOptions();
                System.out.println("config ok................");
                break;
        }
    }

    /**
     * Steps chosenIndex by dir (-1 or 1) through the occupied candidate slots, wrapping at both
     * ends. Only side -1 (left unit) and side 2 (right unit) move the cursor; any other side
     * leaves it unchanged.
     */
    public void moveCursor(int dir) {
        byte maxIndex = -1;
        // maxIndex ends as the count of nonzero slotFlags minus one. With two nonzero flags it is
        // 1, so the cursor wraps within 0..1. With none it stays -1.
        for (int j = 0; j < 3; j++) {
            if (slotFlags[j] != 0) {
                maxIndex++;
            }
        }
        switch (side) {
            case -1:
                if (playerUnits[selectedLeft].stack != 9) {
                    switch (dir) {
                        case -1:
                            chosenIndex--;
                            if (chosenIndex < 0) {
                                chosenIndex = maxIndex;
                            }
                            break;
                        case 1:
                            chosenIndex++;
                            if (chosenIndex > maxIndex) {
                                chosenIndex = 0;
                            }
                            break;
                    }
                } else if (playerUnits[selectedLeft].stack == 9) {
                    switch (dir) {
                        case -1:
                            chosenIndex--;
                            if (chosenIndex < 0 || candidateTypes[chosenIndex] == 5) {
                                chosenIndex = (byte) (maxIndex - 1);
                            }
                            break;
                        case 1:

                            chosenIndex++;
                            // This reads the new slot before any range check. Forward movement
                            // therefore wraps only when it lands on a type-5 entry, never on
                            // passing maxIndex.
                            if (candidateTypes[chosenIndex] == 5) {
                                chosenIndex = 0;
                            }
                            break;
                    }
                }
                break;
            case 2:
                if (enemyUnits[selectedRight].stack != 9) {
                    switch (dir) {
                        case -1:
                            chosenIndex--;
                            if (chosenIndex < 0) {
                                chosenIndex = maxIndex;
                            }
                            break;
                        case 1:
                            chosenIndex++;
                            if (chosenIndex > maxIndex) {
                                chosenIndex = 0;
                            }
                            break;
                    }
                } else if (enemyUnits[selectedRight].stack == 9) {
                    switch (dir) {
                        case -1:
                            chosenIndex--;
                            if (chosenIndex < 0 || candidateTypes[chosenIndex] == 5) {
                                chosenIndex = (byte) (maxIndex - 1);
                            }
                            break;
                        case 1:
                            chosenIndex++;
                            if (candidateTypes[chosenIndex] == 5) {
                                chosenIndex = 0;
                            }
                            break;
                    }
                }
        }
    }

    @Override
    public void run() {
        for (; ; ) {
            try {
                frameStartTime = System.currentTimeMillis();
                // Each pass measures its own repaint time and sleeps for the rest of the frame.
                // With barCount 2 and 30 ms spent, the sleep is 175 - 50 - 30 = 95 ms. A negative
                // result makes Thread.sleep throw IllegalArgumentException, which the empty catch
                // swallows, so that frame runs without a pause. While drawStage is 3, no repaint
                // is requested.
                if (drawStage != 3) {
                    repaint(0, 0, screenWidth, screenHeight);
                    // frame delay shrinks as barCount grows
                    Thread.sleep(175 - (barCount * 25) - (int) (System.currentTimeMillis() - frameStartTime));
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * While paused is set, only key -5 is handled: it clears the pause and may restart the last
     * sound. Otherwise the key goes through the state2 and exitCode checks, then the optional
     * handleKey2 hook, then the handler for the current drawStage.
     */
    @Override
    protected void keyPressed(int key) {
        if (paused) {
            if (key == KEY_FIRE) {
                paused = false;
                // The sound resumes only outside drawStage 0, 3 and 4 and when subStage is not 5.
                // It also needs lastOption in 0..4, 6 or 7 and a nonzero volume.
                if (drawStage != 3 && drawStage != 0 && drawStage != 4 && subStage != 5 && (((lastOption >= 0 && lastOption <= 4) || lastOption == 6 || lastOption == 7) && volume > 0)) {
                    playSound(lastOption, false);
                }
                repaint();
            }
        } else {
            // Each -5 press while waiting in drawStage 2 advances state2 by one, capped at 4.
            if (drawStage == 2 && waiting && key == KEY_FIRE) {
                state2++;
                if (state2 > 3) {
                    state2 = 4;
                }
            }
            if (exitCode == 1 && state2 == 1) {
                state2 = 2;
            }
            if (hasKeyHandler) {
                handleKey2(key);
            }
            // Input is routed to a stage handler while waiting is set, or while drawStage is 1.
            // Otherwise only key -7 in drawStage 3 acts, returning to drawStage 1.
            if (!waiting && drawStage != 1) {
                if (drawStage == 3 && key == KEY_SOFT_RIGHT) {
                    drawStage = 1;
                    if (((lastOption >= 0 && lastOption <= 4) || lastOption == 6 || lastOption == 7) && volume > 0) {
                        if (lastOption == 0 && drawStage == 2) {
                            playSound(0, true);
                        } else {
                            playSound(lastOption, false);
                        }
                    }
                }
            } else {
                switch (drawStage) {
                    case 0:
                        handleKey(key);
                        break;
                    case 1:
                        handleKeyCode(key);
                        break;
                    case 3:
                        if (key == KEY_SOFT_RIGHT) {
                            drawStage = 1;
                            if (((lastOption >= 0 && lastOption <= 4) || lastOption == 6 || lastOption == 7) && volume > 0) {
                                if (lastOption == 0 && drawStage == 2) {
                                    playSound(0, true);
                                } else {
                                    playSound(lastOption, false);
                                }
                            }
                        }
                        break;
                }
            }

        }
    }

    // A tap on the map's cells (keyState 3) goes to onTap, which needs a point inside the grid.
    @Override
    protected void pointerPressed(int x, int y) {
        if (drawStage == 1 && keyState == 3 && x >= 6 && x < 6 + 8 * 28 && y >= 38 && y < 38 + 4 * 28) {
            onTap(x, y);
        }
    }

    @Override
    protected void keyReleased(int key) {
        // Releases matter only while waiting. In stage 1, releasing 92 always clears busy2 and the
        // bar offset. Releasing -5 or 53 clears them only when keyState is 0 and actionCount is 0,
        // 1 or 3.
        if (waiting) {
            switch (stage) {
                case 0:
                    if (keyState == 3 || keyState == 4) {
                        controlFlag = 0;
                    }
                    if (drawStage == 0) {
                        dealCount2 = 0;
                    }
                    break;
                case 1:
                    switch (key) {
                        case KEY_FIRE:
                        case Canvas.KEY_NUM5:
                            if (waiting && keyState == 0) {
                                if (actionCount == 0 || actionCount == 1 || actionCount == 3) {
                                    busy2 = false;
                                    barOffset = 0;
                                }
                            }
                            break;
                        case 92:
                            busy2 = false;
                            barOffset = 0;
                            keyState = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drawn every frame as a state machine on inGameMenuState. 0 loads images and remembers
     * keyState. 1 draws the four items. 2 runs the chosen item. 3 releases images and restores
     * keyState. Each call repaints the frame first and clears awaitingInput.
     */
    public void drawInGameMenu() {
        int x = centerX - 60;
        int y = centerY - 65;
        resetClip(graphics);
        graphics.setColor(0x000000);
        graphics.fillRect(x + 2, y + 2, 119, 129);
        graphics.setColor(0x494955);
        graphics.fillRect(x, y, 119, 129);
        graphics.setColor(0x35353C);
        graphics.fillRect(x + 3, y + 3, 113, 123);
        awaitingInput = false;
        switch (inGameMenuState) {
            case 0:
                try {
                    menuBackground = Image.createImage("/img/background/imgMenuInGame.png");
                    selectArrow = Image.createImage("/img/background/imgSelectArrow.png");

                } catch (Exception ex) {
                }
                inGameMenuState = 1;
                confirmChoice = 0;
                // Captures keyState at the moment the menu opens.
                savedReturnState = keyState;
                break;
            case 1:
                graphics.setColor(0x000000);
                for (int row = 0; row < 4; row++) {
                    graphics.fillRect(x + 27, y + row * 21 + 14, 67, 19);
                }
                graphics.setColor(0xDB2455);
                // blinkToggle alternates 0, 1, 0, ... once per drawn frame.
                blinkToggle++;
                if (blinkToggle > 1) {
                    blinkToggle = 0;
                }

                // Rows are 21 px apart starting 14 px below the panel top, so item 2 is
                // highlighted at y + 56.
                graphics.fillRect(x + 27, y + inGameMenuItem * 21 + 14, 67, 19);

                graphics.drawImage(menuBackground, centerX, centerY, 3);
                // Anchor 3 is HCENTER | VCENTER, so the arrow is centred on the row's vertical
                // middle.
                drawAnchoredImage(selectArrow, x + 15, y + (inGameMenuItem + 1) * 21, (paintCount % 2) * 14, 0, 14, 14, graphics, 3);
                break;
            case 2:
                switch (inGameMenuItem) {
                    case 0:
                        inGameMenuState = 3;
                        // These checks run in order and each may overwrite keyState, so the last
                        // matching one wins. actionCount 2 gives 1 even when stage is 1.
                        if (nextScene == 2) {
                            keyState = 4;
                        }
                        if (stateFlag == 1) {
                            keyState = 3;
                        }
                        if (stage == 1) {
                            keyState = 0;
                        }
                        if (actionCount == 2) {
                            keyState = 1;
                        }
                        break;
                    case 1:
                        drawConfigMenu();
                        break;
                    case 2:
                        drawControllerImage();
                        break;
                    // The return-to-menu dialog. Every frame while it is shown, keyState is held
                    // at 101.
                    case 3:
                        keyState = 101;
                        String[] options = {"是否返回",
                                "主菜单?",
                                "是",
                                "否"
                        };
                        graphics.setColor(0xFF);
                        // The highlight moves 41 px per choice: choice 0 sits at centerX - 42 and
                        // choice 1 at centerX - 1.
                        graphics.fillRect(centerX - 42 + confirmChoice * 41, centerY + 25, 36, 19);
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString(options[0], centerX - 39, centerY - 35, 0);
                        graphics.drawString(options[1], centerX - 39, centerY - 10, 0);
                        graphics.drawString(options[2], centerX - 32, centerY + 25, 0);
                        graphics.drawString(options[3], centerX + 9, centerY + 25, 0);
                        // Only choice 0 acts here. It drops the menu images and sets back to state
                        // 0. In stage 0 it turns the active flags of 1 into 3; in stage 1 it moves
                        // to stage 2 with game type 0.
                        if (confirmYes) {
                            switch (confirmChoice) {
                                case 0:
                                    graphics.setColor(0);
                                    graphics.fillRect(x + 2, y + 2, 119, 129);
                                    graphics.setColor(0x494955);
                                    graphics.fillRect(x, y, 119, 129);
                                    graphics.setColor(0x35353C);
                                    graphics.fillRect(x + 3, y + 3, 113, 123);
                                    menuBackground = null;
                                    selectArrow = null;
                                    viewMiniMenu = 0;

                                    inGameMenuState = 0;
                                    switch (stage) {
                                        case 0:
                                            if (nextScene == 2) {
                                                state2 = 3;
                                            }
                                            if (stateFlag == 1) {
                                                stateFlag = 3;
                                            }
                                            if (hintFlag == 1) {
                                                hintFlag = 3;
                                            }
                                            break;
                                        case 1:
                                            stage = 2;
                                            gameType = 0;
                                            System.gc();
                                            break;
                                    }

                            }
                        }
                        break;
                    case 4:
                        quit();
                        break;
                }
                break;
            // Teardown when resuming play. It first frees images from an open options or
            // controller screen so their next entry reloads them.
            case 3:
                switch (inGameMenuItem) {
                    case 1:
                        for (int row = 0; row < 4; row++) {
                            controlImages[row] = null;
                        }
                        innerMenuState = 0;
                        mainMenuRow = 0;
                        System.out.println("conf image null..." );
                        break;
                    case 2:
                        controlImages[0] = null;
                        innerMenuState = 0;
                        mainMenuRow = 0;
                        System.out.println("controller image null..." );

                        break;
                }
                // subStage 1 and 2 choose keyState 4 and 3. The stage-1 check further down
                // overrides both with 0.
                switch (subStage) {
                    case 1:
                        keyState = 4;
                        break;
                    case 2:
                        keyState = 3;
                        break;
                }

                menuBackground = null;
                selectArrow = null;
                viewMiniMenu = 0;
                inGameMenuState = 0;
                if (actionCount == 0) {
                    awaitingInput = true;
                }
                if (stage == 1) {
                    keyState = 0;
                }
                System.gc();
                System.out.println("mini window image null........" + keyState);
                break;
        }
    }

    /**
     * Any level of 1 or more frees the character image this call. The next call with level 0 then
     * reloads it.
     */
    public void drawCharacter(int level) {

        resetClip(graphics);
        if (level >= 1) {
            charState = 2;
        }
        switch (charState) {
            case 0:
                try {
                    charBaseImage = Image.createImage("/img/etc/imgMenuCharBase.png");
                } catch (Exception ex) {
                }
                charState = 1;
                break;
            case 1:
                // each counter bounces between its bounds; animCounters[5..9] hold the directions
                switch (animCounters[5]) {
                    case 0:
                        animCounters[0]++;
                        // Reversal happens only after passing the bound, so animCounters[0]
                        // actually swings from -1 to 11. In the same way [1] runs -1..8, [2]
                        // -11..1, and [3] and [4] -8..8.
                        if (animCounters[0] > 10) {
                            animCounters[5] = 1;
                        }
                        break;
                    case 1:
                        animCounters[0]--;
                        if (animCounters[0] < 0) {
                            animCounters[5] = 0;
                        }
                        break;
                }
                switch (animCounters[6]) {
                    case 0:
                        animCounters[1]++;
                        if (animCounters[1] > 7) {
                            animCounters[6] = 1;
                        }
                        break;
                    case 1:
                        animCounters[1]--;
                        if (animCounters[1] < 0) {
                            animCounters[6] = 0;
                        }
                        break;
                }
                switch (animCounters[7]) {
                    case 0:
                        animCounters[2]++;
                        if (animCounters[2] > 0) {
                            animCounters[7] = 1;
                        }
                        break;
                    case 1:
                        animCounters[2]--;
                        if (animCounters[2] < -10) {
                            animCounters[7] = 0;
                        }
                        break;
                }
                switch (animCounters[8]) {
                    case 0:
                        animCounters[3]++;
                        if (animCounters[3] > 7) {
                            animCounters[8] = 1;
                        }
                        break;
                    case 1:
                        animCounters[3]--;
                        if (animCounters[3] < -7) {
                            animCounters[8] = 0;
                        }
                        break;
                }
                switch (animCounters[9]) {
                    case 0:
                        animCounters[4]++;
                        if (animCounters[4] > 7) {
                            animCounters[9] = 1;
                        }
                        break;
                    case 1:
                        animCounters[4]--;
                        if (animCounters[4] < -7) {
                            animCounters[9] = 0;
                        }
                        break;
                }
                graphics.drawImage(charBaseImage, centerX, centerY - 92, 3);
                break;
            case 2:
                charBaseImage = null;
                charState = 0;
                System.gc();
                break;
        }
    }

    // Dispatches a key press according to the current key state.
    public void handleKeyCode(int i) {
        // Trace output of the state fields the branches below test; it has no effect on the game.
        System.out.println("keyState====" + keyState);
        System.out.println("tempState====" + state2);
        System.out.println("tempState3====" + bonusC);
        System.out.println("gameType====" + gameType);
        System.out.println("gameState====" + stage);
        // Each direction key shares a branch with its number key. Codes not listed are ignored.
        switch (i) {
            case KEY_UP:
            case Canvas.KEY_NUM2:
                switch (keyState) {
                    case 6:
                        // Wraps in keyState 6 over 0 to 1 and in keyState 7 over 0 to 4. The same
                        // field has a different range depending on the screen.
                        optionType--;
                        if (optionType < 0)
                            optionType = 1;
                        break;

                    case 2:
                        // inGameMenuItem wraps over 0 to 3 and mainMenuRow over 0 to 2, with the
                        // same bounds on the down key.
                        inGameMenuItem--;
                        if (inGameMenuItem < 0)
                            inGameMenuItem = 3;
                        break;

                    case 5:
                        mainMenuRow--;
                        if (mainMenuRow < 0)
                            mainMenuRow = 2;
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

            case KEY_DOWN:
            case Canvas.KEY_NUM8:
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
                        mainMenuRow++;
                        if (mainMenuRow > 2)
                            mainMenuRow = 0;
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

            case KEY_LEFT:
            case Canvas.KEY_NUM4:
                switch (keyState) {
                    case 0:
                        busy3 = true;
                        moveCard(-1);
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
                        switch (mainMenuRow) {
                            case 0:
                                // Left treats any positive volume as on and turns it off,
                                // while the right key turns off only the value 3. Every change is
                                // saved through saveOptions.
                                if (volume > 0) {
                                    System.out.println("vol==11111" + volume);
                                    volume = 0;
                                    stopSound();
                                } else if (volume == 0) {
                                    volume = 3;
                                    playSound(0, true);
                                }
                                saveOptions();
                                break;

                            // barCount and barFillB stay within 1 to 5 on both keys.
                            case 1:
                                barCount--;
                                if (barCount < 1)
                                    barCount = 1;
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
                        System.out.println("tempState3==" + bonusC);
                        System.out.println("tempFrame5==" + frameStage);
                        System.out.println("gameType==" + gameType);
                        // During transition steps 3 and 8, controlFlag records the direction
                        // regardless of game type: 1 from KEY_UP/KEY_NUM2, 2 from KEY_DOWN/KEY_NUM8,
                        // 3 from KEY_RIGHT/KEY_NUM6, 4 from KEY_LEFT/KEY_NUM4.
                        if (busyState != 0 && (transitionStep == 3 || transitionStep == 8))
                            controlFlag = 4;
                        if (gameType == 2) {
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
                        } else if (gameType == 3)
                            if (busyState == 0)
                                switch (bonusC) {
                                    // Any bonusC other than 2 and 100 moves the cursor, including
                                    // values the game type 2 branch ignores.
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
                        // volume 0, the key-4 handling below also runs, so moveCursor2 or the
                        // transition handling applies on top of the game-type-specific step
                        // above.
                        if (autoMode == 1 && volume > 0)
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

            case KEY_RIGHT:
            case Canvas.KEY_NUM6:
                switch (keyState) {
                    case 0:
                        busy3 = true;
                        moveCard(1);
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
                                // For any stack other than 9, the index is only clamped to
                                // maxIndex. A carried unit with stack 9 gets no clamp at all.
                                if (playerUnits[selectedLeft].stack != 9) {
                                    if (chosenIndex > maxIndex)
                                        chosenIndex = maxIndex;
                                    break;
                                }
                                if (playerUnits[selectedLeft].stack == 9 && !playerUnits[selectedLeft].carried) {
                                    if (chosenIndex > maxIndex)
                                        chosenIndex = maxIndex;
                                    // For a unit with stack 9 that is not carried, a type-5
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
                                if (enemyUnits[selectedRight].stack != 9) {
                                    if (chosenIndex > maxIndex)
                                        chosenIndex = maxIndex;
                                    break;
                                }
                                if (enemyUnits[selectedRight].stack == 9 && !enemyUnits[selectedRight].carried) {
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
                        switch (mainMenuRow) {
                            case 0:
                                // Only exactly 3 is turned off here. A positive value other than 3
                                // is left as it is, but saveOptions still runs.
                                if (volume == 3) {
                                    volume = 0;
                                    stopSound();
                                } else if (volume == 0) {
                                    volume = 3;
                                    playSound(0, true);
                                }
                                saveOptions();
                                break;

                            case 1:
                                barCount++;
                                if (barCount > 5)
                                    barCount = 5;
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
                        if (gameType == 2) {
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
                        } else if (gameType == 3)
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
                        // Same fall-through as the left key: unless autoMode is 1 and volume
                        // is positive, the keyState 4 handling below runs as well.
                        if (autoMode == 1 && volume > 0)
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

            case KEY_SOFT_LEFT:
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
                            // viewMiniMenu counts presses. The first opens the in-game menu
                            // (keyState 2), the second goes to keyState 4 for game type 1 or 3
                            // for game type 2, and later presses change nothing. Game type 3
                            // gets no keyState change on the second press.
                            viewMiniMenu++;
                            switch (viewMiniMenu) {
                                case 1:
                                    keyState = 2;
                                    inGameMenuState = 0;
                                    firstRun = 0;
                                    break;

                                case 2:
                                    inGameMenuState = 3;
                                    if (gameType == 1)
                                        keyState = 4;
                                    else if (gameType == 2)
                                        keyState = 3;
                                    break;
                            }
                            break;
                    }
                break;

            case KEY_SOFT_RIGHT:
                System.out.println("keyState = " + keyState + "viewMiniMenu = " + viewMiniMenu);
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
                        // Only acts when the menu was opened by the first -6 press (viewMiniMenu
                        // 1). firstRun is set to 1 here and to 0 on that -6 press.
                        if (viewMiniMenu == 1) {
                            inGameMenuState = 3;
                            firstRun = 1;
                            if (gameType == 1)
                                keyState = 4;
                            else if (gameType == 2)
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
                                    // While cursorMode is 0, this only moves stateFlag and
                                    // hintFlag from 1 to 3. It breaks out before the reset below,
                                    // which runs only for other cursor modes.
                                    if (cursorMode == 0) {
                                        if (stateFlag == 1)
                                            stateFlag = 3;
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

            case KEY_FIRE:
            case Canvas.KEY_NUM5:
                confirmed = false;
                switch (keyState) {
                    case 2:
                        inGameMenuState = 2;
                        confirmYes = false;
                        break;

                    case 3:
                        if (viewMiniMenu == 0 && busyState == 0) {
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
                        switch (gameType) {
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
                        // Presses here count only while subStage is 1.
                        if (subStage == 1)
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
                                // On throw 5, while the piece is being chosen (opponentState 3),
                                // checked is cleared again when the selected unit has stack 9
                                // and is not carried, even though the block above just set it.
                                if (throwResult == 5 && opponentState == 3 &&
                                        enemyUnits[selectedRight].stack == 9 && !enemyUnits[selectedRight].carried)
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
                                // first candidate has type 5 and the selected unit has stack 9;
                                // otherwise the press always cancels.
                                if (candidateTypes[0] != 5 || playerUnits[selectedLeft].stack != 9) {
                                    cancelRequested = true;
                                    keyState = 0;
                                }
                                break;

                            case 2:
                                if (candidateTypes[0] != 5 || enemyUnits[selectedRight].stack != 9) {
                                    cancelRequested = true;
                                    keyState = 0;
                                }
                                break;
                        }
                        break;
                }
                break;

            case Canvas.KEY_POUND:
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

            case Canvas.KEY_STAR:
                System.out.println("??????????????????????????????");
                System.out.println("gameState2===" + subStage);
                System.out.println("sceneState===" + nextScene);
                System.out.println("viewMiniMenu===" + viewMiniMenu);
                // Takes effect only in stage 0 with subStage 1 and nextScene 0, where it clears
                // waiting and sets state2 to 2.
                switch (stage) {
                    case 0:
                        if (subStage == 1)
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
                                System.out.println("state:" + playerState);
                                System.out.println("turn:" + side);
                            }
                            // As on the right side, on throw 5 finished is cleared again when the
                            // selected unit has stack 9 and is not carried.
                            if (throwResult == 5 &&
                                    playerUnits[selectedLeft].stack == 9 && !playerUnits[selectedLeft].carried)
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

	public void handleKey(int keyCode) {
		System.out.println("tempState====" + this.menuState);
		System.out.println("keyState====" + this.keyState);
		System.out.println("gameMenu============" + this.mainMenuRow);
		switch (keyCode) {
		case KEY_SOFT_RIGHT:
			if (this.inputBuffer[0] == null) {
				this.keyState = 0;
			}
			switch (this.menuState) {
			case 1:
				switch (this.mainMenuRow) {
				case 0:
					if (this.lastCellState <= 0) {
						this.menuState = 0;
						this.subIndex = 0;
					} else {
						this.lastCellState = 0;
						this.confirmChoice = 0;
					}
					break;
				case 3:
					saveOptions();

					this.menuState = 0;
					this.subIndex = 0;
					break;
				case 4:
					this.cursorMode = 2;
					break;
				default:
					this.menuState = 0;
					this.subIndex = 0;
				}
				break;
			case 2:
				this.menuState = 1;
				this.pressKey = 0;
				break;
			case 3:
				if ((this.mainMenuRow == 1) && (this.subIndex == 1)) {
					this.phase2 = 3;
				}
				break;
			case 5:
				this.controlsState = 2;
				break;
			case 100:
				this.keyState = 0;
				this.menuState = 0;
				this.finished3 = false;
			}

			break;
		case KEY_SOFT_LEFT:
		case Canvas.KEY_NUM5:
			switch (this.keyState) {
			case 1:
				switch (this.menuState) {
				case 1:
					switch (this.mainMenuRow) {
					case 0:
						advanceMenu();
						break;
					case 3:
						// On the options menu only the soft key saves and leaves; key 5 does
						// nothing here.
						if (keyCode == Canvas.KEY_NUM5) {
							break;
						}
						this.keyState = 0;
						saveOptions();

						this.menuState = 0;
						this.subIndex = 0;
						break;
					}

					break;
				case 100:
					this.keyState = 0;
					this.menuState = 0;
					this.finished3 = false;
				}

				break;
			case 20:
				break;
			case 21:
				break;
			case 22:
				if (this.retryCount == 0) {
					this.retryCount = 1;
				} else if (this.retryCount == 2) {
					if (this.subOption == 1) {
						this.phase2 = 2;
					} else {
						this.phase2 = 2;
					}
				}
				System.out.println("3333333333");
				break;
			case 23:
			case 24:
			case 25:
			default:
				if (!this.hasKeyHandler) {
					advanceMenu();
				}
				System.out.println("444444444");
			}

			break;
		case KEY_FIRE:
			switch (this.keyState) {
			case 20:
			case 21:
				break;
			case 22:
				if (this.retryCount == 0)
					this.retryCount = 1;
				else if (this.retryCount == 2); break;
			case 23:
				if (this.retryCount == 0) {
					if (this.left == 1) {
						this.retryCount = 1;
					}
				} else if (this.retryCount == 1); break;
			case 24:
				if (this.retryCount == 1); break;
			case 25:
				if (this.retryCount == 0) {
					// parseInt throws on a null or non-numeric amountText. An amount above balance
					// sets errorFlag instead of advancing retryCount.
					if (Integer.parseInt(this.amountText) > this.balance) {
						this.errorFlag = 1;
					} else {
						this.retryCount = 1;

						// Clears all 12 input fields and inputLength before the next step collects the
						// number.
						for (int i = 0; i < 12; ++i) {
							this.inputBuffer[i] = "";
						}
						this.inputLength = 0;
					}
				} else if (this.retryCount == 1)
					if (this.total.length() < 10) {
						this.errorFlag = 1;
					} else {
						// accepted number prefixes
						String text = this.total.substring(0, 3);
						if ((text.equals("010")) || (text.equals("011"))
								|| (text.equals("016")) || (text.equals("018"))
								|| (text.equals("019")) || (text.equals("017"))) {
							this.errorFlag = 0;
							this.retryCount = 2;
						} else
							this.errorFlag = 1;
					}
				else if (this.retryCount == 2); break;
			default:
				advanceMenu();
			}

			break;
		case KEY_RIGHT:
		case Canvas.KEY_NUM6:
			switch (this.keyState) {
			case 0:
				moveSelection(1);
				break;
			case 1:
				if (this.mainMenuRow == 0) {
					if (this.lastCellState == 2) {
						++this.confirmChoice;
						if (this.confirmChoice > 1) {
							this.confirmChoice = 0;
						}
					}
					break;
				}
				if (this.mainMenuRow == 1) {
					if (this.menuState != 5)
						break;
					moveSelection(1);

					break;
				}

				if (this.mainMenuRow != 3)
					break;
				switch (this.subIndex) {
				case 0:
					// volume only toggles between 0 (sound stopped) and 3 (sound 0 playing). Every
					// option change is saved immediately.
					if (this.volume == 3) {
						this.volume = 0;
						stopSound();
					} else {
						this.volume = 3;
						playSound(0, true);
					}

					saveOptions();

					break;
				case 1:
					// barCount and barFillB are clamped to 1..5.
					++this.barCount;
					if (this.barCount > 5)
						this.barCount = 5;
					saveOptions();

					break;
				case 2:
					++this.barFillB;
					if (this.barFillB > 5)
						this.barFillB = 5;
					saveOptions();
				}

				break;
			case 20:
			case 21:
				// blinkOffset wraps between 0 and 1 in both directions.
				++this.blinkOffset;
				if (this.blinkOffset > 1)
					this.blinkOffset = 0;
				break;
			case 22:
				if (this.retryCount == 2) {
					++this.blinkOffset;
					if (this.blinkOffset > 1)
						this.blinkOffset = 0;
				}break;
			case 23:
			case 24:
				if (this.retryCount == 1) {
					++this.blinkOffset;
					if (this.blinkOffset > 1)
						this.blinkOffset = 0;
				}break;
			case 25:
				if (this.retryCount == 2) {
					++this.blinkOffset;
					if (this.blinkOffset > 1)
						this.blinkOffset = 0;
				}
			case 2:
			}

			break;
		case KEY_LEFT:
		case Canvas.KEY_NUM4:
			switch (this.keyState) {
			case 0:
				moveSelection(-1);
				break;
			case 1:
				if (this.mainMenuRow == 0) {
					if (this.lastCellState == 2) {
						--this.confirmChoice;
						if (this.confirmChoice < 0) {
							this.confirmChoice = 1;
						}
					}
					break;
				}
				if (this.mainMenuRow == 1) {
					if (this.menuState != 5)
						break;
					moveSelection(-1);

					break;
				}

				if (this.mainMenuRow != 3)
					break;
				switch (this.subIndex) {
				case 0:
					System.out.println("vol==" + this.volume);
					if (this.volume == 3) {
						this.volume = 0;
						stopSound();
					} else {
						this.volume = 3;
						playSound(0, true);
					}

					saveOptions();

					break;
				case 1:
					--this.barCount;
					if (this.barCount < 1)
						this.barCount = 1;
					saveOptions();

					break;
				case 2:
					--this.barFillB;
					if (this.barFillB < 1)
						this.barFillB = 1;
					saveOptions();
				}
				break;
			case 20:
			case 21:
				--this.blinkOffset;
				if (this.blinkOffset < 0)
					this.blinkOffset = 1;
				break;
			case 22:
				if (this.retryCount == 2) {
					--this.blinkOffset;
					if (this.blinkOffset < 0)
						this.blinkOffset = 1;
				}break;
			case 23:
			case 24:
				if (this.retryCount == 1) {
					--this.blinkOffset;
					if (this.blinkOffset < 0)
						this.blinkOffset = 1;
				}break;
			case 25:
				if (this.retryCount == 2) {
					--this.blinkOffset;
					if (this.blinkOffset < 0)
						this.blinkOffset = 1;
				}
			case 2:
			}

			break;
		case KEY_DOWN:
		case Canvas.KEY_NUM8:
			switch (this.keyState) {
			case 0:
				moveSelection(1);

				// mainMenuRow wraps to 0 once it passes 5.
				if (this.mainMenuRow <= 5)
					break;
				this.mainMenuRow = 0; break;
			case 1:
				if (this.lastCellState != 0)
					break;
				moveSelection(1);

				break;
			case 22:
				if (this.retryCount != 0)
					break;
				// selectedIndex wraps within 0..5.
				++this.selectedIndex;
				if (this.selectedIndex <= 5)
					break;
				this.selectedIndex = 0; break;
			}

			break;
		case KEY_UP:
		case Canvas.KEY_NUM2:
			switch (this.keyState) {
			case 0:
				moveSelection(-1);
				break;
			case 1:
				if (this.lastCellState != 0)
					break;
				moveSelection(-1);

				break;
			case 22:
				if (this.retryCount != 0)
					break;
				--this.selectedIndex;
				if (this.selectedIndex >= 0)
					break;
				this.selectedIndex = 5;
			case 23:
			case 24:
			case 25:
			case 2:
			}

		}
	}

	/**
	 * Returns true only when the store already existed. On first use it creates the store and
	 * seeds record 1 with the options bytes (mode 0) or the game bytes (mode 1). That way the
	 * later getRecord(1) and setRecord(1, …) calls find a record. storeStatus is "101" for opened,
	 * "102" for created.
	 */
	public boolean openStore(String recordName, int recordLength, int mode) {
		try {
			this.recordStore = RecordStore.openRecordStore(recordName, false);
			this.storeStatus = "101";
			return true;
		} catch (Exception e) {
			this.storeStatus = "102";
			try {

				this.recordStore = RecordStore.openRecordStore(recordName, true);
				if (mode == 0)
					this.recordStore.addRecord(this.optionData, 0, this.optionData.length);
				else if (mode == 1) {
					this.recordStore.addRecord(this.cellStates, 0, this.cellStates.length);
				}
			}
			catch (Exception e2) {
				System.out.println("为什么:" + e2);
			}
		}return false;
	}

	public void saveOptions() {
		openStore("yutoption", this.optionData.length, 0);
		System.out.println("option data saved..........");
		// The seven option bytes are volume, barCount, key2, speed, barFillB and two more
		// values. Each cast keeps only the low 8 bits, so every field must stay within -128..127.
		this.optionData[0] = (byte)this.volume;
		this.optionData[1] = (byte)this.barCount;
		this.optionData[2] = (byte)this.key2;
		this.optionData[3] = (byte)this.speed;

		this.optionData[4] = this.barFillB;

		this.optionData[5] = (byte)this.choiceCounts[0];

		this.optionData[6] = (byte)this.choiceCounts[1];
		try
		{
			// A freshly created store already holds the seed record, so this usually takes the
			// setRecord path. It stays correct for an empty store.
			if (this.recordStore.getNumRecords() == 0) {
				this.recordStore.addRecord(this.optionData, 0, this.optionData.length);
			}
			else {
				this.recordStore.setRecord(1, this.optionData, 0, this.optionData.length);
			}

			this.recordStore.closeRecordStore();
			this.recordStore = null;
		}
		catch (Exception e2) {
			System.out.println("save option error..." + e2);
		}
	}

	public void loadOptions()
	{
		byte[] rds = null;
		openStore("yutoption", this.optionData.length, 0);
		try {
			rds = this.recordStore.getRecord(1);
			this.recordStore.closeRecordStore();
			this.recordStore = null;
			this.optionData = rds;

			this.volume = this.optionData[0];
			this.barCount = this.optionData[1];
			this.key2 = this.optionData[2];
			this.speed = this.optionData[3];

			this.barFillB = this.optionData[4];

			this.savedChoices[0] = this.optionData[5];

			this.savedChoices[1] = this.optionData[6];

			System.out.println("??????????????????????????????");
		}
		catch (Exception e) {
			System.out.println("loading error......." + e);
		}
	}

	public void loadGame() {
		System.out.println("game data loading........");
		byte[] b = new byte[this.saveSize];
		int n = 0;
		byte i = 2;
		openStore("yutgame", this.cellStates.length, 1);
		try {
			byte[] rds = this.recordStore.getRecord(1);
			this.recordStore.closeRecordStore();
			this.recordStore = null;
			// cellStates now points at the stored record. Later saves write back into a buffer of
			// whatever length the record had.
			this.cellStates = rds;

			this.maxEpisode = rds[1];
			for (int i1 = 0; i1 < 40; ++i1) {
				// The cellValues ints and cellFlags bytes are read at the same offsets saveGame writes them.
				// Offset i is 2, so cellFlags[k] comes from byte k + 2.
				this.cellValues[i1] = readInt(rds, 42 + i1 * 4);
				this.cellFlags[i1] = this.cellStates[(i1 + i)];
			}

			for (int j = 0; j < 7; ++j) {
				for (int k = 0; k < 8; ++k) {
				}
			}

			this.moneyTotal = readInt(rds, 202);
			this.moneyPart = readInt(rds, 206);
			this.gold = readInt(rds, 210);
			this.moneyPenalty = readInt(rds, 214);
			this.balance = readInt(rds, 218);
			this.score = readInt(rds, 222);
		}
		catch (Exception e) {
			System.out.println("loading error : " + e);
		}
		System.out.println("loading\u7b49 \u8350\u6479");

		System.out.println("\u77eb\u5531\u5e9c\u5777\u9505\u9f8b:" + this.maxEpisode + "  \u94f0:" + this.moneyTotal + "  \u83e9:" + this.moneyPart + "  \u94f0\u75e2:" + this.gold + "  \u6363:" + this.moneyPenalty + "  \u55b7:" + this.balance);

		for (int i11 = 0; i11 < 40; ++i11)
			System.out.print(this.cellFlags[i11] + "  ");
	}

	public void saveGame()
	{
		openStore("yutgame", this.cellStates.length, 1);
		System.out.println("game data saved..........");
		this.cellStates[0] = 1;
		this.cellStates[1] = this.maxEpisode;
		byte[] b = new byte[40];
		int n = 0;
		byte j = 2;
		System.out.println("save length..." + this.cellStates.length);
		for (int k = 0; k < 7; ++k)
			for (int m = 0; m < 8; ++m) {
			}
		// bytes 2..41 hold the cellFlags bytes, 42..201 the cellValues ints
		for (int k = 0; k < 40; ++k)
		{
			this.cellStates[(k + j)] = this.cellFlags[k];

			writeInt(this.cellValues[k], this.cellStates, 42 + k * 4);
		}

		// Six ints at 202, 206, …, 222 end at byte 225. The fixed 255-byte buffer leaves the rest
		// unused. Offsets here must match loadGame and initSaveData.
		writeInt(this.moneyTotal, this.cellStates, 202);
		writeInt(this.moneyPart, this.cellStates, 206);
		writeInt(this.gold, this.cellStates, 210);
		writeInt(this.moneyPenalty, this.cellStates, 214);
		writeInt(this.balance, this.cellStates, 218);
		writeInt(this.score, this.cellStates, 222);
		try
		{
			this.recordStore.setRecord(1, this.cellStates, 0, this.cellStates.length);
			this.recordStore.closeRecordStore();
			this.recordStore = null;
		}
		catch (Exception e2) {
			System.out.println("data save error : " + e2);
		}
	}

	public void initSaveData()
	{
		System.out.println("save data init....");
		openStore("yutgame", this.cellStates.length, 1);
		this.cellStates[0] = 0;
		this.cellStates[1] = 0;
		int i = 0;
		for (; i < this.flags.length; ++i)
			this.flags[i] = 0;
		for (i = 0; i < 40; ++i)
		{
			this.cellStates[(i + 2)] = GameConstants.stepMap[i];
			this.cellFlags[i] = GameConstants.stepMap[i];

			writeInt(GameConstants.tileCosts[i], this.cellStates, 42 + i * 4);
			this.cellValues[i] = GameConstants.tileCosts[i];
		}
		this.moneyTotal = 0;
		this.moneyPart = 0;
		this.gold = 0;
		// Counters reset to fixed start values. balance and score are written with their current
		// values, not zeroed.
		this.moneyPenalty = 1000000;
		this.maxEpisode = 0;
		writeInt(this.moneyTotal, this.cellStates, 202);
		writeInt(this.moneyPart, this.cellStates, 206);
		writeInt(this.gold, this.cellStates, 210);
		writeInt(this.moneyPenalty, this.cellStates, 214);
		writeInt(this.balance, this.cellStates, 218);
		writeInt(this.score, this.cellStates, 222);
		try
		{
			System.out.println("init data insert...");
			this.recordStore.setRecord(1, this.cellStates, 0, this.cellStates.length);
			this.recordStore.closeRecordStore();
			this.recordStore = null;
		}
		catch (Exception e2) {
			System.out.println("data initial save error : " + e2);
		}

		for (i = 0; i < 40; ++i)
			System.out.print(this.cellFlags[i] + "  ");
	}

	public void setClipRect(Graphics g, int x, int y, int width, int height)
	{
		g.setClip(x, y, width, height);
	}

	public void resetClip(Graphics g)
	{
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
	}

	public void drawAnchoredImage(Image image, int x, int y, int srcX, int srcY, int width, int height, Graphics g, int anchor)
	{
		int dx = 0;
		int dy = 0;
		int clipX = 0;
		int clipY = 0;
		int imgTWidth = image.getWidth();
		int imgTHeight = image.getHeight();
		// Each case clips to the target cell and then offsets the whole strip by (srcX, srcY), so
		// only that frame shows. 20 is TOP|LEFT, 33 is BOTTOM|HCENTER, and case 3 draws with
		// VCENTER|LEFT.
		switch (anchor)
		{
		case 33:
			clipX = x - imgTWidth / 2;
			clipY = y - imgTHeight;
			setClipRect(g, clipX, clipY, width, height);
			dx = x - srcX;
			dy = y - srcY;
			g.drawImage(image, dx, dy, 33);
			break;
		case 20:
			clipX = x;
			clipY = y;
			setClipRect(g, clipX, clipY, width, height);
			dx = x - srcX;
			dy = y - srcY;
			g.drawImage(image, dx, dy, 20);
			break;
		case 3:
			clipX = x - width / 2;
			clipY = y - imgTHeight / 2;
			setClipRect(g, clipX, clipY, width, height);
			dx = x - srcX - width / 2;
			dy = y - srcY;
			g.drawImage(image, dx, dy, 6);
			break;
		}

		// The clip always resets to a fixed 240×320, even for anchors not handled above.
		setClipRect(g, 0, 0, 240, 320);
	}

	public void drawGridLines()
	{
		this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		this.graphics.drawLine(0, this.centerY, this.screenWidth, this.centerY);
		this.graphics.drawLine(this.centerX, 0, this.centerX, this.screenHeight);
	}

	public void sortAscending(int[] dataArray)
	{
		int i = 0; int k = 0; int s = dataArray.length;
		// Selection sort: each pass swaps the smallest remaining value into slot i.
		for (i = 0; i < s - 1; ++i) {
			k = i;
			int b = dataArray[i];
			for (int j = i + 1; j < s; ++j)
				if (b > dataArray[j]) {
					b = dataArray[j];
					k = j;
				}
			dataArray[k] = dataArray[i];
			dataArray[i] = b;
		}
	}

	/**
	 * Sorts dataArray ascending and applies every swap to orderArray too, keeping the pairs
	 * aligned. orderArray must be at least as long as dataArray.
	 */
	public void sortPairs(int[] dataArray, int[] orderArray)
	{
		int s = dataArray.length;
		for (int i = 0; i < s - 1; ++i)
			for (int j = i + 1; j < s; ++j)
				if (dataArray[i] > dataArray[j]) {
					int temp = dataArray[i];
					dataArray[i] = dataArray[j];
					dataArray[j] = temp;

					temp = orderArray[i];
					orderArray[i] = orderArray[j];
					orderArray[j] = temp;
				}
	}

	public void drawColoredText(Graphics g, String text, int x, int y, int anchor, int color)
	{
		// The caller's colour is restored afterwards, but the clip is left at full screen.
		int nowColor = g.getColor();
		g.setColor(color);
		resetClip(g);
		g.drawString(text, x, y, anchor);

		g.setColor(nowColor);
	}

	public void fillScreen(Graphics g, int r, int g1, int b)
	{
		g.setColor(r, g1, b);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
	}

	public void fillBackground(int color)
	{
		this.graphics.setColor(color);
		this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
	}

	public static int randomRange(int minValue, int maxValue)
	{
		// Shifting by one clears the sign bit, so the remainder is never negative. The result lies
		// in [minValue, maxValue): for example, 3 and 7 give 3..6. Equal bounds divide by zero.
		return (random.nextInt() >>> 1) % (maxValue - minValue) + minValue;
	}

	public void drawNumber(Image image, int x, int y, int imgWidth, int imgHeight, int value, Graphics g)
	{
		int numLen = 1;
		if (value < 0) {
			System.out.println("DrawImgNumber Method error : \u6f9c\u8350\u752b \u8364\u4fa9 \u4e14 \u8350 \u7edd\u56bc\u806a\u4fc3.");
			return;
		}
		// Counts decimal digits: 305 gives numLen 3, and 0 gives 1.
		for (int i = value; i >= 10; ++numLen)
			i /= 10;
		// The start moves left a fixed 10 pixels per extra digit, independent of imgWidth.
		int startPos = x - (numLen - 1) * 10;
		for (int i = 0; i < numLen; ++i) {
			int j = value;
			// Dividing by 10 (numLen-1-i) times isolates digit i. For 305 this gives 3, then 30 %
			// 10 = 0, then 5.
			for (int k = i; k < numLen - 1; ++k)
				j /= 10;
			drawAnchoredImage(image, startPos + i * imgWidth, y, (j % 10) * imgWidth, 0, imgWidth, imgHeight, g, 20);
		}
	}

	public void drawPaddedNumber(Image image, int x, int y, int imgWidth, int imgHeight, int spacing, int value, int padding, Graphics g)
	{
		int flag = 0; int offsetX = 0;
		if (value < 0)
			return;

		// The divisor starts at 10^8, so the loop walks the digits from 10^8 down to 10^1. The
		// units digit is drawn after the loop.
		int remainingValue = value; int divisor = 100000000;

		// shift the start left by the width of the digits to be drawn
		if (padding == 1)
		{
			for (int k = 0; k < 8; ++k) {
				if (remainingValue / divisor > 0)
					flag = 1;
				if (flag == 1)
					x -= spacing + 1;
				remainingValue %= divisor;
				divisor /= 10;
			}
			x -= spacing + 1;
		}
		remainingValue = value;
		divisor = 100000000;
		flag = 0; offsetX = 0;
		for (int k = 0; k < 8; ++k) {
			int i = remainingValue / divisor;
			// Leading zeros are skipped until the first non-zero digit. A value of 0 draws a
			// single "0".
			if (i > 0)
				flag = 1;
			if (flag == 1) {
				drawAnchoredImage(image, x + offsetX, y, i * imgWidth, 0, imgWidth, imgHeight, g, 20);
				remainingValue %= divisor;
				offsetX += spacing + 1;
			}
			remainingValue %= divisor;
			divisor /= 10;
		}
		drawAnchoredImage(image, x + offsetX, y, imgWidth * remainingValue, 0, imgWidth, imgHeight, g, 20);
	}

	public void playSound(int id, boolean flag)
	{
		System.out.println("playSoundplaySoundplaySoundplaySound");
		this.lastOption = id;
		this.soundPlayer.playSound(id);

		this.soundPlayer.startSound(id);
	}

	public void showNotify()
	{
	}

	public void hideNotify() {
		// Sound stops and the game pauses whenever the canvas is hidden.
		stopSound();
		this.paused = true;
	}

	public void stopSound()
	{
		this.soundPlayer.stopAll();
	}

	public void setVolume(int vol)
	{
		this.soundPlayer.setVolume(vol);
	}

	/**
	 * Writes v big-endian into buf[off..off+3], so buf needs at least off+4 bytes. For example,
	 * 0x01020304 is stored as 1, 2, 3, 4.
	 */
	public void writeInt(int v, byte[] buf, int off) {
		buf[off++] = (byte)(v >> 24);
		buf[off++] = (byte)(v >> 16);
		buf[off++] = (byte)(v >> 8);
		buf[off++] = (byte)v;
	}

	/**
	 * Inverse of writeInt. The & 0xFF stops sign extension, so byte 0x80 adds 128, not -128.
	 */
	public int readInt(byte[] buf, int off) {
		return (buf[off++] & 0xFF) << 24 |
			(buf[off++] & 0xFF) << 16 |
			(buf[off++] & 0xFF) << 8 |
			(buf[off++] & 0xFF);
	}

	public void quit() {
		try { midlet.destroyApp(true); } catch (MIDletStateChangeException ex) { }
		System.gc();
		midlet.notifyDestroyed();
	}

	private void cleaner() {
		int i;
	
		if (textRenderer != null) {
			// Loops over entries.length but clears resources, so resources must be at least as
			// long.
			for (i = 0; i < textRenderer.entries.length; i++)
				if (textRenderer.resources[i] != null)
					textRenderer.resources[i] = null;
			
			textRenderer = null;
		}
		System.gc();
	}

	public void onNetworkFail() {
		System.out.println("@@@@@@@@@@@@@@@@@@ netFail..");
		cancelTimer();

		// onDisconnect is called only while a read is in progress. reading is then forced false
		// either way.
		if (socket.reading) socket.onDisconnect();
		socket.reading = false;
		retryCount = 0;
		resultReady = false;
		timedOut = false;
	}

	public void onTimeResult() {
		cancelTimer();

		resultReady = true;
		System.out.println("rank result....................");
		gcCounter = 23;
	}

	public void keyNetFail() {
		cancelTimer();
		System.out.println("@@@@@@@@@@@@@@@@@@ gxgFail..");
		if (socket.reading) socket.onDisconnect();
		socket.reading = false;
		retryCount = 0;
		phase2 = 10;
	}

	public void onBalanceResult(int result) {
		System.out.println("balance result.....");
		System.out.println("bal.." + result + "    tol_selnum:" + amountText);
		
		balanceResult = result;
		resetState2();
		cancelTimer();
		resultReady = true;

		// Modes 1 and 2 add the amount and the scoreValues score. Modes 3 and 4 subtract it. Any other
		// mode leaves balance unchanged. A non-numeric amountText throws NumberFormatException
		// before saveGame runs.
		if (mode != 1 && mode != 2) {
			if (mode == 3 || mode == 4) balance -= Integer.parseInt(amountText);
		}
		else {
			balance += Integer.parseInt(amountText);
			score += Integer.parseInt(GameConstants.scoreValues[selectedIndex]);
		}
		
		saveGame();
	}

	public void handleKey2(int keyCode)
	{
		String s = "";
		switch (keyCode) {
			// BackSpace
			case KEY_SOFT_RIGHT:
				// renderInput reads only the first inputLength slots, so the decrement below is
				// what drops the last digit. The clamp keeps an empty buffer at 0.
				inputBuffer[inputLength] = null;
				inputLength--;
				if(inputLength < 0) inputLength = 0;
				// In modes 2 to 4, a pending error flag is cleared and keyState moves to that
				// mode's own value.
				switch(mode) {
					case 2:
						if(errorFlag == 1) {
							errorFlag = 0;
							keyState = 23;
						}
						break;
					case 3:
						if(errorFlag == 1) {
							errorFlag = 0;
							keyState = 24;
						}
						break;
					case 4:
						if(errorFlag == 1) {
							errorFlag = 0;
							keyState = 25;
						}
						break;
				}
				if (phase2 == 3) phase2 = 2;
				break;
			// 0 ~ 9
			case Canvas.KEY_NUM0:
				inputBuffer[inputLength] = "0";
				inputLength++;
				// The cap is 8 digits in shortMode and 11 otherwise. This keeps the next write
				// inside the 12-slot buffer. At the cap, further digits overwrite the slot just
				// past the shown text.
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case Canvas.KEY_NUM1:
				inputBuffer[inputLength] = "1";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case Canvas.KEY_NUM2:
				inputBuffer[inputLength] = "2";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case Canvas.KEY_NUM3:
				inputBuffer[inputLength] = "3";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else {
					if(inputLength >= 11) inputLength = 11;
				}
				break;
			case Canvas.KEY_NUM4:
				inputBuffer[inputLength] = "4";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else
				{
					if(inputLength >= 11) inputLength = 11;
				}
				break;
			case Canvas.KEY_NUM5:
				inputBuffer[inputLength] = "5";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case Canvas.KEY_NUM6:
				inputBuffer[inputLength] = "6";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case Canvas.KEY_NUM7:
				inputBuffer[inputLength] = "7";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case Canvas.KEY_NUM8:
				inputBuffer[inputLength] = "8";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case Canvas.KEY_NUM9:
				inputBuffer[inputLength] = "9";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			default :
				break;
		}
	}

	public String renderInput() {
		String str = "";

		graphics.setColor(0xFFFFFF);
		graphics.fillRect(centerX - 42, centerY + 22, 83, 17);
		graphics.setColor(0x000000);
		graphics.fillRect(centerX - 42, centerY + 22, 83, 2);
		graphics.fillRect(centerX - 42, centerY + 23, 2, 17);
		

		for(int i = 0; i < inputLength; i++) {
			if(inputBuffer[i] != null) str = str + inputBuffer[i];
		}


		if(str != null || str != "")  textRenderer.drawText(str, centerX - 34,  centerY + 25);
		
		return str;
	}

	public void onNotice(int code) {}

	public void resetState2()
	{
		blinkOffset = 0;
		retryCount = 0;

		cancelTimer();
		ready = false;
	}

	public void cancelTimer() {
		// Guarded on timerTask, so repeated calls, including the one from TickTask.run, do
		// nothing.
		if (timerTask != null) {
			timerTask.cancel();
			timer.cancel();
			timerTask = null;
			timer = null;		
			System.gc();
		}
	}

	public class BoardCell {
		int row;
		int column;
		int x;
		int y;
		int width;
		int height;
		int type;
		int state;
	}

	public class GamePiece {
		int x;
		int y;
		int targetX;
		int targetY;
		int position;
		int nextPosition;
		int team;
		int index;
		int count;
		int frame;
		int frameDelay;
		int step;
		boolean moving;
		int stackSize;
		int route;
		int startX;
		int startY;
	}
}
