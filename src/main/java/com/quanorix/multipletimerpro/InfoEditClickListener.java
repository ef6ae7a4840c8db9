/*
 * Toggles the editing section of the Info screen through editOpen. While the counter is 0, a
 * tap sets editTxtView to the edit instructions, shows it and hides the basic and stop sections.
 * It also zeroes their counters so each of those opens on its next tap. Otherwise the tap hides
 * editTxtView and resets editOpen.
 */
package com.quanorix.multipletimerpro;

import android.view.View;
import android.view.View.OnClickListener;

class InfoEditClickListener implements OnClickListener {

    final Info activity;

    InfoEditClickListener(Info i) {
        activity = i;
    }

    @Override
    public void onClick(View v) {
        if(activity.editOpen==0){
            activity.editTxtView.setText("Long Press on STOPPED timer.\n\nSingle tap on the time value to edit.\n\nSingle tap button 'Set Time' to save updated time value.\n\nSingle tap on ringtone value to change the alarm sound.\n\nSingle tap button 'Set Tone' to save selected tone.\n\nSingle tap on Enter name to change or edit the alarm name.\n\nSingle tap button 'Set Name' to save updated alarm name.\n\nSingle tap 'Back' to go back to main screen.\n");
            activity.editTxtView.setVisibility(View.VISIBLE);
            activity.stopTxtView.setVisibility(View.GONE);

            activity.basicTxtView.setVisibility(View.GONE);
            activity.editOpen = 1;
            activity.basicOpen = activity.stopOpen =0;
        }else{
            activity.editTxtView.setVisibility(View.GONE);
            activity.editOpen = 0;
        }

    }

}
