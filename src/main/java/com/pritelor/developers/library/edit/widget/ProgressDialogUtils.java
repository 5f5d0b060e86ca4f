/*
 * Non-cancelable dialog with a transparent, horizontally centred window that shows a title and a
 * progress bar inflated from a layout. The constructor stores these views in static fields. As a
 * result, the static setProgress updates the most recently constructed instance, so an instance
 * must exist before it is called.
 */
package com.pritelor.developers.library.edit.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritelor.developers.library.R;

import java.util.Objects;

public class ProgressDialogUtils extends Dialog {


    private static TextView textView;
    private static ProgressBar progressBar;

    public ProgressDialogUtils(Context context, String title) {
        super(context);

        WindowManager.LayoutParams lp = Objects.requireNonNull(getWindow()).getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);
        // The context is cast to Activity, so passing a context of any other kind throws here.
        @SuppressLint("InflateParams") View layout = LayoutInflater.from((Activity) context).inflate(R.layout.custom_edit_progress_dialog, null);
        // If inflation returns null, no content is set and the static views keep their earlier
        // values.
        if (layout != null) {
            setContentView(layout);
            textView = layout.findViewById(R.id.text_view);
            progressBar = layout.findViewById(R.id.progress);
            textView.setText(title);
        }
    }

    public static void setProgress(int value) {
        progressBar.setProgress(value);
    }

    public interface Callbacks {
        void setProgress(int progress);
    }


}
