/*
 * Runs the third timer's countdown and reports each step to the app. On each tick it stores the
 * milliseconds left in the static ServiceForeground3.timeRemain, updates MainActivity.timerButton3
 * when the activity is visible, and refreshes the service's notification. When the countdown ends
 * it resets the button, closes MainActivity's shared dialog, passes an AlarmReceiverActivity
 * intent to the service's scheduleIntent, then resets the shared state and stops the service. The
 * service passed in must stay alive as long as the timer, because both callbacks call back into
 * it.
 */
package com.quanorix.multipletimerpro.services;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.quanorix.multipletimerpro.AlarmReceiverActivity;
import com.quanorix.multipletimerpro.MainActivity;
import com.quanorix.multipletimerpro.R;

class Foreground3CountDownTimer extends CountDownTimer {
  final ServiceForeground3 service;
  Foreground3CountDownTimer(ServiceForeground3 service, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.service = service;
  }
   
  @Override
  public void onFinish() {
    // Widgets are touched only while uiVisible is set, so a finish in the background
    // changes only service state.
    if (ServiceForeground3.uiVisible) {
      MainActivity.timerButton3.setText("" + this.service.formatClock(ServiceForeground3.timerDuration));
      MainActivity.timerButton3.setBackgroundResource(R.drawable.leftred);
    } 
    // All eight flags are cleared, not just this timer's, before the shared dialog closes; a
    // failing dismiss is swallowed so the alarm and cleanup still run.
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
    // Extra "i" = 3 tells the receiving activity which timer finished.
    intent.putExtra("i", 3);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.service.scheduleIntent(intent, 3);
    ServiceForeground3.countDownTimer.cancel();
    ServiceForeground3.timerState = 0;
    // Refills timeRemain from timerDuration, in seconds, scaled by 1000 and sets state back to 0
    // before the notification is removed and the service stops itself.
    ServiceForeground3.timeRemain = ServiceForeground3.timerDuration * 1000;
    this.service.notificationManager.cancel(103);
    this.service.stopForeground(true);
    this.service.stopSelf();
  }
   
  @Override
  public void onTick(long millisUntilFinished) {
    ServiceForeground3.timeRemain = millisUntilFinished;
    if (ServiceForeground3.uiVisible) {
      MainActivity.timerButton3.setText("" + this.service.formatClock((int)(millisUntilFinished / 1000L)));
      MainActivity.timerButton3.setBackgroundResource(R.drawable.leftgreen);
    } 
    // The cast applies before the division, so timeRemain 65400 ms gives 65 seconds.
    this.service.updateNotification((int)ServiceForeground3.timeRemain / 1000, 1);
    Log.v("ontick", "" + ServiceForeground3.timeRemain / 1000L);
  }
}
