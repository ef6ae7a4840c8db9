/*
 * Drives the fifth timer's countdown, and its buttons use the right-hand drawables. Ticks record
 * the milliseconds left in ServiceForeground5.timeRemain, update MainActivity.timerButton5 when
 * the activity is visible, and call the service's updateNotification. On finish the button turns
 * red, any showing alertDialog is closed after all eight MainActivity state flags are cleared, and
 * scheduleAlarm receives an intent for AlarmReceiverActivity tagged with 5. Finally the static
 * countdownTimer is cancelled, state and timeRemain are reset, notification 105 is cleared, and
 * the service stops itself.
 */
package com.quanorix.multipletimerpro.services;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.quanorix.multipletimerpro.AlarmReceiverActivity;
import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;

class Foreground5CountDownTimer extends CountDownTimer {
  final ServiceForeground5 service;
  Foreground5CountDownTimer(ServiceForeground5 service, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.service = service;
  }
   
  @Override
  public void onFinish() {
    if (ServiceForeground5.isActivityVisible) {
      // Passes totalTime to formatTime as is, without the division by 1000 that onTick applies to
      // its value.
      MainActivity.timerButton5.setText("" + this.service.formatTime(ServiceForeground5.totalTime));
      MainActivity.timerButton5.setBackgroundResource(R.drawable.rightred);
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
    // Extra "i" = 5 lets AlarmReceiverActivity tell this timer apart from the others.
    intent.putExtra("i", 5);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.service.scheduleAlarm(intent,5);
    ServiceForeground5.countdownTimer.cancel();
    ServiceForeground5.state = 0;
    // Resets timeRemain to totalTime times 1000 so later readers see the full duration instead of
    // the last tick's value.
    ServiceForeground5.timeRemain = ServiceForeground5.totalTime * 1000;
    this.service.notificationManager.cancel(105);
    this.service.stopForeground(true);
    this.service.stopSelf();
  }
   
  @Override
  public void onTick(long millisUntilFinished) {
    ServiceForeground5.timeRemain = millisUntilFinished;
    if (ServiceForeground5.isActivityVisible) {
      // 90500 ms left becomes 90 seconds; the fraction is dropped.
      MainActivity.timerButton5.setText("" + this.service.formatTime((int)(millisUntilFinished / 1000L)));
      MainActivity.timerButton5.setBackgroundResource(R.drawable.rightgreen);
    } 
    this.service.updateNotification((int)ServiceForeground5.timeRemain / 1000, 1);
    Log.v("ontick", "" + ServiceForeground5.timeRemain / 1000L);
  }
}
