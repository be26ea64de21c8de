package com.obrovan.bjvariety;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obrovan.bjvariety.elements.BJCard;
import com.obrovan.bjvariety.elements.BJCardDeck;
import com.obrovan.bjvariety.elements.ChipManager;
import com.obrovan.bjvariety.elements.ChipPot;
import com.obrovan.bjvariety.elements.GameButton;
import com.obrovan.bjvariety.elements.SoundManager;
import com.obrovan.bjvariety.elements.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/*
 * The table: creates the game's elements, sizes them from the view, draws them and plays a round
 * from touches. Bets and buttons act as a player touches them; a button acts when it is let go.
 */
public class GameView extends View {
    public static final int MODE_BETTING = 1;
    public static final int MODE_INSURANCE = 2;
    // ChipManager.draw marks the pot at the selected index in this mode.
    public static final int MODE_PLAYING = 3;
    public static final int MODE_RESULT = 4;

    private static final int SHUFFLE_TIMES = 3;
    private static final int TABLE_COLOR = Color.rgb(0, 100, 40);

    // Package-private, as are the buttons, for the tests that play the table.
    RuleManager ruleManager;
    BJCardDeck deck;
    ChipManager chipManager;
    private StatisticsManager statisticsManager;

    // hands.get(i) is the hand of chipManager.getChipPots().get(i).
    private ArrayList<ArrayList<BJCard>> hands = new ArrayList<>();
    private ArrayList<BJCard> dealerHand = new ArrayList<>();
    int mode = MODE_BETTING;
    private int selectedIndex;

    private Bitmap bitmapBust;
    private Bitmap bitmapCardFace;
    private Bitmap bitmapCardBack;
    private Bitmap bitmapButton;
    private Bitmap bitmapButtonPushed;
    private int cardWidth;
    private int cardHeight;

    GameButton buttonDeal;
    GameButton buttonRebet;
    GameButton buttonHit;
    GameButton buttonStand;
    GameButton buttonDouble;
    GameButton buttonSplit;
    GameButton buttonSurrender;
    private GameButton pushedButton;
    private HashMap<GameButton, String> buttonLabels = new HashMap<>();
    private Paint labelPaint = new Paint();
    private Random rand = new Random();

    public GameView(Context context) {
        super(context);
        Resources res = getResources();
        ruleManager = new RuleManager(res);
        ruleManager.setRule(RuleManager.RULE_SET_MACAU);
        deck = new BJCardDeck(ruleManager.getDeckNumber());
        deck.shuffleDeck(SHUFFLE_TIMES);
        SoundManager.playSound(SoundManager.soundShuffle);

        chipManager = new ChipManager(context);
        chipManager.setBitmapChip5(BitmapFactory.decodeResource(res, R.drawable.chip5));
        chipManager.setBitmapChip10(BitmapFactory.decodeResource(res, R.drawable.chip10));
        chipManager.setBitmapChip50(BitmapFactory.decodeResource(res, R.drawable.chip50));
        chipManager.setBitmapChip100(BitmapFactory.decodeResource(res, R.drawable.chip100));
        chipManager.setBitmapChip500(BitmapFactory.decodeResource(res, R.drawable.chip500));
        chipManager.setBitmapChipFree(BitmapFactory.decodeResource(res, R.drawable.chip_free));
        // Every chip image has the same size.
        chipManager.chipBitmapRect = new Rect(0, 0, chipManager.getBitmapChip5().getWidth(), chipManager.getBitmapChip5().getHeight());

        statisticsManager = new StatisticsManager(context);
        statisticsManager.loadFromPreferences();

        bitmapBust = BitmapFactory.decodeResource(res, R.drawable.bust);
        bitmapCardFace = BitmapFactory.decodeResource(res, R.drawable.card_face);
        bitmapCardBack = BitmapFactory.decodeResource(res, R.drawable.card_back);
        bitmapButton = BitmapFactory.decodeResource(res, R.drawable.button);
        bitmapButtonPushed = BitmapFactory.decodeResource(res, R.drawable.button_pushed);
        deck.setBitmap(bitmapCardBack);
    }

    /**
     * Lays the table out from the view's size: the shoe at the top centre with the dealer's cards
     * to its right, the chip buttons down the left, three boxes of a main pot and a smaller side
     * pot, and the action buttons down the right.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cardWidth = w / 15;
        cardHeight = cardWidth * 3 / 2;
        deck.setRect(new Rect(w / 2 - cardWidth / 2, h / 40, w / 2 + cardWidth / 2, h / 40 + cardHeight));

        chipManager.unit5Rect = chipButtonRect(1);
        chipManager.unit10Rect = chipButtonRect(2);
        chipManager.unit50Rect = chipButtonRect(3);
        chipManager.unit100Rect = chipButtonRect(4);
        chipManager.unit500Rect = chipButtonRect(5);

        float radius = h / 16f;
        chipManager.getChipPots().clear();
        chipManager.getSubChipPots().clear();
        hands.clear();
        for (int i = 0; i < 3; i++) {
            float x = w * (0.22f + 0.22f * i);
            chipManager.getChipPots().add(new ChipPot(x, h * 0.8f, radius));
            chipManager.getSubChipPots().add(new ChipPot(x + 2.5f * radius, h * 0.8f, radius * 0.6f));
            hands.add(new ArrayList<BJCard>());
        }

        GameButton buttonRuleInfo = ruleManager.getButtonRuleInfo();
        buttonRuleInfo.setBitmap(bitmapButton);
        buttonRuleInfo.setRect(new Rect(h / 36, h / 40, h / 36 + w / 9, h / 40 + h / 11));
        buttonLabels.put(buttonRuleInfo, "RULES");
        buttonDeal = makeButton("DEAL", 0);
        buttonRebet = makeButton("REBET", 1);
        buttonHit = makeButton("HIT", 0);
        buttonStand = makeButton("STAND", 1);
        buttonDouble = makeButton("DOUBLE", 2);
        buttonSplit = makeButton("SPLIT", 3);
        buttonSurrender = makeButton("SURRENDER", 4);
    }

    // The chip buttons stand in a column, the 5 chip at the bottom and the 500 chip at the top.
    private Rect chipButtonRect(int row) {
        int chipSize = getHeight() / 9;
        int top = getHeight() - row * chipSize * 11 / 10;
        return new Rect(chipSize / 4, top, chipSize / 4 + chipSize, top + chipSize);
    }

    // The action buttons stand in a column on the right; those of betting and of play share rows.
    private GameButton makeButton(String label, int row) {
        int width = getWidth() / 9;
        int height = getHeight() / 11;
        int left = getWidth() - width - getWidth() / 40;
        int top = (int) (getHeight() * 0.42f + row * height * 1.2f);
        GameButton button = new GameButton();
        button.setBitmap(bitmapButton);
        button.setRect(new Rect(left, top, left + width, top + height));
        buttonLabels.put(button, label);
        return button;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(TABLE_COLOR);
        deck.draw(canvas, null);
        ruleManager.drawRule(getResources(), canvas, deck);
        GameButton buttonRuleInfo = ruleManager.getButtonRuleInfo();
        buttonRuleInfo.drawText(canvas, buttonLabels.get(buttonRuleInfo), labelPaint);
        chipManager.draw(canvas, mode, selectedIndex, ruleManager, bitmapBust);
        for (ChipPot pot : chipManager.getChipPots()) {
            pot.drawInsuranceBox(canvas);
        }
        for (ArrayList<BJCard> hand : hands) {
            // Later cards lie under earlier ones, so each card's label stays in sight.
            for (int i = hand.size() - 1; i >= 0; i--) {
                hand.get(i).draw(canvas, null);
            }
        }
        for (BJCard card : dealerHand) {
            card.draw(canvas, null);
        }
        for (GameButton button : visibleButtons()) {
            button.draw(canvas, null);
            button.drawText(canvas, buttonLabels.get(button), labelPaint);
        }
    }

    /**
     * The action buttons that apply now. DOUBLE and SPLIT on the first two cards are paid from the
     * balance, or free at a table with free doubles (MANILA, where a free double needs 9, 10 or
     * 11); SPLIT needs two cards of the same value.
     */
    private ArrayList<GameButton> visibleButtons() {
        ArrayList<GameButton> buttons = new ArrayList<>();
        if (mode == MODE_BETTING) {
            buttons.add(buttonDeal);
            buttons.add(buttonRebet);
        } else if (mode == MODE_PLAYING) {
            buttons.add(buttonHit);
            buttons.add(buttonStand);
            ArrayList<BJCard> hand = hands.get(selectedIndex);
            if (hand.size() == 2) {
                int bet = chipManager.getChipPots().get(selectedIndex).getBettedAmount();
                boolean free = ruleManager.isFreeDouble();
                int total = Math.abs(BJCard.SCOREOFHAND(hand));
                if (free ? total >= 9 && total <= 11 : canPay(bet))
                    buttons.add(buttonDouble);
                if (hand.get(0).getValue() == hand.get(1).getValue() && (free || canPay(bet)))
                    buttons.add(buttonSplit);
                if (ruleManager.isCanSurrender())
                    buttons.add(buttonSurrender);
            }
        }
        return buttons;
    }

    private boolean canPay(int amount) {
        return ChipManager.getCurrentChips(getContext()) >= amount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mode == MODE_RESULT) {
                clearTable();
            } else {
                pushedButton = buttonAt(x, y);
                if (pushedButton != null)
                    setPushed(pushedButton, true);
                else if (mode == MODE_BETTING)
                    onBettingTouch(x, y);
                else if (mode == MODE_INSURANCE)
                    onInsuranceTouch(x, y);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && pushedButton != null) {
            setPushed(pushedButton, false);
            onButton(pushedButton);
            pushedButton = null;
        }
        invalidate();
        return true;
    }

    private GameButton buttonAt(int x, int y) {
        ArrayList<GameButton> buttons = visibleButtons();
        buttons.add(ruleManager.getButtonRuleInfo());
        for (GameButton button : buttons) {
            if (button.getRect().contains(x, y))
                return button;
        }
        return null;
    }

    private void setPushed(GameButton button, boolean pushed) {
        button.setStatus(pushed ? GameButton.STATUS_PUSHED : GameButton.STATUS_IDLE);
        button.setBitmap(pushed ? bitmapButtonPushed : bitmapButton);
    }

    private void onButton(GameButton button) {
        if (button == ruleManager.getButtonRuleInfo()) {
            new AlertDialog.Builder(getContext()).setTitle(R.string.rule_info)
                    .setMessage(ruleManager.printCurrentRule())
                    .setPositiveButton(android.R.string.ok, null).show();
        } else if (button == buttonDeal) {
            deal();
        } else if (button == buttonRebet) {
            if (chipManager.getTotalBettedAmount() == 0 && chipManager.canUseChips(chipManager.getTotalPreBettedAmount()))
                chipManager.rebet();
        } else if (button == buttonHit) {
            hit();
        } else if (button == buttonStand) {
            nextPot();
        } else if (button == buttonDouble) {
            doubleDown();
        } else if (button == buttonSplit) {
            split();
        } else if (button == buttonSurrender) {
            chipManager.getChipPots().get(selectedIndex).setGameResult(ChipPot.GAME_RESULT_SURRENDER);
            nextPot();
        }
    }

    // A chip button selects its chip; a main or side pot takes the selected chip.
    private void onBettingTouch(int x, int y) {
        Rect[] unitRects = {chipManager.unit5Rect, chipManager.unit10Rect, chipManager.unit50Rect, chipManager.unit100Rect, chipManager.unit500Rect};
        int[] chips = {ChipManager.CHIP_SELECTED_5, ChipManager.CHIP_SELECTED_10, ChipManager.CHIP_SELECTED_50, ChipManager.CHIP_SELECTED_100, ChipManager.CHIP_SELECTED_500};
        for (int i = 0; i < chips.length; i++) {
            if (unitRects[i].contains(x, y)) {
                chipManager.setSelectedChip(chips[i]);
                return;
            }
        }
        ArrayList<ChipPot> pots = new ArrayList<>(chipManager.getChipPots());
        pots.addAll(chipManager.getSubChipPots());
        for (ChipPot pot : pots) {
            if (pot.onChipPot(x, y)) {
                bet(pot);
                return;
            }
        }
    }

    // The chip is placed as rebet places one: at the pot's corner, the size of the 100 button.
    private void bet(ChipPot pot) {
        int chip = chipManager.getSelectedChip();
        if (!chipManager.canUseChips(chip))
            return;
        int left = (int) (pot.getChipPotX() - pot.getChipPotRadius()) + rand.nextInt(10) - 5;
        int top = (int) (pot.getChipPotY() - pot.getChipPotRadius()) + rand.nextInt(10) - 5;
        pot.addBet(chip);
        pot.addBetChipsRect(new Rect(left, top, left + chipManager.unit100Rect.width(), top + chipManager.unit100Rect.height()));
        SoundManager.playSound(SoundManager.soundDrop);
    }

    /**
     * Refuses bets past the table's limits with a message per code. Otherwise, with at least one
     * main bet, takes the stakes and deals two cards to each box with a bet and the dealer's
     * first cards. The PAIR side game is settled on the first two cards; an ace up offers
     * insurance.
     */
    private void deal() {
        int check = ruleManager.bettingCheck(chipManager);
        if (check != -1) {
            Toast.makeText(getContext(), betCheckMessage(check), Toast.LENGTH_SHORT).show();
            return;
        }
        if (chipManager.activeChipPotCount() == 0)
            return;
        chipManager.deal();
        ArrayList<ChipPot> pots = chipManager.getChipPots();
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < pots.size(); i++) {
                if (pots.get(i).getBettedAmount() > 0)
                    dealCard(i);
            }
        }
        for (int i = 0; i < ruleManager.getDealerInitialCardNum(); i++) {
            dealCard(-1);
        }
        for (int i = 0; i < pots.size(); i++) {
            ArrayList<BJCard> hand = hands.get(i);
            if (pots.get(i).getBettedAmount() > 0 && Math.abs(BJCard.SCOREOFHAND(hand)) == 21)
                pots.get(i).setBlackJack(true);
            ChipPot subPot = chipManager.getSubChipPots().get(i);
            if (ruleManager.getSubGameKind() == RuleManager.SUBGAME_PAIR && subPot.getBettedAmount() > 0) {
                boolean pair = hand.size() == 2 && hand.get(0).getValue() == hand.get(1).getValue();
                subPot.setGameResult(pair ? ChipPot.GAME_RESULT_SUB_GAME_WIN : ChipPot.GAME_RESULT_SUB_GAME_LOSE);
            }
        }
        if (dealerHand.get(0).getValue() == 1) {
            for (ChipPot pot : pots) {
                if (pot.getBettedAmount() > 0)
                    pot.setInsuranceMode(true);
            }
            mode = MODE_INSURANCE;
        } else {
            startPlayerTurn();
        }
    }

    private String betCheckMessage(int check) {
        switch (check) {
            case RuleManager.BET_CHECK_OVER_MAX_BET:
                return getContext().getString(R.string.bet_over_max, ruleManager.getMaxBet());
            case RuleManager.BET_CHECK_UNDER_MIN_BET:
                return getContext().getString(R.string.bet_under_min, ruleManager.getMinBet());
            case RuleManager.BET_CHECK_OVER_SUB_MAX_BET:
                return getContext().getString(R.string.bet_over_sub_max, ruleManager.getSubmaxBet());
            default:
                return getContext().getString(R.string.bet_under_sub_min, ruleManager.getSubminBet());
        }
    }

    // Pops the shoe's first card, open, onto the hand of the pot at potIndex, or the dealer's at -1.
    private BJCard dealCard(int potIndex) {
        ArrayList<BJCard> hand = potIndex < 0 ? dealerHand : hands.get(potIndex);
        BJCard card = deck.popCard(0);
        // The placeholder face is labelled in its top third, then scaled to the card by setRect.
        Bitmap face = bitmapCardFace.copy(Bitmap.Config.ARGB_8888, true);
        card.setRect(new Rect(0, 0, face.getWidth(), face.getHeight() / 3));
        card.drawText(new Canvas(face), BJCard.VALUE_STRING[card.getValue()] + BJCard.SHAPE_STRING[card.getShape()], labelPaint);
        card.setBitmap(face);
        card.setBitmapBack(bitmapCardBack);
        card.setOpened(true);
        card.setRect(cardRect(potIndex, hand.size()));
        hand.add(card);
        SoundManager.playSound(SoundManager.soundCardDrop);
        return card;
    }

    // A box's cards rise to the right above its pot; the dealer's stand in a row beside the shoe.
    private Rect cardRect(int potIndex, int n) {
        int left;
        int top;
        if (potIndex < 0) {
            left = deck.getRect().right + cardWidth + n * cardWidth * 11 / 10;
            top = deck.getRect().top;
        } else {
            ChipPot pot = chipManager.getChipPots().get(potIndex);
            left = (int) pot.getChipPotX() - cardWidth / 2 + n * cardWidth / 3;
            top = (int) (pot.getChipPotY() - pot.getChipPotRadius() * 1.5f) - cardHeight - n * cardHeight / 5;
        }
        return new Rect(left, top, left + cardWidth, top + cardHeight);
    }

    // Y takes an insurance of half the bet off the balance, N declines; play goes on once every
    // box has answered.
    private void onInsuranceTouch(int x, int y) {
        boolean waiting = false;
        for (ChipPot pot : chipManager.getChipPots()) {
            if (!pot.isInsuranceMode())
                continue;
            if (pot.onInsuranceBoxYes(x, y) && canPay(pot.getBettedAmount() / 2)) {
                pot.setInsuranceBetAmount(pot.getBettedAmount() / 2);
                chipManager.reduceChip(pot.getInsuranceBetAmount());
                pot.setInsuranceMode(false);
            } else if (pot.onInsuranceBoxNo(x, y)) {
                pot.setInsuranceMode(false);
            }
            waiting |= pot.isInsuranceMode();
        }
        if (!waiting)
            startPlayerTurn();
    }

    private void startPlayerTurn() {
        mode = MODE_PLAYING;
        selectedIndex = -1;
        nextPot();
    }

    // Moves to the next box that has a bet and no blackjack; after the last, the dealer plays.
    private void nextPot() {
        ArrayList<ChipPot> pots = chipManager.getChipPots();
        do {
            selectedIndex++;
        } while (selectedIndex < pots.size() && (pots.get(selectedIndex).getBettedAmount() == 0 || pots.get(selectedIndex).isBlackJack()));
        if (selectedIndex == pots.size())
            finishRound();
    }

    private void hit() {
        dealCard(selectedIndex);
        if (isBusted())
            nextPot();
    }

    // A hand over 21 loses at once.
    private boolean isBusted() {
        if (Math.abs(BJCard.SCOREOFHAND(hands.get(selectedIndex))) <= 21)
            return false;
        chipManager.getChipPots().get(selectedIndex).setGameResult(ChipPot.GAME_RESULT_LOSE_BY_BUST);
        return true;
    }

    // The chips are doubled, paid from the balance or free, and the hand takes one card, turned.
    private void doubleDown() {
        ChipPot pot = chipManager.getChipPots().get(selectedIndex);
        if (ruleManager.isFreeDouble())
            pot.setFreeBetted(true);
        else
            chipManager.reduceChip(pot.getBettedAmount());
        for (int i = 0, count = pot.betChipsAmount.size(); i < count; i++) {
            Rect rect = new Rect(pot.getBetChipsRects().get(i));
            rect.offset(rect.width() / 3, 0);
            pot.addBet(pot.betChipsAmount.get(i));
            pot.addBetChipsRect(rect);
        }
        pot.setDoubled(true);
        dealCard(selectedIndex).setDoubleCard(true);
        isBusted();
        nextPot();
    }

    /**
     * The second card goes to a new pot beside this one, with the same chips, paid from the
     * balance or free, and an empty side pot at the same index. Each hand then takes one card.
     */
    private void split() {
        ArrayList<ChipPot> pots = chipManager.getChipPots();
        ChipPot pot = pots.get(selectedIndex);
        ChipPot splitPot = new ChipPot(pot);
        splitPot.setChipPotX(pot.getChipPotX() + getWidth() * 0.11f);
        splitPot.setSplitted(true);
        if (ruleManager.isFreeDouble())
            splitPot.setFreeBetted(true);
        else
            chipManager.reduceChip(splitPot.getBettedAmount());
        ChipPot subPot = chipManager.getSubChipPots().get(selectedIndex);
        pots.add(selectedIndex + 1, splitPot);
        chipManager.getSubChipPots().add(selectedIndex + 1, new ChipPot(subPot.getChipPotX(), subPot.getChipPotY(), subPot.getChipPotRadius()));
        ArrayList<BJCard> splitHand = new ArrayList<>();
        splitHand.add(hands.get(selectedIndex).remove(1));
        hands.add(selectedIndex + 1, splitHand);
        splitHand.get(0).setRect(cardRect(selectedIndex + 1, 0));
        dealCard(selectedIndex);
        dealCard(selectedIndex + 1);
    }

    /**
     * The dealer draws while under 17, and on a soft 17 where the table says so. Each box still in
     * play is then judged, insurance and the DEALER 22 side game settled, and the pots paid.
     */
    private void finishRound() {
        int score = BJCard.SCOREOFHAND(dealerHand);
        while (Math.abs(score) < 17 || (score == -17 && ruleManager.isHitOnSoft17())) {
            dealCard(-1);
            score = BJCard.SCOREOFHAND(dealerHand);
        }
        int dealer = Math.abs(score);
        boolean dealerBlackJack = dealer == 21 && dealerHand.size() == 2;
        boolean dealer22Push = ruleManager.getRuleset() == RuleManager.RULE_SET_MANILA && dealer == 22;

        ArrayList<ChipPot> pots = chipManager.getChipPots();
        for (int i = 0; i < pots.size(); i++) {
            ChipPot pot = pots.get(i);
            if (pot.getInsuranceBetAmount() > 0 && dealerBlackJack) {
                pot.setInsuranceWin(true);
                chipManager.earnChip(pot.getInsuranceBetAmount() * 3);
            }
            pot.setInsuranceBetAmount(0);
            if (pot.getBettedAmount() == 0 || pot.getGameResult() != ChipPot.GAME_RESULT_NOEND)
                continue;
            int player = Math.abs(BJCard.SCOREOFHAND(hands.get(i)));
            if (dealer22Push || (pot.isBlackJack() && dealerBlackJack))
                pot.setGameResult(ChipPot.GAME_RESULT_PUSH);
            else if (pot.isBlackJack())
                pot.setGameResult(ChipPot.GAME_RESULT_WIN);
            else if (dealerBlackJack)
                pot.setGameResult(ChipPot.GAME_RESULT_LOSE);
            else if (dealer > 21 || player > dealer)
                pot.setGameResult(ChipPot.GAME_RESULT_WIN);
            else
                pot.setGameResult(player == dealer ? ChipPot.GAME_RESULT_PUSH : ChipPot.GAME_RESULT_LOSE);
        }

        if (ruleManager.getSubGameKind() == RuleManager.SUBGAME_DEALER22) {
            for (ChipPot subPot : chipManager.getSubChipPots()) {
                if (subPot.getBettedAmount() == 0)
                    continue;
                if (dealer == 22) {
                    int combination = BJCard.COLORCOMBINATIONOF(dealerHand);
                    subPot.setSubGameWinRate(combination == BJCard.COLOR_COMBINATION_SAME_SUITED ? 50
                            : combination == BJCard.COLOR_COMBINATION_SAME_COLORED ? 20 : 8);
                    subPot.setGameResult(ChipPot.GAME_RESULT_SUB_GAME_WIN);
                } else {
                    subPot.setGameResult(ChipPot.GAME_RESULT_SUB_GAME_LOSE);
                }
            }
        }

        for (ChipPot pot : pots) {
            if (pot.getBettedAmount() > 0)
                statisticsManager.updateStatOnGameEnd(pot.getGameResult(), pot.getBettedAmount());
            if (pot.getGameResult() == ChipPot.GAME_RESULT_WIN)
                SoundManager.playSound(pot.isBlackJack() ? SoundManager.soundBlackJack : SoundManager.soundWin);
        }
        chipManager.processResultOfChippots(ruleManager);
        chipManager.processResultOfSubGame(ruleManager);
        mode = MODE_RESULT;
    }

    // After the results: the cards go, the pots that splits added go, and betting starts again.
    private void clearTable() {
        for (int i = hands.size() - 1; i >= 0; i--) {
            hands.get(i).clear();
            if (chipManager.getChipPots().get(i).isSplitted()) {
                chipManager.getChipPots().remove(i);
                chipManager.getSubChipPots().remove(i);
                hands.remove(i);
            }
        }
        dealerHand.clear();
        chipManager.resetChipPotGameResult();
        // With CSM the used cards go back every round; otherwise once a quarter of the shoe is left.
        if (ruleManager.isUsingCSM() || deck.getCardlist().size() < deck.getNumberOfDeck() * 13)
            refillShoe();
        mode = MODE_BETTING;
    }

    private void refillShoe() {
        deck.changeDeck();
        deck.shuffleDeck(SHUFFLE_TIMES);
        SoundManager.playSound(SoundManager.soundShuffle);
    }

    /**
     * Changes the table between rounds, bringing the shoe to its deck count.
     */
    public void changeRule(int ruleSet) {
        if (mode != MODE_BETTING)
            return;
        ruleManager.setRule(ruleSet);
        deck.setNumberOfDeck(ruleManager.getDeckNumber());
        refillShoe();
        invalidate();
    }
}
