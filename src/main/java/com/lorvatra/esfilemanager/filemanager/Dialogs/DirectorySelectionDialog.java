/*
 * Offers a bottom sheet for choosing a storage root (internal, SD card or OTG) and reports the
 * chosen path string through Callback.OnResult. show builds the sheet and hides each row whose
 * availability flag in Constant is false. Each remaining row dismisses the sheet and then delivers
 * its path. The SD row first checks a stored "URIDATA" preference, and when that value is empty it
 * shows a toast and delivers nothing.
 */
package com.lorvatra.esfilemanager.filemanager.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.RoundedBottomSheetDialog;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.simple.ads_pro.handle.Utils.NativeUtil;

public class DirectorySelectionDialog {
    private static SharedPreferences sharedpreferences;
    private static String MyPREFERENCES = "MyData";
    private static Intent intent;

    public static void show(Activity context, final Callback callback) {
        final BottomSheetDialog dialog = new RoundedBottomSheetDialog(context);
        // Reassigned on every show call, and the SD listener reads it later, when the row is
        // clicked.
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_directory_selection, null);
        dialog.setContentView(view);

        TextView internal_storage = dialog.findViewById(R.id.internal_storage);
        TextView external_storage = dialog.findViewById(R.id.external_storage);
        TextView otg = dialog.findViewById(R.id.otg);
        RelativeLayout frame = dialog.findViewById(R.id.frame);

        NativeUtil.loadNativeSmall(context,frame);
        // A hidden row cannot be clicked, so the OTG and SD listeners below only run if their flag
        // was true when the sheet was built.
        if (!Constant.OTG_AVAILABLE) {
            otg.setVisibility(View.GONE);
        }

        if (!Constant.SD_AVAILABLE) {
            external_storage.setVisibility(View.GONE);
        }

        internal_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    // Internal storage is taken as the first entry of
                    // FileUtils.getStorageDirectories().
                    callback.OnResult(FileUtils.getStorageDirectories().get(0));
                }
            }
        });

        external_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The sheet is dismissed before the preference check, so it closes even when no
                // path is delivered.
                dialog.dismiss();


                if(true){

                    // getString with "" as its default sends a missing key and a stored empty
                    // value down the same branch, and either one aborts the selection.
                    if(sharedpreferences.getString("URIDATA","").equals("")){
                        ToastUtils.MToast(context,"Please First to Permission in external Stoage");
                        return;
                    }
                }

                if (callback != null) {
                    callback.OnResult(Constant.SD_PATH);
                }
            }
        });

        otg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.OnResult(Constant.OTG_PATH);
                }
            }
        });

        dialog.show();
    }

    public interface Callback {
        void OnResult(String path);
    }
}
