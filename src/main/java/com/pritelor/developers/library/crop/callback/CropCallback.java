/*
 * Declares the two outcomes of a crop: a cropped bitmap on success, or an error that carries no
 * detail.
 */
package com.pritelor.developers.library.crop.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
