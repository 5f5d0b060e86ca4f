package com.pritelor.developers.library.edit.widget.util;

import android.app.Activity;
import android.widget.Toast;

public class SnakeUtil {

    /**
     * Callers finish right after showing the message, so it is a toast, which outlives the screen.
     */
    public static void show(Activity activity, String message) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
