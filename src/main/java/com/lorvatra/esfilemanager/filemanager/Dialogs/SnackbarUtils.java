/*
 * Builds Material Snackbars whose visible content is a custom inflated layout instead of the stock
 * text. Each method makes a snackbar on rootView, turns its background transparent, hides the
 * default text view, inflates its layout, clears padding and inserts the custom view first. Its
 * buttons then dismiss the snackbar and call the matching callback method. Most variants stay on
 * screen until a button is pressed, while show2 times out and treats any dismissal other than Undo
 * as confirmation. The callback interfaces differ only in which buttons they can report.
 */
package com.lorvatra.esfilemanager.filemanager.Dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtils {


    /**
     * LENGTH_INDEFINITE never times out, so this snackbar stays until Cancel or the paste button
     * is pressed. The shared layout's create-folder button is hidden, so only two outcomes reach
     * Callback.
     */
    public static void show(Activity activity, View rootView, String message, Callback callback) {
        // The message is passed as "" because the stock text view is hidden below; the real text
        // goes into the custom layout's message view.
        Snackbar snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        // Alpha 00 in this ARGB string makes the background fully transparent, so only the custom
        // view's own styling shows.
        snackbarLayout.setBackground(new ColorDrawable(Color.parseColor("#00FFFFFF")));

        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        View custom_view = activity.getLayoutInflater().inflate(R.layout.custom_snackbar, null);
        LinearLayout toastLayout = custom_view.findViewById(R.id.toastLayout);
        TextView tv_message = custom_view.findViewById(R.id.message);
        TextView btn_createfolder_action = custom_view.findViewById(R.id.createfolder_action);
        btn_createfolder_action.setVisibility(View.GONE);
        TextView btn_cancel_action = custom_view.findViewById(R.id.cancel_action);
        TextView btn_paste_action = custom_view.findViewById(R.id.paste_action);
        tv_message.setText(message);

        // Each button dismisses first and then reports, so the callback runs after dismissal has
        // begun; a null callback only closes the snackbar.
        btn_cancel_action.setOnClickListener(v -> {
            snackbar.dismiss();
            if (callback != null) {
                callback.onCancelClick();
            }
        });

        btn_paste_action.setOnClickListener(v -> {
            snackbar.dismiss();
            if (callback != null) {
                callback.onSubmitClick();
            }
        });
        // Padding is cleared, and the custom view is added at index 0 so it sits first among the
        // layout's children, ahead of the hidden stock views.
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(custom_view, 0);
        snackbar.show();


    }

    /**
     * Like show, but the create-folder button stays visible and is wired to onFolderCreateClick.
     */
    public static void showcopy_move(Activity activity, View rootView, String message, Callbackcopymove callbackcopymove) {
        Snackbar snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackground(new ColorDrawable(Color.parseColor("#00FFFFFF")));

        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        View custom_view = activity.getLayoutInflater().inflate(R.layout.custom_snackbar, null);
        LinearLayout toastLayout = custom_view.findViewById(R.id.toastLayout);
        TextView tv_message = custom_view.findViewById(R.id.message);
        TextView btn_createfolder_action = custom_view.findViewById(R.id.createfolder_action);
        TextView btn_cancel_action = custom_view.findViewById(R.id.cancel_action);
        TextView btn_paste_action = custom_view.findViewById(R.id.paste_action);
        tv_message.setText(message);

        btn_cancel_action.setOnClickListener(v -> {
            snackbar.dismiss();
            if (callbackcopymove != null) {
                callbackcopymove.onCancelClick();
            }
        });

        btn_paste_action.setOnClickListener(v -> {
            snackbar.dismiss();
            if (callbackcopymove != null) {
                callbackcopymove.onSubmitClick();
            }
        });
        // Unlike the other buttons, this one does not dismiss, so the snackbar stays up and the
        // user can still paste or cancel after onFolderCreateClick returns.
        btn_createfolder_action.setOnClickListener(v -> {
            if (callbackcopymove != null) {
                callbackcopymove.onFolderCreateClick();
            }
        });
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(custom_view, 0);
        snackbar.show();
    }

    /**
     * Uses the replace layout, which offers rename alongside cancel and paste; all three buttons
     * dismiss before reporting.
     */
    public static void showcopy_replace(Activity activity, View rootView, String message, Callbackcopymove_replace callbackcopymove_replace) {
        Snackbar snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackground(new ColorDrawable(Color.parseColor("#00FFFFFF")));

        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        View custom_view_replace = activity.getLayoutInflater().inflate(R.layout.custom_snackbar_replace, null);
        LinearLayout toastLayout = custom_view_replace.findViewById(R.id.toastLayout);
        TextView tv_replace_message = custom_view_replace.findViewById(R.id.message);
        TextView btn_cancel_action_replace = custom_view_replace.findViewById(R.id.cancel_action);
        TextView btn_rename_action_replace = custom_view_replace.findViewById(R.id.btn_rename);
        TextView btn_paste_action_replace = custom_view_replace.findViewById(R.id.paste_action);
        tv_replace_message.setText(message);

        btn_cancel_action_replace.setOnClickListener(v -> {
            snackbar.dismiss();
            if (callbackcopymove_replace != null) {
                callbackcopymove_replace.onCancelClick();
            }
        });

        btn_rename_action_replace.setOnClickListener(v -> {
            snackbar.dismiss();
            if (callbackcopymove_replace != null) {
                callbackcopymove_replace.onrenameCreateClick();
            }
        });
        btn_paste_action_replace.setOnClickListener(v -> {
            snackbar.dismiss();
            if (callbackcopymove_replace != null) {
                callbackcopymove_replace.onSubmitClick();
            }
        });


        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(custom_view_replace, 0);
        snackbar.show();
    }


    /**
     * LENGTH_LONG lets this snackbar time out on its own, which matters here because the
     * dismissal, not a button, confirms the action.
     */
    public static void show2(Activity activity, View rootView, String message, Callback2 callback) {
        Snackbar snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackground(new ColorDrawable(Color.parseColor("#00FFFFFF")));

        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        View custom_view = activity.getLayoutInflater().inflate(R.layout.custom_snackbar_single_button, null);
        TextView tv_message = custom_view.findViewById(R.id.message);
        LinearLayout toastLayout = custom_view.findViewById(R.id.toastLayout);
        TextView btn_undo_action = custom_view.findViewById(R.id.undo_action);
        tv_message.setText(message);
        // A one-element array gives the anonymous callback and the lambda a shared mutable flag
        // while the local reference stays effectively final.
        final boolean[] undone = {false};
        // onSubmitClick runs on every dismissal (timeout, swipe, replacement) except the undo
        // button's own.
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {

                if (callback != null && !undone[0]) {
                    callback.onSubmitClick();
                }

                super.onDismissed(snackbar, event);
            }
        });

        btn_undo_action.setOnClickListener(v -> {
            // The flag is set before dismiss so that the dismissal that follows is recognised as
            // the undo's own and skips onSubmitClick. On a timeout, undone stays false and
            // onSubmitClick runs; pressing Undo runs onUndoClick and suppresses onSubmitClick.
            undone[0] = true;
            snackbar.dismiss();
            if (callback != null) {
                callback.onUndoClick();
            }
        });
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(custom_view, 0);
        snackbar.show();
    }

    /**
     * Reuses the paste/cancel layout for archive extraction. The paste button is relabelled
     * "Extract" and create-folder is hidden, so onSubmitClick means extract and onCancelClick
     * means cancel.
     */
    public static void unArchive(Activity activity, View rootView, String message, Callback callback) {
        Snackbar snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackground(new ColorDrawable(Color.parseColor("#00FFFFFF")));

        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        View custom_view = activity.getLayoutInflater().inflate(R.layout.custom_snackbar, null);
        LinearLayout toastLayout = custom_view.findViewById(R.id.toastLayout);
        TextView tv_message = custom_view.findViewById(R.id.message);

        TextView btn_cancel_action = custom_view.findViewById(R.id.cancel_action);
        TextView btn_paste_action = custom_view.findViewById(R.id.paste_action);
        TextView btn_createfolder_action = custom_view.findViewById(R.id.createfolder_action);
        btn_createfolder_action.setVisibility(View.GONE);
        btn_paste_action.setText("Extract");
        tv_message.setText(message);

        btn_cancel_action.setOnClickListener(v -> {
            snackbar.dismiss();
            if (callback != null) {
                callback.onCancelClick();
            }
        });

        btn_paste_action.setOnClickListener(v -> {
            snackbar.dismiss();
            if (callback != null) {
                callback.onSubmitClick();
            }
        });
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(custom_view, 0);
        snackbar.show();


    }

    /**
     * Shared by show and unArchive: onSubmitClick reports the paste or Extract button, and
     * onCancelClick reports the cancel button.
     */
    public interface Callback {
        void onSubmitClick();

        void onCancelClick();

    }

    /**
     * onSubmitClick here is tied to dismissal, not to a button; Undo replaces it.
     */
    public interface Callback2 {

        void onUndoClick();

        void onSubmitClick();
    }

    /**
     * onFolderCreateClick may fire repeatedly, since its button leaves the snackbar showing.
     */
    public interface Callbackcopymove {
        void onSubmitClick();

        void onCancelClick();

        void onFolderCreateClick();
    }

    /**
     * onrenameCreateClick reports the rename button of the replace layout.
     */
    public interface Callbackcopymove_replace {
        void onSubmitClick();

        void onCancelClick();

        void onrenameCreateClick();
    }
}
