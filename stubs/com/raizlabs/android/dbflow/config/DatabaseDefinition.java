/*
 * Part of the small DBFlow replacement over android.database.sqlite (see README): DBFlow is not served.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One SQLite database ("<name>.db") and the model adapters of its tables. The tables are created
 * with each adapter's creation query; there are no migrations.
 */
public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter> modelAdapters = new HashMap<>();

    private final List<ModelAdapter> modelAdapterList = new ArrayList<>();

    private SQLiteOpenHelper openHelper;

    private DatabaseWrapper wrapper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter modelAdapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
        modelAdapterList.add(modelAdapter);
    }

    ModelAdapter getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    synchronized void init(Context context) {
        if (openHelper != null) {
            openHelper.close();
        }
        wrapper = null;
        openHelper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // On a version bump this only re-runs each adapter's creation query, whereas
                // DBFlow also runs its registered migrations; a query that fails on an existing
                // table makes the upgrade throw.
                createTables(db);
            }
        };
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter modelAdapter : modelAdapterList) {
            db.execSQL(modelAdapter.getCreationQuery());
        }
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            wrapper = new DatabaseWrapper(openHelper.getWritableDatabase());
        }
        return wrapper;
    }
}
