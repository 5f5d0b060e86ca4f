/*
 * Collects a new name in a bottom sheet and passes it to Callback.onRenameDialog. One overload
 * pre-fills the field from an existing file name with its extension removed, and the other starts
 * with an empty field. Both reject input that is blank after trimming with a toast and leave the
 * sheet open. Cancel closes the sheet without calling the callback.
 */
package com.lorvatra.esfilemanager.filemanager.Dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.RoundedBottomSheetDialog;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.simple.ads_pro.handle.Utils.NativeUtil;

public class RenameDialog {


    /**
     * filename must be non-null. The extension is cut at the last dot only when the first dot is
     * past index 0, so "report.v2.pdf" becomes "report.v2", while ".nomedia" and "notes" stay
     * unchanged.
     */
    public static void renameFile(Activity context, String filename, Callback callback) {
        BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.rename_dialog, null);
        mBottomSheetDialog.setContentView(sheetView);
        final AppCompatEditText renameEdittexr = sheetView.findViewById(R.id.rename_edittexr);
        RelativeLayout frame = sheetView.findViewById(R.id.frame);

        TextView renameButton = sheetView.findViewById(R.id.rename_button);
        TextView cancelButton = sheetView.findViewById(R.id.cancel_button);

        NativeUtil.loadNativeSmall(context, frame);

        // Pre-fill the name without its extension
        renameEdittexr.setText("" + (filename.indexOf(".") > 0 ? filename.substring(0, filename.lastIndexOf(".")) : filename));
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blankness is judged on the trimmed text, but the callback receives the untrimmed
                // text, so "  draft " arrives as "  draft ". Valid input closes the sheet before
                // the callback; blank input leaves it open so the user can correct the name.
                if (!renameEdittexr.getText().toString().trim().equals("")) {
                    mBottomSheetDialog.dismiss();
                    if (callback != null) {
                        callback.onRenameDialog(renameEdittexr.getText().toString());
                    }
                } else {
                    ToastUtils.MToast(context, "Enter valid name");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }


    /**
     * Same flow as the overload above, but with no source name and an empty field, so every
     * accepted name is typed in full by the user.
     */
    public static void renameFile(Activity context, Callback callback) {
        BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.rename_dialog, null);
        mBottomSheetDialog.setContentView(sheetView);
        final AppCompatEditText renameEdittexr = sheetView.findViewById(R.id.rename_edittexr);
        RelativeLayout frame = sheetView.findViewById(R.id.frame);

        TextView renameButton = sheetView.findViewById(R.id.rename_button);
        TextView cancelButton = sheetView.findViewById(R.id.cancel_button);


        NativeUtil.loadNativeSmall(context, frame);
        // Clearing the field here means it starts empty whatever initial text the layout defines.
        renameEdittexr.setText("");
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!renameEdittexr.getText().toString().trim().equals("")) {
                    mBottomSheetDialog.dismiss();
                    if (callback != null) {
                        callback.onRenameDialog(renameEdittexr.getText().toString());
                    }
                } else {
                    ToastUtils.MToast(context, "Enter valid name");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }


    /**
     * newName is never blank after trimming, though it may carry leading or trailing spaces.
     */
    public interface Callback {
        void onRenameDialog(String newName);
    }
}
