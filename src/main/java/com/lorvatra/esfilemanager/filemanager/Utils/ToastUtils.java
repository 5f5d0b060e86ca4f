/*
 * Shows short custom-layout toasts pinned to the bottom of the screen and stretched across its
 * width. The most recent toast is kept in one static field, so MToast can cancel the previous
 * toast before showing a new one, and CancelToast can dismiss whichever toast was stored last.
 */
package com.lorvatra.esfilemanager.filemanager.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvatra.esfilemanager.filemanager.R;

public class ToastUtils {
    private static Toast toast = null;

    /**
     * Cancels any toast still stored, then inflates custom_m_toast, puts text into its mToast
     * TextView and shows the result for the short duration.
     */
    public static void MToast(Activity activity, String text) {
        if (toast != null) {
            toast.cancel();
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_m_toast, (ViewGroup) activity.findViewById(R.id.id_main_toast));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        LinearLayout linearLayout = layout.findViewById(R.id.toastLayout);
        TextView tv = layout.findViewById(R.id.mToast);
        tv.setText(text);

        toast = new Toast(activity);
        // BOTTOM combined with FILL_HORIZONTAL places the toast at the bottom edge and widens it
        // to the screen width, with no offset.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Builds the same toast as MToast but does not cancel the stored toast first. It also looks up
     * toastLayout instead of id_main_toast as the inflate root. The new toast then replaces the
     * stored reference.
     */
    public static void MToastSecurity(Activity context, String text) {
        LayoutInflater inflater = context.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_m_toast, (ViewGroup) context.findViewById(R.id.toastLayout));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        LinearLayout linearLayout = layout.findViewById(R.id.toastLayout);
        TextView tv = layout.findViewById(R.id.mToast);
        tv.setText(text);

        toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Dismisses the toast from the latest MToast or MToastSecurity call. It does nothing if
     * neither has run yet.
     */
    public static void CancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
