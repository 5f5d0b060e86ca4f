/*
 * Accepts a path only if it is a regular file and getFileType classifies it as AUDIO; directories
 * never pass.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Filter;

import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps audio files.
 */
public class AudioFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && FileUtils.FileType.getFileType(file) == FileUtils.FileType.AUDIO;
    }
}
