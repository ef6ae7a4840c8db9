/*
 * Starts, pauses or resumes timer 2 by sending an action intent to ServiceForeground2, chosen from
 * that service's static state, and recolours the button. State 0 sends startforeground with
 * timer2Millis as timeRemain and timer2Seconds as intb1, and turns the button green. State 2 sends
 * play and turns it orange, and state 1 sends resume and turns it green. Any other state sends the
 * intent with no action and leaves the button unchanged.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.quanorix.multipletimerpro.services.ServiceForeground2;

class Timer2ClickListener implements OnClickListener {

    final MainActivity activity;

    Timer2ClickListener(final MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.serviceIntent2 = new Intent( activity, ServiceForeground2.class );
        if( ServiceForeground2.state == 0 ){
            activity.serviceIntent2.putExtra("timeRemain", activity.timer2Millis);
            activity.serviceIntent2.putExtra("intb1", activity.timer2Seconds);
            activity.serviceIntent2.setAction("com.quanorix.multipletimer.action.startforeground");
            MainActivity.timerButton2.setBackgroundResource(activity.leftGreenIcon);
        }else if( ServiceForeground2.state == 2 ){
            activity.serviceIntent2.setAction("com.quanorix.multipletimer.action.play");
            MainActivity.timerButton2.setBackgroundResource(activity.leftOrangeIcon);
        }else if( ServiceForeground2.state == 1 ){
            activity.serviceIntent2.setAction("com.quanorix.multipletimer.action.resume");
            MainActivity.timerButton2.setBackgroundResource(activity.leftGreenIcon);
        }
        activity.startService( activity.serviceIntent2);
    }
}
