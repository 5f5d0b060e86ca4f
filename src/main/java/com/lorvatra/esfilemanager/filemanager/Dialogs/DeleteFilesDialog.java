/*
 * Shows the same delete_dialog layout as DeleteDialog, but first replaces the delete_text view's
 * text with the caller's message, so the caller chooses the wording. It also loads a small native
 * ad into the frame and calls Callback.onDeleteDialog only when delete is pressed.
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

public class DeleteFilesDialog {
    public interface Callback {
        void onDeleteDialog();
    }

    public static void deleteFile(Activity activity, String message, Callback callback) {
        BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.delete_dialog, null);
        mBottomSheetDialog.setContentView(view);

        TextView deleteText = view.findViewById(R.id.delete_text);
        RelativeLayout frame = view.findViewById(R.id.frame);
        TextView deleteButton = view.findViewById(R.id.delete_button);
        TextView cancelButton = view.findViewById(R.id.cancel_button);
        // The message is set before show(), so the sheet never appears with the layout's own text.
        deleteText.setText(message);
        NativeUtil.loadNativeSmall(activity, frame);
        // Closes the sheet before the callback runs, and a null callback just leaves it closed.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                if (callback != null) {
                    callback.onDeleteDialog();
                }
            }
        });

        // Cancel only dismisses the sheet, and the callback is never called.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }
}
