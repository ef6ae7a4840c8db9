/*
 * Runs one countdown timer as a foreground service whose ongoing notification shows the time left
 * and offers Stop, Pause and Resume buttons. Static fields hold the timer's state where other
 * classes can read it. onStartCommand is the only entry point: a start action builds the
 * notification builder, icon and countdown and posts the notification through startTimer and
 * showNotification. Pause and resume actions cancel or restart the countdown and swap the buttons
 * through rebuildNotification, and stop cancels everything and ends the service. Every post uses
 * id 105, so each one replaces the last.
 */
package com.quanorix.multipletimerpro.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;
import com.quanorix.multipletimerpro.preferences.PreferenceStore;

public class ServiceForeground5 extends Service {
	/**
	 * Set in showNotification and reused by updateNotification and rebuildNotification to repost
	 * under id 105, so neither may run before showNotification has.
	 */
	NotificationManager notificationManager;
	/**
	 * Holds the first notification built in showNotification; the two update methods only set its
	 * flags and post a fresh build instead.
	 */
	Notification notification;
	/**
	 * Created once per accepted start action in onStartCommand and reused for every later build.
	 */
	private android.support.v4.app.NotificationCompat.Builder builder;
	Bitmap iconBitmap;
	/**
	 * Static, like timeRemain, totalTime, state and isActivityVisible, so the values outlive this
	 * service instance; startCountdown replaces it on every start or resume.
	 */
	public static CountDownTimer countdownTimer;
	/**
	 * Milliseconds left; startCountdown passes it to the countdown and the notifications divide it
	 * by 1000 for display.
	 */
	public static long timeRemain;
	/**
	 * Total length in seconds, since formatRemaining and formatTime both take seconds.
	 */
	public static int totalTime;

	PreferenceStore timerPrefs;

	// 0 = stopped, 1 = paused, 2 = running
	public static int state = 0;
	/**
	 * When false, onStartCommand leaves MainActivity.timerButton5 untouched and only the
	 * notification changes.
	 */
	public static boolean isActivityVisible;

	/**
	 * Uses only the units needed, without padding: 45 gives "45 s", 125 gives "2 m 5 s", and 3725
	 * takes off 1 hour to leave 125, giving "1 h 2 m 5 s".
	 */
	private String formatRemaining(int seconds) {
		if (seconds < 60) {
			return seconds + " s";
		} else if (seconds < 3600) {
			return (seconds / 60) + " m "
					+ (seconds % 60) + " s";
		} else {
			int hours = seconds / 3600;
			seconds -= hours * 3600;
			return hours + " h "
					+ (seconds / 60) + " m "
					+ (seconds % 60) + " s";
		}
	}


	private int notificationIcon() {
		// API 21 and later get timer1; older versions get icon135.
		boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.timer1 : R.drawable.icon135;
	}


	// Utility function to add leading zero
	private String twoDigits(long n) {
		// Pads only values below 10, so 7 gives "07" while 123 stays "123".
		return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	// Convert a given number of seconds to hh:mm:ss
	public String formatTime(int sec) {
		// 3725 seconds gives hour 1, min 125 / 60 = 2 and seconds 5, formatted "01:02:05"; hours
		// are not wrapped at 24.
		int hour = sec / 3600;
		int min = sec % 3600 / 60;
		int seconds = sec % 60;

		return twoDigits(hour) + ":" + twoDigits(min) + ":" + twoDigits(seconds);
	}

	public void startCountdown() {
		// Only creates the timer from this service, timeRemain and 1000; startTimer and
		// rebuildNotification call start on it afterwards.
		countdownTimer = new Foreground5CountDownTimer(this, timeRemain, 1000);
	}

	public void showNotification(final int totTime, final int startId) {
		// Any startId other than 1 does nothing; startTimer always passes 1.
		if (startId == 1) {

			Intent pauseClickIntent = new Intent(this, ServiceForeground5.class);
			pauseClickIntent.setAction("com.quanorix.multipletimer.action.play");
			// Both service intents use request code 0 but differ in action, so each gets its own
			// PendingIntent; the Pause button sends the play action, which onStartCommand treats
			// as pause.
			PendingIntent pendingPauseClickIntent = PendingIntent.getService(this, 0, pauseClickIntent, 0);


			Intent closeClickIntent = new Intent(this, ServiceForeground5.class);
			closeClickIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
			PendingIntent pendingCloseClickIntent = PendingIntent.getService(this, 0, closeClickIntent, 0);

			String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);

			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Channels exist only on Android O and later; the channel id and its display name both
			// come from default_notification_channel_id.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
						getString(R.string.default_notification_channel_id), NotificationManager.IMPORTANCE_LOW);
				notificationManager.createNotificationChannel(notificationChannel);
			}

			// The title is the name stored under key "5", defaulting to "Timer 2", plus the total,
			// e.g. "Timer 2 (2 m 5 s)"; the text shows timeRemain in seconds, e.g. 90000 ms gives
			// "1 m 30 s remains".
			String timername = timerPrefs.getString("5","Timer 2") + " (" + formatRemaining(totalTime) + ")";
			String timerremain = formatRemaining((int) (timeRemain / 1000)) + " remains";

			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			// Build notification
			builder.setContentIntent(pendingNotificationIntent)
					.setSmallIcon(notificationIcon())
					.setLargeIcon(iconBitmap)
					.setWhen(System.currentTimeMillis())
					.setOngoing(true)
					.setContentTitle(timername)
					.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingCloseClickIntent)
					.addAction(android.R.drawable.ic_media_pause, "Pause", pendingPauseClickIntent)
					.setContentText(timerremain);

			// Kept in the notification field so the ongoing flag can be set on it before the
			// service moves to the foreground.
			notification = builder.build();

			getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());

			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			// Id 105 must match the id used by updateNotification and rebuildNotification, or they
			// would post a second notification instead of replacing this one.
			startForeground(105, notification);
		}
	}


	public void scheduleAlarm(Intent intent, final int requestCode) {
		Log.v("sendintent", "sendintent");
		// The alarm is set for the current time, so it fires almost at once; requestCode keeps
		// PendingIntents for different callers apart.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent,  0);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Picks the exact call the device supports: setExactAndAllowWhileIdle from API 23,
		// setExact from 19, and plain set below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
		else  alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);

		Log.v("sendintent", "intentsended");

	}


	void startTimer() {
		Log.i("Click Timer 1", "Start Timer");
		// The countdown is created and started before the notification is posted; builder,
		// iconBitmap and timerPrefs must already be set by onStartCommand.
		startCountdown();
		countdownTimer.start();
		showNotification(totalTime, 1);
	}

	public void updateNotification(final int tickedTime, final int flag) {
		// Only flag 1 posts; tickedTime is in seconds and only the title, text, tap intent and
		// large icon are set again, e.g. 61 gives "1 m 1 s remains".
		if (flag == 1) {
			String timername = timerPrefs.getString("5","Timer 2") + " (" + formatRemaining(totalTime) + ")";
			String timerremain = formatRemaining(tickedTime) + " remains";

			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			builder.setContentTitle(timername)
					.setContentText(timerremain)
					.setContentIntent(pendingNotificationIntent)
					.setLargeIcon(iconBitmap);

			notificationManager.notify(105, builder.build());
		}
	}


	// Called before state is updated: state 1 means resuming, state 2 means pausing
	public void rebuildNotification(final int tickedTime, final int flag) {
		// Both branches read state before onStartCommand changes it: state 1 restarts the
		// countdown from timeRemain and shows Stop and Pause, state 2 shows Stop and Resume.
		if (flag == 1) {
			Intent pauseClickIntent = new Intent(this, ServiceForeground5.class);
			pauseClickIntent.setAction("com.quanorix.multipletimer.action.play");
			PendingIntent pendingPauseClickIntent = PendingIntent.getService(this, 0, pauseClickIntent, 0);

			Intent closeClickIntent = new Intent(this, ServiceForeground5.class);
			closeClickIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
			PendingIntent pendingCloseClickIntent = PendingIntent.getService(this, 0, closeClickIntent, 0);

			Intent resumeClickIntent = new Intent(this, ServiceForeground5.class);
			resumeClickIntent.setAction("com.quanorix.multipletimer.action.resume");
			PendingIntent pendingResumeClickIntent = PendingIntent.getService(this, 0, resumeClickIntent, 0);


			String timername = timerPrefs.getString("5","Timer 2") + " (" + formatRemaining(totalTime) + ")";
			String timerremain = formatRemaining(tickedTime) + " remains";

			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


			builder.mActions.clear();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			if (state == 1) {
				startCountdown();
				countdownTimer.start();
				builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingCloseClickIntent)
						.addAction(android.R.drawable.ic_media_pause, "Pause", pendingPauseClickIntent);
			}
			if (state == 2) {
				builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingCloseClickIntent)
						.addAction(android.R.drawable.ic_media_play, "Resume", pendingResumeClickIntent);
			}
			builder.setContentTitle(timername)
					.setContentText(timerremain)
					.setContentIntent(pendingNotificationIntent)
					.setLargeIcon(iconBitmap);
			notificationManager.notify(105, builder.build());
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is driven only by start intents.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("ForegroundService", "In onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A new PreferenceStore is made on every command, so the timer name is read fresh for each
		// notification.
		timerPrefs = new PreferenceStore(getApplicationContext());

		if (intent.getAction().equals("com.quanorix.multipletimer.action.startforeground")) {
			if (state == 0) {
				Log.i("ForegroundService", "Received Start Foreground Intent ");
				String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
				// The builder and icon are made before startTimer, which needs both through
				// showNotification.
				builder = new android.support.v4.app.NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
				iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon135);
				// Missing extras keep the current static values; timeRemain is in milliseconds and
				// "intb1" gives the total in seconds.
				timeRemain = intent.getLongExtra("timeRemain", timeRemain);
				totalTime = intent.getIntExtra("intb1", totalTime);
				startTimer();
				if (isActivityVisible) {
					MainActivity.timerButton5.setBackgroundResource(R.drawable.rightgreen);
				}
				// Set after startTimer; while the state is not 0, a later start action is ignored
				// by the check above.
				state = 2;
			}
		} else if (intent.getAction().equals("com.quanorix.multipletimer.action.play") && state == 2) {
			if (state == 2)
				Log.i("ForegroundService", "Clicked PAUSE");
			Log.i("Click Timer 1", "Pause Timer");

			// The countdown is cancelled first; rebuildNotification then still sees state 2 and
			// swaps Pause for Resume before state becomes 1.
			countdownTimer.cancel();
			rebuildNotification((int) timeRemain / 1000, 1);

			state = 1;
			if (isActivityVisible) {
				MainActivity.timerButton5.setBackgroundResource(R.drawable.rightorange);
			}

		} else if (intent.getAction().equals("com.quanorix.multipletimer.action.resume")) {
			Log.i("ForegroundService", "Clicked RESUME");
			Log.i("Click Timer 1", "RESUME Timer");
			if (state == 1) {
				// Called while state is still 1, so rebuildNotification restarts the countdown and
				// shows Pause again before state becomes 2.
				rebuildNotification((int) timeRemain / 1000, 1);
				state = 2;
				if (isActivityVisible) {
					MainActivity.timerButton5.setBackgroundResource(R.drawable.rightgreen);
				}
			}
		} else if (intent.getAction().equals("com.quanorix.multipletimer.action.stopforeground")) {
			Log.i("ForegroundService", "Received Stop Foreground Intent");
			if (state == 1 || state == 2) {
				state = 0;
				if (isActivityVisible) {
					// The button text goes back to the full total, e.g. 3725 gives "01:02:05".
					MainActivity.timerButton5.setText("" + formatTime(totalTime));
					MainActivity.timerButton5.setBackgroundResource(R.drawable.rightred);
				}
				countdownTimer.cancel();
				// stopForeground(true) also removes the notification and stopSelf ends the
				// service; state is already 0, so a later start action is accepted.
				stopForeground(true);
				stopSelf();
			}
		}
		// With START_NOT_STICKY the system does not recreate the service by itself after killing
		// it.
		return Service.START_NOT_STICKY;
	}

}
