/*
 * Settings screen with two switches saved through PreferenceUtils under "isHidden" and "darkMode",
 * and a security row that leads to SecurityActivity. The security row, the back key and the up
 * arrow all show an interstitial and start the next screen only in its close callback. When a
 * password is set, the security row first asks Security.authenticateUser.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.PreferenceUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;
import com.simple.ads_pro.handle.Utils.NativeUtil;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

private Toolbar toolbar;

private LinearLayout toolShowHidden;
private SwitchCompat switchShowHidden;
private LinearLayout toolSecurity;
private RelativeLayout frame;
/**
 * Kept as a field so the ad callbacks can read it; each path sets it just before calling
 * showInterstitial.
 */
private Intent intent;

private SwitchCompat switchDarkMode;
private InterstitialAdUtil interstitial;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    interstitial = new InterstitialAdUtil(this);
    setContentView(R.layout.activity_settings);
    initView();
    Utils.toggleMode();

    toolbar.setTitle(R.string.navigation_setting);
    setSupportActionBar(toolbar);
    // Non-null here because setSupportActionBar has just installed the toolbar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    NativeUtil.loadNativeLong(this, frame);
    // The saved state is applied before the listener is attached, so setting it does not write the
    // preference back.
    switchShowHidden.setChecked(PreferenceUtils.getInstance().getBoolean("isHidden"));
    switchShowHidden.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.e("onCheckedChanged: ", "" + isChecked);
            PreferenceUtils.getInstance().putBoolean("isHidden", isChecked);
        }
    });

    // An unsaved dark-mode value counts as false.
    if (PreferenceUtils.getInstance().getBoolean("darkMode", false)) {
        switchDarkMode.setChecked(true);
    } else {
        switchDarkMode.setChecked(false);
    }
    switchDarkMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new value is stored before Utils.toggleMode is called.
            PreferenceUtils.getInstance().putBoolean("darkMode", isChecked);
            Utils.toggleMode();
        }
    });


}


private void initView() {
    toolbar = findViewById(R.id.toolbar);
    toolShowHidden = findViewById(R.id.tool_show_hidden);
    switchShowHidden = findViewById(R.id.switch_show_hidden);
    toolSecurity = findViewById(R.id.tool_security);
    switchDarkMode = findViewById(R.id.switch_dark_mode);
    frame = findViewById(R.id.frame);

    // onClick acts only on tool_security, so a tap on this row starts nothing; the switch inside
    // it handles the change.
    toolShowHidden.setOnClickListener(this);
    toolSecurity.setOnClickListener(this);
}

@Override
public void onClick(View v) {
    if (v.getId() == R.id.tool_security) {
            // With a password set, SecurityActivity opens only after authentication; a failed
            // attempt shows a toast and leaves the user here.
            if (Security.isPasswordSet()) {
                Security.authenticateUser(this, new Security.AuthCallBack() {
                    @Override
                    public void onAuthenticated() {
                        intent = new Intent(SettingsActivity.this, SecurityActivity.class);

                        // OnClose starts the activity whatever isFailed says, so an ad that fails
                        // to show still leads to SecurityActivity.
                        interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
                            @Override
                            public void OnClose(boolean isFailed) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        });

                    }

                    @Override
                    public void onError() {
                        ToastUtils.MToastSecurity(SettingsActivity.this,
                                "Wrong password!"
                        );
                    }
                });
            } else {
                intent = new Intent(this, SecurityActivity.class);
                interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isFailed) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                });

            }
    }
}

@Override
public boolean onSupportNavigateUp() {
    // The up arrow takes the same ad-then-home path as the back key.
    onBackPressed();
    return true;
}

@Override
public void onBackPressed() {
    // super is not called: HomeActivity is started and this screen finished only when the ad's
    // close callback runs, whether or not the ad failed. Until then the screen stays open.
    Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
        @Override
        public void OnClose(boolean isFailed) {
            startActivity(intent);
            finish();
        }

    });
}
}
