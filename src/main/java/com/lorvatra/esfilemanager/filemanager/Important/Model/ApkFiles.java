/*
 * Models one file entry for a list, built from a MediaStore cursor row, a content Uri, a path or a
 * File. Only the File constructor reads the size and asks PackageManager for the archive's icon
 * and label; the other constructors leave those at their defaults. Path, date, MIME type, Uri,
 * size and selection travel through a Parcel in one fixed order, but the name and icon are not
 * written. Equality and hashing use the path when it is set and object identity otherwise.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.lorvatra.esfilemanager.filemanager.FilemanagerApp;
import com.lorvatra.esfilemanager.filemanager.Important.Interfaces.CursorHandler;
import com.lorvatra.esfilemanager.filemanager.Important.Utils.ArrayUtils;
import com.lorvatra.esfilemanager.filemanager.Important.Utils.MimeTypeUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.StorageUtils;

import java.io.File;

public class ApkFiles implements CursorHandler,Parcelable {
    /**
     * The order of these columns fixes the cursor indexes below, since each index is looked up by
     * column name in this array.
     */
    private static final String[] sProjection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
    private static final int CURSOR_POS_DATA = ArrayUtils.getIndex(sProjection, MediaStore.Files.FileColumns.DATA);
    private static final int CURSOR_POS_DATE_TAKEN = ArrayUtils.getIndex(sProjection, MediaStore.MediaColumns.DATE_TAKEN);
    private static final int CURSOR_POS_MIME_TYPE = ArrayUtils.getIndex(sProjection, MediaStore.Files.FileColumns.MIME_TYPE);
    private static final int CURSOR_POS_SIZE = ArrayUtils.getIndex(sProjection, MediaStore.MediaColumns.SIZE);
    private String path = null;
    private String name = "";
    /**
     * -1 marks an unknown date and stays in place for entries built from a Uri or from a bare
     * path.
     */
    private long dateModified = -1;
    private String mimeType = "unknown/unknown";
    private String uriString = null;
    /**
     * -1 until a cursor row or a File supplies the size.
     */
    private long size = -1;
    private Drawable drawable= null;

    private boolean selected = false;

    public ApkFiles() {

    }




    /**
     * Reads only the current row, so the cursor must have been queried with getProjection() for
     * the fixed indexes to match; the name and icon keep their defaults.
     */
    public ApkFiles(final Cursor cursor) {
        path = cursor.getString(CURSOR_POS_DATA);
        dateModified = cursor.getLong(CURSOR_POS_DATE_TAKEN);
        mimeType = cursor.getString(CURSOR_POS_MIME_TYPE);
        size = cursor.getLong(CURSOR_POS_SIZE);
    }



    /**
     * With no path, getUri returns this Uri and getDisplayPath falls back to its encoded path.
     */
    public ApkFiles(final Uri uri) {
        uriString = uri.toString();
        path = null;
        mimeType = MimeTypeUtils.getMimeType(uriString);
    }




    /**
     * Reads fields in exactly the order writeToParcel writes them; because the name and icon are
     * not restored, an unparcelled entry has an empty name and no icon.
     */
    protected ApkFiles(Parcel in) {
        path = in.readString();
        dateModified = in.readLong();
        mimeType = in.readString();
        uriString = in.readString();
        size = in.readLong();
        selected = in.readByte() != 0;
    }

    public static final Creator<ApkFiles> CREATOR = new Creator<ApkFiles>() {
        @Override
        public ApkFiles createFromParcel(Parcel in) {
            return new ApkFiles(in);
        }

        @Override
        public ApkFiles[] newArray(int size) {
            return new ApkFiles[size];
        }
    };

    public ApkFiles(final String path, final long dateModified) {
        this.path = path;
        this.dateModified = dateModified;
        mimeType = MimeTypeUtils.getMimeType(path);
    }




    /**
     * Chains to the path constructor and then adds the size, icon and label; getPackageArchiveInfo
     * runs twice here, once for the icon and once for the label.
     */
    public ApkFiles(final File file) {
        this(file.getPath(), file.lastModified());
        size = file.length();
        mimeType = MimeTypeUtils.getMimeType(path);
        drawable = getDrawable(file);
        name = getAppName(file);
    }



    /**
     * The date is unknown and is recorded as -1.
     */
    public ApkFiles(String path) {
        this(path, -1);
    }


    public Drawable getIcon() {
        return drawable;
    }



    public String getName() {
        return name;
    }

    /**
     * Points the archive's ApplicationInfo at the file before calling loadIcon, because an
     * uninstalled archive has no source directory from which PackageManager can load resources;
     * returns null when the file does not parse as a package.
     */
    public Drawable getDrawable(File file){
        Context context = FilemanagerApp.getContext();
        final PackageManager pm = context.getPackageManager();
        PackageInfo info1 = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info1 == null) {
            return null;
        }
        info1.applicationInfo.sourceDir = file.getAbsolutePath();
        info1.applicationInfo.publicSourceDir = file.getAbsolutePath();
        return info1.applicationInfo.loadIcon(pm);
    }



    /**
     * Uses the same setup as getDrawable but loads the label instead, returning "" when the file
     * does not parse as a package.
     */
    public String getAppName(File file){
        Context context = FilemanagerApp.getContext();
        final PackageManager pm = context.getPackageManager();
        PackageInfo info1 = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (info1 == null) {
            return "";
        }
        info1.applicationInfo.sourceDir = file.getAbsolutePath();
        info1.applicationInfo.publicSourceDir = file.getAbsolutePath();
        String appName= (String) info1.applicationInfo.loadLabel(pm);
        return appName;

    }





    /**
     * Lets any instance serve as the row mapper in a cursor loop, creating a new entry for each
     * row.
     */
    @Override
    public ApkFiles handle(Cursor cursor) {
        return new ApkFiles(cursor);
    }



    /**
     * Unlike CursorHandler.getProjection, which returns an empty array, this returns the four
     * columns that the cursor constructor indexes.
     */
    public static String[] getProjection() {
        return sProjection;
    }



    public void setUri(String uri) {
        uriString = uri;
    }



    public void setPath(String path) {
        this.path = path;
    }



    public String getMimeType() {
        return mimeType;
    }


    public boolean isSelected() {
        return selected;
    }


    /**
     * Returns true only when the state really changes; for example, selecting an entry that is
     * already selected returns false.
     */
    public boolean setSelected(boolean selected) {
        if (this.selected == selected) {
            return false;
        }

        this.selected = selected;
        return true;
    }


    /**
     * Returns the state after the flip.
     */
    public boolean toggleSelected() {
        selected = !selected;
        return selected;
    }


    /**
     * Prefers the stored Uri; otherwise it builds a file Uri from the path, which must then be
     * non-null.
     */
    public Uri getUri() {
        if (uriString != null) {
            return Uri.parse(uriString);
        } else {
            return Uri.fromFile(new File(path));
        }
    }



    public String getDisplayPath() {
        if (path == null) {
            return getUri().getEncodedPath();
        }

        return path;
    }



    public long getSize() {
        return size;
    }



    /**
     * A directory shows its child count, such as "3 Items"; anything else, including an entry with
     * no path, shows its size as formatted by StorageUtils.formatSize.
     */
    public String getSizes(){
        if(getPath() != null && new File(getPath()).isDirectory()){
            return FileUtils.getChildren(new File(getPath())).length+" Items";
        }else {
            return StorageUtils.formatSize(getSize(),2);
        }
    }

    public String getPath() {
        return path;
    }



    public Long getDateModified() {
        return dateModified;
    }



    @Deprecated
    public Bitmap getBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        bitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth(), bitmap.getHeight(), true);
        return bitmap;
    }



    /**
     * Two entries with the same non-null path are equal, while entries without a path are equal
     * only to themselves; hashCode follows the same rule, so both stay consistent in hash sets.
     */
    @Override
    public boolean equals(Object another) {
        if (another instanceof ApkFiles) {
            return getPath() != null ? getPath().equals(((ApkFiles) another).getPath()) : this == another;
        } else {
            return super.equals(another);
        }
    }

    @Override
    public int hashCode() {
        return getPath() != null ? getPath().hashCode() : super.hashCode();
    }

    @Deprecated
    private long getDateTaken() {
        return 1;
    }



    @Deprecated
    public boolean fixDate() {
        final long dateTaken = getDateTaken();
        // dateModified is updated only when the filesystem accepts the new timestamp.
        if (dateTaken != -1 && new File(path).setLastModified(dateTaken)) {
            dateModified = dateTaken;
            return true;
        }

        return false;
    }

    /**
     * Returns null when there is no path or the file is no longer on disk.
     */
    public File getFile() {
        if (path != null) {
            final File file = new File(path);
            if (file.exists()) {
                return file;
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor; selected is stored as a single byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(dateModified);
        dest.writeString(mimeType);
        dest.writeString(uriString);
        dest.writeLong(size);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
