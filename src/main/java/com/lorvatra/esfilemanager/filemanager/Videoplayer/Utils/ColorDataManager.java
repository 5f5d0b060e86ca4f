package com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils;

import android.content.Context;

/**
 * Colours of the player's controls, as strings Color.parseColor accepts.
 */
public class ColorDataManager {

    public static String getColorData(Context context, int index) {
        switch (index) {
            case 10:
                // seek bar progress
                return "#FF4081";
            case 11:
                // seek bar thumb
                return "#FFFFFF";
            default:
                return "#FFFFFF";
        }
    }
}
