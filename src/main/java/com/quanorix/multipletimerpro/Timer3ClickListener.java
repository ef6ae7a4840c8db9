/*
 * Starts, pauses or resumes timer 3 by sending an action intent to ServiceForeground3, chosen from
 * its static timerState, and recolours timerButton3. timerState 0 sends startforeground with
 * timer3Millis as timeRemain and timer3Seconds as intb1, and turns the button green. timerState 2
 * sends play and turns it orange; timerState 1 sends resume and turns it green. Any other value
 * sends the intent with no action and leaves the button as it is.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.quanorix.multipletimerpro.services.ServiceForeground3;

/**
 * Any earlier intent in serviceIntent3 is replaced on each tap.
 */
class Timer3ClickListener implements OnClickListener {

    final MainActivity activity;

    Timer3ClickListener(final MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.serviceIntent3 = new Intent( activity, ServiceForeground3.class );
        if( ServiceForeground3.timerState == 0 ){
            activity.serviceIntent3.putExtra("timeRemain", activity.timer3Millis);
            activity.serviceIntent3.putExtra("intb1", activity.timer3Seconds);
            activity.serviceIntent3.setAction("com.quanorix.multipletimer.action.startforeground");
            MainActivity.timerButton3.setBackgroundResource(activity.leftGreenIcon);
        }else if( ServiceForeground3.timerState == 2 ){
            activity.serviceIntent3.setAction("com.quanorix.multipletimer.action.play");
            MainActivity.timerButton3.setBackgroundResource(activity.leftOrangeIcon);
        }else if( ServiceForeground3.timerState == 1 ){
            activity.serviceIntent3.setAction("com.quanorix.multipletimer.action.resume");
            MainActivity.timerButton3.setBackgroundResource(activity.leftGreenIcon);
        }
        activity.startService( activity.serviceIntent3);
    }
}
