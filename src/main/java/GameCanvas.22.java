import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameCanvas extends Canvas implements Runnable, GameConstants {
	public YutnoriMidlet midlet;
	private SocketClient assist;

	int centerX;
	int centerY;

	Graphics g;

	private TextBox textRenderer;
	boolean resultReady;
	int score;
	int balance = 1000000;
	int balanceResult;
	int retryCount;
	byte errorFlag;
	String amountText;
	boolean timedOut;

	public boolean ready;

	int selectedIndex;
	int mode;
	Image backImage;
	byte keyState;
	boolean busy;
	int blinkOffset;

	String[] inputBuffer = new String[12];
	int inputLength;
	boolean shortMode;
	public Timer timer;
	public TickTask timerTask;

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
		if (assist.reading) assist.onDisconnect();
		assist.reading = false;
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
		if (assist.reading) assist.onDisconnect();
		assist.reading = false;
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

		// Modes 1 and 2 add the amount and the AMOUNTS score. Modes 3 and 4 subtract it. Any other
		// mode leaves balance unchanged. A non-numeric amountText throws NumberFormatException
		// before saveGame runs.
		if (mode != 1 && mode != 2) {
			if (mode == 3 || mode == 4) balance -= Integer.parseInt(amountText);
		}
		else {
			balance += Integer.parseInt(amountText);
			score += Integer.parseInt(GameConstants.AMOUNTS[selectedIndex]);
		}
		
		saveGame();
	}

	public void handleKey2(int keyCode)
	{
		String s = "";
		switch (keyCode) {
			// BackSpace
			case -7:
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
			case KEY_NUM0:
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
			case KEY_NUM1:
				inputBuffer[inputLength] = "1";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case KEY_NUM2:
				inputBuffer[inputLength] = "2";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case KEY_NUM3:
				inputBuffer[inputLength] = "3";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else {
					if(inputLength >= 11) inputLength = 11;
				}
				break;
			case KEY_NUM4:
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
			case KEY_NUM5:
				inputBuffer[inputLength] = "5";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case KEY_NUM6:
				inputBuffer[inputLength] = "6";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case KEY_NUM7:
				inputBuffer[inputLength] = "7";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case KEY_NUM8:
				inputBuffer[inputLength] = "8";
				inputLength++;
				if(shortMode == true) {
					if(inputLength >= 8) inputLength = 8;
				}
				else if(inputLength >= 11) inputLength = 11;
				break;
			case KEY_NUM9:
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

		g.setColor(0xFFFFFF);
		g.fillRect(centerX - 42, centerY + 22, 83, 17);
		g.setColor(0x000000);
		g.fillRect(centerX - 42, centerY + 22, 83, 2);
		g.fillRect(centerX - 42, centerY + 23, 2, 17);
		

		for(int i = 0; i < inputLength; i++) {
			if(inputBuffer[i] != null) str = str + inputBuffer[i];
		}


		if(str != null || str != "")  textRenderer.drawString(str, centerX - 34,  centerY + 25);
		
		return str;
	}

	public void onNotice(int code) {}

	int gcCounter;
	byte phase2;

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

	public static class TickTask extends TimerTask {
		private final GameCanvas owner;


		public TickTask(GameCanvas lc) {
			owner = lc;
		}


		/**
		 * One-shot: the timer is cancelled first. Only a timed-out state moves to phase 5 and runs
		 * the network-fail path, which clears timedOut again.
		 */
		public void run() {
			owner.cancelTimer();
			if (owner.timedOut) {
				owner.phase2 = 5;
				owner.onNetworkFail();
			}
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
