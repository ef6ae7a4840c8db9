/*
 * Handles a long press on the second timer. In state 1 or 2 it shows the end dialog built by
 * createEndDialog and kept in the static alertDialog. Otherwise it opens Setting with i = 2 under
 * request code 2.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground2;

class Timer2LongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    Timer2LongClickListener(MainActivity mainActivity){
        activity = mainActivity;
    }

    @Override
    public boolean onLongClick(View view) {

        int state2 = ServiceForeground2.state;
        if (state2 == 2 || state2 == 1) {
            MainActivity.alertDialog = activity.createEndDialog(2, MainActivity.timerButton2);
            MainActivity.alertDialog.show();
        } else {
            Intent intent = new Intent(activity, Setting.class);
            intent.putExtra("i", 2);
            activity.startActivityForResult(intent, 2);
        }
        // True consumes the long press, so no click follows it.
        return true;
    }
}
