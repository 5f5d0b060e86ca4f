/*
 * Plays local media files full-screen: a playlist built from the opened file's folder runs through
 * one MediaPlayer drawn onto a TextureView, steered by buttons, seek bars and touch gestures.
 * setFilePath must run before onViewCreated, which wires the listeners, creates the player and
 * calls prepareMediaPlayer; its asynchronous preparation ends in onPrepared, which starts
 * playback. mPlaylist and mCurrentIndex form the shared cursor that next, previous, shuffle and
 * the playlist dialog move before preparing again. Two Handlers refresh the time every 100 ms
 * while resumed and finish the activity when a sleep timer fires. Default SharedPreferences hold
 * settings, brightness and per-file resume positions.
 */
package com.lorvatra.esfilemanager.filemanager.Videoplayer.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Dialogs.DialogListener;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Dialogs.MessageDialogFragment;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Dialogs.PlayerListDialog;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.ColorDataManager;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.Constants;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.MyUtil;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.NotificationService;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.SearchFileManager;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils.VisibleToggleClickListener;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own dialog listener, receiving the resume and sleep-timer choices in onDialogAction,
 * and as the TextureView's surface listener, so the player gets a Surface whenever the texture
 * exists and loses it when the texture goes.
 */
public class PlayerFragment extends Fragment
        implements Constants, DialogListener, TextureView.SurfaceTextureListener {

    /**
     * Lazily creates one shared instance and returns the same object on every later call, so a
     * path set through setFilePath on it is still there when the fragment's view is created.
     */
    public static PlayerFragment getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerFragment();
        }
        return sInstance;
    }

    private static PlayerFragment sInstance;
    private ImageView mAudioIcon;
    private ImageView collapseExpandToolComponent;
    private LinearLayout toolComponent;


    private View mRootView;
    private TextView mInformation;
    private TextView mTitle;
    private TextView mTime;
    private TextureView mTextureView;
    private ImageView playback;
    private ImageView mButtonUnlock;
    private ImageView mButtonRepeat;
    private ImageView mButtonShuffle;
    private ImageView mButtonTimer;
    private ImageView mButtonPlaylist;
    private ImageView mButtonSettings;
    private ImageView mButtonLock;
    private ImageView mButtonPrevious;
    private ImageView mButtonPlay;
    private ImageView mButtonNext;
    private ImageView mButtonRotate;
    private ImageView mButtonBrightness;
    private ImageView mButtonSoundVolume;
    private ImageView mButtonFastForwardTenSec;
    private ImageView mButtonRewindTenSec;
    private SeekBar mSeekBar;
    private SeekBar mSeekBarSpeed;
    private SeekBar mSeekBarBrightness;
    private SeekBar mSeekBarSoundVolume;
    private LinearLayout playbackSpeedDialog;

    private ImageView closeDialog;
    private View mTopArea;
    private View mBottomArea;
    private View mLeftArea;
    private View mRightArea;

    /**
     * When true, gestures on the video do not seek or change volume or brightness; they only call
     * Tap, which flashes the unlock button.
     */
    private boolean mIsLock;
    /**
     * Inverted by every onClickRotate call: true means the next call requests reverse landscape,
     * false means it requests sensor portrait, so the flag is false while the screen is held in
     * landscape.
     */
    private boolean mIsLandscape;
    /**
     * Remembers that playback was running before a temporary pause (seek-bar drag, scroll seek,
     * ringing call) so the matching release can restart it; each restart sets it back to false so
     * a later release does not restart twice.
     */
    private boolean mIsPlaying;
    /**
     * Set while the user works a control such as the seek bar or speed dialog; the delayed
     * auto-hide runnable then skips hiding the system bars once and clears it.
     */
    private boolean mIsEditing;

    private GestureDetector mGestureDetector;
    private PhoneStateListener mPhoneStateListener;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;


    /**
     * Created only on API 23 and up and stays null below; every use is behind the same version
     * check. It keeps the chosen speed so onPrepared reapplies it to each newly prepared file.
     */
    private PlaybackParams mPlaybackParams;

    /**
     * Play order, shuffled while mIsShuffle is set; mCurrentIndex always indexes this list, and
     * mOriginalPlaylist keeps the folder order so turning shuffle off can restore it.
     */
    private List<File> mPlaylist;
    private List<File> mOriginalPlaylist;
    private boolean mIsShuffle;
    private int mRepeatType;
    private int mTimerType;
    /**
     * Index of the playing file in mPlaylist; callers must keep it inside 0..size-1, since
     * prepareMediaPlayer, getTitle and onDestroy read the list at it without a range check.
     */
    private int mCurrentIndex;
    /**
     * Length of the prepared file in milliseconds, set in onPrepared; it is the main seek bar's
     * maximum and the total shown by changeTime.
     */
    private int mDuration;
    /**
     * Path the caller asked to open; prepareMediaPlayer offers to resume only when the file being
     * prepared has exactly this path.
     */
    private String mFilePath;

    private Handler mChangeTimeHandler;
    private Handler mSleepTimerHandler;
    TextView volumeText;
    private Activity mActivity;
    private View mDecorView;

    /**
     * -1 means "not read yet": onDown resets it at the start of every gesture, and the first
     * brightness slide of the drag replaces it with the window's current brightness, which then
     * stays the base for that drag.
     */
    protected float brightness = -1;
    /**
     * -1 means "not read yet". The first volume slide of a drag replaces it with the current music
     * stream volume, and that value then serves as the base for the rest of the drag.
     */
    protected int volume = -1 ;
    /**
     * Highest music-stream volume index, read once in onViewCreated; onVolumeSlide scales drag
     * distances by it and converts volume indexes to percentages with it.
     */
    protected int maxVolume;
    private ImageView btnbackward;
    LinearLayout btnVolume;
    TextView brightnessText;
    private ImageView btnforward;
    private ImageView backButton;
    AudioManager audioManager;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_player, container, false);
        // The AudioManager is fetched first because onViewCreated reads the maximum music volume
        // from it and the volume bar and gestures set the stream volume through it.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        btnbackward = mRootView.findViewById(R.id.btnbackward);
        btnVolume = mRootView.findViewById(R.id.btnVolume);
        volumeText = mRootView.findViewById(R.id.volume_text);
        btnBrightNess = mRootView.findViewById(R.id.btnBrightNess);
        brightnessText = mRootView.findViewById(R.id.brightness_text);
        btnforward = mRootView.findViewById(R.id.btnforward);
        backButton = mRootView.findViewById(R.id.back_button);
        toolComponent = mRootView.findViewById(R.id.tool_component);
        collapseExpandToolComponent = mRootView.findViewById(R.id.collapse_expand_tool_component);
        mAudioIcon = mRootView.findViewById(R.id.audio_icon);
        mTextureView = mRootView.findViewById(R.id.texture_view);
        mTopArea = mRootView.findViewById(R.id.top_area);
        mBottomArea = mRootView.findViewById(R.id.bottom_area);
        mLeftArea = mRootView.findViewById(R.id.left_area);
        mRightArea = mRootView.findViewById(R.id.right_area);
        mButtonUnlock = mRootView.findViewById(R.id.unlock);
        mButtonRepeat = mRootView.findViewById(R.id.repeat);
        mButtonShuffle = mRootView.findViewById(R.id.shuffle);
        mButtonTimer = mRootView.findViewById(R.id.timer);
        mButtonPlaylist = mRootView.findViewById(R.id.playlist);
        mButtonSettings = mRootView.findViewById(R.id.settings);
        mButtonLock = mRootView.findViewById(R.id.lock);
        mButtonPrevious = mRootView.findViewById(R.id.previous);
        mButtonPlay = mRootView.findViewById(R.id.play);
        mButtonNext = mRootView.findViewById(R.id.next);
        mButtonRotate = mRootView.findViewById(R.id.rotate);
        mButtonBrightness = mRootView.findViewById(R.id.brightness);
        mButtonSoundVolume = mRootView.findViewById(R.id.sound_volume);
        mButtonFastForwardTenSec = mRootView.findViewById(R.id.fast_forward_ten_sec);
        mButtonRewindTenSec = mRootView.findViewById(R.id.rewind_ten_sec);
        mInformation = mRootView.findViewById(R.id.information);
        mTitle = mRootView.findViewById(R.id.title);
        mTime = mRootView.findViewById(R.id.time);
        mSeekBarSpeed = mRootView.findViewById(R.id.seek_bar_speed);
        playbackSpeedDialog = mRootView.findViewById(R.id.playback_speed_dialog);

        closeDialog = mRootView.findViewById(R.id.close_dialog);

        mSeekBarBrightness = mRootView.findViewById(R.id.seek_bar_brightness);
        mSeekBarSoundVolume = mRootView.findViewById(R.id.seek_bar_sound_volume);
        mSeekBar = mRootView.findViewById(R.id.seek_bar);
        playback = mRootView.findViewById(R.id.playback);
        backButton.setOnClickListener(p->{
            getActivity().onBackPressed();
        });
        // Hides or shows the speed dialog with a scale-and-fade transition; the interpolator eases
        // in when showing and out when hiding. INVISIBLE keeps the dialog's space in the layout.
        closeDialog.setOnClickListener(new VisibleToggleClickListener() {
            @Override
            protected void changeVisibility(boolean visible) {
                TransitionSet set = new TransitionSet()
                        .addTransition(new Scale(0.7f))
                        .addTransition(new Fade())
                        .setInterpolator(visible ? new LinearOutSlowInInterpolator()
                                : new FastOutLinearInInterpolator());
                TransitionManager.beginDelayedTransition(playbackSpeedDialog, set);
                playbackSpeedDialog.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Slides the tool row in or out from the left; GONE, unlike the speed dialog's INVISIBLE,
        // lets the row give up its layout space while hidden.
        collapseExpandToolComponent.setOnClickListener(new VisibleToggleClickListener() {
            @Override
            protected void changeVisibility(boolean visible) {
                Slide slide = new Slide(Gravity.LEFT);
                TransitionManager.beginDelayedTransition(toolComponent, slide);
                toolComponent.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        return mRootView;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActivity = getActivity();
        mTextureView.setOnTouchListener((v, e) -> {
            // On finger lift this resumes playback that a scroll seek paused (onScroll sets
            // mIsPlaying) and hides the position overlay; every event, lift included, still goes
            // to the gesture detector.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                if (mIsPlaying) {
                    mIsPlaying = false;
                    start();
                }
                mInformation.setVisibility(View.GONE);
            }
            return mGestureDetector.onTouchEvent(e);
        });

        mAudioIcon.setBackground(getResources().getDrawable(R.drawable.ic_file_type_music));
        // Shuffle and timer start off, so both buttons start at the half alpha that marks an off
        // state, as recolorAll does later.
        mButtonShuffle.setAlpha((float) 0.5);
        mButtonTimer.setAlpha((float) 0.5);



        // Each click listener only forwards to the matching onClick method further down, so
        // behaviour changes belong there.
        mButtonUnlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickUnLock();
            }
        });

        mButtonRepeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickRepeat();
            }
        });
        mButtonShuffle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickShuffle();
            }
        });
        mButtonTimer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickTimer();
            }
        });
        mButtonPlaylist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickPlaylist();
            }
        });
        mButtonSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickSettings();
            }
        });
        mButtonLock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickLock();
            }
        });
        mButtonPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickPrevious();
            }
        });
        mButtonPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickPlay();
            }
        });
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickNext();
            }
        });
          maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mButtonRotate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickRotate();
            }
        });
        mButtonBrightness.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickBrightness();
            }
        });
        mButtonSoundVolume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickSoundVolume();
            }
        });
        mButtonFastForwardTenSec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickFastForwardTenSec();
            }
        });
        mButtonRewindTenSec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickRewindTenSec();
            }
        });

        // The touch listeners below dim each button while it is pressed and restore it on release;
        // returning false leaves the event unconsumed so the click listener still fires.
        mButtonUnlock.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonUnlock.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonUnlock.setAlpha((float) 1.0);
                }
                return false;
            }
        });

        mButtonRepeat.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonRepeat.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonRepeat.setAlpha((float) 1.0);
                }
                return false;
            }
        });

        mButtonShuffle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonShuffle.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonShuffle.setAlpha((float) 1.0);
                }
                return false;
            }
        });

        mButtonTimer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonTimer.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    // On release the timer button returns to full alpha only when a timer is set,
                    // so with the timer off it stays at the dimmed off-state alpha.
                    if (mTimerType != 0) {
                        mButtonTimer.setAlpha((float) 1.0);
                    }
                }
                return false;
            }
        });

        mButtonPlaylist.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonPlaylist.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonPlaylist.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonSettings.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonSettings.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonSettings.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonLock.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonLock.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonLock.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonPrevious.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonPrevious.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonPrevious.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonPlay.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonPlay.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonPlay.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonNext.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonNext.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonNext.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonRotate.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonRotate.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonRotate.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonBrightness.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonBrightness.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonBrightness.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonSoundVolume.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonSoundVolume.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonSoundVolume.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonFastForwardTenSec.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonFastForwardTenSec.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonFastForwardTenSec.setAlpha((float) 1.0);
                }
                return false;
            }
        });
        mButtonRewindTenSec.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonRewindTenSec.setAlpha((float) 0.5);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    mButtonRewindTenSec.setAlpha((float) 1.0);
                }
                return false;
            }
        });






        playback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Speed control needs PlaybackParams, which exists from Android 6.0
                            // (API 23); below that and for non-video files only a toast is shown.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                Toast.makeText(mActivity, "Slow down / double speed playback (Android 6.0+)", Toast.LENGTH_SHORT).show();
                            } else {
                                // file type 2 is video
                                if (MyUtil.getFileType(getTitle()) == 2) {
                                    // mIsEditing keeps the pending auto-hide from hiding the
                                    // system bars while the speed dialog opens, and the side areas
                                    // are hidden so they do not overlap it.
                                    mIsEditing = true;
                                    mLeftArea.setVisibility(View.GONE);
                                    mRightArea.setVisibility(View.GONE);

                                    TransitionSet set = new TransitionSet()
                                            .addTransition(new Scale(0.7f))
                                            .addTransition(new Fade())
                                            .setInterpolator(new LinearOutSlowInInterpolator());
                                    TransitionManager.beginDelayedTransition(playbackSpeedDialog, set);
                                    playbackSpeedDialog.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(mActivity, "Slow down / double speed playback (Only video)", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

        mSeekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (MyUtil.getFileType(getTitle()) == 2) {
                            // each step is 0.2x, progress 4 is normal speed
                            double speed = 0.2 * (progress + 1);
                            BigDecimal bd = new BigDecimal(speed);
                            bd.setScale(1, BigDecimal.ROUND_DOWN);
                            // With the maximum of 14 set in onViewCreated the bar spans 0.2x at
                            // progress 0 to 3.0x at progress 14. The value is stored in
                            // mPlaybackParams as well as applied, so onPrepared gives the next
                            // file the same speed.
                            mPlaybackParams.setSpeed(bd.floatValue());
                            mMediaPlayer.setPlaybackParams(mPlaybackParams);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the speed bar starts playback if it was paused.
                start();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.e("", "onStopTrackingTouch: " + seekBar.getProgress());

                // Picks the speed icon from the released position: progress 0–4 (0.2x–1.0x) shows
                // the 1x icon, 5–9 (1.2x–2.0x) the 2x icon and 10–14 (2.2x–3.0x) the 3x icon.
                if (seekBar.getProgress() <= 4) {
                    playback.setBackground(getResources().getDrawable(R.drawable.ic_playback_1x));
                } else if (seekBar.getProgress() <= 9 && seekBar.getProgress() > 4) {
                    playback.setBackground(getResources().getDrawable(R.drawable.ic_playback_2x));
                } else if (seekBar.getProgress() <= 14 && seekBar.getProgress() > 9) {
                    playback.setBackground(getResources().getDrawable(R.drawable.ic_playback_3x));
                }
            }
        });

        mSeekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (MyUtil.getFileType(getTitle()) == 2) {
                        WindowManager.LayoutParams l = mActivity.getWindow().getAttributes();
                        // Progress 0–10 maps to window brightness in tenths, for example progress
                        // 7 gives 0.7; the change applies only to this window and only while a
                        // video file is playing.
                        l.screenBrightness = (float) progress / 10;
                        mActivity.getWindow().setAttributes(l);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The position is saved only when the drag ends, under the key that onViewCreated
                // and onClickBrightness read back.
                editor.putInt("key_player_brightness", seekBar.getProgress());
                editor.apply();
            }
        });

        mSeekBarSoundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the bar position of the last applied change, seeded from the bar when a drag
            // starts.
            private int mCurrentProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int previousProgress = mCurrentProgress;
                    Log.e("Hell", "Volume");
                    // The bar's maximum is set to the stream's maximum in onClickSoundVolume, so
                    // progress is already a volume index and is passed on unchanged; flag 0 shows
                    // no system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                    mCurrentProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mCurrentProgress = mSeekBarSoundVolume.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The main bar runs in milliseconds because onPrepared sets its maximum to mDuration,
            // so progress goes straight to seekTo; changeTime updates the label at once instead of
            // waiting for the 100 ms refresh.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mMediaPlayer.seekTo(progress);
                    changeTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsEditing = true;
                mIsPlaying = mMediaPlayer.isPlaying();
                pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mIsPlaying) {
                    mIsPlaying = false;
                    start();
                }
            }
        });




        mDecorView = mActivity.getWindow().getDecorView();
        // A non-zero visibility means fullscreen flags are active, so every overlay control is
        // hidden; zero means the system bars came back, so the controls show and the bars are
        // hidden again after a delay (1 s when locked, 2 s otherwise if auto-hide is on).
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        Log.e("onSystemUiVisiyChange: ", visibility + "  ");
                        if (visibility != 0) {
                            mButtonUnlock.setVisibility(View.GONE);
                            mTopArea.setVisibility(View.GONE);
                            mBottomArea.setVisibility(View.GONE);
                            mLeftArea.setVisibility(View.GONE);
                            mRightArea.setVisibility(View.GONE);

                            TransitionSet set = new TransitionSet()
                                    .addTransition(new Scale(0.7f))
                                    .addTransition(new Fade())
                                    .setInterpolator(new FastOutLinearInInterpolator());
                            TransitionManager.beginDelayedTransition(playbackSpeedDialog, set);
                            playbackSpeedDialog.setVisibility(View.INVISIBLE);

                            mSeekBarBrightness.setVisibility(View.GONE);
                            mSeekBarSoundVolume.setVisibility(View.GONE);
                        } else {
                            if (mIsLock) {
                                mButtonUnlock.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        setSystemUiVisibility();
                                    }
                                }, 1000);
                            } else {
                                mTopArea.setVisibility(View.VISIBLE);
                                mBottomArea.setVisibility(View.VISIBLE);
                                mLeftArea.setVisibility(View.GONE);
                                mRightArea.setVisibility(View.GONE);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        boolean ui_auto_hide = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_ui_auto_hide", true);
                                        // Auto-hide is skipped once while a control is being
                                        // edited, and the flag is cleared either way so the next
                                        // reveal hides normally.
                                        if (ui_auto_hide && !mIsEditing) {
                                            setSystemUiVisibility();
                                        }
                                        mIsEditing = false;
                                    }
                                }, 2000);
                            }
                        }
                    }
                }
        );

        // The one player for the fragment's lifetime; each file change reuses it through reset in
        // prepareMediaPlayer, and onDestroy releases it and sets the field to null, after which
        // start, pause, isPlaying and isAlive treat it as gone.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                updateVideoSize();
                mTitle.setText(getTitle());
                mDuration = mediaPlayer.getDuration();
                mSeekBar.setMax(mDuration);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mMediaPlayer.setPlaybackParams(mPlaybackParams);
                }

                start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

                try {
                    File file = mPlaylist.get(mCurrentIndex);
                    if (file != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("key_resume_playback_" + file.getPath());
                        editor.apply();
                    }

                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean continuous_playback = sharedPreferences.getBoolean("key_continuous_playback", true);
                if (continuous_playback) {
                    onClickNext();
                }
            }
        });
        // The gesture detector turns touches on the video into actions: single tap toggles the
        // controls, double tap seeks ten seconds by screen half, and a scroll either seeks or
        // changes volume or brightness.
        mGestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
            private boolean firstTouch;
            private boolean toSeek;
            private boolean volumeControl;

            // Every gesture starts here, so the per-gesture direction choice and the volume and
            // brightness bases are reset before any scroll reads them.
            public boolean onDown(MotionEvent e) {
                firstTouch = true;
                volume = -1;
                brightness = -1;
                return true;
            }

            public boolean onSingleTapUp(MotionEvent e) {
                Log.e("onSingleTapUp: ", e.toString());
                setSystemUiVisibility();
                Tap();
                return true;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                float x =  e.getX();

                if (!mIsLock) {


                    // A double tap in the right half of the texture seeks ten seconds forward; one
                    // in the left half seeks ten seconds back.
                    if (x > mTextureView.getWidth() * 0.5f) {
                        setTochView(btnforward);

                        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 10000);
                        forceRippleAnimation(btnforward);

                    } else {

                        setTochView(btnbackward);
                        btnbackward.performClick();
                        forceRippleAnimation(btnbackward);
                        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 10000);
                    }

                } else {
                    Tap();
                }
                return super.onDoubleTap(e);
            }


            // Fakes a press on a view whose background is a RippleDrawable and clears it after 200
            // ms so the ripple plays without a real touch; for other backgrounds or before API 21
            // nothing happens.
            protected void forceRippleAnimation(View rippleView) {
                Drawable background = rippleView.getBackground();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {
                    final RippleDrawable rippleDrawable = (RippleDrawable) background;
                    rippleDrawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rippleDrawable.setState(new int[]{});
                        }
                    }, 200);
                }
            }


            // Shows the view and posts a hide one second later; overlapping calls each post their
            // own hide.
            public void setTochView(View tochView) {

                tochView.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tochView.setVisibility(View.GONE);
                        return;
                    }
                }, 1000);
            }

            // Clicks the view and posts a hide after 900 ms without making it visible first, so
            // the caller must already have shown it.
            public void setTochViewLong(View tochView) {

                tochView.performClick();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tochView.setVisibility(View.GONE);
                        return;
                    }
                }, 900);
            }

            private void onVolumeSlide(float percent) {

                btnVolume.setVisibility(View.VISIBLE);
                // The base volume is read only on the first slide of a gesture; later slides in
                // the same drag add their distance to that same base.
                if (volume == -1) {
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    if (volume < 0)
                        volume = 0;
                }
                Log.e("onVolumeSlide: ", maxVolume + "  ");

                // The cast truncates toward zero before the base is added. With maxVolume 15 and
                // base 7, percent 0.5 gives 7 + 7 = 14; percent -0.6 gives -9 + 7 = -2, which the
                // clamp raises to 0.
                int index = (int) (percent * maxVolume) + volume;
                if (index > maxVolume)
                    index = maxVolume;
                else if (index < 0)
                    index = 0;
                Log.e("onVolumeSlide:........", index + "  ");
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

                // Converts the index to a whole percent: index 14 of 15 gives 14 / 15 * 100 =
                // 93.3, truncated to 93.
                int i = (int) (index * 1.0 / maxVolume * 100);
                String s = i + "%";
                if (i == 0) {
                    s = "off";
                }

                volumeText.setText(String.valueOf(i));
                if (btnVolume.getVisibility() == View.GONE)
                {
                    setTochView(btnVolume);
                }
                else
                {
                    setTochViewLong(btnVolume);
                }

                Log.e("onVolumeSlide: ", s + "  " + i);

            }

            private void onBrightnessSlide(float percent) {

                btnBrightNess.setVisibility(View.VISIBLE);
                Window mWindow = getActivity().getWindow();

                // A negative window brightness means the window follows the system setting, so the
                // base starts at 0.5; any base is then kept at 0.01 or above.
                if (brightness < 0) {
                    brightness = mWindow.getAttributes().screenBrightness;
                    if (brightness <= 0.00f)
                        brightness = 0.50f;
                    if (brightness < 0.01f)
                        brightness = 0.01f;


                }

               WindowManager.LayoutParams lpa = mWindow.getAttributes();
                // Adds the drag fraction to the base and clamps to 0.01–1.0: base 0.5 with percent
                // 0.3 gives 0.8 (shown as 80), while percent 0.7 would give 1.2 and is clamped to
                // 1.0.
                lpa.screenBrightness = brightness + percent;
                if (lpa.screenBrightness > 1.0f)
                    lpa.screenBrightness = 1.0f;
                else if (lpa.screenBrightness < 0.01f)
                    lpa.screenBrightness = 0.01f;
                mWindow.setAttributes(lpa);

                     brightnessText.setText(""+ (int) (lpa.screenBrightness * 100));
                if (btnBrightNess.getVisibility() == View.GONE)
                {
                    setTochView(btnBrightNess);
                }
                else
                {
                    setTochViewLong(btnBrightNess);
                }

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // e1 is the gesture's first event, so distances taken from it measure the whole
                // drag so far, while distanceX and distanceY are only the step since the previous
                // scroll event.
                float mOldX = e1.getX(), mOldY = e1.getY();
                float y = e2.getY();

                // the direction and the screen half are decided by the first scroll event of a gesture
                if (firstTouch) {
                    toSeek = Math.abs(distanceX) >= Math.abs(distanceY);
                    volumeControl = mOldX > mTextureView.getWidth() * 0.5f;
                    firstTouch = false;
                }

                if (!mIsLock) {
                if (toSeek) {
                    // A seek pauses playback and sets mIsPlaying so the texture's ACTION_UP
                    // handler resumes it when the finger lifts.
                    if (mMediaPlayer.isPlaying()) {
                        mIsPlaying = true;
                        pause();
                    }
                    int currentDuration = mMediaPlayer.getCurrentPosition();

                    // Seeking continues while the position is within the duration, and past it
                    // only when scrolling back (positive distanceX).
                    if (currentDuration <= mDuration || distanceX > 0) {
                        int second = currentDuration / 1000 - (currentDuration / 1000 / 60) * 60;
                        int minute = currentDuration / 1000 / 60;
                        if (mInformation.getVisibility() != View.VISIBLE) {
                            mInformation.setVisibility(View.VISIBLE);
                        }
                        mInformation.setText(String.format(Locale.US, "%02d:%02d", minute, second));
                        // distanceX is the previous x minus the current x, so a finger moving
                        // right gives a negative value and seeks forward. The cast binds to
                        // distanceX before the multiply: a -20.7 px step becomes -20 and moves the
                        // position 2000 ms ahead. The overlay shows the position read before this
                        // step.
                        mMediaPlayer.seekTo(currentDuration - (int) distanceX *  100);
                    }
                } else {
                    // 360 px of vertical travel from the gesture's start is a full step of 1.0;
                    // dragging up 180 px gives 0.5, which is half the maximum volume or half the
                    // brightness range.
                    float percent = (mOldY - y) / 360;
                    Log.e("onScroll: ", percent + "  " + mTextureView.getHeight() + "  " + volumeControl);

                    // A drag starting in the right half changes volume and one in the left half
                    // changes brightness; the other indicator is hidden so only one shows.
                    if (volumeControl) {
                        btnBrightNess.setVisibility(View.GONE);
                        onVolumeSlide(percent);
                    } else {
                        btnVolume.setVisibility(View.GONE);
                        onBrightnessSlide(percent);
                    }
                }

            } else {
                // While locked each scroll event only calls Tap, which shows the unlock button.
                Tap();
            }

                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing records whether playback was running before pausing; going off-hook pauses
        // without touching that record, so answering after ringing still lets the return to idle
        // resume playback, while a call that was not playing before is left paused.
        telephonyManager.listen(mPhoneStateListener = new PhoneStateListener() {

                    public void onCallStateChanged(int state, String incomingNumber) {
                        super.onCallStateChanged(state, incomingNumber);
                        switch (state) {
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                pause();
                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                mIsPlaying = mMediaPlayer.isPlaying();
                                pause();
                                break;
                            case TelephonyManager.CALL_STATE_IDLE:
                                if (mIsPlaying) {
                                    mIsPlaying = false;
                                    start();
                                }
                        }
                    }
                }
                , PhoneStateListener.LISTEN_CALL_STATE);
        // The surface listener is registered last, after mMediaPlayer exists, because
        // onSurfaceTextureAvailable hands the surface straight to it.
        mTextureView.setSurfaceTextureListener(this);

        playback.setBackground(getResources().getDrawable(R.drawable.ic_playback_1x));
        // Fourteen steps of 0.2x with progress 4 gives 1.0x, matching the 1x icon and the 1f speed
        // set in mPlaybackParams below.
        mSeekBarSpeed.setMax(14);
        mSeekBarSpeed.setProgress(4);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

        WindowManager.LayoutParams l = mActivity.getWindow().getAttributes();
        // The saved brightness is in tenths; when none is saved the window's own value times ten
        // is used, so a window at -1 gives -10, which maps back to -1.0 and leaves the system
        // brightness in charge.
        int brightness = sharedPreferences.getInt("key_player_brightness", (int) (l.screenBrightness * 10));
        l.screenBrightness = (float) brightness / 10;
        mActivity.getWindow().setAttributes(l);
        mSeekBarBrightness.setMax(10);
        mSeekBarBrightness.setProgress(brightness);

        // repeat: 0 off, 1 all, 2 one; timer: 0 off
        mRepeatType = 1;
        mTimerType = 0;
        mIsShuffle = false;
        mIsLock = false;
        mIsLandscape = true;
        mIsPlaying = false;
        mIsEditing = false;

        // Both handlers are created on the main thread, so the time ticker and sleep timer run
        // there and can touch views.
        mChangeTimeHandler = new Handler();
        mSleepTimerHandler = new Handler();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlaybackParams = new PlaybackParams();
            mPlaybackParams.setSpeed(1f);
        }

        // A missing path finishes the activity; otherwise the file's folder becomes the playlist,
        // preparation starts, the bars are hidden and the saved orientation is applied.
        if (mFilePath == null || mFilePath.isEmpty()) {
            mActivity.finish();
        }
        else {
            File file = new File(mFilePath);
            Log.e("onViewCreated: ", file.getAbsolutePath()  );
            setFolderPlaylist(file);
            prepareMediaPlayer();
            setSystemUiVisibility();
            // onClickRotate flips the value it reads, so a saved true ends with reverse landscape
            // requested and mIsLandscape false, and a saved false ends with sensor portrait
            // requested.
            mIsLandscape = sharedPreferences.getBoolean("key_player_orientation", true);
            onClickRotate();
        }
    }

    /**
     * Toggles the overlay: when the top area shows, every control and the speed dialog are hidden;
     * otherwise, if locked, only the unlock button appears, and if unlocked the top and bottom
     * areas appear and the bars are hidden again after 2 s when auto-hide is on and nothing is
     * being edited.
     */
    public void Tap() {
        if (mTopArea.getVisibility() == View.VISIBLE) {
            mButtonUnlock.setVisibility(View.GONE);
            mTopArea.setVisibility(View.GONE);
            mBottomArea.setVisibility(View.GONE);
            mLeftArea.setVisibility(View.GONE);
            mRightArea.setVisibility(View.GONE);

            TransitionSet set = new TransitionSet()
                    .addTransition(new Scale(0.7f))
                    .addTransition(new Fade())
                    .setInterpolator(new FastOutLinearInInterpolator());
            TransitionManager.beginDelayedTransition(playbackSpeedDialog, set);
            playbackSpeedDialog.setVisibility(View.INVISIBLE);

            mSeekBarBrightness.setVisibility(View.GONE);
            mSeekBarSoundVolume.setVisibility(View.GONE);
        } else {
            if (mIsLock) {
                mButtonUnlock.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setSystemUiVisibility();
                    }
                }, 1000);
            } else {
                mTopArea.setVisibility(View.VISIBLE);
                mBottomArea.setVisibility(View.VISIBLE);
                mButtonUnlock.setVisibility(View.GONE);
                mLeftArea.setVisibility(View.GONE);
                mRightArea.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        boolean ui_auto_hide = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_ui_auto_hide", true);
                        if (ui_auto_hide && !mIsEditing) {
                            setSystemUiVisibility();
                        }
                        mIsEditing = false;
                    }
                }, 2000);
            }
        }
        // When locked, the unlock button is shown again and removed with the bars after one
        // second, whichever branch ran above.
        if (mIsLock) {
            mButtonUnlock.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mButtonUnlock.setVisibility(View.GONE);
                    setSystemUiVisibility();
                }
            }, 1000);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        recolorAll();
        // Callbacks are removed before posting so repeated resumes never leave two ticker chains
        // running.
        mChangeTimeHandler.removeCallbacks(ChangeTime);
        mChangeTimeHandler.postDelayed(ChangeTime, 100);

        // The size is only known after preparation and only for video, so the resize is skipped
        // while the player reports a zero width or height.
        if (mMediaPlayer.getVideoWidth() > 0 && mMediaPlayer.getVideoHeight() > 0) {
            updateVideoSize();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        boolean background_playback = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_background_playback", false);
        if (!background_playback) {
            stopService();
        } else {
            if (mPlaylist != null && mPlaylist.size() > 0) {
                startService();
            }
        }
        mChangeTimeHandler.removeCallbacks(ChangeTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mChangeTimeHandler.removeCallbacks(ChangeTime);
        mSleepTimerHandler.removeCallbacks(SleepTimer);

        stopService();
        ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE))
                .listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mMediaPlayer != null) {
            File file = mPlaylist != null ? mPlaylist.get(mCurrentIndex) : null;
            if (file != null) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("key_resume_playback_" + file.getPath(), mMediaPlayer.getCurrentPosition());
                editor.apply();
            }
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * Reapplies every button icon to match the current repeat, shuffle, timer and play state, then
     * tints the four seek bars with colours from ColorDataManager.
     */
    private void recolorAll() {
        mAudioIcon.setBackground(getResources().getDrawable(R.drawable.ic_file_type_music));
        mButtonUnlock.setBackground(getResources().getDrawable(R.drawable.ic_player_lock));
        mButtonPlaylist.setBackground(getResources().getDrawable(R.drawable.ic_player_playlist));
        mButtonSettings.setBackground(getResources().getDrawable(R.drawable.ic_player_settings));
        mButtonLock.setBackground(getResources().getDrawable(R.drawable.ic_player_unlock));
        mButtonPrevious.setBackground(getResources().getDrawable(R.drawable.ic_player_previous));
        mButtonNext.setBackground(getResources().getDrawable(R.drawable.ic_player_next));
        mButtonRotate.setBackground(getResources().getDrawable(R.drawable.ic_player_rotate));
        mButtonBrightness.setBackground(getResources().getDrawable(R.drawable.ic_player_brightness));
        mButtonSoundVolume.setBackground(getResources().getDrawable(R.drawable.ic_player_sound_volume));
        mButtonFastForwardTenSec.setBackground(getResources().getDrawable(R.drawable.ic_player_fast_forward_ten_sec));
        mButtonRewindTenSec.setBackground(getResources().getDrawable(R.drawable.ic_player_rewind_ten_sec));

        switch (mRepeatType) {
            case 0:
                mButtonRepeat.setBackground(getResources().getDrawable(R.drawable.ic_player_repeat_off));
                mButtonRepeat.setAlpha((float) (0.5));
                break;
            case 1:
                mButtonRepeat.setBackground(getResources().getDrawable(R.drawable.ic_player_repeat_all));
                mButtonRepeat.setAlpha((float) (1.0));
                break;
            case 2:
                mButtonRepeat.setBackground(getResources().getDrawable(R.drawable.ic_player_repeat_one));
                mButtonRepeat.setAlpha((float) (1.0));
                break;
        }
        if (mIsShuffle) {
            mButtonShuffle.setBackground(getResources().getDrawable(R.drawable.ic_player_shuffle_on));
            mButtonShuffle.setAlpha((float) (1.0));
        } else {
            mButtonShuffle.setBackground(getResources().getDrawable(R.drawable.ic_player_shuffle_off));
            mButtonShuffle.setAlpha((float) (0.5));
        }
        switch (mTimerType) {
            case 0:
                mButtonTimer.setBackground(getResources().getDrawable(R.drawable.ic_player_timer_off));
                mButtonTimer.setAlpha((float) (0.5));
                break;
            case 1:
                mButtonTimer.setBackground(getResources().getDrawable(R.drawable.ic_player_timer_15));
                mButtonTimer.setAlpha((float) (1.0));
                break;
            case 2:
                mButtonTimer.setBackground(getResources().getDrawable(R.drawable.ic_player_timer_30));
                mButtonTimer.setAlpha((float) (1.0));
                break;
            case 3:
                mButtonTimer.setBackground(getResources().getDrawable(R.drawable.ic_player_timer_60));
                mButtonTimer.setAlpha((float) (1.0));
                break;
            case 4:
                mButtonTimer.setBackground(getResources().getDrawable(R.drawable.ic_player_timer_90));
                mButtonTimer.setAlpha((float) (1.0));
                break;
            case 5:
                mButtonTimer.setBackground(getResources().getDrawable(R.drawable.ic_player_timer_120));
                mButtonTimer.setAlpha((float) (1.0));
                break;
        }

        // The play icon shows only when a player exists and is not playing; a null player falls to
        // the pause icon.
        if ((mMediaPlayer != null) && (!mMediaPlayer.isPlaying() == true)) {
            mButtonPlay.setBackground(getResources().getDrawable(R.drawable.ic_player_play));
        } else {
            mButtonPlay.setBackground(getResources().getDrawable(R.drawable.ic_player_pause));
        }

        ColorDataManager.getColorData(mActivity, 9);
        String seekBarBackground = ColorDataManager.getColorData(mActivity, 10);
        String seekBarThumb = ColorDataManager.getColorData(mActivity, 11);
        mSeekBarSpeed.getProgressDrawable()
                .setColorFilter(Color.parseColor(seekBarBackground),
                        PorterDuff.Mode.SRC_IN);
        mSeekBarSpeed.getThumb()
                .setColorFilter(Color.parseColor(seekBarThumb),
                        PorterDuff.Mode.SRC_IN);
        mSeekBarBrightness.getProgressDrawable()
                .setColorFilter(Color.parseColor(seekBarBackground),
                        PorterDuff.Mode.SRC_IN);
        mSeekBarBrightness.getThumb()
                .setColorFilter(Color.parseColor(seekBarThumb),
                        PorterDuff.Mode.SRC_IN);
        mSeekBarSoundVolume.getProgressDrawable()
                .setColorFilter(Color.parseColor(seekBarBackground),
                        PorterDuff.Mode.SRC_IN);
        mSeekBarSoundVolume.getThumb()
                .setColorFilter(Color.parseColor(seekBarThumb),
                        PorterDuff.Mode.SRC_IN);
        mSeekBar.getProgressDrawable()
                .setColorFilter(Color.parseColor(seekBarBackground),
                        PorterDuff.Mode.SRC_IN);
        mSeekBar.getThumb()
                .setColorFilter(Color.parseColor(seekBarThumb),
                        PorterDuff.Mode.SRC_IN);
    }


    /**
     * Splits milliseconds into minutes and seconds with integer division: 125000 ms gives 2
     * minutes and 5 seconds, shown as "02:05". Minutes are not capped at 60, so 3725000 ms shows
     * "62:05".
     */
    private void changeTime(int currentDuration) {
        int durationSecond = mDuration / 1000 - (mDuration / 1000 / 60) * 60;
        int durationMinute = mDuration / 1000 / 60;
        int currentSecond = currentDuration / 1000 - (currentDuration / 1000 / 60) * 60;
        int currentMinute = currentDuration / 1000 / 60;


        mTime.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d", currentMinute, currentSecond, durationMinute, durationSecond));

        mSeekBar.setProgress(currentDuration);
    }

    /**
     * Reposts itself every 100 ms; onResume starts it and onPause and onDestroy remove it, so it
     * only runs while the fragment is resumed.
     */
    private Runnable ChangeTime = new Runnable() {
        public void run() {
            changeTime(mMediaPlayer.getCurrentPosition());
            mChangeTimeHandler.postDelayed(this, 100);
        }
    };

    /**
     * Posted by setTimer; when it fires it finishes the hosting activity, which ends playback
     * through onDestroy.
     */
    private Runnable SleepTimer = new Runnable() {
        public void run() {
            mActivity.finish();
        }
    };


    /**
     * Both start and stop go to NotificationService through startService with different action
     * strings, so the service starts if needed to receive either action.
     */
    public void startService() {

        Log.e("Stratservice", "Stratservice");

        Intent serviceIntent = new Intent(mActivity, NotificationService.class);
        serviceIntent.setAction("com.example.player.action_start");
        mActivity.startService(serviceIntent);
    }

    private void stopService() {
        Log.e("stopservice", "stopservice");
        Intent serviceIntent = new Intent(mActivity, NotificationService.class);
        serviceIntent.setAction("com.example.player.action_stop");
        mActivity.startService(serviceIntent);
    }

    /**
     * May run before the playlist exists, in which case only the path is stored. Otherwise the
     * index follows the path; a path not in the list makes its folder the playlist.
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
        if (mPlaylist != null && mPlaylist.size() > 0) {
            mCurrentIndex = mPlaylist.indexOf(new File(mFilePath));
            if (mCurrentIndex < 0) {
                setFolderPlaylist(new File(mFilePath));
            }
        }
    }

    /** The playlist is the file's folder, and the index points at the file. */
    private void setFolderPlaylist(File file) {
        // The listing for the file's parent folder becomes the playlist; it must accept add,
        // because the opened file may be inserted at the front.
        mPlaylist = SearchFileManager.searchFiles(mActivity, file.getParent());
        // The opened file plays even when the folder listing leaves it out.
        if (!mPlaylist.contains(file)) {
            mPlaylist.add(0, file);
        }
        // A separate copy in the original order, taken after the insert, so turning shuffle off
        // can restore it and still find the current file.
        mOriginalPlaylist = new ArrayList<>();
        mOriginalPlaylist.addAll(mPlaylist);
        mCurrentIndex = mPlaylist.indexOf(file);
    }

    /**
     * Does nothing for an empty playlist. Otherwise it records the path as the last file, may show
     * the resume dialog, resets the player (needed before setDataSource on a used player) and
     * starts asynchronous preparation; onPrepared then starts playback. A failure is only printed
     * and leaves the player reset with nothing playing.
     */
    public void prepareMediaPlayer() {
        if (mPlaylist.size() >= 1) {
            try {
                String path = mPlaylist.get(mCurrentIndex).getPath();

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("key_last_file_path", path);
                editor.apply();
                boolean resume_playback = sharedPreferences.getBoolean("key_resume_playback", false);

                // Only the file originally asked for can be resumed, and only with a saved
                // position above zero; moving to the next file does not offer it. The dialog opens
                // while preparation continues, and the seek happens in onDialogAction.
                if (resume_playback && path.equals(mFilePath)) {
                    int currentPosition = sharedPreferences.getInt("key_resume_playback_" + path, 0);
                    if (currentPosition > 0) {

                        MessageDialogFragment resumePlaybackDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_resume_playback, "Resume Playback", "You can resume from where you stopped", "Resume", "Cancel");
                        resumePlaybackDialog.setCancelable(false);
                        resumePlaybackDialog.setDialogListener(this);
                        resumePlaybackDialog.show(getChildFragmentManager(), "Resume Playback");
                    }
                }

                mMediaPlayer.reset();

                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes the TextureView to fit the video into the physical screen size, system bars included;
     * before API 17 that size comes through the hidden Display getRawWidth and getRawHeight
     * methods, and if that fails the size stays 0 by 0.
     */
    private void updateVideoSize() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                size.set(((Integer) mGetRawW.invoke(display)).intValue(), ((Integer) mGetRawH.invoke(display)).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        float videoWidth = mMediaPlayer.getVideoWidth();
        float videoHeight = mMediaPlayer.getVideoHeight();
        float screenWidth = size.x;
        float screenHeight = size.y;
        // fit the video inside the screen keeping its aspect ratio
        float zoom;
        // Wider video fits the width, otherwise the height: 1920x1080 (ratio 1.78) on a 2400x1080
        // screen (2.22) takes zoom 1080 / 1080 = 1 and stays 1920x1080, centred; 640x480 (1.33) on
        // a 1080x2400 portrait screen (0.45) takes zoom 1080 / 640 = 1.6875 and becomes 1080x810.
        if (videoWidth / videoHeight >= screenWidth / screenHeight) {
            zoom = screenWidth / videoWidth;
        } else {
            zoom = screenHeight / videoHeight;
        }
        float textureWidth = videoWidth * zoom;
        float textureHeight = videoHeight * zoom;
        Matrix matrix = new Matrix();
        // A scale of 1 about any pivot leaves the content unscaled; the size comes only from the
        // layout params below.
        matrix.setScale(1.0f, 1.0f, textureWidth, textureHeight);
        mTextureView.setTransform(matrix);
        mTextureView.setLayoutParams(new FrameLayout.LayoutParams((int) textureWidth, (int) textureHeight, Gravity.CENTER));

        boolean flip_horizontal = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_flip_horizontal", false);
        // A horizontal scale of -1 mirrors the texture about its centre; the preference is read on
        // every resize, so a change shows at the next resize.
        if (flip_horizontal) {
            mTextureView.setScaleX(-1);
        } else {
            mTextureView.setScaleX(1);
        }
    }

    private void setSystemUiVisibility() {
        // Hides the navigation and status bars; the system UI visibility listener in onViewCreated
        // reacts by hiding or showing the overlay controls.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    /**
     * Returns "" when there is no playlist yet; the file-type checks for speed and brightness use
     * this name.
     */
    public String getTitle() {
        String title = "";
        if (mPlaylist == null || mPlaylist.isEmpty()) {
            return title;
        }
        return mPlaylist.get(mCurrentIndex).getName();
    }

    /**
     * Same minute and second split as changeTime, but as two lines, current position above total;
     * "" once the player is released.
     */
    public String getTimeString() {
        if (mMediaPlayer == null) {
            return "";
        }
        int currentDuration = mMediaPlayer.getCurrentPosition();
        int durationSecond = mDuration / 1000 - (mDuration / 1000 / 60) * 60;
        int durationMinute = mDuration / 1000 / 60;
        int currentSecond = currentDuration / 1000 - (currentDuration / 1000 / 60) * 60;
        int currentMinute = currentDuration / 1000 / 60;
        return String.format(Locale.US, "%02d:%02d\n%02d:%02d", currentMinute, currentSecond, durationMinute, durationSecond);
    }

    /**
     * Names come out in play order, so an index picked from this list can be used as mCurrentIndex
     * directly, as onClickPlaylist does.
     */
    public List<String> getPlaylist() {
        List<String> playlist = new ArrayList<>();
        for (File file : mPlaylist) {
            playlist.add(file.getName());
        }
        return playlist;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        } else return false;
    }

    /**
     * False after onDestroy has released the player.
     */
    public boolean isAlive() {
        return (mMediaPlayer != null);
    }


    /**
     * Starts or resumes the player and swaps the play button to the pause icon; after release it
     * does nothing.
     */
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
               mButtonPlay.
                    setBackground(getResources().getDrawable(R.drawable.ic_player_pause));
        }

    }

    /**
     * Pauses and swaps the button to the play icon; after release it does nothing.
     */
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
               mButtonPlay.
                    setBackground(getResources().getDrawable(R.drawable.ic_player_play));
        }
    }

    /**
     * Cycles repeat all (1) to repeat one (2) to off (0) and back, with off drawn at half alpha.
     */
    private void onClickRepeat() {
        switch (mRepeatType) {
            case 1:
                mRepeatType = 2;
                mButtonRepeat.setBackground(
                        getResources().getDrawable(R.drawable.ic_player_repeat_one));
                mButtonRepeat.setAlpha((float) (1.0));
                break;
            case 2:
                mRepeatType = 0;
                mButtonRepeat.setBackground(
                        getResources().getDrawable(R.drawable.ic_player_repeat_off));
                mButtonRepeat.setAlpha((float) (0.5));
                break;
            case 0:
                mRepeatType = 1;
                mButtonRepeat.setBackground(
                        getResources().getDrawable(R.drawable.ic_player_repeat_all));
                mButtonRepeat.setAlpha((float) (1.0));
                break;
        }

    }

    private void onClickShuffle() {
        // Turning shuffle off restores folder order and looks up the current file's position in
        // it, so playback carries on at the same file.
        if (mIsShuffle) {
            mIsShuffle = false;
            mButtonShuffle.setBackground(
                    getResources().getDrawable(R.drawable.ic_player_shuffle_off));
            mButtonShuffle.setAlpha((float) (0.5));
            File file = mPlaylist.get(mCurrentIndex);
            mPlaylist.clear();
            mPlaylist.addAll(mOriginalPlaylist);
            int i = 0;

            for (File file1 : mPlaylist) {
                if (file1.equals(file)) {
                    mCurrentIndex = i;
                    break;
                }
                i++;
            }
        } else {
            mIsShuffle = true;
            mButtonShuffle.setBackground(
                    getResources().getDrawable(R.drawable.ic_player_shuffle_on));
            mButtonShuffle.setAlpha((float) (1.0));
            File file = mPlaylist.get(mCurrentIndex);
            // Turning it on puts the current file first at index 0: with [A, B, C] playing B, a
            // shuffle to [C, B, A] becomes [B, C, A].
            Collections.shuffle(mPlaylist);
            mCurrentIndex = 0;
            // the current file goes to the head of the shuffled list
            for (File file1 : mPlaylist) {
                if (file1.equals(file)) {
                    mPlaylist.remove(file1);
                    break;
                }
            }
            mPlaylist.add(0, file);
        }
    }

    /**
     * The dialog's index 0–5 maps straight onto the timer types in setTimer, so the order of these
     * labels must match its cases.
     */
    private void onClickTimer() {
        List<String> timer = new ArrayList<>();
        timer.add("OFF");
        timer.add("15 min");
        timer.add("30 min");
        timer.add("60 min");
        timer.add("90 min");
        timer.add("120 min");

        PlayerListDialog.listDialog(mActivity,
                R.drawable.ic_player_timer_off,
                "Sleep timer",
                timer,
                selectedItem -> setTimer((Integer) selectedItem));
    }

    /**
     * Maps the type to minutes and replaces any pending timer: type 3 gives 60 min, posted as 60 *
     * 1000 * 60 = 3,600,000 ms; type 0 only cancels.
     */
    private void setTimer(int timerType) {
        int min = 0;

        mTimerType = timerType;
        switch (mTimerType) {
            case 0:
                mButtonTimer.
                        setBackground(getResources().getDrawable(R.drawable.ic_player_timer_off));
                mButtonTimer.setAlpha((float) (0.5));
                break;
            case 1:
                min = 15;
                mButtonTimer.
                        setBackground(getResources().getDrawable(R.drawable.ic_player_timer_15));
                mButtonTimer.setAlpha((float) (1.0));
                break;
            case 2:
                min = 30;
                mButtonTimer.
                        setBackground(getResources().getDrawable(R.drawable.ic_player_timer_30));
                mButtonTimer.setAlpha((float) (1.0));
                break;
            case 3:
                min = 60;
                mButtonTimer.
                        setBackground(getResources().getDrawable(R.drawable.ic_player_timer_60));
                mButtonTimer.setAlpha((float) (1.0));
                break;
            case 4:
                min = 90;
                mButtonTimer.
                        setBackground(getResources().getDrawable(R.drawable.ic_player_timer_90));
                mButtonTimer.setAlpha((float) (1.0));
                break;
            case 5:
                min = 120;
                mButtonTimer
                        .setBackground(getResources().getDrawable(R.drawable.ic_player_timer_120));
                mButtonTimer.setAlpha((float) (1.0));
                break;
        }

        mSleepTimerHandler.removeCallbacks(SleepTimer);
        if (min != 0) {
            mSleepTimerHandler.postDelayed(SleepTimer, min * 1000 * 60);
        }
    }

    /**
     * The picked index goes straight into mCurrentIndex because getPlaylist lists names in play
     * order.
     */
    private void onClickPlaylist() {
        PlayerListDialog.listDialog(mActivity,
                R.drawable.ic_player_playlist,
                "Playlist",
                getPlaylist(),
                selectedItem -> {
                    setCurrentIndex((Integer) selectedItem);
                    prepareMediaPlayer();
                });
    }

    /**
     * keys, names and defaults are parallel arrays matched by index, and each checkbox writes its
     * key as soon as it is toggled. The defaults here must stay equal to those used where the keys
     * are read, such as auto-hide and continuous playback true and background playback false.
     */
    private void onClickSettings() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String[] keys = {"key_controller_color", "key_music_file",
                "key_ui_auto_hide", "key_continuous_playback", "key_resume_playback",
                "key_flip_horizontal", "key_player_orientation", "key_background_playback"};
        String[] names = {"Light notification style", "Play music files too",
                "Hide controls automatically", "Continuous playback", "Offer to resume playback",
                "Flip horizontally", "Start in landscape", "Background playback"};
        boolean[] defaults = {Build.VERSION.SDK_INT >= 21, false, true, true, false, false, true, false};
        boolean[] checked = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            checked[i] = sharedPreferences.getBoolean(keys[i], defaults[i]);
        }
        new androidx.appcompat.app.AlertDialog.Builder(mActivity)
                .setIcon(R.drawable.ic_player_settings)
                .setTitle("Settings")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) ->
                        sharedPreferences.edit().putBoolean(keys[which], isChecked).apply())
                .setNeutralButton("Sort files", (dialog, which) -> {
                    List<String> sort = new ArrayList<>();
                    sort.add("Name");
                    sort.add("Name, descending");
                    sort.add("Date");
                    sort.add("Date, descending");
                    sort.add("Size");
                    sort.add("Size, descending");
                    // Stores the chosen sort as its index 0–5 under key_sort_files.
                    PlayerListDialog.listDialog(mActivity, R.drawable.ic_player_settings, "Sort files", sort,
                            selectedItem -> sharedPreferences.edit()
                                    .putInt("key_sort_files", (Integer) selectedItem).apply());
                })
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Locking hides the bars and runs Tap, which with mIsLock set shows only the unlock button.
     */
    private void onClickLock() {
        mIsLock = true;
        setSystemUiVisibility();
        Tap();
    }

    private void onClickUnLock() {
        mIsLock = false;
        setSystemUiVisibility();
        Tap();
    }

    /**
     * Within the first 3 s a press goes to the previous file, otherwise it restarts the current
     * one. At index 0 with repeat off it always restarts; with repeat all it wraps to the last
     * file if under 3 s. Repeat one always restarts and plays.
     */
    public void onClickPrevious() {
        switch (mRepeatType) {
            case 0:
                if (mCurrentIndex == 0) {
                    mMediaPlayer.seekTo(0);
                } else {
                    if (mMediaPlayer.getCurrentPosition() < 3000) {
                        mCurrentIndex--;
                        prepareMediaPlayer();
                    } else {
                        mMediaPlayer.seekTo(0);
                    }
                }
                break;
            case 1:
                if (mCurrentIndex == 0) {
                    if (mMediaPlayer.getCurrentPosition() < 3000) {
                        mCurrentIndex = mPlaylist.size() - 1;
                        prepareMediaPlayer();
                    } else {
                        mMediaPlayer.seekTo(0);
                    }
                } else {
                    if (mMediaPlayer.getCurrentPosition() < 3000) {
                        mCurrentIndex--;
                        prepareMediaPlayer();
                    } else {
                        mMediaPlayer.seekTo(0);
                    }
                }
                break;
            case 2:
                mMediaPlayer.seekTo(0);
                start();
                break;
        }
    }

    public void onClickPlay() {
        // Pausing shows the banner container and playing hides it.
        if (mMediaPlayer.isPlaying()) {
            pause();
            mRootView.findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
        } else {
            start();
            mRootView.findViewById(R.id.banner_container).setVisibility(View.GONE);
        }
    }

    /**
     * Returns false after hiding a visible banner container and true when none was showing, so one
     * call uses up the banner.
     */
    public boolean CheckBAck() {

        if (mRootView.findViewById(R.id.banner_container).getVisibility() == View.VISIBLE) {
            mRootView.findViewById(R.id.banner_container).setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Repeat off stops at the end of the list by rewinding and pausing; repeat all wraps from the
     * last file to index 0; repeat one restarts the current file. onCompletion also advances
     * through here.
     */
    public void onClickNext() {
        switch (mRepeatType) {
            case 0:
                if (mCurrentIndex < mPlaylist.size() - 1) {
                    mCurrentIndex++;
                    prepareMediaPlayer();
                } else {
                    mMediaPlayer.seekTo(0);
                    pause();
                }
                break;
            case 1:
                if (mCurrentIndex < mPlaylist.size() - 1) {
                    mCurrentIndex++;
                } else {
                    mCurrentIndex = 0;
                }
                prepareMediaPlayer();
                break;
            case 2:
                mMediaPlayer.seekTo(0);
                start();
                break;
        }
    }

    private void onClickRotate() {
        // Flips mIsLandscape and requests the matching orientation, then refits the texture.
        if (mIsLandscape) {
            mIsLandscape = false;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            mIsLandscape = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        updateVideoSize();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point(0, 0);
        Point mDisplaySize = new Point(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                size.set(((Integer) mGetRawW.invoke(display)).intValue(), ((Integer) mGetRawH.invoke(display)).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        display.getSize(mDisplaySize);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("onConfigunged: ",   "  "+newConfig.orientation);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.e("onConfigunged: ",   "If  "+newConfig.orientation);
        } else {
            Log.e("onConfigurged: ",  "else  " + newConfig.orientation);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    LinearLayout btnBrightNess;

    /**
     * Opens the brightness bar and reapplies the saved brightness in tenths, the same way
     * onViewCreated does, so the bar and the window agree.
     */
    private void onClickBrightness() {
        mLeftArea.setVisibility(View.GONE);
        mRightArea.setVisibility(View.GONE);
        mSeekBarBrightness.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        WindowManager.LayoutParams l = mActivity.getWindow().getAttributes();
        int brightness = sharedPreferences.getInt("key_player_brightness", (int) (l.screenBrightness * 10));
        l.screenBrightness = (float) brightness / 10;
        mActivity.getWindow().setAttributes(l);
        mSeekBarBrightness.setMax(10);
        mSeekBarBrightness.setProgress(brightness);
    }

    private void onClickSoundVolume() {
        mLeftArea.setVisibility(View.GONE);
        mRightArea.setVisibility(View.GONE);
        mSeekBarSoundVolume.setVisibility(View.VISIBLE);
        // The bar's range equals the music stream's index range, for example 0–15, so its progress
        // can be passed to setStreamVolume unchanged.
        mSeekBarSoundVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSeekBarSoundVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void onClickFastForwardTenSec() {
        // Seeks ten seconds either way from the current position; the value given to seekTo is not
        // clamped here.
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 10000);
    }

    private void onClickRewindTenSec() {
        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() - 10000);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface wraps each available texture. The player is detached from it and it is
        // released when the texture is destroyed.
        Surface s = new Surface(surface);
        mSurface = s;
        mMediaPlayer.setSurface(s);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        if (mMediaPlayer != null) {
            // The player is detached before the Surface is released so it never draws into a
            // released surface; returning false keeps the TextureView from releasing the
            // SurfaceTexture by itself.
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onDialogAction(String tag, Object object) {
        if (tag.equals("Sleep timer")) {
            setTimer((Integer) object);
        } else if (tag.equals("Resume Playback")) {
            if ((Integer) object == DialogInterface.BUTTON_POSITIVE) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                int currentPosition = sharedPreferences.getInt("key_resume_playback_" + mPlaylist.get(mCurrentIndex).getPath(), 0);
                mMediaPlayer.seekTo(currentPosition);
            }
        }
    }
}
