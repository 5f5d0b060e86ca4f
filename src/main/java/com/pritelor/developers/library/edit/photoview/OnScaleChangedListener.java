package com.pritelor.developers.library.edit.photoview;

/**
 * A factor of exactly 1 means the scale did not change.
 */
public interface OnScaleChangedListener {

    /**
     *
     * @param scaleFactor the scale factor (less than 1 for zoom out, greater than 1 for zoom in)
     * @param focusX focal point X position
     * @param focusY focal point Y position
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
