/*
 * Orders media entries by the last segment of their path, ignoring case, so the folder never
 * affects the order, e.g. /b/a.jpg before /a/b.jpg.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Model.MediaWithAd;

import java.io.File;
import java.util.Comparator;

/**
 * File name, A to Z, ignoring case.
 */
public class MediaNameComparator implements Comparator<MediaWithAd> {

    @Override
    public int compare(MediaWithAd o1, MediaWithAd o2) {
        return new File(o1.getMedia().getPath()).getName().compareToIgnoreCase(new File(o2.getMedia().getPath()).getName());
    }
}
