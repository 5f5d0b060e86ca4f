/*
 * Stand-in for the old (1.x) blankj AndroidUtilCode FileUtils, which is not served under this
 * package: the members the app calls, on java.io.
 */
package com.blankj.utilcode.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * True when the folder exists afterwards (made here with its parents when it did not).
     */
    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Moves a file or folder to destFile (its new full path); false when the source is missing,
     * the destination exists, or the move fails.
     */
    public static boolean moveFile(File srcFile, File destFile) {
        if (srcFile == null || destFile == null || !srcFile.exists() || destFile.exists()) {
            return false;
        }
        if (!createOrExistsDir(destFile.getParentFile())) {
            return false;
        }
        if (srcFile.renameTo(destFile)) {
            return true;
        }
        return copy(srcFile, destFile) && delete(srcFile);
    }

    public static boolean moveFile(String srcFilePath, String destFilePath) {
        return moveFile(new File(srcFilePath), new File(destFilePath));
    }

    /**
     * The text after the last dot of the file name, "" when there is none.
     */
    public static String getFileExtension(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    private static boolean copy(File src, File dest) {
        if (src.isDirectory()) {
            if (!dest.mkdirs()) {
                return false;
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(dest, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!delete(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }
}
