package com.lorvatra.esfilemanager.filemanager.Utils;

import android.content.Context;

public class Measure {

    /**
     * Despite the name, dp to pixels: the editor library's Measure, shared by both.
     */
    public static int pxToDp(int value, Context context) {
        return com.pritelor.developers.library.edit.widget.util.Measure.pxToDp(value, context);
    }
}
