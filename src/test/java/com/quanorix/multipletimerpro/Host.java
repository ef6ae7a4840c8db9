/*
 * Test helper that plays Android's part for the app under Robolectric: it starts the app from its
 * launcher, hands each service intent that the app starts to that service (keeping one live
 * instance per service while it runs, as Android does), moves the clock, and looks at what the
 * user sees: button colours, notifications and dialogs.
 */
package com.quanorix.multipletimerpro;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground1;
import com.quanorix.multipletimerpro.services.ServiceForeground2;
import com.quanorix.multipletimerpro.services.ServiceForeground3;
import com.quanorix.multipletimerpro.services.ServiceForeground4;
import com.quanorix.multipletimerpro.services.ServiceForeground5;
import com.quanorix.multipletimerpro.services.ServiceForeground6;
import com.quanorix.multipletimerpro.services.ServiceForeground7;
import com.quanorix.multipletimerpro.services.ServiceForeground8;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

final class Host {
    final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    Host() {
        // The services keep their state in static fields, which outlive one test.
        ServiceForeground1.state = ServiceForeground2.state = ServiceForeground5.state = ServiceForeground6.state = 0;
        ServiceForeground3.timerState = ServiceForeground4.timerState = 0;
        ServiceForeground7.timerState = ServiceForeground8.timerState = 0;
        // Every tone has 3 s of sound, as a device's media would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A device's alarm stream is not muted; Robolectric's starts at 0.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
    }

    /** Starts the app from its launcher intent and follows the activities it opens. */
    Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(launch);
    }

    /** A later launch, after the help screen has been left once: the main screen. */
    ActivityController<MainActivity> launchMain() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firsttime", false).commit();
        Activity help = launch();
        Intent next = shadowOf(help).getNextStartedActivity();
        shadowOf(help).getNextStartedActivityForResult(); // Robolectric lists each start twice
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    Activity follow(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands every service intent that the app has started to its service. */
    void deliverServices() {
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            deliver(intent);
        }
    }

    @SuppressWarnings("unchecked")
    void deliver(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
            if (controller != null) {
                controller.destroy();
            }
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
    }

    void tick(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    static List<String> actions(Notification notification) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /** Sends a notification button's intent to its service, as a tap on it does. */
    void press(Notification notification, String action) {
        for (Notification.Action a : notification.actions) {
            if (a.title.toString().equals(action)) {
                deliver(shadowOf(a.actionIntent).getSavedIntent());
                return;
            }
        }
        throw new AssertionError("no action " + action);
    }

    /** The drawable name of a view's background, e.g. "leftgreen01". */
    String background(View view) {
        return app.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
