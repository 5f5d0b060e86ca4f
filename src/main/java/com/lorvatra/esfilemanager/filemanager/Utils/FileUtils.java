/*
 * Static helpers behind a file manager's screens: they find storage roots, classify files by MIME
 * type, copy, delete, rename and unzip files, and query MediaStore and PackageManager for media,
 * documents, archives and apps. The only fields are constants, so nothing is shared between calls
 * except the file system, MediaStore and the platform services. Classification runs from
 * getMimeType into FileType.getFileType, whose result drives getName, getColorResource,
 * getImageResource and getImageDrawable. File operations report failure by throwing Exception with
 * a message naming the file, except createDirectory, which returns null instead. Recycle-bin
 * locations are built under getInternalStorage or getExternalStorage, and getUniqueBinFile picks a
 * free name inside the first.
 */
package com.lorvatra.esfilemanager.filemanager.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lorvatra.esfilemanager.filemanager.FilemanagerApp;
import com.lorvatra.esfilemanager.filemanager.Important.Utils.StorageHelper;
import com.lorvatra.esfilemanager.filemanager.Model.ApkModel;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Usb.SingletonUsbOtg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * Returned by getTypeForName when the name has no dot or MimeTypeMap knows no type for its
     * extension.
     */
    private static final String BASIC_MIME_TYPE = "application/octet-stream";
    private final static String TAG = "FileUtils";

    /**
     * Used by getStorageDirectories only when neither EMULATED_STORAGE_TARGET nor EXTERNAL_STORAGE
     * is set, and only if this directory exists; otherwise the primary external storage path is
     * used.
     */
    private static final String DEFAULT_FALLBACK_STORAGE_PATH = "/storage/sdcard0";
    /**
     * Splits on each slash, so "/storage/emulated/0" gives "", "storage", "emulated", "0"; the
     * last element is always the final path segment.
     */
    public static final Pattern DIR_SEPARATOR = Pattern.compile("/");



    /**
     * Rejects control characters 0x00 to 0x1f, DEL (0x7F) and the reserved punctuation in the
     * switch; buildValidFatFilename replaces each rejected character with an underscore.
     */
    private static boolean isValidFatFilenameChar(char c) {
        if ((0x00 <= c && c <= 0x1f)) {
            return false;
        }
        switch (c) {
            case '"':
            case '*':
            case '/':
            case ':':
            case '<':
            case '\\':
            case '|':
            case 0x7F:
            case '>':
            case '?':
                return false;
            default:
                return true;
        }
    }

    /**
     * NumberFormat groups digits by the default locale, so with comma grouping 1234 gives "1,234
     * files", 1 gives "1 file", and 0 gives "empty" with no number. Negative counts get the plural
     * suffix.
     */
    public static String formatFileCount(int count) {
        String text = NumberFormat.getInstance().format(count);
        if (count == 0) {
            text = "empty";
        } else {
            text += " file" + (count == 1 ? "" : "s");
        }
        return text;
    }

    /**
     * Notifies the MediaStore that files have changed, and ask to update MediaStore
     * accordingly
     *
     * @param context the current context
     * @param files   paths to the files
     */
    public static void updateMediaStore(Context context, String... files) {
        // The scan runs asynchronously, so this returns before MediaStore is updated. Passing null
        // MIME types lets the scanner infer each type itself, and the completion listener does
        // nothing.
        MediaScannerConnection.scanFile(context, files, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }


    /**
     * A null or empty extension yields the bare name; otherwise a dot joins them, so ("report",
     * "pdf") gives parent/report.pdf.
     */
    private static File buildFile(File parent, String name, String extension) {
        if (TextUtils.isEmpty(extension)) {
            return new File(parent, name);
        } else {
            return new File(parent, name + "." + extension);
        }
    }

    /**
     * Compares absolute paths as strings without resolving symlinks or "..". A null on either side
     * gives false, and a file counts as inside itself.
     */
    public static boolean contains(File parent, File file) {
        if (parent == null || file == null) {
            return false;
        }
        String parentPath = parent.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        if (parentPath.equals(filePath)) {
            return true;
        }
        // The trailing slash stops a sibling with a longer name from matching: parent "/a/b" and
        // file "/a/bc" compare "/a/bc" with "/a/b/" and give false, while "/a/b/c" gives true.
        if (!parentPath.endsWith("/")) {
            parentPath += "/";
        }
        return filePath.startsWith(parentPath);
    }


    /**
     * Build a valid file name for a FAT filesystem.
     * <p/>
     * FAT has a list of what characters are not allowed. These are 0-0x1f,
     * 0x7f, and the following: <tt>"*\/:<>?\|</tt>
     * <p/>
     * WARNING: Does not check if filename is reserved for device usage currently.
     *
     * @param displayName the suggested filename, subject to change
     * @return a valid filename
     */
    public static String buildValidFatFilename(String displayName) {
        // Empty, "." and ".." cannot name a real entry, so one fixed placeholder is returned
        // instead of an altered name.
        if (TextUtils.isEmpty(displayName) || ".".equals(displayName) || "..".equals(displayName)) {
            return "(invalid)";
        }
        // Each input char maps to exactly one output char, so the length is unchanged until
        // trimFilename shortens the name.
        final StringBuilder res = new StringBuilder(displayName.length());
        for (int i = 0; i < displayName.length(); i++) {
            final char c = displayName.charAt(i);
            if (isValidFatFilenameChar(c)) {
                res.append(c);
            } else {
                res.append('_');
            }
        }
        // 255 is the byte limit, not a char limit, so a name of multi-byte UTF-8 characters can be
        // trimmed even when it has fewer than 255 chars.
        trimFilename(res, 255);
        return res.toString();
    }

    /**
     * Shortens in place until the UTF-8 encoding fits. Example: a 300-char ASCII name is 300
     * bytes; the budget drops to 252, 48 middle chars are removed, and "..." brings it to exactly
     * 255 bytes. Names already within the limit are left untouched.
     */
    private static void trimFilename(StringBuilder res, int maxBytes) {
        byte[] raw = res.toString().getBytes(StandardCharsets.UTF_8);
        if (raw.length > maxBytes) {
            // Three bytes are held back for the "..." marker, which is ASCII and so takes one byte
            // per dot.
            maxBytes -= 3;
            while (raw.length > maxBytes) {
                // Removing from the middle keeps the start and the extension at the end. The bytes
                // are recounted after every removal because one char can take more than one byte.
                res.deleteCharAt(res.length() / 2);
                raw = res.toString().getBytes(StandardCharsets.UTF_8);
            }
            res.insert(res.length() / 2, "...");
        }
    }


    public synchronized static List<String> getStorageDirectories() {
        List<String> rv = new ArrayList<>();
        final String rawEmulatedSdCards = System.getenv("EXTERNAL_STORAGE");
        final String rawSecondaryStorages = System.getenv("SECONDARY_STORAGE");
        final String rawEmulatedStorageTargets = System.getenv("EMULATED_STORAGE_TARGET");
        // Without EMULATED_STORAGE_TARGET the primary path comes from EXTERNAL_STORAGE, then the
        // fixed fallback path if it exists, then Environment's external storage directory.
        if (TextUtils.isEmpty(rawEmulatedStorageTargets)) {
            if (TextUtils.isEmpty(rawEmulatedSdCards)) {
                File inernal = new File(DEFAULT_FALLBACK_STORAGE_PATH);
                if (inernal.exists()) {
                    rv.add(DEFAULT_FALLBACK_STORAGE_PATH);
                } else {
                    rv.add(Environment.getExternalStorageDirectory().getAbsolutePath());
                }
            } else {
                rv.add(rawEmulatedSdCards);
            }
        } else {
            String rawUserId;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rawUserId = "";
            } else {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                // On multi-user releases the last segment of the primary storage path is the user
                // id when it is all digits: "/storage/emulated/0" gives "0", so the entry becomes
                // the target plus "/0".
                String[] folders = DIR_SEPARATOR.split(path);

                String userPath = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    // Parsed only to test whether the segment is numeric; the value itself is
                    // discarded.
                    Integer.valueOf(userPath);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                }
                rawUserId = isDigit ? userPath : "";
            }

            if (TextUtils.isEmpty(rawUserId)) {
                rv.add(rawEmulatedStorageTargets);
            } else {
                rv.add(rawEmulatedStorageTargets + File.separator + rawUserId);
            }
        }

        if (!TextUtils.isEmpty(rawSecondaryStorages)) {
            // SECONDARY_STORAGE can hold several paths joined by the path separator, so
            // "/storage/sdcard1:/storage/usb" adds two entries.
            final String[] rawSecondaryStoragesArray = rawSecondaryStorages.split(File.pathSeparator);
            Collections.addAll(rv, rawSecondaryStoragesArray);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Marshmallow on, everything gathered from environment variables is dropped, and
            // the list is rebuilt only from the steps that follow.
            rv.clear();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Each app-specific external root is added only if not already present and
            // canListFiles accepts it, which drops unreadable or unmounted volumes.
            String strings[] = getExtSdCardPathsForActivity(FilemanagerApp.getContext());
            for (String s : strings) {
                File f = new File(s);
                if (!rv.contains(s) && canListFiles(f))
                    rv.add(s);
            }
        }
        File usb = getUsbDrive();

        // The USB path is checked against the list so a volume already found through the earlier
        // steps is not listed twice.
        if (usb != null && !rv.contains(usb.getPath())) {
            rv.add(usb.getPath());
            Log.e("getUsbDrive", ": " + usb.getPath());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && SingletonUsbOtg.getInstance().isDeviceConnected())
            rv.add("otg://");
        return rv;
    }


    /**
     * Gets each volume root from the app-specific directories that Context.getExternalFilesDirs
     * returns (one per volume, null for volumes unavailable), by cutting the path at
     * "/Android/data". The result is never empty.
     */
    public static String[] getExtSdCardPathsForActivity(Context context) {
        List<String> paths = new ArrayList<>();
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null) {
                // For "/storage/emulated/0/Android/data/<package>/files/external" the cut leaves
                // "/storage/emulated/0". A directory without that segment is only logged.
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("LOG", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // The canonical form resolves symlinks so the same volume reached by two
                        // paths compares equal in getStorageDirectories' contains check; on
                        // IOException the raw path is kept.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        // When no volume root was found, one fixed guess is returned so callers always get at
        // least one path.
        if (paths.isEmpty()) paths.add("/storage/sdcard1");
        return paths.toArray(new String[0]);
    }

    /**
     * Both conditions are needed: a readable plain file or an unreadable directory is rejected.
     */
    public static boolean canListFiles(File f) {
        return f.canRead() && f.isDirectory();
    }


    /**
     * The argument is a package name. True when PackageManager returns info for it;
     * NameNotFoundException means it is not installed and gives false.
     */
    public static boolean appInstalledOrNot(String uri) {
        PackageManager pm = FilemanagerApp.getContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Filters the given list by a substring match on the app name and keeps the list order. Only
     * the app name is lowercased, with the default locale, so an upper-case query matches nothing.
     */
    public static List<ApkModel> searchFilesName1(Activity activity, String fileName, List<ApkModel> listData) {

        List<ApkModel> lstsearch = new ArrayList<>();

        for (ApkModel files1 : listData) {
            if (files1.getAppName().toLowerCase(Locale.getDefault()).contains(fileName)) {
                lstsearch.add(files1);
            }
        }
        return lstsearch;
    }

    /**
     * Directories get the DocumentsContract directory type; anything else, including a missing
     * file, is typed by its name.
     */
    public static String getTypeForFile(File file) {
        if (file.isDirectory()) {
            return DocumentsContract.Document.MIME_TYPE_DIR;
        }
        return getTypeForName(file.getName());
    }


    /**
     * The extension after the last dot is lowercased before lookup, so "photo.JPG" resolves
     * through "jpg". A name without a dot, or ending in a dot, gets the octet-stream fallback when
     * MimeTypeMap has no mapping.
     */
    public static String getTypeForName(String name) {
        final int lastDot = name.lastIndexOf('.');
        if (lastDot >= 0) {
            final String extension = name.substring(lastDot + 1).toLowerCase();
            final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime != null) {
                return mime;
            }
        }
        return BASIC_MIME_TYPE;
    }

    /**
     * Unlike its neighbours this is an instance method, so it needs a FileUtils object. It only
     * builds the path and does not check that it exists.
     */
    public File getWhatsAppPath() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media");
    }

    /**
     * Builds a fixed path under primary external storage; existence is checked by the caller, as
     * getWhatsAppImages does.
     */
    public static File getWhatsAppImagesPath() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Images");
    }

    public static File getWhatsAppVideosPath() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Video");
    }

    /**
     * Returns an empty list when the folder is missing or the query gives no cursor. Otherwise it
     * reads the DATA column of each row the resolver returns for the URI built by
     * StorageHelper.getUriForFile.
     */
    public static List<File> getWhatsAppImages(Context context) {
        List<File> files = new ArrayList<>();

        File image_whatsapp = getWhatsAppImagesPath();
        if (!image_whatsapp.exists()) {
            return files;
        }

        Uri uri;
        uri = StorageHelper.getUriForFile(context, image_whatsapp);

        String[] project = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, project, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(project[0]));
                File file = new File(path);
                // Index rows can point at files that were deleted since scanning, so only paths
                // that still exist are kept.
                if (file.exists()) {
                    files.add(file);
                }
            }
            cursor.close();
        }

        return files;
    }

    /**
     * Same flow as getWhatsAppImages, using the video folder path instead.
     */
    public static List<File> getWhatsAppVideos(Context context) {
        List<File> files = new ArrayList<>();

        File image_whatsapp = getWhatsAppVideosPath();
        // A missing folder returns the empty list without querying the resolver.
        if (!image_whatsapp.exists()) {
            return files;
        }

        Uri uri;
        uri = StorageHelper.getUriForFile(context, image_whatsapp);

        String[] project = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, project, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(project[0]));
                File file = new File(path);
                if (file.exists()) {
                    files.add(file);
                }
            }
            cursor.close();
        }
        return files;
    }

    public static String getVolumeName(String path) {
        if (path.endsWith("/0")) {
            return "Internal Storage";
        } else {
            if (path.contains("sdcard")) {
                return "SD Card";
            } else {
                return "OTG";
            }
        }
    }

    /**
     * Returns the first child of /storage whose lowercased name contains "usb" and that can be
     * executed (entered), then tries two fixed mount paths, and returns null when none qualifies.
     */
    public static File getUsbDrive() {
        File parent = new File("/storage");
        try {
            // listFiles returns null if /storage cannot be listed; the resulting exception is
            // caught so the fixed paths are still tried.
            for (File f : parent.listFiles()) {
                if (f.exists() && f.getName().toLowerCase().contains("usb") && f.canExecute()) {
                    return f;
                }
            }
        } catch (Exception ignored) {
        }
        File usb = new File("/mnt/sdcard/usbStorage");
        if (usb.exists() && usb.canExecute()) {
            return usb;
        }
        usb = new File("/mnt/sdcard/usb_storage");
        if (usb.exists() && usb.canExecute()) {
            return usb;
        }
        return null;
    }

    /**
     * Copies a file, or a directory recursively, into targetDirectory under the same name. Any
     * failure is rethrown as "Error copying <name>"; each level of recursion rewraps, so copying
     * folder A whose child b fails reports A. Work done before the failure is not undone.
     */
    public static File copyFile(File file, File targetDirectory) throws Exception {
        try {
            if (file.isDirectory()) {
                // Refuses to copy a directory when the target is the directory itself, which would
                // otherwise create its copy inside itself and recurse into it.
                if (file.getPath().equals(targetDirectory.getPath())) {
                    throw new Exception();
                }
                // createDirectory fails if a same-named entry already exists in the target, so
                // directories are never merged.
                File directory = createDirectory(targetDirectory, file.getName());
                for (File children : file.listFiles()) {
                    copyFile(children, directory);
                }
                return directory;
            }

            File target = new File(targetDirectory, file.getName());
            // try-with-resources closes both channels even when the transfer throws. Opening the
            // output stream truncates any existing file of the same name, so plain files are
            // overwritten.
            try (FileChannel inChannel = new FileInputStream(file).getChannel();
                 FileChannel outChannel = new FileOutputStream(target).getChannel()) {
                inChannel.transferTo(0, inChannel.size(), outChannel);
            }
            return target;
        } catch (Exception e) {
            // The original exception and its message are replaced, so callers see only the file
            // name.
            throw new Exception(String.format("Error copying %s", file.getName()));
        }
    }

    /**
     * Returns null when the name already exists or the directory cannot be created. Callers must
     * handle null.
     */
    public static File createDirectory(File parent, String name) {
        // The "already exists" exception is thrown into the method's own catch, which logs it and
        // returns null, so no exception ever leaves this method.
        try {
            File file = new File(parent, name);
            if (file.exists()) {
                throw new Exception(String.format("%s already exists", name));
            }
            // Files.createDirectory creates one level only and fails when the parent is missing,
            // whereas mkdirs below Oreo also creates missing parents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Files.createDirectory(Paths.get(file.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("FileUtils", "createDirectory1: " + e.getMessage());
                    return null;
                }
            } else {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            return file;
        } catch (Exception e) {
            Log.e("FileUtils", "createDirectory2: " + e.getLocalizedMessage());
        }
        return null;
    }

    public static boolean isExternalStorageReadable() {
        // MEDIA_MOUNTED_READ_ONLY gives false too, so this is true only for storage mounted
        // read-write.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    /**
     * Deletes depth first because File.delete fails on a non-empty directory. It stops at the
     * first failure, leaving whatever was already removed deleted, and returns the same File
     * object, which no longer exists on disk.
     */
    public static File deleteFile(File file) throws Exception {
        if (file.isDirectory()) {
            for (File children : file.listFiles()) {
                deleteFile(children);
            }
        }
        if (file.delete()) {
            return file;
        } else {
            throw new Exception(String.format("Error deleting %s", file.getName()));
        }
    }


    public static String getExtensionFromFilePath(String filePath) {
        // split drops trailing empty strings, so "a/b.tar.gz" gives "gz", "name." gives "name",
        // and a path with no dot comes back whole.
        String[] tokensArray = filePath.split("\\.");
        return tokensArray[tokensArray.length - 1];
    }

    public static String getFileName(String filePath) {
        // With no separator, lastIndexOf gives -1 and the whole string is returned.
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    public static String getFileParent(String filePath) {
        // A path without any separator throws StringIndexOutOfBoundsException; "/x" gives the
        // empty string.
        return filePath.substring(0, filePath.lastIndexOf(File.separator));
    }

    public static String getMimeTypeFromFilePath(String filePath) {
        String extension = getExtensionFromFilePath(filePath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "*/*" : mimeType;
    }


    /**
     * Missing files give false without trying to decode.
     */
    public static boolean isImage(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header and allocates no pixels; a file the decoder
        // cannot read leaves outWidth and outHeight at -1.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bmOptions);
        if (bmOptions.outWidth == -1 || bmOptions.outHeight == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The old extension is always kept: renaming "photo.jpg" to "holiday" gives "holiday.jpg", and
     * passing "holiday.jpg" gives "holiday.jpg.jpg". A directory named "my.folder" keeps ".folder"
     * too. The new file stays in the same parent.
     */
    public static File renameFile(File file, String newName) throws Exception {
        String extension = getExtension(file.getName());
        Log.e("ext", "renameFile: "+extension);
        if (!extension.isEmpty()) {
            newName = newName + "." + extension;
        }
        Log.e("new", "renameFile: "+file.getParent()+"  "+newName+" "+file.exists());
        File newFile = new File(file.getParent(), newName);
        Log.e("new path", "renameFile: "+newFile.getPath());
        // File.renameTo reports failure only through its boolean, which is turned into an
        // exception naming the old file.
        boolean bln = file.renameTo(newFile);
        Log.e("bln", "renameFile: "+bln);
        if (!bln) {
            throw new Exception(String.format("Error renaming %s", file.getName()));
        } else {
            return newFile;
        }
    }

    /**
     * Same renaming rule as renameFile, without the logging.
     */
    public static File renameFile_sd_card(File file, String newName) throws Exception {
        String extension = getExtension(file.getName());
        if (!extension.isEmpty()) {
            newName = newName + "." + extension;
        }
        File newFile = new File(file.getParent(), newName);

        if (!file.renameTo(newFile)) {

            throw new Exception(String.format("Error renaming %s", file.getName()));
        } else {
            return newFile;
        }
    }

    /**
     * Extracts into a new folder beside the archive, named after the archive without its last
     * extension, so "/x/pics.zip" goes to "/x/pics". The call fails if that folder already exists,
     * and files extracted before an error stay on disk.
     */
    public static File unzip(File file) throws Exception {
        File outputFile = createDirectory(file.getParentFile(), removeExtension(file.getName()));
        if (outputFile == null) {
            throw new Exception("Error uncompressing");
        }
        try (
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)))
        ) {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                byte[] buffer = new byte[1024];
                // Entry names may include subfolders, so "docs/a.txt" resolves to
                // <output>/docs/a.txt; an entry such as "../a.txt" fails the check below.
                File newFile = new File(outputFile, zipEntry.getName());
                // Reject entries that would be written outside the output directory
                if (!newFile.getCanonicalPath().startsWith(outputFile.getCanonicalPath() + File.separator)) {
                    throw new Exception("Error uncompressing");
                }
                if (zipEntry.isDirectory()) {
                    // A directory entry whose folder already exists, for example created earlier
                    // for a file inside it, is accepted.
                    if (!newFile.isDirectory() && !newFile.mkdirs()) {
                        throw new Exception("Error uncompressing");
                    }
                } else {
                    File parentDir = newFile.getParentFile();
                    // File entries can come before the entry for their own folder, so missing
                    // parent folders are created here.
                    if (!parentDir.isDirectory() && !parentDir.mkdirs()) {
                        throw new Exception("Error uncompressing");
                    }
                    try (FileOutputStream fileOutputStream = new FileOutputStream(newFile)) {
                        int length;
                        // read returns -1 at the end of the current entry, not the whole archive;
                        // getNextEntry then moves on to the next one.
                        while ((length = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, length);
                        }
                    }
                }
            }
        }
        return outputFile;
    }


    public static File getInternalStorage() {
        // Returns the primary shared storage that Environment reports, which this app treats as
        // internal storage.
        return Environment.getExternalStorageDirectory();
    }


    public static File getRecyclerBinPath() {
        // The leading dot makes the folder hidden, so getChildren leaves it out unless hidden
        // files are shown. The result of mkdirs is ignored, so the returned folder may not exist.
        File recyclebinDir = new File(FileUtils.getInternalStorage() + "/FileExplorer/.recyclerbin");
        if (!recyclebinDir.exists()) {
            recyclebinDir.mkdirs();
        }
        return recyclebinDir;
    }

    /**
     * The place in the recycle bin for an item of this name. A name already used there gets a
     * number, e.g. 1_a.txt, so no binned file is replaced and no folders merge.
     */
    public static File getUniqueBinFile(String name) {
        // Only a free name is chosen; nothing is created, so the caller must create the file
        // before another call can see the name as taken. With a.txt and 1_a.txt present, the loop
        // returns 2_a.txt.
        File target = new File(getRecyclerBinPath(), name);
        for (int i = 1; target.exists(); i++) {
            target = new File(getRecyclerBinPath(), i + "_" + name);
        }
        return target;
    }

    public static File getRecyclerBinPath_Sdcard() {
        // Same layout as getRecyclerBinPath but rooted at getExternalStorage.
        File recyclebinDir = new File(FileUtils.getExternalStorage() + "/FileExplorer/.recyclerbin");
        if (!recyclebinDir.exists()) {
            recyclebinDir.mkdirs();
        }
        return recyclebinDir;
    }


    public static File getExternalStorage() {
        // Uses the whole SECONDARY_STORAGE value as one path, unlike getStorageDirectories which
        // splits it; null when the variable is unset.
        final String secondaryStorages = System.getenv("SECONDARY_STORAGE");
        return secondaryStorages != null ? new File(secondaryStorages) : null;
    }


    public static File getPublicDirectory(String type) {
        // type is one of Environment's public folder names, for example
        // Environment.DIRECTORY_DOWNLOADS.
        return Environment.getExternalStoragePublicDirectory(type);
    }


    public static String getAlbum(File file) {
        // Returns null both when the album tag is absent and when the file cannot be opened; the
        // retriever is released in either case.
        MediaMetadataRetriever mediaMetadataRetriver = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriver.setDataSource(file.getPath());
            return mediaMetadataRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        } catch (Exception exception) {
            return null;
        } finally {
            releaseRetriever(mediaMetadataRetriver);
        }
    }


    public static String getArtist(File file) {
        // Same pattern as getAlbum, reading the artist tag.
        MediaMetadataRetriever mediaMetadataRetriver = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriver.setDataSource(file.getPath());
            return mediaMetadataRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (Exception exception) {
            return null;
        } finally {
            releaseRetriever(mediaMetadataRetriver);
        }
    }

    /**
     * Formats the duration tag as mm:ss, or hh:mm:ss when at least one hour. Example: 3723000 ms
     * is 3723 s, giving "01:02:03"; 65000 ms gives "01:05". Hours wrap at 24. A missing or
     * unreadable tag throws during parsing and yields "00:00".
     */
    public static String getDuration(File file) {
        String time = "00:00";
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(file.getPath());
            // extractMetadata returns milliseconds as text; a null result makes parseLong throw,
            // which the catch turns into "00:00".
            long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long seconds = (duration / 1000) % 60;
            long minutes = ((duration / 1000) / 60) % 60;
            long hours = (((duration / 1000) / 60) / 60) % 24;
            if (hours == 0) {
                time = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            } else {
                time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            }
        } catch (Exception exception) {
            time = "00:00";
        } finally {
            releaseRetriever(mediaMetadataRetriever);
        }
        return time;
    }

    public static String getLastModified(File file) {
        // A missing file reports lastModified 0, so it shows the epoch date.
        return DateFormat.format("dd MMM yyy", new Date(file.lastModified())).toString();
    }

    public static String getMimeType(File file) {
        // Lowercases the name, takes the text after the last dot and maps it through MimeTypeMap.
        // It returns the empty string, never null, for a null file, a name without a dot or an
        // unmapped extension, and that empty string matches no prefix in FileType.getFileType, so
        // those files end as MISC_FILE.
        return file != null && file.getName().toLowerCase() != null && MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName().toLowerCase())) != null ?
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName().toLowerCase())) :
                "";
    }

    /**
     * Directories and unclassified files keep their full name, because their dot may not start an
     * extension; every recognised type is shown without it.
     */
    public static String getName(File file) {
        switch (FileType.getFileType(file)) {
            case DIRECTORY:
            case MISC_FILE:
                return file.getName();
            default:
                return removeExtension(file.getName());
        }
    }

    public static String getPath(File file) {
        return file != null ? file.getPath() : null;
    }

    /**
     * For a directory this counts images indexed under a MediaStore bucket with the same display
     * name as the folder, not the folder's own entries, so two folders named "Camera" give the
     * same count. Files use Android's short size format.
     */
    public static String getSize(Context context, File file) {
        if (file.isDirectory()) {
            List<File> imageByBucket = getImagesByBucket(context, file.getName());
            if (imageByBucket == null) {
                return null;
            }
            return String.format("%s items", imageByBucket.size());
        }
        return Formatter.formatShortFileSize(context, file.length());
    }


    /**
     * Adds secondary storage, when SECONDARY_STORAGE is set, to internal storage. Example: 64
     * units total with 20 free internally and no secondary gives "44 used of 64" in formatted
     * sizes.
     */
    public static String getStorageUsage(Context context) {
        File iStorage = getInternalStorage();
        File eStorage = getExternalStorage();

        long freeSpace = iStorage.getFreeSpace();
        long totalSpace = iStorage.getTotalSpace();

        if (eStorage != null) {
            freeSpace += eStorage.getFreeSpace();
            totalSpace += eStorage.getTotalSpace();
        }

        return String.format(
                "%s used of %s",
                Formatter.formatShortFileSize(context, totalSpace - freeSpace),
                Formatter.formatShortFileSize(context, totalSpace)
        );
    }

    public static String getTitle(File file) {
        // Same pattern as getAlbum, reading the title tag.
        MediaMetadataRetriever mediaMetadataRetriver = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriver.setDataSource(file.getPath());
            return mediaMetadataRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        } catch (Exception exception) {
            return null;
        } finally {
            releaseRetriever(mediaMetadataRetriver);
        }
    }

    /**
     * Called from finally blocks, so any exception from release is swallowed to keep it from
     * replacing the value already being returned.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    private static String getExtension(String filename) {
        // Unlike getExtensionFromFilePath, this gives the empty string when there is no dot;
        // "a.tar.gz" gives "gz".
        return filename.contains(".") ? filename.substring(filename.lastIndexOf(".") + 1) : "";
    }

    public static String removeExtension(String filename) {
        // Only the last extension is removed: "a.tar.gz" gives "a.tar", ".nomedia" gives the empty
        // string, and a name without a dot is unchanged.
        int dotIndex = filename.lastIndexOf(".");
        return dotIndex != -1 ? filename.substring(0, dotIndex) : filename;
    }


    public static int compareDate(File file1, File file2) {
        // Arguments are swapped, so sorting with this puts the newest file first.
        return Long.compare(file2.lastModified(), file1.lastModified());
    }

    public static int compareName(File file1, File file2) {
        // Case-insensitive ascending order, so "b.txt" sorts after "A.txt".
        return file1.getName().compareToIgnoreCase(file2.getName());
    }

    public static int compareSize(File file1, File file2) {
        // Arguments are swapped, so sorting with this puts the largest file first; a directory's
        // length is whatever the file system reports for it.
        return Long.compare(file2.length(), file1.length());
    }

    /**
     * Maps each FileType to a colour resource; APK has no case and falls to the default, which
     * matches MISC_FILE.
     */
    public static int getColorResource(File file) {
        switch (FileType.getFileType(file)) {
            case DIRECTORY:
                return R.color.directory;
            case MISC_FILE:
                return R.color.misc_file;
            case AUDIO:
                return R.color.audio;
            case IMAGE:
                return R.color.image;
            case VIDEO:
                return R.color.video;
            case DOC:
                return R.color.doc;
            case PPT:
                return R.color.ppt;
            case XLS:
                return R.color.xls;
            case PDF:
                return R.color.pdf;
            case RAR:
                return R.color.rar;
            case JSON:
                return R.color.json;
            case TXT:
                return R.color.txt;
            case HTML:
                // HTML shares the rar colour and GIF the json colour, so those pairs look alike in
                // lists.
                return R.color.rar;
            case ZIP:
                return R.color.zip;
            case GIF:
                return R.color.json;
            default:
                return R.color.misc_file;
        }
    }

    /**
     * APK has no case here either, so APK files get the misc icon; getImageDrawable is the variant
     * that shows the package's own icon.
     */
    public static int getImageResource(File file) {
        switch (FileType.getFileType(file)) {
            case DIRECTORY:
                return R.drawable.ic_directory_;
            case MISC_FILE:
                return R.drawable.ic_misc_file_;
            case AUDIO:
                return R.drawable.ic_audio_;
            case IMAGE:
                return R.drawable.ic_image_;
            case VIDEO:
                return R.drawable.ic_video_;
            case DOC:
                return R.drawable.ic_doc_;
            case PPT:
                return R.drawable.ic_ppt_;
            case XLS:
                return R.drawable.ic_xls;
            case PDF:
                return R.drawable.ic_pdf_;
            case RAR:
                return R.drawable.ic_rar_;
            case JSON:
                return R.drawable.ic_code_formate;
            case TXT:
                return R.drawable.ic_txt_;
            case HTML:
                return R.drawable.ic_html_;
            case ZIP:
                return R.drawable.ic_zip_;
            case GIF:
                return R.drawable.ic_gif;
            default:
                return R.drawable.ic_misc_file_;
        }
    }

    /**
     * Same mapping as getImageResource, but resolved to Drawables through the activity's resources
     * and with an APK case. A null file gets the misc icon.
     */
    public static Drawable getImageDrawable(File file, Activity activity) {
        if (file != null) {
            switch (FileType.getFileType(file)) {
                case DIRECTORY:
                    return activity.getResources().getDrawable(R.drawable.ic_directory_);
                case MISC_FILE:
                    return activity.getResources().getDrawable(R.drawable.ic_misc_file_);
                case AUDIO:
                    return activity.getResources().getDrawable(R.drawable.ic_audio_);
                case IMAGE:
                    return activity.getResources().getDrawable(R.drawable.ic_image_);
                case VIDEO:
                    return activity.getResources().getDrawable(R.drawable.ic_video_);
                case DOC:
                    return activity.getResources().getDrawable(R.drawable.ic_doc_);
                case PPT:
                    return activity.getResources().getDrawable(R.drawable.ic_ppt_);
                case XLS:
                    return activity.getResources().getDrawable(R.drawable.ic_xls);
                case PDF:
                    return activity.getResources().getDrawable(R.drawable.ic_pdf_);
                case RAR:
                    return activity.getResources().getDrawable(R.drawable.ic_rar_);
                case ZIP:
                    return activity.getResources().getDrawable(R.drawable.ic_zip_);
                case JSON:
                    return activity.getResources().getDrawable(R.drawable.ic_code_formate);
                case TXT:
                    return activity.getResources().getDrawable(R.drawable.ic_txt_);
                case HTML:
                    return activity.getResources().getDrawable(R.drawable.ic_html_);
                case GIF:
                    return activity.getResources().getDrawable(R.drawable.ic_gif);
                case APK:
                    // getApkIcon is called twice, each time parsing the archive; it returns the
                    // misc icon rather than null when parsing fails.
                    if (getApkIcon(activity, file) != null) {
                        return getApkIcon(activity, file);
                    }
                    else
                    return activity.getResources().getDrawable(R.drawable.ic_root_apk);
                default:
                    return activity.getResources().getDrawable(R.drawable.ic_misc_file_);
            }
        } else
            return activity.getResources().getDrawable(R.drawable.ic_misc_file_);
    }

    /**
     * Parses the archive with getPackageArchiveInfo and loads its icon. Paths not ending in
     * lower-case ".apk", or archives that cannot be parsed, get the misc file icon.
     */
    public static Drawable getApkIcon(Context context, File file) {
        String pathApp = file.getPath();
        if (pathApp.endsWith(".apk")) {
            PackageManager pm = context.getPackageManager();
            PackageInfo savedInfo = pm.getPackageArchiveInfo(pathApp, PackageManager.GET_ACTIVITIES);
            if (savedInfo != null) {
                ApplicationInfo info = savedInfo.applicationInfo;
                if (Build.VERSION.SDK_INT >= 8) {
                    // Pointing both source paths at the archive lets loadIcon read resources from
                    // the uninstalled file itself; without them there is no installed location to
                    // load the icon from.
                    info.sourceDir = pathApp;
                    info.publicSourceDir = pathApp;
                }
                return info.loadIcon(pm);
            }
        }
        return context.getResources().getDrawable(R.drawable.ic_misc_file_);
    }


    /**
     * A null file counts as a storage root. File.equals compares abstract paths, so a symlinked
     * path to the same volume does not match.
     */
    public static boolean isStorage(File file) {
        return file == null || file.equals(getInternalStorage()) || file.equals(getExternalStorage());
    }


    /**
     * Returns an empty array for unreadable folders, but listFiles can still return null if
     * listing fails. Hidden entries are filtered by File.isHidden, which on Android means a name
     * starting with a dot.
     */
    public static File[] getChildren(File folder) {
        if (!folder.canRead()) {
            return new File[]{};
        }

        // List children.
        final File[] children;
        // The "isHidden" preference being true means hidden files are shown.
        boolean showHidden = PreferenceUtils.getInstance().getBoolean("isHidden");
        if (!showHidden) {
            children = folder.listFiles((parent) -> parent.exists() && !parent.isHidden());
        } else {
            children = folder.listFiles((parent) -> parent.exists());
        }
        return children;
    }

    /**
     * Keeps only non-directory entries; a folder that cannot be listed gives null.
     */
    public static File[] getWhatsappMedia(File folder) {
        return folder.listFiles((parent) -> parent.exists() && !parent.isDirectory());
    }


    /**
     * Copies the array from getChildren into a list in the same order; the loop calls getChildren,
     * and so lists the folder again, on every test and every add.
     */
    public static List<File> getChild(File file) {

        List<File> child = new ArrayList<>();

        for (int i = 0; i < getChildren(file).length; i++) {
            child.add(getChildren(file)[i]);
        }

        return child;
    }


    /**
     * Returns existing files from MediaStore's external audio table that are flagged as music, in
     * the provider's default order.
     */
    public static ArrayList<File> getAudioLibrary(Context context) {
        ArrayList<File> audioList = new ArrayList<>();

        Uri uri;
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] project = {MediaStore.MediaColumns.DATA};

        // The column name alone is the WHERE clause, so SQLite keeps rows whose is_music value is
        // non-zero.
        String selection = MediaStore.Audio.Media.IS_MUSIC;

        Cursor cursor = context.getContentResolver().query(
                uri,
                project,
                selection,
                null,
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(project[0]));
                File file = new File(path);
                if (file.exists()) {
                    audioList.add(file);
                }
            }

            cursor.close();
        }
        return audioList;
    }

    /**
     * Returns every indexed external image that still exists, newest added first.
     */
    public static ArrayList<File> getImageLibrary(Context context) {
        ArrayList<File> imageList = new ArrayList<>();

        Uri uri;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] project = {MediaStore.MediaColumns.DATA};

        Cursor cursor = context.getContentResolver().query(
                uri,
                project,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(project[0]));
                File file = new File(path);
                if (file.exists()) {
                    imageList.add(file);
                }
            }
            cursor.close();
        }
        return imageList;
    }

    /**
     * Selects images whose bucket display name equals imageBucket, passed as a bound argument,
     * newest first, keeping only paths that still exist.
     */
    public static List<File> getImagesByBucket(Context context, String imageBucket) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] project = {MediaStore.MediaColumns.DATA};

        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?";
        String[] selectionArgs = new String[]{imageBucket};

        List<File> images = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(
                uri,
                project,
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(project[0]));
                if (new File(imagePath).exists() && !images.contains(imagePath)) {
                    images.add(new File(imagePath));
                }
            }

            cursor.close();
        }
        return images;
    }

    /**
     * Keeps files modified within the last two days, walking MediaStore rows newest-added first,
     * and returns at most the first 20 that qualify. Directories are skipped, and the file
     * system's lastModified decides, not the indexed DATE_MODIFIED, which is only logged.
     */
    public static List<File> getRecentFiles(Context context) {
        List<File> recent = new ArrayList<>();

        String[] fileProjection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATE_ADDED};
        // Calculate the date two days ago
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient, so early in January the negative day rolls back into the previous
        // year rather than failing.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 2); // Subtract two days
        Date twoDaysAgo = calendar.getTime();

        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                fileProjection, null, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        // A null cursor returns at once; any other cursor, even an empty one, is closed after the
        // if chain.
        if (cursor == null) {
            return recent;
        } else if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    long modifiedDateInMillis = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    Log.e("datemodification", String.valueOf(modifiedDateInMillis));
                    final File file1 = new File(path);

                    // Date.compareTo gives -1, 0 or 1, so "not 1" keeps files modified at or after
                    // the cutoff. A missing file reports 0 and is dropped.
                    if (twoDaysAgo.compareTo(new Date(file1.lastModified())) != 1) {
                        if (!file1.isDirectory()) {
                            recent.add(file1);
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // Removes from the end so earlier indexes do not shift; the 20 most recently added matches
        // remain.
        if (recent.size() > 20) {
            for (int i = recent.size() - 1; i >= 20; i--) {
                recent.remove(i);
            }
        }
        return recent;
    }

    public static List<File> getAPKLibrary(Context context) {

        List<File> apkFiles = new ArrayList<>();

        // All seven arguments are the type mapped from "apk", so the query matches rows of that
        // single type.
        String mime3gpp = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
        String mime7z = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
        String mimeZip = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
        String mimeRar = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
        String mimeText = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
        String mimeQ = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");


        Uri uri;
        uri = MediaStore.Files.getContentUri("external");

        String[] projection = {MediaStore.MediaColumns.DATA};

        Cursor cursor = context.getContentResolver().query(
                uri, projection, "mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=?",
                new String[]{
                        mime3gpp,
                        mime7z,
                        mimeZip,
                        mimeRar,
                        mimeText,
                        mimeQ,
                        mime
                },
                null
        );

        // Unlike the image and audio queries, paths are not checked for existence here.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                final File file = new File(path);
                apkFiles.add(file);
            }

            cursor.close();
        }
        return apkFiles;
    }

    /**
     * Matches MediaStore rows whose type is one of those mapped from pdf, doc, docx, xlsx, txt,
     * ppt or pptx; rows are returned without existence checks, in the provider's default order.
     */
    public static List<File> getAllDocuments(Context context) {
        List<File> apkFiles = new ArrayList<>();

        String mime3gpp = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        String mime7z = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
        String mimeZip = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        String mimeRar = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
        String mimeText = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
        String mimeQ = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");


        Uri uri;
        uri = MediaStore.Files.getContentUri("external");

        String[] projection = {MediaStore.MediaColumns.DATA};

        Cursor cursor = context.getContentResolver().query(
                uri,
                projection, "mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=? OR mime_type=?",
                new String[]{
                        mime3gpp,
                        mime7z,
                        mimeZip,
                        mimeRar,
                        mimeText,
                        mimeQ,
                        mime
                },
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));

                final File file = new File(path);

                apkFiles.add(file);
            }

            cursor.close();
        }

        return apkFiles;
    }




    /**
     * Matches rows whose type is the one mapped from zip or rar, without existence checks.
     */
    public static List<File> listArchive(Context context) {

        List<File> apkFiles = new ArrayList<>();

        String mime7z = MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip");
        String mimeText = MimeTypeMap.getSingleton().getMimeTypeFromExtension("rar");

        Uri uri = MediaStore.Files.getContentUri("external");

        String[] projection = {MediaStore.MediaColumns.DATA};

        Cursor cursor = context.getContentResolver().query(
                uri, projection, "mime_type=? OR mime_type=?",
                new String[]{
                        mime7z,
                        mimeText
                },
                null
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                final File file = new File(path);
                apkFiles.add(file);
            }
            cursor.close();
        }
        return apkFiles;
    }

    /**
     * Builds an ApkModel for each user-installed package: label, version name, package name, first
     * install date, icon, and the size of its APK file.
     */
    public static List<ApkModel> getInstalledApp(Context context) {
        List<ApkModel> ob_installedApps = new ArrayList<>();

        // MATCH_UNINSTALLED_PACKAGES also lists packages removed with their data kept;
        // getPackageInfo with flag 0 can then throw NameNotFoundException, and such packages are
        // skipped.
        List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES |
                PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);

        for (ApplicationInfo app : list) {
            // FLAG_SYSTEM is bit 0, so the masked value is 0 exactly for user apps; system apps
            // are listed by getSystemApp.
            if ((app.flags & (ApplicationInfo.FLAG_SYSTEM)) == 0) {
                try {
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(app.packageName, 0);

                    long installedData = context.getPackageManager().getPackageInfo(pinfo.packageName, 0).firstInstallTime;
                    // The size is that of the base APK file only, formatted by
                    // StorageUtils.formatSize with 2 as its second argument.
                    String size = StorageUtils.formatSize(new File(app.publicSourceDir).length(), 2);
                    Drawable icon = context.getPackageManager().getApplicationIcon(app.packageName);
                    ob_installedApps.add(new ApkModel(pinfo.applicationInfo.loadLabel(context.getPackageManager()).toString(), pinfo.versionName, pinfo.packageName, getDate(installedData), icon, size));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


        return ob_installedApps;
    }

    /**
     * Same as getInstalledApp, but keeps only packages with the system flag set.
     */
    public static List<ApkModel> getSystemApp(Context context) {
        List<ApkModel> ob_installedApps = new ArrayList<>();

        List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES |
                PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);

        for (ApplicationInfo app : list) {
            // The masked value can only be 0 or FLAG_SYSTEM, and FLAG_SYSTEM is 1, so this test is
            // the complement of getInstalledApp's.
            if ((app.flags & (ApplicationInfo.FLAG_SYSTEM)) == 1) {
                try {
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(app.packageName, 0);

                    long installedData = context.getPackageManager().getPackageInfo(pinfo.packageName, 0).firstInstallTime;
                    String size = StorageUtils.formatSize(new File(app.publicSourceDir).length(), 2);
                    Drawable icon = context.getPackageManager().getApplicationIcon(app.packageName);
                    ob_installedApps.add(new ApkModel(pinfo.applicationInfo.loadLabel(context.getPackageManager()).toString(), pinfo.versionName, pinfo.packageName, getDate(installedData), icon, size));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return ob_installedApps;
    }

    /**
     * Day, month and four-digit year separated by slashes, in the device time zone.
     */
    public static String getDate(long timeStamp) {
        return DateFormat.format("dd/MM/yyyy", new Date(timeStamp)).toString();
    }


    /**
     * Scans every file row in external MediaStore and keeps existing files whose name starts with
     * fileName, ignoring case, in the provider's order: "rep" matches "Report.pdf" but not
     * "my_report.pdf".
     */
    public static ArrayList<File> searchFilesName(Context mContext, String fileName, String path) {

        ArrayList<File> lstsearch = new ArrayList<>();

        Uri uri = MediaStore.Files.getContentUri("external");

        String[] project = {MediaStore.MediaColumns.DATA};

        CursorLoader cursorLoader = new CursorLoader(mContext, uri, project, null, null, null);

        // loadInBackground runs the query on the calling thread, so this method blocks and should
        // not run on the UI thread.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndex(project[0]));
                File file = new File(imagePath);
                if (file.exists()) {
                    if (file.getName().toLowerCase().startsWith(fileName.toLowerCase())) {
                        lstsearch.add(file);
                    }
                }
            }
            cursor.close();
        }
        return lstsearch;
    }

    /**
     * Gives the same classification as FileType.getFileType, as a string naming the constant.
     * Branches are tried top to bottom and the first prefix match wins, so an earlier, broader
     * prefix such as "text" takes precedence over any narrower one below it.
     */
    public static String getFileType(File file) {
        if (file.isDirectory()) {
            return "DIRECTORY";
        }
        String mimeType = getMimeType(file);
        // getMimeType returns the empty string instead of null for unknown types; that string
        // matches no prefix and reaches the final MISC_FILE.
        if (mimeType == null) {
            return "MISC_FILE";
        } else if (mimeType.startsWith("audio")) {
            return "AUDIO";
        } else if (mimeType.startsWith("application/vnd.android.package-archive")) {
            return "APK";
        } else if (mimeType.startsWith("image")) {
            return "IMAGE";
        } else if (mimeType.startsWith("video")) {
            return "VIDEO";
        } else if (mimeType.startsWith("application/ogg")) {
            return "AUDIO";
        } else if (mimeType.startsWith("application/msword")) {
            return "DOC";
        } else if (mimeType.startsWith("application/vnd.ms-word")) {
            return "DOC";
        } else if (mimeType.startsWith("application/vnd.ms-powerpoint")) {
            return "PPT";
        } else if (mimeType.startsWith("application/vnd.ms-excel")) {
            return "XLS";
        } else if (mimeType.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml")) {
            return "DOC";
        } else if (mimeType.startsWith("application/vnd.openxmlformats-officedocument.presentationml")) {
            return "PPT";
        } else if (mimeType.startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml")) {
            return "XLS";
        } else if (mimeType.startsWith("application/pdf")) {
            return "PDF";
        } else if (mimeType.startsWith("text")) {
            return "TXT";
        } else if (mimeType.startsWith("application/zip")) {
            return "ZIP";
        } else if (mimeType.startsWith("application/rar") || mimeType.startsWith("application/vnd.rar")) {
            return "RAR";
        } else if (mimeType.startsWith("application/json")) {
            return "JSON";
        } else if (mimeType.startsWith("text/html")) {
            return "HTML";
        } else if (mimeType.startsWith("image/gif")) {
            return "GIF";
        }
        return "MISC_FILE";
    }


    /**
     * Categories used to pick names, colours and icons; getColorResource, getImageResource and
     * getImageDrawable switch on these constants.
     */
    public enum FileType {
        DIRECTORY,
        MISC_FILE,
        AUDIO,
        APK,
        IMAGE,
        VIDEO,
        DOC,
        PPT,
        XLS,
        PDF,
        TXT,
        ZIP,
        RAR,
        JSON,
        HTML,
        GIF;

        private FileType() {

        }

        /**
         * A directory is detected before the MIME lookup; a null file skips that test and, since
         * getMimeType returns the empty string, ends as MISC_FILE. Prefixes are checked in order
         * and the first match wins, so "audio/mpeg" gives AUDIO and "application/vnd.ms-excel"
         * gives XLS.
         */
        public static FileType getFileType(File file) {
            if (file != null && file.isDirectory()) {
                return DIRECTORY;
            }
            String mimeType = getMimeType(file);
            if (mimeType == null) {
                return MISC_FILE;
            } else if (mimeType.startsWith("audio")) {
                return AUDIO;
            } else if (mimeType.startsWith("application/vnd.android.package-archive")) {
                return APK;
            } else if (mimeType.startsWith("image")) {
                return IMAGE;
            } else if (mimeType.startsWith("video")) {
                return VIDEO;
            } else if (mimeType.startsWith("application/ogg")) {
                return AUDIO;
            } else if (mimeType.startsWith("application/msword")) {
                return DOC;
            } else if (mimeType.startsWith("application/vnd.ms-word")) {
                return DOC;
            } else if (mimeType.startsWith("application/vnd.ms-powerpoint")) {
                return PPT;
            } else if (mimeType.startsWith("application/vnd.ms-excel")) {
                return XLS;
            } else if (mimeType.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml")) {
                return DOC;
            } else if (mimeType.startsWith("application/vnd.openxmlformats-officedocument.presentationml")) {
                return PPT;
            } else if (mimeType.startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml")) {
                return XLS;
            } else if (mimeType.startsWith("application/pdf")) {
                return PDF;
            } else if (mimeType.startsWith("text")) {
                return TXT;
            } else if (mimeType.startsWith("application/zip")) {
                return ZIP;
            } else if (mimeType.startsWith("application/rar") || mimeType.startsWith("application/vnd.rar")) {
                return RAR;
            } else if (mimeType.startsWith("application/json")) {
                return JSON;
            } else if (mimeType.startsWith("text/html")) {
                return HTML;
            } else if (mimeType.startsWith("image/gif")) {
                return GIF;
            }
            return MISC_FILE;
        }
    }

}
