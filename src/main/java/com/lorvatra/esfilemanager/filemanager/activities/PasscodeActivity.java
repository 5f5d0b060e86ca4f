/*
 * Lock screen that opens HomeActivity once a four-digit entry passes Security.checkPassword or the
 * fingerprint callback reports success, then finishes itself. onCreate looks up and, when a
 * password is set, recolors the views in initView, shows or hides the fingerprint row, then calls
 * bindEvents. bindEvents cancels any earlier CancellationSignal and creates a new one, which it
 * shares with a new FingerprintHandler, so stopFingerAuth in onPause ends the running scan.
 * onResume clears the entry and calls bindEvents again when a password is set, which restarts the
 * scan.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Security.PassCodeView;
import com.lorvatra.esfilemanager.filemanager.Utils.BarUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.FingerprintHandler;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;

/**
 * Lock screen for the app. A correct 4-digit code or a fingerprint match opens HomeActivity
 * and closes this screen.
 */
public class PasscodeActivity extends AppCompatActivity {

/**
 * Replaced on each bindEvents call, and only on API 23 and up with fingerprint unlock turned on.
 */
private FingerprintHandler fingerprintHandler;
/**
 * Signal handed to the current FingerprintHandler; cancelling it ends the scan that handler
 * started.
 */
private CancellationSignal mCancellationSignal;

private PassCodeView passCodeView;
private ImageView fingerprintIcon;
private LinearLayout fingerprintTool;
private TextView fingerprintText;
private RelativeLayout parentLayout;
private TextView appTitle;


public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.authentication_layout_dark);
    Utils.toggleMode();
    initView();



    //Handle Finger print visibility
    if (!Security.isFingerprintUsed()) {
        // The row is switched only when its current visibility disagrees with the setting, and the
        // text follows the row. bindEvents may still hide the icon afterwards if the device has no
        // fingerprint support.
        if (fingerprintTool.getVisibility() == View.VISIBLE) {
            fingerprintTool.setVisibility(View.GONE);
            fingerprintText.setVisibility(View.GONE);
        }
    } else {
        if (fingerprintTool.getVisibility() == View.GONE) {
            fingerprintTool.setVisibility(View.VISIBLE);
            fingerprintText.setVisibility(View.VISIBLE);
        }
    }


    bindEvents();
}

@Override
protected void onPause() {

    // Cancelled before super so the scan does not keep running while the screen is not in front;
    // onResume starts a new one through bindEvents.
    stopFingerAuth();

    super.onPause();
}

/**
 * Does nothing when no signal exists yet or it is already cancelled, so calling it twice in a row
 * is harmless.
 */
public void stopFingerAuth() {
    if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
        mCancellationSignal.cancel();
    }
}

private void bindEvents() {

    // bindEvents runs from both onCreate and onResume, so the previous signal is cancelled before
    // it is replaced; otherwise the earlier scan would keep a signal nothing holds any more.
    stopFingerAuth();
    mCancellationSignal = new CancellationSignal();

    //Finger print authentication if it is set and phone supports
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Security.isFingerprintUsed()) {
        fingerprintHandler = new FingerprintHandler(this, mCancellationSignal);
        if (fingerprintHandler.isFingerprintSupported()) {
            fingerprintHandler.setOnFingerprintResult(new FingerprintHandler.CallBack() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(PasscodeActivity.this, HomeActivity.class);
                    // CLEAR_TOP reuses an existing HomeActivity and drops whatever is above
                    // it. finish() keeps this lock screen off the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(String error) {
                    // A fingerprint error is shown through the same error state as a wrong code.
                    passCodeView.setError(true);
                }
            });
            fingerprintHandler.startAuth();
        } else {
            // Only the icon is hidden here; the row and its text keep the visibility that onCreate
            // set.
            fingerprintIcon.setVisibility(View.GONE);
        }
    } else {
        fingerprintIcon.setVisibility(View.GONE);
    }


    // The listener fires on every change, but only a complete entry is checked: "123" does
    // nothing, "1234" is tested. A wrong four-digit code sets the error state without clearing the
    // text here.
    passCodeView.setOnTextChangeListener(
            new PassCodeView.TextChangeListener() {
                @Override
                public void onTextChanged(String text) {

                    if (text.length() == 4) {
                        if (Security.checkPassword(text)) {
                            Intent intent = new Intent(PasscodeActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            passCodeView.setError(true);
                        }
                    }
                }
            });

}

@Override
public void onResume() {
    super.onResume();
    // With no password set, the entry is not cleared and a scan cancelled in onPause is not
    // restarted.
    if (Security.isPasswordSet()) {
        passCodeView.setPassCode("");
        bindEvents();
    }
}


/**
 * The colors below are applied only when a password is set; otherwise the dark layout's own colors
 * stay.
 */
private void initView() {
    passCodeView = findViewById(R.id.pass_code_view);
    fingerprintTool = findViewById(R.id.fingerprint_tool);
    fingerprintIcon = findViewById(R.id.fingerprint_icon);
    fingerprintText = findViewById(R.id.fingerprint_text);
    parentLayout = findViewById(R.id.parent_layout);
    appTitle = findViewById(R.id.app_title);

    if (Security.isPasswordSet()) {
        parentLayout.setBackgroundColor(getResources().getColor(R.color.background_color));
        BarUtils.setStatusBarLightMode(this, getResources().getBoolean(R.bool.is_status_bar_light));
        // The cast requires empty_dot to be a shape drawable. Empty dots get a 2 px btn_color
        // outline, and filled dots are tinted with the same color in SRC_IN mode, which keeps each
        // dot's shape and replaces its color.
        GradientDrawable emptyDot = (GradientDrawable) getResources().getDrawable(R.drawable.empty_dot);
        Drawable drawable = getResources().getDrawable(R.drawable.filled_dot);
        emptyDot.setStroke(2, getResources().getColor(R.color.btn_color));
        drawable.setColorFilter(getResources().getColor(R.color.btn_color), PorterDuff.Mode.SRC_IN);
        passCodeView.setEmptyDrawable(emptyDot);
        passCodeView.setFilledDrawable(drawable);
        passCodeView.setKeyTextColor(getResources().getColor(R.color.text_color));
        fingerprintText.setTextColor(getResources().getColor(R.color.text_color));
        appTitle.setTextColor(getResources().getColor(R.color.text_color));
        passCodeView.setBackgroundColor(getResources().getColor(R.color.background_color));
        ImageViewCompat.setImageTintList(fingerprintIcon, ColorStateList.valueOf(getResources().getColor(R.color.btn_color)));
    }
}
}
