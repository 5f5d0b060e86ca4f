/*
 * Keeps a foreground media-control notification for the video player and relays its button taps,
 * headphone-unplug broadcasts and media-button registration to the PlayerFragment instance.
 * onStartCommand dispatches intents by action: the start action builds the notification through
 * showNotification, and the previous, play, next and stop actions arrive from that notification's
 * own PendingIntents. Two handlers started in onCreate drive periodic work: one refreshes title,
 * time and play icon every second, the other rebuilds the whole notification every 30 minutes.
 * updateNotification needs showNotification to have run first, and stops the service while
 * mRemoteViews is still null.
 */
package com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.Fragments.PlayerFragment;
import com.lorvatra.esfilemanager.filemanager.Videoplayer.PlayerActivity;

public class NotificationService extends Service implements Constants {
	private RemoteViews mRemoteViews;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private PlayerFragment mPlayerFragment;
	private Handler mUpdateHandler;
	private Handler mResetHandler;
	private AudioManager mAudioManager;
	private ComponentName mComponentName;
	private BroadcastReceiver mBroadcastReceiver;
	@Override
	public IBinder onBind(Intent intent) { return null; }

	@Override
	public void onCreate() {
		super.onCreate();
		// Fetched once; every broadcast, button action and refresh below calls into this same
		// instance.
		mPlayerFragment = PlayerFragment.getInstance();
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override public void onReceive(Context context, Intent intent) {
				// AudioManager sends becoming-noisy when output is about to switch back to the
				// speaker, such as on unplugging headphones, so playback pauses instead of
				// continuing aloud.
				if(intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
					mPlayerFragment.pause();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(mBroadcastReceiver, filter);
		// Media button events go to MediaBroadcastReceiver in this package; the same ComponentName
		// must be passed when unregistering in onDestroy.
		mComponentName = new ComponentName(getPackageName(), MediaBroadcastReceiver.class.getName());
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.registerMediaButtonEventReceiver(mComponentName);
		mUpdateHandler = new Handler();
		mResetHandler = new Handler();
		// First refresh after 1000 ms and first rebuild after 30 * 60 * 1000 = 1,800,000 ms; each
		// runnable reposts itself after that.
		mUpdateHandler.postDelayed(Update, 1000);
		mResetHandler.postDelayed(Reset, 30 * 60 * 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes every registration made in onCreate; removing the callbacks ends the
		// self-reposting runnables, which would otherwise keep firing after the service is gone.
		unregisterReceiver(mBroadcastReceiver);
		mAudioManager.unregisterMediaButtonEventReceiver(mComponentName);
		mUpdateHandler.removeCallbacks(Update);
		mResetHandler.removeCallbacks(Reset);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a player fragment that is no longer alive stops the service instead of
		// dispatching anything.
		if(intent != null && mPlayerFragment.isAlive()) {
			String action = intent.getAction();
			Log.e("action.hashCode()",action.hashCode()+":");
			// Actions not listed here fall through and do nothing.
			switch(action) {
				case "com.example.player.action_start":
					showNotification();
					break;
				case "com.example.player.action_stop":
					mPlayerFragment.pause();
					// Stop pauses playback, removes the notification and ends the service.
					stopForeground(true);
					stopSelf();
					break;
				case "com.example.player.action_previous":
					mPlayerFragment.onClickPrevious();
					break;
				case "com.example.player.action_play":
					mPlayerFragment.onClickPlay();
					break;
				case "com.example.player.action_next":
					mPlayerFragment.onClickNext();
					break;


			}
		} else {
			stopForeground(true);
			stopSelf();
		}
		// With START_NOT_STICKY the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * Show notification
	 *
	 */
	private void showNotification() {

		// The controller colour preference defaults to true on API 21 and above; true selects
		// black text and icons, false selects white ones.
		boolean isLight = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean("key_controller_color", android.os.Build.VERSION.SDK_INT >= 21);

		int color;
		int icon;
		int close;
		if(isLight) {
			color = Color.BLACK;
			close = R.drawable.ic_player_cancel_black;
			icon = R.drawable.ic_player_icon_black;
		}
		else {
			color = Color.WHITE;
			close = R.drawable.ic_player_cancel_white;
			icon = R.drawable.ic_player_icon_white;

		}
		// A fresh RemoteViews on every call; title and time start empty and the play button shows
		// the pause icon until the next updateNotification tick fills them in.
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification);
		mRemoteViews.setImageViewResource(R.id.app_icon, R.mipmap.ic_launcher);
		mRemoteViews.setTextViewText(R.id.title, "");
		mRemoteViews.setTextColor(R.id.title, color);
		mRemoteViews.setImageViewResource(R.id.previous, R.drawable.ic_player_previous);
		mRemoteViews.setImageViewResource(R.id.play, R.drawable.ic_player_pause);
		mRemoteViews.setImageViewResource(R.id.next, R.drawable.ic_player_next);
		mRemoteViews.setImageViewResource(R.id.close, close);
		mRemoteViews.setTextViewText(R.id.time, "");
		mRemoteViews.setTextColor(R.id.time, color);

		Intent notificationIntent = new Intent(getApplicationContext(), PlayerActivity.class);
		notificationIntent.setAction("com.example.player.action_main");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tapping the notification body opens PlayerActivity with the main action.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Intent previousIntent = new Intent(getApplicationContext(), NotificationService.class);
		previousIntent.setAction("com.example.player.action_previous");
		// All four service PendingIntents use request code 0, but their actions differ, so the
		// system keeps them as distinct intents and each button delivers its own action to
		// onStartCommand.
		PendingIntent pPreviousIntent = PendingIntent.getService(getApplicationContext(), 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Intent playIntent = new Intent(getApplicationContext(), NotificationService.class);
		playIntent.setAction("com.example.player.action_play");
		PendingIntent pPlayIntent = PendingIntent.getService(getApplicationContext(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Intent nextIntent = new Intent(getApplicationContext(), NotificationService.class);
		nextIntent.setAction("com.example.player.action_next");
		PendingIntent pNextIntent = PendingIntent.getService(getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Intent stopIntent = new Intent(getApplicationContext(), NotificationService.class);
		stopIntent.setAction("com.example.player.action_stop");
		PendingIntent pStopIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		mRemoteViews.setOnClickPendingIntent(R.id.previous, pPreviousIntent);
		mRemoteViews.setOnClickPendingIntent(R.id.play, pPlayIntent);
		mRemoteViews.setOnClickPendingIntent(R.id.next, pNextIntent);
		mRemoteViews.setOnClickPendingIntent(R.id.close, pStopIntent);
		Notification.Builder builder;
		// On API 21 and above the layout is the normal content view, and API 26 and above also
		// needs a channel before the notification can show.
		if(android.os.Build.VERSION.SDK_INT >= 21){
			Log.e("Here", "21");
			builder = new Notification.Builder(getApplicationContext()).setContent(mRemoteViews).setSmallIcon(icon).setContentIntent(pendingIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// IMPORTANCE_LOW makes the channel post without sound.
				NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Video player", NotificationManager.IMPORTANCE_LOW);
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
				builder.setChannelId(NOTIFICATION_CHANNEL_ID);
			}

			mNotification = builder.build();
		}
		else {
			Log.e("Here", "21down");
			builder = new Notification.Builder(getApplicationContext()).setSmallIcon(icon).setContentIntent(pendingIntent);

			mNotification = builder.build();
			// Below API 21 the layout is attached only as the expanded view, after building.
			mNotification.bigContentView = mRemoteViews;
		}
		// ID 310 is shared by startForeground and both notify calls, so each post replaces the one
		// notification rather than adding another.
		startForeground(310, mNotification);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(310, mNotification);
	}

	/**
	 * Update remote view
	 *
	 */
	private void updateNotification() {
		boolean isLight = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean("key_controller_color", Build.VERSION.SDK_INT >= 21);
		// Happens when the timer fires before any start action has built the notification.
		if(mRemoteViews == null) {
			stopForeground(true);
			stopSelf();
			return;
		}
		// The button shows pause while playing and play otherwise, so it always offers the
		// opposite of the current state.
		if(mPlayerFragment.isPlaying())
			mRemoteViews.setImageViewResource(R.id.play, R.drawable.ic_player_pause);
		else
			mRemoteViews.setImageViewResource(R.id.play, R.drawable.ic_player_play);
		mRemoteViews.setTextViewText(R.id.title, mPlayerFragment.getTitle());
		mRemoteViews.setTextViewText(R.id.time, mPlayerFragment.getTimeString());
		// mNotification was built around mRemoteViews, so posting it again under ID 310 shows the
		// values just set.
		mNotificationManager.notify(310, mNotification);
	}

	/**
	 * Reset notification
	 *
	 */
	private void resetNotification() {
		// Every RemoteViews setter appends an action, so an update adding 3 per second would pile
		// up about 1,800 × 3 = 5,400 in 30 minutes; rebuilding starts over with a new RemoteViews.
		stopForeground(true);
		showNotification();
	}

	// Refreshes the notification every second
	private Runnable Update = new Runnable() {
		@Override public void run() {
			// Reposts before updating; if updateNotification stops the service, onDestroy removes
			// this pending callback.
			mUpdateHandler.postDelayed(this, 1000);
			updateNotification();
		}
	};

	// Rebuilds the notification every 30 minutes
	private Runnable Reset = new Runnable() {
		@Override public void run() {
			// Reposts first, so the 30-minute cycle continues whatever the rebuild does.
			mResetHandler.postDelayed(this, 30 * 60 * 1000);
			resetNotification();
		}
	};
}
