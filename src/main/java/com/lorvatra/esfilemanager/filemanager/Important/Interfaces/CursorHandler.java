/*
 * Maps the cursor's current row to one value; the static projection defaults to an empty array.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Interfaces;

import android.database.Cursor;

public interface CursorHandler<T> {
    T handle(Cursor cursor);

    static String[] getProjection(){
        return new String[0];
    }
}
