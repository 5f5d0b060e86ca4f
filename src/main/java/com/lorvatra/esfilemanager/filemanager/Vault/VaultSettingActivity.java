/*
 * Vault settings screen with a toolbar and a native ad. Its change-password button clears the
 * stored password and then, once an interstitial closes, opens PasswordSetActivity and finishes.
 * The up arrow and back both go through an interstitial before the screen finishes.
 */
package com.lorvatra.esfilemanager.filemanager.Vault;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Security;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;
import com.lorvatra.esfilemanager.filemanager.activities.PasswordSetActivity;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;
import com.simple.ads_pro.handle.Utils.NativeUtil;

public class VaultSettingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    RelativeLayout parent, relativeLayout;
    LinearLayout btn_chgpassword;
    InterstitialAdUtil interstitialAdUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vault_setting);
        interstitialAdUtil = new InterstitialAdUtil(this);
        Utils.toggleMode();

        // initView must run first, because the toolbar and the ad frame it finds are used on the
        // next lines.
        initView();
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The native ad is placed inside the frame layout that initView found.
        NativeUtil.loadNativeLong(VaultSettingActivity.this, relativeLayout);

        btn_chgpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password setup screen opens only when clearing succeeds; otherwise a log
                // line is written and the screen stays.
                if(Security.clearPassword()) {
                    final Intent intent = new Intent(VaultSettingActivity.this, PasswordSetActivity.class);
                    // Clears any activities above an existing PasswordSetActivity in the task
                    // instead of stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                        @Override
                        public void OnClose(boolean isFailed) {
                            // Runs once the ad closes, whether or not it failed to show.
                            startActivity(intent);
                            finish();
                        }
                    });

                } else {
                    Log.e("call", "elseeee" );
                }
            }
        });

    }

    private void initView() {
        this.btn_chgpassword = this.findViewById(R.id.btn_chgpassword);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.parent = this.findViewById(R.id.parent_layout);
        this.relativeLayout = this.findViewById(R.id.frame);
        this.toolbar.setTitle(R.string.vault_setting);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow reuses the back handling, so it also shows the interstitial before
        // finishing.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
            @Override
            public void OnClose(boolean isFailed) {
                finish();
            }
        });

    }
}
