/*
 * Runs a second, independent countdown as a foreground service with its own static state,
 * notification id 108 and MainActivity.timerButton8. Intents sent to this class drive it through
 * onStartCommand. Start creates the builder and icon, launches the countdown and posts the ongoing
 * notification. Pause, resume and stop then reuse that builder to change the buttons, or they stop
 * the service. Because the update paths rely on the builder and notificationManager set during
 * start, a start command has to arrive before any other. activityVisible decides whether the
 * button is touched directly.
 */
package com.quanorix.multipletimerpro.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;

public class ServiceForeground8 extends Service {

    com.quanorix.multipletimerpro.preferences.PreferenceStore prefs;
    /**
     * Time left in milliseconds. It comes from the timeRemain extra, feeds each new countdown, and
     * is shown divided by 1000.
     */
    public static long timeRemaining = 0;
    // 0 = stopped, 1 = paused, 2 = running
    public static int timerState = 0;
    /**
     * Total length in seconds from the intb1 extra, shown in the title and restored on the button
     * when stopped.
     */
    public static int totalSeconds = 0;
    /**
     * Not assigned anywhere in this class. Each write to MainActivity.timerButton8 is wrapped in a
     * check of it.
     */
    public static boolean activityVisible;
    /**
     * One shared reference that start and resume replace and that pause and stop cancel.
     */
    public static CountDownTimer countDownTimer;

    NotificationManager notificationManager;
    /**
     * Built in the start branch only and then shared by showForegroundNotification and both update
     * methods.
     */
    private android.support.v4.app.NotificationCompat.Builder builder;


    /**
     * The notification passed to startForeground. Later reposts come from new builds, not from
     * this object.
     */
    Notification notification;
    Bitmap icon;


    /**
     * Two-digit padding for clock text: 3 becomes "03", while 45 and 120 are returned unchanged.
     */
    private String padTwoDigits(long value) {
        return value >= 10 ? String.valueOf(value) : "0" + value;
    }

    /**
     * Human-readable duration without leading zero units: 59 gives "59 s", 61 gives "1 m 1 s", and
     * 7200 gives "2 h 0 m 0 s".
     */
    private String formatDuration(int someS) {
        int hour;
        int min;
        int sec;
        String s = "";
        if (someS < 60) {
            s += "" + someS + " s";
        } else if (someS < 3600) {
            min = someS / 60;
            sec = someS % 60;
            s += "" + min + " m " + sec + " s";
        } else {
            hour = someS / 3600;
            min = ((someS % 3600) / 60);
            sec = (someS % 3600) % 60;
            s += "" + hour + " h " + min + " m " + sec + " s";
        }

        return s;
    }

    private int getNotificationIcon() {
        // API 21 and above get timer1, and earlier releases get icon135.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.timer1 : R.drawable.icon135;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ForegroundService", "In onDestroy");

    }

    /**
     * Converts seconds to padded h:m:s text. For 4000, 4000/3600 = 1 hour, 400/60 = 6 minutes and
     * 40 seconds, giving "01:06:40".
     */
    public String formatTime(int time) {

        int hours = time / 3600;
        int minutes = (time % 3600) / 60;
        int seconds = time % 60;

        String timetext = padTwoDigits(hours) + ":";
        timetext += padTwoDigits(minutes) + ":";
        timetext += padTwoDigits(seconds);

        return timetext;
    }

    public void createTimer() {
        // Built from whatever timeRemaining holds at call time, with 1000 as the interval
        // argument. It overwrites the static reference.
        countDownTimer = new Foreground8CountDownTimer(this, timeRemaining, 1000);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new store on every command, so the notification methods can look up the name
        // regardless of action.
        prefs = new com.quanorix.multipletimerpro.preferences.PreferenceStore(getApplicationContext());

        // Starting is ignored unless stopped, so a second start during a run changes nothing.
        if (intent.getAction().equals("com.quanorix.multipletimer.action.startforeground")) {
            if (timerState == 0) {
                Log.i("ForegroundService", "Received Start Foreground Intent ");
                String CHANNEL_ID = getString(R.string.default_notification_channel_id);
                builder = new android.support.v4.app.NotificationCompat.Builder(this, CHANNEL_ID);
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon135);

                // Without the extras, the previous static values are kept and used again.
                timeRemaining = intent.getLongExtra("timeRemain", timeRemaining);
                totalSeconds = intent.getIntExtra("intb1", totalSeconds);

                // Must follow the builder and icon creation above, since the notification is built
                // from them. timerState is only switched to 2 afterwards.
                startTimer();
                if (activityVisible) {
                    MainActivity.timerButton8.setBackgroundResource(R.drawable.rightgreen);
                }
                timerState = 2;
            }
        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.play") && timerState == 2) {


            // Logging only; pausing is taken only while the timer runs.
            if (timerState == 2) {
                Log.i("ForegroundService", "Clicked PAUSE");
            }

            Log.i("Click Timer 1", "Pause Timer");

            // timeRemaining is not touched here, so a resume can create the next countdown from
            // it.
            countDownTimer.cancel();

            // The state is still 2 at this point, which selects the Stop and Resume buttons. For
            // example, 30999 ms gives 30 and "30 s remains".
            updateNotificationWithControls((int) timeRemaining / 1000, 1);
            // Updated after the call, on purpose, because updateNotificationWithControls branches
            // on the previous state.
            timerState = 1;


            if (activityVisible) {
                MainActivity.timerButton8.setBackgroundResource(R.drawable.rightorange);
            }


        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.resume")) {
            Log.i("ForegroundService", "Clicked RESUME");

            Log.i("Click Timer 1", "RESUME Timer");

            // Only from paused. The call sees state 1, starts a new countdown from timeRemaining
            // and shows Pause, and only then is the state set to running.
            if (timerState == 1) {
                updateNotificationWithControls((int) timeRemaining / 1000, 1);
                timerState = 2;
                if (activityVisible) {
                    MainActivity.timerButton8.setBackgroundResource(R.drawable.rightgreen);
                }
            }


        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.stopforeground")) {
            Log.i("ForegroundService", "Received Stop Foreground Intent");


            // Nothing happens if the timer is already stopped.
            if (timerState == 1 || timerState == 2) {

                // Cleared first so a later start is accepted. The button text returns to the
                // total, for example 600 seconds shows "00:10:00".
                timerState = 0;
                if (activityVisible) {
                    MainActivity.timerButton8.setText("" + formatTime(totalSeconds));
                    MainActivity.timerButton8.setBackgroundResource(R.drawable.rightred);
                }

                countDownTimer.cancel();
                // The notification goes away and the service ends, but the static values stay as
                // they were for the next start.
                stopForeground(true);
                stopSelf();

            }

        }

        // The service is not recreated after its process is killed, so onStartCommand is never
        // entered with a null intent by a restart.
        return START_NOT_STICKY;
    }


    /**
     * Launches the activity intent immediately through an RTC_WAKEUP alarm at the current time.
     * The requestCode keeps pending intents with different codes apart.
     */
    public void scheduleIntent(Intent intent, int requestCode) {
        Log.v("sendintent", "sendintent");
        PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, 0);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // API 23+ uses the call that also fires during idle, API 19–22 the exact call, and older
        // releases plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), sender);
        }
        Log.v("sendintent", "intentsended");
    }

    /**
     * Fresh countdown first, then the foreground notification built from the values just read from
     * the start intent.
     */
    void startTimer() {
        Log.i("Click Timer 1", "Start Timer");
        createTimer();
        countDownTimer.start();
        showForegroundNotification(totalSeconds, 1);
    }

    /**
     * Builds the first notification with Stop and Pause, then goes foreground under id 108, which
     * the update methods reuse. It acts only when timerno is 1 and reads the totalSeconds and
     * timeRemaining fields.
     */
    public void showForegroundNotification(int totalS, int timerno) {

        String bigText;

        if (timerno == 1) {

            Intent pauseIntent = new Intent(this, ServiceForeground8.class);
            pauseIntent.setAction("com.quanorix.multipletimer.action.play");
            // All three service intents share request code 0. Their different actions keep them as
            // separate PendingIntents.
            PendingIntent ppauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

            Intent stopIntent = new Intent(this, ServiceForeground8.class);
            stopIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
            PendingIntent pstopIntent = PendingIntent.getService(this, 0, stopIntent, 0);
            String CHANNEL_ID = getString(R.string.default_notification_channel_id);

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channel creation is only available and needed from API 26. Low importance posts
            // without sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.default_notification_channel_id), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }


            // The title is the saved name for key "8" plus the total, such as " (10 m 0 s)" after
            // the name. The body shows the time left.
            String notificationTitle = prefs.getString("8", "Timer 8");
            notificationTitle = notificationTitle + " (" + formatDuration(totalSeconds) + ")";
            bigText = formatDuration((int) (timeRemaining / 1000)) + " remains";


            Intent toLaunch = new Intent(this, MainActivity.class);
            PendingIntent intentBack = PendingIntent.getActivity(this, 0, toLaunch, 0);

            builder.setContentIntent(intentBack);
            builder.setSmallIcon(getNotificationIcon());
            builder.setLargeIcon(icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setOngoing(true);
            builder.setContentTitle(notificationTitle);
            builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pstopIntent);
            builder.addAction(android.R.drawable.ic_media_pause, "Pause", ppauseIntent);
            builder.setContentText(bigText);


            // Stored so the ongoing flag can be added before the notification goes to
            // startForeground.
            notification = builder.build();

            int notificationIconView = getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());

            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(108, notification);
        }


    }


    /**
     * Updates the title and body on the shared builder and reposts with id 108 so the existing
     * notification is replaced. It adds no buttons and only acts for tindex 1.
     */
    public void updateNotification(int remains, int tindex) {
        if (tindex == 1) {


            String notificationTitle;
            String bigText;

            notificationTitle = prefs.getString("8", "Timer 8");
            notificationTitle = notificationTitle + " (" + formatDuration(totalSeconds) + ")";
            // remains is in seconds, so 3601 gives "1 h 0 m 1 s remains".
            bigText = formatDuration(remains) + " remains";

            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            builder.setContentTitle(notificationTitle);
            builder.setContentText(bigText);
            builder.setContentIntent(pendingIntent);
            builder.setLargeIcon(icon);
            notificationManager.notify(108, builder.build());
        }

    }

    /**
     * Swaps the buttons to match a pending state change and reposts under id 108. Callers invoke
     * it before changing timerState. With 1 a new countdown starts and Stop and Pause are shown,
     * with 2 Stop and Resume are shown, and with 0 no button is added.
     */
    public void updateNotificationWithControls(int remains, int tindex) {


        if (tindex == 1) {


            Intent pauseIntent = new Intent(this, ServiceForeground8.class);
            pauseIntent.setAction("com.quanorix.multipletimer.action.play");
            PendingIntent ppauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

            Intent stopIntent = new Intent(this, ServiceForeground8.class);
            stopIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
            PendingIntent pstopIntent = PendingIntent.getService(this, 0, stopIntent, 0);


            Intent resumeIntent = new Intent(this, ServiceForeground8.class);
            resumeIntent.setAction("com.quanorix.multipletimer.action.resume");
            PendingIntent presumeIntent = PendingIntent.getService(this, 0, resumeIntent, 0);


            String notificationTitle;
            String bigText;

            notificationTitle = prefs.getString("8", "Timer 8");
            notificationTitle = notificationTitle + " (" + formatDuration(totalSeconds) + ")";
            bigText = formatDuration(remains) + " remains";


            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // drop the previous action buttons before adding the new ones
            builder.mActions.clear();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Resume path: a countdown is rebuilt from timeRemaining and started here, not in
            // onStartCommand.
            if (timerState == 1) {
                createTimer();
                countDownTimer.start();
                builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pstopIntent);
                builder.addAction(android.R.drawable.ic_media_pause, "Pause", ppauseIntent);
            }
            if (timerState == 2) {
                builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pstopIntent);
                builder.addAction(android.R.drawable.ic_media_play, "Resume", presumeIntent);
            }


            builder.setContentTitle(notificationTitle);
            builder.setContentText(bigText);
            builder.setContentIntent(pendingIntent);
            builder.setLargeIcon(icon);
            notificationManager.notify(108, builder.build());
        }


    }
}
