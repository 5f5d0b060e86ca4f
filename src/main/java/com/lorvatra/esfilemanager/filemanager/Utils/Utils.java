/*
 * Applies the app-wide night mode from the stored "darkMode" preference. A missing value counts as
 * false, which selects light mode.
 */
package com.lorvatra.esfilemanager.filemanager.Utils;

import androidx.appcompat.app.AppCompatDelegate;

public class Utils {

    public static void toggleMode() {
        PreferenceUtils pref = PreferenceUtils.getInstance();
        boolean isDarkTheme = pref.getBoolean("darkMode", false);
        if (isDarkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
