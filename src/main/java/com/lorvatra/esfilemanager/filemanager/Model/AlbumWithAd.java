/*
 * Pairs an album with an int row type. Equality and hash use only the album path, so two wrappers
 * for the same folder are equal whatever their type, and the two methods stay consistent.
 */
package com.lorvatra.esfilemanager.filemanager.Model;

import com.lorvatra.esfilemanager.filemanager.Important.Model.Albums;

public class AlbumWithAd {

    private int type;
    private Albums album;

    public AlbumWithAd(int type, Albums album) {
        this.type = type;
        this.album = album;
    }

    public Albums getAlbum() {
        return album;
    }

    @Override
    public boolean equals(Object another) {
        if (another instanceof AlbumWithAd) {
            return album.getPath().equals(((AlbumWithAd) another).getAlbum().getPath());
        } else {
            return super.equals(another);
        }
    }

    @Override
    public int hashCode() {
        return album.getPath().hashCode();
    }
}
