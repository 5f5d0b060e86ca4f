package com.lorvatra.esfilemanager.filemanager.Dbflow;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A file in the vault: its original path (from) and its path in the vault (to).
 */
public class VaultPojo extends BaseModel {

    int id;

    String from;

    String to;

    public VaultPojo() {
    }

    public VaultPojo(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
