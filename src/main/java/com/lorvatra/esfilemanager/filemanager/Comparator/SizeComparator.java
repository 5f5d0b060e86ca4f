package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;

import java.io.File;
import java.util.Comparator;

/**
 * Smallest first by length (callers reverse it for largest first).
 */
public class SizeComparator implements Comparator<FilesMedia> {
    @Override
    public int compare(FilesMedia o1, FilesMedia o2) {
        return Long.compare(new File(o1.getPath()).length(), new File(o2.getPath()).length());
    }
}
