/*
 * Declares the two outcomes of a save: the output uri on success, or an error that carries no
 * detail.
 */
package com.pritelor.developers.library.crop.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
