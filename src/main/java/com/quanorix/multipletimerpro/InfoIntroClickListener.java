/*
 * Toggles the basic-usage section of the Info screen. basicOpen is 1 while this section is
 * open. Opening it sets the text, shows basicTxtView, hides the edit and stop sections and zeroes
 * their counters, so a later tap on either of those opens it at once. A second tap hides this
 * section and resets its counter.
 */
package com.quanorix.multipletimerpro;

import android.view.View;
import android.view.View.OnClickListener;

class InfoIntroClickListener implements OnClickListener {

    final Info activity;

    InfoIntroClickListener(Info i) {
        activity = i;
    }

    @Override
    public void onClick(View v) {
        if(activity.basicOpen==0){
            activity.basicTxtView.setText("Single tap on a STOPPED timer (red border) to Activate it.\n\nTimer becomes ACTIVE (green border).\n\nSingle tap on Active timer OR Notification Pause button to PAUSE (orange border).\n\nSingle tap on Pause timer OR Notification Resume button to RESUME (green border).\n");
            activity.basicOpen = 1;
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
