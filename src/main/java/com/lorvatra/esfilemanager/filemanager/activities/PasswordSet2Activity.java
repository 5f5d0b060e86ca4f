/*
 * Vault unlock screen: a code from PasscodeView1 that passes Security.checkVaultPassword, or a
 * fingerprint success, starts VaultActivity and finishes this screen. onCreate shows or hides the
 * fingerprint row, calls bindEvents to start the scan and then attaches the code listener. The
 * CancellationSignal made in bindEvents is cancelled only in onDestroy, so the scan is not stopped
 * on pause and lasts until the screen is destroyed or the fingerprint succeeds.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvatra.esfilemanager.filemanager.PasswordSetData.PasscodeView1;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FingerprintHandler;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;
import com.lorvatra.esfilemanager.filemanager.Vault.VaultActivity;
import com.lorvatra.esfilemanager.filemanager.Vault.VaultPasscodeActivity;

public class PasswordSet2Activity extends AppCompatActivity {
private String TAG = VaultPasscodeActivity.class.getSimpleName();
private Intent intent;
PasscodeView1 pass_code_view;
private FingerprintHandler fingerprintHandler;
/**
 * Created in bindEvents and shared with the handler; onDestroy cancels it to end the scan.
 */
private CancellationSignal mCancellationSignal;
private ImageView fingerprintIcon;
private LinearLayout fingerprintTool;
private TextView fingerprintText;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_password_set2);
    Utils.toggleMode();
    pass_code_view = findViewById(R.id.pass_code_view);
    fingerprintTool = findViewById(R.id.fingerprint_tool);
    fingerprintIcon = findViewById(R.id.fingerprint_icon);
    fingerprintText = findViewById(R.id.fingerprint_text);

    //Handle finger print visibility
    if (!Security.isFingerprintUsed()) {
        // Only the row's visibility changes here; bindEvents hides the icon and text separately
        // when fingerprint cannot be used.
        if (fingerprintTool.getVisibility() == View.VISIBLE) {
            fingerprintTool.setVisibility(View.GONE);
        }
    } else {
        if (fingerprintTool.getVisibility() == View.GONE) {
            fingerprintTool.setVisibility(View.VISIBLE);
        }
    }

    bindEvents();
    // onSuccess receives the finished code. A code that fails the vault check plays the wrong-code
    // animation, which is called on the class rather than on pass_code_view, and the screen stays
    // open.
    pass_code_view.setListener(new PasscodeView1.PasscodeViewListener() {
        @Override
        public void onFail(String msg) {
            // A failure reported by the view is only logged and not shown to the user.
            Log.e("fail", msg);
        }

        @Override
        public void onSuccess(String text) {
            if (Security.checkVaultPassword(text)) {
                Intent intent = new Intent(PasswordSet2Activity.this, VaultActivity.class);
                startActivity(intent);
                finish();

            } else {
                PasscodeView1.runWrongAnimation1();

            }
        }
    });
}

private void bindEvents() {

    // bindEvents is called only from onCreate here, so one signal covers the life of this screen.
    mCancellationSignal = new CancellationSignal();

    //Finger print authentication if it is set and phone supports
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Security.isFingerprintUsed()) {
        fingerprintHandler = new FingerprintHandler(this, mCancellationSignal);
        if (fingerprintHandler.isFingerprintSupported()) {
            fingerprintHandler.setOnFingerprintResult(new FingerprintHandler.CallBack() {
                @Override
                public void onSuccess() {
                    // No intent flags are set; finish() alone keeps this screen off the back
                    // stack.
                    Intent intent = new Intent(PasswordSet2Activity.this, VaultActivity.class);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onError(String error) {
                    // Fingerprint errors are only logged, and the code pad stays usable as the
                    // fallback.
                    Log.e(TAG, "onError: ");
                }
            });
            fingerprintHandler.startAuth();
        } else {
            // Both the text and the icon are hidden when the device lacks support.
            fingerprintText.setVisibility(View.GONE);
            fingerprintIcon.setVisibility(View.GONE);

        }
    } else {
        fingerprintText.setVisibility(View.GONE);
        fingerprintIcon.setVisibility(View.GONE);
    }


}

@Override
public void onBackPressed() {
    super.onBackPressed();

}

@Override
protected void onDestroy() {
    // Ends a scan still running when the screen goes away; an already cancelled signal is left
    // alone.
    if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
        mCancellationSignal.cancel();
    }
    super.onDestroy();
}


}
