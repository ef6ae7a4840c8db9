/*
 * Counts down the sixth timer and links its progress to MainActivity and the foreground service.
 * Each tick writes the milliseconds left to ServiceForeground6.timeRemain and, while the activity
 * is visible, shows the seconds on timerButton6 with the green right-hand drawable before
 * refreshing the notification. When the countdown completes, the button shows the full time in
 * red, the shared dialog is closed, an alarm intent tagged 6 goes to scheduleAlarm, and the
 * service leaves the foreground, resets its static state, clears notification 106 and stops
 * itself.
 */
package com.quanorix.multipletimerpro.services;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.quanorix.multipletimerpro.AlarmReceiverActivity;
import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;

class Foreground6CountDownTimer extends CountDownTimer {
  /**
   * Service this timer reports to; every callback depends on it.
   */
  final ServiceForeground6 service;
  Foreground6CountDownTimer(ServiceForeground6 service, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.service = service;
  }
   
  @Override
  public void onFinish() {
    if (ServiceForeground6.isActivityVisible) {
      MainActivity.timerButton6.setText("" + this.service.formatTime(ServiceForeground6.totalTime));
      MainActivity.timerButton6.setBackgroundResource(R.drawable.rightred);
    } 
    // Clearing the flags comes before the dismiss, and a failed dismiss is ignored so the cleanup
    // still runs.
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
    // Extra "i" = 6 marks which timer rang.
    intent.putExtra("i", 6);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.service.scheduleAlarm(intent,6);
    ServiceForeground6.countdownTimer.cancel();
    ServiceForeground6.state = 0;
    // Here the service leaves the foreground before timeRemain is reset and the notification is
    // cancelled.
    this.service.stopForeground(true);
    ServiceForeground6.timeRemain = ServiceForeground6.totalTime * 1000;
    this.service.notificationManager.cancel(106);
    this.service.stopSelf();
  }
   
  @Override
  public void onTick(long millisUntilFinished) {
    // Written on every tick so the service always holds the latest remaining milliseconds.
    ServiceForeground6.timeRemain = millisUntilFinished;
    if (ServiceForeground6.isActivityVisible) {
      MainActivity.timerButton6.setText("" + this.service.formatTime((int)(millisUntilFinished / 1000L)));
      MainActivity.timerButton6.setBackgroundResource(R.drawable.rightgreen);
    } 
    // The cast to int comes before the division: 59999 ms becomes 59 seconds.
    this.service.updateNotification((int)ServiceForeground6.timeRemain / 1000, 1);
    Log.v("ontick", "" + ServiceForeground6.timeRemain / 1000L);
  }
}
