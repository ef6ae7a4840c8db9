/*
 * Runs one countdown timer as a foreground service that is driven entirely by intent actions sent
 * to onStartCommand: startforeground, play (which pauses), resume and stopforeground. The run
 * state lives in static fields so other classes can read it: timerState (0 idle, 1 paused, 2
 * running), timeRemain, timerDuration and the current CountDownTimer. The notification builder,
 * large icon and manager belong to the instance and are set up only on the start path. Starting
 * posts an ongoing notification with Stop and Pause under id 103. Pausing and resuming rebuild it
 * on the same id with the matching buttons, and stopping removes it and ends the service; each
 * change also updates MainActivity.timerButton3 when uiVisible is true.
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

public class ServiceForeground3 extends Service
{
	public ServiceForeground3()
	{
	}

	/**
	 * Created on each accepted start and then reused by every later notification change, so
	 * actions added to it stay until they are cleared.
	 */
	private android.support.v4.app.NotificationCompat.Builder builder;

	Bitmap largeIcon;
	NotificationManager notificationManager;
	Notification notification;
	PreferenceStore settings;

	/**
	 * Remaining time, treated as milliseconds: every display path divides it by 1000, and
	 * createTimer hands it to the new timer with a 1000 tick interval.
	 */
	public static long timeRemain;
	/**
	 * Full timer length in seconds, used in the notification title and to reset the button text on
	 * stop.
	 */
	public static int timerDuration;
	public static CountDownTimer countDownTimer;
	/**
	 * 0 idle, 1 paused, 2 running; onStartCommand checks it so that actions which do not fit the
	 * current state are ignored.
	 */
	public static int timerState;
	/**
	 * Guards every write to MainActivity.timerButton3; while it is false the button is left
	 * untouched.
	 */
	public static boolean uiVisible;

	// UTILITIES ----------------------------------------------

	public String formatClock(int totalSeconds)
	{
		int hours;
		int minutes;
		int seconds;
		String hoursString;
		String minutesString;
		String secondsString;

		hours = totalSeconds / 3600;
		minutes = totalSeconds % 3600 / 60;
		seconds = totalSeconds % 60;

		hoursString = padTwoDigits(hours);
		minutesString = padTwoDigits(minutes);
		secondsString = padTwoDigits(seconds);

		return hoursString + ":" + minutesString + ":" + secondsString;
	}

	/**
	 * Prefixes a zero only below 10, so 7 becomes "07" while 42 is returned as is.
	 */
	private String padTwoDigits(long value)
	{
		return value >= 10 ? String.valueOf(value) : ("0" + value);
	}

	/**
	 * Uses timer1 as the small icon from Lollipop onward and icon135 on older versions.
	 */
	private int getNotificationIcon()
	{
		boolean whiteIcon = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return whiteIcon ? R.drawable.timer1 : R.drawable.icon135;
	}

	/**
	 * Writes seconds using only the largest units needed: 45 gives "45 s", 125 gives "2 m 5 s",
	 * and 3725 gives "1 h 2 m 5 s" once the hours are taken out of timr.
	 */
	private String formatDuration(int timr)
	{
		String text = "";

		if (timr < 60)
		{
			text = timr + " s";
		}
		else if (timr < 3600)
		{
			text = timr / 60 + " m " + timr % 60 + " s";
		}
		else
		{
			int hours = timr / 3600;
			timr = timr % 3600;

			text = hours + " h " + timr / 60 + " m " + timr % 60 + " s";
		}

		return text;
	}

	/**
	 * Replaces the shared static timer with a new one that counts down from the current timeRemain
	 * in one-second ticks; it neither cancels the old timer nor starts the new one, which is left
	 * to the callers.
	 */
	public void createTimer()
	{
		CountDownTimer timer = new Foreground3CountDownTimer(this, timeRemain, 1000);

		this.countDownTimer = timer;
	}

	/**
	 * Returning null means no client can bind, so the service is used only through start intents.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("ForegroundService", "In onDestroy");
	}

	/**
	 * Wraps the given activity intent in a PendingIntent under request code id and sets an RTC
	 * wakeup alarm for the current time, so it fires at once. API 23 and above may fire even in
	 * idle mode, 19 to 22 use an exact alarm, and older versions use a plain set.
	 */
	public void scheduleIntent(Intent intent, int id)
	{
		Log.v("sendintent", "sendintent");

		AlarmManager am;
		PendingIntent pendntIntent = PendingIntent.getActivity(getApplicationContext(), id, intent, 0);

		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendntIntent);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendntIntent);
		}
		else
		{
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendntIntent);
		}

		Log.v("sendintent", "intentsended");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Reloaded on every command so the notification title reflects the latest stored timer
		// name.
		settings = new PreferenceStore(getApplicationContext());


		if (intent.getAction().equals("com.quanorix.multipletimer.action.startforeground"))
		{

			// A start is accepted only while idle; a repeated start while paused or running is
			// ignored.
			if (timerState == 0)
			{
				Log.i("ForegroundService", "Received Start Foreground Intent ");

				String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
				builder = new android.support.v4.app.NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

				largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon135);

				// Missing extras default to the current static values, so a start without them
				// reuses the last remaining time and duration.
				timeRemain = intent.getLongExtra("timeRemain", timeRemain);
				timerDuration = intent.getIntExtra("intb1", timerDuration);

				// activate the timer
				startTimer();

				if (uiVisible)
				{
					MainActivity.timerButton3.setBackgroundResource(R.drawable.leftgreen);
				}

				// Set only after startTimer, which does not read the state.
				timerState = 2;
			}
		}
		else if (intent.getAction().equals("com.quanorix.multipletimer.action.play") && timerState == 2)
		{
			if (timerState == 2) Log.i("ForegroundService", "Clicked PAUSE");

			Log.i("Click Timer 1", "Pause Timer");

			// Play is the Pause button. Cancelling stops the ticks, and the rebuilt notification
			// shows the static timeRemain as it stands.
			countDownTimer.cancel();

			// Called while timerState is still 2, so the rebuild takes its running branch and
			// shows Stop and Resume; setting the state to 1 first would restart the timer instead.
			// The int cast comes before the division, so timeRemain must fit in an int of
			// milliseconds.
			rebuildNotification(((int) timeRemain) / 1000, 1);

			timerState = 1;

			if (uiVisible)
			{
				MainActivity.timerButton3.setBackgroundResource(R.drawable.leftorange);
			}
		}

		else if (intent.getAction().equals("com.quanorix.multipletimer.action.resume"))
		{
			Log.i("ForegroundService", "Clicked RESUME");

			Log.i("Click Timer 1", "RESUME Timer");

			if (timerState == 1)
			{
				// Called while timerState is still 1, so rebuildNotification creates and starts a
				// fresh timer from timeRemain and restores Stop and Pause before the state becomes
				// 2.
				rebuildNotification(((int) timeRemain) / 1000, 1);
				timerState = 2;

				if (uiVisible)
				{
					MainActivity.timerButton3.setBackgroundResource(R.drawable.leftgreen);
				}
			}
		}

		else if (intent.getAction().equals("com.quanorix.multipletimer.action.stopforeground"))
		{
			Log.i("ForegroundService", "Received Stop Foreground Intent");

			// Stop is ignored while idle.
			if (timerState == 1 || timerState == 2)
			{
				timerState = 0;


				if (uiVisible)
				{
					// Shows the full duration again; for example a timerDuration of 90 displays
					// "00:01:30".
					MainActivity.timerButton3.setText("" + formatClock(timerDuration));
					MainActivity.timerButton3.setBackgroundResource(R.drawable.leftred);
				}

				countDownTimer.cancel();

				stopForeground(true);   // removes the foreground notification

				stopSelf();
			}
		}

		// With START_NOT_STICKY, the system does not recreate a killed service, so the timer is
		// never resumed on its own.
		return START_NOT_STICKY;
	}

	/**
	 * Creates and starts the countdown, then moves the service to the foreground with the full
	 * duration in the title; builder, largeIcon and settings must already be set, as the start
	 * branch does.
	 */
	void startTimer()
	{
		Log.i("Click Timer 1", "Start Timer");

		createTimer();

		countDownTimer.start();

		showForegroundNotification(timerDuration, 1);
	}

	/**
	 * Builds the first ongoing notification with Stop and Pause and makes the service foreground
	 * under id 103; it does nothing unless idx is 1. It must run before updateNotification or
	 * rebuildNotification, because it sets notificationManager and notification, which both of
	 * them use.
	 */
	public void showForegroundNotification(int duration, int idx)
	{
		if (idx == 1)
		{
			Intent playIntent = new Intent(this, ServiceForeground3.class);
			playIntent.setAction("com.quanorix.multipletimer.action.play");

			// Play and stop both use request code 0 but carry different actions, so they remain
			// two separate PendingIntents.
			PendingIntent ppendingIntent = PendingIntent.getService(this, 0, playIntent, 0);

			Intent stopintent = new Intent(this, ServiceForeground3.class);
			stopintent.setAction("com.quanorix.multipletimer.action.stopforeground");

			PendingIntent pendingIntent = PendingIntent.getService(this, 0, stopintent, 0);


			String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);

			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


			// Channels exist only from Android O; creating a channel with an id that already
			// exists does not add a second one.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				int importance = NotificationManager.IMPORTANCE_LOW;

				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
						getString(R.string.default_notification_channel_id), importance);

				notificationManager.createNotificationChannel(notificationChannel);
			}

			// first notification shown when the timer starts
			String notificationTitle = settings.getString("3", "Timer 5") + " (" + formatDuration(duration) + ")";

			// The title uses the stored name under key "3" (default "Timer 5") plus the full
			// duration. This line shows the remaining seconds; for example a timeRemain of 125000
			// gives "2 m 5 s remains".
			String notificationDetails = formatDuration((int) (timeRemain / 1000)) + " remains";

			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, notificationIntent, 0);


			builder.setContentIntent(pendingIntent1);   /*Send intent to open other activity by click event*/
			builder.setSmallIcon(getNotificationIcon());      /*Set small icon*/
			builder.setLargeIcon(largeIcon);    /*Set large icon Bitmap object*/
			builder.setWhen(System.currentTimeMillis());   /*Set time*/
			builder.setOngoing(true);
			builder.setContentTitle(notificationTitle);  /*Title message top*/
			builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingIntent);
			builder.addAction(android.R.drawable.ic_media_pause, "Pause", ppendingIntent);
			builder.setContentText(notificationDetails);    /*Message Text*/

			notification = builder.build();

			getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());

			// to user cannot closed or cleared
			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			// Id 103 is shared with updateNotification and rebuildNotification, so their notify
			// calls replace this notification in place.
			startForeground(103, notification);
		}
	}

	/**
	 * Refreshes the title and remaining time on the existing notification but leaves its buttons
	 * alone. The timeRemain parameter is in seconds and hides the static field of the same name.
	 */
	public void updateNotification(int timeRemain, int id)
	{
		if (id == 1)
		{
			String notificationTitle = settings.getString("3", "Timer 5") + " (" + formatDuration(timerDuration) + ")";
			String notificationDetails = formatDuration(timeRemain) + " remains";

			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			builder.setContentTitle(notificationTitle);
			builder.setContentText(notificationDetails);
			builder.setContentIntent(pendingIntent);    /*Send intent to open other activity by click event*/
			builder.setLargeIcon(largeIcon);

			notificationManager.notify(103, builder.build());
		}
	}

	/**
	 * Picks buttons from the state as it is before the caller changes it. In state 2 it shows Stop
	 * and Resume; in state 1 it first restarts the countdown from the static timeRemain and then
	 * shows Stop and Pause. The timeRemain parameter is in seconds and only feeds the text.
	 */
	public void rebuildNotification(int timeRemain, int id)
	{
		if (id == 1)
		{
			Intent playIntent = new Intent(this, ServiceForeground3.class);
			playIntent.setAction("com.quanorix.multipletimer.action.play");

			PendingIntent ppendingIntent = PendingIntent.getService(this, 0, playIntent, 0);

			Intent stopintent = new Intent(this, ServiceForeground3.class);
			stopintent.setAction("com.quanorix.multipletimer.action.stopforeground");

			PendingIntent pendingIntent = PendingIntent.getService(this, 0, stopintent, 0);


			Intent resumeIntent = new Intent(this, ServiceForeground3.class);
			resumeIntent.setAction("com.quanorix.multipletimer.action.resume");

			// Resume also uses request code 0 and differs from play and stop only by its action.
			PendingIntent rpendingIntent = PendingIntent.getService(this, 0, resumeIntent, 0);


			String notificationTitle = settings.getString("3", "Timer 5") + " (" + formatDuration(timerDuration) + ")";
			String notificationDetails = formatDuration(timeRemain) + " remains";

			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


			// clear the existing actions before adding new ones
			builder.mActions.clear();

			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			// State 1 here means the caller is resuming, so the countdown restarts before the
			// buttons are added.
			if (timerState == 1)
			{
				createTimer();

				countDownTimer.start();

				builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingIntent);
				builder.addAction(android.R.drawable.ic_media_pause, "Pause", ppendingIntent);
			}
			if (timerState == 2)
			{
				builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingIntent);
				builder.addAction(android.R.drawable.ic_media_play, "Resume", rpendingIntent);
			}

			builder.setContentTitle(notificationTitle);
			builder.setContentText(notificationDetails);
			builder.setContentIntent(pendingIntent1);    /*Send intent to open other activity by click event*/
			builder.setLargeIcon(largeIcon);

			notificationManager.notify(103, builder.build());
		}
	}
}
