/*
 * Base for screen objects that keep their position in a Rect, with helpers for size, overlap and
 * centred labels.
 */
package com.obrovan.bjvariety.elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public abstract class GameObject {

    public Rect rect;
    public void drawText(Canvas canvas, String text, Paint mPaint)
    {
        mPaint.setColor(Color.BLACK);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getHeight() / 3);
        // Text is black bold at one third of the height, centred horizontally with its baseline
        // 5/8 down; a 60-pixel-high object gets 20-pixel text with its baseline 37.5 pixels below
        // the top.
        canvas.drawText(text,getRect().left+getWidth()/2,getRect().top+ 5f * getHeight() / 8,mPaint);
    }
    public boolean isCollisionWith(GameObject object)
    {
        // Rect.intersects needs a shared area, so rectangles that only touch at an edge do not
        // collide.
        if(Rect.intersects(this.getRect(),object.getRect())){
            return true;
        }
        return false;
    }

    public int getWidth() {
        return getRect().right - getRect().left;
    }

    public float getHeight() {
        return getRect().bottom - getRect().top;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }
}
