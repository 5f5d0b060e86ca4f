package com.pritelor.developers.library.edit;

import android.content.Context;
import android.view.View;

/**
 * Control laid over the photo; FixedLayout tells it the size of the photo on screen.
 */
public class PhotoFilterBlurControl extends View {

    private float mActualAreaWidth, mActualAreaHeight;

    public PhotoFilterBlurControl(Context context) {
        super(context);
    }

    public void setActualAreaSize(float width, float height) {
        mActualAreaWidth = width;
        mActualAreaHeight = height;
        invalidate();
    }
}
