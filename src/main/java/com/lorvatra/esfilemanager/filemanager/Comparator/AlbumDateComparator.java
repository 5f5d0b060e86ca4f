/*
 * Orders album entries newest first: o2's date is compared before o1's, so a later date sorts
 * earlier.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Model.AlbumWithAd;

import java.util.Comparator;

/**
 * Newest album first.
 */
public class AlbumDateComparator implements Comparator<AlbumWithAd> {

    @Override
    public int compare(AlbumWithAd o1, AlbumWithAd o2) {
        return Long.compare(o2.getAlbum().getDate(), o1.getAlbum().getDate());
    }
}
