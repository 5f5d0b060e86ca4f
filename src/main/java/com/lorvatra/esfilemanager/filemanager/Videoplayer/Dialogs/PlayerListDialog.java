package com.lorvatra.esfilemanager.filemanager.Videoplayer.Dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A list dialog that reports the index of the chosen item.
 */
public class PlayerListDialog {

    public interface OnItemSelected {
        /**
         * @param item the chosen index, an Integer
         */
        void onSelected(Object item);
    }

    public static void listDialog(Activity activity, int iconRes, String title, List<String> items,
                                  OnItemSelected onItemSelected) {
        new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), (dialog, which) ->
                        onItemSelected.onSelected(Integer.valueOf(which)))
                .show();
    }
}
