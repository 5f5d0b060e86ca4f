package com.lorvatra.esfilemanager.filemanager.Utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public class BarUtils {

    /**
     * Dark status-bar icons on a light bar when true, light icons when false (API 23 and up).
     */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (isLightMode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Whether the device shows a navigation bar (the platform's config_showNavigationBar).
     */
    public static boolean hasNavBar(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
