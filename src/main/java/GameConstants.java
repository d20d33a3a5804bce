/**
 * Holds the game's fixed data: board cell numbering, per-tile price, rent and group tables,
 * building prices, level thresholds, key codes and coordinate tables for points along curved and
 * straight paths. Fields of an interface are implicitly public, static and final, so any class
 * that implements it reads them unqualified. Final fixes only the array references, so a write to
 * an element is seen by every user.
 */
interface GameConstants {
	/**
	 * Four rows of eight cells. -99 marks a cell with no tile, and the other cells number tiles 0
	 * to 23 row by row, left to right.
	 */
	byte[][] boardLayout = {{-99, -99, -99,  0,  1,  2,  3, -99,},
			{-99, -99,  4,  5,  6,  7,  8,  9},
			{-99, 10, 11, 12, 13, 14, 15, 16},
			{17, 18, 19, 20, 21, 22, 23, -99}};
	/**
	 * Forty entries: index 0 holds 1, index 10 holds 0 and all others hold -1.
	 */
	byte[] stepMap = {1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	int playerCount = 5;
	int pieceCount = 10;
	/**
	 * Forty entries, the same length as tileRents, tileGroupSizes, cardValues and stepMap. Index 0
	 * costs 1000 and indices 1 to 9 cost 0.
	 */
	int[] tileCosts = {
			1000, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			200, 200, 200, 200,
			300,  300,
			400,
			500, 500, 500,
			600, 600, 600,
			300, 300, 300, 300,
			400, 400, 400, 500,
			600, 700, 700,
			700, 800, 800, 800, 800, 800
	};
	/**
	 * Index 0 has no rent, while indices 1 to 9, which cost nothing, rise by 100 from 2200 to
	 * 3000.
	 */
	int[] tileRents = {
			0, 2200, 2300, 2400, 2500, 2600, 2700, 2800, 2900, 3000,
			400, 400, 400, 400,
			500, 500,
			600,
			700, 700, 700,
			800, 800, 800,
			500, 500, 500, 500,
			600, 600, 600, 700,
			800, 900, 900,
			900, 1000, 1000, 1000, 1000, 1000
	};
	/**
	 * Each price doubles the one before, from 10000 to 160000.
	 */
	int[] buildingPrices = {
			10000, 20000, 40000, 80000, 160000
	};
	/**
	 * Strictly ascending from 0 to 45000000.
	 */
	int[] levelThresholds = {
			0,200,400,600,800,1000,1200,1400,1600,1800,2000,2200,2600,3300,4100,5000,6100,7400,8800,
			13500,15800,18500,21500,25000,28700,33000,38000,43000,49000,55300,62000,70000,78500,88000,98000,
			109000,121000,134000,148000,164000,180000,190000,210000,230000,260000,280000,300000,330000,
			360000,390000,420000,450000,490000,530000,570000,617000,664000,715000,770000,829000,890000,
			960000,1000000,1100000,1200000,1300000,1400000,1500000,1600000,1800000,1900000,2100000,
			2300000,2500000, 2800000, 3000000, 3400000, 3700000, 4100000, 4600000, 5100000, 5700000,
			6300000, 7100000, 8000000, 9000000, 10000000, 11000000, 12000000, 14000000, 16000000, 18000000, 21000000,
			24000000, 27000000, 31000000, 35000000, 40000000, 45000000
	};
	int[] tileGroupSizes = {
			2, 1, 1, 1,
			2, 2, 2, 2, 3, 3,
			2, 2, 2, 2, 3, 3, 3,
			4, 4, 4, 5, 5, 5,
			2, 2, 2, 2, 3, 3, 3, 3,
			4, 4, 4, 4, 5, 5, 5, 5, 5
	};
	int maxCash = 1000000;
	int maxTurns = 1000000;
	int maxBalance = 1000000;
	int rollCount = 10;
	int maxRankScore = 1000000;
	int jailTurns = 3;
	int[] cardValues = {
			1, 1, 1, 1, 1,
			2, 2, 2, 2, 2,
			3, 3, 3, 3, 3,
			4, 4, 4, 4, 4,
			5, 5, 5, 5, 5,
			8, 8, 8, 8, 8,
			10, 10, 10, 10, 10, 10, 10,
			20, 20, 20
	};
	/**
	 * 48 to 57 are the character codes of '0' to '9', as MIDP reports number keys, and KEY_POUND
	 * and KEY_STAR are the codes of '#' and '*'.
	 */
	int KEY_NUM0 = 48;
	int KEY_NUM1 = 49;
	int KEY_NUM2 = 50;
	int KEY_NUM3 = 51;
	int KEY_NUM4 = 52;
	int KEY_NUM5 = 53;
	int KEY_NUM6 = 54;
	int KEY_NUM7 = 55;
	int KEY_NUM8 = 56;
	int KEY_NUM9 = 57;
	int KEY_FIRE = -5;
	int KEY_SOFT_RIGHT = -7;
	int KEY_POUND = 35;
	int KEY_STAR = 42;
	int KEY_UP = -1;
	int KEY_DOWN = -2;
	int KEY_LEFT = -3;
	int KEY_RIGHT = -4;
	int KEY_SOFT_LEFT = -6;
	int tileTypeCount = 20;
	int lastIndex = 18;
	int maxLaps = 24;
	int spriteStep = 6;
	int dieFaces = 3;
	int maxPlayersSlots = 10;
	int boardSize = 36;
	int cornerIndex = 33;
	int startMoney = 40;
	int bidStep = 68;
	int bankLimit = 65;
	int timeLimit = 72;
	/**
	 * segment2X and segment2Y negate these two tables. segment1X is segment0X reversed, and
	 * segment1Y is segment0Y reversed and negated, so changing one table means changing its
	 * mirrors.
	 */
	int[] segment0X = { 0, 39, 67, 87, 95, 95 };
	/**
	 * With segment0X, these six points run from (0,102) to (95,0): x grows while y shrinks,
	 * tracing one quarter of a curve.
	 */
	int[] segment0Y = { 102, 94, 79, 58, 32, 0 };
	int[] segment1X = { 95, 95, 87, 67, 39, 0 };
	int[] segment1Y = { 0, -32, -58, -79, -94, -102 };
	int[] segment2X = { 0, -39, -67, -87, -95, -95 };
	int[] segment2Y = { -102, -94, -79, -58, -32, 0 };
	/**
	 * segment3X is segment2X reversed and segment3Y is segment0Y reversed. Each is followed by
	 * 999, so both are one entry longer than the offset tables.
	 */
	int[] segment3X = { -95, -95, -87, -67, -39, 0, 999 };
	int[] segment3Y = { 0, 32, 58, 79, 94, 102, 999 };
	/**
	 * segment4 to segment7 are straight four-point runs along an axis. segment4 goes along y = 0
	 * from x 95 to 0, segment5 along x = 0 from y -102 to 0, segment6 from x 0 to -95, and
	 * segment7 from y 0 to 102.
	 */
	int[] segment4X = { 95, 59, 33, 0 };
	int[] segment4Y = { 0, 0, 0, 0 };
	int[] segment5X = { 0, 0, 0, 0 };
	int[] segment5Y = { -102, -67, -38, 0 };
	int[] segment6X = { 0, -33, -59, -95 };
	int[] segment6Y = { 0, 0, 0, 0 };
	int[] segment7X = { 0, 0, 0, 0, 999 };
	/**
	 * The first four entries are segment5Y reversed and negated, followed by 999.
	 */
	int[] segment7Y = { 0, 38, 67, 102, 999 };
	int timeoutMs = 40000;
	int tokenLimit = 20;
	int reserveSlot = 21;
	int nullSlot = 22;
	int accessSlot = 23;
	int gridWidth = 26;
	int gridHeight = 27;
	int noneIndex = -1;
	int firstIndex = 1;
	int secondIndex = 2;
	int thirdIndex = 2;
	int oneStep = 1;
	int zeroIndex = 0;
	int startIndex = 0;
	int oneValue = 1;
	int twoValue = 2;
	int threeValue = 3;
	int fourValue = 4;
	int fourSlots = 4;
	int zeroValue = 0;
	int stateIdle = 1;
	int stateBusy = 2;
	int stateDone = 3;
	int stateCount = 5;
	String[] scoreLabels = {
			"500", "1000", "1500", "2000", "2500", "3000"
	};
	/**
	 * Each value is its label plus a percentage that grows by 2 per step: 1000 gives 1020 (2%),
	 * 2500 gives 2700 (8%) and 3000 gives 3300 (10%), while the first, 500, is unchanged.
	 */
	String[] scoreValues = {
			"500", "1020", "1560", "2120", "2700", "3300"
	};
}
