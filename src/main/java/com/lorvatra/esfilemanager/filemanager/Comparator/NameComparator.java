/*
 * Orders file entries by name only, ignoring case, so folders and files mix and entries from
 * different folders compare by their last segment.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;

import java.io.File;
import java.util.Comparator;

/**
 * A to Z by file name, case ignored.
 */
public class NameComparator implements Comparator<FilesMedia> {
    @Override
    public int compare(FilesMedia o1, FilesMedia o2) {
        return new File(o1.getPath()).getName().compareToIgnoreCase(new File(o2.getPath()).getName());
    }
}
