/*
 * Click listener that flips a flag on each click and hands the new value to the subclass; it
 * starts false, so the first click passes true.
 */
package com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils;

import android.view.View;

public abstract class VisibleToggleClickListener implements View.OnClickListener {

	private boolean mVisible;

	protected abstract void changeVisibility(boolean visible);

	@Override public void onClick(View view) {
		changeVisibility(mVisible = !mVisible);
	}
}
