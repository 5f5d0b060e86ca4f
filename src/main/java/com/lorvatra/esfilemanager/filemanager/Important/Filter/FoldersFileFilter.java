/*
 * Accepts only directories, so listing files with this filter drops regular files.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Filter;

import java.io.File;
import java.io.FileFilter;

public class FoldersFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
