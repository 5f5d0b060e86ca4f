/*
 * Shows a bottom sheet that asks for a name and loads a small native ad into its frame. When the
 * positive button is pressed, the typed text goes to Callback. The text is passed as typed, with
 * no trimming, so a name made only of spaces passes the empty check.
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

public class CreateNewDialog {


    public interface Callback {
        void onCreateNewDialog(String name);
    }

    public static void show(Activity activity, Callback callback) {
        BottomSheetDialog mBottomSheetDialog = new RoundedBottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.create_dialog, null);
        mBottomSheetDialog.setContentView(view);

        final AppCompatEditText createEditText = view.findViewById(R.id.create_edit_text);
        RelativeLayout frame = view.findViewById(R.id.frame);
        TextView positiveButton = view.findViewById(R.id.positive_button);
        TextView cancelButton = view.findViewById(R.id.cancel_button);

        NativeUtil.loadNativeSmall(activity, frame);
        positiveButton.setOnClickListener(view1 -> {
            // Empty text keeps the sheet open and shows a toast, and nothing reaches the callback.
            if (createEditText.getText().toString().isEmpty()) {
                ToastUtils.MToast(activity, "Please Enter Folder Name");
            } else {
                // The sheet is dismissed before the callback runs. With a null callback, the
                // button only closes the sheet.
                mBottomSheetDialog.dismiss();
                if (callback != null) {
                    callback.onCreateNewDialog(createEditText.getText().toString());
                }
            }
        });

        // Cancel only closes the sheet, and the callback is never told.
        cancelButton.setOnClickListener(view1 -> mBottomSheetDialog.dismiss());

        mBottomSheetDialog.show();
    }
}
