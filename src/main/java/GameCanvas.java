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
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that runs the game loop on its own thread and owns the socket client. It
 * keeps options and game progress in two record stores, yutoption and yutgame.
 */
public class GameCanvas extends Canvas implements Runnable, GameConstants {

    /**
     * On firing, the owner's timer is cancelled before timedOut is checked. Only when timedOut is
     * set does phase2 become 5 and handleNetFail run; otherwise the firing just cancels.
     */
    public static class TickTask extends TimerTask {
        private final GameCanvas owner;

        public TickTask(GameCanvas canvas) {
            this.owner = canvas;
        }

        public void run() {
            GameCanvas owner = this.owner;
            owner.cancelTimer();
            if (owner.timedOut) {
                owner.phase2 = 5;
                owner.handleNetFail();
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
    byte moneyPenalty;
    int bonusTimer = 0;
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
    byte menuTimer = 0;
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
    byte effectFrame;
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
    byte[] pickSlots = new byte[3];
    byte[] pickCounts = new byte[3];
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
    int offsetX;
    int offsetY;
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
    int lives;
    int stageIndex;
    int speed;
    int difficulty;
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

    public GameCanvas(YutnoriMidlet midlet) {
        this.midlet = midlet;
        this.moneyPenalty = 4;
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
            // A new BattleUnit already has every field at 0 or false. Only intCount 9 and ammo2 -1
            // differ from those defaults.
            this.playerUnits[i] = new BattleUnit();
            this.playerUnits[i].bonus = 0;
            this.playerUnits[i].cooldown = 0;
            this.playerUnits[i].ammoMax = 0;
            this.playerUnits[i].charCount = 0;
            this.playerUnits[i].longCount = 0;
            this.playerUnits[i].attack = 0;
            this.playerUnits[i].defense = 0;
            this.playerUnits[i].dead = false;
            this.playerUnits[i].cost = 0;
            this.playerUnits[i].byteCount = 0;
            this.playerUnits[i].health = 0;
            this.playerUnits[i].intCount = 9;
            this.playerUnits[i].ammo2 = -1;
            this.playerUnits[i].elseCount = 0;
            this.playerUnits[i].caseCount = 0;
            this.enemyUnits[i] = new BattleUnit();
            this.enemyUnits[i].bonus = 0;
            this.enemyUnits[i].cooldown = 0;
            this.enemyUnits[i].ammo = 0;
            this.enemyUnits[i].ammoMax = 0;
            this.enemyUnits[i].charCount = 0;
            this.enemyUnits[i].longCount = 0;
            this.enemyUnits[i].attack = 0;
            this.enemyUnits[i].defense = 0;
            this.enemyUnits[i].dead = false;
            this.enemyUnits[i].cost = 0;
            this.enemyUnits[i].byteCount = 0;
            this.enemyUnits[i].health = 0;
            this.enemyUnits[i].intCount = 9;
            this.enemyUnits[i].ammo2 = -1;
            this.enemyUnits[i].ifCount = 0;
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
        this.menuTimer = 0;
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
            this.pickSlots[i] = -1;
            this.pickCounts[i] = 0;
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
        this.lives = 3;
        this.stageIndex = 0;
        this.speed = 1;
        this.difficulty = 2;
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
        this.barCount = 3;
        this.bonusTimer = 4;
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
            this.barCount = 3;
            this.boardMode = 1;
            this.bonusTimer = 4;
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
     * old units held elsewhere stop following the round. lives, stageIndex, speed, difficulty,
     * menuIndex and the loaded options are left as they are.
     */
    public void resetRound() {
		int i;
		this.eventCount = 0;
		// cancelRequested, paused3 and dimmed start each round as true.
		this.cancelRequested = true;
		this.cardTotal = 0;
		this.cardsLeft = 0;
		for (i = 0; i < this.markers.length; i++)
			this.markers[i] = 0;
		for (i = 0; i < this.countersA.length; i++) {
			this.countersA[i] = 0;
			this.countersB[i] = 0;
		}
		this.offsetX = this.offsetY = this.comboTotal = this.battleResult = this.lastCellState = 0;
		this.stageDone = false;
		this.paused3 = this.dimmed = true;
		this.dealer = 0;
		// playerCount and starImage return to unitCount, 4.
		this.playerCount = (byte) this.playerUnits.length;
		this.starImage = playerCount;
		this.rollCount = 0;
		for (i = 0; i < this.playerUnits.length; i++) {
			this.playerUnits[i] = new BattleUnit();
			this.playerUnits[i].bonus = 0;
			this.playerUnits[i].cooldown = 0;
			this.playerUnits[i].ammoMax = 0;
			this.playerUnits[i].charCount = 0;
			this.playerUnits[i].longCount = 0;
			this.playerUnits[i].attack = 0;
			this.playerUnits[i].defense = 0;
			this.playerUnits[i].dead = false;
			this.playerUnits[i].cost = 0;
			this.playerUnits[i].byteCount = 0;
			this.playerUnits[i].health = 0;
			this.playerUnits[i].intCount = 9;
			this.playerUnits[i].ammo2 = -1;
			this.playerUnits[i].elseCount = 0;
			this.playerUnits[i].caseCount = 0;
			this.enemyUnits[i] = new BattleUnit();
			this.enemyUnits[i].bonus = 0;
			this.enemyUnits[i].cooldown = 0;
			this.enemyUnits[i].ammo = 0;
			this.enemyUnits[i].ammoMax = 0;
			this.enemyUnits[i].charCount = 0;
			this.enemyUnits[i].longCount = 0;
			this.enemyUnits[i].attack = 0;
			this.enemyUnits[i].defense = 0;
			this.enemyUnits[i].dead = false;
			this.enemyUnits[i].cost = 0;
			this.enemyUnits[i].byteCount = 0;
			this.enemyUnits[i].health = 0;
			this.enemyUnits[i].intCount = 9;
			this.enemyUnits[i].ammo2 = -1;
			this.enemyUnits[i].ifCount = 0;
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
		this.menuTimer = 0;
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
			this.pickSlots[i] = -1;
			this.pickCounts[i] = 0;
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

}
