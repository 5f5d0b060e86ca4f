/*
 * Robolectric tests that drive the video player screen through its views, touch events, dialogs
 * and system services, then read back what the player reports. setUp creates a Movies folder on
 * emulated external storage and makes every ShadowMediaPlayer report a 1280x720 picture. video()
 * writes files there and registers their durations, and open() starts PlayerActivity on one of
 * them and drains the main looper. Most assertions read the PlayerFragment singleton, views found
 * by id, default shared preferences or shadows of system services. tearDown destroys any player
 * activity still alive and resets RxJava hooks, so one test's scheduler override does not reach
 * the next.
 */
package com.lorvatra.esfilemanager.filemanager.Videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Fragments.PlayerFragment;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.MediaBroadcastReceiver;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.NotificationService;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.SensorOrientationChangeNotifier;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;

import host.Host;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Tests advance the main looper themselves through idle and idleFor, so posted work and delayed
 * timers of the player run only at points the test chooses.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * One minute in milliseconds, the unit ShadowMediaPlayer.MediaInfo takes for durations.
     */
    private static final int MINUTE = 60000;

    private Context mContext;
    /**
     * Folder that video() writes into; aNewFileFromAnotherFolderPlaysWithThatFolder reassigns it
     * so later files land in another folder.
     */
    private File mFolder;
    /**
     * Set either by open() or directly by a test; tearDown uses it with mActivity to shut down a
     * player still alive.
     */
    private ActivityController<PlayerActivity> mController;
    private PlayerActivity mActivity;
    /**
     * Read for playback state, so the tests assume the activity drives this same instance.
     */
    private PlayerFragment mPlayer;

    @Before
    public void setUp() {
        Host.prepare();
        mContext = RuntimeEnvironment.getApplication();
        // Creating the folder again returns false without error, so this is harmless when it
        // exists.
        mFolder = new File(Environment.getExternalStorageDirectory(), "Movies");
        mFolder.mkdirs();
        // The host's player decodes nothing: each file tells it a 16:9 picture.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 720);
        });
        // Fetched once per test, after the media player listener is in place.
        mPlayer = PlayerFragment.getInstance();
    }

    @After
    public void tearDown() {
        // Undoes the io scheduler override set by the Videos screen test, so later tests get the
        // normal scheduler.
        RxJavaPlugins.reset();
        // mController is null only if a test failed before starting a player; tests that already
        // destroyed their activity are skipped so the lifecycle is not run twice.
        if (mController != null && !mActivity.isDestroyed()) {
            mController.pause().stop().destroy();
        }
    }

    /** Makes a video file and describes it to the host's media player (duration in ms). */
    private File video(String name, int duration) throws IOException {
        File file = new File(mFolder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Eight bytes so the file exists with content; playback never reads them, since the
            // shadow player answers from the MediaInfo registered below for this path.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The second MediaInfo argument is a zero preparation delay, so prepare completes without
        // waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }

    private void open(File file) {
        // key_file_path is the extra through which PlayerActivity receives the file to play.
        Intent intent = new Intent(mContext, PlayerActivity.class)
                .putExtra("key_file_path", file.getAbsolutePath());
        // setup() takes the activity through create, start and resume and makes it visible; idle()
        // then runs what those steps posted.
        mController = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        mActivity = mController.get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // Idling after the click lets handlers that post to the main looper finish before the
        // caller asserts.
        mActivity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void dragSeekBar(int id, int progress) {
        SeekBar seekBar = mActivity.findViewById(id);
        // Replays the listener calls a user drag produces: start tracking, a progress change, stop
        // tracking.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // setProgress alone reports the change with fromUser false, so the listener is also called
        // with true to look like a drag by the user.
        seekBar.setProgress(progress);
        listener.onProgressChanged(seekBar, progress, true);
        listener.onStopTrackingTouch(seekBar);
        idle();
    }

    private void chooseFromList(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The adapter builds the row view for that position and performItemClick passes it to the
        // list's item click listener; the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private int position() {
        // Reads the first line of the time string as MM:SS; for "01:05" substring(3) gives 5 and
        // the first two characters give 1 minute, so the result is 65 seconds. Minutes must have
        // exactly two digits or parsing fails.
        return Integer.parseInt(mPlayer.getTimeString().split("\n")[0].substring(3))
                + 60 * Integer.parseInt(mPlayer.getTimeString().substring(0, 2));
    }

    /** A touch gesture on the video through the given points, 20 ms apart. */
    private void touch(float... xy) {
        // Moves the clock 100 ms before each gesture, so two consecutive calls land 100 ms apart;
        // the skip test expects such a pair to be read as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View video = mActivity.findViewById(R.id.texture_view);
        long down = SystemClock.uptimeMillis();
        // Index of the last point; four values give two points, so last is 1 and the gesture is
        // DOWN then UP. A single point gives last 0, which sends DOWN with no UP, and an odd
        // trailing value is ignored.
        int last = xy.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share the DOWN time; with four points they are stamped 0, 20, 40 and 60
            // ms after it.
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action, xy[2 * i], xy[2 * i + 1], 0);
            video.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** Taps the grid item of the Videos screen at the given position, or the album with the given name. */
    private void tapInVideos(HomeActivity home, Object item) {
        // Runs the library's pending loading work so the grid's adapter has items before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = home.getSupportFragmentManager().findFragmentByTag(Constant.VIDEO_LIBRARY_FRAGMENT)
                .getView().findViewById(R.id.recycler_view);
        // A RecyclerView creates its child views only when laid out, so the grid is measured and
        // laid out in a fixed 1080 by 1920 frame first; only items that fit in that frame can be
        // tapped.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.file_name);
            // An Integer item matches the child at that index, a String matches a child whose
            // file_name text equals it; && binds tighter than ||. If nothing matches, nothing is
            // clicked and no activity gets started.
            if (item.equals(i) || name != null && item.equals(name.getText().toString())) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    public void aVideoTappedInTheVideosScreenPlaysWithItsFolderAsPlaylist() throws IOException {
        // AsyncTask work and Rx io work run inline on the calling thread, so the Videos screen has
        // its folders and files before the taps.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // b.mp4 gets the later modification time, so it is the newest and comes first in the
        // folder's grid.
        video("a.mp4", MINUTE).setLastModified(1000_000L);
        video("b.mp4", MINUTE).setLastModified(2000_000L);
        // A non-video file in the same folder; the playlist size of 2 below shows it is left out.
        new File(mFolder, "notes.txt").createNewFile();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((NavigationView) home.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_videos, 0);
        tapInVideos(home.get(), "Movies");
        tapInVideos(home.get(), 0); // the newest first

        // The player is built from the intent the Videos screen started, so the test checks
        // exactly what that screen passed on.
        mController = Robolectric.buildActivity(PlayerActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        mActivity = mController.get();
        idle();

        assertTrue(mPlayer.isPlaying());
        assertEquals(2, mPlayer.getPlaylist().size());
        // b.mp4 sits at index 1 of the two-file playlist, so the playlist does not follow the
        // grid's newest-first order.
        assertEquals(1, mPlayer.getCurrentIndex());
        assertEquals("b.mp4", text(R.id.title));
        View video = mActivity.findViewById(R.id.texture_view);
        // Checks a 16:9 layout: width 1920 and height 1080 give 1920*720 = 1080*1280. The delta of
        // 1280 equals one pixel of height, allowing for rounding.
        assertEquals(video.getLayoutParams().width * 720, video.getLayoutParams().height * 1280, 1280);
        // tearDown only closes the player, so the home activity is shut down here.
        home.pause().stop().destroy();
    }

    @Test
    public void playAndPauseShowTheBannerOnlyWhilePaused() throws IOException {
        open(video("a.mp4", MINUTE));

        // The player starts playing on open, so the first click pauses.
        click(R.id.play);
        assertFalse(mPlayer.isPlaying());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.banner_container).getVisibility());
        click(R.id.play);
        assertTrue(mPlayer.isPlaying());
        assertEquals(View.GONE, mActivity.findViewById(R.id.banner_container).getVisibility());
    }

    @Test
    public void previousAndNextFollowTheRepeatMode() throws IOException {
        video("a.mp4", MINUTE);
        video("b.mp4", MINUTE);
        open(video("c.mp4", MINUTE));

        // c.mp4 is the last of three files in name order, so next from it has to wrap around.
        click(R.id.next); // repeat all wraps to the first
        assertEquals("a.mp4", text(R.id.title));
        click(R.id.previous); // within 3 s: back to the last
        assertEquals("c.mp4", text(R.id.title));
        // Each repeat click moves to the next mode: all, then one, then off.
        click(R.id.repeat); // repeat one restarts the current file
        click(R.id.next);
        assertEquals("c.mp4", text(R.id.title));
        click(R.id.repeat); // repeat off stops at the end
        click(R.id.next);
        assertEquals("c.mp4", text(R.id.title));
        assertFalse(mPlayer.isPlaying());
        // With repeat off, previous still steps back from the last file to b.mp4.
        click(R.id.previous);
        assertEquals("b.mp4", text(R.id.title));
    }

    @Test
    public void seekBarMovesThePlaybackAndTheTimeFollows() throws IOException {
        open(video("a.mp4", 2 * MINUTE));

        // Seek bar progress is in milliseconds, so 65000 is 65 s of the two-minute file.
        dragSeekBar(R.id.seek_bar, 65000);
        // Playback runs on for 100 ms, still inside second 65, so both the position and the label
        // read 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(mPlayer.isPlaying());
        assertEquals(65, position());
        assertEquals("01:05 / 02:00", text(R.id.time));
    }

    @Test
    public void tenSecondButtonsAndDoubleTapSkip() throws IOException {
        open(video("a.mp4", 2 * MINUTE));
        // Two steps forward from 0 give 20 s, one back gives 10 s.
        click(R.id.fast_forward_ten_sec);
        click(R.id.fast_forward_ten_sec);
        assertEquals(20, position());
        click(R.id.rewind_ten_sec);
        assertEquals(10, position());

        View video = mActivity.findViewById(R.id.texture_view);
        // Points at three quarters and one quarter of the width pick the right and left halves of
        // the picture; two quick taps on the right skip forward, on the left skip back.
        float right = video.getWidth() * 0.75f;
        float left = video.getWidth() * 0.25f;
        float y = video.getHeight() / 2f;
        touch(right, y, right, y);
        touch(right, y, right, y);
        assertEquals(20, position());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.btnforward).getVisibility());
        touch(left, y, left, y);
        touch(left, y, left, y);
        assertEquals(10, position());
    }

    @Test
    public void dragsSeekAndSetVolumeAndBrightness() throws IOException {
        open(video("a.mp4", 2 * MINUTE));
        View video = mActivity.findViewById(R.id.texture_view);
        float w = video.getWidth();
        float h = video.getHeight();

        // A 60 px drag to the right through the middle of the picture is expected to seek forward
        // without pausing.
        touch(w / 2, h / 2, w / 2 + 30, h / 2, w / 2 + 60, h / 2, w / 2 + 60, h / 2);
        assertTrue(position() > 0);
        assertTrue(mPlayer.isPlaying());

        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting from silence makes any raise visible.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Moving up on the right side lowers y, which is expected to raise the volume.
        touch(w * 0.75f, h / 2, w * 0.75f, h / 2 - 30, w * 0.75f, h / 2 - 60, w * 0.75f, h / 2 - 60);
        int raised = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(raised > 0);
        // a second drag starts from the volume the first one left
        touch(w * 0.75f, h / 2, w * 0.75f, h / 2 - 10, w * 0.75f, h / 2 - 20, w * 0.75f, h / 2 - 20);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) >= raised);
        // The raised volume has to stay within the stream's maximum.
        assertTrue(max >= raised);

        // The same upward drag on the left side is expected to raise the window brightness above
        // one half.
        touch(w * 0.25f, h / 2, w * 0.25f, h / 2 - 30, w * 0.25f, h / 2 - 60, w * 0.25f, h / 2 - 60);
        float brightness = mActivity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.5f);
    }

    @Test
    public void lockLeavesOnlyTheUnlockButton() throws IOException {
        open(video("a.mp4", MINUTE));

        click(R.id.lock);
        // A tap in the corner while locked brings up the unlock button while the top bar stays
        // hidden.
        touch(10, 10, 10, 10);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.unlock).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.top_area).getVisibility());
        click(R.id.unlock);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.top_area).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.unlock).getVisibility());
    }

    @Test
    public void shuffleMovesTheCurrentFileToTheHeadAndBack() throws IOException {
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4", "d.mp4"}) {
            video(name, MINUTE);
        }
        // c.mp4 is third in name order, at index 2 before shuffling.
        open(new File(mFolder, "c.mp4"));

        click(R.id.shuffle);
        // Turning shuffle on puts the current file at the head of the list.
        assertEquals(0, mPlayer.getCurrentIndex());
        assertEquals("c.mp4", mPlayer.getPlaylist().get(0));
        click(R.id.shuffle);
        // Turning it off brings back name order, with c.mp4 again at index 2.
        assertEquals(2, mPlayer.getCurrentIndex());
        assertEquals("a.mp4", mPlayer.getPlaylist().get(0));
    }

    @Test
    public void sleepTimerFinishesThePlayer() throws IOException {
        // A three-hour file, so playback cannot end before the 15-minute timer.
        open(video("a.mp4", 180 * MINUTE));

        click(R.id.timer);
        chooseFromList(1); // 15 min
        // The timer has to keep running while the activity is paused.
        mController.pause();
        // After 14 minutes the player is still open; one more minute reaches the 15-minute mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertFalse(mActivity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void speedPanelChangesThePlaybackSpeed() throws IOException {
        open(video("a.mp4", MINUTE));

        click(R.id.playback);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.playback_speed_dialog).getVisibility());
        // Speed progress 9 is expected to show the 2x icon; getCreatedFromResId gives the drawable
        // the button's background was loaded from.
        dragSeekBar(R.id.seek_bar_speed, 9);
        assertEquals(R.drawable.ic_playback_2x,
                shadowOf(mActivity.findViewById(R.id.playback).getBackground()).getCreatedFromResId());
    }

    @Test
    public void brightnessAndVolumeSliders() throws IOException {
        open(video("a.mp4", MINUTE));

        click(R.id.brightness);
        // Brightness progress counts tenths: 7 gives 0.7 on the window and is stored as 7.
        dragSeekBar(R.id.seek_bar_brightness, 7);
        assertEquals(0.7f, mActivity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(mContext).getInt("key_player_brightness", 0));

        click(R.id.sound_volume);
        // Volume progress maps one to one onto the music stream's volume.
        dragSeekBar(R.id.seek_bar_sound_volume, 3);
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void brightnessButtonKeepsTheLevelAGestureLeft() throws IOException {
        open(video("a.mp4", MINUTE));
        // Sets 0.5 on the window directly, as a brightness gesture would.
        WindowManager.LayoutParams l = mActivity.getWindow().getAttributes();
        l.screenBrightness = 0.5f;
        mActivity.getWindow().setAttributes(l);

        click(R.id.brightness);
        assertEquals(0.5f, mActivity.getWindow().getAttributes().screenBrightness, 0.001f);
        // Opening the slider shows the current level, 0.5 times 10 giving progress 5, rather than
        // resetting the window.
        assertEquals(5, ((SeekBar) mActivity.findViewById(R.id.seek_bar_brightness)).getProgress());
    }

    @Test
    public void rotateButtonAndSensorTurnTheScreen() throws IOException {
        open(video("a.mp4", MINUTE));
        // Opening a video requests reverse landscape; the rotate button toggles between it and
        // sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, mActivity.getRequestedOrientation());

        click(R.id.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, mActivity.getRequestedOrientation());
        click(R.id.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, mActivity.getRequestedOrientation());
        // the sensor's readings, rounded to quarter turns, reach the resumed player
        OrientationEventListener sensor = ReflectionHelpers.getField(
                SensorOrientationChangeNotifier.getInstance(), "mOrientationEventListener");
        // The listener is read by reflection from the notifier singleton and fed readings
        // directly; 280 lies nearest 270 and 95 nearest 90.
        sensor.onOrientationChanged(280);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());
        sensor.onOrientationChanged(95);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, mActivity.getRequestedOrientation());
        // Sensor readings must only turn the screen, not close the player.
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void toolPanelCollapsesAndExpands() throws IOException {
        open(video("a.mp4", MINUTE));

        // The tool panel starts hidden, so the first click shows it.
        click(R.id.collapse_expand_tool_component);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tool_component).getVisibility());
        click(R.id.collapse_expand_tool_component);
        assertEquals(View.GONE, mActivity.findViewById(R.id.tool_component).getVisibility());
    }

    @Test
    public void resumeDialogSeeksToWhereThePlayerWasClosed() throws IOException {
        File a = video("a.mp4", 2 * MINUTE);
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("key_resume_playback", true).apply();
        open(a);
        // Plays for 30 seconds; destroying the activity then has to record that position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        mController.pause().stop().destroy();

        open(a);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button accepts resuming, which has to seek to the recorded 30 s.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(30, position());
    }

    @Test
    public void playbackContinuesWithTheNextFile() throws IOException {
        video("b.mp4", MINUTE);
        // a.mp4 lasts one second and sorts before b.mp4, so 1.1 s of idling passes its end.
        open(video("a.mp4", 1000));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals("b.mp4", text(R.id.title));
        assertTrue(mPlayer.isPlaying());
    }

    @Test
    public void callPausesAndTheEndOfARingingCallResumes() throws IOException {
        open(video("a.mp4", MINUTE));
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Changing the shadow's call state notifies the registered listeners at once, so no idling
        // is needed.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(mPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(mPlayer.isPlaying());

        // Setting the ringing state below must not throw once the activity is destroyed; the test
        // passes only if nothing fails there.
        mController.pause().stop().destroy();
        // a call after the player closed finds no listener left
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    @Test
    public void backgroundPlaybackShowsTheNotificationWhoseButtonsDriveThePlayer() throws IOException {
        video("a.mp4", MINUTE);
        open(video("b.mp4", MINUTE));
        // The preference is set after open, so it has to be read when the player pauses.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("key_background_playback", true).apply();

        mController.pause();
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and started by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.example.player.action_start", start.getAction());
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post its notification under id 310 on a channel it created.
        Notification notification = shadowOf(manager).getNotification(310);
        assertNotNull(notification);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // Each command gets the next start id; the play action toggles, pausing the playing video.
        service.withIntent(new Intent("com.example.player.action_play")).startCommand(0, 2);
        assertFalse(mPlayer.isPlaying());
        // Previous from b.mp4 goes back to a.mp4.
        service.withIntent(new Intent("com.example.player.action_previous")).startCommand(0, 3);
        assertEquals("a.mp4", mPlayer.getTitle());
        // A media button intent carrying a NEXT key press, as the system would deliver it to the
        // receiver.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        new MediaBroadcastReceiver().onReceive(mContext, button);
        idle();
        assertEquals("b.mp4", mPlayer.getTitle());
        assertTrue(mPlayer.isPlaying());

        service.withIntent(new Intent("com.example.player.action_stop")).startCommand(0, 4);
        assertFalse(mPlayer.isPlaying());
        // The stop action has to pause playback and end the service by itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void backHidesTheBannerFirstAndLongBackAsksToQuit() throws IOException {
        open(video("a.mp4", MINUTE));

        // Pausing shows the banner, which the first back press has to hide instead of closing.
        click(R.id.play);
        mActivity.onBackPressed();
        assertFalse(mActivity.isFinishing());
        mActivity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button declines to quit, leaving the player open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(mActivity.isFinishing());
        // With the banner hidden, back now closes the player.
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void withoutStorageAccessThePlayerShowsAnErrorAndCloses() throws IOException {
        File a = video("a.mp4", MINUTE);
        AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        // Denies the app op for managing all files, so the player finds no storage access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, mContext.getApplicationInfo().uid,
                mContext.getPackageName(), AppOpsManager.MODE_ERRORED);

        open(a);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The error dialog's positive button is expected to close the player.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void playlistButtonPlaysTheChosenFile() throws IOException {
        video("a.mp4", MINUTE);
        open(video("b.mp4", MINUTE));

        click(R.id.playlist);
        // Row 0 is a.mp4, the first file in name order.
        chooseFromList(0);

        assertEquals("a.mp4", text(R.id.title));
        assertTrue(mPlayer.isPlaying());
    }

    @Test
    public void settingsButtonWritesThePreferencesThePlayerReads() throws IOException {
        open(video("a.mp4", MINUTE));

        click(R.id.settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Row 7 is expected to be the background playback option; clicking it checks that row
        // before the neutral button opens the sort choices.
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // Sort choice 1 is expected to be stored as 1 under key_sort_files.
        chooseFromList(1);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("key_background_playback", false));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(mContext).getInt("key_sort_files", 0));
    }

    @Test
    public void aFileTheListingLeavesOutStillPlays() throws IOException {
        video("a.mp4", MINUTE);
        File song = new File(mFolder, "song.mp3");
        // An empty .mp3 whose media info is registered directly, since the player's folder listing
        // is expected to skip it.
        song.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(MINUTE, 0));

        open(song);

        assertEquals("song.mp3", text(R.id.title));
        assertTrue(mPlayer.isPlaying());
    }

    @Test
    public void aNewFileFromAnotherFolderPlaysWithThatFolder() throws IOException {
        open(video("a.mp4", MINUTE));
        // Reassigning mFolder makes video() write x.mp4 and y.mp4 into Download while a.mp4 keeps
        // playing.
        mFolder = new File(Environment.getExternalStorageDirectory(), "Download");
        mFolder.mkdirs();
        video("x.mp4", MINUTE);
        File y = video("y.mp4", MINUTE);

        // A new intent to the running player has to switch it to y.mp4.
        mController.newIntent(new Intent(mContext, PlayerActivity.class).putExtra("key_file_path", y.getPath()));
        idle();

        assertEquals("y.mp4", text(R.id.title));
        // The playlist is rebuilt from Download, so it holds only x.mp4 and y.mp4.
        assertEquals(2, mPlayer.getPlaylist().size());
    }
}
