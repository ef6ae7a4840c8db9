/*
 * Handles a long press on the first timer. When ServiceForeground1 reports state 1 or 2, it builds
 * the end dialog with createEndDialog, stores it in the static alertDialog and shows it. Otherwise
 * it opens Setting with extra i = 1 under request code 1.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground1;

class Timer1LongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    Timer1LongClickListener(MainActivity mainActivity){
        activity = mainActivity;
    }

    @Override
    public boolean onLongClick(View view) {

        int state1 = ServiceForeground1.state;
        if (state1 == 2 || state1 == 1) {
            Log.i("Long Click Timer 1", "End Timer DialogBox");
            MainActivity.alertDialog = activity.createEndDialog(1, MainActivity.timerButton1);
            MainActivity.alertDialog.show();
        }
        else {
            Log.i("Long Click Timer 1","Call Setting");
            Intent intent = new Intent(activity, Setting.class);
            intent.putExtra("i", 1);
            activity.startActivityForResult(intent, 1);
        }
        // Returning true consumes the long press, so the view's ordinary click is not also
        // delivered.
        return true;
    }
}
