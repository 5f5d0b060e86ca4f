/*
 * Maps media key presses from the system to calls on the player fragment singleton. It ignores
 * other intents, key releases, and presses that come while the player is not alive.
 */
package com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lorvatra.esfilemanager.filemanager.Videoplayer.Fragments.PlayerFragment;

/**
 * Receives the hardware media buttons while NotificationService has registered it, and drives the
 * shared player with them.
 */
public class MediaBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        PlayerFragment playerFragment = PlayerFragment.getInstance();
        // Only ACTION_DOWN acts, so a press and its release do not toggle playback twice. The
        // isAlive check keeps keys away from a player that reports it is not alive.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || !playerFragment.isAlive()) {
            return;
        }
        // Keys not listed fall through the switch and do nothing.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // A headset's single button is treated like play/pause, so it toggles playback rather
            // than only starting it.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                playerFragment.onClickPlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                playerFragment.onClickNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                playerFragment.onClickPrevious();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                playerFragment.start();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                playerFragment.pause();
                break;
        }
    }
}
