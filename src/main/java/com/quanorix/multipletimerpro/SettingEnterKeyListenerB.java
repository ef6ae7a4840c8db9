/*
 * Turns the keyboard's Done action into a startButton click on the Setting screen, consuming it by
 * returning true. Other action ids return false and fall through to default handling.
 */
package com.quanorix.multipletimerpro;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SettingEnterKeyListenerB implements TextView.OnEditorActionListener {
    final Setting setting;

    SettingEnterKeyListenerB(Setting setting0) {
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
