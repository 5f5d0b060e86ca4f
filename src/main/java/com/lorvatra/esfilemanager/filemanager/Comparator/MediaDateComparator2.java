/*
 * Orders plain media by stored modification time, smallest value first; swapping the arguments
 * would give newest first.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;

import java.util.Comparator;

/**
 * Oldest first.
 */
public class MediaDateComparator2 implements Comparator<Media> {

    @Override
    public int compare(Media o1, Media o2) {
        return Long.compare(o1.getDateModified(), o2.getDateModified());
    }
}
