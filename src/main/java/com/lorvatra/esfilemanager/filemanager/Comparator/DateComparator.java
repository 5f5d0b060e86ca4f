package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest first by last-modified time (callers reverse it for newest first).
 */
public class DateComparator implements Comparator<FilesMedia> {
    @Override
    public int compare(FilesMedia o1, FilesMedia o2) {
        return Long.compare(new File(o1.getPath()).lastModified(), new File(o2.getPath()).lastModified());
    }
}
