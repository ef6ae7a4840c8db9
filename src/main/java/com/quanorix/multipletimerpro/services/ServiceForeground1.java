/*
 * Runs one countdown timer as a foreground service that is driven entirely by start intents.
 * onStartCommand dispatches on the action (start, play which pauses, resume, stop), moves the
 * static state between 0, 1 and 2, and calls the notification methods. The start action must come
 * first: it creates the builder and large icon, and showForegroundNotification then sets
 * notificationManager and notification, which updateNotification and rebuildNotification reuse
 * later. The countdown itself is a Service1CountDownTimer built from the static timeRemaining with
 * one-second ticks. State, timer, remaining time and total duration are static, so every later
 * start intent and other classes see the same values, and MainActivity's button is recoloured only
 * while isActive is true.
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

public class ServiceForeground1 extends Service {

    /**
     * Created only by the start action, and every notification method uses it, so all of them need
     * an earlier start.
     */
    private android.support.v4.app.NotificationCompat.Builder builder;
    Bitmap largeIcon;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Static so that a later pause or stop intent, delivered through a fresh onStartCommand call,
     * reaches the same countdown.
     */
    public static CountDownTimer timer;
    /**
     * Milliseconds, passed straight to the countdown and divided by 1000 for display, e.g. 90500
     * becomes 90 and shows as "1 m 30 s".
     */
    public static long timeRemaining;
    PreferenceStore prefs;

    public static boolean isActive = false;
    // 0 = stopped, 1 = paused, 2 = running
    public static int state = 0;
    /**
     * Holds the total duration in seconds, as the title and the stop action format it; it is read
     * from the "intb1" extra.
     */
    public static int totalSeconds;

    /**
     * Pads values below 10 with one leading zero, e.g. 7 gives "07" and 42 gives "42".
     */
    private String twoDigits(long num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    /**
     * Leading zero units are dropped and nothing is padded: 45 gives "45 s", 125 gives "2 m 5 s",
     * 3725 gives "1 h 2 m 5 s".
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
     * Picks timer1 on Lollipop and later, icon135 on older releases.
     */
    private int notificationIcon() {
        int resource = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? R.drawable.timer1 : R.drawable.icon135;
        return resource;
    }

    /**
     * Fixed HH:MM:SS form, e.g. 3725 seconds gives 1 hour, remainder 125, then 2 minutes and 5
     * seconds, so "01:02:05"; hours above 99 take more digits.
     */
    public String formatTime(int seconds) {

        int hours = seconds / 3600;
        int remainder = seconds % 3600;
        int minutes = remainder / 60;
        int secondsNew = remainder % 60;

        return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(secondsNew);
    }

    /**
     * Replaces the static timer with a new one counting down from the current timeRemaining; the
     * previous instance is not cancelled here.
     */
    public void createTimer() {
        timer = new Service1CountDownTimer(this, timeRemaining, 1000);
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
            // The play action is the one that pauses; both buttons send intents back to this same
            // service.
            Intent playIntent = new Intent(this, ServiceForeground1.class);
            playIntent.setAction("com.quanorix.multipletimer.action.play");
            // Request code 0 and flags 0 are shared, but the differing actions keep these
            // PendingIntents apart, because intents with different actions do not match.
            PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

            Intent stopIntent = new Intent(this, ServiceForeground1.class);
            stopIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

            String channelId = getString(R.string.default_notification_channel_id);

            // Kept in the field because updateNotification and rebuildNotification post through it
            // later.
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // From Android O a notification needs a channel; low importance plays no sound, and
            // creating a channel whose id already exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelDescription = getString(R.string.default_notification_channel_id);
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel =
                        new NotificationChannel(channelId, channelDescription, importance);
                notificationManager.createNotificationChannel(mChannel);
            }

            // Stored name under key "1" (default "Timer 1") plus the total duration, e.g. "Timer 1
            // (5 m 0 s)" when totalSeconds is 300.
            String notificationTitle1 = prefs.getString("1", "Timer 1") + " (" + formatDuration(totalSeconds) + ")";
            long millis = timeRemaining;
            // Integer division truncates, so 4999 ms shows as "4 s".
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
            // Id 101 is reused by updateNotification and rebuildNotification so they replace this
            // notification; ServiceForeground2 uses 102 so the two services do not overwrite each
            // other.
            startForeground(101, notification);
        }
    }

    /**
     * Fires intent as an activity at the current clock time, so almost at once; alarmId is the
     * request code, giving separate PendingIntents per id, with exact idle-allowed delivery on M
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
     * The timer is started before the notification is shown, and the caller sets state to 2 only
     * after this returns.
     */
    void startTimer() {
        Log.i("Click Timer 1", "Start Timer");
        createTimer();
        timer.start();
        showForegroundNotification(totalSeconds, 1);
    }

    /**
     * Refreshes the title and remaining-time text (secondsLeft) under id 101 without
     * changing the action buttons; it needs builder, notification and notificationManager from an
     * earlier showForegroundNotification.
     */
    public void updateNotification(int secondsLeft, int indicator) {

        if (indicator == 1) {
            String notificationTitle1 = prefs.getString("1", "Timer 1") + " (" + formatDuration(totalSeconds) + ")";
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

            notificationManager.notify(101, builder.build());
        }
    }

    /**
     * Chooses the buttons from state as it is before the caller changes it: from pause, state is
     * still 2, so it shows Stop and Resume; from resume, state is still 1, so it restarts the
     * countdown from timeRemaining and shows Stop and Pause. Callers must therefore change state
     * only after this call.
     */
    public void rebuildNotification(int secondsLeft, int indicator) {

        if (indicator == 1) {
            Intent playIntent = new Intent(this, ServiceForeground1.class);
            playIntent.setAction("com.quanorix.multipletimer.action.play");
            PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0, playIntent, 0);

            Intent stopIntent = new Intent(this, ServiceForeground1.class);
            stopIntent.setAction("com.quanorix.multipletimer.action.stopforeground");
            PendingIntent pendingStopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

            Intent resumeIntent = new Intent(this, ServiceForeground1.class);
            resumeIntent.setAction("com.quanorix.multipletimer.action.resume");
            PendingIntent pendingResumeIntent = PendingIntent.getService(this, 0, resumeIntent, 0);

            String notificationTitle1 = prefs.getString("1", "Timer 1") + " (" + formatDuration(totalSeconds) + ")";
            String notificationMessage1 = formatDuration(secondsLeft) + " remains";

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // drop the previous action buttons before adding the new ones
            builder.mActions.clear();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Paused and about to resume, so a new countdown starts from the time kept at pause.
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
            notificationManager.notify(101, builder.build());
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

                // A missing extra keeps the previous static value as the default.
                timeRemaining = intent.getLongExtra("timeRemain", timeRemaining);
                totalSeconds = intent.getIntExtra("intb1", totalSeconds);

                startTimer();
                // MainActivity's static button is touched only while isActive is set.
                if (isActive)
                    MainActivity.timerButton1.setBackgroundResource(R.drawable.leftgreen);

                // Running from here on, so pause and stop intents take effect.
                state = 2;

            }
        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.play") && state == 2) {

            if (state == 2) {
                Log.i("ForegroundService", "Clicked PAUSE");
            }
            Log.i("Click Timer 1", "Pause Timer");

            // timeRemaining is not reset here, so a later resume restarts from it.
            timer.cancel();
            // Called before state becomes 1, so rebuildNotification still sees 2 and offers
            // Resume.
            rebuildNotification((int) timeRemaining / 1000, 1);

            state = 1;
            if (isActive)
                MainActivity.timerButton1.setBackgroundResource(R.drawable.leftorange);

        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.resume")) {

            Log.i("ForegroundService", "Clicked RESUME");
            Log.i("Click Timer 1", "RESUME Timer");
            // Resume acts only on a paused timer; in other states the intent is ignored.
            if (state == 1) {
                rebuildNotification((int) timeRemaining / 1000, 1);
                state = 2;
                if (isActive)
                    MainActivity.timerButton1.setBackgroundResource(R.drawable.leftgreen);
            }

        } else if (intent.getAction().equals("com.quanorix.multipletimer.action.stopforeground")) {
            Log.i("ForegroundService", "Received Stop Foreground Intent");

            // Stop is ignored when already stopped; state is cleared first so later intents see
            // the timer as stopped.
            if (state == 1 || state == 2) {
                state = 0;
                if (isActive) {
                    // Resets the button text to the full duration, e.g. 90 seconds shows
                    // "00:01:30".
                    MainActivity.timerButton1.setText("" + formatTime(totalSeconds));
                    MainActivity.timerButton1.setBackgroundResource(R.drawable.leftred);
                }
                timer.cancel();
                // true also removes the notification before the service stops itself.
                stopForeground(true);
                stopSelf();
            }
        }
        // Not sticky: after the system kills the process the service is not recreated without a
        // new start intent.
        return START_NOT_STICKY;
    }
}
