/*
 * Exercises chip accounting in ChipManager and ChipPot. deal takes the main and side stakes from
 * the stored balance, and processResultOfChippots and processResultOfSubGame pay out by result and
 * rule set. rebet rebuilds chip stacks from the previous amounts, and there are balance checks,
 * purchases, pot hit areas and the pot reset. setUp gets SoundManager ready, builds Macau and
 * Manila rules and adds one main and one side pot. The balance is static, context-stored state,
 * and the assertions imply that each test starts with 1000 chips.
 */
package com.obrovan.bjvariety.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import com.obrovan.bjvariety.RuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChipManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RuleManager macau = new RuleManager(context.getResources());
    private final RuleManager manila = new RuleManager(context.getResources());
    private ChipManager chips;
    private ChipPot main;
    private ChipPot side;

    @Before
    public void setUp() {
        SoundManager.setPreferences(context);
        SoundManager.createSounds(context);
        macau.setRule(RuleManager.RULE_SET_MACAU);
        manila.setRule(RuleManager.RULE_SET_MANILA);
        chips = new ChipManager(context);
        main = new ChipPot(100, 100, 20);
        side = new ChipPot(200, 100, 10);
        chips.getChipPots().add(main);
        chips.getSubChipPots().add(side);
    }

    private static ChipPot pot(int bet, int result) {
        ChipPot pot = new ChipPot(0, 0, 10);
        pot.addBet(bet);
        pot.setGameResult(result);
        return pot;
    }

    // What processResultOfChippots adds to the balance for the one pot.
    private int payout(ChipPot pot, RuleManager rules) {
        // Replacing slot 0 instead of adding a pot means each call settles only the given pot; the
        // balance still carries over between calls, so the change is taken as a difference.
        chips.getChipPots().set(0, pot);
        int before = ChipManager.getCurrentChips(context);
        chips.processResultOfChippots(rules);
        return ChipManager.getCurrentChips(context) - before;
    }

    @Test
    public void dealTakesMainAndSideStakes() {
        main.addBet(100);
        side.addBet(10);
        chips.deal();
        // 1000 - 100 main - 10 side = 890, and play moves on to player 1.
        assertEquals(890, ChipManager.getCurrentChips(context));
        assertEquals(1, chips.getCurrentPlayer());
    }

    @Test
    public void processResultOfChippotsPaysEachResult() {
        // A win returns the stake plus even money: 100 + 100.
        assertEquals(200, payout(pot(100, ChipPot.GAME_RESULT_WIN), macau));
        ChipPot blackJack = pot(100, ChipPot.GAME_RESULT_WIN);
        blackJack.setBlackJack(true);
        // A blackjack pays 3:2: 100 + 150 = 250.
        assertEquals(250, payout(blackJack, macau));
        assertEquals(100, payout(pot(100, ChipPot.GAME_RESULT_PUSH), macau));
        // A surrender returns half the stake, 50 of 100.
        assertEquals(50, payout(pot(100, ChipPot.GAME_RESULT_SURRENDER), macau));
        assertEquals(0, payout(pot(100, ChipPot.GAME_RESULT_LOSE), macau));
        assertEquals(0, payout(pot(100, ChipPot.GAME_RESULT_LOSE_BY_BUST), macau));

        ChipPot freeDouble = pot(200, ChipPot.GAME_RESULT_WIN);
        freeDouble.setDoubled(true);
        freeDouble.setFreeBetted(true);
        // Under Manila a free double pot holds 200, of which the player paid 100; the win returns
        // 300, which is 400 less the free 100.
        assertEquals(300, payout(freeDouble, manila));
        ChipPot freeDoublePush = pot(200, ChipPot.GAME_RESULT_PUSH);
        freeDoublePush.setDoubled(true);
        // A pushed doubled pot of 200 returns only 100.
        assertEquals(100, payout(freeDoublePush, manila));

        ChipPot freeSplit = pot(100, ChipPot.GAME_RESULT_WIN);
        freeSplit.setSplitted(true);
        freeSplit.setFreeBetted(true);
        // A winning free split pot of 100 returns the 100 of winnings but not the stake that was
        // never paid.
        assertEquals(100, payout(freeSplit, manila));
        freeSplit.addBet(200);
        freeSplit.setFreeBetted(true);
        freeSplit.setDoubled(true);
        assertEquals(200, payout(freeSplit, manila));
        ChipPot freeSplitPush = pot(100, ChipPot.GAME_RESULT_PUSH);
        freeSplitPush.setSplitted(true);
        freeSplitPush.setFreeBetted(true);
        // A pushed free split returns nothing, because its stake was free.
        assertEquals(0, payout(freeSplitPush, manila));
    }

    @Test
    public void processResultOfSubGamePaysEachKind() {
        side.addBet(10);
        side.setGameResult(ChipPot.GAME_RESULT_SUB_GAME_WIN);
        chips.processResultOfSubGame(macau);
        // No deal ran, so the balance is still 1000; a Macau side win adds 120 for 10: the stake
        // plus 11 times it.
        assertEquals(1120, ChipManager.getCurrentChips(context));
        assertEquals(ChipPot.GAME_RESULT_SUB_GAME_PRINT_RESULT_WIN, side.getGameResult());
        // After settling, the result switches to its print form and the bet is kept as the
        // previous amount.
        assertEquals(10, side.getPreBettedAmount());

        side.addBet(10);
        side.setSubGameWinRate(8);
        side.setGameResult(ChipPot.GAME_RESULT_SUB_GAME_WIN);
        chips.processResultOfSubGame(manila);
        // With the win rate set to 8, 10 pays 10 + 80 = 90, so the balance goes from 1120 to 1210.
        assertEquals(1210, ChipManager.getCurrentChips(context));

        side.addBet(10);
        side.setGameResult(ChipPot.GAME_RESULT_SUB_GAME_LOSE);
        chips.processResultOfSubGame(manila);
        assertEquals(1210, ChipManager.getCurrentChips(context));
        assertEquals(ChipPot.GAME_RESULT_SUB_GAME_PRINT_RESULT_LOSE, side.getGameResult());
    }

    @Test
    public void rebetPlacesThePreviousAmountsAgain() {
        // Gives rebet a chip rectangle to lay out the rebuilt chips from.
        chips.unit100Rect = new Rect(0, 0, 30, 30);
        main.setPreBettedAmount(735);
        side.setPreBettedAmount(15);
        main.setGameResult(ChipPot.GAME_RESULT_WIN);
        chips.rebet();
        // 735 is split into the largest chips first: 500 + 100 + 100 + 10 + 10 + 10 + 5, one rect
        // per chip.
        assertEquals(Arrays.asList(500, 100, 100, 10, 10, 10, 5), main.betChipsAmount);
        assertEquals(7, main.getBetChipsRects().size());
        assertEquals(15, side.getBettedAmount());
        assertEquals(ChipPot.GAME_RESULT_NOEND, main.getGameResult());
        // 735 main + 15 side = 750.
        assertEquals(750, chips.getTotalPreBettedAmount());
    }

    @Test
    public void canUseChipsCountsBetsOnTheTableAndBuyChipsAdds() {
        // 900 already on the table leaves 100 of the 1000 balance, so 100 passes and 105 fails.
        main.addBet(900);
        assertTrue(chips.canUseChips(100));
        assertFalse(chips.canUseChips(105));
        ChipManager.buyChips(context, 500);
        // buyChips adds to the stored balance: 1000 + 500.
        assertEquals(1500, ChipManager.getCurrentChips(context));
    }

    @Test
    public void chipPotAreasAndNextGame() {
        // The pot at (100,100) with 20 accepts a point within 20 on each axis; (119,81) passes,
        // though it is about 27 away diagonally, while x = 121 is 21 off.
        assertTrue(main.onChipPot(119, 81));
        assertFalse(main.onChipPot(121, 100));
        assertTrue(main.onInsuranceBoxYes(80, 135));
        assertFalse(main.onInsuranceBoxYes(120, 135));
        assertTrue(main.onInsuranceBoxNo(120, 135));
        assertFalse(main.onInsuranceBoxNo(100, 135));

        main.addBet(100);
        main.addBet(100);
        main.setDoubled(true);
        // A doubled 200 is kept as 100 for the next game, the amount before the double, and the
        // flag is cleared.
        main.clearAndPrepareNextGame();
        assertEquals(100, main.getPreBettedAmount());
        assertEquals(0, main.getBettedAmount());
        assertFalse(main.isDoubled());
    }
}
