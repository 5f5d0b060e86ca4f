/*
 * Stand-in for the old (1.x) blankj AndroidUtilCode ImageUtils, which is not served under this
 * package: the one member the app calls.
 */
package com.blankj.utilcode.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

    /**
     * The decoded image, or null when the file is missing or not an image.
     */
    public static Bitmap getBitmap(File file) {
        if (file == null) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
