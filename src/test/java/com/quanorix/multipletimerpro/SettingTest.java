/*
 * Drives the setting screen that each timer button opens: typing a time, typing a name or picking
 * a tone. It then checks what is stored and what the main screen and the timer's notification show
 * afterwards. open and back replay the activity lifecycle by hand. They pause and stop the main
 * screen while the setting screen covers it, and restart it with a result on return, so the main
 * screen rereads its timers as it would on a device. Times are read back from the first row of
 * TimerDatabase.queryTimers, and names from the sharedPreferences file under the number n.
 */
package com.quanorix.multipletimerpro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * The storage permission the tone picker asks for; the same array goes back in the permission
     * results the test delivers.
     */
    static final String[] PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE};

    Host host = new Host();
    ActivityController<MainActivity> controller;
    MainActivity main;
    Intent opened;
    /**
     * Set by open: the setting screen and the intent that opened it, which back needs in order to
     * deliver the result to main.
     */
    Setting setting;

    @Before
    public void setUp() {
        controller = host.launchMain();
        main = controller.get();
    }

    /** Opens timer n's setting screen as a user does: a long press, or a tap on "Set" (4 and 8 at 0 s). */
    Setting open(int n) {
        Button button = main.findViewById(TimersTest.BUTTONS[n - 1]);
        // A button at 0 s reads Set and opens the settings on a tap. Any other button opens them
        // on a long press, since a tap would start its timer.
        if (button.getText().toString().equals("Set")) {
            button.performClick();
        } else {
            button.performLongClick();
        }
        opened = shadowOf(main).getNextStartedActivityForResult().intent;
        // The main screen leaves the foreground as it would under a new activity; back brings it
        // back through restart and resume.
        controller.pause().stop();
        setting = (Setting) host.follow(opened);
        return setting;
    }

    /** Back to the main screen, which gets the setting screen's result as Android hands it on. */
    void back() {
        setting.findViewById(R.id.button3).performClick();
        assertEquals(true, setting.isFinishing());
        // Hands main the result for the intent it used, RESULT_CANCELED with no data; restart and
        // resume then make it refresh its buttons from the stored times.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
    }

    EditText field(int id) {
        return setting.findViewById(id);
    }

    /** Taps into a field and types over what it holds. */
    void type(int id, String text) {
        EditText field = field(id);
        field.requestFocus();
        // Sets the activity's current focus as well, so code that asks which field has focus finds
        // this one.
        shadowOf(setting).setCurrentFocus(field);
        // Replacing the whole text runs the field's input filters and text watchers, as a user's
        // typing would.
        field.getText().replace(0, field.length(), text);
    }

    String time() {
        return field(R.id.editText2).getText() + ":" + field(R.id.editText3).getText() + ":" + field(R.id.editText4).getText();
    }

    int stored(int n) {
        Cursor cursor = new TimerDatabase(host.app).queryTimers();
        cursor.moveToFirst();
        // Column n of the first row holds timer n's time in seconds.
        int seconds = cursor.getInt(n);
        cursor.close();
        return seconds;
    }

    @Test
    public void setTimeForEveryTimerShowsOnTheMainScreenAndInItsNextRun() {
        for (int n = 1; n <= 8; n++) {
            open(n);
            // For example, n = 4 types 04, 04 and 30, which is stored as 4 × 3600 + 4 × 60 + 30 =
            // 14670 s.
            type(R.id.editText2, "0" + n);
            type(R.id.editText3, "0" + n);
            type(R.id.editText4, "30");
            // Done on the seconds field saves the time without a tap on Set time.
            field(R.id.editText4).onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals("Time changed.", ShadowToast.getTextOfLatestToast());
            assertEquals(n * 3600 + n * 60 + 30, stored(n));
            back();
            Button button = main.findViewById(TimersTest.BUTTONS[n - 1]);
            assertEquals("0" + n + ":0" + n + ":30", button.getText().toString());
        }
        open(4);
        assertEquals("04:04:30", time());
        back();
        main.findViewById(R.id.button4).performClick();
        // Tapping button 4 now runs 14670 s, and its notification, id 100 + 4, shows the new total
        // in its title.
        host.deliverServices();
        assertEquals("Timer 7 (4 h 4 m 30 s)", Host.title(host.notification(104)));
    }

    @Test
    public void setTimeButtonAndDoneKeyStoreTheFieldsOnlyWhenValid() {
        open(2);
        assertEquals("00:15:00", time());
        // An empty minutes field makes the Set time button (button1) refuse with a toast.
        type(R.id.editText3, "");
        setting.findViewById(R.id.button1).performClick();
        assertEquals("Enter a valid time.", ShadowToast.getTextOfLatestToast());
        type(R.id.editText3, "00");
        type(R.id.editText4, "00");
        // The hours field still holds 00 from 00:15:00, so all three fields are zero; that time is
        // refused and the stored 900 s stays.
        field(R.id.editText2).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("00:00:00 is not a valid time.", ShadowToast.getTextOfLatestToast());
        assertEquals(900, stored(2));

        type(R.id.editText4, "09");
        // Next only moves the focus on; Done is the key that saves, storing 0 h 0 m 9 s as 9.
        field(R.id.editText3).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(900, stored(2));
        field(R.id.editText3).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(9, stored(2));
        type(R.id.editText2, "23");
        // 23 h 0 m 9 s is 23 × 3600 + 9 = 82809 s.
        setting.findViewById(R.id.button1).performClick();
        assertEquals(23 * 3600 + 9, stored(2));
    }

    @Test
    public void timeFieldsTakeOnlyHoursToTwentyThreeAndMinutesToFiftyNine() {
        open(1);
        EditText minutes = field(R.id.editText3);
        // Starts from an empty minutes field, so each append is one keystroke.
        type(R.id.editText3, "");
        minutes.append("5");
        minutes.append("9");
        assertEquals("59", minutes.getText().toString());
        // MinuteTextWatcher copies the field into the screen's minutes whenever the text changes.
        assertEquals(59, setting.minutes);
        minutes.getText().delete(1, 2);
        assertEquals("5", minutes.getText().toString());
        minutes.getText().delete(0, 1);
        assertEquals("", minutes.getText().toString());
        minutes.append("6");
        // 60 would pass 59, so the 0 is dropped and the field keeps 6.
        minutes.append("0");
        assertEquals("6", minutes.getText().toString());
        type(R.id.editText2, "");
        field(R.id.editText2).append("2");
        // 24 is dropped in the same way, while 23, the highest hour, is kept.
        field(R.id.editText2).append("4");
        assertEquals("2", field(R.id.editText2).getText().toString());
        field(R.id.editText2).append("3");
        assertEquals("23", field(R.id.editText2).getText().toString());
    }

    @Test
    public void setNameStoresTheTrimmedNameAndRefusesABlankOne() {
        open(6);
        // A name of spaces only counts as blank: the field shows an error and nothing is saved
        // under key "6".
        type(R.id.edittext5, "   ");
        setting.findViewById(R.id.button5).performClick();
        assertEquals("please enter timer name", field(R.id.edittext5).getError().toString());
        assertNull(host.app.getSharedPreferences("sharedPreferences", 0).getString("6", null));

        // The surrounding spaces are trimmed before the name is stored and shown.
        type(R.id.edittext5, "  Tea  ");
        setting.findViewById(R.id.button5).performClick();
        assertEquals("Timer name changed.", ShadowToast.getTextOfLatestToast());
        back();
        assertEquals("Tea", ((TextView) main.findViewById(R.id.name6)).getText().toString());
        assertEquals("Tea", open(6).nameEdit.getText().toString());
        back();
        main.findViewById(R.id.button6).performClick();
        host.deliverServices();
        // Timer 6's first-run time is 1800 s, shown as 30 m 0 s after the new name.
        assertEquals("Tea (30 m 0 s)", Host.title(host.notification(106)));
    }

    @Test
    public void setToneAsksForStorageFirstAndStoresThePickedTone() {
        open(5);
        // No tone is stored yet for this timer.
        assertEquals("Default (None)", ((TextView) setting.findViewById(R.id.textView4)).getText().toString());
        setting.findViewById(R.id.button2).performClick();
        assertEquals(PERMISSION[0], shadowOf(setting).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission prompt as a started activity; taking it off the list
        // means later checks see only the picker.
        shadowOf(setting).getNextStartedActivityForResult(); // the permission prompt
        // A denial with request code 1 must open no picker.
        setting.onRequestPermissionsResult(1, PERMISSION, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(setting).getNextStartedActivityForResult());

        // After the grant, the app's own permission check passes when it next asks, and the grant
        // result then opens the picker.
        shadowOf(host.app).grantPermissions(PERMISSION);
        setting.onRequestPermissionsResult(1, PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(setting).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals("7", ((TextView) setting.findViewById(R.id.textView4)).getText().toString());
        Cursor cursor = new TimerDatabase(host.app).queryAlarms();
        cursor.moveToFirst();
        // Column 5 of the alarms row holds timer 5's tone URI as a string.
        assertEquals(tone.toString(), cursor.getString(5));
        cursor.close();

        // Granted now, so the picker opens at once, for alarm tones, with the picked tone marked.
        setting.findViewById(R.id.button2).performClick();
        picker = shadowOf(setting).getNextStartedActivityForResult().intent;
        // The second tap skips the permission prompt because the permission is now held.
        assertEquals(RingtoneManager.TYPE_ALARM, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        assertEquals(tone, picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
    }
}
