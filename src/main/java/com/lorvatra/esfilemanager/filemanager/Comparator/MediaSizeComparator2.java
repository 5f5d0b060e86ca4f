/*
 * Orders plain media smallest first by current length on disk; a missing file reads as length 0
 * and so comes first.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;

import java.io.File;
import java.util.Comparator;

/**
 * Smallest first.
 */
public class MediaSizeComparator2 implements Comparator<Media> {

    @Override
    public int compare(Media o1, Media o2) {
        return Long.compare(new File(o1.getPath()).length(), new File(o2.getPath()).length());
    }
}
