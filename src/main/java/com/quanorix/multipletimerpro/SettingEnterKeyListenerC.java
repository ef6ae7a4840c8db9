/*
 * Maps the soft keyboard's Done action to a programmatic startButton click on Setting and returns
 * true. Any other action id returns false, so the editor's default handling applies.
 */
package com.quanorix.multipletimerpro;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SettingEnterKeyListenerC implements TextView.OnEditorActionListener {
    final Setting setting;

    SettingEnterKeyListenerC(Setting setting0) {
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
