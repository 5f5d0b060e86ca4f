/*
 * Is a drawable sticker that is drawn as a fixed square around a point set by the caller, not
 * through the sticker matrix. isTouched tests a circle around the same point. Touch callbacks are
 * passed on to the attached event, if there is one.
 */
package com.pritelor.developers.library.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * An icon drawn at one corner of the selected sticker; touching it runs its event.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {

    /**
     * Corner ids, only stored and returned here.
     */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final int mGravity;
    /**
     * Half the side of the drawn square, in the canvas's pixels.
     */
    private final float mRadius = 30f;
    private float mX, mY;
    private StickerIconEvent mIconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        mGravity = gravity;
    }

    public int getGravity() {
        return mGravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        mIconEvent = iconEvent;
    }

    public void setPosition(float x, float y) {
        mX = x;
        mY = y;
    }

    public boolean isTouched(float x, float y) {
        // Hits count within 1.5 × 30 = 45 px of the centre, a larger target than the 60 px square
        // that is drawn.
        return Math.hypot(x - mX, y - mY) <= mRadius * 1.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        // Resets the bounds on every draw, which replaces the intrinsic bounds set by the
        // superclass.
        getDrawable().setBounds((int) (mX - mRadius), (int) (mY - mRadius), (int) (mX + mRadius), (int) (mY + mRadius));
        getDrawable().draw(canvas);
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        // With no event set, touching the icon does nothing.
        if (mIconEvent != null) {
            mIconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (mIconEvent != null) {
            mIconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (mIconEvent != null) {
            mIconEvent.onActionUp(stickerView, event);
        }
    }
}
