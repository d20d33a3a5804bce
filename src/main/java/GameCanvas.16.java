import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, GameConstants {
	Image backImage;

	Image[] episodeCharImages = new Image[9];
	byte phase;
	byte defaultState;
	byte freeSlots;
	byte side;
	BattleUnit[] leftUnits = new BattleUnit[maxHand];
	BattleUnit[] rightUnits = new BattleUnit[maxHand];
	byte unitCount = maxHand;
	byte selectedLeft; // 左邊單位選取
	byte selectedRight; // 右邊單位選取
	byte attackMode;
	boolean dirty;
	boolean finished2;

	boolean bottomBlocked;
	boolean attackPending;
	int attackBonus;
	int bonusB;
	int bonusC2;

	/**
	 * Sized from unitCount when the object is built, so it holds maxHand entries; bestScores[i]
	 * always tracks rightUnits[i].
	 */
	int[] bestScores = new int[unitCount];

	// internal member variables

	byte leftCooldown;
	byte opponentState;
	boolean finished;
	boolean checked;
	boolean waiting;
	boolean busy3;
	byte actionCount = 0;
	byte hintState;
	byte menuTimer;
	boolean cancelled;
	boolean busy2;
	boolean confirmed;
	byte moveMadeA;
	byte moveCount;
	int timeLeft;
	byte difficulty;

	/**
	 * Runs on the timer thread; the timer is cancelled before timedOut is tested, so this task
	 * fires at most once per schedule.
	 */
	public static class TickTask extends TimerTask {
		private final GameCanvas outer;

		public TickTask(GameCanvas game) {
			outer = game;
		}

		@Override
		public void run() {
			outer.cancelTimer();
			if (outer.timedOut) {
				outer.phase2 = 5;
				outer.handleNetFail();
			}
		}
	}

	// rates right units against left units and raises bestScores
	public void scoreTileRuns() {
		int q = 0;
		int s2 = 0; // s2表示分數
		for (int i = 0; i < unitCount; i++) {
			for (int f = 0; f < unitCount - 1; f++) {
				for (int a = 0; a < unitCount; a++) {
					// Right cost must be exactly one above left cost. f runs to unitCount - 2, so
					// a left unit whose cost is unitCount - 1 or higher never matches this rule.
					if (leftUnits[i].cost == (f + 0) && rightUnits[a].cost == (f + 1)
							&& leftUnits[i].cooldown >= rightUnits[a].cooldown) {
						q = 1;
					}
					// Units with intCount 9 or 20 skip only these fixed pairings; the rule above
					// can still mark them.
					if (rightUnits[a].intCount != 9 && rightUnits[a].intCount != 20) {
						switch (leftUnits[i].cost) {
						case 1:
							if (rightUnits[a].cost == 5 && rightUnits[a].cooldown == 0) {
								q = 1;
							}
							break;
						case 4:
							switch (rightUnits[a].cost) {
							case 3:
								if ((leftUnits[i].cooldown == 1 && rightUnits[a].cooldown == 0)
										|| (leftUnits[i].cooldown == 2 && rightUnits[a].cooldown == 1)
										|| (leftUnits[i].cooldown == 2 && rightUnits[a].cooldown == 0)) {
									q = 1;
								}
								break;
							case 6:
								q = 1;
								break;
							case 7:
								if (rightUnits[a].cooldown == 0) {
									q = 1;
								}
								break;
							}
							break;
						case 5:
							if (rightUnits[a].cost == 7) {
								q = 1;
							}
							break;
						case 6:
							if (rightUnits[a].cost == 3 && leftUnits[i].cooldown + 2 >= rightUnits[a].cooldown) {
								q = 1;
							}
							break;
						}
					}
					// ifCount is assigned, not added to, so the last match for a right unit wins.
					// s2 is not reset, so an intCount outside 0..3 reuses the previous value, 0
					// before any match.
					if (q != 0) {
						switch (rightUnits[a].intCount) {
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
						rightUnits[a].ifCount = s2;
						q = 0;
					}
				}
			}
		}
		// bestScores only rises here; a lower ifCount never replaces a stored best.
		for (int ii = 0; ii < unitCount; ii++) {
			if (bestScores[ii] < rightUnits[ii].ifCount) {
				bestScores[ii] = rightUnits[ii].ifCount;
			}
		}
	}

	// sets ammo of left units with cost 0, 1 or 4
	public void scorePlayerDrops() {
		int q = 0;
		for (int i = 0; i < unitCount; i++) {
			if (leftUnits[i].intCount != 9 && leftUnits[i].intCount != 20) {
				switch (leftUnits[i].cost) {
				case 0:
					q = 1;
					leftUnits[i].ammo = 5 - leftUnits[i].cooldown;
					break;
				case 1:
					q = 1;
					leftUnits[i].ammo = 5 - leftUnits[i].cooldown;
					break;
				case 4:
					q = 1;
					leftUnits[i].ammo = 3 - leftUnits[i].cooldown;
					// ammo is 3 - cooldown, so cooldown 4 or more gives zero or a negative count.
					break;
				}
				if (q != 0) {
					switch (leftUnits[i].intCount) {
					default:
						break;
					}
				}
			}
		}
		// Reads right units' ifCount, which this method does not change, so it only picks up
		// values left by earlier scoring calls.
		for (int i = 0; i < unitCount; i++) {
			if (bestScores[i] < rightUnits[i].ifCount) {
				bestScores[i] = rightUnits[i].ifCount;
			}
		}
	}

	// sets ammo of left units with cost 3, 5 or 7
	public void scoreAlternateMoves() {
		int q = 0;
		for (int i = 0; i < unitCount; i++) {
			if (leftUnits[i].intCount != 9 && leftUnits[i].intCount != 20) {
				switch (leftUnits[i].cost) {
				case 3:
					q = 1;
					leftUnits[i].ammo = 5 - leftUnits[i].cooldown;
					break;
				case 5:
					if (leftUnits[i].cooldown > 0) {
						q = 1;
						// Example: cooldown 1 gives 5. Cost 5 units with cooldown 0 keep their
						// previous ammo.
						leftUnits[i].ammo = 6 - leftUnits[i].cooldown;
					}
					break;
				case 7:
					q = 1;
					leftUnits[i].ammo = 3 - leftUnits[i].cooldown;
					break;
				}
				if (q != 0) {
					switch (leftUnits[i].intCount) {
					default:
						break;
					}
				}
			}
		}
		for (int i = 0; i < unitCount; i++) {
			if (bestScores[i] < rightUnits[i].ifCount) {
				bestScores[i] = rightUnits[i].ifCount;
			}
		}
	}

	// rates pairs of right units and raises bestScores
	public void scoreOpponentPairs() {
		int q = 0;
		int s2 = 0; // s2表示分數
		int w = 0, e = 0;
		byte ip; // cooldown offset compared between the pair
		// ip is the cooldown step a pair must show; phase 5 uses -1.
		if (phase == 5) {
			ip = -1;
		} else {
			ip = phase;
		}
		for (int i = 0; i < unitCount; i++) {
			if (rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20) {
				for (int ke = 0; ke < unitCount; ke++) {
					if (rightUnits[ke].intCount != 9 && rightUnits[ke].intCount != 20) {
						for (int ng = 0; ng < unitCount * 2; ng++) {
							// Same cost on both right units, with ke's cooldown one above i's.
							// Costs of 2 * unitCount or more never match.
							if (rightUnits[i].cost == ng && rightUnits[ke].cost == ng
									&& rightUnits[i].cooldown + 1 == rightUnits[ke].cooldown) {
								w = ke;
								e = i;
								// ke's cooldown is already one above i's, so this test reduces to
								// ip == -1 and only passes in phase 5 or when phase itself is -1.
								if (rightUnits[ke].cooldown + ip == rightUnits[i].cooldown) {
									rightUnits[w].ifCount = 100000;
									q = 1;
								}
							}
						}
						if (phase == 5 && rightUnits[i].cooldown == 1 && rightUnits[i].cost == 0) {
							switch (rightUnits[ke].cost) {
							case 3:
								if (rightUnits[ke].cooldown == 5) {
									// Sets i's score without setting q, so no s2 or bonusC2 is
									// added for this case.
									rightUnits[i].ifCount = 100000;
								}
								break;
							case 7:
								if (rightUnits[ke].cooldown == 3) {
									rightUnits[i].ifCount = 100000;
								}
								break;
							}
						}
						// Outside phase 5 these branches only move w and e; q stays 0, so no score
						// changes.
						if (rightUnits[i].cooldown == 0) {
							switch (rightUnits[i].cost) {
							case 3:
								switch (rightUnits[ke].cost) {
								case 2:
									if (rightUnits[i].bonus == 0 && rightUnits[ke].cooldown == 4) {
										w = i;
										e = ke;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								case 6:
									if (rightUnits[i].bonus == 1 && rightUnits[ke].cooldown == 2) {
										w = i;
										e = ke;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								}
								break;
							case 4:
								switch (rightUnits[ke].cost) {
								case 0:
									if (rightUnits[ke].cooldown == 4) {
										w = i;
										e = ke;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								case 1:
									if (rightUnits[ke].cooldown == 1) {
										w = ke;
										e = i;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								}
								break;
							case 5:
								switch (rightUnits[ke].cost) {
								case 1:
									if (rightUnits[ke].cooldown == 4) {
										w = i;
										e = ke;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								case 2:
									if (rightUnits[ke].cooldown == 1) {
										w = ke;
										e = i;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								}
								break;
							case 7:
								switch (rightUnits[ke].cost) {
								case 4:
									if (rightUnits[i].bonus == 1 && rightUnits[ke].cooldown == 2) {
										w = i;
										e = ke;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								case 5:
									if (rightUnits[i].bonus == 0 && rightUnits[ke].cooldown == 2) {
										w = i;
										e = ke;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								case 6:
									if (rightUnits[ke].cooldown == 1) {
										w = ke;
										e = i;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								}
								break;
							}
						}
					}
					// s2 is not reset between matches, so an intCount outside 0..2 reuses the
					// previous value, 0 before any match. Example: ifCount 100000, e's intCount 1,
					// bonusC2 0 gives 130000.
					if (q != 0) {
						switch (rightUnits[e].intCount) {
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
						rightUnits[w].ifCount += s2 + bonusC2;
						q = 0;
					}
				}
			}
		}
		for (int i = 0; i < unitCount; i++) {
			if (bestScores[i] < rightUnits[i].ifCount) {
				bestScores[i] = rightUnits[i].ifCount;
			}
		}
	}

	// rates right units paired with left units and raises bestScores
	public void scoreCrossPairs() {
		int q = 0;
		int s2 = 0; // s2表示分數
		int w = 0, e = 0;
		for (int i = 0; i < unitCount; i++) {
			if (rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20) {
				for (int ke = 0; ke < unitCount; ke++) {
					if (leftUnits[ke].intCount != 9 && leftUnits[ke].intCount != 20) {
						for (int ng = 0; ng < unitCount * 2; ng++) {
							if (leftUnits[ke].cost == ng && rightUnits[i].cost == ng
									&& leftUnits[ke].cooldown + 1 == rightUnits[i].cooldown) {
								w = i;
								e = ke;
								if (phase == 5) {
									rightUnits[w].ifCount = 100000;
									q = 1;
								}
							}
						}

						switch (rightUnits[i].cost) {
						case 0:
							if (phase == 5) {
								if (rightUnits[i].cooldown == 1) {
									switch (leftUnits[ke].cost) {
									case 3:
										if (leftUnits[ke].cooldown == 5) {
											rightUnits[i].ifCount = 100000;
											q = 1;
											w = i;
											e = ke;
										}
										break;
									case 7:
										if (leftUnits[ke].cooldown == 3) {
											rightUnits[i].ifCount = 100000;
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
							if (rightUnits[i].cooldown == 1) {
								if (leftUnits[ke].cost == 4 && leftUnits[ke].cooldown == 0) {
									w = i;
									e = ke;
									if (phase == 5) {
										rightUnits[w].ifCount = 100000;
										q = 1;
									}
								}
							}
							break;
						case 2:
							if (rightUnits[i].cooldown == 1) {
								if (leftUnits[ke].cost == 5 && leftUnits[ke].cooldown == 0) {
									w = i;
									e = ke;
									if (phase == 5) {
										rightUnits[w].ifCount = 100000;
										q = 1;
									}
								}
							}
							break;
						case 3:
							if (rightUnits[i].cooldown == 0 && rightUnits[i].bonus == 1) {
								if (leftUnits[ke].cost == 6 && leftUnits[ke].cooldown == 2) {
									w = i;
									e = ke;
									if (phase == 5) {
										rightUnits[w].ifCount = 100000;
										q = 1;
									}
								}
								break;
							} else {
								if (rightUnits[i].cooldown == 0 && rightUnits[i].bonus == 0) {
									if (leftUnits[ke].cost == 2 && leftUnits[ke].cooldown == 4) {
										w = i;
										e = ke;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
									break;
								}
							}
							break;
						case 4:
							if (rightUnits[i].cooldown == 0) {
								if (leftUnits[ke].cost == 0 && leftUnits[ke].cooldown == 4) {
									w = i;
									e = ke;
									if (phase == 5) {
										rightUnits[w].ifCount = 100000;
										q = 1;
									}
								}
							}
							break;
						case 5:
							if (rightUnits[i].cooldown == 0) {
								if (leftUnits[ke].cost == 1 && leftUnits[ke].cooldown == 4) {
									w = i;
									e = ke;
									if (phase == 5) {
										rightUnits[w].ifCount = 100000;
										q = 1;
									}
								}
							}
							break;
						case 6:
							if (rightUnits[i].cooldown == 1) {
								if (leftUnits[ke].cost == 7 && leftUnits[ke].cooldown == 0) {
									w = i;
									e = ke;
									if (phase == 5) {
										rightUnits[w].ifCount = 100000;
										q = 1;
									}
								}
							}
							break;
						case 7:
							if (rightUnits[i].cooldown == 0 && rightUnits[i].bonus == 1) {
								if (leftUnits[ke].cost == 4 && leftUnits[ke].cooldown == 2) {
									w = i;
									e = ke;
									if (phase == 5) {
										rightUnits[w].ifCount = 100000;
										q = 1;
									}
								}
							} else {
								if (rightUnits[i].cooldown == 0 && rightUnits[i].bonus == 0) {
									if (leftUnits[ke].cost == 5 && leftUnits[ke].cooldown == 2) {
										w = i;
										e = ke;
										if (phase == 5) {
											rightUnits[w].ifCount = 100000;
											q = 1;
										}
									}
								}
							}
							break;
						}
					}
					// Scored by the left unit's intCount. Example: ifCount 100000, intCount 3,
					// bonusB 0 gives 139000. Every q = 1 path is inside a phase 5 test, so in
					// other phases this method only refreshes bestScores.
					if (q != 0) {
						switch (leftUnits[e].intCount) {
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
						rightUnits[w].ifCount += s2 + bonusB;
						q = 0;
					}
				}
			}
		}
		for (int i = 0; i < unitCount; i++) {
			if (bestScores[i] < rightUnits[i].ifCount) {
				bestScores[i] = rightUnits[i].ifCount;
			}
		}
	}

	// gives fixed scores to right units with cooldown 1, or resets the turn state
	public void scoreSpecialTiles() {
		// Scores only when attackMode is neither 0 nor 2 or an action is pending; otherwise clears
		// the turn flags instead.
		if ((attackMode != 0 && attackMode != 2) || actionCount != 0) {

			for (int i = 0; i < unitCount; i++) {
				if (rightUnits[i].intCount != 9 && rightUnits[i].intCount != 20 && !rightUnits[i].dead) {
					// Fixed 110000 with no attackBonus; cost 0 is not in the switch below, so it
					// keeps this value.
					if (rightUnits[i].cost == 0 && rightUnits[i].cooldown == 1) {
						rightUnits[i].ifCount = 110000;
					}
					if (rightUnits[i].cooldown == 1) {
						switch (rightUnits[i].cost) {
						case 1:
							rightUnits[i].ifCount = 100000 + attackBonus;
							break;
						case 2:
							rightUnits[i].ifCount = 100000 + attackBonus;
							break;
						case 6:
							rightUnits[i].ifCount = 100000 + attackBonus;
							break;
						}
					}
				}
			}
			for (int i = 0; i < unitCount; i++) {
				if (bestScores[i] < rightUnits[i].ifCount) {
					bestScores[i] = rightUnits[i].ifCount;
				}
			}
		} else {
			side = -1;
			attackPending = false;
			menuTimer = 0;
			cancelled = false;
		}
	}

	/**
	 * Player state machine on leftCooldown: 0 rolls a phase and moves to 1, 2 advances, 3 checks
	 * the selected unit, 4 moves it, 5 finishes the turn, 6 ends or returns to 2, 9 draws
	 * progress. Other values change only busy3 and waiting.
	 */
	public void updatePlayerState() {
		busy3 = true;
		if (dirty) {
			waiting = false;
		}
		switch (leftCooldown) {
		case 0: {
			moveMadeA = 0;
			moveCount = 0;
			confirmed = false;
			phase = rollSlot();
			leftCooldown = 1;
		}
			break;
		case 1: {
			drawBattleFrame( phase );
		}
			break;
		case 2: {
			advancePlayerTurn();
		}
			break;
		case 3: {
			// A dead selection leaves the state at 3, so the check repeats on every call.
			if (leftUnits[selectedLeft].dead) {
				break;
			}
			if (leftUnits[selectedLeft].intCount != 9) {
				leftCooldown = 4;
				break;
			}
			// In phase 5 with intCount 9 nothing changes and the state stays 3.
			if (phase != 5) {
				spawnOne(-1);
				waiting = false;
				leftCooldown = 5;
			}
		}
			break;
		case 4: {
			moveActor(selectedLeft);
			dirty = true;
			waiting = false;
			leftCooldown = 5;
		}
			break;
		case 5: {
			finishPlayerTurn();
			busy2 = false;
		}
			break;
		case 9: {
			drawProgressBar();
		}
			break;
		case 6: {
			if (actionCount == 0) {
				if (difficulty == 3) {
					setGameState(2);
				} else {
					setGameState(1);
				}
			} else {
				leftCooldown = 2;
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
			phase = rollSlot();
			opponentState = 1;
		}
			break;
		case 1: {
			drawBattleFrame( phase );
		}
			break;
		case 2: {
			advanceOpponentTurn();
		}
			break;
		// Unlike the player side, there is no phase 5 test before spawning here.
		case 3: {
			if (rightUnits[selectedRight].dead) {
				break;
			}
			if (rightUnits[selectedRight].intCount != 9) {
				opponentState = 4;
				break;
			}
			spawnOne(2);
			opponentState = 5;
		}
			break;
		case 4: {
			advanceEntity(selectedRight);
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
			drawProgressBar();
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
	 * Phase 5 and 6 with no pending action end the game, state 2 on difficulty 3 and 1 otherwise;
	 * phase 5 with attackMode 2 or above goes to state 3 instead.
	 */
	public void advancePlayerTurn() {
		switch (phase) {
		case 5: {
			if (actionCount == 0) {
				if (attackMode != 0 && attackMode != 1) {
					leftCooldown = 3;
					waiting = true;
					finished = false;
				} else {
					if (difficulty == 3) {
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
				if (difficulty == 3) {
					setGameState(2);
				} else {
					setGameState(1);
				}
				return;
			} else {
				// A pending action in phase 6 is forced to 2.
				actionCount = 2;
				waiting = true;
			}
		}
			break;
		case 3:
		case 4: {
			leftCooldown = 0;
			finished = false;
			waiting = true;
		}
			break;
		default: {
			if (defaultState != 0 && actionCount == 0) {
				if (difficulty == 3) {
					if (attackMode == 0 || attackMode == 1) {
						spawnOne(-1);
						confirmed = false;
						leftCooldown = 5;
					}
				} else {
					if (attackMode == 0 || attackMode == 1) {
						spawnOne(-1);
						confirmed = false;
						leftCooldown = 5;
					}
				}
			}
			// When actionCount is still 0, this overwrites the state 5 set by the spawn branch
			// above.
			if (actionCount == 0) {
				if (defaultState == 0) {
					leftCooldown = 4;
					finished = false;
				} else {
					leftCooldown = 3;
					finished = false;
				}
				waiting = true;
			}
		}
		}
	}

	/**
	 * hintState 1 always restarts the player at state 0; hintState 0 does so only with a pending
	 * action, handing over to the opponent on difficulty 3. Other values change nothing.
	 */
	public void finishPlayerTurn() {
		switch (hintState) {
		case 0: {
			if (actionCount == 0) {
			} else {
				if (difficulty == 3) {
					opponentState = 0;
					checked = false;
				} else {
					attackPending = false;
					menuTimer = 0;
					leftCooldown = 0;
					side = -1;
					finished = false;
				}
			}
		}
			break;
		case 1: {
			leftCooldown = 0;
			finished = false;
			side = -1;
		}
			break;
		}
	}

	/**
	 * Mirrors advancePlayerTurn, but phase 5 ends the game when attackMode is 0 or 2, the opposite
	 * set from the player side.
	 */
	public void advanceOpponentTurn() {
		switch (phase) {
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
						spawnOne(2);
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

}
