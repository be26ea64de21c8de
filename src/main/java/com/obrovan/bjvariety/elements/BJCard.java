/*
 * Represents one playing card with a suit, a rank value, face and back images and a screen
 * rectangle, and supplies static helpers that score a hand, classify its suit colours and look for
 * an ace. Drawing shows the face only after the card is opened. A double card is turned sideways,
 * and a card with a negative position gets a red outline. The card owns its face bitmap: replacing
 * or resizing it recycles the previous one. compareTo orders cards by rank with aces above kings.
 */
package com.obrovan.bjvariety.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

public class BJCard extends GameObject implements Comparable<BJCard> {
    private static final String TAG = "BJCard";

    private int dragX;
    private int dragY;

    /**
     * Rank runs from 1 to 13, with 1 for an ace; the constructor marks value 14 as the joker.
     * VALUE_STRING is indexed by this value.
     */
    private int value;
    /**
     * Holds one of the SHAPE_ constants, which is also the index into SHAPE_STRING.
     */
    private int shape;
    private Bitmap bitmap;
    private Bitmap bitmapBack;

    private boolean opened;

    // 1 mean high , -1 mean low
    private int position;

    private boolean isJoker;
    private boolean doubleCard;

    public static final int SHAPE_SPADE = 0;
    public static final int SHAPE_DIAMOND = 1;
    public static final int SHAPE_HEART = 2;
    public static final int SHAPE_CLUB = 3;

    public static final int POSITION_HIGH = 1;
    public static final int POSITION_LOW1 = -1;
    public static final int POSITION_LOW2 = -2;



    public static final String[] SHAPE_STRING = {"s","d","h","c"};
    public static final String[] VALUE_STRING = {"none","ACE","2","3","4","5","6","7","8","9","10","Jack","Queen","King","ACE"};

    public BJCard(int shape, int value){
        this.value = value;
        this.shape = shape;
        this.opened = false;
        this.position = POSITION_HIGH;
        if(value == 14)
            isJoker = true;
        else
            isJoker = false;

        setDoubleCard(false);

    }

    /**
     * rect is the source area of the bitmap and getRect() is the destination on screen. A double
     * card is rotated 90 degrees about its own centre, and save and restore keep that rotation
     * from affecting anything drawn afterwards.
     */
    public void draw(Canvas canvas, Rect rect){
        if(opened){
            if(doubleCard){
                canvas.save();
                canvas.rotate(90,this.rect.left + (this.rect.right-this.rect.left)/2, this.rect.top+(this.rect.bottom-this.rect.top)/2);
                canvas.drawBitmap(this.bitmap, rect , this.getRect(), null);
                canvas.restore();
            }else {
                canvas.drawBitmap(this.bitmap, rect , this.getRect(), null);
            }

            if(this.getPosition() < 0){
                Paint p = new Paint();
                p.setColor(Color.RED);
                p.setStyle(Paint.Style.STROKE);

                canvas.drawRect(this.rect,p);
            }
        }
        else
            canvas.drawBitmap(this.bitmapBack, rect , this.getRect(), null);
    }

    public int getValue(){
        return value;
    }

    /**
     * Gives the blackjack count for a rank: 10 through 14 give 10 and other ranks keep their
     * value. An ace returns 1 here, and SCOREOFHAND decides whether it counts as 11.
     */
    public int getBJValue(){
        int v = value;

        if(v >= 10)
            v = 10;
        else
            v = value;

        return v;
    }

    public void setValue(int value){
        this.value = value;
    }

    public int getShape(){
        return shape;
    }

    public void setShape(int shape){
        this.shape = shape;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Recycles the previous face bitmap before replacing it, so that bitmap must not be shared
     * with anything that still draws it.
     */
    public void setBitmap(Bitmap bitmap) {
        if(this.bitmap != null)
            this.bitmap.recycle();

        this.bitmap = bitmap;
    }

    public Bitmap getBitmapBack(){return bitmapBack;}

    /**
     * Unlike the face image, the back image is never recycled or rescaled here or in setRect.
     */
    public void setBitmapBack(Bitmap bitmap){
        this.bitmapBack = bitmap;
    }

    @Override
    public void setRect(Rect r){
        this.rect = r;

        // Rescales the face bitmap to the new rectangle. createScaledBitmap can return the same
        // object when the size is unchanged, so the old bitmap is recycled only when a new one was
        // made.
        if(this.bitmap != null) {
            Bitmap old = this.bitmap;
            this.bitmap = Bitmap.createScaledBitmap(old, r.right - r.left, r.bottom - r.top, false);
            if(this.bitmap != old)
                old.recycle();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * startDrag records the top-left corner, and initDrag moves the rectangle back there without
     * changing its size, returning the card to where the drag began.
     */
    public void startDrag(){
        this.setDragX(rect.left);
        this.setDragY(rect.top);
    }

    public void initDrag(){
        this.rect.offsetTo(this.getDragX(), this.getDragY());
    }

    public int getDragX() {
        return dragX;
    }

    public void setDragX(int dragX) {
        this.dragX = dragX;
    }

    public int getDragY() {
        return dragY;
    }

    public void setDragY(int dragY) {
        this.dragY = dragY;
    }

    /**
     * Maps ace (1) to 14 and value 14 to 15 before comparing, so the order is 2 up to king, then
     * ace, then 14. For example, an ace against a king returns 1. Two cards of equal rank return 0
     * whatever their suits.
     */
    @Override
    public int compareTo(BJCard c){
        int a = this.getValue();
        int b = c.getValue();

        if(a == 14)	a = 15;
        if(a == 1)	a = 14;
        if(b == 14)	b = 15;
        if(b == 1)	b = 14;

        if(a < b) return -1;
        else if(a == b)	return 0;

        return 1;
    }

    /**
     * Adds the ranks in list order, counting face cards as 10. An ace counts as 11 only while the
     * running total is 10 or less, and that makes the hand soft. When a soft total passes 21, 10
     * is taken back once and the hand becomes hard. Examples: ace, 6 gives -17; ace, 6, 9 goes 11,
     * 17, 26, then 16; ace, ace goes 11 then 12 and returns -12. A null or empty list scores 0.
     */
    public static int SCOREOFHAND(ArrayList<BJCard> h){
        if(h==null)	return 0;
        int result = 0;
        boolean softHand = false;
        int v;

        for(int idx=0; idx<h.size(); idx++){

            v = h.get(idx).getValue();

            if(v >= 10){
                v = 10;
            }else
            if(v == 1){
                if(result > 10)
                    v = 1;
                else {
                    v = 11;
                    softHand = true;
                }
            }

            result += v;

            // count a soft ace as 1 once the hand busts
            if(result > 21 && softHand == true){
                if(BJCard.HASACE(h)) {
                    result -= 10;
                    softHand = false;
                }
            }
        }

        // a negative score marks a soft hand
        if(softHand == true){
            if(BJCard.HASACE(h))
                result *= -1;
        }

        return result;
    }
    /**
     * Compares every card's suit with the first card's suit. Suit ids that sum to 3 pair spade
     * with club and diamond with heart, so such a mismatch rules out only same-suited, while any
     * other mismatch rules out both results. Example: spade, club, spade gives SAME_COLORED, and
     * spade, heart gives NONE. A list of zero or one card reports SAME_SUITED.
     */
    public static int COLORCOMBINATIONOF(ArrayList<BJCard> h){
        boolean sameColored=true;
        boolean sameSuited=true;
        int shape=-1;

        for(int idx=0; idx<h.size(); idx++){
            if(idx==0)
                shape=h.get(idx).getShape();
            else{
                if(shape != h.get(idx).getShape()) {
                    if (h.get(idx).getShape() + shape == 3)
                        sameSuited = false;
                    else
                        sameSuited = sameColored = false;
                }
            }
        }

        if(sameSuited) {
            Log.d(TAG, "SAME SUITED!");
            return BJCard.COLOR_COMBINATION_SAME_SUITED;
        }else {
            if (sameColored) {
                Log.d(TAG, "SAME COlored!");
                return BJCard.COLOR_COMBINATION_SAME_COLORED;
            }
        }

        return BJCard.COLOR_COMBINATION_NONE;
    }
    public static final int COLOR_COMBINATION_NONE=0;
    public static final int COLOR_COMBINATION_SAME_COLORED=1;
    public static final int COLOR_COMBINATION_SAME_SUITED=2;

    /**
     * Returns true only for value 1; a card with value 14 does not count as an ace here.
     */
    public static boolean HASACE(ArrayList<BJCard> h){
        if(h==null)	return false;
        for(int idx=0; idx<h.size(); idx++){
            if(h.get(idx).getValue() == 1)
                return true;
        }

        return false;
    }

    public boolean isDoubleCard() {
        return doubleCard;
    }

    public void setDoubleCard(boolean doubleCard) {
        this.doubleCard = doubleCard;
    }
}
