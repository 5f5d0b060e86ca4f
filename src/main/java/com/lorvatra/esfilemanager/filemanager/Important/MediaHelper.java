package com.lorvatra.esfilemanager.filemanager.Important;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;

import java.io.File;

public final class MediaHelper {

    /**
     * Deletes the file (a folder with all it holds) for ever and drops it from the media store.
     * Throws when something could not be deleted.
     */
    public static boolean internalDeleteFileMedia(Context context, FilesMedia media) throws Exception {
        File file = new File(media.getPath());
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{media.getPath()});
        MediaScannerConnection.scanFile(context, new String[]{media.getPath()}, null, null);
        return true;
    }
}
