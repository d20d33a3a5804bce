import java.util.Random;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, GameConstants {
	// 屏幕信息
	public int screenWidth;
	public int screenHeight;

	int centerX;
	int centerY;

	Graphics graphics;

	RecordStore recordStore;

	SoundPlayer cell = new SoundPlayer();

	int[] value2 = new int[2];
	int[] next = new int[2];
	int index2 = 255;
	byte[] gameData = new byte[index2];

	byte[] records = new byte[7];
	int[] values = new int[40];
	byte[] index = new byte[40];

	int score = 0;
	int moneyGot = 1000000;

	byte overTime;
	String total;
	String total3;
	int numtile;
	int cmdTime;
	int cmdCount;
	int useIdx;
	byte privated2;

	int m = 0;
	int volume = 0;
	int key2;
	int speed = 1;

	byte cmdH = 2;
	static Random random = new Random();

	int pos;
	boolean is1;

	int gameMenu;

	int menuCursor;

	int pressKey;

	Image imgTMainM;
	Image imgTHelp;

	Image[] imgTNumber = new Image[7];

	boolean reversing;
	byte keyState;
	byte longkey;

	int selectedUnion;
	int blink;

	int tempState2;

	int tempMenu;

	int subOption;

	int fixtime;

	int left;

	byte exitTime;

	byte[] flags = new byte[9];

	byte startX;
	byte daynightState;
	boolean paused = false;
	boolean isGo = false;
	String storeStatus = "";
	public int duration;
	String[] inputTexts = new String[12];
	int cmd;

	public static class TickTask extends TimerTask {
		private final GameCanvas owner;

		public TickTask(GameCanvas game) {
			this.owner = game;
		}

		/**
		 * The timer is cancelled before the check, so the failure path runs at most once per tick.
		 */
		public void run() {
			this.owner.cancelTimer();
			if (this.owner.timedOut) {
				this.owner.privated2 = 5;
				this.owner.handleNetFail();
			}
		}
	}

	public void handleKey(int keyCode) {
		System.out.println("tempState====" + this.tempState2);
		System.out.println("keyState====" + this.keyState);
		System.out.println("gameMenu============" + this.gameMenu);
		switch (keyCode) {
		case -7:
			if (this.inputTexts[0] == null) {
				this.keyState = 0;
			}
			switch (this.tempState2) {
			case 1:
				switch (this.gameMenu) {
				case 0:
					if (this.tempMenu <= 0) {
						this.tempState2 = 0;
						this.menuCursor = 0;
					} else {
						this.tempMenu = 0;
						this.selectedUnion = 0;
					}
					break;
				case 3:
					saveOptions();

					this.tempState2 = 0;
					this.menuCursor = 0;
					break;
				case 4:
					this.daynightState = 2;
					break;
				default:
					this.tempState2 = 0;
					this.menuCursor = 0;
				}
				break;
			case 2:
				this.tempState2 = 1;
				this.pressKey = 0;
				break;
			case 3:
				if ((this.gameMenu == 1) && (this.menuCursor == 1)) {
					this.privated2 = 3;
				}
				break;
			case 5:
				this.exitTime = 2;
				break;
			case 100:
				this.keyState = 0;
				this.tempState2 = 0;
				this.isGo = false;
			}

			break;
		case -6:
		case 53:
			switch (this.keyState) {
			case 1:
				switch (this.tempState2) {
				case 1:
					switch (this.gameMenu) {
					case 0:
						advanceMenu();
						break;
					case 3:
						// On the options menu only the soft key saves and leaves; key 5 does
						// nothing here.
						if (keyCode == 53) {
							break;
						}
						this.keyState = 0;
						saveOptions();

						this.tempState2 = 0;
						this.menuCursor = 0;
						break;
					}

					break;
				case 100:
					this.keyState = 0;
					this.tempState2 = 0;
					this.isGo = false;
				}

				break;
			case 20:
				break;
			case 21:
				break;
			case 22:
				if (this.fixtime == 0) {
					this.fixtime = 1;
				} else if (this.fixtime == 2) {
					if (this.subOption == 1) {
						this.privated2 = 2;
					} else {
						this.privated2 = 2;
					}
				}
				System.out.println("3333333333");
				break;
			case 23:
			case 24:
			case 25:
			default:
				if (!this.is1) {
					advanceMenu();
				}
				System.out.println("444444444");
			}

			break;
		case -5:
			switch (this.keyState) {
			case 20:
			case 21:
				break;
			case 22:
				if (this.fixtime == 0)
					this.fixtime = 1;
				else if (this.fixtime == 2); break;
			case 23:
				if (this.fixtime == 0) {
					if (this.left == 1) {
						this.fixtime = 1;
					}
				} else if (this.fixtime == 1); break;
			case 24:
				if (this.fixtime == 1); break;
			case 25:
				if (this.fixtime == 0) {
					// parseInt throws on a null or non-numeric total3. An amount above moneyGot
					// sets overTime instead of advancing fixtime.
					if (Integer.parseInt(this.total3) > this.moneyGot) {
						this.overTime = 1;
					} else {
						this.fixtime = 1;

						// Clears all 12 input fields and cmd before the next step collects the
						// number.
						for (int i = 0; i < 12; ++i) {
							this.inputTexts[i] = "";
						}
						this.cmd = 0;
					}
				} else if (this.fixtime == 1)
					if (this.total.length() < 10) {
						this.overTime = 1;
					} else {
						// accepted number prefixes
						String text = this.total.substring(0, 3);
						if ((text.equals("010")) || (text.equals("011"))
								|| (text.equals("016")) || (text.equals("018"))
								|| (text.equals("019")) || (text.equals("017"))) {
							this.overTime = 0;
							this.fixtime = 2;
						} else
							this.overTime = 1;
					}
				else if (this.fixtime == 2); break;
			default:
				advanceMenu();
			}

			break;
		case -4:
		case 54:
			switch (this.keyState) {
			case 0:
				moveSelection(1);
				break;
			case 1:
				if (this.gameMenu == 0) {
					if (this.tempMenu == 2) {
						++this.selectedUnion;
						if (this.selectedUnion > 1) {
							this.selectedUnion = 0;
						}
					}
					break;
				}
				if (this.gameMenu == 1) {
					if (this.tempState2 != 5)
						break;
					moveSelection(1);

					break;
				}

				if (this.gameMenu != 3)
					break;
				switch (this.menuCursor) {
				case 0:
					// Volume only toggles between 0 (sound stopped) and 3 (sound 0 playing). Every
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
					// m and cmdH are clamped to 1..5.
					++this.m;
					if (this.m > 5)
						this.m = 5;
					saveOptions();

					break;
				case 2:
					++this.cmdH;
					if (this.cmdH > 5)
						this.cmdH = 5;
					saveOptions();
				}

				break;
			case 20:
			case 21:
				// blink wraps between 0 and 1 in both directions.
				++this.blink;
				if (this.blink > 1)
					this.blink = 0;
				break;
			case 22:
				if (this.fixtime == 2) {
					++this.blink;
					if (this.blink > 1)
						this.blink = 0;
				}break;
			case 23:
			case 24:
				if (this.fixtime == 1) {
					++this.blink;
					if (this.blink > 1)
						this.blink = 0;
				}break;
			case 25:
				if (this.fixtime == 2) {
					++this.blink;
					if (this.blink > 1)
						this.blink = 0;
				}
			case 2:
			}

			break;
		case -3:
		case 52:
			switch (this.keyState) {
			case 0:
				moveSelection(-1);
				break;
			case 1:
				if (this.gameMenu == 0) {
					if (this.tempMenu == 2) {
						--this.selectedUnion;
						if (this.selectedUnion < 0) {
							this.selectedUnion = 1;
						}
					}
					break;
				}
				if (this.gameMenu == 1) {
					if (this.tempState2 != 5)
						break;
					moveSelection(-1);

					break;
				}

				if (this.gameMenu != 3)
					break;
				switch (this.menuCursor) {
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
					--this.m;
					if (this.m < 1)
						this.m = 1;
					saveOptions();

					break;
				case 2:
					--this.cmdH;
					if (this.cmdH < 1)
						this.cmdH = 1;
					saveOptions();
				}
				break;
			case 20:
			case 21:
				--this.blink;
				if (this.blink < 0)
					this.blink = 1;
				break;
			case 22:
				if (this.fixtime == 2) {
					--this.blink;
					if (this.blink < 0)
						this.blink = 1;
				}break;
			case 23:
			case 24:
				if (this.fixtime == 1) {
					--this.blink;
					if (this.blink < 0)
						this.blink = 1;
				}break;
			case 25:
				if (this.fixtime == 2) {
					--this.blink;
					if (this.blink < 0)
						this.blink = 1;
				}
			case 2:
			}

			break;
		case -2:
		case 56:
			switch (this.keyState) {
			case 0:
				moveSelection(1);

				// gameMenu wraps to 0 once it passes 5.
				if (this.gameMenu <= 5)
					break;
				this.gameMenu = 0; break;
			case 1:
				if (this.tempMenu != 0)
					break;
				moveSelection(1);

				break;
			case 22:
				if (this.fixtime != 0)
					break;
				// pos wraps within 0..5.
				++this.pos;
				if (this.pos <= 5)
					break;
				this.pos = 0; break;
			}

			break;
		case -1:
		case 50:
			switch (this.keyState) {
			case 0:
				moveSelection(-1);
				break;
			case 1:
				if (this.tempMenu != 0)
					break;
				moveSelection(-1);

				break;
			case 22:
				if (this.fixtime != 0)
					break;
				--this.pos;
				if (this.pos >= 0)
					break;
				this.pos = 5;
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
					this.recordStore.addRecord(this.records, 0, this.records.length);
				else if (mode == 1) {
					this.recordStore.addRecord(this.gameData, 0, this.gameData.length);
				}
			}
			catch (Exception e2) {
				System.out.println("为什么:" + e2);
			}
		}return false;
	}

	public void saveOptions() {
		openStore("yutoption", this.records.length, 0);
		System.out.println("option data saved..........");
		// The seven option bytes are volume, m, key2, speed, cmdH and two more values. Each cast
		// keeps only the low 8 bits, so every field must stay within -128..127.
		this.records[0] = (byte)this.volume;
		this.records[1] = (byte)this.m;
		this.records[2] = (byte)this.key2;
		this.records[3] = (byte)this.speed;

		this.records[4] = this.cmdH;

		this.records[5] = (byte)this.value2[0];

		this.records[6] = (byte)this.value2[1];
		try
		{
			// A freshly created store already holds the seed record, so this usually takes the
			// setRecord path. It stays correct for an empty store.
			if (this.recordStore.getNumRecords() == 0) {
				this.recordStore.addRecord(this.records, 0, this.records.length);
			}
			else {
				this.recordStore.setRecord(1, this.records, 0, this.records.length);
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
		openStore("yutoption", this.records.length, 0);
		try {
			rds = this.recordStore.getRecord(1);
			this.recordStore.closeRecordStore();
			this.recordStore = null;
			this.records = rds;

			this.volume = this.records[0];
			this.m = this.records[1];
			this.key2 = this.records[2];
			this.speed = this.records[3];

			this.cmdH = this.records[4];

			this.next[0] = this.records[5];

			this.next[1] = this.records[6];

			System.out.println("??????????????????????????????");
		}
		catch (Exception e) {
			System.out.println("loading error......." + e);
		}
	}

	public void loadGame() {
		System.out.println("game data loading........");
		byte[] b = new byte[this.index2];
		int n = 0;
		byte i = 2;
		openStore("yutgame", this.gameData.length, 1);
		try {
			byte[] rds = this.recordStore.getRecord(1);
			this.recordStore.closeRecordStore();
			this.recordStore = null;
			// gameData now points at the stored record. Later saves write back into a buffer of
			// whatever length the record had.
			this.gameData = rds;

			this.startX = rds[1];
			for (int i1 = 0; i1 < 40; ++i1) {
				// The map ints and index bytes are read at the same offsets saveGame writes them.
				// Offset i is 2, so index[k] comes from byte k + 2.
				this.values[i1] = readInt(rds, 42 + i1 * 4);
				this.index[i1] = this.gameData[(i1 + i)];
			}

			for (int j = 0; j < 7; ++j) {
				for (int k = 0; k < 8; ++k) {
				}
			}

			this.numtile = readInt(rds, 202);
			this.cmdTime = readInt(rds, 206);
			this.cmdCount = readInt(rds, 210);
			this.useIdx = readInt(rds, 214);
			this.moneyGot = readInt(rds, 218);
			this.score = readInt(rds, 222);
		}
		catch (Exception e) {
			System.out.println("loading error : " + e);
		}
		System.out.println("loading\u7b49 \u8350\u6479");

		System.out.println("\u77eb\u5531\u5e9c\u5777\u9505\u9f8b:" + this.startX + "  \u94f0:" + this.numtile + "  \u83e9:" + this.cmdTime + "  \u94f0\u75e2:" + this.cmdCount + "  \u6363:" + this.useIdx + "  \u55b7:" + this.moneyGot);

		for (int i11 = 0; i11 < 40; ++i11)
			System.out.print(this.index[i11] + "  ");
	}

	public void saveGame()
	{
		openStore("yutgame", this.gameData.length, 1);
		System.out.println("game data saved..........");
		this.gameData[0] = 1;
		this.gameData[1] = this.startX;
		byte[] b = new byte[40];
		int n = 0;
		byte j = 2;
		System.out.println("save length..." + this.gameData.length);
		for (int k = 0; k < 7; ++k)
			for (int m = 0; m < 8; ++m) {
			}
		// bytes 2..41 hold the map bytes, 42..201 the map ints
		for (int k = 0; k < 40; ++k)
		{
			this.gameData[(k + j)] = this.index[k];

			writeInt(this.values[k], this.gameData, 42 + k * 4);
		}

		// Six ints at 202, 206, …, 222 end at byte 225. The fixed 255-byte buffer leaves the rest
		// unused. Offsets here must match loadGame and initSaveData.
		writeInt(this.numtile, this.gameData, 202);
		writeInt(this.cmdTime, this.gameData, 206);
		writeInt(this.cmdCount, this.gameData, 210);
		writeInt(this.useIdx, this.gameData, 214);
		writeInt(this.moneyGot, this.gameData, 218);
		writeInt(this.score, this.gameData, 222);
		try
		{
			this.recordStore.setRecord(1, this.gameData, 0, this.gameData.length);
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
		openStore("yutgame", this.gameData.length, 1);
		this.gameData[0] = 0;
		this.gameData[1] = 0;
		int i = 0;
		for (; i < this.flags.length; ++i)
			this.flags[i] = 0;
		for (i = 0; i < 40; ++i)
		{
			this.gameData[(i + 2)] = map[i];
			this.index[i] = map[i];

			writeInt(data[i], this.gameData, 42 + i * 4);
			this.values[i] = data[i];
		}
		this.numtile = 0;
		this.cmdTime = 0;
		this.cmdCount = 0;
		// Counters reset to fixed start values. moneyGot and score are written with their current
		// values, not zeroed.
		this.useIdx = 1000000;
		this.startX = 0;
		writeInt(this.numtile, this.gameData, 202);
		writeInt(this.cmdTime, this.gameData, 206);
		writeInt(this.cmdCount, this.gameData, 210);
		writeInt(this.useIdx, this.gameData, 214);
		writeInt(this.moneyGot, this.gameData, 218);
		writeInt(this.score, this.gameData, 222);
		try
		{
			System.out.println("init data insert...");
			this.recordStore.setRecord(1, this.gameData, 0, this.gameData.length);
			this.recordStore.closeRecordStore();
			this.recordStore = null;
		}
		catch (Exception e2) {
			System.out.println("data initial save error : " + e2);
		}

		for (i = 0; i < 40; ++i)
			System.out.print(this.index[i] + "  ");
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
		this.duration = id;
		this.cell.playSound(id);

		this.cell.startSound(id);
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
		this.cell.stopAll();
	}

	public void setVolume(int vol)
	{
		this.cell.setVolume(vol);
	}
}
