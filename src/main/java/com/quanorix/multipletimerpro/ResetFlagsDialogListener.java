/*
 * Clears all eight static per-timer state flags on MainActivity when a dialog button is pressed,
 * whichever button it is. It sends nothing to the services and changes no label, counter or icon.
 */
package com.quanorix.multipletimerpro;

import android.content.DialogInterface;

class ResetFlagsDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    ResetFlagsDialogListener(MainActivity mainActivity){
        activity = mainActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.stateFlag1 = false;
        MainActivity.stateFlag3 = false;
        MainActivity.stateFlag2 = false;
        MainActivity.stateFlag4 = false;
        MainActivity.stateFlag5 = false;
        MainActivity.stateFlag6 = false;
        MainActivity.stateFlag7 = false;
        MainActivity.stateFlag8 = false;

    }
}
