/*
 * Validates the Setting screen's hour, minute and second fields and combines them into one
 * duration in seconds. It stores that value in the timer column at setting.index, hides the soft
 * keyboard and confirms with a toast. An empty field or a total of zero only shows a toast and
 * writes nothing.
 */
package com.quanorix.multipletimerpro;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class SettingSaveClickListener implements View.OnClickListener {
    final Setting setting;

    SettingSaveClickListener(Setting setting0) {
        this.setting = setting0;
    }
    public void onClick(View view) {
        // Only emptiness is checked. Text that parseInt cannot read, such as a sign alone or a
        // number beyond int range, throws NumberFormatException.
        if ((setting.hourEdit.getText().toString().equals("")) || (setting.minuteEdit.getText().toString().equals("")) || (setting.secondEdit.getText().toString().equals(""))) {
            Toast.makeText(setting, "Enter a valid time.", Toast.LENGTH_SHORT).show();
        }
        else{
            setting.hours = Integer.parseInt(setting.hourEdit.getText().toString());
            setting.minutes = Integer.parseInt(setting.minuteEdit.getText().toString());
            setting.seconds = Integer.parseInt(setting.secondEdit.getText().toString());
            //new timer length in seconds
            setting.totalSeconds= setting.hours*3600+setting.minutes*60+setting.seconds;
            if (setting.totalSeconds==0)
                Toast.makeText(setting, "00:00:00 is not a valid time.", Toast.LENGTH_SHORT).show();
            else{
                // The database write comes before the keyboard is hidden and the toast appears;
                // the confirmation toast only follows a successful write.
                setting.database.updateTimerColumn(setting.index, setting.totalSeconds);
                InputMethodManager imm = (InputMethodManager) setting.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(setting.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Toast.makeText(setting, "Time changed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
