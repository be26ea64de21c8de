/*
 * Each test gets a freshly created MainActivity with its GameView laid out. It plays through touch
 * helpers aimed at the view's own button, chip and pot rectangles, stacking known cards before
 * DEAL or a draw. Outcomes are checked on the view's package-private fields, the balance, toasts,
 * dialogs, drawn text and the shoe's size.
 */
package com.obrovan.bjvariety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obrovan.bjvariety.elements.BJCard;
import com.obrovan.bjvariety.elements.ChipManager;
import com.obrovan.bjvariety.elements.ChipPot;
import com.obrovan.bjvariety.elements.GameButton;
import com.obrovan.bjvariety.elements.SoundManager;
import com.obrovan.bjvariety.elements.StatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the table as a player does: MainActivity's view, touched. Cards are stacked on the shoe,
 * first dealt first: a box's two cards, box by box, then the dealer's, then the draws.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    private MainActivity activity;
    private GameView view;

    @Before
    public void setUp() {
        // setupActivity carries the activity to a visible, laid-out state, so onSizeChanged has
        // already placed everything the taps aim at.
        activity = Robolectric.setupActivity(MainActivity.class);
        view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The DOWN alone picks a chip, bets, answers insurance or clears a finished table; a button
     * acts only on the UP that follows.
     */
    private void tap(float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tap(Rect rect) {
        tap(rect.centerX(), rect.centerY());
    }

    private void tap(GameButton button) {
        tap(button.getRect());
    }

    private void tap(ChipPot pot) {
        tap(pot.getChipPotX(), pot.getChipPotY());
    }

    private ChipPot pot(int index) {
        return view.chipManager.getChipPots().get(index);
    }

    private ChipPot side(int index) {
        return view.chipManager.getSubChipPots().get(index);
    }

    /**
     * Inserting each card at its own index keeps the given order at the front, where dealCard pops
     * index 0; the cards are added, so the shoe grows by their count.
     */
    private void stack(BJCard... cards) {
        for (int i = 0; i < cards.length; i++) {
            view.deck.getCardlist().add(i, cards[i]);
        }
    }

    private void stack(int... values) {
        for (int i = 0; i < values.length; i++) {
            view.deck.getCardlist().add(i, new BJCard(BJCard.SHAPE_SPADE, values[i]));
        }
    }

    // A 100 chip on the first box, then DEAL with these cards on top of the shoe.
    private void betAndDeal(int... values) {
        tap(pot(0));
        stack(values);
        tap(view.buttonDeal);
    }

    private int balance() {
        return ChipManager.getCurrentChips(activity);
    }

    private void switchTable(int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
    }

    @Test
    public void startDrawsTheTable() {
        // A Robolectric canvas records drawn text, joined here line by line so whole labels can be
        // matched.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        String drawn = "";
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn += shadowOf(canvas).getDrawnTextEvent(i).text + "\n";
        }
        assertTrue(drawn.contains("BLACK JACK PAYS 3 TO 2"));
        assertTrue(drawn.contains("Dealer must draw to 16 and stand on all 17s"));
        // The opening balance, matched as a whole drawn string by its newline.
        assertTrue(drawn.contains("1000\n"));
        assertTrue(drawn.contains("DEAL\n"));
        assertEquals(312, view.deck.getCardlist().size());
        assertEquals(3, view.chipManager.getSubChipPots().size());
    }

    @Test
    public void chipsAreBetOnMainAndSidePotsWhileTheBalanceAllows() {
        tap(view.chipManager.unit50Rect);
        tap(pot(0));
        tap(side(1));
        assertEquals(50, pot(0).getBettedAmount());
        assertEquals(50, side(1).getBettedAmount());
        assertEquals(1, side(1).getBetChipsRects().size());

        // With 80 in the balance and 100 already on the table, another 50 chip is refused.
        ChipManager.buyChips(activity, -920);
        tap(pot(0));
        assertEquals(50, pot(0).getBettedAmount());
    }

    @Test
    public void rebetPlacesLastRoundsBetsWhenTheyCanBePaid() {
        tap(view.chipManager.unit5Rect);
        tap(side(0));
        tap(view.chipManager.unit100Rect);
        // The box holds 10 and 8; the dealer shows 10 and later draws 10. 18 loses to 20, and the
        // 5 PAIR bet loses on unpaired cards: 1000 - 105 = 895.
        betAndDeal(10, 8, 10, 10);
        tap(view.buttonStand);
        tap(0, 0);
        assertEquals(895, balance());

        // 95 cannot cover last round's 105, so REBET places nothing; after adding 15, the 110
        // covers it.
        ChipManager.buyChips(activity, -800);
        tap(view.buttonRebet);
        assertEquals(0, view.chipManager.getTotalBettedAmount());
        ChipManager.buyChips(activity, 15);
        tap(view.buttonRebet);
        assertEquals(100, pot(0).getBettedAmount());
        assertEquals(5, side(0).getBettedAmount());
    }

    @Test
    public void dealIsRefusedWithAMessageForEachLimit() {
        tap(view.chipManager.unit50Rect);
        tap(pot(0));
        tap(view.buttonDeal);
        assertEquals("Bet under the minimum of 100", ShadowToast.getTextOfLatestToast());
        view.ruleManager.setMaxBet(40);
        tap(view.buttonDeal);
        assertEquals("Bet over the maximum of 40", ShadowToast.getTextOfLatestToast());
        view.ruleManager.setMaxBet(20000);
        tap(pot(0));
        tap(view.chipManager.unit500Rect);
        tap(side(0));
        tap(view.buttonDeal);
        assertEquals("Side bet over the maximum of 100", ShadowToast.getTextOfLatestToast());
        view.ruleManager.setSubmaxBet(1000);
        view.ruleManager.setSubminBet(600);
        tap(view.buttonDeal);
        assertEquals("Side bet under the minimum of 600", ShadowToast.getTextOfLatestToast());
        assertEquals(GameView.MODE_BETTING, view.mode);

        view.ruleManager.setSubminBet(5);
        // With every limit met, DEAL takes 100 and 500 from 1000, leaving 400.
        stack(10, 8, 9);
        tap(view.buttonDeal);
        assertEquals(GameView.MODE_PLAYING, view.mode);
        assertEquals(400, balance());
    }

    @Test
    public void ruleButtonShowsTheTablesRules() {
        tap(view.ruleManager.getButtonRuleInfo());
        String rules = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(rules.contains("Maximum Bet:20000"));
        assertTrue(rules.contains("PAIR GAME"));
    }

    @Test
    public void tableChangesBetweenRoundsOnly() {
        switchTable(R.id.menu_manila);
        assertEquals(RuleManager.RULE_SET_MANILA, view.ruleManager.getRuleset());
        assertEquals(50, view.ruleManager.getMinBet());
        assertEquals(312, view.deck.getCardlist().size());

        // Once cards are out the mode is PLAYING, so the menu change is ignored.
        betAndDeal(10, 8, 9);
        switchTable(R.id.menu_macau);
        assertEquals(RuleManager.RULE_SET_MANILA, view.ruleManager.getRuleset());
    }

    @Test
    public void hitDrawsStandKeepsAndBustLoses() {
        tap(pot(1));
        // Box 0 gets 10 and 6, box 1 gets 10 and 10, and the dealer shows 9. HIT adds 8 and busts;
        // 20 beats the dealer's 9 + 8, so one 100 is lost and one won.
        betAndDeal(10, 10, 6, 10, 9, 8, 8);
        tap(view.buttonHit);
        assertEquals(ChipPot.GAME_RESULT_LOSE_BY_BUST, pot(0).getGameResult());
        tap(view.buttonStand);
        assertEquals(ChipPot.GAME_RESULT_WIN, pot(1).getGameResult());
        assertEquals(1000, balance());
    }

    @Test
    public void doubleIsPaidAtMacau() {
        // 5 and 6 make 11 against the dealer's 10. The double draws 2 for 13 and the dealer draws
        // 9 for 19, so 200 is lost.
        betAndDeal(5, 6, 10, 2, 9);
        tap(view.buttonDouble);
        assertEquals(ChipPot.GAME_RESULT_LOSE, pot(0).getGameResult());
        assertEquals(800, balance());
    }

    @Test
    public void doubleIsFreeAtManilaOnNineToEleven() {
        switchTable(R.id.menu_manila);
        // A pair of 6 totals 12, outside 9 to 11, so DOUBLE is not shown and the tap leaves the
        // hand in play.
        betAndDeal(6, 6, 10, 7);
        tap(view.buttonDouble);
        assertEquals(GameView.MODE_PLAYING, view.mode);
        tap(view.buttonStand);
        tap(0, 0);

        // 11 allows the free double. Each round loses 100 from the balance, so the doubled chips
        // cost nothing.
        betAndDeal(5, 6, 10, 2, 9);
        tap(view.buttonDouble);
        assertEquals(ChipPot.GAME_RESULT_LOSE, pot(0).getGameResult());
        assertEquals(800, balance());
    }

    @Test
    public void splitIsPaidAtMacauAndFreeAtManila() {
        // SPLIT moves the second 8 into a new pot at index 1. Each hand draws 10 for 18, the
        // dealer's 10 draws 9 for 19, and both 100 bets are lost.
        betAndDeal(8, 8, 10, 10, 10, 9);
        tap(view.buttonSplit);
        assertEquals(4, view.chipManager.getChipPots().size());
        tap(view.buttonStand);
        tap(view.buttonStand);
        assertEquals(ChipPot.GAME_RESULT_LOSE, pot(1).getGameResult());
        assertEquals(800, balance());
        tap(0, 0);
        assertEquals(3, view.chipManager.getChipPots().size());

        switchTable(R.id.menu_manila);
        // At Manila the same cards cost only the first 100, as the split chips are free.
        betAndDeal(8, 8, 10, 10, 10, 9);
        tap(view.buttonSplit);
        tap(view.buttonStand);
        tap(view.buttonStand);
        assertEquals(700, balance());
    }

    @Test
    public void surrenderReturnsHalf() {
        // 10 and 6 against a 9; surrendering gives back half of the 100.
        betAndDeal(10, 6, 9);
        tap(view.buttonSurrender);
        assertEquals(ChipPot.GAME_RESULT_SURRENDER, pot(0).getGameResult());
        assertEquals(950, balance());
    }

    @Test
    public void insuranceIsTakenAndWonAgainstADealerBlackJack() {
        tap(pot(1));
        // Box 0 gets 10 and 8, box 1 gets 10 and 9, and the dealer's ace up opens insurance for
        // both.
        betAndDeal(10, 10, 8, 9, 1);
        assertEquals(GameView.MODE_INSURANCE, view.mode);
        float radius = pot(0).getChipPotRadius();
        // Below and left of the pot is box 0's Y box: 50 leaves the balance, but box 1 has yet to
        // answer.
        tap(pot(0).getChipPotX() - radius, pot(0).getChipPotY() + 1.75f * radius);
        assertEquals(750, balance());
        assertEquals(GameView.MODE_INSURANCE, view.mode);
        // Below and right is box 1's N box; with every box answered, play starts.
        tap(pot(1).getChipPotX() + radius, pot(1).getChipPotY() + 1.75f * radius);
        assertEquals(GameView.MODE_PLAYING, view.mode);

        stack(10);
        tap(view.buttonStand);
        tap(view.buttonStand);
        assertTrue(pot(0).isInsuranceWin());
        assertFalse(pot(1).isInsuranceWin());
        assertEquals(0, pot(0).getInsuranceBetAmount());
        // Both boxes lose 100 to the dealer's 21 in two cards, and insurance returns 3 × 50: 750 +
        // 150 = 900.
        assertEquals(900, balance());
    }

    @Test
    public void dealerPlaysAndAStandOffIsPaidBackAndABlackJackAtItsRate() {
        tap(pot(1));
        // Box 0 gets 10 and 7; box 1 gets an ace and a 13, a blackjack that nextPot skips, so one
        // STAND suffices. Box 0 pushes against the dealer's 10 + 7 and box 1 is paid 250: 1000 -
        // 200 + 100 + 250 = 1150.
        betAndDeal(10, 1, 7, 13, 10, 7);
        tap(view.buttonStand);
        assertEquals(ChipPot.GAME_RESULT_PUSH, pot(0).getGameResult());
        assertEquals(ChipPot.GAME_RESULT_WIN, pot(1).getGameResult());
        assertEquals(1150, balance());
    }

    @Test
    public void dealerHitsSoftSeventeenAtManilaOnly() {
        // 17 against the dealer's 6 and a drawn ace, a soft 17 on which Macau stands.
        betAndDeal(10, 7, 6, 1, 4);
        tap(view.buttonStand);
        assertEquals(ChipPot.GAME_RESULT_PUSH, pot(0).getGameResult());
        tap(0, 0);

        switchTable(R.id.menu_manila);
        // At Manila the dealer hits the soft 17, and the 4 makes 21.
        betAndDeal(10, 7, 6, 1, 4);
        tap(view.buttonStand);
        assertEquals(ChipPot.GAME_RESULT_LOSE, pot(0).getGameResult());
        assertEquals(900, balance());
    }

    @Test
    public void pairGameAtMacau() {
        tap(view.chipManager.unit5Rect);
        tap(side(0));
        tap(view.chipManager.unit100Rect);
        // The 5 pair bet is won at the deal; the box's 16 then loses to 9 + 8, and 955 shows the
        // pair bet returned 60.
        betAndDeal(8, 8, 9, 8);
        assertEquals(ChipPot.GAME_RESULT_SUB_GAME_WIN, side(0).getGameResult());
        tap(view.buttonStand);
        assertEquals(ChipPot.GAME_RESULT_SUB_GAME_PRINT_RESULT_WIN, side(0).getGameResult());
        assertEquals(955, balance());
    }

    @Test
    public void dealerTwentyTwoGameAtManilaPushesTheBoxesAndPaysBySuit() {
        switchTable(R.id.menu_manila);
        tap(view.chipManager.unit10Rect);
        tap(side(0));
        tap(view.chipManager.unit100Rect);
        tap(pot(0));
        // Box 18 against the dealer's hearts 10, 2 and 10 summing to 22: the box pushes and the
        // suited side bet pays at 50.
        stack(new BJCard(BJCard.SHAPE_SPADE, 10), new BJCard(BJCard.SHAPE_SPADE, 8), new BJCard(BJCard.SHAPE_HEART, 10),
                new BJCard(BJCard.SHAPE_HEART, 2), new BJCard(BJCard.SHAPE_HEART, 10));
        tap(view.buttonDeal);
        tap(view.buttonStand);
        assertEquals(ChipPot.GAME_RESULT_PUSH, pot(0).getGameResult());
        assertEquals(50, side(0).getSubGameWinRate());
        assertEquals(1500, balance());
    }

    @Test
    public void statisticsCountEachFinishedHand() {
        tap(pot(1));
        // Two boxes of 10 and 7, each standing once, count as two hands and 200 bet.
        betAndDeal(10, 10, 7, 7, 10, 7);
        tap(view.buttonStand);
        tap(view.buttonStand);
        StatisticsManager stats = new StatisticsManager(activity);
        stats.loadFromPreferences();
        assertEquals(2, stats.getTotalPlayCount());
        assertEquals(200, stats.getTotalBetPlaced());
    }

    @Test
    public void soundSettingTurnsTheSoundsOff() {
        shadowOf(SoundManager.soundPool).clearPlayed();
        tap(view.chipManager.unit50Rect);
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.pick));

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The sound item starts checked, as the preference defaults to on; selecting it stores
        // off.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_sound));
        shadowOf(SoundManager.soundPool).clearPlayed();
        tap(view.chipManager.unit10Rect);
        assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.pick));
    }

    @Test
    public void shoeIsRefilledEveryRoundWithCsmAndWhenLowWithout() {
        // At Macau the used cards go back every round, so a shoe missing 100 cards is full again
        // after one round.
        view.deck.getCardlist().subList(0, 100).clear();
        betAndDeal(10, 8, 10, 10);
        tap(view.buttonStand);
        tap(0, 0);
        assertEquals(312, view.deck.getCardlist().size());

        view.ruleManager.setUsingCSM(false);
        view.deck.getCardlist().subList(0, 100).clear();
        betAndDeal(10, 8, 10, 10);
        tap(view.buttonStand);
        tap(0, 0);
        // The 4 stacked cards are the 4 dealt, so 212 remain, above a quarter of the shoe, and
        // nothing is refilled.
        assertEquals(212, view.deck.getCardlist().size());

        // With 62 left, under a quarter, the shoe is refilled.
        view.deck.getCardlist().subList(0, 150).clear();
        betAndDeal(10, 8, 10, 10);
        tap(view.buttonStand);
        tap(0, 0);
        assertEquals(312, view.deck.getCardlist().size());
    }
}
