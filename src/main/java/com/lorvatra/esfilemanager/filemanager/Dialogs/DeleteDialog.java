/*
 * Shows a bottom sheet asking the user to confirm a delete and loads a small native ad into its
 * frame. Callback.onDeleteDialog is called only when the delete button is pressed. The sheet
 * deletes nothing itself; whatever the callback does is the deletion.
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

public class DeleteDialog {
    public interface Callback {
        void onDeleteDialog();
    }

    public static void deleteFile(Activity activity, Callback callback) {
        BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.delete_dialog, null);
        mBottomSheetDialog.setContentView(view);

        RelativeLayout frame = view.findViewById(R.id.frame);
        TextView deleteButton = view.findViewById(R.id.delete_button);
        TextView cancelButton = view.findViewById(R.id.cancel_button);

        NativeUtil.loadNativeSmall(activity, frame);
        // The sheet is closed before the callback runs, and with a null callback the button only
        // closes it.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                if (callback != null) {
                    callback.onDeleteDialog();
                }
            }
        });

        // Cancel closes the sheet without any callback, so nothing is deleted and the caller gets
        // no notice.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }
}
