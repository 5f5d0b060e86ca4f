/*
 * Callback that receives a fling's two motion events and velocities, and returns a boolean.
 */
package com.pritelor.developers.library.edit.photoview;

import android.view.MotionEvent;

public abstract interface OnSingleFlingListener
{
	public abstract boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
