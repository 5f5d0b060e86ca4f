/*
 * Holds one album of the media lists: its name, cover item, folder path, MediaStore modification
 * date in seconds and item count, all fixed at construction, plus a selection flag that can
 * change.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Model;

import java.io.File;

public class Albums {

    private String name;
    private Media cover;
    private String path;
    private long date;
    private int count;

    private boolean selected = false;

    /**
     * The date is MediaStore's DATE_MODIFIED, in seconds.
     */
    public Albums(String name, Media cover, String path, long date, int count) {
        this.name = name;
        this.cover = cover;
        this.path = path;
        this.date = date;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public Media getCover() {
        return cover;
    }

    public String getPath() {
        return path;
    }

    public long getDate() {
        return date;
    }

    /**
     * The album's folder.
     */
    public File getFile() {
        return new File(path);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns true only when the flag changed: on an unselected album, setSelected(true) gives
     * true, and a second call gives false.
     */
    public boolean setSelected(boolean selected) {
        if (this.selected == selected) {
            return false;
        }

        this.selected = selected;
        return true;
    }

    /**
     * Flips the flag and returns the new state, so true means now selected.
     */
    public boolean toggleSelected() {
        selected = !selected;
        return selected;
    }
}
