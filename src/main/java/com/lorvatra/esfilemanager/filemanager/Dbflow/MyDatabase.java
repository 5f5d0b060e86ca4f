/*
 * Declares to DBFlow a database named FileManagerDB at schema version 1, read from these constants
 * by the annotation.
 */
package com.lorvatra.esfilemanager.filemanager.Dbflow;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = MyDatabase.NAME, version = MyDatabase.VERSION)
public class MyDatabase {

    public static final String NAME = "FileManagerDB";

    public static final int VERSION = 1;
}
