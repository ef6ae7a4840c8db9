/*
 * Opens the Info screen when tapped. It launches it for a result under request code 100, so the
 * activity's result handler can tell this return apart from the timer Setting screens, which use
 * codes 1 to 8.
 */
package com.quanorix.multipletimerpro;

import android.content.Intent;
import android.view.View;

class InfoClickListener implements View.OnClickListener {

    final MainActivity activity;

    InfoClickListener(MainActivity mainActivity){
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, Info.class);
        activity.startActivityForResult(intent,100);
    }
}
