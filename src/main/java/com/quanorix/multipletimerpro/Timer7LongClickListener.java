/*
 * Handles a long press on timer 7. When ServiceForeground7's state is neither 1 nor 2, it opens
 * the Setting screen for index 7 with request code 7; otherwise it shows MainActivity's end dialog
 * for timer button 7.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground7;

class Timer7LongClickListener implements View.OnLongClickListener {
    final MainActivity mainActivity;

    Timer7LongClickListener(MainActivity ma) {
        mainActivity = ma;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only states 1 and 2 lead to the end dialog, so state 0 or any other value opens
        // settings.
        if (ServiceForeground7.timerState != 2 && ServiceForeground7.timerState != 1) {
            Intent intent7 = new Intent(mainActivity, Setting.class);
            intent7.putExtra("i", 7);
            mainActivity.startActivityForResult(intent7, 7);
        } else {
            MainActivity.alertDialog = mainActivity.createEndDialog(7, MainActivity.timerButton7);
            MainActivity.alertDialog.show();
        }
        // Returning true consumes the press, so an ordinary click does not also fire.
        return true;
    }
}
