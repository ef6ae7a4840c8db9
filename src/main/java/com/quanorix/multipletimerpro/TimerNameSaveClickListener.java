/*
 * Saves the trimmed timer name from the Setting screen into preferences under the screen's index
 * as the key, the same key AlarmReceiverActivity reads for the alarm title.
 */
package com.quanorix.multipletimerpro;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class TimerNameSaveClickListener implements View.OnClickListener {
    final Setting settingsActivity;

    TimerNameSaveClickListener(Setting activity) {
        settingsActivity = activity;
    }

    @Override
    public void onClick(View v) {
        //check if name is blank
        if (settingsActivity.nameEdit.getText().toString().trim().length() != 0) {

            Log.i("in 8 2", "dllksdjskjd");

            // A name made only of spaces never reaches this line, so a blank entry cannot replace
            // an existing name; apply writes in the background.
            settingsActivity.prefsEditor.putString("" + settingsActivity.index, settingsActivity.nameEdit.getText().toString().trim());
            settingsActivity.prefsEditor.apply();
            Toast.makeText(settingsActivity, "Timer name changed.", Toast.LENGTH_SHORT).show();

        } else {

            Log.i("in 8  dsdds", "dllksdjskjd");

            //alert to enter name if name is blank
            settingsActivity.nameEdit.requestFocus();
            settingsActivity.nameEdit.setError("please enter timer name");

        }

    }
}
