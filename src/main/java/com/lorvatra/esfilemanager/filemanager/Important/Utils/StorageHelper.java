/*
 * Finds a file in the media store's external files table by matching its absolute path, then
 * builds a content Uri from the row id it finds.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class StorageHelper {

    /**
     * The media store Uri of the file, or null when the media store does not know it.
     */
    public static Uri getUriForFile(Context context, File file) {
        Uri files = MediaStore.Files.getContentUri("external");
        // The DATA column is compared with the exact absolute path string, so a path the media
        // store spells differently is not found.
        Cursor cursor = context.getContentResolver().query(files, new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                // Only the first matching row is used. For example, row id 42 gives the files Uri
                // with "/42" appended.
                return ContentUris.withAppendedId(files, cursor.getLong(0));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
