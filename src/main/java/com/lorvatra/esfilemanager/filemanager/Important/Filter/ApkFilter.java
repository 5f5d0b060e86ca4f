/*
 * Accepts only regular files that FileUtils.FileType.getFileType classifies as APK; directories
 * are rejected before the type is looked up.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Filter;

import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps APK files.
 */
public class ApkFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        FileUtils.FileType type = FileUtils.FileType.getFileType(file);
        return type == FileUtils.FileType.APK;
    }
}
