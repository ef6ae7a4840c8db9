/*
 * Counts down timer 1 for ServiceForeground1. Each tick stores the time left in that service's
 * static field, repaints MainActivity.timerButton1 while isActive is set and refreshes the
 * notification. On finish it shows the alarm activity, resets the service's state and stops it.
 */
package com.quanorix.multipletimerpro.services;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.quanorix.multipletimerpro.AlarmReceiverActivity;
import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;

class Service1CountDownTimer extends CountDownTimer {
    final ServiceForeground1 service;

    Service1CountDownTimer(ServiceForeground1 serviceForeground1, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = serviceForeground1;
    }

    /**
     * Resets the button to the full duration, closes any open dialog, fires the alarm activity for
     * timer 1 and then shuts the service down.
     */
    @Override
    public void onFinish() {
        if (ServiceForeground1.isActive) {
            MainActivity.timerButton1.setText("" + this.service.formatTime(ServiceForeground1.totalSeconds));
            MainActivity.timerButton1.setBackgroundResource(R.drawable.leftred);
        }
        // Any open dialog is closed and all eight state flags are cleared, whichever timer opened
        // it. A failed dismiss is swallowed.
        if (MainActivity.alertDialog != null && MainActivity.alertDialog.isShowing()) {
            MainActivity.stateFlag1 = false;
            MainActivity.stateFlag2 = false;
            MainActivity.stateFlag3 = false;
            MainActivity.stateFlag4 = false;
            MainActivity.stateFlag5 = false;
            MainActivity.stateFlag6 = false;
            MainActivity.stateFlag7 = false;
            MainActivity.stateFlag8 = false;
            try {
                MainActivity.alertDialog.dismiss();
            } catch (Exception e) {
            }
        }
        Intent intent = new Intent(this.service.getApplicationContext(), AlarmReceiverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tags the alarm intent with timer 1, both as the i extra and as the request code given to
        // scheduleIntent.
        intent.putExtra("i", 1);
        this.service.scheduleIntent(intent, 1);

        ServiceForeground1.timer.cancel();
        ServiceForeground1.state = 0;
        // Restored to the full length in milliseconds, for example totalSeconds 90 gives 90000.
        ServiceForeground1.timeRemaining = (long) (ServiceForeground1.totalSeconds * 1000);
        this.service.notificationManager.cancel(101);
        this.service.stopForeground(true);
        this.service.stopSelf();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stored before the notification update below, which reads this field. For example, 89400
        // ms gives 89 seconds, shown on the button as "00:01:29".
        ServiceForeground1.timeRemaining = millisUntilFinished;
        if (ServiceForeground1.isActive) {
            MainActivity.timerButton1.setText("" + this.service.formatTime((int) (millisUntilFinished / 1000)));
            MainActivity.timerButton1.setBackgroundResource(R.drawable.leftgreen);
        }
        this.service.updateNotification(((int) ServiceForeground1.timeRemaining) / 1000, 1);
        Log.v("ontick", "" + (ServiceForeground1.timeRemaining / 1000));
    }
}
