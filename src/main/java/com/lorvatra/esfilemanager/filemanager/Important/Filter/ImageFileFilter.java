/*
 * Picks images, or videos, by the MIME type that Android maps from the file name's extension,
 * without opening the file.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Filter;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Keeps image files, or video files when built with true.
 */
public class ImageFileFilter implements FileFilter {

    private final boolean video;

    public ImageFileFilter(boolean video) {
        this.video = video;
    }

    @Override
    public boolean accept(File pathname) {
        // Only directories are rejected here, so a path that does not exist still passes if its
        // extension maps to the wanted type.
        if (pathname.isDirectory()) {
            return false;
        }
        // The extension is lower-cased before the lookup, so PHOTO.JPG and photo.jpg are treated
        // alike; an unknown extension yields null and the file is rejected.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(pathname).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return mimeType != null && mimeType.startsWith(video ? "video/" : "image/");
    }
}
