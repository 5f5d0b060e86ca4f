/*
 * Pairs a Media with an int row type. equals and hashCode both delegate to the Media and ignore
 * the type, so the pair stays consistent as long as Media's own pair is.
 */
package com.lorvatra.esfilemanager.filemanager.Model;

import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;

public class MediaWithAd {

    private int type;
    private Media media;

    public MediaWithAd(int type, Media media) {
        this.type = type;
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    @Override
    public boolean equals(Object another) {
        if (another instanceof MediaWithAd) {
            return media.equals(((MediaWithAd) another).getMedia());
        } else {
            return super.equals(another);
        }
    }

    @Override
    public int hashCode() {
        return media.hashCode();
    }
}
