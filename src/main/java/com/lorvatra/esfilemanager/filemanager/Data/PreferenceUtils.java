/*
 * Static helpers over the app's default SharedPreferences that read a boolean or int with a
 * fallback and write an int.
 */
package com.lorvatra.esfilemanager.filemanager.Data;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    /**
     * The boxed default is unboxed for the platform call, so passing null as defValue throws
     * NullPointerException.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static Integer getInteger(Context context, String key, Integer defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() updates memory at once and writes to disk asynchronously, reporting no failure
        // to the caller.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
