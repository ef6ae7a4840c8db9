/*
 * Runs all eight timers through their life from the main screen and from the notifications. Each
 * timer is started, paused, resumed, stopped, ended with a long press and run out into an alarm,
 * and is also sent intents that do not fit its current state. Each button n works with its own
 * ServiceForeground n, to which Host delivers intents; the service posts notification 100 + n. The
 * main screen shows the remaining time and a colour for the state: green when running, orange when
 * paused, red when stopped. Button texts are compared with main.formatTime of the expected number
 * of seconds.
 */
package com.quanorix.multipletimerpro;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    /**
     * Button n sits at index n - 1; buttons 1 to 4 form the left column and 5 to 8 the right.
     */
    static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8};
    /**
     * The name beside each button: the left column shows the odd timer names and the right the
     * even ones, so button 5 is Timer 2.
     */
    static final String[] NAMES = {"Timer 1", "Timer 3", "Timer 5", "Timer 7", "Timer 2", "Timer 4", "Timer 6", "Timer 8"};

    Host host;
    ActivityController<MainActivity> controller;
    MainActivity main;
    /** The set time of each timer: the first-run times, with 4 and 8 set to 90 and 45 s. */
    int[] seconds = {60, 900, 3600, 90, 300, 1800, 5025, 45};

    @Before
    public void setUp() {
        host = new Host();
        TimerDatabase db = new TimerDatabase(host.app);
        // The times are written before launchMain so the main screen reads them; without them
        // timers 4 and 8 would read Set.
        db.insertDefaultRows();
        db.updateTimerColumn(4, 90);
        db.updateTimerColumn(8, 45);
        controller = host.launchMain();
        main = controller.get();
    }

    Button button(int n) {
        return main.findViewById(BUTTONS[n - 1]);
    }

    String side(int n) {
        return n <= 4 ? "left" : "right";
    }

    void tap(int n) {
        // Every tap starts a service, and nothing runs until deliverServices hands over its
        // intent.
        button(n).performClick();
        host.deliverServices();
    }

    @Test
    public void tapStartsPausesAndResumesEveryTimer() {
        String[] totals = {"1 m 0 s", "15 m 0 s", "1 h 0 m 0 s", "1 m 30 s", "5 m 0 s", "30 m 0 s", "1 h 23 m 45 s", "45 s"};
        for (int n = 1; n <= 8; n++) {
            tap(n);
            Notification shown = host.notification(100 + n);
            assertEquals(NAMES[n - 1] + " (" + totals[n - 1] + ")", Host.title(shown));
            assertEquals(Arrays.asList("Stop", "Pause"), Host.actions(shown));
            // The first tick comes at once, then one a second.
            host.tick(2);
            // For example, timer 1 at 60 s shows formatTime(57) after two seconds.
            String left = main.formatTime(seconds[n - 1] - 3);
            assertEquals("timer " + n, left, button(n).getText().toString());
            assertEquals(side(n) + "green", host.background(button(n)));

            tap(n);
            assertEquals(side(n) + "orange", host.background(button(n)));
            assertEquals(Arrays.asList("Stop", "Resume"), Host.actions(host.notification(100 + n)));
            // Five paused seconds must leave the time as it was.
            host.tick(5);
            assertEquals(left, button(n).getText().toString());

            tap(n);
            assertEquals(Arrays.asList("Stop", "Pause"), Host.actions(host.notification(100 + n)));
            host.tick(1);
            // One running second after Resume takes one more second off, leaving the set time
            // minus 4, for example 56 for timer 1.
            assertEquals(main.formatTime(seconds[n - 1] - 4), button(n).getText().toString());
            assertEquals(side(n) + "green", host.background(button(n)));
        }
    }

    @Test
    public void notificationButtonsPauseResumeAndStopEveryTimer() {
        for (int n = 1; n <= 8; n++) {
            tap(n);
            // After the tick on start and one second, the time is the set time minus 2, and
            // pausing holds it there through three more seconds.
            host.tick(1);
            host.press(host.notification(100 + n), "Pause");
            assertEquals(side(n) + "orange", host.background(button(n)));
            host.tick(3);
            assertEquals(main.formatTime(seconds[n - 1] - 2), button(n).getText().toString());
            host.press(host.notification(100 + n), "Resume");
            host.tick(1);
            assertEquals(main.formatTime(seconds[n - 1] - 3), button(n).getText().toString());
            assertEquals(Arrays.asList("Stop", "Pause"), Host.actions(host.notification(100 + n)));

            // Stop removes the notification, puts the full set time back and turns the button red;
            // two more seconds show that no tick is left running.
            host.press(host.notification(100 + n), "Stop");
            assertNull(host.notification(100 + n));
            assertEquals(main.formatTime(seconds[n - 1]), button(n).getText().toString());
            assertEquals(side(n) + "red", host.background(button(n)));
            host.tick(2);
            assertEquals(main.formatTime(seconds[n - 1]), button(n).getText().toString());
        }
    }

    @Test
    public void longPressEndsARunningOrPausedTimerOnlyOnYes() {
        for (int n = 1; n <= 8; n++) {
            tap(n);
            // The even timers are paused, so the confirm dialog is checked in both states.
            if (n % 2 == 0) {
                tap(n); // paused
            }
            button(n).performLongClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Do you want to end timer now? ", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "No"
            host.deliverServices();
            assertNotNull(host.notification(100 + n));

            button(n).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
            host.deliverServices();
            // Yes ends the timer the same way Stop does: no notification, the full time back, and
            // a red button.
            assertNull("timer " + n, host.notification(100 + n));
            assertEquals(main.formatTime(seconds[n - 1]), button(n).getText().toString());
            assertEquals(side(n) + "red", host.background(button(n)));
        }
    }

    @Test
    public void everyTimerEndsWithAnAlarmForItself() {
        TimerDatabase db = new TimerDatabase(host.app);
        for (int n = 1; n <= 8; n++) {
            // The timers run for n + 2 s, from 3 to 10 s, and main is relaunched so it reads the
            // new times.
            db.updateTimerColumn(n, n + 2);
        }
        main = host.launchMain().get();
        for (int n = 1; n <= 8; n++) {
            tap(n);
        }
        // 11 s passes the longest time, 10 s, so every timer has run out.
        host.tick(11);
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        List<Integer> alarmTimers = new ArrayList<>();
        // Each scheduled alarm's PendingIntent opens the alarm screen with its timer number in
        // extra "i".
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent opens = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiverActivity.class.getName(), opens.getComponent().getClassName());
            alarmTimers.add(opens.getIntExtra("i", 0));
        }
        // Once sorted, the list must hold 1 to 8 exactly once each, so no timer's alarm is missing
        // or doubled.
        alarmTimers.sort(null);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), alarmTimers);
        for (int n = 1; n <= 8; n++) {
            assertNull(host.notification(100 + n));
            assertEquals("timer " + n, main.formatTime(n + 2), button(n).getText().toString());
            assertEquals(side(n) + "red", host.background(button(n)));
        }
    }

    @Test
    public void buttonsAreRepaintedFromTheServicesWhenTheMainScreenReturns() {
        tap(1);
        tap(2);
        tap(2); // paused
        tap(3);
        host.tick(1);
        // The main screen goes to the background while timers 1 and 3 run and timer 2 is paused.
        controller.pause().stop();
        host.tick(5);
        host.press(host.notification(103), "Stop");
        // Timer 1's button stays at 58 (60 minus the tick on start and one at 1 s) while the
        // screen is stopped. The service has gone on meanwhile: its notification reads 53 s, which
        // is 60 minus 7.
        assertEquals(main.formatTime(58), button(1).getText().toString());
        assertEquals("53 s remains", Host.text(host.notification(101)));

        // On return each button is repainted from its service. Timer 2 is still paused at 899, and
        // timer 3, stopped while main was away, is back at 3600 and red. One more second then
        // takes timer 1 from 53 to 52.
        controller.restart().resume();
        assertEquals(main.formatTime(899), button(2).getText().toString());
        assertEquals("leftorange01", host.background(button(2)));
        assertEquals(main.formatTime(3600), button(3).getText().toString());
        assertEquals("leftred01", host.background(button(3)));
        host.tick(1);
        assertEquals(main.formatTime(52), button(1).getText().toString());
        assertEquals("leftgreen", host.background(button(1)));
    }

    @Test
    public void actionsThatDoNotFitTheStateAreIgnored() {
        for (int n : new int[]{1, 3, 5, 7}) {
            Intent stop = new Intent(main, serviceOf(n)).setAction("com.quanorix.multipletimer.action.stopforeground");
            // A stop sent to a service that is not running must post no notification.
            host.deliver(stop); // stop while stopped
            assertNull(host.notification(100 + n));

            tap(n);
            host.tick(2);
            // A second start carrying timeRemain 5000L and intb1 5, and a resume while running,
            // must both be ignored. One second later the time is the set time minus 4, the same as
            // with no extra intents.
            host.deliver(new Intent(main, serviceOf(n)).setAction("com.quanorix.multipletimer.action.startforeground")
                    .putExtra("timeRemain", 5000L).putExtra("intb1", 5));
            host.deliver(new Intent(main, serviceOf(n)).setAction("com.quanorix.multipletimer.action.resume"));
            host.tick(1);
            assertEquals(main.formatTime(seconds[n - 1] - 4), button(n).getText().toString());
            assertEquals(Arrays.asList("Stop", "Pause"), Host.actions(host.notification(100 + n)));
        }
    }

    @Test
    public void aPauseWhilePausedOrStoppedIsIgnoredByEveryTimer() {
        for (int n = 1; n <= 8; n++) {
            // Delivered while the timer runs, this action pauses it: the button turns orange and
            // the notification offers Resume.
            Intent pause = new Intent(main, serviceOf(n)).setAction("com.quanorix.multipletimer.action.play");
            host.deliver(pause);
            // With the timer stopped, the pause posts no notification.
            assertNull(host.notification(100 + n));

            tap(n);
            host.tick(1);
            host.deliver(pause);
            // A second pause must not toggle the timer back to running: three seconds on, the time
            // is still the set time minus 2.
            host.deliver(pause); // a quick second tap on Pause
            host.tick(3);
            assertEquals("timer " + n, main.formatTime(seconds[n - 1] - 2), button(n).getText().toString());
            assertEquals(side(n) + "orange", host.background(button(n)));
            assertEquals(Arrays.asList("Stop", "Resume"), Host.actions(host.notification(100 + n)));
        }
    }

    /**
     * Looks up the service class for timer n by name, failing the test if there is none.
     */
    static Class<?> serviceOf(int n) {
        try {
            return Class.forName("com.quanorix.multipletimerpro.services.ServiceForeground" + n);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
