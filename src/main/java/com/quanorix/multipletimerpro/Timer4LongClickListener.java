/*
 * Handles a long press on the fourth timer. In state 1 or 2 it creates and shows the end dialog
 * through the shared static alertDialog. Otherwise it opens Setting for timer 4 with request code
 * 4.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground4;

class Timer4LongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    Timer4LongClickListener(MainActivity mainActivity){
        activity = mainActivity;
    }

    @Override
    public boolean onLongClick(View view) {

        int state4 = ServiceForeground4.timerState;
        if (state4 == 2 || state4 == 1) {
            MainActivity.alertDialog = activity.createEndDialog(4, MainActivity.timerButton4);
            MainActivity.alertDialog.show();
        } else {
            Intent intent = new Intent(activity, Setting.class);
            intent.putExtra("i", 4);
            activity.startActivityForResult(intent, 4);
        }
        // True consumes the long press, so no click follows it.
        return true;
    }


}
