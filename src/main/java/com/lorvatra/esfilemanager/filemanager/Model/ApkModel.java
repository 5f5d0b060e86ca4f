/*
 * Holds the display values for one installed app. Version, date and size are strings stored
 * exactly as the caller passed them, alongside the icon. The selection flag starts false, and
 * setSelected reports whether a call changed it, so a caller can tell a real toggle from a repeat.
 */
package com.lorvatra.esfilemanager.filemanager.Model;

import android.graphics.drawable.Drawable;

/**
 * One installed app of the app lists, with its selection state.
 */
public class ApkModel {
    private String appName;
    private String version;
    private String packageName;
    private String installedDate;
    private Drawable appIcon;
    private String size;
    /**
     * Starts unselected for every new model.
     */
    private boolean selected = false;

    public ApkModel(String appName, String version, String packageName, String installedDate, Drawable appIcon, String size) {
        this.appName = appName;
        this.version = version;
        this.packageName = packageName;
        this.installedDate = installedDate;
        this.appIcon = appIcon;
        this.size = size;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getInstalledDate() {
        return installedDate;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getSize() {
        return size;
    }

    /**
     * Returns true only when the state actually changed.
     */
    public boolean setSelected(boolean selected) {
        // Example: while the flag is false, setSelected(false) returns false and changes nothing,
        // and setSelected(true) returns true.
        if (this.selected == selected) {
            return false;
        }
        this.selected = selected;
        return true;
    }
}
