/*
 * Logs the tap and hands it to Info.onBackPressed, so this control and the back button leave the
 * Info screen the same way.
 */
package com.quanorix.multipletimerpro;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

class InfoBackClickListener implements OnClickListener {

    final Info activity;

    InfoBackClickListener(Info i) {
        activity = i;
    }

    @Override
    public void onClick(View v) {
        Log.i("Click ", "Back Clicked");
        activity.onBackPressed();
    }

}
