/*
 * Counts down the eighth timer and mirrors its progress on MainActivity.timerButton8 and in the
 * foreground service's notification. Every tick stores the remaining milliseconds in the static
 * ServiceForeground8.timeRemaining, so other code reads the current value from there. At the end the
 * button shows the full time in red and the dialog is closed after every state flag is cleared. An
 * intent tagged 8 is passed to scheduleIntent, the static countDownTimer is cancelled, state and
 * timeRemain are reset, and notification 108 is removed before the service leaves the foreground
 * and stops.
 */
package com.quanorix.multipletimerpro.services;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.quanorix.multipletimerpro.AlarmReceiverActivity;
import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;

class Foreground8CountDownTimer extends CountDownTimer {
  /**
   * Service that receives every callback's effects; it must outlive the timer.
   */
  final ServiceForeground8 service;
  Foreground8CountDownTimer(ServiceForeground8 service, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.service = service;
  }
   
  @Override
  public void onFinish() {
    if (ServiceForeground8.activityVisible) {
      MainActivity.timerButton8.setText("" + this.service.formatTime(ServiceForeground8.totalSeconds));
      MainActivity.timerButton8.setBackgroundResource(R.drawable.rightred);
    } 
    // The dialog closes only if it exists and is showing, and all eight flags are cleared before
    // it does.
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
      } catch (Exception exception) {
      }  
    }
    Intent intent = new Intent(this.service.getApplicationContext(), AlarmReceiverActivity.class);
    // Extra "i" = 8 identifies this timer to AlarmReceiverActivity.
    intent.putExtra("i", 8);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.service.scheduleIntent(intent,8);
    ServiceForeground8.countDownTimer.cancel();
    ServiceForeground8.timerState = 0;
    ServiceForeground8.timeRemaining = ServiceForeground8.totalSeconds * 1000;
    this.service.notificationManager.cancel(108);
    this.service.stopForeground(true);
    this.service.stopSelf();
  }
   
  @Override
  public void onTick(long millisUntilFinished) {
    ServiceForeground8.timeRemaining = millisUntilFinished;
    if (ServiceForeground8.activityVisible) {
      // 45000 ms left is shown as 45 seconds.
      MainActivity.timerButton8.setText("" + this.service.formatTime((int)(millisUntilFinished / 1000L)));
      MainActivity.timerButton8.setBackgroundResource(R.drawable.rightgreen);
    }
    // The cast applies first, then the division, giving whole seconds for the notification.
    this.service.updateNotification((int)ServiceForeground8.timeRemaining / 1000, 1);
    Log.v("ontick", "" + ServiceForeground8.timeRemaining / 1000L);

  }
}
