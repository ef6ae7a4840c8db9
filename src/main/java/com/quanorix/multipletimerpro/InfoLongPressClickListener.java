/*
 * Toggles the cancel-timer section of the Info screen through stopOpen. The first tap shows
 * stopTxtView, hides the other sections and zeroes their counters. The next tap hides it and
 * resets stopOpen to 0.
 */
package com.quanorix.multipletimerpro;

import android.view.View;
import android.view.View.OnClickListener;

class InfoLongPressClickListener implements OnClickListener {

    final Info activity;

    InfoLongPressClickListener(Info i) {
        activity = i;
    }

    @Override
    public void onClick(View v) {
        if(activity.stopOpen==0){
            activity.stopTxtView.setText("Long Press on ACTIVE OR PAUSED timer.\n\nShows cancel confirmation prompt, select Yes.\n");
            activity.stopTxtView.setVisibility(View.VISIBLE);
            activity.editTxtView.setVisibility(View.GONE);
            activity.basicTxtView.setVisibility(View.GONE);

            activity.stopOpen = 1;
            activity.basicOpen = activity.editOpen =0;

        }else{
            activity.stopTxtView.setVisibility(View.GONE);
            activity.stopOpen = 0;

        }

    }

}
