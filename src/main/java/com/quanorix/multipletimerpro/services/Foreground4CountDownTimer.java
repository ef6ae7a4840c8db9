/*
 * Counts down the fourth timer and pushes its progress to the UI and to a notification. Each
 * onTick saves the milliseconds left in ServiceForeground4.timeRemain, shows them on
 * MainActivity.timerButton4 while the activity is visible, and calls updateNotification. onFinish
 * shows the full time on a red button, closes MainActivity's alertDialog after clearing every
 * state flag, hands an AlarmReceiverActivity intent to scheduleIntent, and then resets the shared
 * static fields and stops the service. All state is static on ServiceForeground4, so only one such
 * countdown can be tracked at a time.
 */
package com.quanorix.multipletimerpro.services;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.quanorix.multipletimerpro.AlarmReceiverActivity;
import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;

class Foreground4CountDownTimer extends CountDownTimer {
  /**
   * Service that formats times, owns notificationManager and is stopped when the countdown ends.
   */
  final ServiceForeground4 service;
  Foreground4CountDownTimer(ServiceForeground4 service, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.service = service;
  }
   
  @Override
  public void onFinish() {
    if (ServiceForeground4.uiVisible) {
      MainActivity.timerButton4.setText("" + this.service.formatClock(ServiceForeground4.timerDuration));
      MainActivity.timerButton4.setBackgroundResource(R.drawable.leftred);
    } 
    // Dialog dismissal runs only when the dialog exists and is showing; any exception from it is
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
      } catch (Exception exception) {
      }  
    }
    Intent intent = new Intent(this.service.getApplicationContext(), AlarmReceiverActivity.class);
    // Extra "i" = 4 identifies this timer to AlarmReceiverActivity.
    intent.putExtra("i", 4);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.service.scheduleIntent(intent, 4);

    ServiceForeground4.countDownTimer.cancel();
    ServiceForeground4.timerState = 0;
    ServiceForeground4.timeRemain = ServiceForeground4.timerDuration * 1000;
    // Notification id 104 is removed before the service leaves the foreground and stops.
    this.service.notificationManager.cancel(104);
    this.service.stopForeground(true);
    this.service.stopSelf();
  }
   
  @Override
  public void onTick(long millisUntilFinished) {
    // Stored in milliseconds; for example, 125000 shows as 125 seconds on the button.
    ServiceForeground4.timeRemain = millisUntilFinished;
    if (ServiceForeground4.uiVisible) {
      MainActivity.timerButton4.setText("" + this.service.formatClock((int)(millisUntilFinished / 1000L)));
      MainActivity.timerButton4.setBackgroundResource(R.drawable.leftgreen);
    } 
    this.service.updateNotification((int)ServiceForeground4.timeRemain / 1000, 1);
    Log.v("ontick", "" + ServiceForeground4.timeRemain / 1000L);
  }
}
