/*
 * Hosts the PlayerFragment and feeds it the video path, both at creation and whenever a new intent
 * arrives. The path comes from the data URI of a VIEW intent, or else from the key_file_path
 * extra. The activity hides the framework action bar and requests sensor-portrait orientation,
 * then switches to landscape when the orientation notifier reports 90 or 270 degrees; that
 * notifier is registered in onResume and removed in onPause. Back presses go through the fragment,
 * a long back press asks to quit, and a missing storage permission shows an error dialog; both
 * dialogs answer through onDialogAction, keyed by their tag strings.
 */
package com.lorvatra.esfilemanager.filemanager.Videoplayer;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Dialogs.DialogListener;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Dialogs.MessageDialogFragment;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Fragments.PlayerFragment;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.Constants;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.SensorOrientationChangeNotifier;

/**
 * This activity is a host for {@link PlayerFragment}.
 */

public class PlayerActivity extends AppCompatActivity implements
        Constants, DialogListener, SensorOrientationChangeNotifier.Listener {
    /**
     * Kept for the activity's lifetime; onResume finishes the activity if this fragment is not
     * attached.
     */
    private PlayerFragment mPlayerFragment;
    private boolean mFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        mPlayerFragment = PlayerFragment.getInstance();
        // On recreation the fragment manager restores the fragment added earlier, so it is added
        // only on a first start, which avoids a second copy.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mPlayerFragment).commit();
        }
        setActionBar();
        setScreenOrientation();
        // Get video file path
        Intent intent = getIntent();
        String action = intent.getAction();
        String path;
        // For ACTION_VIEW the path comes from the intent's URI, otherwise from the key_file_path
        // extra; whatever results, null included, is handed to the fragment.
        if (null != action && action.equals(Intent.ACTION_VIEW)) {
            path = intent.getData().getPath();
        } else {
            path = intent.getStringExtra("key_file_path");
        }
        // Set video file path to PlayerFragment
        mPlayerFragment.setFilePath(path);

        mFinish = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Get video file path
        String path;
        if (null != intent.getAction() && intent.getAction().equals
                (Intent.ACTION_VIEW)) {
            path = intent.getData().getPath();
        } else {
            path = intent.getStringExtra("key_file_path");
        }
        // Only a non-null path replaces the video and re-prepares the player; otherwise the
        // current playback is left as it is.
        if (null != path) {
            // Set video file path to PlayerFragment
            mPlayerFragment.setFilePath(path);
            // Prepare the media player
            mPlayerFragment.prepareMediaPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed unless the fragment's CheckBAck returns true, in which case the
        // activity finishes; super is never called.
        if (mPlayerFragment.CheckBAck()) {
            finish();
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Only a long press on back is handled; every other key falls through to the default
        // handling.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.onKeyLongPress(keyCode, event);
        }
        // The dialog tag must equal the string onDialogAction matches on, or the answer is
        // ignored.
        MessageDialogFragment df = MessageDialogFragment.newInstance(1,
                R.drawable.ic_common_warning, ("Quite the app?"), "");
        df.setDialogListener(this);
        df.show(getSupportFragmentManager(), ("Quite the app?"));
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runtime permission check, only from Android M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // From Android R the check is all-files access through isExternalStorageManager; on M
        // through Q it is the WRITE_EXTERNAL_STORAGE runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? !Environment.isExternalStorageManager()
                : PackageManager.PERMISSION_GRANTED != checkSelfPermission
                (android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MessageDialogFragment df = MessageDialogFragment.newInstance
                    (0, R.drawable.ic_common_error, ("Error"),
                            ("Permission has not been granted to " +
                                    "use this app.\n\nPlease restart the " +
                                    "app"));
            // Not cancelable, so the dialog can only be left through a button, which
            // onDialogAction answers by finishing.
            df.setCancelable(false);
            df.setDialogListener(this);
            df.show(getSupportFragmentManager(), ("Error"));
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so orientation callbacks arrive only while the
        // activity is in the foreground.
        SensorOrientationChangeNotifier.getInstance().addListener(this);
        // Finish if the fragment is not attached.
        if (null != mPlayerFragment && !mPlayerFragment.isAdded()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorOrientationChangeNotifier.getInstance().remove(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setActionBar() {
        ActionBar actionBar = getActionBar();
        // getActionBar returns the framework action bar, which can be absent under an AppCompat
        // theme, hence the null check.
        if (null == actionBar) {
            return;
        }
        // Hide the action bar.
        actionBar.hide();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Set screen orientation to sensor portrait, whatever the stored
     * preference says.
     */
    private void setScreenOrientation() {

        boolean orientation = PreferenceManager.getDefaultSharedPreferences
                (getApplicationContext()).getBoolean
                ("key_screen_orientation", false);

        if (orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }
    }

    @Override
    public void onDialogAction(String tag, Object which) {
        if (tag.equals(("Quite the app?"))) {
            // which is cast to Integer, so the quit dialog must report its button as an Integer;
            // only BUTTON_POSITIVE quits.
            int action = (Integer) which;
            if (action == DialogInterface.BUTTON_POSITIVE) {
                finish();
                // After finishing, the whole task is moved behind others, so whatever was running
                // before it comes to the front.
                moveTaskToBack(true);
            }
        } else if (tag.equals(("Error"))) {
            // The error dialog finishes the activity whichever button was used.
            finish();
            moveTaskToBack(true);
        }
    }


    /**
     * Switch to the matching landscape orientation when the device is
     * rotated by 90 or 270 degrees.
     */

    @Override
    public void onOrientationChange(int orientation) {
        Log.e("onOrientationChange", "onOrientationChange: "+orientation );
        // Values other than 90 and 270 request nothing, so the last requested orientation stays in
        // force.
        if (orientation == 90) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        } else if (orientation == 270) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
    }
}
