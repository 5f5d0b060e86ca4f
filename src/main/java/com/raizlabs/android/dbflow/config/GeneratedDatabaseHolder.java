package com.raizlabs.android.dbflow.config;

import com.lorvatra.esfilemanager.filemanager.Dbflow.MyDatabaseFileManagerDB_Database;
import com.raizlabs.android.dbflow.converter.BooleanConverter;

/**
 * The app's database holder, written by hand in the place and under the name where FlowManager.init
 * looks for it. The Boolean converter is put first: RecycleBinPojo_Table reads it in its constructor.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        typeConverters.put(Boolean.class, new BooleanConverter());
        new MyDatabaseFileManagerDB_Database(this);
    }
}
