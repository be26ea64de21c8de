/*
 * Keeps the player's chip balance in the default shared preferences under the key "chips", reading
 * 1000 when nothing is stored, and runs the betting side of a blackjack table through lists of
 * main pots and side-bet pots. A round goes through deal(), which counts the pots with bets and
 * takes the whole stake off the balance; then the outcome is settled. processResultOfChippots and
 * processResultOfSubGame pay stake plus winnings back and clear the pots. rebet() can then rebuild
 * the last bets from each pot's saved amount. draw() paints the pots, the chip selector, insurance
 * chips, side-bet result text and the balance with one shared Paint whose settings it changes as
 * it goes. The side-pot list is read with the same index as the main-pot list in several places,
 * so it must hold at least one side pot per main pot.
 */
package com.obrovan.bjvariety.elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obrovan.bjvariety.RuleManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Owns the pot lists, the chip bitmaps and selector rectangles, and every read and write of the
 * stored balance; the bitmaps and rectangles start null and must be set before draw() or rebet()
 * runs.
 */
public class ChipManager {
	private final String TAG = ChipManager.class.getSimpleName();
	public final static float FEE = 0.05f;

	/**
	 * Each denomination constant is both the amount one chip adds to a pot and the code stored in
	 * selectedChip and matched in draw().
	 */
	public final static int CHIP_SELECTED_5 = 5;
	public final static int CHIP_SELECTED_10 = 10;
	public final static int CHIP_SELECTED_50 = 50;
	public final static int CHIP_SELECTED_100 = 100;
	public final static int CHIP_SELECTED_500 = 500;

	private Context mContext;
	/**
	 * Set by deal() to the number of main pots holding a bet, for example 2 when two of three pots
	 * have chips on them.
	 */
	private int currentPlayer = 0;
	private ArrayList<ChipPot> chipPots;
	private ArrayList<ChipPot> subChipPots;

	/**
	 * Holds one of the CHIP_SELECTED_* values; draw() rings only the matching selector chip, and
	 * any other value draws no ring.
	 */
	private int selectedChip;
	private Bitmap bitmapChip5;
	private Bitmap bitmapChip10;
	private Bitmap bitmapChip50;
	private Bitmap bitmapChip100;
	private Bitmap bitmapChip500;

	private Bitmap bitmapChipI;
	private Bitmap bitmapChipFree;

	/**
	 * Source rectangle used for every chip bitmap drawn here and passed on to ChipPot.draw; the
	 * unit rectangles are the on-screen spots of the five selector chips.
	 */
	public Rect chipBitmapRect;

	public Rect unit5Rect;
	public Rect unit10Rect;
	public Rect unit50Rect;
	public Rect unit100Rect;
	public Rect unit500Rect;

	/**
	 * One Paint serves all drawing, so each block in draw() sets the color, size or alignment it
	 * needs and restores the left alignment after centered text.
	 */
	private Paint paint;

	/**
	 * Every balance read in this class uses the same default of 1000, so a fresh install behaves
	 * as if 1000 chips were stored.
	 */
	public static int getCurrentChips(Context a_context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a_context);
		return prefs.getInt("chips", 1000);
	}

	/**
	 * Adds to the stored balance; a negative argument lowers it the same way, and nothing bounds
	 * the result.
	 */
	public static void buyChips(Context a_context, int chips) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a_context);
		chips = prefs.getInt("chips", 1000) + chips;
		Editor editor = prefs.edit();
		editor.putInt("chips", chips);
		// commit() writes synchronously, so the next getCurrentChips call already sees the new
		// balance.
		editor.commit();
	}

	/**
	 * Loads the LCD-style typeface from the app assets, starts with empty pot lists and the 100
	 * chip selected; bitmaps and rectangles are supplied later through setters and public fields.
	 */
	public ChipManager(Context a_context) {
		super();
		paint = new Paint();
		paint.setColor(Color.MAGENTA);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5f);
		paint.setTextSize(20f);
		paint.setTypeface(Typeface.createFromAsset(a_context.getResources().getAssets(), "fonts/lcd.ttf"));
		paint.setTextAlign(Align.LEFT);
		mContext = a_context;
		setChipPots(new ArrayList<ChipPot>());
		selectedChip = CHIP_SELECTED_100;
		subChipPots = new ArrayList<ChipPot>();
	}

	/**
	 * Starts a round: recounts the active main pots, resets every side-pot result to NOEND so old
	 * win or lose text stops showing, and deducts all bets at once. Example: main bets 100 and 50
	 * plus a side bet of 10 give currentPlayer 2 and take a balance of 1000 down to 840.
	 */
	public void deal() {
		setCurrentPlayer(0);
		for (int i = 0; i < chipPots.size(); i++) {
			if (chipPots.get(i).getBettedAmount() > 0) {
				setCurrentPlayer(getCurrentPlayer() + 1);
			}
		}
		for (int i = 0; i < subChipPots.size(); i++) {
			subChipPots.get(i).setGameResult(ChipPot.GAME_RESULT_NOEND);
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		int chips = prefs.getInt("chips", 1000);
		Editor editor = prefs.edit();
		editor.putInt("chips", chips - getTotalBettedAmount());
		editor.commit();
	}

	/**
	 * Plain subtraction from the stored balance, with no check that enough chips remain;
	 * canUseChips is the check callers can make first.
	 */
	public void reduceChip(int chipsToReduce) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		int chips = prefs.getInt("chips", 1000);
		Editor editor = prefs.edit();
		editor.putInt("chips", chips - chipsToReduce);
		editor.commit();
	}

	/**
	 * Plain addition to the stored balance, committed at once like every other balance write here.
	 */
	public void earnChip(int chipsToAdd) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		int chips = prefs.getInt("chips", 1000);
		Editor editor = prefs.edit();
		editor.putInt("chips", chips + chipsToAdd);
		editor.commit();
	}

	/**
	 * Settles the side-bet pots. As with the main pots, the stake was taken off at deal(), so a
	 * win returns stake plus winnings. The PRINT_RESULT results replace SUB_GAME_WIN and
	 * SUB_GAME_LOSE so that draw() can show the win or lose text until deal() resets them to NOEND.
	 */
	public void processResultOfSubGame(RuleManager a_manager) {
		// The balance is read once and written once after the loop, so every side pot is paid in a
		// single commit.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		int chips = prefs.getInt("chips", 1000);

		for (int i = 0; i < subChipPots.size(); i++) {
			ChipPot chipPot = subChipPots.get(i);

			// Only pots with a result above NOEND and a non-zero bet are paid, so a pot that had
			// no bet or no finished game adds nothing.
			if (chipPot.getGameResult() > ChipPot.GAME_RESULT_NOEND && chipPot.getBettedAmount() > 0) {
				switch (chipPot.getGameResult()) {
				case ChipPot.GAME_RESULT_SUB_GAME_WIN:
					Log.d("ChipManager", "IN processResultOfSubGame SubChippot:" + i + ":WIN");
					// PAIR returns 12 times the bet, stake included: a bet of 10 adds 120.
					if (a_manager.getSubGameKind() == RuleManager.SUBGAME_PAIR) {
						chips += chipPot.getBettedAmount() * 12;
					} else if (a_manager.getSubGameKind() == RuleManager.SUBGAME_DEALER22) {
						// DEALER22 pays at the pot's own rate plus the stake: a bet of 10 at rate 8
						// adds 90.
						chips += chipPot.getBettedAmount() * (chipPot.getSubGameWinRate() + 1);
					}
					SoundManager.playSound(SoundManager.soundWin);
					// marks the pot for the win text in draw()
					chipPot.setGameResult(ChipPot.GAME_RESULT_SUB_GAME_PRINT_RESULT_WIN);
					break;
				// A lost side bet adds nothing because deal() already took the stake.
				case ChipPot.GAME_RESULT_SUB_GAME_LOSE:
					Log.d("ChipManager", "IN processResultOfSubGame SUBChippot:" + i + ":LOSE");
					// marks the pot for the lose text in draw()
					chipPot.setGameResult(ChipPot.GAME_RESULT_SUB_GAME_PRINT_RESULT_LOSE);
					break;

				default:
					break;
				}
			}

			// The amount is saved before clearBet() so that rebet() can place the same side bet
			// again next round.
			chipPot.setPreBettedAmount(chipPot.getBettedAmount());
			chipPot.clearBet();
			Log.d("ChipManager", i + " chippot status:" + chipPot.getGameResult());
		}
		Editor editor = prefs.edit();
		editor.putInt("chips", chips);
		editor.commit();
	}

	/**
	 * Settles the main pots after a round. The balance is read once, changed in a local total and
	 * written once at the end, so all pots are paid in one commit. Payouts include the stake,
	 * because deal() already took every bet off the balance; a lost pot therefore adds
	 * nothing. Each pot is then cleared for the next game, whether or not it had a result.
	 */
	public void processResultOfChippots(RuleManager a_manager) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		int chips = prefs.getInt("chips", 1000);

		// Each main pot is paid from its own flags; the branches below are chosen in order, so a
		// pot that is both split and doubled with a free bet takes the first free branch only.
		for (int i = 0; i < chipPots.size(); i++) {
			ChipPot chipPot = chipPots.get(i);

			if (chipPot.getGameResult() > ChipPot.GAME_RESULT_NOEND && chipPot.getBettedAmount() > 0) {
				switch (chipPot.getGameResult()) {
				case ChipPot.GAME_RESULT_WIN:
					Log.d("ChipManager", "Chippot:" + i + ":WIN");

					// A blackjack pays the rule's rate plus the stake, truncated by the int cast:
					// a bet of 15 at rate 1.5 gives 15 × 2.5 = 37.5 and adds 37.
					if (chipPot.isBlackJack()) {
						chips += (int) (chipPot.getBettedAmount() * (a_manager
								.getBlackJackPayRate() + 1f));
					} else {
						// A split, doubled free-bet win adds the betted amount once, so a pot
						// holding 20 adds 20 rather than 40.
						if (chipPot.isDoubled() && chipPot.isSplitted()
								&& chipPot.isFreeBetted()) {
							Log.d("ChipManager", "FREE Split Double WIN:"
									+ chipPot.getBettedAmount());
							chips += chipPot.getBettedAmount();
						} else if (chipPot.isDoubled() && chipPot.isFreeBetted()) {
							Log.d("ChipManager", "FREE Double WIN:" + (chipPot.getBettedAmount() + chipPot.getBettedAmount() / 2));
							chips += chipPot.getBettedAmount();
							chips += chipPot.getBettedAmount() / 2;
						} else {
							// A split free-bet win that was not doubled also adds the betted
							// amount once.
							if (chipPot.isSplitted() && chipPot.isFreeBetted()) {
								Log.d("ChipManager", "FREE Split WIN:"
										+ chipPot.getBettedAmount());
								chips += chipPot.getBettedAmount();
							} else {
								// An ordinary win returns the stake and an equal win: a bet of 20
								// adds 40.
								chips += chipPot.getBettedAmount() * 2;
							}
						}
					}
					break;
				// A loss adds nothing; the stake left the balance at deal().
				case ChipPot.GAME_RESULT_LOSE:
					Log.d("ChipManager", "In processResultOfChippots Chippot:" + i + ":LOSE");

					break;
				case ChipPot.GAME_RESULT_PUSH:
					Log.d("ChipManager", "In processResultOfChippots Chippot:" + i + ":PUSH");
					// A push returns the stake unless the pot is both split and free-betted, which
					// gets nothing back. Under the free-double rule a doubled pot gets half: a pot
					// holding 40 returns 20.
					if (!chipPot.isSplitted() || !chipPot.isFreeBetted()) {
						chips += a_manager.isFreeDouble() && chipPot.isDoubled() ? chipPot.getBettedAmount() / 2
								: chipPot.getBettedAmount();
					}
					break;
				case ChipPot.GAME_RESULT_SURRENDER:
					Log.d("ChipManager", "Chippot:" + i + ":Surrender");
					// Surrender returns half the bet with integer division, so a bet of 25 returns
					// 12.
					chips += chipPot.getBettedAmount() / 2;
					break;
				default:
					break;
				}
			}

			// Every pot is cleared here, paid or not, so no bet carries into the next round by
			// mistake.
			chipPot.clearAndPrepareNextGame();

		}
		Editor editor = prefs.edit();
		editor.putInt("chips", chips);
		editor.commit();
	}

	public void draw(Canvas a_canvas, int a_currentMode, int a_selectedIndex, RuleManager a_manager, Bitmap a_bustBitmap) {
		// Main pots are outlined in magenta with a 5-pixel stroke, reset at each call because the
		// end of draw() leaves the stroke at 2 and the color white.
		paint.setColor(Color.MAGENTA);
		paint.setStrokeWidth(5f);

		if (getChipPots() != null) {
			for (int i = 0; i < getChipPots().size(); i++) {
				a_canvas.drawCircle(getChipPots().get(i).getChipPotX(), getChipPots().get(i).getChipPotY(), getChipPots().get(i).getChipPotRadius(),
						paint);
			}
		}

		paint.setColor(Color.LTGRAY);
		if (getSubChipPots() != null) {
			for (int i = 0; i < getSubChipPots().size(); i++) {
				a_canvas.drawCircle(getSubChipPots().get(i).getChipPotX(), getSubChipPots().get(i).getChipPotY(), getSubChipPots().get(i).getChipPotRadius(),
						paint);
				// In DEALER22 mode each side pot is labelled "D22" at its center, with text as
				// tall as the pot's radius; alignment goes back to left right after.
				if (a_manager.getSubGameKind() == RuleManager.SUBGAME_DEALER22) {
					paint.setTextAlign(Align.CENTER);
					paint.setTextSize(getSubChipPots().get(i).getChipPotRadius());
					a_canvas.drawText("D22", getSubChipPots().get(i).getChipPotX(), getSubChipPots().get(i).getChipPotY(), paint);
					paint.setTextAlign(Align.LEFT);
				}
			}
		}

		// Yellow is used for the ring around the selected denomination drawn just below.
		paint.setColor(Color.YELLOW);
		a_canvas.drawBitmap(getBitmapChip5(), chipBitmapRect, unit5Rect, null);
		a_canvas.drawBitmap(getBitmapChip10(), chipBitmapRect, unit10Rect, null);
		a_canvas.drawBitmap(getBitmapChip50(), chipBitmapRect, unit50Rect, null);
		a_canvas.drawBitmap(bitmapChip100, chipBitmapRect, unit100Rect, null);
		a_canvas.drawBitmap(bitmapChip500, chipBitmapRect, unit500Rect, null);

		// The ring is centered in the selector rectangle with half its width as radius, so it
		// traces the chip's outline.
		switch (selectedChip) {
		case CHIP_SELECTED_5:
			a_canvas.drawCircle(unit5Rect.left + (unit5Rect.right - unit5Rect.left) / 2, unit5Rect.top + (unit5Rect.bottom - unit5Rect.top) / 2,
					(unit5Rect.right - unit5Rect.left) / 2, paint);
			break;
		case CHIP_SELECTED_10:
			a_canvas.drawCircle(unit10Rect.left + (unit10Rect.right - unit10Rect.left) / 2, unit10Rect.top + (unit10Rect.bottom - unit10Rect.top) / 2,
					(unit10Rect.right - unit10Rect.left) / 2, paint);
			break;
		case CHIP_SELECTED_50:
			a_canvas.drawCircle(unit50Rect.left + (unit50Rect.right - unit50Rect.left) / 2, unit50Rect.top + (unit50Rect.bottom - unit50Rect.top) / 2,
					(unit50Rect.right - unit50Rect.left) / 2, paint);
			break;
		case CHIP_SELECTED_100:
			a_canvas.drawCircle(unit100Rect.left + (unit100Rect.right - unit100Rect.left) / 2, unit100Rect.top + (unit100Rect.bottom - unit100Rect.top)
					/ 2, (unit100Rect.right - unit100Rect.left) / 2, paint);
			break;
		case CHIP_SELECTED_500:
			a_canvas.drawCircle(unit500Rect.left + (unit500Rect.right - unit500Rect.left) / 2, unit500Rect.top + (unit500Rect.bottom - unit500Rect.top)
					/ 2, (unit500Rect.right - unit500Rect.left) / 2, paint);
			break;

		default:
			break;
		}

		// A pot is drawn highlighted only when it is at a_selectedIndex and a_currentMode equals
		// 3; all others are drawn plain.
		for (int i = 0; i < chipPots.size(); i++) {
			if (a_selectedIndex == i && a_currentMode == 3) {
				chipPots.get(i).draw(a_canvas, this, chipBitmapRect, true, a_bustBitmap);
			} else {
				chipPots.get(i).draw(a_canvas, this, chipBitmapRect, false, a_bustBitmap);
			}
			// Insurance chips are placed by the side pot with the same index, so this needs a side
			// pot for every main pot that has insurance.
			if (chipPots.get(i).getInsuranceBetAmount() > 0) {
				drawInsuranceChips(a_canvas, a_manager, chipPots.get(i), subChipPots.get(i));
			}
		}

		// Side pots are drawn after main pots, and their result text sits one radius above the pot
		// center until deal() resets the result.
		for (int i = 0; i < subChipPots.size(); i++) {
			ChipPot chippot = subChipPots.get(i);
			chippot.draw(a_canvas, this, chipBitmapRect, false, a_bustBitmap);
			if (chippot.getGameResult() == ChipPot.GAME_RESULT_SUB_GAME_PRINT_RESULT_WIN) {
				if (a_manager.getSubGameKind() == RuleManager.SUBGAME_PAIR) {
					paint.setTextAlign(Align.CENTER);
					paint.setColor(Color.CYAN);
					a_canvas.drawText("Pair!!", chippot.getChipPotX(), chippot.getChipPotY() - chippot.getChipPotRadius(), paint);
				} else if (a_manager.getSubGameKind() == RuleManager.SUBGAME_DEALER22) {
					paint.setTextAlign(Align.CENTER);
					paint.setColor(Color.CYAN);
					a_canvas.drawText("Dealer 22!!", chippot.getChipPotX(), chippot.getChipPotY() - chippot.getChipPotRadius(), paint);
				}
			} else if (chippot.getGameResult() == ChipPot.GAME_RESULT_SUB_GAME_PRINT_RESULT_LOSE) {
				if (a_manager.getSubGameKind() == RuleManager.SUBGAME_PAIR) {
					paint.setTextAlign(Align.CENTER);
					paint.setColor(Color.BLACK);
					a_canvas.drawText("No Pair", chippot.getChipPotX(), chippot.getChipPotY() - chippot.getChipPotRadius(), paint);
				}
			}
		}
		paint.setTextAlign(Align.LEFT);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2f);
		// The balance text is two thirds as tall as the 500 selector chip and sits two text
		// heights above it, on the chip's left edge.
		paint.setTextSize((unit500Rect.bottom - unit500Rect.top) * 2 / 3);
		// The balance is read from preferences on each call, so it shows a payout as soon as it is
		// committed.
		a_canvas.drawText(String.valueOf(getCurrentChips(mContext)), unit500Rect.left, unit500Rect.top - paint.getTextSize() * 2f, paint);
	}

	/**
	 * Clears main-pot results back to NOEND, no result, and drops any insurance win.
	 */
	public void resetChipPotGameResult() {
		// Also clears the insurance-win flag so the next round starts with no carried result on
		// any main pot.
		for (int i = 0; i < chipPots.size(); i++) {
			chipPots.get(i).setGameResult(ChipPot.GAME_RESULT_NOEND);
			chipPots.get(i).setInsuranceWin(false);
		}
	}

	/**
	 * Places each pot's previous bet again, on top of whatever the pot already holds, by breaking
	 * the saved amount into chips greedily. Example: 615 gives one 500, one 100, one 10 and one 5.
	 */
	public void rebet() {
		for (int index = 0; index < chipPots.size(); index++) {
			ChipPot chipPot = chipPots.get(index);
			int chip500Counts = chipPot.getPreBettedAmount() / CHIP_SELECTED_500;
			int chip100Counts = (chipPot.getPreBettedAmount() % CHIP_SELECTED_500) / CHIP_SELECTED_100;
			int chip10Counts = ((chipPot.getPreBettedAmount() % CHIP_SELECTED_500) % CHIP_SELECTED_100) / CHIP_SELECTED_10;
			int chip5Counts = ((chipPot.getPreBettedAmount() % CHIP_SELECTED_500) % CHIP_SELECTED_10) / CHIP_SELECTED_5;

			// Each re-placed chip gets the size of the 100 selector chip.
			int gapX = unit100Rect.right - unit100Rect.left;
			int gapY = unit100Rect.bottom - unit100Rect.top;
			
			// Each chip's rectangle starts at the top-left corner of the pot's bounding square and
			// is jittered by rand.nextInt(10) - 5, from -5 to 4 pixels, so the stack looks
			// hand-placed.
			Random rand = new Random();
			for (int i = 0; i < chip500Counts; i++) {
				int deltaX = rand.nextInt(10) - 5;
				int deltaY = rand.nextInt(10) - 5;
				chipPot.addBet(ChipManager.CHIP_SELECTED_500);
				chipPot.addBetChipsRect(new Rect((int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + deltaX), (int) (chipPot.getChipPotY()
						- chipPot.getChipPotRadius() + deltaX),
						(int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + gapX + deltaY), (int) (chipPot.getChipPotY()
								- chipPot.getChipPotRadius() + gapY + deltaY)));
			}
			for (int i = 0; i < chip100Counts; i++) {
				int deltaX = rand.nextInt(10) - 5;
				int deltaY = rand.nextInt(10) - 5;
				chipPot.addBet(ChipManager.CHIP_SELECTED_100);
				chipPot.addBetChipsRect(new Rect((int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + deltaX), (int) (chipPot.getChipPotY()
						- chipPot.getChipPotRadius() + deltaX),
						(int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + gapX + deltaY), (int) (chipPot.getChipPotY()
								- chipPot.getChipPotRadius() + gapY + deltaY)));
			}
			for (int i = 0; i < chip10Counts; i++) {
				int deltaX = rand.nextInt(10) - 5;
				int deltaY = rand.nextInt(10) - 5;
				chipPot.addBet(ChipManager.CHIP_SELECTED_10);
				chipPot.addBetChipsRect(new Rect((int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + deltaX), (int) (chipPot.getChipPotY()
						- chipPot.getChipPotRadius() + deltaX),
						(int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + gapX + deltaY), (int) (chipPot.getChipPotY()
								- chipPot.getChipPotRadius() + gapY + deltaY)));
			}
			for (int i = 0; i < chip5Counts; i++) {
				int deltaX = rand.nextInt(10) - 5;
				int deltaY = rand.nextInt(10) - 5;
				chipPot.addBet(ChipManager.CHIP_SELECTED_5);
				chipPot.addBetChipsRect(new Rect((int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + deltaX), (int) (chipPot.getChipPotY()
						- chipPot.getChipPotRadius() + deltaX),
						(int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + gapX + deltaY), (int) (chipPot.getChipPotY()
								- chipPot.getChipPotRadius() + gapY + deltaY)));
			}
		}
		// Side pots are rebuilt the same way from their saved side-bet amounts.
		for (int index = 0; index < subChipPots.size(); index++) {
			ChipPot chipPot = subChipPots.get(index);
			int chip500Counts = chipPot.getPreBettedAmount() / CHIP_SELECTED_500;
			int chip100Counts = (chipPot.getPreBettedAmount() % CHIP_SELECTED_500) / CHIP_SELECTED_100;
			int chip10Counts = ((chipPot.getPreBettedAmount() % CHIP_SELECTED_500) % CHIP_SELECTED_100) / CHIP_SELECTED_10;
			int chip5Counts = ((chipPot.getPreBettedAmount() % CHIP_SELECTED_500) % CHIP_SELECTED_10) / CHIP_SELECTED_5;

			int gapX = unit100Rect.right - unit100Rect.left;
			int gapY = unit100Rect.bottom - unit100Rect.top;
			Random rand = new Random();
			for (int i = 0; i < chip500Counts; i++) {
				int deltaX = rand.nextInt(10) - 5;
				int deltaY = rand.nextInt(10) - 5;
				chipPot.addBet(ChipManager.CHIP_SELECTED_500);
				chipPot.addBetChipsRect(new Rect((int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + deltaX), (int) (chipPot.getChipPotY()
						- chipPot.getChipPotRadius() + deltaX),
						(int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + gapX + deltaY), (int) (chipPot.getChipPotY()
								- chipPot.getChipPotRadius() + gapY + deltaY)));
			}
			for (int i = 0; i < chip100Counts; i++) {
				int deltaX = rand.nextInt(10) - 5;
				int deltaY = rand.nextInt(10) - 5;
				chipPot.addBet(ChipManager.CHIP_SELECTED_100);
				chipPot.addBetChipsRect(new Rect((int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + deltaX), (int) (chipPot.getChipPotY()
						- chipPot.getChipPotRadius() + deltaX),
						(int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + gapX + deltaY), (int) (chipPot.getChipPotY()
								- chipPot.getChipPotRadius() + gapY + deltaY)));
			}
			for (int i = 0; i < chip10Counts; i++) {
				int deltaX = rand.nextInt(10) - 5;
				int deltaY = rand.nextInt(10) - 5;
				chipPot.addBet(ChipManager.CHIP_SELECTED_10);
				chipPot.addBetChipsRect(new Rect((int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + deltaX), (int) (chipPot.getChipPotY()
						- chipPot.getChipPotRadius() + deltaX),
						(int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + gapX + deltaY), (int) (chipPot.getChipPotY()
								- chipPot.getChipPotRadius() + gapY + deltaY)));
			}
			for (int i = 0; i < chip5Counts; i++) {
				int deltaX = rand.nextInt(10) - 5;
				int deltaY = rand.nextInt(10) - 5;
				chipPot.addBet(ChipManager.CHIP_SELECTED_5);
				chipPot.addBetChipsRect(new Rect((int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + deltaX), (int) (chipPot.getChipPotY()
						- chipPot.getChipPotRadius() + deltaX),
						(int) (chipPot.getChipPotX() - chipPot.getChipPotRadius() + gapX + deltaY), (int) (chipPot.getChipPotY()
								- chipPot.getChipPotRadius() + gapY + deltaY)));
			}
		}
		// Results are reset after the bets are placed so the rebuilt pots show no old win, loss or
		// insurance state.
		resetChipPotGameResult();
	}
	/**
	 * Chips on the table are not yet taken off the balance before deal(), so they are subtracted
	 * here. Example: balance 1000 with 900 placed allows 100 more but not 105.
	 */
	public boolean canUseChips(int chips){
		return getCurrentChips(mContext) - getTotalBettedAmount() >= chips; 
	}
	/**
	 * Counts the same pots deal() counts into currentPlayer, without changing any state.
	 */
	public int activeChipPotCount(){
		int count = 0;
		for (int i = 0; i < chipPots.size(); i++) {
			if(chipPots.get(i).getBettedAmount()>0){
				count++;
			}
		}
		return count;
	}

	public Bitmap getBitmapChip100() {
		return bitmapChip100;
	}

	public void setBitmapChip100(Bitmap bitmapChip100) {
		this.bitmapChip100 = bitmapChip100;
	}

	public Bitmap getBitmapChip500() {
		return bitmapChip500;
	}

	public void setBitmapChip500(Bitmap bitmapChip500) {
		this.bitmapChip500 = bitmapChip500;
	}

	/**
	 * Reads the side pot at each main index, so the side list must be at least as long as the main
	 * list; side pots beyond that length are not counted.
	 */
	public int getTotalBettedAmount() {
		int total = 0;
		for (int i = 0; i < chipPots.size(); i++) {
			total += chipPots.get(i).getBettedAmount();
			total += subChipPots.get(i).getBettedAmount();
		}

		return total;
	}

	/**
	 * Main pots only, for callers that settle or check the main bets apart from the side bets.
	 */
	public int getTotalMainBettedAmount() {
		int total = 0;
		for (int i = 0; i < chipPots.size(); i++) {
			total += chipPots.get(i).getBettedAmount();
		}

		return total;
	}

	public int getTotalSubBettedAmount() {
		int total = 0;
		for (int i = 0; i < subChipPots.size(); i++) {
			total += subChipPots.get(i).getBettedAmount();
		}

		return total;
	}

	/**
	 * Like getTotalBettedAmount, counts the side pots too, since rebet() places their previous
	 * bets again.
	 */
	public int getTotalPreBettedAmount() {
		int total = 0;
		for (int i = 0; i < chipPots.size(); i++) {
			total += chipPots.get(i).getPreBettedAmount();
			total += subChipPots.get(i).getPreBettedAmount();
		}

		return total;
	}

	/**
	 * Returns on the first main pot with insurance; false when the list is empty.
	 */
	public boolean doesAnyoneBettedInsurance() {
		for (int i = 0; i < chipPots.size(); i++) {
			if (chipPots.get(i).getInsuranceBetAmount() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws a stack worth half the main pot's bet, split into chips the same way rebet() splits an
	 * amount. Example: a bet of 250 gives 125, drawn as one 100, two 10s and one 5.
	 */
	public void drawInsuranceChips(Canvas canvas, RuleManager a_manager, ChipPot a_chipPot, ChipPot a_subChipPot) {
		Rect rectInsuranceBox = a_manager.getRectInsuranceBox();
		int betamount = a_chipPot.getBettedAmount() / 2;
		int chip500Counts = betamount / CHIP_SELECTED_500;
		int chip100Counts = (betamount % CHIP_SELECTED_500) / CHIP_SELECTED_100;
		int chip10Counts = ((betamount % CHIP_SELECTED_500) % CHIP_SELECTED_100) / CHIP_SELECTED_10;
		int chip5Counts = ((betamount % CHIP_SELECTED_500) % CHIP_SELECTED_10) / CHIP_SELECTED_5;
		for (int j = 0; j < chip500Counts; j++) {
			int deltaX = j % 5;
			int deltaY = j % 5;
			// Each chip copies the size of the pot's first bet-chip rectangle, so the pot must
			// hold at least one chip rectangle.
			Rect rect = new Rect(a_chipPot.getBetChipsRects().get(0));
			// Chips sit at the side pot's x and the insurance box's top, shifted by j % 5 on both
			// axes, so stacks fan out by at most 4 pixels.
			rect.offsetTo((int) a_subChipPot.getChipPotX() + deltaX, rectInsuranceBox.top + deltaY);
			canvas.drawBitmap(bitmapChip500, chipBitmapRect, rect, null);
		}
		for (int j = 0; j < chip100Counts; j++) {
			int deltaX = j % 5;
			int deltaY = j % 5;
			Rect rect = new Rect(a_chipPot.getBetChipsRects().get(0));
			rect.offsetTo((int) a_subChipPot.getChipPotX() + deltaX, rectInsuranceBox.top + deltaY);
			canvas.drawBitmap(bitmapChip100, chipBitmapRect, rect, null);
		}
		for (int j = 0; j < chip10Counts; j++) {
			int deltaX = j % 5;
			int deltaY = j % 5;
			Rect rect = new Rect(a_chipPot.getBetChipsRects().get(0));
			rect.offsetTo((int) a_subChipPot.getChipPotX() + deltaX, rectInsuranceBox.top + deltaY);
			canvas.drawBitmap(bitmapChip10, chipBitmapRect, rect, null);
		}
		for (int j = 0; j < chip5Counts; j++) {
			int deltaX = j % 5;
			int deltaY = j % 5;
			Rect rect = new Rect(a_chipPot.getBetChipsRects().get(0));
			rect.offsetTo((int) a_subChipPot.getChipPotX() + deltaX, rectInsuranceBox.top + deltaY);
			canvas.drawBitmap(bitmapChip5, chipBitmapRect, rect, null);
		}
	}

	public ArrayList<ChipPot> getChipPots() {
		return chipPots;
	}

	public void setChipPots(ArrayList<ChipPot> chipPots) {
		this.chipPots = chipPots;
	}

	public int getSelectedChip() {
		return selectedChip;
	}

	/**
	 * Plays the pick sound on every call, even when the same chip is chosen again.
	 */
	public void setSelectedChip(int selectedChip) {
		SoundManager.playSound(SoundManager.soundPick);
		this.selectedChip = selectedChip;
	}

	public int getCurrentPlayer() {
		return currentPlayer;
	}

	/**
	 * deal() sets this from the count of main pots with a bet.
	 */
	public void setCurrentPlayer(int currentPlayer) {
		this.currentPlayer = currentPlayer;
	}

	public Bitmap getBitmapChip5() {
		return bitmapChip5;
	}

	public void setBitmapChip5(Bitmap a_bitmapChip5) {
		this.bitmapChip5 = a_bitmapChip5;
	}

	public Bitmap getBitmapChip10() {
		return bitmapChip10;
	}

	public void setBitmapChip10(Bitmap a_bitmapChip10) {
		this.bitmapChip10 = a_bitmapChip10;
	}

	public Bitmap getBitmapChip50() {
		return bitmapChip50;
	}

	public void setBitmapChip50(Bitmap a_bitmapChip50) {
		this.bitmapChip50 = a_bitmapChip50;
	}

	public ArrayList<ChipPot> getSubChipPots() {
		return subChipPots;
	}

	public void setSubChipPots(ArrayList<ChipPot> subChipPots) {
		this.subChipPots = subChipPots;
	}

	public Bitmap getBitmapChipI() {
		return bitmapChipI;
	}

	public void setBitmapChipI(Bitmap bitmapChipI) {
		this.bitmapChipI = bitmapChipI;
	}

	public Bitmap getBitmapChipFree() {
		return bitmapChipFree;
	}

	public void setBitmapChipFree(Bitmap bitmapChipFree) {
		this.bitmapChipFree = bitmapChipFree;
	}
}
