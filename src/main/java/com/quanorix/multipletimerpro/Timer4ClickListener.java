/*
 * Handles taps on timer 4. When timer4Seconds is 0, the tap opens Setting with i=4 and request
 * code 4 instead of contacting the service. Setting then edits column b4 and preference key "4".
 * Otherwise it behaves like the other timer buttons. The tap sends startforeground, play or resume
 * to ServiceForeground4 according to its static timerState (0, 2 or 1), and turns timerButton4
 * green, orange or green. Any other state sends the intent with no action.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.quanorix.multipletimerpro.services.ServiceForeground4;

class Timer4ClickListener implements OnClickListener {

    final MainActivity activity;

    Timer4ClickListener(final MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if(activity.timer4Seconds==0) {

            Intent intent = new Intent(activity, Setting.class);
            intent.putExtra("i", 4);
            activity.startActivityForResult(intent, 4);
            // spareCounterQ records which timer's Setting screen was opened, here 4.
            activity.spareCounterQ = 4;

            // countDownTimer1 is cancelled only while spareCounterU is nonzero, and the counter is
            // then zeroed so the next tap does not cancel it again.
            if (activity.spareCounterU != 0) {
               activity. countDownTimer1.cancel();
                activity.spareCounterU = 0;
            }

        }else{
            // Any earlier intent in serviceIntent4 is replaced on each tap.
            activity.serviceIntent4 = new Intent( activity, ServiceForeground4.class );
            if( ServiceForeground4.timerState == 0 ){
                activity.serviceIntent4.putExtra("timeRemain", activity.timer4Millis);
                activity.serviceIntent4.putExtra("intb1", activity.timer4Seconds);
                activity.serviceIntent4.setAction("com.quanorix.multipletimer.action.startforeground");
                MainActivity.timerButton4.setBackgroundResource(activity.leftGreenIcon);
            }else if( ServiceForeground4.timerState == 2 ){
                activity.serviceIntent4.setAction("com.quanorix.multipletimer.action.play");
                MainActivity.timerButton4.setBackgroundResource(activity.leftOrangeIcon);
            }else if( ServiceForeground4.timerState == 1 ){
                activity.serviceIntent4.setAction("com.quanorix.multipletimer.action.resume");
                MainActivity.timerButton4.setBackgroundResource(activity.leftGreenIcon);
            }
            activity.startService( activity.serviceIntent4);
        }

    }
}
