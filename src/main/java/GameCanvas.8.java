import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public class GameCanvas
    extends Canvas
    implements Runnable, GameConstants {

  int   gold;
  byte  deadCountB;
  byte  deadCount;
  Cell[] cells = new Cell[2];
  byte[] countersA = new byte[3];
  byte[] countersB = new byte[3];
  int   levelTimer;
  int   matches;
  byte  comboTotal;
  byte  numLevels;
  byte  codeA;
  byte  anchorPage;

  public static class TickTask
      extends TimerTask {

    private final GameCanvas owner;

    public TickTask(GameCanvas game) {
      super();
      owner = game;
    }

    /**
     * When this task is scheduled on a java.util.Timer, it runs on that timer's background thread.
     */
    public void run() {
      owner.cancelTimer();
      if (owner.timedOut) {
        // phase2 is set before handleNetFail is called, so the handler already sees phase 5.
        owner.phase2 = 5;
        owner.handleNetFail();
      }
    }
  }

  /**
   * Applies the bonus selected by codeA to levelTimer, then adds levelTimer to gold.
   * Cell-based bonuses count cells whose value is -1.
   */
  public void addPrimaryBonus() {

    // This is reset to 0 on every call. Only the cell-based cases use it, and with two cells it
    // ends between 0 and 2.
    int _matchCount = 0;

    // Every code from 0 to 39 adds levelTimer to gold, even where it adds no bonus. Any other code
    // leaves both fields unchanged. levelTimer is updated in place, so calling this again builds
    // on the value already raised.
    switch (codeA) {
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
        // Every element of cells must be set before this runs. The array starts with two null
        // slots, and a null slot throws NullPointerException here.
        for(int i = 0; i < 2; i++) {
          if (cells[i].matches == -1) {
            _matchCount++;
          }
        }
        levelTimer = levelTimer +
            30 * _matchCount;
        gold = gold + levelTimer;
        break;
      case 24:
        for(int i = 0; i < 2; i++) {
          if (cells[i].matches == -1) {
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
        // Only a comboTotal of exactly 2 earns the bonus; 3 or more earns nothing here.
        if (comboTotal == 2) {
          levelTimer = levelTimer + 50;
        }
        gold = gold + levelTimer;
        break;
      case 28:
        if (comboTotal == 2) {
          levelTimer = levelTimer + 55;
        }
        gold = gold + levelTimer;
        break;
      case 29:
        if (comboTotal == 3) {
          // The multipliers act on the whole of levelTimer, not on a fixed step. For example, 25
          // becomes 50.
          levelTimer = levelTimer * 2;
        }
        gold = gold + levelTimer;
        break;
      case 30:
        if (comboTotal == 3) {
          levelTimer = levelTimer * 2;
        }
        gold = gold + levelTimer;
        break;
      case 31:
        if (deadCount == 0) {
          levelTimer = levelTimer * 3;
        }
        gold = gold + levelTimer;
        break;
      case 32:
        if (deadCount == 0) {
          levelTimer = levelTimer * 3;
        }
        gold = gold + levelTimer;
        break;
      case 33:
        for(int i = 0; i < 2; i++) {
          if (cells[i].matches == -1) {
            _matchCount++;
          }
        }
        // Zero matching cells leaves levelTimer as it is, one doubles it and two quadruples it.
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
          if (cells[i].matches == -1) {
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
          if (cells[i].matches == -1) {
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
   * Cell-based bonuses count cells whose value is 1.
   */
  public void addSecondaryBonus() {

    // This is reset to 0 on every call and ranges from 0 to 2 after the cell loops.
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
          // This counts cells whose value is 1, while addPrimaryBonus counts cells whose value is
          // -1.
          if (cells[i].matches == 1) {
            _matchCount++;
          }
        }
        matches = matches +
            30 * _matchCount;
        break;
      case 24:
        for(int i = 0; i < 2; i++) {
          if (cells[i].matches == 1) {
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
        // This tests numLevels, not comboTotal, and only a value of exactly 2 earns the bonus.
        if (numLevels == 2) {
          matches = matches + 50;
        }
        break;
      case 28:
        if (numLevels == 2) {
          matches = matches + 55;
        }
        break;
      case 29:
        if (numLevels == 3) {
          matches = matches * 2;
        }
        break;
      case 30:
        if (numLevels == 3) {
          matches = matches * 2;
        }
        break;
      case 31:
        // This tests deadCountB, not deadCount, so the two bonuses depend on separate counters.
        if (deadCountB == 0) {
          matches = matches * 3;
        }
        break;
      case 32:
        if (deadCountB == 0) {
          matches = matches * 3;
        }
        break;
      case 33:
        for(int i = 0; i < 2; i++) {
          if (cells[i].matches == 1) {
            _matchCount++;
          }
        }
        // One matching cell doubles matches and two quadruple it. For example, 12 becomes 48.
        if (_matchCount == 1) {
          matches = matches * 2;
        }
        else if (_matchCount == 2) {
          matches = matches * 4;
        }
        break;
      case 34:
        for(int i = 0; i < 2; i++) {
          if (cells[i].matches == 1) {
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
          if (cells[i].matches == 1) {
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

}
