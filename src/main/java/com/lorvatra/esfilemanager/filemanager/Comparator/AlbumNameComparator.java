/*
 * Orders album entries by album name, ignoring case, so "beach" and "Beach" compare equal and
 * neither is placed first.
 */
package com.lorvatra.esfilemanager.filemanager.Comparator;

import com.lorvatra.esfilemanager.filemanager.Model.AlbumWithAd;

import java.util.Comparator;

/**
 * Album name, A to Z, ignoring case.
 */
public class AlbumNameComparator implements Comparator<AlbumWithAd> {

    @Override
    public int compare(AlbumWithAd o1, AlbumWithAd o2) {
        return o1.getAlbum().getName().compareToIgnoreCase(o2.getAlbum().getName());
    }
}
