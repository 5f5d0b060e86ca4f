package com.pritelor.developers.library.edit.widget.util;

import android.content.Context;

public class Measure {

    /**
     * Despite the name, turns a value in dp into pixels for the context's screen density.
     */
    public static int pxToDp(int value, Context context) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
