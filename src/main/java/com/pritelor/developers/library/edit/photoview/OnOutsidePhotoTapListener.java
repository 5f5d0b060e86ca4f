package com.pritelor.developers.library.edit.photoview;

import android.widget.ImageView;

/**
 * The counterpart to OnPhotoTapListener, for taps outside the Drawable's bounds.
 */
public interface OnOutsidePhotoTapListener {

	/**
	 * A callback to receive when the user taps outside of the photo.
	 * @param imageView - ImageView the user tapped.
	 */
	void onOutsidePhotoTap(ImageView imageView);

}
