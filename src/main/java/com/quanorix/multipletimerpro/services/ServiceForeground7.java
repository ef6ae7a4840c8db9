/*
 * Runs one countdown as a foreground service and mirrors it in an ongoing notification with Stop,
 * Pause and Resume actions. Every command arrives as an intent action in onStartCommand. The start
 * action creates the builder and icon, starts the countdown and posts the foreground notification.
 * The play, resume and stop actions then reuse that builder to swap the buttons, or they tear the
 * service down. The countdown state lives in static fields (timeRemaining, timerState,
 * totalSeconds, countDownTimer), and MainActivity.timerButton7 is recoloured only while
 * activityVisible is true. A start command must come first, because the other paths use the
 * builder, notification and notificationManager that it sets up.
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

public class ServiceForeground7 extends Service {

    com.quanorix.multipletimerpro.preferences.PreferenceStore prefs;
    /**
     * Milliseconds left. It is seeded from the start intent's timeRemain extra and handed to each
     * new countdown, and it is divided by 1000 for notification text.
     */
    public static long timeRemaining = 0;
    // 0 = stopped, 1 = paused, 2 = running
    public static int timerState = 0;
    /**
     * Full duration in seconds, taken from the intb1 extra. It appears in the notification title
     * and is written back to the button on stop.
     */
    public static int totalSeconds = 0;
    /**
     * Never assigned in this class. It gates every direct write to MainActivity.timerButton7.
     */
    public static boolean activityVisible;
    /**
     * Static, so the pause and stop paths can cancel the same instance that start or resume
     * created; createTimer replaces the reference each time.
     */
    public static CountDownTimer countDownTimer;

    NotificationManager notificationManager;
    /**
     * Created only in the start branch of onStartCommand and reused by the show and update
     * methods.
     */
    private android.support.v4.app.NotificationCompat.Builder builder;


    /**
     * Holds the notification built for startForeground. Later updates build fresh notifications
     * from the builder instead of reusing this object.
     */
    Notification notification;
    Bitmap icon;


    /**
     * Left-pads to two digits: 7 gives "07", 12 stays "12", and 100 stays "100", so large hour
     * counts are not cut.
     */
    private String padTwoDigits(long value) {
        return value >= 10 ? String.valueOf(value) : "0" + value;
    }

    /**
     * Builds readable duration text that drops leading zero units: 45 gives "45 s", 125 gives "2 m
     * 5 s", and 3725 gives "1 h 2 m 5 s".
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
        // Picks timer1 from API 21 (Lollipop) onward and icon135 below it.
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
     * Clock-style text for the button. For 3725 seconds, 3725/3600 = 1 hour, 125/60 = 2 minutes
     * and 5 seconds are left, giving "01:02:05". Hours are not wrapped at 24.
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
        // Reads timeRemaining at the moment of the call, together with an interval argument of
        // 1000, and stores the result in the static reference.
        countDownTimer = new Foreground7CountDownTimer(this, timeRemaining, 1000);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Recreated on every command, so the name lookups in the notification methods have a store
        // whichever action arrives.
        prefs = new com.quanorix.multipletimerpro.preferences.PreferenceStore(getApplicationContext());

        // Start is honoured only from the stopped state, so a repeated start while running or
        // paused is ignored.
        if (intent.getAction().equals("com.quanorix.multipletimer.action.startforeground")) {
            if (timerState == 0) {
                Log.i("ForegroundService", "Received Start Foreground Intent ");
                String CHANNEL_ID = getString(R.string.default_notification_channel_id);
                builder = new android.support.v4.app.NotificationCompat.Builder(this, CHANNEL_ID);
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon135);

                // Missing extras fall back to the current static values, so a start intent without
                // them reuses the previous duration.
                timeRemaining = intent.getLongExtra("timeRemain", timeRemaining);
                totalSeconds = intent.getIntExtra("intb1", totalSeconds);

                // Runs while timerState is still 0 and after the builder and icon above exist,
                // because showForegroundNotification uses both.
                startTimer();
                if (activityVisible) {
                    MainActivity.timerButton7.setBackgroundResource(R.drawable.rightgreen);
                }
                timerState = 2;
            }
        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.play") && timerState == 2) {


            // Only logs; a pause arrives here only while the timer runs.
            if (timerState == 2) {
                Log.i("ForegroundService", "Clicked PAUSE");
            }

            Log.i("Click Timer 1", "Pause Timer");

            // Only the countdown is cancelled. timeRemaining is left as it is, so a later resume
            // builds the next countdown from it.
            countDownTimer.cancel();

            // Called while timerState still holds the old value 2, which makes
            // updateNotificationWithControls show Resume. The cast applies before the division, so
            // 90500 ms gives 90 and "1 m 30 s remains".
            updateNotificationWithControls((int) timeRemaining / 1000, 1);
            // Set only after the notification update, because that method picks its buttons from
            // the state before the change.
            timerState = 1;


            if (activityVisible) {
                MainActivity.timerButton7.setBackgroundResource(R.drawable.rightorange);
            }


        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.resume")) {
            Log.i("ForegroundService", "Clicked RESUME");

            Log.i("Click Timer 1", "RESUME Timer");

            // Only a paused timer resumes. The update again runs before the state change, so it
            // sees 1, starts a new countdown from timeRemaining and shows Pause.
            if (timerState == 1) {
                updateNotificationWithControls((int) timeRemaining / 1000, 1);
                timerState = 2;
                if (activityVisible) {
                    MainActivity.timerButton7.setBackgroundResource(R.drawable.rightgreen);
                }
            }


        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.stopforeground")) {
            Log.i("ForegroundService", "Received Stop Foreground Intent");


            // A stop command while already stopped does nothing.
            if (timerState == 1 || timerState == 2) {

                // Reset first so the next start command is accepted. The button goes back to the
                // full duration, for example 90 seconds shows "00:01:30".
                timerState = 0;
                if (activityVisible) {
                    MainActivity.timerButton7.setText("" + formatTime(totalSeconds));
                    MainActivity.timerButton7.setBackgroundResource(R.drawable.rightred);
                }

                countDownTimer.cancel();
                // Removes the notification and ends the service. The static fields are not cleared
                // here, so a later start sees state 0 and the old timeRemaining unless its intent
                // supplies new extras.
                stopForeground(true);
                stopSelf();

            }

        }

        // The system will not restart the service with a null intent after the process is killed;
        // onStartCommand reads the intent's action unconditionally.
        return START_NOT_STICKY;
    }


    /**
     * Fires the given activity intent right away through an RTC_WAKEUP alarm set to the current
     * time, so a sleeping device is woken. requestCode is the PendingIntent request code, so different
     * values keep separate pending intents.
     */
    public void scheduleIntent(Intent intent, int requestCode) {
        Log.v("sendintent", "sendintent");
        PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, 0);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // API 23+ uses the variant that also fires while idle, API 19–22 the exact variant, and
        // older releases plain set, which was exact there.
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
     * Creates a fresh countdown and starts it, then posts the foreground notification from the
     * totalSeconds and timeRemaining just read from the intent.
     */
    void startTimer() {
        Log.i("Click Timer 1", "Start Timer");
        createTimer();
        countDownTimer.start();
        showForegroundNotification(totalSeconds, 1);
    }

    /**
     * Posts the first notification and makes the service foreground with id 107. Every later
     * notify call reuses that id, so updates replace it. Only timerno 1 has any effect, and the
     * text comes from the totalSeconds and timeRemaining fields.
     */
    public void showForegroundNotification(int totalS, int timerno) {

        String bigText;

        if (timerno == 1) {

            Intent pauseIntent = new Intent(this, ServiceForeground7.class);
            pauseIntent.setAction("com.quanorix.multipletimer.action.play");
            // Pause, stop and resume all use request code 0 but differ by action, so each gets its
            // own PendingIntent back to this service.
            PendingIntent ppauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

            Intent stopIntent = new Intent(this, ServiceForeground7.class);
            stopIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
            PendingIntent pstopIntent = PendingIntent.getService(this, 0, stopIntent, 0);
            String CHANNEL_ID = getString(R.string.default_notification_channel_id);

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist from API 26 on, and low importance posts without sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.default_notification_channel_id), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }


            // The title is the stored name for key "7" plus the full duration, such as the name
            // followed by " (1 m 30 s)". The body is the time left, such as "45 s remains".
            String notificationTitle = prefs.getString("7", "Timer 6");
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


            // Kept in the field so the ongoing flag can be set on it before startForeground.
            notification = builder.build();

            int notificationIconView = getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());

            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(107, notification);
        }


    }


    /**
     * Sets fresh title and remaining-time text on the existing builder and reposts it under id
     * 107, replacing the foreground notification in place. It adds no action buttons itself and
     * does nothing unless tindex is 1.
     */
    public void updateNotification(int remains, int tindex) {
        if (tindex == 1) {


            String notificationTitle;
            String bigText;

            notificationTitle = prefs.getString("7", "Timer 6");
            notificationTitle = notificationTitle + " (" + formatDuration(totalSeconds) + ")";
            // remains is already in seconds, so 75 gives "1 m 15 s remains".
            bigText = formatDuration(remains) + " remains";

            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            builder.setContentTitle(notificationTitle);
            builder.setContentText(bigText);
            builder.setContentIntent(pendingIntent);
            builder.setLargeIcon(icon);
            notificationManager.notify(107, builder.build());
        }

    }

    /**
     * Rebuilds the buttons for a state change and reposts under id 107. The checks see the state
     * before the caller changes it. A value of 1 (resume requested) starts a countdown and shows
     * Stop and Pause, 2 (pause requested) shows Stop and Resume, and 0 leaves no buttons.
     */
    public void updateNotificationWithControls(int remains, int tindex) {


        if (tindex == 1) {


            Intent pauseIntent = new Intent(this, ServiceForeground7.class);
            pauseIntent.setAction("com.quanorix.multipletimer.action.play");
            PendingIntent ppauseIntent = PendingIntent.getService(this, 0, pauseIntent, 0);

            Intent stopIntent = new Intent(this, ServiceForeground7.class);
            stopIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
            PendingIntent pstopIntent = PendingIntent.getService(this, 0, stopIntent, 0);


            Intent resumeIntent = new Intent(this, ServiceForeground7.class);
            resumeIntent.setAction("com.quanorix.multipletimer.action.resume");
            PendingIntent presumeIntent = PendingIntent.getService(this, 0, resumeIntent, 0);


            String notificationTitle;
            String bigText;

            notificationTitle = prefs.getString("7", "Timer 6");
            notificationTitle = notificationTitle + " (" + formatDuration(totalSeconds) + ")";
            bigText = formatDuration(remains) + " remains";


            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // drop the previous action buttons before adding the new ones
            builder.mActions.clear();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Resume path: a new countdown is created from the current timeRemaining and started
            // before the Pause button is added.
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
            notificationManager.notify(107, builder.build());
        }


    }
}
