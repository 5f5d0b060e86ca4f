package com.lorvatra.esfilemanager.filemanager.Listener;

/**
 * Implemented by the fragments HomeActivity hosts: Back goes to the fragment on screen.
 */
public interface OnBackPressed {
    void onBackPressed();
}
