/*
 * Reads string values from the app's private shared preferences, opened once per instance under
 * one fixed file name.
 */
package com.quanorix.multipletimerpro.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private String prefsName = "sharedPreferences";

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    /**
     * Returns defValue when key has no stored value.
     */
    public String getString(String key, String defValue) {
        return this.preferences.getString(key, defValue);
    }
}
