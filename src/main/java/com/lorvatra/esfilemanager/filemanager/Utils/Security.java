package com.lorvatra.esfilemanager.filemanager.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.lorvatra.esfilemanager.filemanager.Security.PassCodeView;
import com.orhanobut.hawk.Hawk;

/**
 * The one passcode of the app, kept in Hawk (set up by FilemanagerApp). The app lock, the vault
 * screens and the settings all set and check this same passcode.
 */
public final class Security {

    private static final String KEY_PASSWORD = "password";
    private static final String KEY_FINGERPRINT = "fingerprint_unlock";

    private Security() {
    }

    public static boolean isPasswordSet() {
        return Hawk.contains(KEY_PASSWORD);
    }

    public static boolean checkPassword(String password) {
        return isPasswordSet() && Hawk.get(KEY_PASSWORD).equals(password);
    }

    public static boolean checkVaultPassword(String password) {
        return checkPassword(password);
    }

    public static boolean setVaultPassword(String password) {
        return Hawk.put(KEY_PASSWORD, password);
    }

    public static boolean clearPassword() {
        Hawk.delete(KEY_FINGERPRINT);
        return Hawk.delete(KEY_PASSWORD);
    }

    public static boolean isFingerprintUsed() {
        return Hawk.get(KEY_FINGERPRINT, false);
    }

    public static boolean setFingerprintUnlock(boolean use) {
        return Hawk.put(KEY_FINGERPRINT, use);
    }

    /**
     * Asks for the passcode in a dialog; once 4 digits are entered it closes and reports whether
     * they were the right ones.
     */
    public static void authenticateUser(Activity activity, final AuthCallBack callBack) {
        final Dialog dialog = new Dialog(activity);
        PassCodeView passCodeView = new PassCodeView(activity);
        dialog.setContentView(passCodeView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                if (text.length() == 4) {
                    dialog.dismiss();
                    if (checkPassword(text)) {
                        callBack.onAuthenticated();
                    } else {
                        callBack.onError();
                    }
                }
            }
        });
        dialog.show();
    }

    public interface AuthCallBack {
        void onAuthenticated();

        void onError();
    }
}
