/*
 * Holds one image or video file by its path and modification time, with a selection flag, and
 * takes its kind from the MIME type that Android maps to the file extension. The MIME type is
 * fixed when the object is built. The video duration is read from the file on first request and
 * then cached. Equality and hashing use only the path, so two instances for one file match in sets
 * and maps whatever their dates or selection.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Model;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.Locale;

public class Media {

    private String path = null;
    private long dateModified = -1;
    /**
     * This value stays when the extension has no known type, and then isVideo, isImage and isGif
     * all return false.
     */
    private String mimeType = "unknown/unknown";
    /**
     * It is null until getVideoDuration first runs; after that it holds the cached text, even when
     * reading failed.
     */
    private String duration = null;

    private boolean selected = false;

    /**
     * dateModified is kept exactly as given, in whatever unit the caller uses; the File
     * constructors pass File.lastModified(), which is in milliseconds.
     */
    public Media(final String path, final long dateModified) {
        this.path = path;
        this.dateModified = dateModified;
        // The extension is lower-cased before the lookup, so photo.JPG and photo.jpg both map to
        // image/jpeg.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        if (type != null) {
            mimeType = type;
        }
    }

    public Media(final File file, final long dateModified) {
        this(file.getPath(), dateModified);
    }

    public Media(final File file) {
        this(file.getPath(), file.lastModified());
    }

    public Media(final String path) {
        // This goes through the File constructor, so the date is read from disk here; a missing
        // file gives 0.
        this(new File(path));
    }

    public String getPath() {
        return path;
    }

    public long getDateModified() {
        return dateModified;
    }

    /**
     * Returns null when the file no longer exists.
     */
    public File getFile() {
        if (path != null) {
            final File file = new File(path);
            if (file.exists()) {
                return file;
            }
        }

        return null;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    /**
     * Changes when the file changes, so Glide does not show a stale thumbnail.
     */
    public Key getSignature() {
        // Example: path /x/a.jpg with dateModified 5 gives the key "/x/a.jpg5".
        return new ObjectKey(path + dateModified);
    }

    public boolean isVideo() {
        return mimeType.startsWith("video");
    }

    public boolean isImage() {
        return mimeType.startsWith("image");
    }

    public boolean isGif() {
        return mimeType.equals("image/gif");
    }

    /**
     * The length read once from the file, "00:00" when it cannot be read.
     */
    public String getVideoDuration() {
        if (duration != null) {
            return duration;
        }
        // The fallback is set before reading, so after a failure it stays cached and the file is
        // not read again.
        duration = "00:00";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A bad path makes setDataSource throw a RuntimeException, and a malformed value makes
            // parseLong throw one; both leave the fallback in place.
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (value != null) {
                // The metadata duration is in milliseconds. Example: 3725000 gives 3725 s, which
                // is 1 h 2 min 5 s and formats as 1:02:05, while 125000 formats as 02:05.
                long seconds = Long.parseLong(value) / 1000;
                long second = seconds % 60;
                long minute = (seconds / 60) % 60;
                long hour = seconds / (60 * 60);
                if (hour != 0) {
                    duration = String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
                } else {
                    duration = String.format(Locale.US, "%02d:%02d", minute, second);
                }
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                // The retriever is released on every path; any exception from release is ignored,
                // because the duration has already been decided.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns true only when the state actually changed.
     */
    public boolean setSelected(boolean selected) {
        if (this.selected == selected) {
            return false;
        }

        this.selected = selected;
        return true;
    }

    /**
     * Returns the new state, not the old one.
     */
    public boolean toggleSelected() {
        selected = !selected;
        return selected;
    }

    @Override
    public boolean equals(Object another) {
        if (another instanceof Media) {
            // Only paths are compared, so the same file with another date or selection is equal;
            // an argument that is not a Media falls back to identity.
            return path.equals(((Media) another).getPath());
        } else {
            return super.equals(another);
        }
    }

    @Override
    public int hashCode() {
        // The hash comes from the path alone, matching equals.
        return path.hashCode();
    }
}
