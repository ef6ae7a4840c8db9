/*
 * Stand-in for the support library's notification builder, kept under the shrunk name that
 * MainActivity and ServiceForeground1-8 call; no registry serves it under that name. Every setter
 * hands on to android.app.Notification.Builder and returns this builder. a(boolean) sets the
 * notification ongoing, so each repost of a timer's notification (one a second) stays ongoing like
 * the first. b_3 holds the action buttons, and a() builds with exactly those.
 */
package android.support.v4.app.c;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class b {
    public final ArrayList<Notification.Action> b_3 = new ArrayList<Notification.Action>();
    private final Notification.Builder builder;

    public b(Context context) {
        this(context, null);
    }

    public b(Context context, String channelId) {
        builder = new Notification.Builder(context, channelId);
    }

    public b a(PendingIntent contentIntent) {
        builder.setContentIntent(contentIntent);
        return this;
    }

    public b a(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public b a(Bitmap largeIcon) {
        builder.setLargeIcon(largeIcon);
        return this;
    }

    public b a(long when) {
        builder.setWhen(when);
        return this;
    }

    public b a(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public b c(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public b b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public b a(int icon, CharSequence title, PendingIntent intent) {
        b_3.add(new Notification.Action(icon, title, intent));
        return this;
    }

    public Notification a() {
        builder.setActions(b_3.toArray(new Notification.Action[0]));
        return builder.build();
    }
}
