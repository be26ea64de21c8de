/*
 * Tests BJCard hand scoring and colour grouping, and how BJCardDeck builds, shuffles, pops and
 * refills cards. SCOREOFHAND counts an ace as 11 when that does not bust the hand, and it returns
 * such soft totals as negative numbers. The deck checks compare shape:value name lists, so they do
 * not depend on how BJCard defines equality.
 */
package com.obrovan.bjvariety.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BJCardTest {
    /**
     * Wraps cards in a mutable ArrayList, the list type that the BJCard static methods take.
     */
    private static ArrayList<BJCard> hand(BJCard... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }

    @Test
    public void scoreOfHandMarksSoftTotalsNegative() {
        // The ace counts 11: 11 + 6 = 17, which is soft and so returned as -17.
        assertEquals(-17, BJCard.SCOREOFHAND(hand(new BJCard(0, 1), new BJCard(0, 6))));
        // 11 + 6 + 9 = 26 would bust, so the ace drops to 1: 1 + 6 + 9 = 16, a hard total.
        assertEquals(16, BJCard.SCOREOFHAND(hand(new BJCard(0, 1), new BJCard(0, 6), new BJCard(0, 9))));
        // The king counts 10 and the ace 11, giving a soft 21, returned negative.
        assertEquals(-21, BJCard.SCOREOFHAND(hand(new BJCard(0, 13), new BJCard(0, 1))));
        // Both face cards count 10, with no ace, so the 20 stays positive.
        assertEquals(20, BJCard.SCOREOFHAND(hand(new BJCard(0, 12), new BJCard(0, 11))));
        // A null hand scores 0 and does not throw.
        assertEquals(0, BJCard.SCOREOFHAND(null));
    }

    @Test
    public void colorCombinationTellsSuitedColoredAndMixed() {
        assertEquals(BJCard.COLOR_COMBINATION_SAME_SUITED,
                BJCard.COLORCOMBINATIONOF(hand(new BJCard(BJCard.SHAPE_HEART, 2), new BJCard(BJCard.SHAPE_HEART, 9))));
        assertEquals(BJCard.COLOR_COMBINATION_SAME_COLORED,
                BJCard.COLORCOMBINATIONOF(hand(new BJCard(BJCard.SHAPE_SPADE, 2), new BJCard(BJCard.SHAPE_CLUB, 9))));
        assertEquals(BJCard.COLOR_COMBINATION_NONE,
                BJCard.COLORCOMBINATIONOF(hand(new BJCard(BJCard.SHAPE_SPADE, 2), new BJCard(BJCard.SHAPE_HEART, 9))));
    }

    @Test
    public void deckHoldsShufflesPopsAndRefills() {
        BJCardDeck deck = new BJCardDeck(2);
        // Two decks give 2 × 52 = 104 cards.
        assertEquals(104, deck.getCardlist().size());
        ArrayList<String> before = cardNames(deck);
        deck.shuffleDeck(1);
        ArrayList<String> after = cardNames(deck);
        // The shuffle must change the order, but once both lists are sorted they must still hold
        // the same cards.
        assertNotEquals(before, after);
        after.sort(null);
        before.sort(null);
        assertEquals(before, after);

        BJCard top = deck.getCardlist().get(0);
        // popCard(0) returns the card at index 0 and removes it from the list.
        assertEquals(top, deck.popCard(0));
        assertEquals(103, deck.getCardlist().size());
        // changeDeck refills the deck to the full 104 after one card was popped.
        deck.changeDeck();
        assertEquals(104, deck.getCardlist().size());
    }

    private static ArrayList<String> cardNames(BJCardDeck deck) {
        ArrayList<String> names = new ArrayList<>();
        for (BJCard card : deck.getCardlist()) {
            names.add(card.getShape() + ":" + card.getValue());
        }
        return names;
    }
}
