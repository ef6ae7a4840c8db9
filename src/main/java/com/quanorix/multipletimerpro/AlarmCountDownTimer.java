/*
 * Silences the alarm after a fixed time: ticks do nothing, and onFinish stops and releases the
 * activity's mediaPlayer if it plays, and clears alarmPlaying. CountDownTimer reads both
 * constructor arguments as milliseconds.
 */
package com.quanorix.multipletimerpro;

import android.os.CountDownTimer;

class AlarmCountDownTimer extends CountDownTimer {

    final AlarmReceiverActivity activity;

    AlarmCountDownTimer(final AlarmReceiverActivity a, final long waitSeconds, final long tickSecond) {
        super(waitSeconds, tickSecond);
        activity = a;
    }

    @Override
    public void onTick(final long millisUntilFinished) {}

    @Override
    public void onFinish() {
        if (activity.alarmPlaying) {
            activity.mediaPlayer.stop();
            activity.mediaPlayer.release();
        }
        activity.alarmPlaying = false;
    }
}
