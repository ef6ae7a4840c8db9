/*
 * Keeps Setting's seconds in step with the second field as the user types; an empty field
 * counts as 0.
 */
package com.quanorix.multipletimerpro;

import android.text.Editable;
import android.text.TextWatcher;

class SecondTextWatcher implements TextWatcher {
    final Setting setting;

    SecondTextWatcher(Setting s) {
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
        setting.seconds = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
    }
}
