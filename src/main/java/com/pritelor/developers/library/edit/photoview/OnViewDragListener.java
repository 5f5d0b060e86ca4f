/*
 * Callback that receives the horizontal and vertical drag offsets dx and dy.
 */
package com.pritelor.developers.library.edit.photoview;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
