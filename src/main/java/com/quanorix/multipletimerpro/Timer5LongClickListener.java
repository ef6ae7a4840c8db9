/*
 * Handles a long press on timer 5. When ServiceForeground5's state is neither 1 nor 2, it opens
 * the Setting screen for index 5 with request code 5; otherwise it shows MainActivity's end dialog
 * for timer button 5.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground5;

class Timer5LongClickListener implements View.OnLongClickListener {
    final MainActivity mainActivity;

    Timer5LongClickListener(MainActivity ma) {
        mainActivity = ma;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only states 1 and 2 lead to the end dialog, so state 0 or any other value opens
        // settings.
        if (ServiceForeground5.state != 2 && ServiceForeground5.state != 1) {
            Intent intent5 = new Intent(mainActivity, Setting.class);
            intent5.putExtra("i", 5);
            mainActivity.startActivityForResult(intent5, 5);
        } else {
            MainActivity.alertDialog = mainActivity.createEndDialog(5, MainActivity.timerButton5);
            MainActivity.alertDialog.show();
        }
        // Returning true consumes the press, so an ordinary click does not also fire.
        return true;
    }
}
