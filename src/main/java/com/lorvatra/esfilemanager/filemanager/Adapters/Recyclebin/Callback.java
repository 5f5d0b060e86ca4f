/*
 * Orders files for a SortedList behind a RecyclerView adapter. Directories always come before
 * files. Files of the same kind are ranked by the criterion read from the "pref_sort" preference
 * (default 0) at construction. Two entries count as the same item with the same contents only when
 * File.equals holds.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters.Recyclebin;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.lorvatra.esfilemanager.filemanager.Data.PreferenceUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;

import java.io.File;

class Callback extends SortedListAdapterCallback<File> {
    private int criteria;

    Callback(Context context, RecyclerView.Adapter adapter) {
        super(adapter);
        criteria = PreferenceUtils.getInteger(context, "pref_sort", 0);
    }

    @Override
    public int compare(File o1, File o2) {
        // A directory compared with a file returns -1, so the directory sorts first.
        if (o1.isDirectory() != o2.isDirectory()) return o1.isDirectory() ? -1 : 1;
        // 0 = name, 1 = last modified, 2 = size
        switch (criteria) {
            case 1:
                return FileUtils.compareDate(o1, o2);
            case 0:
                return FileUtils.compareName(o1, o2);
            case 2:
                return FileUtils.compareSize(o1, o2);
            // Any other criterion ranks same-kind files as equal.
            default:
                return 0;
        }
    }

    @Override
    public boolean areContentsTheSame(File oldItem, File newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(File item1, File item2) {
        return item1.equals(item2);
    }

    /**
     * Returns true only when the criterion actually changed. SortedList does not re-sort items it
     * already holds, so the caller must re-insert them.
     */
    boolean update(int criteria) {
        if (criteria == this.criteria)
            return false;
        this.criteria = criteria;
        return true;
    }
}
