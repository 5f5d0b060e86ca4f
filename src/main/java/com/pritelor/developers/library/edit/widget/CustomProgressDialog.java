/*
 * Shows a rounded bottom sheet with a title and a progress bar, then updates the bar and a
 * percentage label. show() must run before setProgress() or dismiss(), because it creates the
 * dialog and looks up the views those methods use.
 */
package com.pritelor.developers.library.edit.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pritelor.developers.library.R;

public class CustomProgressDialog {

    private Activity context;
    private String title;
    private BottomSheetDialog dialog;

    public CustomProgressDialog(Activity context, String title) {
        this.context = context;
        this.title = title;
    }

    /**
     * These views are static, so all instances share them, and the latest show() call decides
     * which sheet setProgress updates.
     */
    private static TextView progressPercentages;
    private static TextView totalFiles;
    private static ProgressBar progressBar;

    public void show() {

        dialog = new RoundedBottomSheetDialog(context);
        View bottomSheet = LayoutInflater.from(context).inflate(R.layout.custom_edit_progress_dialog, null);
        dialog.setContentView(bottomSheet);

        TextView dialogTitle = bottomSheet.findViewById(R.id.dialog_title);
        progressPercentages = bottomSheet.findViewById(R.id.progress_percentages);
        totalFiles = bottomSheet.findViewById(R.id.total_files);

        RelativeLayout frameLayout = bottomSheet.findViewById(R.id.frame);
        progressBar = bottomSheet.findViewById(R.id.progress_bar);

        dialogTitle.setText(title);

        dialog.show();
    }

    public  void setProgress(int value) {
        progressBar.setProgress(value);
        // For example, a value of 40 sets the bar to 40 and the label to "40%".
        progressPercentages.setText(value + "%");
    }

    public void dismiss(){
        dialog.dismiss();
    }

}
