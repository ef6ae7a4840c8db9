/*
 * Keeps Setting's minutes in step with the minute field as the user types; an empty field
 * counts as 0.
 */
package com.quanorix.multipletimerpro;

import android.text.Editable;
import android.text.TextWatcher;

class MinuteTextWatcher implements TextWatcher {
    final Setting setting;

    MinuteTextWatcher(Setting s) {
        setting = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        setting.minutes = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
    }
}
