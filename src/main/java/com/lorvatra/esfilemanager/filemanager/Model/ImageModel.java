/*
 * Serializable holder of one final File reference; File itself is Serializable, so the whole model
 * serializes.
 */
package com.lorvatra.esfilemanager.filemanager.Model;

import java.io.File;
import java.io.Serializable;

/**
 * One image of the viewer's list.
 */
public class ImageModel implements Serializable {
    private final File imageFile;

    public ImageModel(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
