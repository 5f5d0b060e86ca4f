/*
 * Shows a bottom sheet for one recycle-bin entry with a recover button and a delete button. Each
 * button hands the same File to the matching Callback method and then closes the sheet. The sheet
 * keeps no state, and what recovery or deletion actually does is left to the caller.
 */
package com.lorvatra.esfilemanager.filemanager.Dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.RoundedBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.simple.ads_pro.handle.Utils.NativeUtil;

import java.io.File;

public class RecycleBinDialog {

    public static void recycleBinFile(Activity activity, File file, RecycleBinDialog.Callback callback) {

        BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(activity);
        View sheetView = LayoutInflater.from(activity).inflate(R.layout.recycle_bin_dialog, null);

        mBottomSheetDialog.setContentView(sheetView);

        RelativeLayout frame = sheetView.findViewById(R.id.frame);
        TextView btn_recover = sheetView.findViewById(R.id.recover_button);
        TextView btn_delete = sheetView.findViewById(R.id.delete_button);

        NativeUtil.loadNativeSmall(activity, frame);
        // The callback runs before dismiss, so it is called while the sheet is still open; with a
        // null callback the button only closes the sheet.
        btn_recover.setOnClickListener(v -> {
            if (callback != null) {
                callback.onRecoverDialog(file);
            }
            mBottomSheetDialog.dismiss();
        });
        btn_delete.setOnClickListener(v -> {
            if (callback != null) {
                callback.onDeleteDialog(file);
            }
            mBottomSheetDialog.dismiss();
        });
        mBottomSheetDialog.show();
    }


    /**
     * Closing the sheet without pressing a button calls neither method.
     */
    public interface Callback {
        void onRecoverDialog(File file);

        void onDeleteDialog(File file);
    }
}
