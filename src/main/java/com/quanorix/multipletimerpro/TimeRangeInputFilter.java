/*
 * Rejects an edit to a numeric field when the resulting text would not parse as an int between two
 * bounds. filter rebuilds the text as it would read after the edit. It returns null to accept the
 * edit as typed, or an empty string to drop the inserted text.
 */
package com.quanorix.multipletimerpro;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

public class TimeRangeInputFilter implements InputFilter {
    private int min,max;

    public TimeRangeInputFilter(final String min, final String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    // true when value lies between the two bounds, in either order
    private boolean inRange(final int bound1, final int bound2, final int value) {
        return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Remove the string out of destination that is to be replaced
            String newVal = dest.toString().substring(0, dstart)
                    + dest.toString().substring(dend,
                    dest.toString().length());
            // Add the new string in
            newVal = newVal.substring(0, dstart) + source.toString()
                    + newVal.substring(dstart, newVal.length());
            // Example with bounds 0 and 59: with "5" in the field, typing "9" gives "59", which is
            // kept, while typing "0" after "6" gives "60", which is dropped. Text that fails to
            // parse, such as an empty field after a deletion, is rejected; a deletion still goes
            // through because its source is already empty.
            int input = Integer.parseInt(newVal);
            if (inRange(min, max, input))
            {
                Log.v("return", "null");
                return null;
            }
        } catch (NumberFormatException nfe) {

        }
        Log.v("return", "");
        return "";
    }

}
