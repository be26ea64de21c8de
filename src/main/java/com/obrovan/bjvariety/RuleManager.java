/*
 * Holds the table rule settings for one of two rule sets and uses them in three ways: it draws the
 * rule text and insurance box on the table, builds a readable rule summary, and checks each
 * player's main and side bets against the limits. The constructor sets starting values, and
 * setRule overwrites every rule value for a known rule-set id. Every other method reads whatever
 * values are current, so limits and text follow setRule as soon as it runs. drawRule computes the
 * insurance box rectangle on its first call and keeps it, and it reuses one Paint on every call.
 */
package com.obrovan.bjvariety;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;

import com.obrovan.bjvariety.elements.BJCardDeck;
import com.obrovan.bjvariety.elements.ChipManager;
import com.obrovan.bjvariety.elements.ChipPot;
import com.obrovan.bjvariety.elements.GameButton;

/*
 * This class manages all informations about game rule settings.
 */
public class RuleManager {
    /**
     * These are the rule-set ids accepted by setRule. ruleset starts at 0, so until setRule runs
     * getRuleset reports RULE_SET_MACAU while the constructor's values apply (for example a 500
     * maximum bet rather than 20000).
     */
    public static final int RULE_SET_MACAU = 0; // DEFAULT , ORIGINAL
    public static final int RULE_SET_MANILA = 1;
    private GameButton buttonRuleInfo;

    /**
     * These are the side-game kinds. printCurrentRule picks its side-game section by this value,
     * and SUBGAME_NONE adds no side-game text.
     */
    public static final int SUBGAME_NONE = 0;
    public static final int SUBGAME_PAIR = 1;   // MACAU
    public static final int SUBGAME_DEALER22 = 2;   // MANILA

    public static final int ENTREE_FEE_MANILA = 3000;

    private int ruleset;

    private int dealerInitialCardNum;
    private boolean usingCSM;
    private int minBet;
    private int maxBet;
    private int subminBet;
    private int submaxBet;
    private int deckNumber;
    private boolean hitOnSoft17;
    private boolean canSurrender;
    private float blackJackPayRate;
    private int subGameKind;
    /**
     * bettingCheck returns one of these codes for the first limit a pot breaks, and returns -1
     * when every pot passes.
     */
    public static final int BET_CHECK_OVER_MAX_BET = 1;
    public static final int BET_CHECK_UNDER_MIN_BET = 2;
    public static final int BET_CHECK_OVER_SUB_MAX_BET = 3;
    public static final int BET_CHECK_UNDER_SUB_MIN_BET = 4;

    private boolean freeDouble;

    /**
     * This is the destination rectangle for the insurance image. drawRule computes it from the
     * canvas and deck sizes on the first draw and then reuses it. Setting it to null makes the
     * next draw compute it again.
     */
    private Rect rectInsuranceBox;

    private Paint textPaint;
    private Bitmap bmpInsuranceBox;

    /**
     * Sets a single-deck starting rule with limits of 100 to 500 and the pair side game, and loads
     * the insurance image once. ruleset stays 0 and freeDouble stays false until setRule or their
     * setters change them.
     */
    public RuleManager(Resources res) {
        // INITIALIZING CURRENT RULE - DEFAULT RULE
        this.hitOnSoft17 = false;   //Dealer's rule when soft17 - stand or not
        this.canSurrender = true;
        this.setUsingCSM(false);
        this.blackJackPayRate = 1.5f;
        this.setDealerInitialCardNum(1);
        this.minBet = 100;
        this.maxBet = 500;
        this.setSubminBet(5);
        this.setSubmaxBet(100);
        this.setDeckNumber(1);
        this.setSubGameKind(SUBGAME_PAIR);
        textPaint = new Paint();
        bmpInsuranceBox = BitmapFactory.decodeResource(res, R.drawable.insurance);

        setButtonRuleInfo(new GameButton());
    }

    /**
     * Stores the id and copies that set's fixed values into every rule field. The two sets differ
     * in dealer soft-17 play, bet limits (100 to 20000 against 50 to 10000), side game and free
     * doubling. Any other id still changes ruleset but leaves every other field as it was.
     */
    public void setRule(int set){
        this.ruleset = set;

        switch(ruleset){
            case RULE_SET_MACAU:
                this.hitOnSoft17 = false;
                this.canSurrender = true;
                this.setUsingCSM(true);
                this.blackJackPayRate = 1.5f;
                this.setDealerInitialCardNum(1);
                this.minBet = 100;
                this.maxBet = 20000;
                this.setSubminBet(5);
                this.setSubmaxBet(100);
                this.setDeckNumber(6);
                this.setSubGameKind(SUBGAME_PAIR);
                this.setFreeDouble(false);
                break;
            case RULE_SET_MANILA:
                this.hitOnSoft17 = true;
                this.canSurrender = true;
                this.setUsingCSM(true);
                this.blackJackPayRate = 1.5f;
                this.setDealerInitialCardNum(1);
                this.minBet = 50;
                this.maxBet = 10000;
                this.setSubminBet(5);
                this.setSubmaxBet(100);
                this.setDeckNumber(6);
                this.setSubGameKind(SUBGAME_DEALER22);
                this.setFreeDouble(true);

                break;
        }
    }

    public boolean isHitOnSoft17(){return hitOnSoft17;}

    /**
     * Draws two lines of rule text below the deck, then the insurance image, then the rule-info
     * button. Positions use the deck's width as a vertical unit below the deck's bottom edge: the
     * red line sits at half a width, the white line at one width, and the insurance box runs from
     * 1.2 to 1.7 widths. The shared textPaint has its size, alignment, typeface and colour set
     * here on every call before anything is drawn.
     */
    public void drawRule(Resources resources, Canvas c, BJCardDeck deck){
        textPaint.setTextSize(50);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // getColor(int, Theme) exists only from API 23 (M), so older devices use the
        // single-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            textPaint.setColor(resources.getColor(R.color.color_red, null));
        else
            textPaint.setColor(resources.getColor(R.color.color_red));


        if(this.getRuleset() == RULE_SET_MACAU){
            // Under Macau the red line appears only when the pay rate equals 1.5 exactly, which is
            // the value both rule sets assign.
            if(this.blackJackPayRate == 1.5f)
                c.drawText("BLACK JACK PAYS 3 TO 2", deck.getRect().centerX(), deck.getRect().bottom+deck.getWidth()/2, textPaint);
        }else if(this.ruleset == RULE_SET_MANILA){
            c.drawText("PLAYER CAN DOUBLEDOWN ON 9,10,11 AND SPLIT BY FREE", deck.getRect().centerX(), deck.getRect().bottom+deck.getWidth()/2, textPaint);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            textPaint.setColor(resources.getColor(R.color.color_white, null));
        else
            textPaint.setColor(resources.getColor(R.color.color_white));

        if(this.getRuleset() == RULE_SET_MACAU){
            if(this.hitOnSoft17)
                c.drawText("Dealer must draw to Soft 17 and stand on Hard 17", deck.getRect().centerX(), deck.getRect().bottom+deck.getWidth(), textPaint);
            else
                c.drawText("Dealer must draw to 16 and stand on all 17s", deck.getRect().centerX(), deck.getRect().bottom+deck.getWidth(), textPaint);
        }else if(this.ruleset == RULE_SET_MANILA){
            c.drawText("ALL PLAYERS WILL BE PUSHED WHEN DEALER 22", deck.getRect().centerX(), deck.getRect().bottom+deck.getWidth(), textPaint);
        }

        // The rectangle is built only once. With a 1000-pixel canvas it spans x 200 to 800.
        // Because c.getWidth()/5 is truncated before it is multiplied, a 1004-pixel canvas gives
        // the same 200 to 800. Later changes to the deck position or the canvas size do not move
        // it.
        if(this.getRectInsuranceBox() == null)
            setRectInsuranceBox(new Rect(c.getWidth()/5, (int)(deck.getRect().bottom+deck.getWidth()*1.2),
                    c.getWidth()/5 * 4, (int)(deck.getRect().bottom+deck.getWidth()*1.7)));
        // Scales the whole insurance bitmap into the cached rectangle.
        c.drawBitmap(bmpInsuranceBox, new Rect(0, 0, bmpInsuranceBox.getWidth(), bmpInsuranceBox.getHeight()), this.getRectInsuranceBox(), null);

        // The source rectangle covers the button's full bitmap, so the button must already hold a
        // bitmap when this runs.
        buttonRuleInfo.draw(c,new Rect(0,0,this.getButtonRuleInfo().getBitmap().getWidth(),this.getButtonRuleInfo().getBitmap().getHeight()));
    }

    /**
     * Builds a multi-line summary from the current fields and ends it with a side-game section
     * chosen by subGameKind. The soft-17 line depends only on hitOnSoft17: true selects the
     * hard-17 text and false selects the soft-17 text. The float pay rate prints in Java's default
     * form, such as 1.5.
     */
    public String printCurrentRule(){
        String str = "Total Deck Count:"+this.getDeckNumber()+"\n";
        str += "Using CSM:" + this.isUsingCSM() + "\n";
        if(this.hitOnSoft17)
            str += "Dealer stand on hard 17 or higher.\n";
        else
            str += "Dealer stand on soft 17 or higher.\n";
        str += "BlackJack Pay Rate:" + this.blackJackPayRate + "\n";
        str += "Minimum Bet:" + this.minBet+ "\n";
        str += "Maximum Bet:" + this.maxBet + "\n";

        str += "\n";

        switch(this.subGameKind){
            case SUBGAME_NONE:
                break;
            case SUBGAME_PAIR://macau
                str += "--SUB GAME--\n";
                str += "PAIR GAME\n";
                str += "If first and second cards are same each other, you win\n";
                str += "Rate : 1 TO 11\n";
                break;
            case SUBGAME_DEALER22://manila
                str += "--SUB GAME--\n";
                str += "DEALER 22\n";
                str += "If dealer's score is 22 then you win\n";
                str += "Rate : 1 TO 8\n";
                str += "1 TO 20 when All same colored\n";
                str += "1 TO 50 when All same suited\n";
                break;
        }// switch subgamekind

        return str;
    }

    /**
     * For each index, checks the main pot against minBet and maxBet, then checks the side pot at
     * the same index against the side limits. It returns the code for the first breach, in the
     * order main maximum, main minimum, side maximum, side minimum. A pot holding 0 is never
     * flagged. Example under Manila limits: a main bet of 30 returns BET_CHECK_UNDER_MIN_BET, and
     * a main bet of 100 with a side bet of 200 returns BET_CHECK_OVER_SUB_MAX_BET. The side pot
     * list needs at least as many entries as the main list.
     */
    public int bettingCheck(ChipManager m){
        ChipPot tmpPot;
        int sum;

        for(int i = 0; i< m.getChipPots().size(); i++){
            sum = 0;
            tmpPot = m.getChipPots().get(i);
            sum += tmpPot.getBettedAmount();

            if(sum > 0 && sum > maxBet){
                return BET_CHECK_OVER_MAX_BET;
            }

            if(sum > 0 && sum < minBet){
                return BET_CHECK_UNDER_MIN_BET;
            }

            sum = 0;
            tmpPot = m.getSubChipPots().get(i);
            sum += tmpPot.getBettedAmount();

            if(sum > 0 && sum > getSubmaxBet()){
                return BET_CHECK_OVER_SUB_MAX_BET;
            }

            if(sum > 0 && sum < getSubminBet()){
                return BET_CHECK_UNDER_SUB_MIN_BET;
            }
        }

        // No pot broke a limit, which includes the case where there are no pots at all.
        return -1;
    }

    public void setHitOnSoft17(boolean hitOnSoft17){this.hitOnSoft17 = hitOnSoft17;}

    public float getBlackJackPayRate() {
        return blackJackPayRate;
    }

    public void setBlackJackPayRate(float blackJackPayRate) {
        this.blackJackPayRate = blackJackPayRate;
    }

    public boolean isCanSurrender() {
        return canSurrender;
    }

    public void setCanSurrender(boolean canSurrender) {
        this.canSurrender = canSurrender;
    }

    public int getDealerInitialCardNum() {
        return dealerInitialCardNum;
    }

    public void setDealerInitialCardNum(int dealerInitialCardNum) {
        this.dealerInitialCardNum = dealerInitialCardNum;
    }

    public boolean isUsingCSM() {
        return usingCSM;
    }

    public void setUsingCSM(boolean usingCSM) {
        this.usingCSM = usingCSM;
    }

    public int getMinBet() {
        return minBet;
    }

    public void setMinBet(int minBet) {
        this.minBet = minBet;
    }

    public int getMaxBet() {
        return maxBet;
    }

    public void setMaxBet(int maxBet) {
        this.maxBet = maxBet;
    }

    public int getDeckNumber() {
        return deckNumber;
    }

    public void setDeckNumber(int deckNumber) {
        this.deckNumber = deckNumber;
    }

    public int getSubGameKind() {
        return subGameKind;
    }

    public void setSubGameKind(int subGameKind) {
        this.subGameKind = subGameKind;
    }

    public GameButton getButtonRuleInfo() {
        return buttonRuleInfo;
    }

    public void setButtonRuleInfo(GameButton buttonRuleInfo) {
        this.buttonRuleInfo = buttonRuleInfo;
    }

    public Rect getRectInsuranceBox() {
        return rectInsuranceBox;
    }

    public void setRectInsuranceBox(Rect rectInsuranceBox) {
        this.rectInsuranceBox = rectInsuranceBox;
    }

    public int getSubminBet() {
        return subminBet;
    }

    public void setSubminBet(int subminBet) {
        this.subminBet = subminBet;
    }

    public int getSubmaxBet() {
        return submaxBet;
    }

    public void setSubmaxBet(int submaxBet) {
        this.submaxBet = submaxBet;
    }

    public boolean isFreeDouble() {
        return freeDouble;
    }

    public void setFreeDouble(boolean freeDouble) {
        this.freeDouble = freeDouble;
    }

    public int getRuleset() {
        return ruleset;
    }

    /**
     * Changes only the id. Unlike setRule, it leaves the limits, deck count and other rule values
     * as they were, while the drawRule text follows the new id.
     */
    public void setRuleset(int ruleset) {
        this.ruleset = ruleset;
    }
}
