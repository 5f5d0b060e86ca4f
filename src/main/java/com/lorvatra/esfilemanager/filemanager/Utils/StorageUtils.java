/*
 * Turns byte counts into readable text, and reads a filesystem's total and free space through
 * StatFs.
 */
package com.lorvatra.esfilemanager.filemanager.Utils;

import android.os.StatFs;

import java.util.Locale;

public class StorageUtils {

    /**
     * A byte count as text with the given number of decimals, e.g. "1.25 MB".
     */
    public static String formatSize(long bytes, int decimals) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = Math.max(bytes, 0);
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB; e.g. 1,310,720 bytes
        // becomes 1.25 MB after two steps, and negative input counts as 0.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return (long) value + " " + units[0];
        }
        return String.format(Locale.getDefault(), "%." + decimals + "f %s", value, units[unit]);
    }

    public static long getTotalInternalMemorySizeLong(String path) {
        StatFs stat = new StatFs(path);
        // Block count times block size, both as longs, so large volumes do not overflow an int.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableExternalMemorySizeLong(String path) {
        StatFs stat = new StatFs(path);
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
