/*
 * Closes the alarm screen on tap by handing the click to AlarmReceiverActivity.onBackPressed, so
 * it behaves like the back button.
 */
package com.quanorix.multipletimerpro;

import android.view.View;
import android.view.View.OnClickListener;

class BackClickListener implements OnClickListener {

    final AlarmReceiverActivity activity;

    BackClickListener(final AlarmReceiverActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
