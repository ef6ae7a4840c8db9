/*
 * Handles a tap on the seventh timer's play control. It reads ServiceForeground7's static state
 * and chooses startforeground, play or resume from it. It recolors timerButton7 to match, then
 * starts the service. The last intent sent is left in serviceIntent7.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground7;

class Timer7PlayClickListener implements View.OnClickListener {
    final MainActivity activity;

    Timer7PlayClickListener(MainActivity mainActivity){
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.serviceIntent7 = new Intent(activity, ServiceForeground7.class);
        int state7 = ServiceForeground7.timerState;
        // Only state 0 attaches timeRemain and intb1 from timer7Millis and timer7Seconds. State 2
        // uses the orange icon and state 1 uses the green one.
        if (state7 == 0) {
            activity.serviceIntent7.putExtra("timeRemain",activity.timer7Millis);
            activity.serviceIntent7.putExtra("intb1",activity.timer7Seconds);
            activity.serviceIntent7.setAction("com.quanorix.multipletimer.action.startforeground");
            MainActivity.timerButton7.setBackgroundResource(activity.rightGreenIcon);
        } else if (state7 == 2)
        {
            activity.serviceIntent7.setAction("com.quanorix.multipletimer.action.play");
            MainActivity.timerButton7.setBackgroundResource(activity.rightOrangeIcon);
        } else if (state7 == 1)
        {
            activity.serviceIntent7.setAction("com.quanorix.multipletimer.action.resume");
            MainActivity.timerButton7.setBackgroundResource(activity.rightGreenIcon);
        }
        // For a state outside 0 to 2, the intent carries no action and is started anyway.
        activity.startService(activity.serviceIntent7);
    }
}
