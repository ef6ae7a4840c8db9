/*
 * Handles a long press on timer 8. When ServiceForeground8's state is neither 1 nor 2, it opens
 * the Setting screen for index 8 with request code 8; otherwise it shows MainActivity's end dialog
 * for timer button 8.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground8;

class Timer8LongClickListener implements View.OnLongClickListener {
    final MainActivity mainActivity;

    Timer8LongClickListener(MainActivity ma) {
        mainActivity = ma;
    }

    @Override
    public boolean onLongClick(View v) {

        // Only states 1 and 2 lead to the end dialog, so state 0 or any other value opens
        // settings.
        if (ServiceForeground8.timerState != 2 && ServiceForeground8.timerState != 1) {
            Intent intent8 = new Intent(mainActivity, Setting.class);
            intent8.putExtra("i", 8);
            mainActivity.startActivityForResult(intent8, 8);
        } else {
            MainActivity.alertDialog = mainActivity.createEndDialog(8, MainActivity.timerButton8);
            MainActivity.alertDialog.show();
        }
        // Returning true consumes the press, so an ordinary click does not also fire.
        return true;
    }
}
