/*
 * Immutable pair of a caption and a bitmap, set once in the constructor and read through its two
 * getters.
 */
package com.pritelor.developers.library;

import android.graphics.Bitmap;

/**
 * One effect preview and its caption.
 */
public class Bitmaps {

    private String name;
    private Bitmap bitmap;

    public Bitmaps(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
