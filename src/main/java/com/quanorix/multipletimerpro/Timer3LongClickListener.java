/*
 * Handles a long press on the third timer. In ServiceForeground3 state 1 or 2 it shows the end
 * dialog and stores it in alertDialog. In any other state it launches Setting with i = 3 and
 * request code 3.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground3;

class Timer3LongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    Timer3LongClickListener(MainActivity mainActivity){
        activity = mainActivity;
    }

    @Override
    public boolean onLongClick(View view) {

        int state3 = ServiceForeground3.timerState;
        if (state3 == 2 || state3 == 1) {
            MainActivity.alertDialog = activity.createEndDialog(3, MainActivity.timerButton3);
            MainActivity.alertDialog.show();
        } else {
            Intent intent = new Intent(activity, Setting.class);
            intent.putExtra("i", 3);
            activity.startActivityForResult(intent, 3);
        }
        // The press is reported as consumed, so no click follows it.
        return true;
    }

}
