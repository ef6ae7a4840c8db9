/*
 * Runs when a reset dialog button is pressed and returns one timer, chosen by timerIndex, to its
 * configured duration. For that timer it rewrites the button label, zeroes two activity counters
 * and recomputes the remaining milliseconds. It also clears the matching static state flag and
 * sends stopforeground if the service reports state 1 or 2. The which argument is ignored. Timers
 * 1 to 4 also move the supplied view back to x = 0 and end with the left red icon; timers 5 to 8
 * end with the right red icon.
 */
package com.quanorix.multipletimerpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground1;
import com.quanorix.multipletimerpro.services.ServiceForeground2;
import com.quanorix.multipletimerpro.services.ServiceForeground3;
import com.quanorix.multipletimerpro.services.ServiceForeground4;
import com.quanorix.multipletimerpro.services.ServiceForeground5;
import com.quanorix.multipletimerpro.services.ServiceForeground6;
import com.quanorix.multipletimerpro.services.ServiceForeground7;
import com.quanorix.multipletimerpro.services.ServiceForeground8;

class TimerResetDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    /**
     * Fixed at construction, so only one of the eight blocks below runs. A value outside 1 to 8
     * matches none, and the click changes nothing.
     */
    final int timerIndex;
    /**
     * Only the blocks for timers 1 to 4 use this view, moving it when a stop is sent.
     */
    final View view;
    TimerResetDialogListener(MainActivity mainActivity, int index, View v){
        activity = mainActivity;
        timerIndex = index;
        view = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (timerIndex == 1){
            // The label is reset from the configured seconds before any service call, so it shows
            // the full duration even when no stop is sent.
            MainActivity.timerButton1.setText(activity.formatTime(activity.timer1Seconds));
            activity.spareCounterR = 0;
            activity.spareCounterI = 0;
            // Remaining time goes back to the full duration: 90 configured seconds gives 90000.
            // The play listeners pass this as timeRemain on the next start from state 0.
            activity.timer1Millis = activity.timer1Seconds * 1000;
            activity.serviceIntent1 = new Intent(activity, ServiceForeground1.class);
            MainActivity.stateFlag1 = false;
            if (activity.serviceIntent1 != null) {
                int state1 = ServiceForeground1.state;
                // Only states 1 and 2 get a stopforeground request. In any other state the service
                // receives nothing, and the reset stays local to the activity.
                if (state1 == 1 || state1 == 2) {
                    activity.serviceIntent1.setAction("com.quanorix.multipletimer.action.stopforeground");
                    MainActivity.timerButton1.setBackgroundResource(activity.leftRedIcon);
                    activity.startService(activity.serviceIntent1);
                    // A zero duration makes the move immediate instead of animated, placing the
                    // view's left edge at x = 0 in its parent.
                    view.animate().x(0).setDuration(0).start();

                }
            }
            // This is set after the state check, so the left red icon shows whether or not a stop
            // was sent.
            MainActivity.timerButton1.setBackgroundResource(activity.leftRedIcon);
        }
        // Same steps for timer 2, zeroing spareCounterS and spareCounterJ and clearing stateFlag2.
        if (timerIndex == 2) {
            MainActivity.timerButton2.setText(activity.formatTime(activity.timer2Seconds));
            activity.spareCounterS = 0;
            activity.spareCounterJ = 0;
            activity.timer2Millis = activity.timer2Seconds * 1000;
            activity.serviceIntent2 = new Intent(activity, ServiceForeground2.class);
            MainActivity.stateFlag2 = false;
            if (activity.serviceIntent2 != null) {
                int state2 = ServiceForeground2.state;
                if (state2 == 1 || state2 == 2) {
                    activity.serviceIntent2.setAction("com.quanorix.multipletimer.action.stopforeground");
                    MainActivity.timerButton2.setBackgroundResource(activity.leftRedIcon);
                    activity.startService(activity.serviceIntent2);
                    view.animate().x(0).setDuration(0).start();

                }
            }
            MainActivity.timerButton2.setBackgroundResource(activity.leftRedIcon);
        }
        // Same steps for timer 3, with spareCounterT and spareCounterK.
        if (timerIndex == 3) {
            MainActivity.timerButton3.setText(activity.formatTime(activity.timer3Seconds));
            activity.spareCounterT = 0;
            activity.spareCounterK = 0;
            activity.timer3Millis = activity.timer3Seconds * 1000;
            activity.serviceIntent3 = new Intent(activity, ServiceForeground3.class);
            MainActivity.stateFlag3 = false;
            if (activity.serviceIntent3 != null) {
                int state3 = ServiceForeground3.timerState;
                if (state3 == 1 || state3 == 2) {
                    activity.serviceIntent3.setAction("com.quanorix.multipletimer.action.stopforeground");
                    MainActivity.timerButton3.setBackgroundResource(activity.leftRedIcon);
                    activity.startService(activity.serviceIntent3);
                    view.animate().x(0).setDuration(0).start();

                }
            }
            MainActivity.timerButton3.setBackgroundResource(activity.leftRedIcon);
        }
        // Same steps for timer 4, with spareCounterU and spareCounterL.
        if (timerIndex == 4) {
            MainActivity.timerButton4.setText(activity.formatTime(activity.timer4Seconds));
            activity.spareCounterU = 0;
            activity.spareCounterL = 0;
            activity.timer4Millis = activity.timer4Seconds * 1000;
            activity.serviceIntent4 = new Intent(activity, ServiceForeground4.class);
            MainActivity.stateFlag4 = false;
            if (activity.serviceIntent4 != null) {
                int state4 = ServiceForeground4.timerState;
                if (state4 == 1 || state4 == 2) {
                    activity.serviceIntent4.setAction("com.quanorix.multipletimer.action.stopforeground");
                    MainActivity.timerButton4.setBackgroundResource(activity.leftRedIcon);
                    activity.startService(activity.serviceIntent4);
                    view.animate().x(0).setDuration(0).start();
                }
            }
            MainActivity.timerButton4.setBackgroundResource(activity.leftRedIcon);
        }
        // Timers 5 to 8 repeat the steps but never move the view.
        if (timerIndex == 5) {
            MainActivity.timerButton5.setText(activity.formatTime(activity.timer5Seconds));
            activity.spareCounterV = 0;
            activity.spareCounterM = 0;
            activity.timer5Millis = activity.timer5Seconds * 1000;
            activity.serviceIntent5 = new Intent(activity, ServiceForeground5.class);
            MainActivity.stateFlag5 = false;
            if (activity.serviceIntent5 != null) {
                int state5 = ServiceForeground5.state;
                if (state5 == 1 || state5 == 2) {
                    activity.serviceIntent5.setAction("com.quanorix.multipletimer.action.stopforeground");
                    // This icon is replaced just below by the right red icon, which is what timer
                    // 5 finally shows.
                    MainActivity.timerButton5.setBackgroundResource(activity.leftRedIcon);
                    activity.startService(activity.serviceIntent5);

                }
            }
            // This runs for every state, so timer 5 always ends with the right red icon after a
            // reset.
            MainActivity.timerButton5.setBackgroundResource(activity.rightRedIcon);
        }
        // Timer 6 uses spareCounterW and spareCounterN and ends on the right red icon.
        if (timerIndex == 6) {
            MainActivity.timerButton6.setText(activity.formatTime(activity.timer6Seconds));
            activity.spareCounterW = 0;
            activity.spareCounterN = 0;
            activity.timer6Millis = activity.timer6Seconds * 1000;
            activity.serviceIntent6 = new Intent(activity, ServiceForeground6.class);
            MainActivity.stateFlag6 = false;
            if (activity.serviceIntent6 != null) {
                int state6 = ServiceForeground6.state;
                if (state6 == 1 || state6 == 2) {
                    activity.serviceIntent6.setAction("com.quanorix.multipletimer.action.stopforeground");
                    MainActivity.timerButton6.setBackgroundResource(activity.leftRedIcon);
                    activity.startService(activity.serviceIntent6);

                }
            }
            MainActivity.timerButton6.setBackgroundResource(activity.rightRedIcon);
        }
        // Timer 7 uses spareCounterX and spareCounterO and ends on the right red icon.
        if (timerIndex == 7) {
            MainActivity.timerButton7.setText(activity.formatTime(activity.timer7Seconds));
            activity.spareCounterX = 0;
            activity.spareCounterO = 0;
            activity.timer7Millis = activity.timer7Seconds * 1000;
            activity.serviceIntent7 = new Intent(activity, ServiceForeground7.class);
            MainActivity.stateFlag7 = false;
            if (activity.serviceIntent7 != null) {
                int state7 = ServiceForeground7.timerState;
                if (state7 == 1 || state7 == 2) {
                    activity.serviceIntent7.setAction("com.quanorix.multipletimer.action.stopforeground");
                    MainActivity.timerButton7.setBackgroundResource(activity.leftRedIcon);
                    activity.startService(activity.serviceIntent7);

                }
            }
            MainActivity.timerButton7.setBackgroundResource(activity.rightRedIcon);
        }
        if (timerIndex == 8) {
            MainActivity.timerButton8.setText(activity.formatTime(activity.timer8Seconds));
            // Zeroing spareCounterY means a later zero-duration tap in Timer8ClickListener skips
            // cancelling countDownTimer2.
            activity.spareCounterY = 0;
            activity.spareCounterP = 0;
            activity.timer8Millis = activity.timer8Seconds * 1000;
            activity.serviceIntent8 = new Intent(activity, ServiceForeground8.class);
            MainActivity.stateFlag8 = false;
            if (activity.serviceIntent8 != null) {
                int state8 = ServiceForeground8.timerState;
                if (state8 == 1 || state8 == 2) {
                    activity.serviceIntent8.setAction("com.quanorix.multipletimer.action.stopforeground");
                    MainActivity.timerButton8.setBackgroundResource(activity.leftRedIcon);
                    activity.startService(activity.serviceIntent8);

                }
            }
            MainActivity.timerButton8.setBackgroundResource(activity.rightRedIcon);
        }
    }
}
