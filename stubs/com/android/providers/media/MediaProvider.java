/*
 * Stand-in for the system media provider (MediaStore, authority "media"), which the host lacks.
 * It answers the external images, video, audio and files URIs from the files really on external
 * storage: a walk of the storage fills an in-memory SQLite table before every call, and the
 * caller's own projection, selection, arguments and sort order run on it. Deletes remove the rows
 * and their files, as MediaStore does; the app inserts and updates nothing.
 * The host launcher and the tests register it; the app's manifest does not.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER,"
                + " bucket_display_name TEXT, is_music INTEGER, duration INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        scan();
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return mDatabase.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        String[] whereArgs = args.toArray(new String[0]);
        try (Cursor cursor = mDatabase.query("files", new String[]{"_data"}, where, whereArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return mDatabase.delete("files", where, whereArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns 0 and changes no row whatever the values; the system provider applies the update
        // and returns how many rows it changed.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null and stores nothing; the system provider adds the row and returns the new
        // item's content URI.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, while the system provider returns the MIME type of the item or
        // directory the URI names.
        return null;
    }

    /**
     * The rows a URI names: content://media/<volume>/images|video|audio/media[/id] or /file[/id],
     * then the caller's selection with its arguments.
     */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder("1");
        if (segments.size() > 1) {
            switch (segments.get(1)) {
                case "images":
                    where.append(" AND media_type = ").append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                    break;
                case "video":
                    where.append(" AND media_type = ").append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                    break;
                case "audio":
                    where.append(" AND media_type = ").append(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
                    break;
            }
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id = ?");
            args.add(last);
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(")");
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    args.add(arg);
                }
            }
        }
        return where.toString();
    }

    /**
     * Brings the table in line with the storage: rows for new files, fresh size and date for
     * changed ones, none for files that are gone. Hidden folders, folders holding a .nomedia
     * file and apps' own folders are skipped, as the media scanner skips them.
     */
    private void scan() {
        Map<String, Long> known = new HashMap<>();
        try (Cursor cursor = mDatabase.query("files", new String[]{"_data", "date_modified"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                known.put(cursor.getString(0), cursor.getLong(1));
            }
        }
        List<File> found = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), found);
        for (File file : found) {
            String path = file.getAbsolutePath();
            long modified = file.lastModified() / 1000;
            Long date = known.remove(path);
            if (date == null) {
                mDatabase.insert("files", null, row(file));
            } else if (date != modified) {
                ContentValues values = new ContentValues();
                values.put("_size", file.length());
                values.put("date_modified", modified);
                mDatabase.update("files", values, "_data = ?", new String[]{path});
            }
        }
        for (String gone : known.keySet()) {
            mDatabase.delete("files", "_data = ?", new String[]{gone});
        }
    }

    private static void walk(File dir, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            // Apps' own folders (Android/data, Android/obb) are not scanned, as from Android 11 on.
            File android = new File(Environment.getExternalStorageDirectory(), "Android");
            if (child.equals(new File(android, "data")) || child.equals(new File(android, "obb"))) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child, found);
            } else {
                found.add(child);
            }
        }
    }

    private static ContentValues row(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        int mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        if (mimeType != null && mimeType.startsWith("image/")) {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mimeType != null && mimeType.startsWith("video/")) {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if (mimeType != null && mimeType.startsWith("audio/")) {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        }
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", dot < 0 ? name : name.substring(0, dot));
        values.put("mime_type", mimeType);
        values.put("media_type", mediaType);
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", parent.getName());
        values.put("is_music", mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO ? 1 : 0);
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                || mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            values.put("duration", duration(file));
        }
        return values;
    }

    private static Long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? null : Long.valueOf(duration);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
