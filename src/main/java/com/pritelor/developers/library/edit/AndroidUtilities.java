/*
 * Converts dp to pixels and reads the status bar height, both from the system resources rather
 * than from any context.
 */
package com.pritelor.developers.library.edit;

import android.content.res.Resources;

public class AndroidUtilities {

    /**
     * Read once when the class loads, and 0 if the platform defines no such dimension.
     */
    public static int statusBarHeight = statusBarHeight();

    /**
     * dp to pixels for the screen's density, rounded up.
     */
    public static int dp(float value) {
        // For example, 1.5 dp at density 2.75 is 4.125, which rounds up to 5 px.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    private static int statusBarHeight() {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }
}
