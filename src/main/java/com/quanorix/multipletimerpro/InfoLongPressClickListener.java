/*
 * Toggles the cancel-timer section of the Info screen through spareCounter3. The first tap shows
 * stopTxtView, hides the other sections and zeroes their counters. The next tap hides it and
 * resets spareCounter3 to 0.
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
        if(activity.spareCounter3==0){
            activity.stopTxtView.setText("Long Press on ACTIVE OR PAUSED timer.\n\nShows cancel confirmation prompt, select Yes.\n");
            activity.stopTxtView.setVisibility(View.VISIBLE);
            activity.editTxtView.setVisibility(View.GONE);
            activity.basicTxtView.setVisibility(View.GONE);

            activity.spareCounter3 = 1;
            activity.spareCounter1 = activity.spareCounter2 =0;

        }else{
            activity.stopTxtView.setVisibility(View.GONE);
            activity.spareCounter3 = 0;

        }

    }

}
