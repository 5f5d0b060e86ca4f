package com.lorvatra.esfilemanager.filemanager.Important.Model;

import android.net.Uri;

import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.StorageUtils;

import java.io.File;

/**
 * One file or folder of a list, with its selection state. The path is kept even when the file is
 * gone (a moved or deleted item is still handed to MediaHelper).
 */
public class FilesMedia {
    private String path = null;
    private long dateModified = -1;
    private long size = -1;
    private boolean selected = false;

    public FilesMedia(final File file) {
        this.path = file.getPath();
        this.dateModified = file.lastModified();
        this.size = file.length();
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
     * Returns the new state.
     */
    public boolean toggleSelected() {
        selected = !selected;
        return selected;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    public long getSize() {
        return size;
    }

    public String getSizes() {
        // A directory shows its child count, for example "3 Items"; a file its formatted size.
        if (new File(getPath()).isDirectory()) {
            return FileUtils.getChildren(new File(getPath())).length + " Items";
        } else {
            return StorageUtils.formatSize(getSize(), 2);
        }
    }

    public String getPath() {
        return path;
    }

    public Long getDateModified() {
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

    @Override
    public boolean equals(Object another) {
        if (another instanceof FilesMedia) {
            return getPath().equals(((FilesMedia) another).getPath());
        }
        return super.equals(another);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
