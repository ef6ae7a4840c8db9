/*
 * Toggles timer 1 on each click by sending ServiceForeground1 an intent whose action depends on
 * the service's static state, and recolors timer button 1 to match. State 0 starts the foreground
 * service with the stored millis and seconds and a green icon; state 2 sends play with an orange
 * icon; state 1 sends resume with a green icon.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground1;

class ToggleTimerClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    ToggleTimerClickListener(MainActivity ma) {
        mainActivity = ma;
    }

    @Override
    public void onClick(View v) {
        // A fresh intent is stored in serviceIntent1 on every click; any other state sends it with
        // no action and leaves the icon unchanged.
        mainActivity.serviceIntent1 = new Intent(mainActivity, ServiceForeground1.class);
        if (ServiceForeground1.state == 0) {
            mainActivity.serviceIntent1.putExtra("timeRemain", mainActivity.timer1Millis);
            mainActivity.serviceIntent1.putExtra("intb1", mainActivity.timer1Seconds);
            mainActivity.serviceIntent1.setAction("com.quanorix.multipletimer.action.startforeground");

            MainActivity.timerButton1.setBackgroundResource(mainActivity.leftGreenIcon);

        } else if (ServiceForeground1.state == 2) {

            mainActivity.serviceIntent1.setAction("com.quanorix.multipletimer.action.play");
            MainActivity.timerButton1.setBackgroundResource(mainActivity.leftOrangeIcon);

        } else if (ServiceForeground1.state == 1) {
            mainActivity.serviceIntent1.setAction("com.quanorix.multipletimer.action.resume");
            MainActivity.timerButton1.setBackgroundResource(mainActivity.leftGreenIcon);

        }
        mainActivity.startService(mainActivity.serviceIntent1);

    }
}
