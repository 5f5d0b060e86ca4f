package com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File types of the player's playlist: 2 for video, 3 for audio, 0 for anything else, by the MIME
 * type of the file's extension.
 */
public class MyUtil {

    public static int getFileType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mimeType = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (mimeType == null) {
            return 0;
        } else if (mimeType.startsWith("audio") || mimeType.startsWith("application/ogg")) {
            return 3;
        } else if (mimeType.startsWith("video")) {
            return 2;
        }
        return 0;
    }

    public static int getFileType(String fileName) {
        return getFileType(new File(fileName));
    }
}
