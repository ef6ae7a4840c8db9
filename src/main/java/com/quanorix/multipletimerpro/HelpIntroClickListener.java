/*
 * Toggles the basic-usage section of HelpActivity. basicOpen is 1 while this section is open.
 * Opening it fills in the text, shows basicTxtView, hides the edit and stop sections and zeroes
 * their counters, so only one section is open at a time. A second tap hides the section and resets
 * the counter to 0.
 */
package com.quanorix.multipletimerpro;

import android.view.View;
import android.view.View.OnClickListener;

class HelpIntroClickListener implements OnClickListener {

    final HelpActivity activity;

    HelpIntroClickListener(final HelpActivity a) {
        activity = a;
    }

    @Override
    public void onClick(final View v) {
        if(activity.basicOpen==0){
            activity.basicTxtView.setText("Single tap on a STOPPED timer (red border) to Activate it.\n\nTimer becomes ACTIVE (green border).\n\nSingle tap on Active timer OR Notification Pause button to PAUSE (orange border).\n\nSingle tap on Pause timer OR Notification Resume button to RESUME (green border).\n");
            activity.basicOpen = 1;
            // Zeroing the other counters means the next tap on either of those sections opens it
            // instead of closing it.
            activity.editOpen = activity.stopOpen =0;
            activity.basicTxtView.setVisibility(View.VISIBLE);
            activity.editTxtView.setVisibility(View.GONE);
            activity.stopTxtView.setVisibility(View.GONE);
        }else{
            activity.basicTxtView.setVisibility(View.GONE);
            activity.basicOpen = 0;
        }
    }

}
