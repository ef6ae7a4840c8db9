/*
 * Shows the same info layout as HelpActivity on demand, with no first-launch check. onCreate binds
 * the three headings and their scrollable body texts and gives each heading a listener. It then
 * sizes and styles the done button from the display's pixel dimensions before attaching
 * InfoBackClickListener to it.
 */
package com.quanorix.multipletimerpro;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

public class Info extends Activity {
    TextView basicView;
    TextView editView;
    TextView stopView;
    TextView basicTxtView;
    TextView editTxtView;
    TextView stopTxtView;

    int basicOpen = 0;
    int editOpen = 0;
    int stopOpen = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //getting layout from xml
        setContentView(R.layout.info);
        basicView = (TextView) findViewById(R.id.basic);
        editView = (TextView) findViewById(R.id.edit);
        stopView = (TextView) findViewById(R.id.stop);
        basicTxtView = (TextView) findViewById(R.id.basic_txt);
        editTxtView = (TextView) findViewById(R.id.edit_txt);
        stopTxtView = (TextView) findViewById(R.id.stop_txt);
        basicView.setOnClickListener(new InfoIntroClickListener(this));
        stopView.setOnClickListener(new InfoLongPressClickListener(this));
        editView.setOnClickListener(new InfoEditClickListener(this));

        // Scrolling is handled inside each text view, so long help text stays reachable without a
        // surrounding ScrollView.
        basicTxtView.setMovementMethod(new ScrollingMovementMethod());
        stopTxtView.setMovementMethod(new ScrollingMovementMethod());
        editTxtView.setMovementMethod(new ScrollingMovementMethod());

        TextView ver = (TextView) findViewById(R.id.textView2);
        ver.setText("V 1.10");

        Button done_button = (Button) findViewById(R.id.button3);
        Log.i("Start Activity", "InformatiuildConfig.VERSION_NAMEon Activity Started");

        // Metrics are raw pixels of the default display, so the thresholds below depend on
        // resolution, not density.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The red background only applies when height is above 900 and width is above 590; smaller
        // displays keep the layout's own background.
        if (dm.heightPixels > 900 && dm.widthPixels > 590){
            done_button.setBackgroundResource(R.drawable.settingrightred);
        }

        // The larger bracket is tested first. For example, 1280x720 gets 225x129 px and 960x600
        // gets 185x108 px, while 800x480 keeps the layout size.
        if (dm.heightPixels > 1100 && dm.widthPixels > 700) {
            done_button.setWidth(225);
            done_button.setHeight(129);
        } else if (dm.heightPixels > 900 && dm.widthPixels > 590) {
            done_button.setWidth(185);
            done_button.setHeight(108);
        }

        done_button.setOnClickListener(new InfoBackClickListener(this));
    }

}
