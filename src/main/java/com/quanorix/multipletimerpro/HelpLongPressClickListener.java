/*
 * Toggles the cancel-timer section of HelpActivity through stopOpen. The first tap shows
 * stopTxtView, hides the other two sections and zeroes their counters so they reopen on their next
 * tap. A second tap hides stopTxtView and resets the counter to 0.
 */
package com.quanorix.multipletimerpro;

import android.view.View;
import android.view.View.OnClickListener;

class HelpLongPressClickListener implements OnClickListener {

    final HelpActivity activity;

    HelpLongPressClickListener(final HelpActivity a) {
        activity = a;
    }

    @Override
    public void onClick(final View v) {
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
