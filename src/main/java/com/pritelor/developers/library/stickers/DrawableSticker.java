/*
 * Draws a drawable at its intrinsic size and places it with the sticker matrix, so the matrix
 * alone decides where it appears on screen and at what size.
 */
package com.pritelor.developers.library.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    private Drawable mDrawable;

    public DrawableSticker(Drawable drawable) {
        mDrawable = drawable;
        // The drawable spans 0 to width and 0 to height in sticker coordinates. getWidth and
        // getHeight read the drawable, so this must run after the assignment.
        mDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // save and restore keep the matrix from affecting anything drawn after this sticker.
        canvas.concat(getMatrix());
        mDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return mDrawable.getIntrinsicHeight();
    }
}
