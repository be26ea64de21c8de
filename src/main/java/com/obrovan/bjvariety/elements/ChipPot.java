/*
 * Holds one betting spot on the table: the chips placed on it, their screen rectangles, and the
 * flags and result of the hand it belongs to. Bets arrive through addBet and addBetChipsRect into
 * two parallel lists, so draw can pair each rectangle with the chip value at the same index and
 * getBettedAmount can sum the values. Game code sets the result and flags, draw and
 * drawInsuranceBox render them, and the on... methods hit-test touches against regions around the
 * pot centre. clearAndPrepareNextGame ends a round by saving the stake and emptying both lists.
 */
package com.obrovan.bjvariety.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

public class ChipPot {
    /**
     * Result codes kept in gameResult; draw's switch uses them to choose the label shown under the
     * pot.
     */
    public static final int GAME_RESULT_WIN = 0;
    public static final int GAME_RESULT_PUSH = 1;
    public static final int GAME_RESULT_LOSE = 2;
    /**
     * Besides the LOSE label, this code also draws the bust bitmap above the pot.
     */
    public static final int GAME_RESULT_LOSE_BY_BUST = 20;
    public static final int GAME_RESULT_SURRENDER = 3;
    /**
     * Starting value set by both constructors; draw shows no label for it.
     */
    public static final int GAME_RESULT_NOEND = -1;
    /**
     * The two SUB_GAME codes have no case in draw, so they show no label, while the PRINT_RESULT
     * codes below show WIN or LOSE.
     */
    public static final int GAME_RESULT_SUB_GAME_WIN = 4;
    public static final int GAME_RESULT_SUB_GAME_LOSE = 5;
    public static final int GAME_RESULT_SUB_GAME_PRINT_RESULT_WIN = 6;
    public static final int GAME_RESULT_SUB_GAME_PRINT_RESULT_LOSE = 7;



    private final String TAG = "ChipPot";
    /**
     * Chip values in the order they were added; index i belongs to rectangle i in betChipsRects,
     * and their sum is the stake.
     */
    public ArrayList<Integer> betChipsAmount;
    /**
     * Screen rectangles for the chips; draw walks this list and reads betChipsAmount at each of
     * its indexes, so the value list must be at least as long.
     */
    private ArrayList<Rect> betChipsRects;

    private boolean isBlackJack;
    private boolean isSplitted;
    private boolean isInsuranceMode;
    private boolean isInsuranceWin;
    private boolean isDoubled;
    private boolean isFreeBetted;

    private int gameResult;
    /**
     * Stake of the finished round, set by clearAndPrepareNextGame with a doubled bet halved back.
     */
    private int preBettedAmount;
    private Paint mPaint;
    private int insuranceBetAmount;

    private float chipPotX;
    private float chipPotY;
    private float chipPotRadius;

    private int subGameWinRate;

    public ChipPot(float chipPotX, float chipPotY, float chipPotRadius) {
        this.chipPotX = chipPotX;
        this.chipPotY = chipPotY;
        this.chipPotRadius = chipPotRadius;
        betChipsAmount = new ArrayList<>();
        setBetChipsRects(new ArrayList<Rect>());
        isBlackJack = false;
        isSplitted = false;
        setmPaint(new Paint());
        // Text size equals the pot radius; draw resets size, alignment and colour every frame
        // because it ends with the paint at half size and white.
        getmPaint().setTextSize(chipPotRadius);
        getmPaint().setTextAlign(Paint.Align.CENTER);
        getmPaint().setColor(Color.RED);
        gameResult = GAME_RESULT_NOEND;
        isInsuranceMode = false;
        isInsuranceWin = false;
        isDoubled = false;
        insuranceBetAmount = 0;
        isFreeBetted = false;
    }

    /**
     * Builds a pot at the same place with its own chip list and new Rect objects, so moving this
     * pot's rectangles leaves the source's in place. Result, blackjack, insurance, double and
     * free-bet state start fresh; the split flag, previous stake and sub-game rate are not set
     * here and take Java defaults.
     */
    public ChipPot(ChipPot ref) {
        this.gameResult = GAME_RESULT_NOEND;
        this.chipPotX = ref.chipPotX;
        this.chipPotY = ref.chipPotY;
        this.chipPotRadius = ref.chipPotRadius;
        betChipsAmount = new ArrayList<>();

        // Copying ChipCounts
        for (int i = 0; i < ref.betChipsAmount.size(); i++) {
            betChipsAmount.add(ref.betChipsAmount.get(i));
        }

        // Copying ChipRects
        setBetChipsRects(new ArrayList<Rect>());
        for (int i = 0; i < ref.getBetChipsRects().size(); i++) {
            betChipsRects.add(new Rect(ref.getBetChipsRects().get(i)));
        }

        isBlackJack = false;
        setmPaint(new Paint());
        getmPaint().setTextSize(chipPotRadius);
        getmPaint().setTextAlign(Paint.Align.CENTER);
        getmPaint().setColor(Color.RED);
        isInsuranceMode = false;
        isInsuranceWin = false;
        isDoubled = false;
        insuranceBetAmount = 0;
        isFreeBetted = false;
    }

    /**
     * Draws the chips, then the marker and result label, then the stake. Labels sit at chipPotY +
     * 2r because the text size is set to r: with centre (100, 200) and r = 20 the baseline is at y
     * = 240.
     */
    public void draw(Canvas canvas, ChipManager chipsMgr, Rect chipSrcRect, boolean isMySubGame, Bitmap bitmapBust) {

        // A split hand bet free shows a single free chip in the first rectangle instead of its
        // stack, so at least one rectangle must exist.
        if (isSplitted && isFreeBetted) {
            canvas.drawBitmap(chipsMgr.getBitmapChipFree(), chipSrcRect, betChipsRects.get(0), null);
        } else {
            for (int i = 0; i < getBetChipsRects().size(); i++) {
                int number = betChipsAmount.get(i);
                // Values are matched against ChipManager's selection constants; a value matching
                // none draws nothing for that rectangle.
                if (number == ChipManager.CHIP_SELECTED_5) canvas.drawBitmap(chipsMgr.getBitmapChip5(), chipSrcRect, betChipsRects.get(i), null);
                else if (number == ChipManager.CHIP_SELECTED_10)
                    canvas.drawBitmap(chipsMgr.getBitmapChip10(), chipSrcRect, betChipsRects.get(i), null);
                else if (number == ChipManager.CHIP_SELECTED_50)
                    canvas.drawBitmap(chipsMgr.getBitmapChip50(), chipSrcRect, betChipsRects.get(i), null);
                else if (number == ChipManager.CHIP_SELECTED_100)
                    canvas.drawBitmap(chipsMgr.getBitmapChip100(), chipSrcRect, betChipsRects.get(i), null);
                else if (number == ChipManager.CHIP_SELECTED_500)
                    canvas.drawBitmap(chipsMgr.getBitmapChip500(), chipSrcRect, betChipsRects.get(i), null);
            }
        }

        getmPaint().setTextSize(this.chipPotRadius);
        getmPaint().setTextAlign(Paint.Align.CENTER);
        getmPaint().setColor(Color.RED);
        if (isMySubGame) {
            // The triangle marking the active sub-game uses the same position as the result label,
            // so both overlap once a result is set.
            canvas.drawText("\u25B2", this.chipPotX, this.chipPotY + this.chipPotRadius + getmPaint().getTextSize(), getmPaint());
        }

        if (isInsuranceWin()) {
            canvas.drawText("Insurance Win !", this.chipPotX, this.chipPotY - this.chipPotRadius, getmPaint());
        }
        switch (gameResult) {
            case GAME_RESULT_WIN:
                canvas.drawText("WIN", chipPotX, chipPotY + chipPotRadius + getmPaint().getTextSize(), getmPaint());
                break;
            case GAME_RESULT_SUB_GAME_PRINT_RESULT_WIN:
                canvas.drawText("WIN", chipPotX, chipPotY + chipPotRadius + getmPaint().getTextSize(), getmPaint());
                break;
            case GAME_RESULT_PUSH:
                canvas.drawText("PUSH", chipPotX, chipPotY + chipPotRadius + getmPaint().getTextSize(), getmPaint());
                break;
            case GAME_RESULT_LOSE:
                canvas.drawText("LOSE", chipPotX, chipPotY + chipPotRadius + getmPaint().getTextSize(), getmPaint());
                break;
            case GAME_RESULT_SUB_GAME_PRINT_RESULT_LOSE:
                canvas.drawText("LOSE", chipPotX, chipPotY + chipPotRadius + getmPaint().getTextSize(), getmPaint());
                break;
            case GAME_RESULT_SURRENDER:
                canvas.drawText("SURRENDER", chipPotX, chipPotY + chipPotRadius + getmPaint().getTextSize(), getmPaint());
                break;
            case GAME_RESULT_LOSE_BY_BUST:
                // The bust image fills the box from (x, y - 5r) to (x + 2r, y - 3r) above the pot;
                // with centre (100, 200) and r = 20 that is (100, 100) to (140, 160).
                canvas.drawBitmap(bitmapBust, new Rect(0, 0, bitmapBust.getWidth(), bitmapBust.getHeight()), new Rect((int) chipPotX, (int) (chipPotY - chipPotRadius * 5), (int) (chipPotX + 2 * chipPotRadius), (int) (chipPotY - chipPotRadius * 3)), null);
                canvas.drawText("LOSE", chipPotX, chipPotY + chipPotRadius + getmPaint().getTextSize(), getmPaint());
                break;

            case GAME_RESULT_NOEND:
                break;
        }

        // The stake is written in half-size white text 2r left of centre; an empty pot shows no
        // number.
        mPaint.setTextSize(chipPotRadius / 2);
        mPaint.setColor(Color.WHITE);

        if (getBettedAmount() > 0) {
            canvas.drawText(getBettedAmount() + "", chipPotX - 2 * chipPotRadius, chipPotY + chipPotRadius / 4, mPaint);
        }
    }

    /**
     * Shows the insurance prompt with a blue Y circle left and a red N circle right of centre,
     * only while insurance mode is on and chips are bet. Text size is not set here, so it keeps
     * whatever draw left, half the radius; the paint ends red.
     */
    public void drawInsuranceBox(Canvas canvas) {
        if (getBettedAmount() > 0 && isInsuranceMode) {
            mPaint.setColor(Color.WHITE);
            canvas.drawText("Insurrance", chipPotX, 1.25f * chipPotRadius + chipPotY, mPaint);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(Color.BLUE);
            canvas.drawCircle(chipPotX - chipPotRadius, chipPotY + 1.75f * chipPotRadius, chipPotRadius / 2, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText("Y", chipPotX - chipPotRadius, chipPotRadius * 1.75f * 1.1f + chipPotY, mPaint);
            mPaint.setColor(Color.RED);
            canvas.drawCircle(chipPotX + chipPotRadius, chipPotY + 1.75f * chipPotRadius, chipPotRadius / 2, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText("N", chipPotX + chipPotRadius, chipPotRadius * 1.75f * 1.1f + chipPotY, mPaint);
            mPaint.setColor(Color.RED);
        }
    }


    /**
     * Hit-tests the Y button: x from 1.5r to 0.5r left of centre, the horizontal span of the blue
     * circle, and y from 1.25r above to 2.25r below centre, bounds inclusive. With centre (100,
     * 200) and r = 20 it accepts x 70 to 90 and y 175 to 245.
     */
    public boolean onInsuranceBoxYes(int x, int y) {
        if (x >= chipPotX - 1.5 * chipPotRadius && x <= chipPotX - chipPotRadius / 2) {
            if (y >= chipPotY - 1.25 * chipPotRadius && y <= chipPotY + 2.25 * chipPotRadius)
                return true;
        }
        return false;
    }

    /**
     * Mirror of the Y test on the right side: x from 0.5r to 1.5r right of centre, same vertical
     * band.
     */
    public boolean onInsuranceBoxNo(int x, int y) {
        if (x >= chipPotX + chipPotRadius / 2 && x <= chipPotX + 1.5f * chipPotRadius) {
            if (y >= chipPotY - 1.25 * chipPotRadius && y <= chipPotY + 2.25 * chipPotRadius)
                return true;
        }
        return false;
    }

    /**
     * Tests a square of side 2r around the centre with inclusive bounds, so points in its corners
     * also count.
     */
    public boolean onChipPot(int x, int y) {
        if (x >= chipPotX - chipPotRadius && x <= chipPotX + chipPotRadius) {
            if (y >= chipPotY - chipPotRadius && y <= chipPotY + chipPotRadius) return true;
        }
        return false;
    }

    /**
     * Saves the stake for the next round, then empties chips and rectangles and clears the
     * blackjack, double and free-bet flags. A doubled stake is halved by integer division, so 40
     * gives 20 and 45 gives 22. Result, split and insurance state are left as they are.
     */
    public void clearAndPrepareNextGame() {
        if (isDoubled) preBettedAmount = getBettedAmount() / 2;
        else {
            preBettedAmount = getBettedAmount();
            Log.d(TAG, "Prebetting Amount Setted" + getPreBettedAmount());
        }
        clearBet();
        isBlackJack = false;
        isDoubled = false;
        isFreeBetted = false;
    }

    public float getChipPotX() {
        return chipPotX;
    }

    public void setChipPotX(float chipPotX) {
        // Shifts every chip rectangle by the same offset so the stack moves with the pot; moving
        // from 100 to 150 turns a left edge of 90 into 140. The compound assignment casts back to
        // int, so 90 + 2.7 becomes 92.
        float diff = chipPotX - this.chipPotX;
        this.chipPotX = chipPotX;
        if (betChipsRects.size() > 0) {
            for (int i = 0; i < betChipsRects.size(); i++) {
                betChipsRects.get(i).left += diff;
                betChipsRects.get(i).right += diff;
            }
        }
    }

    public float getChipPotY() {
        return chipPotY;
    }

    public void setChipPotY(float chipPotY) {
        // Unlike setChipPotX, this leaves the chip rectangles where they are.
        this.chipPotY = chipPotY;
    }

    public float getChipPotRadius() {
        return chipPotRadius;
    }

    public void setChipPotRadius(float chipPotRadius) {
        // Only positions computed from the radius in draw and the hit tests change; existing chip
        // rectangles keep their size.
        this.chipPotRadius = chipPotRadius;
    }

    /**
     * Sums the chip values; an empty pot gives 0, which draw and drawInsuranceBox use to hide the
     * stake and the prompt.
     */
    public int getBettedAmount() {
        int amount = 0;
        for (int i = 0; i < betChipsAmount.size(); i++) {
            amount += betChipsAmount.get(i);
        }
        return amount;
    }

    /**
     * Adds only the value; the matching rectangle comes through addBetChipsRect so the two lists
     * stay aligned by index.
     */
    public void addBet(int betAmount) {
        betChipsAmount.add(betAmount);
    }

    /**
     * Empties both parallel lists together; gameResult and preBettedAmount are untouched.
     */
    public void clearBet() {
        betChipsAmount.clear();
        betChipsRects.clear();
    }

    public int getGameResult() {
        return gameResult;
    }

    public void setGameResult(int newGameResult) {
        gameResult = newGameResult;
    }

    public int getPreBettedAmount() {
        return preBettedAmount;
    }

    public void setPreBettedAmount(int preBettedAmount) {
        this.preBettedAmount = preBettedAmount;
    }

    /**
     * Returns the live list, so changes made through it alter what draw paints.
     */
    public ArrayList<Rect> getBetChipsRects() {
        return betChipsRects;
    }

    /**
     * Replaces the list the draw loop walks; draw reads betChipsAmount at each index of this list.
     */
    public void setBetChipsRects(ArrayList<Rect> betChipsRects) {
        this.betChipsRects = betChipsRects;
    }

    public void addBetChipsRect(Rect rect) {
        betChipsRects.add(rect);
    }

    public boolean isBlackJack() {
        return isBlackJack;
    }

    public void setBlackJack(boolean blackJack) {
        isBlackJack = blackJack;
    }

    public boolean isSplitted() {
        return isSplitted;
    }

    public void setSplitted(boolean splitted) {
        isSplitted = splitted;
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public void setmPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    public boolean isInsuranceMode() {
        return isInsuranceMode;
    }

    public void setInsuranceMode(boolean insuranceMode) {
        isInsuranceMode = insuranceMode;
    }

    public int getInsuranceBetAmount() {
        return insuranceBetAmount;
    }

    public void setInsuranceBetAmount(int insuranceBetAmount) {
        this.insuranceBetAmount = insuranceBetAmount;
    }

    public boolean isDoubled() {
        return isDoubled;
    }

    public void setDoubled(boolean doubled) {
        isDoubled = doubled;
    }

    public boolean isInsuranceWin() {
        return isInsuranceWin;
    }

    public void setInsuranceWin(boolean insuranceWin) {
        isInsuranceWin = insuranceWin;
    }

    public boolean isFreeBetted() {
        return isFreeBetted;
    }

    public void setFreeBetted(boolean freeBetted) {
        isFreeBetted = freeBetted;
    }

    public int getSubGameWinRate() {
        return subGameWinRate;
    }

    public void setSubGameWinRate(int subGameWinRate) {
        this.subGameWinRate = subGameWinRate;
    }
}
