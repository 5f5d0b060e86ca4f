/*
 * Holds drawing state for one view: the selected brush id, one size slot per id and one colour
 * that every brush shares. The setters for the selected brush's size write to whichever brush is
 * selected when they are called.
 */
package com.pritelor.developers.library.draw.brushes;

import android.graphics.Color;

/**
 * The brush in use, each brush's size (0 to 1 of its own range) and the colour.
 * Brushes: 0 pen, 2 calligraphy, 4 eraser.
 */
public class BrushSettings {

    public static final int PEN = 0;
    public static final int CALLIGRAPHY = 2;
    public static final int ERASER = 4;

    /**
     * Indexed by brush id. Slots that were never set stay at 0, the smallest size, and an id
     * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private final float[] mSizes = new float[5];
    private int mSelectedBrush = PEN;
    private int mColor = Color.BLACK;

    public void setBrushSize(int brushId, float size) {
        // The check runs before the store, so a rejected size leaves the old value in place.
        if (size < 0f || size > 1f) {
            throw new IllegalArgumentException("Brush size must be between 0 and 1: " + size);
        }
        mSizes[brushId] = size;
    }

    public void setSelectedBrush(int brushId) {
        mSelectedBrush = brushId;
    }

    /**
     * Writes to the current brush's slot, so a brush selected later keeps its own size.
     */
    public void setSelectedBrushSize(float size) {
        setBrushSize(mSelectedBrush, size);
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getSelectedBrush() {
        return mSelectedBrush;
    }

    public float getSelectedBrushSize() {
        return mSizes[mSelectedBrush];
    }

    public int getColor() {
        return mColor;
    }
}
