/*
 * Compares plain media by file name alone, ignoring case, so entries from different folders
 * interleave, e.g. /z/apple.png before /a/Banana.png.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;

import java.io.File;
import java.util.Comparator;

/**
 * File name, A to Z, ignoring case.
 */
public class MediaNameComparator2 implements Comparator<Media> {

    @Override
    public int compare(Media o1, Media o2) {
        return new File(o1.getPath()).getName().compareToIgnoreCase(new File(o2.getPath()).getName());
    }
}
