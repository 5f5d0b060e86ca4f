/*
 * Collects the direct children of one directory that MyUtil classifies as video, plus audio when
 * the music preference is on, and sorts them by the stored sort mode. The search does not descend
 * into subfolders.
 */
package com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchFileManager implements Constants {

	/**
	 * Check files from selected path to see if can play
	 *
	 * @param path Path where search video/audio list
	 * @return List of video/audio list
	 */
	public static List<File> searchFiles(final Context context, String path) {
		// listFiles returns null for a path that is not a directory or cannot be read; that case
		// and an empty folder both return the empty checkList.
		File[] array = new File(path).listFiles();
		List<File> checkList = new ArrayList<File>();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean containMusics = preferences.getBoolean("key_music_file", false);
		if(array != null && array.length > 0) {
			for(File file: array) {
				final int type = MyUtil.getFileType(file);
				// 2: video, 3: audio
				if(type == 2)
					checkList.add(file);
				else if(containMusics && type == 3)
					checkList.add(file);
			}
			Collections.sort(checkList, new Comparator<File>() {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// Read once when the comparator is created, not on every comparison; any value
				// outside 0 to 5 falls back to ascending name order.
				int sortFiles = preferences.getInt("key_sort_files", 0);
				@Override public int compare(File file1, File file2) {
					switch(sortFiles) {
					case 0: // name
						return file1.getName().compareToIgnoreCase(file2.getName());
					case 1: // name, reversed
						return file2.getName().compareToIgnoreCase(file1.getName());
					case 2: // date
						// Dates compare as formatted text at minute resolution, so two files
						// modified within the same minute compare equal.
						return String.valueOf(DateFormat.format("yyyy/MM/dd kk:mm", file1.lastModified())).compareToIgnoreCase(String.valueOf(DateFormat.format("yyyy/MM/dd kk:mm", file2.lastModified())));
					case 3: // date, reversed
						return String.valueOf(DateFormat.format("yyyy/MM/dd kk:mm", file2.lastModified())).compareToIgnoreCase(String.valueOf(DateFormat.format("yyyy/MM/dd kk:mm", file1.lastModified())));
					case 4: // size
						// Integer division compares sizes in whole thousands of bytes: 2,500 and
						// 2,900 bytes both become 2 and compare equal, while 5,000 against 2,500
						// gives 5 - 2 = 3.
						return (int) (file1.length() / 1000 - file2.length() / 1000);
					case 5: // size, reversed
						return (int) (file2.length() / 1000 - file1.length() / 1000);
					}
					return file1.getName().compareToIgnoreCase(file2.getName());
				}
			});
			// Returns a separate copy of the sorted list.
			List<File> fileList = new ArrayList<File>();
			fileList.addAll(checkList);
			return fileList;
		}
		return checkList;
	}
}
