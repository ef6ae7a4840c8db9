/*
 * Checks the screens around the timers: the help screen on first launch and how it hands off to
 * the main screen, the main screen's default times, names and colours, the larger layout on a big
 * screen, and the info screen. The help and info screens share the same three collapsible
 * sections, so both are checked with checkSections. Each test gets a fresh Host, and launchMain
 * marks the help screen as already seen.
 */
package com.quanorix.multipletimerpro;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The name labels in button order, so NAME_VIEWS[i] sits beside TimersTest.BUTTONS[i].
     */
    static final int[] NAME_VIEWS = {R.id.name1, R.id.name2, R.id.name3, R.id.name4,
            R.id.name5, R.id.name6, R.id.name7, R.id.name8};

    Host host = new Host();

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps each heading in turn: only its own section shows, and a second tap hides it. */
    static void checkSections(Activity screen) {
        // Each pair is a heading and the text it opens.
        int[][] sections = {{R.id.basic, R.id.basic_txt}, {R.id.edit, R.id.edit_txt}, {R.id.stop, R.id.stop_txt}};
        for (int[] open : sections) {
            screen.findViewById(open[0]).performClick();
            for (int[] other : sections) {
                // other == open compares array references, so it is true only for the section just
                // tapped.
                assertEquals(other == open, shown(screen, other[1]));
            }
            assertTrue(((TextView) screen.findViewById(open[1])).getText().length() > 0);
        }
        // After the loop the last section is still open, so one more tap on its heading must close
        // it.
        screen.findViewById(R.id.stop).performClick();
        assertFalse(shown(screen, R.id.stop_txt));
        assertEquals("V 1.10", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void firstLaunchShowsHelpUntilContinue() {
        Activity help = host.launch();
        assertEquals(HelpActivity.class, help.getClass());
        // Every section starts collapsed.
        assertFalse(shown(help, R.id.basic_txt) || shown(help, R.id.edit_txt) || shown(help, R.id.stop_txt));
        checkSections(help);

        Button next = help.findViewById(R.id.button3);
        // The label has a trailing space, and the assertion keeps it.
        assertEquals("Continue ", next.getText().toString());
        next.performClick();
        assertTrue(help.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("firsttime", true));
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // With firsttime now false, the launcher activity closes itself and sends the user
        // straight to the main screen.
        Activity later = host.launch();
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsFirstRunTimesAndNames() {
        MainActivity main = host.launchMain().get();
        // Timers 4 and 8 have no time yet, so their buttons read Set; 01:23:45 is 5025 s.
        String[] times = {"00:01:00", "00:15:00", "01:00:00", "Set", "00:05:00", "00:30:00", "01:23:45", "Set"};
        for (int n = 1; n <= 8; n++) {
            Button button = main.findViewById(TimersTest.BUTTONS[n - 1]);
            assertEquals(times[n - 1], button.getText().toString());
            // Buttons 1 to 4 are on the left and 5 to 8 on the right. Every timer starts stopped,
            // which shows as red, and at this screen size the drawable names end in 01.
            assertEquals((n <= 4 ? "left" : "right") + "red01", host.background(button));
            assertEquals(TimersTest.NAMES[n - 1], ((TextView) main.findViewById(NAME_VIEWS[n - 1])).getText().toString());
        }
        // Saved names replace the defaults on the next start.
        host.app.getSharedPreferences("sharedPreferences", 0).edit().putString("7", "Tea").commit();
        main = host.launchMain().get();
        assertEquals("Tea", ((TextView) main.findViewById(R.id.name7)).getText().toString());

        // Back on the main screen sends the user home instead of finishing the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void largeScreensGetTheFullSizeLayoutAndIcons() {
        MainActivity main = host.launchMain().get();
        Button button = main.findViewById(R.id.button5);
        assertEquals("rightred", host.background(button));
        // xhdpi is 2 px per dp, so a 170 dp button is 340 px wide here.
        assertEquals(170 * 2, button.getLayoutParams().width);

        main.findViewById(R.id.button9).performClick();
        Activity info = host.follow(shadowOf(main).getNextStartedActivity());
        assertEquals(225, info.findViewById(R.id.button3).getWidth());
    }

    @Test
    public void infoOpensFromTheMainScreenAndGoesBack() {
        MainActivity main = host.launchMain().get();
        main.findViewById(R.id.button9).performClick();
        // Info is opened for a result, so its intent is read from the for-result list.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity info = host.follow(open);
        assertEquals(Info.class, info.getClass());
        checkSections(info);
        info.findViewById(R.id.button3).performClick();
        assertTrue(info.isFinishing());
    }
}
