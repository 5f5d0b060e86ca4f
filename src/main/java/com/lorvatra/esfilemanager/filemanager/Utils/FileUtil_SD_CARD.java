/*
 * Turns a document tree Uri into a file system path. The tree document id is split at its first
 * colon into a volume id and a relative path. The volume is resolved to its mount folder, and the
 * two parts are joined.
 */
package com.lorvatra.esfilemanager.filemanager.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;

public class FileUtil_SD_CARD {

    /**
     * The file path a storage tree grant stands for, e.g. "/storage/1234-5678/Music" for the tree
     * "1234-5678:Music", with no trailing separator.
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        String docId = DocumentsContract.getTreeDocumentId(treeUri);
        // The limit of 2 keeps any later colons inside the path. For example, "primary:" gives a
        // volume id and an empty path.
        String[] split = docId.split(":", 2);
        String volumePath = getVolumePath(split[0], context);
        String documentPath = split.length > 1 ? split[1] : "";
        // Only one trailing separator is removed.
        if (documentPath.endsWith(File.separator)) {
            documentPath = documentPath.substring(0, documentPath.length() - 1);
        }
        // A tree at a volume's root resolves to the volume path itself.
        if (documentPath.isEmpty()) {
            return volumePath;
        }
        return volumePath + File.separator + documentPath;
    }

    private static String getVolumePath(String volumeId, Context context) {
        // "primary" stands for the built-in shared storage and is matched case-insensitively.
        if ("primary".equalsIgnoreCase(volumeId)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // getStorageVolumes needs API 24, and StorageVolume.getDirectory needs API 30.
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            // equals is called on the volume id, which is never null, because getUuid returns null
            // for the primary volume.
            if (volumeId.equals(volume.getUuid()) && volume.getDirectory() != null) {
                return volume.getDirectory().getAbsolutePath();
            }
        }
        // Not mounted now: the path the volume has when it is.
        return "/storage/" + volumeId;
    }
}
