/*
 * Builds an alert dialog from arguments stored in its Bundle, so the framework can rebuild the
 * dialog from them. Any button click goes to a listener set after construction. Callers create the
 * dialog through newInstance, attach a DialogListener and show it with a tag; that tag comes back
 * with the click, so one listener can tell several dialogs apart.
 */
package com.lorvatra.esfilemanager.filemanager.Videoplayer.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Message dialog with an icon, a title and a message. Type 0 has a single OK button, type 1 a
 * positive and a negative button. A click is reported to the listener with the dialog's tag.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * These are the Bundle keys; newInstance writes the same six keys that onCreateDialog reads.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_ICON = "icon";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";

    private DialogListener mDialogListener;

    public static MessageDialogFragment newInstance(int type, int iconRes, String title, String message) {
        // This form sets the button labels to "OK" and "Cancel"; a type 0 dialog never shows the
        // second one.
        return newInstance(type, iconRes, title, message, "OK", "Cancel");
    }

    public static MessageDialogFragment newInstance(int type, int iconRes, String title, String message,
                                                    String positiveText, String negativeText) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_ICON, iconRes);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE, positiveText);
        args.putString(KEY_NEGATIVE, negativeText);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // One handler serves both buttons. which is DialogInterface.BUTTON_POSITIVE or
        // BUTTON_NEGATIVE, boxed as an Integer before it is passed on.
        DialogInterface.OnClickListener onClick = (dialog, which) -> {
            // The listener is not kept across a recreation of the dialog.
            if (mDialogListener != null) {
                mDialogListener.onDialogAction(getTag(), Integer.valueOf(which));
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setIcon(args.getInt(KEY_ICON))
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_MESSAGE))
                .setPositiveButton(args.getString(KEY_POSITIVE), onClick);
        // Any type other than 1 gets only the positive button, so 0 and unknown values behave the
        // same.
        if (args.getInt(KEY_TYPE) == 1) {
            builder.setNegativeButton(args.getString(KEY_NEGATIVE), onClick);
        }
        return builder.create();
    }
}
