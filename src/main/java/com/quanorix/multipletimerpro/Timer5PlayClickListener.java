/*
 * Handles a tap on the fifth timer's play control. It reads ServiceForeground5's static state,
 * builds an intent for that service with a matching action, and recolors timerButton5. It then
 * starts the service. The intent is kept in the activity's serviceIntent5, so that field always
 * holds the last request sent.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground5;

class Timer5PlayClickListener implements View.OnClickListener {
    final MainActivity activity;
    Timer5PlayClickListener(MainActivity mainActivity){
        activity = mainActivity;
    }


    @Override
    public void onClick(View view) {
        activity.serviceIntent5 = new Intent(activity, ServiceForeground5.class);
        int state5 = ServiceForeground5.state;
        // State 0 starts the service with timer5Millis as timeRemain and timer5Seconds as intb1.
        // State 2 sends play and shows the orange icon. State 1 sends resume and shows the green
        // icon.
        if (state5 == 0) {
            activity.serviceIntent5.putExtra("timeRemain",activity.timer5Millis);
            activity.serviceIntent5.putExtra("intb1",activity.timer5Seconds);
            activity.serviceIntent5.setAction("com.quanorix.multipletimer.action.startforeground");
            MainActivity.timerButton5.setBackgroundResource(activity.rightGreenIcon);
        } else if (state5 == 2)
        {
            activity.serviceIntent5.setAction("com.quanorix.multipletimer.action.play");
            MainActivity.timerButton5.setBackgroundResource(activity.rightOrangeIcon);
        } else if (state5 == 1)
        {
            activity.serviceIntent5.setAction("com.quanorix.multipletimer.action.resume");
            MainActivity.timerButton5.setBackgroundResource(activity.rightGreenIcon);
        }
        // A state outside 0, 1 and 2 still reaches startService, but with an intent that has no
        // action.
        activity.startService(activity.serviceIntent5);
    }



}
