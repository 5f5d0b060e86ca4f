/*
 * Declares the two outcomes of a load; neither success nor error carries any data.
 */
package com.pritelor.developers.library.crop.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
