/*
 * Reads Security.isPasswordSet() once, when the screen is created, to pick the toolbar title and
 * to show or hide the remove button; that choice does not change while the screen stays open. A
 * passcode the PasscodeView accepts is stored through Security.setVaultPassword. Fingerprint
 * unlock is switched on and the screen closes only if storing succeeds. Removal goes through
 * Security.clearPassword and closes the screen only when that returns true.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvatra.esfilemanager.filemanager.PasswordSetData.PasscodeView;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;

/**
 * The app lock's settings: set the passcode (or change it, when one is set) and remove it.
 */
public class SecurityActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private PasscodeView passCodeView;
    private Button btnRemovePasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // Runs before initView and before the views are set up, so whatever it changes is in
        // effect before this screen's views are configured.
        Utils.toggleMode();
        initView();
        // The same check drives the remove button below, so a screen titled "Change passcode"
        // always shows that button.
        toolbar.setTitle(Security.isPasswordSet() ? "Change passcode" : "Set passcode");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnRemovePasscode.setVisibility(Security.isPasswordSet() ? View.VISIBLE : View.GONE);
        btnRemovePasscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result gives no message and keeps the screen open, so the user can try
                // again or leave with Up.
                if (Security.clearPassword()) {
                    Toast.makeText(SecurityActivity.this, "Passcode removed", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        // The passcode view decides when the entry is complete or rejected; this screen only
        // stores an accepted passcode.
        passCodeView.setListener(new PasscodeView.PasscodeViewListener() {
            @Override
            public void onFail(String msg) {
                // A rejected entry is only logged; nothing is shown here and the screen stays
                // open.
                Log.e("fail", msg);
            }

            @Override
            public void onSuccess(String text) {
                if (Security.setVaultPassword(text)) {
                    // Turned on only after the passcode is stored, so fingerprint unlock is never
                    // enabled without a passcode behind it.
                    Security.setFingerprintUnlock(true);
                    Toast.makeText(SecurityActivity.this, "Passcode set", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        passCodeView = findViewById(R.id.pass_code_view);
        btnRemovePasscode = findViewById(R.id.btn_remove_passcode);
    }

    /**
     * Up closes the screen without storing or clearing anything.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
