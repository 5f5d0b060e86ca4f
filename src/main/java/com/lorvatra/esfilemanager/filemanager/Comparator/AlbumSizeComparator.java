/*
 * Orders albums largest first by adding up the lengths of the entries directly inside each album
 * folder, without descending into subfolders.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Model.AlbumWithAd;

import java.io.File;
import java.util.Comparator;

/**
 * Largest album first, by the bytes of the files in its folder.
 */
public class AlbumSizeComparator implements Comparator<AlbumWithAd> {

    @Override
    public int compare(AlbumWithAd o1, AlbumWithAd o2) {
        return Long.compare(size(o2.getAlbum().getFile()), size(o1.getAlbum().getFile()));
    }

    private static long size(File folder) {
        long size = 0;
        // listFiles gives null for a missing or unreadable folder; the size is then 0, so such an
        // album sorts last.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }
}
