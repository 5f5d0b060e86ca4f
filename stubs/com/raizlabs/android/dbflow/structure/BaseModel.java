/*
 * Part of the small DBFlow replacement over android.database.sqlite (see README): DBFlow is not served.
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * A model saved to and deleted from its table through the table's ModelAdapter.
 */
public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    /**
     * Updates the row when it exists, else inserts it and sets the new id on the model.
     */
    public boolean save() {
        return getModelAdapter().save(this);
    }

    /**
     * Deletes the row; the model keeps its other fields.
     */
    public boolean delete() {
        return getModelAdapter().delete(this);
    }
}
