/*
 * Makes a click act like the back key by calling onBackPressed on the Setting activity it was
 * given.
 */
package com.quanorix.multipletimerpro;

import android.view.View;

class SettingsBackClickListener implements View.OnClickListener {
    final Setting settingsActivity;

    SettingsBackClickListener(Setting activity) {
        settingsActivity = activity;
    }

    @Override
    public void onClick(View v) {
        settingsActivity.onBackPressed();

    }
}
