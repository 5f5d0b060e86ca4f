package com.lorvatra.esfilemanager.filemanager.Videoplayer.Dialogs;

/**
 * Receives the button pressed in a {@link MessageDialogFragment}: the dialog's tag and an Integer
 * holding DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public interface DialogListener {

    void onDialogAction(String tag, Object which);
}
