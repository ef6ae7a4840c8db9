/*
 * Counts down timer 2 for ServiceForeground2. Ticks write the time left into that service's static
 * field, refresh MainActivity.timerButton2 when isActive is true and update the notification.
 * Finishing launches the alarm activity, resets the service's fields and stops the service.
 */
package com.quanorix.multipletimerpro.services;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.quanorix.multipletimerpro.AlarmReceiverActivity;
import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;

class Service2CountDownTimer extends CountDownTimer {
    final ServiceForeground2 service;

    Service2CountDownTimer(ServiceForeground2 serviceForeground2, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = serviceForeground2;
    }

    /**
     * Shows the full duration again, dismisses any open dialog, raises the alarm activity for
     * timer 2 and then ends the service.
     */
    @Override
    public void onFinish() {
        if (ServiceForeground2.isActive) {
            MainActivity.timerButton2.setText("" + this.service.formatTime(ServiceForeground2.totalSeconds));
            MainActivity.timerButton2.setBackgroundResource(R.drawable.leftred);
        }
        // All eight MainActivity flags are reset whenever a dialog is open, and dismiss errors are
        // ignored.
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
        // Marks the alarm intent as timer 2, both in the i extra and as the request code passed to
        // scheduleIntent.
        intent.putExtra("i", 2);
        this.service.scheduleIntent(intent, 2);
        ServiceForeground2.timer.cancel();
        ServiceForeground2.state = 0;
        // Back to the full length in milliseconds, for example totalSeconds 45 gives 45000.
        ServiceForeground2.timeRemaining = (long) (ServiceForeground2.totalSeconds * 1000);
        this.service.notificationManager.cancel(102);
        this.service.stopForeground(true);
        this.service.stopSelf();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Saved first because updateNotification below reads it. For example, 44100 ms gives 44
        // seconds, shown on the button as "00:00:44".
        ServiceForeground2.timeRemaining = millisUntilFinished;
        if (ServiceForeground2.isActive) {
            MainActivity.timerButton2.setText("" + this.service.formatTime((int) (millisUntilFinished / 1000)));
            MainActivity.timerButton2.setBackgroundResource(R.drawable.leftgreen);
        }
        this.service.updateNotification(((int) ServiceForeground2.timeRemaining) / 1000, 1);
        Log.v("ontick", "" + (ServiceForeground2.timeRemaining / 1000));
    }
}
