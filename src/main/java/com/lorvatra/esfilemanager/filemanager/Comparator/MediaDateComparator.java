/*
 * Orders media entries newest first by their stored modification time, comparing o2 before o1 to
 * reverse the natural order.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Model.MediaWithAd;

import java.util.Comparator;

/**
 * Newest first.
 */
public class MediaDateComparator implements Comparator<MediaWithAd> {

    @Override
    public int compare(MediaWithAd o1, MediaWithAd o2) {
        return Long.compare(o2.getMedia().getDateModified(), o1.getMedia().getDateModified());
    }
}
