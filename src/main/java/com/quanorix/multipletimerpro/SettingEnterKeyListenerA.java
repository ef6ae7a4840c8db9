/*
 * Turns the soft keyboard's Done action into a click on the Setting screen's startButton. It
 * returns true only for IME_ACTION_DONE; every other action id returns false, leaving default
 * handling.
 */
package com.quanorix.multipletimerpro;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SettingEnterKeyListenerA implements TextView.OnEditorActionListener {
    final Setting setting;

    SettingEnterKeyListenerA(Setting setting0) {
        this.setting = setting0;
    }


    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if( actionId == EditorInfo.IME_ACTION_DONE) {
            setting.startButton.performClick();
            return true;
        }
        return false;

    }
}
