/*
 * Vault code setup: when PasscodeView reports a finished code, Security.setVaultPassword stores
 * it. If that returns true, fingerprint unlock is turned on and VaultActivity opens in place of
 * this screen.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvatra.esfilemanager.filemanager.PasswordSetData.PasscodeView;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;
import com.lorvatra.esfilemanager.filemanager.Vault.VaultActivity;

public class PasswordSetActivity extends AppCompatActivity {
PasscodeView pass_code_view;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_password_set);
    Utils.toggleMode();
    pass_code_view = findViewById(R.id.pass_code_view);
    pass_code_view.setListener(new PasscodeView.PasscodeViewListener() {
        @Override
        public void onFail(String msg) {
            Log.e("fail", msg);
        }

        @Override
        public void onSuccess(String text) {
            // When storing returns false nothing happens and the user stays on this screen.
            if (Security.setVaultPassword(text)) {
                // Every newly set vault code also turns fingerprint unlock on.
                Security.setFingerprintUnlock(true);
                Intent intent = new Intent(PasswordSetActivity.this, VaultActivity.class);
                startActivity(intent);
                finish();

            }
        }
    });
}
}
