/*
 * Ends the help screen: it records firsttime as false in HelpActivity's preferences, opens
 * MainActivity and finishes HelpActivity so that back does not return to it. apply writes the flag
 * in the background.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class HelpDoneClickListener implements OnClickListener {

    final HelpActivity activity;

    HelpDoneClickListener(final HelpActivity a) {

        activity = a;

    }

    @Override
    public void onClick(final View v) {

        activity.preferences.edit().putBoolean("firsttime", false).apply();

        final Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();

    }
}
