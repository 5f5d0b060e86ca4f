/*
 * Callbacks PhotoEditor makes about its texts: a tap to edit, the count after each add or remove,
 * and the start and end of each touch.
 */
package com.pritelor.developers.library.text;

import android.graphics.Typeface;
import android.view.View;

public interface OnPhotoEditorListener {

    /**
     * A text on the image was tapped, to be edited.
     */
    void onEditTextChangeListener(View rootView, String text, int colorCode, Typeface typeface);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
