package com.pritelor.developers.library.crop;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner that cannot be cancelled while an image loads or is cropped.
 */
public class CropProgressDialog extends Dialog {

    public CropProgressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(new ProgressBar(activity));
    }
}
