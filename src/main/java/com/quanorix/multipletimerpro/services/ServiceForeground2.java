/*
 * Runs a second, independent countdown timer as a foreground service that is driven only by start
 * intents. onStartCommand dispatches on the action (start, play which pauses, resume, stop), moves
 * the static state among 0, 1 and 2, and calls the notification methods. The start action must
 * arrive first, since it creates the builder and large icon, and showForegroundNotification then
 * sets notificationManager and notification for the later update and rebuild calls. The countdown
 * is a Service2CountDownTimer built from the static timeRemaining with one-second ticks. All timer
 * state is static, shared across commands and readable elsewhere, and MainActivity's second button
 * is recoloured only while isActive is true.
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;
import com.quanorix.multipletimerpro.preferences.PreferenceStore;

public class ServiceForeground2 extends Service {

    /**
     * Created only by the start action, and every notification method uses it, so they all require
     * an earlier start.
     */
    private android.support.v4.app.NotificationCompat.Builder builder;
    Bitmap largeIcon;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Static so that pause and stop intents, each arriving in a new onStartCommand call, act on
     * the same countdown.
     */
    public static CountDownTimer timer;
    /**
     * Milliseconds given to the countdown and divided by 1000 for display, e.g. 61000 shows as "1
     * m 1 s".
     */
    public static long timeRemaining;
    PreferenceStore prefs;

    public static boolean isActive = false;
    // 0 = stopped, 1 = paused, 2 = running
    public static int state = 0;
    /**
     * Total duration in seconds, as the title and the stop action format it; read from the "intb1"
     * extra.
     */
    public static int totalSeconds;

    /**
     * Adds one leading zero below 10, e.g. 5 gives "05" and 30 gives "30".
     */
    private String twoDigits(long num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    /**
     * No padding and no zero leading units: 59 gives "59 s", 60 gives "1 m 0 s", 3600 gives "1 h 0
     * m 0 s".
     */
    private String formatDuration(int durationInSeconds) {
        String result;
        if (durationInSeconds < 60) {
            result = String.valueOf(durationInSeconds) + " s";
        } else {
            if (durationInSeconds < 3600) {
                result = String.valueOf(durationInSeconds / 60) + " m "
                        + String.valueOf(durationInSeconds % 60) + " s";
            } else {
                result = String.valueOf(durationInSeconds / 3600) + " h "
                        + String.valueOf((durationInSeconds % 3600) / 60) + " m "
                        + String.valueOf((durationInSeconds % 3600) % 60) + " s";
            }
        }

        return result;
    }

    /**
     * Picks timer1 on Lollipop and later, icon135 otherwise.
     */
    private int notificationIcon() {
        int resource = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? R.drawable.timer1 : R.drawable.icon135;

        return resource;
    }

    /**
     * Fixed HH:MM:SS form, e.g. 7322 seconds gives 2 hours, remainder 122, then 2 minutes and 2
     * seconds, so "02:02:02".
     */
    public String formatTime(int seconds) {

        int hours = seconds / 3600;
        int remainder = seconds % 3600;
        int minutes = remainder / 60;
        int secondsNew = remainder % 60;

        return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(secondsNew);
    }

    /**
     * Replaces the static timer with a new countdown from the current timeRemaining; any previous
     * instance is not cancelled here.
     */
    public void createTimer() {
        timer = new Service2CountDownTimer(this, timeRemaining, 1000);
    }

    /**
     * Binding returns nothing; the service is controlled only through start intents.
     */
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
     * Builds the first notification with Stop and Pause actions and puts the service in the
     * foreground; only indicator 1 has an effect, and the remaining-time text comes from
     * timeRemaining.
     */
    public void showForegroundNotification(int duration, int indicator) {

        if (indicator == 1) {
            // Both buttons send intents to this same service, and the play action is the one that
            // pauses.
            Intent playIntent = new Intent(this, ServiceForeground2.class);
            playIntent.setAction("com.quanorix.multipletimer.action.play");
            // Request code 0 is shared, but the differing actions keep these PendingIntents from
            // matching and replacing each other.
            PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

            Intent stopIntent = new Intent(this, ServiceForeground2.class);
            stopIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

            String channelId = getString(R.string.default_notification_channel_id);

            // Stored in the field for later posts by updateNotification and rebuildNotification.
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // A channel is required from Android O; low importance plays no sound, and creating an
            // existing channel id again adds no duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelDescription = getString(R.string.default_notification_channel_id);
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel =
                        new NotificationChannel(channelId, channelDescription, importance);
                notificationManager.createNotificationChannel(mChannel);
            }

            // Stored name under key "2" (default "Timer 3") plus the total duration, e.g. "(1 m 30
            // s)" when totalSeconds is 90.
            String notificationTitle1 = prefs.getString("2", "Timer 3") + " (" + formatDuration(totalSeconds) + ")";
            long millis = timeRemaining;
            // Integer division truncates, so 1999 ms shows as "1 s".
            int seconds = (int) (millis / 1000);

            String notificationMessage1 = formatDuration(seconds) + " remains";

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(notificationIcon());
            builder.setLargeIcon(largeIcon);
            builder.setWhen(System.currentTimeMillis());
            builder.setOngoing(true);
            builder.setContentTitle(notificationTitle1);
            builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingStopIntent);
            builder.addAction(android.R.drawable.ic_media_pause, "Pause", pendingPlayIntent);
            builder.setContentText(notificationMessage1);
            // Kept in a field so the update methods can set flags on this same object.
            notification = builder.build();

            Resources res = this.getResources();
            int right_icon_id = res.getIdentifier("right_icon", "id",
                    android.R.class.getPackage().getName());

            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Id 102 differs from ServiceForeground1's 101, so the two timers keep separate
            // notifications; the update methods reuse 102 to replace this one.
            startForeground(102, notification);
        }
    }

    /**
     * Fires intent as an activity at the current clock time, so almost at once; alarmId is the
     * request code, keeping PendingIntents separate per id, with exact idle-allowed delivery on M
     * and later, setExact on KitKat and plain set before that.
     */
    public void scheduleIntent(Intent intent, int alarmId) {
        Log.v("sendintent", "sendintent");

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                alarmId, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);

        Log.v("sendintent", "intentsended");
    }

    /**
     * The timer starts before the notification is shown, and the caller sets state to 2 only
     * afterwards.
     */
    void startTimer() {
        Log.i("Click Timer 1", "Start Timer");
        createTimer();
        timer.start();
        showForegroundNotification(totalSeconds, 1);
    }

    /**
     * Refreshes the title and remaining-time text (secondsLeft) under id 102 while leaving
     * the action buttons as they are; it needs the fields set by showForegroundNotification.
     */
    public void updateNotification(int secondsLeft, int indicator) {

        if (indicator == 1) {
            String notificationTitle1 = prefs.getString("2", "Timer 3") + " (" + formatDuration(totalSeconds) + ")";
            String notificationMessage1 = formatDuration(secondsLeft) + " remains";

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            builder.setContentTitle(notificationTitle1);
            builder.setContentText(notificationMessage1);
            builder.setContentIntent(pendingIntent);
            builder.setLargeIcon(largeIcon);
            notificationManager.notify(102, builder.build());
        }
    }

    /**
     * Chooses buttons from the state before the caller changes it: during pause, state is still 2,
     * giving Stop and Resume; during resume, state is still 1, so it restarts the countdown from
     * timeRemaining and gives Stop and Pause. State must therefore change only after this call.
     */
    public void rebuildNotification(int secondsLeft, int indicator) {

        if (indicator == 1) {
            Intent playIntent = new Intent(this, ServiceForeground2.class);
            playIntent.setAction("com.quanorix.multipletimer.action.play");
            PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

            Intent stopIntent = new Intent(this, ServiceForeground2.class);
            stopIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

            Intent resumeIntent = new Intent(this, ServiceForeground2.class);
            resumeIntent.setAction("com.quanorix.multipletimer.action.resume");
            PendingIntent pendingResumeIntent = PendingIntent.getService(this, 0, resumeIntent, 0);

            String notificationTitle1 = prefs.getString("2", "Timer 3") + " (" + formatDuration(totalSeconds) + ")";
            String notificationMessage1 = formatDuration(secondsLeft) + " remains";

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // drop the previous action buttons before adding the new ones
            builder.mActions.clear();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Resuming from pause: a fresh countdown starts from the remaining time kept at pause.
            if (state == 1) {

                createTimer();

                timer.start();
                builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingStopIntent);
                builder.addAction(android.R.drawable.ic_media_pause, "Pause", pendingPlayIntent);
            }

            if (state == 2) {
                builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", pendingStopIntent);
                builder.addAction(android.R.drawable.ic_media_play, "Resume", pendingResumeIntent);
            }

            builder.setContentTitle(notificationTitle1);
            builder.setContentText(notificationMessage1);
            builder.setContentIntent(pendingIntent);
            builder.setLargeIcon(largeIcon);
            notificationManager.notify(102, builder.build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Rebuilt on every command so any action can read the timer name for its notification.
        prefs = new PreferenceStore(getApplicationContext());

        if (intent.getAction().equals("com.quanorix.multipletimer.action.startforeground")) {

            if (state == 0) {
                Log.i("ForegroundService", "Received Start Foreground Intent ");

                String channelId = getString(R.string.default_notification_channel_id);
                builder = new android.support.v4.app.NotificationCompat.Builder(this, channelId);
                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon135);

                // When an extra is absent, the previous static value stays.
                timeRemaining = intent.getLongExtra("timeRemain", timeRemaining);
                totalSeconds = intent.getIntExtra("intb1", totalSeconds);

                startTimer();
                // MainActivity's static button is touched only while isActive is set.
                if (isActive)
                    MainActivity.timerButton2.setBackgroundResource(R.drawable.leftgreen);

                // Running from here on, so pause and stop intents take effect.
                state = 2;

            }
        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.play") && state == 2) {

            if (state == 2) {
                Log.i("ForegroundService", "Clicked PAUSE");
            }
            Log.i("Click Timer 1", "Pause Timer");

            // timeRemaining is left as it is, so a later resume continues from it.
            timer.cancel();
            // Runs before state becomes 1, so rebuildNotification still sees 2 and offers Resume.
            rebuildNotification((int) timeRemaining / 1000, 1);

            state = 1;
            if (isActive)
                MainActivity.timerButton2.setBackgroundResource(R.drawable.leftorange);

        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.resume")) {

            Log.i("ForegroundService", "Clicked RESUME");
            Log.i("Click Timer 1", "RESUME Timer");
            // Only a paused timer resumes; in any other state the intent is ignored.
            if (state == 1) {
                rebuildNotification((int) timeRemaining / 1000, 1);
                state = 2;
                if (isActive)
                    MainActivity.timerButton2.setBackgroundResource(R.drawable.leftgreen);
            }

        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.stopforeground")) {
            Log.i("ForegroundService", "Received Stop Foreground Intent");

            // Ignored when already stopped; state is cleared first so later intents see the timer
            // as stopped.
            if (state == 1 || state == 2) {
                state = 0;
                if (isActive) {
                    // Shows the full duration again, e.g. 3600 seconds gives "01:00:00".
                    MainActivity.timerButton2.setText("" + formatTime(totalSeconds));
                    MainActivity.timerButton2.setBackgroundResource(R.drawable.leftred);
                }
                timer.cancel();
                // true also removes the notification before the service stops itself.
                stopForeground(true);
                stopSelf();
            }
        }
        // Not sticky: the system does not recreate the service after killing it unless a new start
        // intent arrives.
        return START_NOT_STICKY;
    }
}
