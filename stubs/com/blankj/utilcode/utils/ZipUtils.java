/*
 * Stand-in for the old (1.x) blankj AndroidUtilCode ZipUtils, which is not served under this
 * package: the one member the app calls, on java.util.zip.
 */
package com.blankj.utilcode.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /** Unpacks every entry of the zip into destDir; false when the arguments are missing. */
    public static boolean unzipFile(File zipFile, File destDir) throws IOException {
        if (zipFile == null || destDir == null || !FileUtils.createOrExistsDir(destDir)) {
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    if (!FileUtils.createOrExistsDir(file)) {
                        return false;
                    }
                    continue;
                }
                if (!FileUtils.createOrExistsDir(file.getParentFile())) {
                    return false;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                }
            }
        }
        return true;
    }
}
