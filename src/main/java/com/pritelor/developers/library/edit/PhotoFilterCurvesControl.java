package com.pritelor.developers.library.edit;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

/**
 * Control laid over the photo; FixedLayout tells it where the photo is on screen.
 */
public class PhotoFilterCurvesControl extends View {

    private final RectF mActualArea = new RectF();

    public PhotoFilterCurvesControl(Context context) {
        super(context);
    }

    public void setActualArea(float x, float y, float width, float height) {
        mActualArea.set(x, y, x + width, y + height);
        invalidate();
    }
}
