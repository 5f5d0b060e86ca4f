package com.lorvatra.esfilemanager.filemanager.Model;

import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;

/**
 * Type 0 (with no media) is an ad row, type 1 a file row.
 */
public class FileWithAd {

    private int type;
    private FilesMedia media;

    public FileWithAd(int type, FilesMedia media) {
        this.type = type;
        this.media = media;
    }

    public int getType() {
        return type;
    }

    public FilesMedia getMedia() {
        return media;
    }
}
