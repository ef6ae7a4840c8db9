/*
 * Handles a long press on timer 6. When ServiceForeground6's shared state is neither 1 nor 2, it
 * opens the Setting screen for index 6 and expects a result with request code 6; otherwise it
 * shows MainActivity's end dialog for timer button 6.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

import com.quanorix.multipletimerpro.services.ServiceForeground6;

class Timer6LongClickListener implements View.OnLongClickListener {
    final MainActivity mainActivity;

    Timer6LongClickListener(MainActivity ma) {
        mainActivity = ma;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only states 1 and 2 lead to the end dialog, so state 0 or any other value opens
        // settings.
        if (ServiceForeground6.state != 2 && ServiceForeground6.state != 1) {
            Intent intent6 = new Intent(mainActivity, Setting.class);
            intent6.putExtra("i", 6);
            mainActivity.startActivityForResult(intent6, 6);
        } else {
            MainActivity.alertDialog = mainActivity.createEndDialog(6, MainActivity.timerButton6);
            MainActivity.alertDialog.show();
        }
        // Returning true consumes the press, so an ordinary click does not also fire.
        return true;
    }
}
