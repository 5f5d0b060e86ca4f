/*
 * Builds the color picker's palette. getColors resolves each named color resource through the
 * given context into an int color and returns them in display order, from red through to black and
 * white. Each call also stores a new list in the public static field, replacing the earlier one.
 */
package com.pritelor.developers.library.data;

import android.content.Context;

import com.pritelor.developers.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for color picker.
 */

public class ColorUtils {

    /**
     * Holds the list built by the latest getColors call and is null until the first call.
     */
    public static List<Integer> colorPickerColors = null;

    /**
     * Needs a Context whose resources define all 21 names below. The order of the adds is the
     * order shown in the picker: index 0 is red and index 20 is white.
     */
    public static List<Integer> getColors(Context context) {

        // A new list on every call, so a caller still holding the previous list does not see it
        // change.
        colorPickerColors = new ArrayList<>();
        colorPickerColors.add(context.getResources().getColor(R.color.red));
        colorPickerColors.add(context.getResources().getColor(R.color.pink));
        colorPickerColors.add(context.getResources().getColor(R.color.purple));
        colorPickerColors.add(context.getResources().getColor(R.color.deep_purple));
        colorPickerColors.add(context.getResources().getColor(R.color.indigo));
        colorPickerColors.add(context.getResources().getColor(R.color.blue));
        colorPickerColors.add(context.getResources().getColor(R.color.light_blue));
        colorPickerColors.add(context.getResources().getColor(R.color.cyan));
        colorPickerColors.add(context.getResources().getColor(R.color.teal));
        colorPickerColors.add(context.getResources().getColor(R.color.green));
        colorPickerColors.add(context.getResources().getColor(R.color.light_green));
        colorPickerColors.add(context.getResources().getColor(R.color.lime));
        colorPickerColors.add(context.getResources().getColor(R.color.yellow));
        colorPickerColors.add(context.getResources().getColor(R.color.amber));
        colorPickerColors.add(context.getResources().getColor(R.color.orange));
        colorPickerColors.add(context.getResources().getColor(R.color.deep_orange));
        colorPickerColors.add(context.getResources().getColor(R.color.brown));
        colorPickerColors.add(context.getResources().getColor(R.color.gray));
        colorPickerColors.add(context.getResources().getColor(R.color.blue_gray));
        colorPickerColors.add(context.getResources().getColor(R.color.black));
        colorPickerColors.add(context.getResources().getColor(R.color.white));

        return colorPickerColors;
    }

}
