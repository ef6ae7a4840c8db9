/*
 * Decides on launch whether to show the help screen or go straight to MainActivity. The
 * "firsttime" default preference drives this, and an absent key counts as true. On a first launch
 * onCreate inflates the info layout and binds the button and six text views to fields. It then
 * calls setupViews, which gives each section heading its own listener and makes the three body
 * texts scrollable. setupViews reads the fields that onCreate fills, so it only works after those
 * lookups.
 */
package com.quanorix.multipletimerpro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

public class HelpActivity extends Activity {
    TextView basicView;
    TextView editView;
    TextView stopView;
    Button continueButton;
    TextView basicTxtView;
    TextView editTxtView;
    TextView stopTxtView;
    SharedPreferences preferences;
    int basicOpen = 0, editOpen = 0, stopOpen = 0;

    public void setupViews() {
        // Each heading listener is handed this activity, so it can reach the fields above.
        basicView.setOnClickListener(new HelpIntroClickListener(this));
        stopView.setOnClickListener(new HelpLongPressClickListener(this));
        editView.setOnClickListener(new HelpEditClickListener(this));

        // ScrollingMovementMethod lets each body text scroll its own overflowing content instead
        // of being clipped at the view's height.
        basicTxtView.setMovementMethod(new ScrollingMovementMethod());
        stopTxtView.setMovementMethod(new ScrollingMovementMethod());
        editTxtView.setMovementMethod(new ScrollingMovementMethod());

        TextView ver = (TextView) findViewById(R.id.textView2);
        // The version label is a fixed string, not read from the package info.
        ver.setText("V 1.10");

        continueButton.setText("Continue ");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        continueButton.setOnClickListener(new HelpDoneClickListener(this));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Because getBoolean defaults to true, a preference file without the key takes the help
        // branch.
        if (!preferences.getBoolean("firsttime", true)) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing here keeps this activity from staying in the task underneath MainActivity.
            finish();
        } else {
            setContentView(R.layout.info);
            continueButton = (Button) findViewById(R.id.button3);
            basicView = (TextView) findViewById(R.id.basic);
            editView = (TextView) findViewById(R.id.edit);
            stopView = (TextView) findViewById(R.id.stop);
            basicTxtView = (TextView) findViewById(R.id.basic_txt);
            editTxtView = (TextView) findViewById(R.id.edit_txt);
            stopTxtView = (TextView) findViewById(R.id.stop_txt);

            Log.i("version_codes", "" + Build.VERSION.SDK_INT);

            // Must stay after the findViewById calls, since setupViews dereferences every bound
            // field.
            setupViews();
        }
    }
}
