package com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils;

/**
 * Values shared by the player's activity, fragment and notification service.
 */
public interface Constants {

    /**
     * Notification channel of the background playback notification.
     */
    String NOTIFICATION_CHANNEL_ID = "video_player";
}
