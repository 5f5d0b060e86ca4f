package com.pritelor.developers.library.blur.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class ResizeImage {

    private Context mContext;

    public ResizeImage(Context context) {
        mContext = context;
    }

    /**
     * A copy scaled, keeping its aspect, to fit a maxSize x maxSize square; null when there is no
     * image to scale.
     */
    public Bitmap getBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || maxSize <= 0) {
            return null;
        }
        float scale = Math.min((float) maxSize / bitmap.getWidth(), (float) maxSize / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
