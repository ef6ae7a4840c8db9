/*
 * Loops the alarm sound: each time the activity's mediaPlayer completes, this restarts it and sets
 * alarmPlaying. Playback therefore continues until something, such as AlarmCountDownTimer, stops
 * it.
 */
package com.quanorix.multipletimerpro;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

class SongCompletionListener implements OnCompletionListener{

    final AlarmReceiverActivity activity;

    SongCompletionListener(AlarmReceiverActivity a) {

        activity = a;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        Log.d("song is completed", "song is not playing now");
        activity.mediaPlayer.start();
        activity.alarmPlaying = true;
    }

}
