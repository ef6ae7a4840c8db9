/*
 * Shows a full-screen alarm for one timer: it wakes and unlocks the screen, shows the timer's
 * saved name and the seconds read from the database, then plays the chosen tone on the alarm
 * stream. onCreate reads the timer index from the intent extra "i" and sets up the views. onResume
 * resolves the tone through getAlarmUri and starts playback with playAlarm, which also starts a
 * 60-second AlarmCountDownTimer. The alarmPlaying flag is shared by onBackPressed, onStop and
 * onUserLeaveHint, so each of them stops and releases the player only while that flag is set.
 */
package com.quanorix.multipletimerpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class AlarmReceiverActivity extends Activity {

    private TextView timerNameView;
    CountDownTimer countDownTimer;
    TextView timeView;
    Button stopButton;
    /**
     * Seconds left for each of the eight timers, taken from columns 1 to 8 of the timers table;
     * timerIndex is the timer this alarm belongs to and selects the column used for the name, the
     * tone and the time.
     */
    int timer1Remain, timer2Remain, timer3Remain, timer4Remain, timer5Remain, timer6Remain, timer7Remain, timer8Remain, timerIndex;
    MediaPlayer mediaPlayer;
    TimerDatabase dbHelper;
    /**
     * Set only after playback has actually started; if the alarm volume is zero or the source
     * fails, it stays false, playAlarm releases the player and every cleanup path skips it.
     */
    boolean alarmPlaying = false;
    PowerManager.WakeLock wakeLock;
    private SharedPreferences prefs;

    /**
     * Takes the tone string for timerIndex from the first row of the alarms table, using
     * timerIndex as the column number. It keeps that tone only if the media store resolves it to a
     * file that still exists; otherwise it falls back to the default alarm sound, and then to the
     * default ringtone.
     */
    private Uri getAlarmUri() {
        //get the tone address from database
        String tone;
        Cursor cursor = dbHelper.queryAlarms();
        cursor.moveToFirst();
        // An empty alarms table leaves tone null, which goes straight to the default alarm sound.
        if (cursor.getCount() != 0) {
            tone = cursor.getString(timerIndex);
        } else {
            tone = null;
        }
        cursor.close();
        Log.v("alarmtone", "tone=" + tone);
        Uri alarmUri = null;
        //check if uri is available in database if not get default alarm
        if (tone == null) {
            alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        } else {
            // Asks the media store for the file path behind the stored content URI, so that a tone
            // deleted from storage is caught before playback.
            String[] proj = {MediaStore.Audio.Media.DATA};
            Cursor cur = getContentResolver().query(Uri.parse(tone), proj, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    if (new File(cur.getString(0)).exists()) {
                        alarmUri = Uri.parse(tone);
                    } else {
                        alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        if (alarmUri == null) {
                            alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        }
                    }
                } else {
                    alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    if (alarmUri == null) {
                        alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    }
                }
                cur.close();
            } else {
                alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                if (alarmUri == null) {
                    alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                }
            }
        }
        //if uri is still null then accept both default alarm and ringtone
        if (alarmUri == null) {
            alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            if (alarmUri == null) {
                alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return alarmUri;
    }
    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    private String twoDigits(long n) {
        return (n >= 10) ? String.valueOf(n) : "0" + n;
    }
    /**
     * Creates a new player on every call, releases it at once when playback was skipped or failed,
     * and starts the countdown either way.
     */
    private void playAlarm(Context context, Uri alarmUri){
        mediaPlayer = new MediaPlayer();
        try {
            Log.i("URI",""+alarmUri);
            mediaPlayer.setDataSource(context, alarmUri);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // When the alarm stream is muted, nothing is prepared or started and alarmPlaying
            // stays false.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                // From API 24 the alarm usage is set through AudioAttributes; older versions set
                // the stream type directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build());
                } else {
                    //noinspection deprecation
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                }
                // prepare is synchronous, so start can follow at once; an IOException from
                // setDataSource or prepare leaves the player unstarted.
                mediaPlayer.prepare();
                mediaPlayer.start();
                alarmPlaying = true;
            }
        } catch (IOException e) {
            System.out.println("OOPS");
        }
        if (!alarmPlaying) {
            mediaPlayer.release();
        }
        // The countdown gets this activity, a 60000 ms total and a 1000 ms tick.
        countDownTimer = new AlarmCountDownTimer(this, 60000, 1000);
        countDownTimer.start();
    }
    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits: 3725 gives 1, 2
     * and 5, shown as "01:02:05". Hours above 99 print with more digits.
     */
    public String formatDuration(int sTimeRemain) {
        int hours = sTimeRemain / 3600;
        int minutes = (sTimeRemain % 3600) / 60;
        int seconds = sTimeRemain % 60;
        return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
    }
    /**
     * Drops the wake lock, stops playback if it is running, cancels the countdown, then brings the
     * app's launch activity forward before finishing.
     */
    @Override
    public void onBackPressed() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (alarmPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            alarmPlaying = false;
        }
        countDownTimer.cancel();
        Log.v("alarmreciever", "onbackpress");
        // The launcher intent is looked up by package name; when none is found, the activity just
        // finishes.
        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.quanorix.multipletimerpro");
        if (LaunchIntent != null) {
            startActivity(LaunchIntent);//null pointer check in case package name was not found
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
        // acquire is given no timeout, so the lock stays held until onBackPressed or
        // onUserLeaveHint releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My_App");
        wakeLock.acquire();
        if (wakeLock.isHeld()) {
            Log.v("wakelock", "isheld");
        }
        prefs = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        Log.v("alarm", "oncreate");

        // These window flags let the alarm show over the lock screen, turn the display on and keep
        // it on while the alarm is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.finishtimer); //make call screen layout

        //timer index received as intent extra
        timerIndex = (this.getIntent()).getExtras().getInt("i", 1);
        // timerIndex falls back to 1 when the extra "i" is missing.
        timerNameView = (TextView) this.findViewById(R.id.timerName);
        //set name of timer on call screen
        switch (timerIndex) {
            // The default names follow two columns: indices 1 to 4 give Timer 1, 3, 5 and 7, and
            // indices 5 to 8 give Timer 2, 4, 6 and 8. A name saved under the index key replaces
            // the default.
            case 1:
                timerNameView.setText(prefs.getString("" + timerIndex, "Timer 1"));
                break;
            case 5:
                timerNameView.setText(prefs.getString("" + timerIndex, "Timer 2"));
                break;
            case 2:
                timerNameView.setText(prefs.getString("" + timerIndex, "Timer 3"));
                break;
            case 6:
                timerNameView.setText(prefs.getString("" + timerIndex, "Timer 4"));
                break;
            case 3:
                timerNameView.setText(prefs.getString("" + timerIndex, "Timer 5"));
                break;
            case 7:
                timerNameView.setText(prefs.getString("" + timerIndex, "Timer 6"));
                break;
            case 4:
                timerNameView.setText(prefs.getString("" + timerIndex, "Timer 7"));
                break;
            case 8:
                timerNameView.setText(prefs.getString("" + timerIndex, "Timer 8"));
                break;
        }

        prefs.getString("" + timerIndex, "");
        //set text of timer
        timeView = (TextView) this.findViewById(R.id.textView1);
        stopButton = (Button) this.findViewById(R.id.stopAlarm);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        //set text size and size of buttons according to screen size by finding resolution
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        //noinspection all
        if (displaymetrics.heightPixels > 780 && displaymetrics.widthPixels > 470) {
            // Screens taller than 780 px and wider than 470 px get the larger stop-button
            // background.
            stopButton.setBackgroundResource(R.drawable.stop01);
        }
        //noinspection all
        if (displaymetrics.heightPixels > 1100 && displaymetrics.widthPixels > 700) {

            // Sizes are raw pixels chosen by tier. A 1200 by 720 screen passes this first test and
            // gets 120 px text on a 675 by 225 button; a 1000 by 600 screen fails it and falls to
            // the 100 px tier.
            stopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 120f);
            stopButton.setWidth(675);
            stopButton.setHeight(225);
        } else if (displaymetrics.heightPixels > 900 && displaymetrics.widthPixels > 590) {

            stopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100f);
            stopButton.setWidth(562);
            stopButton.setHeight(187);
        } else if (displaymetrics.heightPixels > 780 && displaymetrics.widthPixels > 470) {
            // Screens at or below 780 by 470 keep the layout's own button size.
            stopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 80f);
            stopButton.setWidth(450);
            stopButton.setHeight(150);
        }

        //get timer values from database
        dbHelper = new TimerDatabase(this);
        // Only the first row is read. With no rows, every remaining value stays 0 and the display
        // shows 00:00:00.
        Cursor cursor = dbHelper.queryTimers();
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            timer1Remain = cursor.getInt(1);
            timer2Remain = cursor.getInt(2);
            timer3Remain = cursor.getInt(3);
            timer4Remain = cursor.getInt(4);
            timer5Remain = cursor.getInt(5);
            timer6Remain = cursor.getInt(6);
            timer7Remain = cursor.getInt(7);
            timer8Remain = cursor.getInt(8);
        }
        cursor.close();
        //set timer value
        if (timerIndex == 1) {
            // Unlike the names, the time column is the timer index itself; an index outside 1 to 8
            // leaves the layout's text unchanged.
            timeView.setText(formatDuration(timer1Remain));
        }
        if (timerIndex == 2) {
            timeView.setText(formatDuration(timer2Remain));
        }
        if (timerIndex == 3) {
            timeView.setText(formatDuration(timer3Remain));
        }
        if (timerIndex == 4) {
            timeView.setText(formatDuration(timer4Remain));
        }
        if (timerIndex == 5) {
            timeView.setText(formatDuration(timer5Remain));
        }
        if (timerIndex == 6) {
            timeView.setText(formatDuration(timer6Remain));
        }
        if (timerIndex == 7) {
            timeView.setText(formatDuration(timer7Remain));
        }
        if (timerIndex == 8) {
            timeView.setText(formatDuration(timer8Remain));
        }
        //listener for stop alarm button in call screen
        Button stopAlarmButton = (Button) this.findViewById(R.id.stopAlarm);
        stopAlarmButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Playback starts here rather than in onCreate, so each return to the foreground creates a new
     * player and a new countdown, unless the alarm still plays because the screen was only paused.
     * The completion listener can only be attached after playAlarm has assigned mediaPlayer.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (alarmPlaying) {
            return;
        }
        Uri alarmUri = getAlarmUri();
        playAlarm(this, alarmUri);
        mediaPlayer.setOnCompletionListener(new SongCompletionListener(this));
    }

    /**
     * Leaving view stops and releases the player, but keeps the wake lock and does not finish. The
     * countdown is cancelled here only when playback was running.
     */
    @Override
    protected void onStop() {

        super.onStop();
        if (alarmPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            countDownTimer.cancel();
            alarmPlaying = false;

            Log.v("alarmreciever", "on user leave");
        }
    }
    /**
     * Runs when the user navigates away, for example by pressing Home. It always drops the wake
     * lock, but finishes the activity only if the alarm was still playing.
     */
    @Override
    public void onUserLeaveHint() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (alarmPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            countDownTimer.cancel();
            alarmPlaying = false;
            Log.v("alarmreciever", "on user leave");
            finish();
        }
        super.onUserLeaveHint();
    }
}
