/*
 * Handles a tap on the eighth timer. With no duration set, it opens Setting so one can be chosen,
 * and the result returns to the activity under request code 8. Otherwise it drives
 * ServiceForeground8 like the other play listeners: it picks an action from the service's static
 * state and recolors timerButton8.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground8;

class Timer8ClickListener implements View.OnClickListener {
    final MainActivity activity;
    Timer8ClickListener(MainActivity mainActivity){
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // A zero configured duration sends the user to configuration instead of starting a timer
        // with nothing to count.
        if (activity.timer8Seconds == 0)
        {
            Intent intent = new Intent(activity, Setting.class);
            intent.putExtra("i", 8);
            activity.startActivityForResult(intent, 8);
            // Records 8 in spareCounterQ. countDownTimer2 is cancelled only when spareCounterY is
            // nonzero, and Y is then zeroed, so a repeated tap does not cancel again.
            activity.spareCounterQ = 8;
            if (activity.spareCounterY != 0) {
                activity.countDownTimer2.cancel();
                activity.spareCounterY = 0;
            }
        } else {
            activity.serviceIntent8 = new Intent(activity, ServiceForeground8.class);
            int state8 = ServiceForeground8.timerState;
            // State 0 starts the service with timer8Millis and timer8Seconds. State 2 sends play
            // and state 1 sends resume. Any other value reaches startService with no action.
            if (state8 == 0) {

                activity.serviceIntent8.putExtra("timeRemain",activity.timer8Millis);
                activity.serviceIntent8.putExtra("intb1",activity.timer8Seconds);
                activity.serviceIntent8.setAction("com.quanorix.multipletimer.action.startforeground");
                MainActivity.timerButton8.setBackgroundResource(activity.rightGreenIcon);
            } else if (state8 == 2)
            {
                activity.serviceIntent8.setAction("com.quanorix.multipletimer.action.play");
                MainActivity.timerButton8.setBackgroundResource(activity.rightOrangeIcon);
            } else if (state8 == 1)
            {
                activity.serviceIntent8.setAction("com.quanorix.multipletimer.action.resume");
                MainActivity.timerButton8.setBackgroundResource(activity.rightGreenIcon);
            }
            activity.startService(activity.serviceIntent8);
        }
    }

}
