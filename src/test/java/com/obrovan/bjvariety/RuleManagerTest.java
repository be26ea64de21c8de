/*
 * Checks that RuleManager loads table rule sets and polices bets. setRule fills in bet limits, the
 * soft-17 and free-double flags, the deck count and the sub game. printCurrentRule lists the sub
 * game only while one is set. bettingCheck names the first limit that the main or side pot breaks.
 * JUnit builds a fresh instance for each test, so each test calls setRule before it reads
 * anything.
 */
package com.obrovan.bjvariety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrovan.bjvariety.elements.ChipManager;
import com.obrovan.bjvariety.elements.ChipPot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuleManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final RuleManager rules = new RuleManager(context.getResources());

    @Test
    public void setRuleGivesEachTableItsLimitsFlagsAndSubGame() {
        rules.setRule(RuleManager.RULE_SET_MACAU);
        assertEquals(100, rules.getMinBet());
        assertEquals(20000, rules.getMaxBet());
        assertFalse(rules.isHitOnSoft17());
        assertFalse(rules.isFreeDouble());
        assertEquals(RuleManager.SUBGAME_PAIR, rules.getSubGameKind());
        assertTrue(rules.printCurrentRule().contains("PAIR GAME\n"));

        rules.setRule(RuleManager.RULE_SET_MANILA);
        assertEquals(50, rules.getMinBet());
        assertEquals(10000, rules.getMaxBet());
        assertTrue(rules.isHitOnSoft17());
        assertTrue(rules.isFreeDouble());
        assertEquals(6, rules.getDeckNumber());
        assertEquals(RuleManager.SUBGAME_DEALER22, rules.getSubGameKind());
        assertTrue(rules.printCurrentRule().contains("DEALER 22\n"));

        // Clearing the sub game after Manila drops the whole sub game section from the printed
        // rules, header included.
        rules.setSubGameKind(RuleManager.SUBGAME_NONE);
        assertFalse(rules.printCurrentRule().contains("--SUB GAME--"));
    }

    @Test
    public void bettingCheckReturnsTheFirstLimitPassed() {
        rules.setRule(RuleManager.RULE_SET_MANILA);
        ChipManager chips = new ChipManager(context);
        ChipPot main = new ChipPot(0, 0, 10);
        ChipPot side = new ChipPot(0, 0, 5);
        chips.getChipPots().add(main);
        chips.getSubChipPots().add(side);
        // With both pots empty, bettingCheck returns -1 and not under-minimum, even though 0 is
        // below Manila's minimum of 50.
        assertEquals(-1, rules.bettingCheck(chips));

        main.addBet(30);
        // 30 is under Manila's table minimum of 50.
        assertEquals(RuleManager.BET_CHECK_UNDER_MIN_BET, rules.bettingCheck(chips));
        // addBet accumulates, so 30 + 10000 = 10030 passes the 10000 maximum.
        main.addBet(10000);
        assertEquals(RuleManager.BET_CHECK_OVER_MAX_BET, rules.bettingCheck(chips));
        main.clearBet();
        main.addBet(50);
        side.addBet(105);
        // The main pot is reset to 50, exactly the minimum, so the check goes on to the side pot's
        // 105.
        assertEquals(RuleManager.BET_CHECK_OVER_SUB_MAX_BET, rules.bettingCheck(chips));
        side.clearBet();
        side.addBet(50);
        // Raising the side minimum to 60 puts the 50 side bet under it, while the main 50 still
        // meets the table minimum.
        rules.setSubminBet(60);
        assertEquals(RuleManager.BET_CHECK_UNDER_SUB_MIN_BET, rules.bettingCheck(chips));
    }
}
