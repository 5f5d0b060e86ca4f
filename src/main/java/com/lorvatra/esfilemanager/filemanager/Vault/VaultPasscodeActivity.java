/*
 * Vault lock screen that opens VaultActivity after a correct four-digit passcode or a fingerprint
 * match. The fingerprint row is shown or hidden from the Security setting. bindEvents starts
 * fingerprint listening with a fresh CancellationSignal and attaches the passcode listener.
 * onPause cancels listening. onResume clears the typed digits and binds again when a password is
 * set. Every exit, whether by success or by back, waits for an interstitial ad to close before
 * navigating or finishing.
 */
package com.lorvatra.esfilemanager.filemanager.Vault;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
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
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;

public class VaultPasscodeActivity extends AppCompatActivity
        implements FingerprintHandler.CallBack{

    private String TAG = VaultPasscodeActivity.class.getSimpleName();
    private RelativeLayout parentLayout;
    private LinearLayout fingerprintTool;
    private ImageView fingerprintIcon;
    private TextView fingerprintText, appTitle;
    private FingerprintHandler fingerprintHandler;
    private PassCodeView passCodeView;
    /**
     * Replaced on each bindEvents call; cancelling it ends the fingerprint listen that was started
     * with it.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Set just before an interstitial is shown and read later in that ad's close callback.
     */
    private Intent intent;
    private InterstitialAdUtil interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_layout_dark);
        Utils.toggleMode();
        interstitial = new InterstitialAdUtil(this);

        initView();

        // Makes the fingerprint row's visibility follow the user's fingerprint setting before any
        // events are bound.
        if(Security.isFingerprintUsed()) {
            if(fingerprintTool.getVisibility() == View.GONE ) {
                fingerprintTool.setVisibility(View.VISIBLE);
            }
        } else {
            if(fingerprintTool.getVisibility() == View.VISIBLE ) {
                fingerprintTool.setVisibility(View.GONE);
            }
        }

        bindEvents();
    }

    @Override
    protected void onPause() {
        //Stop listening for fingerprint.
        stopFingerAuth();
        super.onPause();
    }

    /**
     * Does nothing when no signal exists yet or when it is already cancelled, so it can run from
     * both onPause and bindEvents.
     */
    public void stopFingerAuth(){
        //Cancel the fingerprint auth work.
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled())
            mCancellationSignal.cancel();
    }

    private void bindEvents() {
        // Both onCreate and onResume call bindEvents, so the previous signal is cancelled first to
        // leave only one fingerprint listen running.
        stopFingerAuth();
        mCancellationSignal = new CancellationSignal();

        // The fingerprint handler is only created on API 23 or later and when fingerprint is
        // enabled; otherwise only the icon is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Security.isFingerprintUsed()) {
            this.fingerprintHandler = new FingerprintHandler(this, mCancellationSignal);

            if (this.fingerprintHandler.isFingerprintSupported()) {
                this.fingerprintHandler.setOnFingerprintResult(this);
                this.fingerprintHandler.startAuth();
            }else {
                fingerprintIcon.setVisibility(View.GONE);
            }
        }else {
            fingerprintIcon.setVisibility(View.GONE);
        }

        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // Only a complete four-character entry is checked, so shorter input just waits for
                // more digits.
                if(s.length() == 4) {
                    if(Security.checkPassword(s)) {
                        intent= new Intent(VaultPasscodeActivity.this, VaultActivity.class);
                        // Navigation is deferred until the ad closes, and it goes ahead whether or
                        // not the ad failed to show.
                        interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
                            @Override
                            public void OnClose(boolean isFailed) {
                                // If VaultActivity is already in the task, the activities above it
                                // are cleared instead of a second copy being stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });

                    } else {
                        // A wrong code only flags the view as an error, and entry can continue.
                        passCodeView.setError(true);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(Security.isPasswordSet()) {
            // Clears any digits typed before the activity was paused.
            passCodeView.setPassCode("");
            bindEvents();
        }
    }

    private void initView() {
        passCodeView = findViewById(R.id.pass_code_view);
        fingerprintTool = findViewById(R.id.fingerprint_tool);
        fingerprintIcon = findViewById(R.id.fingerprint_icon);
        fingerprintText = findViewById(R.id.fingerprint_text);
        this.parentLayout = this.findViewById(R.id.parent_layout);
        this.appTitle = this.findViewById(R.id.app_title);

        // The themed colours and dot drawables are applied only when a password is set.
        if(Security.isPasswordSet()) {
            parentLayout.setBackgroundColor(getResources().getColor(R.color.background_color));
            passCodeView.setKeyTextColor(getResources().getColor(R.color.background_color));
            BarUtils.setStatusBarLightMode(this, getResources().getBoolean(R.bool.is_status_bar_light));
            // The cast requires empty_dot to be a shape drawable, because only GradientDrawable
            // offers setStroke.
            GradientDrawable empty = (GradientDrawable) getResources().getDrawable(R.drawable.empty_dot);
            Drawable filled = getResources().getDrawable(R.drawable.filled_dot);
            empty.setStroke(2, getResources().getColor(R.color.btn_color));
            filled.setColorFilter(getResources().getColor(R.color.btn_color), PorterDuff.Mode.SRC_IN);
            passCodeView.setEmptyDrawable(empty);
            passCodeView.setFilledDrawable(filled);
            passCodeView.setKeyTextColor(getResources().getColor(R.color.text_color));
            fingerprintText.setTextColor(getResources().getColor(R.color.text_color));
            appTitle.setTextColor(getResources().getColor(R.color.text_color));
            passCodeView.setBackgroundColor(getResources().getColor(R.color.background_color));
            ImageViewCompat.setImageTintList(fingerprintIcon, ColorStateList.valueOf(getResources().getColor(R.color.btn_color)));
        }

    }

    @Override
    public void onSuccess() {
        // The fingerprint callback follows the same path as a correct passcode: ad first, then
        // VaultActivity.
        intent= new Intent(VaultPasscodeActivity.this, VaultActivity.class);
        interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
            @Override
            public void OnClose(boolean isFailed) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onError(String error) {
        // Fingerprint errors are only logged, so passcode entry remains the way in.
        Log.e(TAG, "onError: " );
    }

    @Override
    public void onBackPressed() {
        // Back also waits for the interstitial to close before the lock screen finishes.
        interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
            @Override
            public void OnClose(boolean isFailed) {
                finish();
            }
        });
    }
}
