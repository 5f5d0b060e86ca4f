/*
 * Adds up storage use by category into public static byte totals that callers read afterwards.
 * Image, video and audio totals come from MediaStore queries: each row's file path is turned into
 * a File, and that file's length is added. App totals come from the package manager, split into
 * system and user packages. Document and other totals come from a recursive walk of a directory
 * that sorts files by extension. No method here sets a total back to zero, so running a method
 * twice counts the same files twice unless the caller resets the fields first.
 */
package com.lorvatra.esfilemanager.filemanager.Utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class StorageAnalyzerUtil {
    /**
     * Running byte totals per category. Each analysis method only ever adds to them.
     */
    public static long DOCUMENT_SIZE = 0L, IMAGE_SIZE = 0L, VIDEO_SIZE = 0L, AUDIO_SIZE = 0L, OTHER_SIZE = 0L;
    public static long INSTALLED_APP = 0L, SYSTEM_APP = 0L;
    private static int tempTotalImage = 0, tempTotalVideo = 0, tempTotalAudio = 0, tempTotalDoc = 0, tempTotalOther = 0;
    private static long tempOtherSize = 0L, tempDocSize = 0L;

    /**
     * Sums the on-disk length of every image in external MediaStore. The DATE_TAKEN sort order has
     * no effect on the sum.
     */
    public static void getImagesSize(Activity activity) {
        String absolutePathOfImage = null;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // Visits rows by absolute position from 0 to getCount() - 1, so every row is read exactly
        // once.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            absolutePathOfImage = cursor.getString(dataColumnIndex);
            // Sizes come from File.length() on the stored path, not from a MediaStore column. A
            // path with no file behind it adds 0.
            File file = new File(absolutePathOfImage);
            tempTotalImage++;
            IMAGE_SIZE += file.length();
        }
        cursor.close();
    }

    /**
     * Same summing pass as getImagesSize, but over external videos sorted by title, adding into
     * VIDEO_SIZE.
     */
    public static void getVideosSize(Activity activity) {

        String absolutePathOfImage = null;
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Video.Media._ID};

        String title = MediaStore.Video.Media.TITLE;
        Cursor cursor = activity.getContentResolver()
                .query(uri, projection, null, null, title + " DESC");
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // Images.Media.DATA is the shared MediaColumns "_data" column that is in the
            // projection, so it resolves in this video cursor too.
            int dataColumnIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            absolutePathOfImage = cursor.getString(dataColumnIndex);
            File file = new File(absolutePathOfImage);
            tempTotalVideo++;
            VIDEO_SIZE += file.length();
        }
        cursor.close();
    }

    /**
     * Sums external audio files into AUDIO_SIZE. The projection also asks for title, duration and
     * size, but only the data path is read. The byte count still comes from File.length().
     */
    public static void getAudiosSize(Activity activity) {

        String absolutePathOfImage = null;
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        final String _ID = MediaStore.Audio.Media._ID;
        final String TITLE = MediaStore.Audio.Media.TITLE;
        final String DURATION = MediaStore.Audio.Media.DURATION;
        final String SIZE = MediaStore.Audio.Media.SIZE;

        String[] projection = {MediaStore.MediaColumns.DATA,
                _ID, TITLE, DURATION, SIZE};

        String title = MediaStore.Audio.Media.TITLE;
        Cursor cursor = activity.getContentResolver()
                .query(uri, projection, null, null, title + " DESC");

        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);
            int dataColumnIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            absolutePathOfImage = cursor.getString(dataColumnIndex);
            File file = new File(absolutePathOfImage);
            tempTotalAudio++;
            AUDIO_SIZE += file.length();
        }
        cursor.close();
    }

    /**
     * Walks every installed package and adds the length of the file at its publicSourceDir. The
     * amount goes to SYSTEM_APP when the package is a system package and to INSTALLED_APP
     * otherwise.
     */
    public static void getAppSize(Activity activity) {
        List<PackageInfo> packList = activity.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        ApplicationInfo applicationInfo;

        for (int i = 0; i < packList.size(); i++) {
            PackageInfo packInfo = packList.get(i);
            if (isSystemPackage(packInfo)) {
                applicationInfo = null;
                try {
                    // Fetches a fresh ApplicationInfo by package name to read publicSourceDir for
                    // the length lookup below.
                    applicationInfo = activity.getPackageManager().getApplicationInfo(packInfo.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {

                    }
                }
                File file = new File(applicationInfo.publicSourceDir);
                SYSTEM_APP += file.length();

            } else {
                applicationInfo = null;
                try {
                    applicationInfo = activity.getPackageManager().getApplicationInfo(packInfo.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                File file = new File(applicationInfo.publicSourceDir);
                INSTALLED_APP += file.length();
            }
        }

    }

    /**
     * True when the FLAG_SYSTEM bit is set in the package's application flags. The bitwise AND
     * isolates that one bit from the other flags.
     */
    public static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Walks dir recursively. Names ending in listed image, video or audio extensions are skipped,
     * since those categories are summed from MediaStore. Listed document and archive extensions go
     * to DOCUMENT_SIZE, and anything else goes to OTHER_SIZE. Matching uses case-sensitive
     * endsWith, so "photo.JPG" is not treated as an image and lands in other.
     */
    public static void getDocumentAndOtherSize(File dir) {
        File listFile[] = dir.listFiles();

        // listFiles() returns null for an unreadable path or a non-directory, and an empty array
        // for an empty folder. Both cases add nothing.
        if (listFile != null && listFile.length > 0) {
            for (File mFile : listFile) {
                if (mFile != null) {
                    if (mFile.isDirectory()) {
                        // Subfolders are descended into rather than sized whole, so every file
                        // inside is classified by its own extension.
                        getDocumentAndOtherSize(mFile);
                    } else if (mFile.getAbsolutePath().endsWith(".jpg")
                            || mFile.getAbsolutePath().endsWith(".png")
                            ||
                            mFile.getAbsolutePath().endsWith(".jpeg")

                    ) {
                        // images are not counted here

                    } else if (mFile.getAbsolutePath().endsWith(".mp4") || mFile.getAbsolutePath().endsWith(".3gp") || mFile.getAbsolutePath().endsWith(".mkv")
                            || mFile.getAbsolutePath().endsWith(".avi") || mFile.getAbsolutePath().endsWith(".webm")
                    ) {
                        // videos are not counted here

                    } else if (mFile.getAbsolutePath().endsWith(".mp3") || mFile.getAbsolutePath().endsWith(".ogg") || mFile.getAbsolutePath().endsWith(".wav")
                            || mFile.getAbsolutePath().endsWith(".m4a") || mFile.getAbsolutePath().endsWith(".mid") || mFile.getAbsolutePath().endsWith(".aac") || mFile.getAbsolutePath().endsWith(".flac")
                    ) {
                        // audios are not counted here

                    } else if (mFile.getAbsolutePath().endsWith(".zip") || mFile.getAbsolutePath().endsWith(".doc")
                            || mFile.getAbsolutePath().endsWith(".pdf")
                            || mFile.getAbsolutePath().endsWith(".rtf")
                            || mFile.getAbsolutePath().endsWith(".tex")
                            || mFile.getAbsolutePath().endsWith(".txt")
                            || mFile.getAbsolutePath().endsWith(".wks")
                            || mFile.getAbsolutePath().endsWith(".wpd")
                            || mFile.getAbsolutePath().endsWith(".jar")
                            || mFile.getAbsolutePath().endsWith(".ppt")
                            || mFile.getAbsolutePath().endsWith(".pptx")
                            || mFile.getAbsolutePath().endsWith(".xls")
                            || mFile.getAbsolutePath().endsWith(".rar")
                            || mFile.getAbsolutePath().endsWith(".rtf")) {


                        // Example: "notes.pdf" of 2048 bytes adds 2048 to DOCUMENT_SIZE and 1 to
                        // the document count.
                        tempDocSize = mFile.length();
                        DOCUMENT_SIZE += tempDocSize;
                        tempTotalDoc++;


                    } else {
                        // Only non-directories reach this branch, so getFileFolderSize returns the
                        // file's own length. Example: "data.bin" of 500 bytes adds 500.
                        tempOtherSize = getFileFolderSize(mFile);
                        OTHER_SIZE += tempOtherSize;
                        tempTotalOther++;

                    }
                }
            }
        }

    }

    /**
     * Returns total bytes under dir. A file gives its own length, a directory gives the recursive
     * sum of its children, and a path that is neither gives 0. Example: a folder holding a.txt
     * (100) and sub/b (50) returns 150.
     */
    public static long getFileFolderSize(File dir) {
        long size = 0;

        if (dir.isDirectory()) {
            File listFiles[] = dir.listFiles();
            // unreadable directories return null
            if (listFiles == null) {
                return size;
            }
            for (int i = 0; i < listFiles.length; i++) {
                // Each child contributes its length if it is a file, otherwise the result of
                // recursing into it.
                size = size + (listFiles[i].isFile() ? listFiles[i].length() : getFileFolderSize(listFiles[i]));
            }
        } else if (dir.isFile()) {
            size += dir.length();
            return size;
        } else {
            return 0;
        }
        return size;
    }

}
