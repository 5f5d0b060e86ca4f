/*
 * Keeps one SQLite table of folder paths, each with an integer excluded flag, and
 * getExcludedFolders returns the paths whose flag is 1. getInstance creates one shared helper the
 * first time it is called and returns it after that. The table is built when the database is first
 * created. Any version change drops it and builds it again, so raising DATABASE_VERSION throws
 * away every stored row.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The albums database: the folders the user keeps out of the media libraries.
 */
public class HandlingAlbums extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "album_settings.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_ALBUMS = "albums";
    private static final String ALBUM_PATH = "path";
    private static final String ALBUM_EXCLUDED = "excluded";

    /**
     * Created by the first getInstance call and kept for the life of the process, so it holds the
     * context from that first call and ignores the contexts passed later.
     */
    private static HandlingAlbums mInstance = null;

    private HandlingAlbums(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static HandlingAlbums getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HandlingAlbums.class) {
                if (mInstance == null) {
                    mInstance = new HandlingAlbums(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE path column allows only one row per folder, so the excluded flag for a folder
        // is a single value.
        db.execSQL("CREATE TABLE " + TABLE_ALBUMS + " (" + ALBUM_PATH + " TEXT UNIQUE, "
                + ALBUM_EXCLUDED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade keeps no data: the old rows are dropped, not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUMS);
        onCreate(db);
    }

    public ArrayList<String> getExcludedFolders(Context context) {
        ArrayList<String> list = new ArrayList<>();
        // Try-with-resources closes the cursor even if reading a row throws; when no row has flag
        // 1 the list comes back empty.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ALBUMS, new String[]{ALBUM_PATH},
                ALBUM_EXCLUDED + " = ?", new String[]{"1"}, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }
}
