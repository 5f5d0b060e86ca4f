/*
 * Declares the app's database to DBFlow: its name and version come from MyDatabase, and the
 * constructor registers the model adapters of the recycle bin and vault tables with the holder.
 */
package com.lorvatra.esfilemanager.filemanager.Dbflow;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The definition of MyDatabase ("FileManagerDB", version 1) with its two tables, written by hand.
 */
public final class MyDatabaseFileManagerDB_Database extends DatabaseDefinition {

    public MyDatabaseFileManagerDB_Database(DatabaseHolder holder) {
        addModelAdapter(new RecycleBinPojo_Table(holder, this), holder);
        addModelAdapter(new VaultPojo_Table(this), holder);
    }

    @Override
    public final String getDatabaseName() {
        return MyDatabase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        return MyDatabase.VERSION;
    }
}
