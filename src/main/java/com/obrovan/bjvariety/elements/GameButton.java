/*
 * Button that draws its bitmap in the inherited rectangle, shifted right and down by PUSH_EFFECT
 * pixels while its status is pushed so it looks pressed.
 */
package com.obrovan.bjvariety.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class GameButton extends GameObject {

    public static final int PUSH_EFFECT = 5;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PUSHED = 1;

    private int status;
    private Rect pushedRect;
    private Bitmap bitmap;

    public GameButton() {
        setStatus(STATUS_IDLE);
    }

    public void draw(Canvas canvas, Rect texsrc) {
        // A status other than the two constants draws nothing.
        if (status == STATUS_IDLE) canvas.drawBitmap(bitmap, texsrc, getRect(), null);
        else if (status == STATUS_PUSHED)
            canvas.drawBitmap(bitmap, texsrc, getPushedRect(), null);

    }

    /**
     * Built from rect at the first pushed draw and cached, so a later setRect does not move the
     * pressed image; rect (10, 10, 60, 40) gives (15, 15, 65, 45).
     */
    private Rect getPushedRect() {
        if (pushedRect == null) {
            pushedRect = new Rect(rect.left + PUSH_EFFECT, rect.top + PUSH_EFFECT,
                    rect.right + PUSH_EFFECT, rect.bottom + PUSH_EFFECT);
        }
        return pushedRect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
