/*
 * A string constant, an image path and two bitmaps, held in static fields that any class can read
 * or replace.
 */
package com.pritelor.developers.library.constants;

import android.graphics.Bitmap;

public class Glob {

    public static String SAVED = "SAVED";
    public static String selected_image_path;
    public static Bitmap selected_image;
    public  static Bitmap bitmap ;

}
