/*
 * Gathers app-wide string keys, broadcast action names and mutable static fields that act as one
 * shared store of state for extract, copy/move, SD card, OTG and ad counting. None of the fields
 * is final, so any caller can reassign them, and nothing synchronizes access to them.
 */
package com.lorvatra.esfilemanager.filemanager.Constants;

import com.lorvatra.esfilemanager.filemanager.FilemanagerApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Constant {

    public static String WHATS_APP = "WHATSAPP";
    /**
     * Computed once when the class is initialized, so FilemanagerApp.getContext() must already
     * return a context the first time any Constant member is touched; for a package a.b the value
     * is "a.b." with the trailing dot.
     */
    public static String packageName = FilemanagerApp.getContext().getPackageName() + "." ;

    public static String INTERNAL_STORAGE = "INTERNAL_STORAGE";
    /**
     * Holds the same text as INTERNAL_STORAGE, so the two keys compare equal.
     */
    public static String INTERNAL_STORAGE1 = "INTERNAL_STORAGE";
    public static String OTGStorageFragment ="OTGStorageFragment" ;
    public static String INSTALLED_APP ="INSTALLED_APP" ;
    public static String SYSTEM_APP ="SYSTEM_APP" ;
    public static String RECYCLE_BIN = "RECYCLE_BIN";
    public static String DUPLICATE_IMAGE_FRAGMENT = "DUPLICATE_IMAGE_FRAGMENT";

    public static String IMAGE_LIBRARY_FRAGMENT = "IMAGE_LIBRARY_FRAGMENT";
    public static String AUDIO_LIBRARY_FRAGMENT = "AUDIO_LIBRARY_FRAGMENT";
    public static String VIDEO_LIBRARY_FRAGMENT = "VIDEO_LIBRARY_FRAGMENT";
    public static String APK_LIBRARY_FRAGMENT = "APK_LIBRARY_FRAGMENT";
    public static String DOCUMENT_LIBRARY_FRAGMENT = "DOCUMENT_LIBRARY_FRAGMENT";
    public static String ARCHIVE_LIBRARY_FRAGMENT = "ARCHIVE_LIBRARY_FRAGMENT";
    public static String RECNET_LIBRARY_FRAGMENT = "RECNET_LIBRARY_FRAGMENT";

    /**
     * Extract and copy/move state are plain statics, one copy per process, seen by every class
     * that reads them.
     */
    public static File extract_file = null;
    public static boolean isExtract = false;

    public static File copyOrMoveFile = null;
    public static List<File> copyOrMoveFileList = new ArrayList<>();
    public static List<File> copyfilelist = new ArrayList<>();
    public static boolean delete = false;
    public static boolean isCopyOrMove = false;
    public static String INITIAL_MEDIA_SIZE = "INITIAL_MEDIA_SIZE";
    /**
     * Each action joins packageName and a suffix, e.g. "a.b.actions.ACTION_FIRST_MEDIA" for
     * package a.b.
     */
    public static String ACTION_FIRST_MEDIA =  packageName +"actions.ACTION_FIRST_MEDIA";
    public static String ACTION_NEW_MEDIA =  packageName +"actions.ACTION_NEW_MEDIA";
    public static String ACTION_REMOVE_MEDIA =  packageName +"actions.ACTION_REMOVE_MEDIA";
    public static String ACTION_CHANGE_MEDIA = packageName +"actions.ACTION_CHANGE_MEDIA";
    public static String INCREMENT_WORK_NAME = "INCREMENT_WORK_NAME";
    public static String DOWNLOAD = "DOWNLOADS" ;
    public static String STORAGE_ANALYZER = "STORAGE_ANALYZER" ;
    /**
     * SD and OTG start unknown: the paths are null and the availability flags false until
     * something assigns them.
     */
    public static String SD_PATH = null ;
    public static boolean SD_AVAILABLE = false ;
    public static String OTG_PATH;
    public static boolean OTG_AVAILABLE = false;
    public static String VAULT_PATH = "/storage/emulated/0/Android/data/com.lorvatra.esfilemanager.filemanager/Vault";
    public static int AD_COUNT = 0;
}
