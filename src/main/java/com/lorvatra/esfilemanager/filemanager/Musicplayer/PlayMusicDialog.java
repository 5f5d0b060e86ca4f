/*
 * Plays one audio file in a bottom sheet. It prepares a MediaPlayer synchronously, starts playback
 * at once, and keeps a seek bar and an "m:ss / m:ss" label current through a Runnable that reposts
 * itself every 500 ms while the player is playing. The play/pause button, the completion listener
 * and seek-bar drags all act on the same player field. Dismissing the sheet stops the updates and
 * releases the player. If preparing fails, the player is released, a toast names the file and the
 * sheet is never shown.
 */
package com.lorvatra.esfilemanager.filemanager.Musicplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.RoundedBottomSheetDialog;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.Locale;

/**
 * A small player sheet for one audio file: title, play/pause and a seek bar. The player is
 * released when the sheet closes.
 */
public class PlayMusicDialog {
    /**
     * Replaced on each PlayMusic call and set to null after release; the Runnable and the seek
     * listener check for null before touching it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Bound to the main looper so the progress Runnable updates the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void PlayMusic(Activity activity, File file, boolean fromLibrary) {
        final BottomSheetDialog dialog = new RoundedBottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.play_music_dialog, null);
        dialog.setContentView(view);
        TextView title = view.findViewById(R.id.music_title);
        TextView playPause = view.findViewById(R.id.play_pause);
        TextView position = view.findViewById(R.id.music_position);
        SeekBar seekBar = view.findViewById(R.id.music_seekbar);
        title.setText(file.getName());

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            // prepare() blocks until the file is ready, which is why getDuration can be read right
            // after it.
            mediaPlayer.prepare();
        } catch (Exception e) {
            // Releases the half-set-up player before returning, so a file that cannot be played
            // leaves no player held.
            mediaPlayer.release();
            mediaPlayer = null;
            ToastUtils.MToast(activity, String.format("Cannot play %s", file.getName()));
            return;
        }
        // The seek bar range is the duration in milliseconds, so a progress value is a playback
        // position that can go straight into seekTo.
        seekBar.setMax(mediaPlayer.getDuration());

        Runnable progress = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    position.setText(time(mediaPlayer.getCurrentPosition()) + " / " + time(mediaPlayer.getDuration()));
                    // The Runnable reposts itself only while playing; a pause ends the loop until
                    // the play branch posts it again.
                    if (mediaPlayer.isPlaying()) {
                        handler.postDelayed(this, 500);
                    }
                }
            }
        };
        playPause.setOnClickListener(v -> {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPause.setText("Play");
            } else {
                mediaPlayer.start();
                playPause.setText("Pause");
                // Restarts the update loop that stopped when playback was paused.
                handler.post(progress);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            playPause.setText("Play");
            // One last update shows the final position; the loop then stops because isPlaying is
            // false.
            handler.post(progress);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                // Seeking only when fromUser is true stops the Runnable's own setProgress calls
                // from seeking the player back to where it already is.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(value);
                    position.setText(time(value) + " / " + time(mediaPlayer.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        dialog.setOnDismissListener(d -> {
            // The pending update is removed before the release, so no queued run can reach the
            // player after it is released.
            handler.removeCallbacks(progress);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });

        // Playback starts and the first update is posted before the sheet is shown.
        mediaPlayer.start();
        playPause.setText("Pause");
        handler.post(progress);
        dialog.show();
    }

    /**
     * Whole seconds come from integer division, then minutes and zero-padded seconds. For example,
     * 125000 ms gives 125 s, which shows as "2:05".
     */
    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }
}
