/*
 * Runs the seventh timer's countdown, writing its state into ServiceForeground7's statics and,
 * while the app's screen is visible, into MainActivity.timerButton7. onTick records the
 * milliseconds left, turns the button green with the remaining seconds, and updates the
 * notification. onFinish shows the total time in red and clears all eight state flags before
 * closing any showing alertDialog. It then asks the service to schedule an AlarmReceiverActivity
 * intent tagged 7, cancels the static countDownTimer, resets state and timeRemain, removes
 * notification 107 and stops the service.
 */
package com.quanorix.multipletimerpro.services;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.quanorix.multipletimerpro.AlarmReceiverActivity;
import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;

class Foreground7CountDownTimer extends CountDownTimer {
  /**
   * Holds the service for formatting, notifications and shutdown.
   */
  final ServiceForeground7 service;
  Foreground7CountDownTimer(ServiceForeground7 service, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.service = service;
  }
   
  @Override
  public void onFinish() {
    // Skipping the widgets when the activity is not visible keeps a finish in the background to
    // service state only.
    if (ServiceForeground7.activityVisible) {
      MainActivity.timerButton7.setText("" + this.service.formatTime(ServiceForeground7.totalSeconds));
      MainActivity.timerButton7.setBackgroundResource(R.drawable.rightred);
    } 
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
    // Extra "i" = 7 tells AlarmReceiverActivity which timer finished.
    intent.putExtra("i", 7);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.service.scheduleIntent(intent,7);
    ServiceForeground7.countDownTimer.cancel();
    ServiceForeground7.timerState = 0;
    // timeRemain goes back to totalTime times 1000 once the countdown is over.
    ServiceForeground7.timeRemaining = ServiceForeground7.totalSeconds * 1000;
    this.service.notificationManager.cancel(107);
    this.service.stopForeground(true);
    this.service.stopSelf();
  }
   
  @Override
  public void onTick(long millisUntilFinished) {
    ServiceForeground7.timeRemaining = millisUntilFinished;
    if (ServiceForeground7.activityVisible) {
      // Integer division drops the fraction: 3999 ms shows as 3 seconds.
      MainActivity.timerButton7.setText("" + this.service.formatTime((int)(millisUntilFinished / 1000L)));
      MainActivity.timerButton7.setBackgroundResource(R.drawable.rightgreen);
    } 
    this.service.updateNotification((int)ServiceForeground7.timeRemaining / 1000, 1);
    Log.v("ontick", "" + ServiceForeground7.timeRemaining / 1000L);
  }
}
