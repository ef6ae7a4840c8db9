/*
 * Runs one countdown timer as a foreground service, with every change driven by intent actions
 * sent to onStartCommand: startforeground, play (the pause button), resume and stopforeground.
 * Static fields hold the shared run state: timerState (0 idle, 1 paused, 2 running), timeRemain,
 * timerDuration and the active CountDownTimer. The notification builder, icon and manager are per
 * instance and are set only on the start path. The notification lives under id 104: starting posts
 * it with Stop and Pause, pause and resume rebuild it with the matching buttons, and stop removes
 * it and ends the service. When uiVisible is true, MainActivity.timerButton4 is recoloured or
 * reset at each step.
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

public class ServiceForeground4 extends Service
{
	public ServiceForeground4()
	{
	}

	/**
	 * Set on each accepted start and reused afterwards, so actions added to it accumulate until
	 * cleared.
	 */
	private android.support.v4.app.NotificationCompat.Builder builder;

	Bitmap largeIcon;
	NotificationManager notificationManager;
	Notification notification;
	PreferenceStore settings;

	/**
	 * Remaining time in milliseconds as far as this class uses it: display code divides it by
	 * 1000, and createTimer starts the countdown from it.
	 */
	public static long timeRemain;
	/**
	 * Total length in seconds, shown in the title and restored on the button after a stop.
	 */
	public static int timerDuration;
	public static CountDownTimer countDownTimer;
	/**
	 * 0 idle, 1 paused, 2 running; each action checks it and is ignored when it does not apply.
	 */
	public static int timerState;
	/**
	 * Every access to MainActivity.timerButton4 happens only while this is true.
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
	 * Adds a leading zero only for values under 10, so 5 becomes "05".
	 */
	private String padTwoDigits(long value)
	{
		return value >= 10 ? String.valueOf(value) : ("0" + value);
	}

	/**
	 * Chooses timer1 as the small icon on Lollipop and later, and icon135 before that.
	 */
	private int getNotificationIcon()
	{
		boolean whiteIcon = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return whiteIcon ? R.drawable.timer1 : R.drawable.icon135;
	}

	/**
	 * Uses only the units that are needed: 59 gives "59 s", 60 gives "1 m 0 s", and 7322 gives "2
	 * h 2 m 2 s" after timr is reduced to 122.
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
	 * Swaps in a new shared timer that counts down from timeRemain with a 1000 tick interval;
	 * starting it and cancelling any earlier timer are left to the callers.
	 */
	public void createTimer()
	{
		CountDownTimer timer = new Foreground4CountDownTimer(this, timeRemain, 1000);

		this.countDownTimer = timer;
	}

	/**
	 * A null binder means the service works only as a started service.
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
	 * Fires the given activity intent through an RTC wakeup alarm set to now, keyed by id as the
	 * request code. It uses setExactAndAllowWhileIdle from API 23, setExact from 19, and set below
	 * that.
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
		// Rebuilt on each command so the title always uses the current stored name.
		settings = new PreferenceStore(getApplicationContext());


		if (intent.getAction().equals("com.quanorix.multipletimer.action.startforeground"))
		{

			// Only an idle timer can be started; starting again while paused or running has no
			// effect.
			if (timerState == 0)
			{
				Log.i("ForegroundService", "Received Start Foreground Intent ");

				String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
				builder = new android.support.v4.app.NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

				largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon135);

				// Each extra falls back to the current static value when it is absent.
				timeRemain = intent.getLongExtra("timeRemain", timeRemain);
				timerDuration = intent.getIntExtra("intb1", timerDuration);

				// activate the timer
				startTimer();

				if (uiVisible)
				{
					MainActivity.timerButton4.setBackgroundResource(R.drawable.leftgreen);
				}

				// The running state is set after the timer and notification are already up.
				timerState = 2;
			}
		}
		else if (intent.getAction().equals("com.quanorix.multipletimer.action.play") && timerState == 2)
		{
			if (timerState == 2) Log.i("ForegroundService", "Clicked PAUSE");

			Log.i("Click Timer 1", "Pause Timer");

			// This action pauses. Cancelling halts the ticks, and the static timeRemain is left as
			// it is for a later resume.
			countDownTimer.cancel();

			// Runs while timerState is still 2, which makes rebuildNotification show Stop and
			// Resume without restarting anything; the order of this call and the state change
			// matters. The cast to int comes before dividing by 1000.
			rebuildNotification(((int) timeRemain) / 1000, 1);

			timerState = 1;

			if (uiVisible)
			{
				MainActivity.timerButton4.setBackgroundResource(R.drawable.leftorange);
			}
		}

		else if (intent.getAction().equals("com.quanorix.multipletimer.action.resume"))
		{
			Log.i("ForegroundService", "Clicked RESUME");

			Log.i("Click Timer 1", "RESUME Timer");

			if (timerState == 1)
			{
				// Runs while timerState is still 1, so rebuildNotification starts a new countdown
				// from timeRemain and shows Stop and Pause; only then does the state become 2.
				rebuildNotification(((int) timeRemain) / 1000, 1);
				timerState = 2;

				if (uiVisible)
				{
					MainActivity.timerButton4.setBackgroundResource(R.drawable.leftgreen);
				}
			}
		}

		else if (intent.getAction().equals("com.quanorix.multipletimer.action.stopforeground"))
		{
			Log.i("ForegroundService", "Received Stop Foreground Intent");

			// A stop while idle is ignored.
			if (timerState == 1 || timerState == 2)
			{
				timerState = 0;


				if (uiVisible)
				{
					// Restores the full duration as a clock; for example 3600 shows "01:00:00".
					MainActivity.timerButton4.setText("" + formatClock(timerDuration));
					MainActivity.timerButton4.setBackgroundResource(R.drawable.leftred);
				}

				countDownTimer.cancel();

				stopForeground(true);   // removes the foreground notification

				stopSelf();
			}
		}

		// START_NOT_STICKY stops the system from recreating the service after the process is
		// killed.
		return START_NOT_STICKY;
	}

	/**
	 * Creates and starts the countdown, then goes to the foreground; it depends on builder,
	 * largeIcon and settings set by the start branch.
	 */
	void startTimer()
	{
		Log.i("Click Timer 1", "Start Timer");

		createTimer();

		countDownTimer.start();

		showForegroundNotification(timerDuration, 1);
	}

	/**
	 * Posts the first ongoing notification with Stop and Pause and calls startForeground with id
	 * 104, but only when idx is 1. It sets notificationManager and notification, which
	 * updateNotification and rebuildNotification later use, so it must run first.
	 */
	public void showForegroundNotification(int duration, int idx)
	{
		if (idx == 1)
		{
			Intent playIntent = new Intent(this, ServiceForeground4.class);
			playIntent.setAction("com.quanorix.multipletimer.action.play");

			// Play and stop share request code 0; their different actions keep the two
			// PendingIntents apart.
			PendingIntent ppendingIntent = PendingIntent.getService(this, 0, playIntent, 0);

			Intent stopintent = new Intent(this, ServiceForeground4.class);
			stopintent.setAction("com.quanorix.multipletimer.action.stopforeground");

			PendingIntent pendingIntent = PendingIntent.getService(this, 0, stopintent, 0);


			String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);

			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


			// Notification channels exist only from Android O; re-creating the same channel id
			// does not add a duplicate.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				int importance = NotificationManager.IMPORTANCE_LOW;

				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
						getString(R.string.default_notification_channel_id), importance);

				notificationManager.createNotificationChannel(notificationChannel);
			}

			// first notification shown when the timer starts
			String notificationTitle = settings.getString("4", "Timer 7") + " (" + formatDuration(duration) + ")";

			// The title uses key "4" with default "Timer 7" plus the full duration. The details
			// line shows the remaining seconds; for example a timeRemain of 61000 gives "1 m 1 s
			// remains".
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

			// Id 104 is reused by the later notify calls, so they update this notification instead
			// of adding new ones.
			startForeground(104, notification);
		}
	}

	/**
	 * Updates only the title and the remaining-time text and keeps the current buttons. Its
	 * timeRemain parameter is in seconds and shadows the static field.
	 */
	public void updateNotification(int timeRemain, int id)
	{
		if (id == 1)
		{
			String notificationTitle = settings.getString("4", "Timer 7") + " (" + formatDuration(timerDuration) + ")";
			String notificationDetails = formatDuration(timeRemain) + " remains";

			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			builder.setContentTitle(notificationTitle);
			builder.setContentText(notificationDetails);
			builder.setContentIntent(pendingIntent);    /*Send intent to open other activity by click event*/
			builder.setLargeIcon(largeIcon);

			notificationManager.notify(104, builder.build());
		}
	}

	/**
	 * Chooses buttons from the state that the caller has not yet changed. From 2 it shows Stop and
	 * Resume; from 1 it restarts the countdown from the static timeRemain and shows Stop and
	 * Pause. The timeRemain parameter is in seconds and only sets the text.
	 */
	public void rebuildNotification(int timeRemain, int id)
	{
		if (id == 1)
		{
			Intent playIntent = new Intent(this, ServiceForeground4.class);
			playIntent.setAction("com.quanorix.multipletimer.action.play");

			PendingIntent ppendingIntent = PendingIntent.getService(this, 0, playIntent, 0);

			Intent stopintent = new Intent(this, ServiceForeground4.class);
			stopintent.setAction("com.quanorix.multipletimer.action.stopforeground");

			PendingIntent pendingIntent = PendingIntent.getService(this, 0, stopintent, 0);


			Intent resumeIntent = new Intent(this, ServiceForeground4.class);
			resumeIntent.setAction("com.quanorix.multipletimer.action.resume");

			// Resume shares request code 0 with play and stop and is told apart only by its
			// action.
			PendingIntent rpendingIntent = PendingIntent.getService(this, 0, resumeIntent, 0);


			String notificationTitle = settings.getString("4", "Timer 7") + " (" + formatDuration(timerDuration) + ")";
			String notificationDetails = formatDuration(timeRemain) + " remains";

			Intent notificationIntent = new Intent(this, MainActivity.class);
			PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


			// clear the existing actions before adding new ones
			builder.mActions.clear();

			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			// State 1 means a resume is in progress, so a new countdown starts before the buttons
			// are added.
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

			notificationManager.notify(104, builder.build());
		}
	}
}
