/*
 * Part of the small DBFlow replacement over android.database.sqlite (see README): DBFlow is not served.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Loads the app's database holder (the hand-written com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder,
 * found by name as DBFlow finds its generated one) and opens each database it defines.
 */
public class FlowManager {

    private static final String DEFAULT_DATABASE_HOLDER_CLASSNAME =
            "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static FlowConfig config;

    private static DatabaseHolder holder;

    public static void init(FlowConfig flowConfig) {
        config = flowConfig;
        try {
            holder = (DatabaseHolder) Class.forName(DEFAULT_DATABASE_HOLDER_CLASSNAME).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + DEFAULT_DATABASE_HOLDER_CLASSNAME, e);
        }
        for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
            definition.init(config.getContext());
        }
    }

    public static ModelAdapter getInstanceAdapter(Class<?> modelClass) {
        return getModelAdapter(modelClass);
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        DatabaseDefinition definition = holder.getDatabaseForTable(modelClass);
        if (definition == null) {
            throw new IllegalArgumentException("No table for " + modelClass.getName());
        }
        return (ModelAdapter<T>) definition.getModelAdapterForTable(modelClass);
    }
}
