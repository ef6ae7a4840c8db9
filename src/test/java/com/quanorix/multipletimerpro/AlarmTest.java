/*
 * Checks the alarm screen that opens when a timer runs out: which timer name and time it shows,
 * which tone it plays, and when the sound and the wake lock end. A small content provider
 * registered under the media authority answers the screen's tone lookups, and setUp maps TONE to a
 * real temporary file so that tone can be played. Each test reaches the screen in one of three
 * ways: through the real path (start a timer, run the clock, follow the scheduled alarm), through
 * the alarm broadcast, or by opening it directly with the timer number in extra "i".
 */
package com.quanorix.multipletimerpro;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    static final Uri TONE = Uri.parse("content://media/internal/audio/media/7");

    /** Android's media store, as far as the alarm screen asks it: the file behind a tone. */
    public static class MediaStore extends ContentProvider {
        /**
         * Static, so entries outlive one test; setUp puts TONE back each time, and a test's own
         * entries stay for the tests after it.
         */
        static final Map<Uri, String> FILES = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns come from the caller's projection, and a row holding the mapped path is
            // added only for a known URI. An unknown tone therefore reads as an empty cursor, the
            // case tone 9 uses in the default-tone test.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (FILES.containsKey(uri)) {
                cursor.addRow(new Object[]{FILES.get(uri)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells Android the provider has loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A fresh Host per test instance resets the services' static state and sets the alarm volume
     * and the 3 s tone length that these tests count on.
     */
    Host host = new Host();
    TimerDatabase db = new TimerDatabase(host.app);

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStore.class, "media");
        // A file that exists makes TONE resolve to a playable path, unlike the missing path used
        // for tone 8.
        File file = File.createTempFile("tone", ".ogg");
        file.deleteOnExit();
        MediaStore.FILES.put(TONE, file.getPath());
        // The rows must exist before a test updates a timer's time or tone column.
        db.insertDefaultRows();
    }

    /**
     * Opens the alarm screen directly for timer number timer, as the alarm's intent would, and
     * takes it through create, start and resume.
     */
    ActivityController<AlarmReceiverActivity> alarm(int timer) {
        Intent intent = new Intent(host.app, AlarmReceiverActivity.class).putExtra("i", timer);
        return Robolectric.buildActivity(AlarmReceiverActivity.class, intent).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless sound is playing, then returns the source the shadow player was given, to
     * compare with DataSource.toDataSource of the expected URI.
     */
    DataSource playing(AlarmReceiverActivity screen) {
        assertTrue(screen.mediaPlayer.isPlaying());
        return shadowOf(screen.mediaPlayer).getDataSource();
    }

    @Test
    public void timerEndOpensTheAlarmScreenWithItsNameTimeAndTone() {
        // Timer column 5 runs for 3 s with TONE; button5 starts it, and its name on both screens
        // is Timer 2.
        db.updateTimerColumn(5, 3);
        db.updateAlarmColumn(5, TONE.toString());
        MainActivity main = host.launchMain().get();
        main.findViewById(R.id.button5).performClick();
        // Hands the started timer service its intent; tick(4) then runs past the 3 s, so the
        // service schedules the alarm.
        host.deliverServices();
        host.tick(4);
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent holds the intent that opens the alarm screen, and following it
        // does what the system does when the alarm fires.
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        AlarmReceiverActivity screen = (AlarmReceiverActivity) host.follow(fired);

        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("Timer 2", text(screen, R.id.timerName));
        assertEquals("00:00:03", text(screen, R.id.textView1));
        assertEquals(DataSource.toDataSource(host.app, TONE), playing(screen));
        host.tick(10); // the 3 s tone has ended and started again
        assertEquals(DataSource.toDataSource(host.app, TONE), playing(screen));

        // Stop must release the player (state END), let go of the wake lock, finish the screen and
        // open the help screen.
        screen.findViewById(R.id.stopAlarm).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.mediaPlayer).getState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theDefaultAlarmPlaysWhenNoToneIsStoredOrItIsGone() {
        // This covers three ways to reach the default tone. Timer 1 keeps its default row, tone 8
        // maps to a path with no file behind it, and tone 9 has no media store entry, so its query
        // returns no row.
        db.updateAlarmColumn(2, "content://media/internal/audio/media/8");
        MediaStore.FILES.put(Uri.parse("content://media/internal/audio/media/8"), "/no/such/tone.ogg");
        db.updateAlarmColumn(3, "content://media/internal/audio/media/9");
        DataSource alarm = DataSource.toDataSource(host.app, Settings.System.DEFAULT_ALARM_ALERT_URI);
        for (int timer = 1; timer <= 3; timer++) {
            AlarmReceiverActivity screen = alarm(timer).get();
            assertEquals("timer " + timer, alarm, playing(screen));
            screen.onBackPressed();
        }
    }

    @Test
    public void soundStopsAfterAMinuteAndHomeClosesTheScreen() {
        // Timer 7's first-run time is 5025 s, shown as 01:23:45 under the name Timer 6.
        ActivityController<AlarmReceiverActivity> shown = alarm(7);
        AlarmReceiverActivity screen = shown.get();
        assertEquals("Timer 6", text(screen, R.id.timerName));
        assertEquals("01:23:45", text(screen, R.id.textView1));
        MediaPlayer player = screen.mediaPlayer;
        shown.pause().resume(); // e.g. the notification shade pulled down and back
        // Resuming must reuse the player made at start, not open a second one.
        assertSame(player, screen.mediaPlayer);
        // The tone still plays at 59 s and has stopped by 61 s, so the cutoff lies between the
        // two.
        host.tick(59);
        assertTrue(player.isPlaying());
        host.tick(2);
        assertFalse(player.isPlaying());

        ActivityController<AlarmReceiverActivity> controller = alarm(1);
        // userLeaving is what pressing Home sends; the screen must then release its player and
        // finish.
        controller.userLeaving();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(controller.get().mediaPlayer).getState());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aMutedAlarmStreamPlaysNothing() {
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // Host set the alarm stream to 5; muting it here means the screen starts no sound, yet
        // Stop still closes the screen.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        AlarmReceiverActivity screen = alarm(1).get();
        assertFalse(screen.mediaPlayer.isPlaying());
        screen.findViewById(R.id.stopAlarm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alarmBroadcastWakesTheDeviceAndOpensTimerEightsAlarm() {
        // An explicit broadcast to the app's receiver; tick(0) runs the queued main-looper work,
        // so the receiver handles it.
        host.app.sendBroadcast(new Intent(host.app, Alarmreciever.class));
        host.tick(0);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AlarmReceiverActivity.class.getName(), opened.getComponent().getClassName());
        // Extra "i" carries the timer number, 8 here, which the screen shows as the name Timer 8.
        assertEquals(8, opened.getIntExtra("i", 0));
        // On Android, starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("Timer 8", text(host.follow(opened), R.id.timerName));
        host.tick(61);
        // By 61 s the wake lock taken for the alarm has been released.
        assertFalse(lock.isHeld());
    }
}
