/*
 * Accepts regular files that FileUtils.FileType.getFileType classifies as DOC, PPT, XLS, PDF or
 * TXT; directories are rejected first, so the classifier only ever sees files.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Filter;

import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps documents (pdf, word, excel, powerpoint and text files).
 */
public class DocumentFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        FileUtils.FileType type = FileUtils.FileType.getFileType(file);
        return type == FileUtils.FileType.DOC || type == FileUtils.FileType.PPT || type == FileUtils.FileType.XLS
                || type == FileUtils.FileType.PDF || type == FileUtils.FileType.TXT;
    }
}
