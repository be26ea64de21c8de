/*
 * Holds the cards of one or more standard 52-card packs in an ordered list. It draws the shoe as a
 * stack that shrinks as cards are taken, and it shuffles and deals by removing cards from that
 * list. numberOfDeck controls how many packs changeDeck rebuilds and how full the drawn stack
 * looks.
 */
package com.obrovan.bjvariety.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class BJCardDeck extends GameObject {
    private ArrayList<BJCard> cardlist;
    private Bitmap bitmap;
    private int numberOfDeck;

    /**
     * Builds one pack in suit order, with ranks 1 to 13 within each suit. The cards start without
     * bitmaps.
     */
    public BJCardDeck(){
        this.setCardlist(new ArrayList<BJCard>());
        this.setNumberOfDeck(1);

        for(int j=0; j<4; j++){
            for(int i=1; i < 14; i++){
                BJCard card = new BJCard(j,i);
                this.getCardlist().add(card);
            }
        }
    }
    public BJCardDeck(int deck){
        this.setNumberOfDeck(deck);
        cardlist = new ArrayList<BJCard>();

        for(int k=0; k<deck; k++) {
            for (int j = 0; j < 4; j++) {
                for (int i = 1; i < 14; i++) {
                    BJCard card = new BJCard(j, i);
                    cardlist.add(card);
                }
            }
        }
    }

    public void draw(Canvas canvas, Rect rect){
        // Multiplies the share of cards left by 4 and truncates the result. With 6 packs (312
        // cards), 200 remaining gives 2.56 and so 2 images; a full shoe gives 4.
        int multiplier = (int)((float)cardlist.size()/(52.0f*numberOfDeck) * 4);
        // up to 4 stacked images, depending on the share of cards left
        if(multiplier < 1)
            multiplier = 1;

        // Draws from the largest offset down, 2 pixels per step, so the image offset by 2 ends up
        // on top.
        for(;multiplier > 0; multiplier--){
            canvas.drawBitmap(this.bitmap, rect,
                    new Rect(getRect().left+ multiplier*2, getRect().top+ multiplier*2, getRect().right+ multiplier*2, getRect().bottom+ multiplier*2), null);
        }
    }

    /**
     * Refills the list with fresh, unshuffled cards for numberOfDeck packs. The new cards have no
     * bitmaps until they are set again.
     */
    public void changeDeck(){

        this.getCardlist().clear();

        for(int k=0;k<this.numberOfDeck; k++) {
            for (int j = 0; j < 4; j++) {
                for (int i = 1; i < 14; i++) {
                    BJCard card = new BJCard(j, i);
                    this.getCardlist().add(card);
                }
            }
        }
    }

    public void print(){
        for(int i=0; i<this.getCardlist().size(); i++)
            System.out.println(""+i+":"+this.getCardlist().get(i).getShape()+","+this.getCardlist().get(i).getValue());
    }

    /**
     * Each pass walks k from the last index down to 1, swapping the card at k with one at a random
     * index from 0 to k (k itself leaves it in place). The list size is unchanged.
     */
    public void shuffleDeck(int time){
        // shuffle cards
        int index;

        BJCard swapCard1, swapCard2;
        for(int i=0; i< time; i++) {
            // Removing k before index keeps index valid, because index is below k. With the list
            // now two cards shorter, inserting at k-1 and then at index moves the first inserted
            // card back to k. Example: [A,B,C,D] with k=3 and index=1 removes D then B to leave
            // [A,C]; adding B at 2 gives [A,C,B], and adding D at 1 gives [A,D,C,B].
            for (int k = getCardlist().size() - 1; k > 0; k--) {
                index = (int) (Math.random() * (k + 1));
                if(index == k){
                    continue;
                }
                swapCard1 = popCard(k);
                swapCard2 = popCard(index);
                getCardlist().add(k-1, swapCard2);
                getCardlist().add(index, swapCard1);

            }
        }

    }

    /**
     * Removes and returns the card at index. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public BJCard popCard(int index){
        return this.getCardlist().remove(index);
    }

    public ArrayList<BJCard> getCardlist() {
        return cardlist;
    }

    public void setCardlist(ArrayList<BJCard> cardlist) {
        this.cardlist = cardlist;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getNumberOfDeck() {
        return numberOfDeck;
    }

    public void setNumberOfDeck(int numberOfDeck) {
        this.numberOfDeck = numberOfDeck;
    }
}
