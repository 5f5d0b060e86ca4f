package com.lorvatra.esfilemanager.filemanager.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image viewer's zoomable image: the editor library's TouchImageView, shared by both.
 */
public class TouchImageView extends com.pritelor.developers.library.edit.widget.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
