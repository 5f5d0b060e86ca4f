package com.lorvatra.esfilemanager.filemanager.Dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A file or folder in the recycle bin: its original path (from) and its path in the bin (to).
 * valset is true when a folder's children were moved one by one, false for a single file.
 */
public class RecycleBinPojo extends BaseModel {

    int id;

    String from;

    String to;

    Boolean valset;

    public RecycleBinPojo() {
    }

    public RecycleBinPojo(String from, String to, boolean valset) {
        this.from = from;
        this.to = to;
        this.valset = valset;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Boolean getValset() {
        return valset;
    }
}
