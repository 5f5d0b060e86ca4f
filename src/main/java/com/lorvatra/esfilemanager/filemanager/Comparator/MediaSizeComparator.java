/*
 * Orders media entries largest first by each file's current length on disk; a missing file reads
 * as length 0 and so sorts last.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Model.MediaWithAd;

import java.io.File;
import java.util.Comparator;

/**
 * Largest first.
 */
public class MediaSizeComparator implements Comparator<MediaWithAd> {

    @Override
    public int compare(MediaWithAd o1, MediaWithAd o2) {
        return Long.compare(new File(o2.getMedia().getPath()).length(), new File(o1.getMedia().getPath()).length());
    }
}
