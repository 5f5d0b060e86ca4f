package com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils;

import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;

import java.io.File;

/**
 * File types of the player's playlist: 2 for video, 3 for audio, 0 for anything else, as the file
 * lists tell them ({@link FileUtils.FileType}), so that the player plays what they open as video.
 */
public class MyUtil {

    public static int getFileType(File file) {
        switch (FileUtils.FileType.getFileType(file)) {
            case VIDEO:
                return 2;
            case AUDIO:
                return 3;
            default:
                return 0;
        }
    }

    public static int getFileType(String fileName) {
        return getFileType(new File(fileName));
    }
}
