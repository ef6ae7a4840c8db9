/*
 * Handles a tap on the sixth timer's play control. It picks the service action from
 * ServiceForeground6's static state, updates timerButton6's icon and starts the service. The
 * intent it sends stays in the activity's serviceIntent6.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground6;

class Timer6PlayClickListener implements View.OnClickListener {
    final MainActivity activity;
    Timer6PlayClickListener(MainActivity mainActivity){
        activity = mainActivity;
    }
    @Override
    public void onClick(View view) {
        activity.serviceIntent6 = new Intent(activity, ServiceForeground6.class);
        int state6 = ServiceForeground6.state;
        // State 0 starts the service and passes the remaining milliseconds and configured seconds
        // as extras. State 2 sends play with the orange icon. State 1 sends resume with the green
        // icon.
        if (state6 == 0) {
            activity.serviceIntent6.putExtra("timeRemain",activity.timer6Millis);
            activity.serviceIntent6.putExtra("intb1",activity.timer6Seconds);
            activity.serviceIntent6.setAction("com.quanorix.multipletimer.action.startforeground");
            MainActivity.timerButton6.setBackgroundResource(activity.rightGreenIcon);
        } else if (state6 == 2)
        {
            activity.serviceIntent6.setAction("com.quanorix.multipletimer.action.play");
            MainActivity.timerButton6.setBackgroundResource(activity.rightOrangeIcon);
        } else if (state6 == 1)
        {
            activity.serviceIntent6.setAction("com.quanorix.multipletimer.action.resume");
            MainActivity.timerButton6.setBackgroundResource(activity.rightGreenIcon);
        }
        // Any other state value still starts the service, with an actionless intent.
        activity.startService(activity.serviceIntent6);
    }
}
