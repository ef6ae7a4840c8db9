/*
 * Drives the main screen of eight countdown timers, shown as buttons: 1–4 use the left icon set
 * and 5–8 the right. onCreate picks a layout by screen size and binds the views. initTimers then
 * loads durations in seconds from the first TimerDatabase row and names from the
 * "sharedPreferences" file, and attaches per-button listeners. Live countdown state is read from
 * static fields of ServiceForeground1–8: onResume repaints each button from them, and
 * onResume/onStop flip those services' visibility flags. onActivityResult refreshes the one timer
 * whose setting screen just returned, chosen by a request code from 1 to 8.
 */
package com.quanorix.multipletimerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanorix.multipletimerpro.services.ServiceForeground1;
import com.quanorix.multipletimerpro.services.ServiceForeground2;
import com.quanorix.multipletimerpro.services.ServiceForeground3;
import com.quanorix.multipletimerpro.services.ServiceForeground4;
import com.quanorix.multipletimerpro.services.ServiceForeground5;
import com.quanorix.multipletimerpro.services.ServiceForeground6;
import com.quanorix.multipletimerpro.services.ServiceForeground7;
import com.quanorix.multipletimerpro.services.ServiceForeground8;

public class MainActivity extends Activity {
    /**
     * Static, so other classes can reach them as MainActivity.timerButtonN; each onCreate
     * overwrites them with the newest instance's views.
     */
    public static Button timerButton1;
    public static Button timerButton2;
    public static Button timerButton3;
    public static Button timerButton4;
    public static Button timerButton5;
    public static Button timerButton6;
    public static Button timerButton7;
    public static Button timerButton8;
    public static Button actionButton;
    TextView timerName1;
    TextView timerName2;
    TextView timerName3;
    TextView timerName4;
    TextView timerName5;
    TextView timerName6;
    TextView timerName7;
    TextView timerName8;
    DisplayMetrics screenMetrics;
    public static boolean stateFlag1 = false;
    public static boolean stateFlag2 = false;
    public static boolean stateFlag3 = false;
    public static boolean stateFlag4 = false;
    public static boolean stateFlag5 = false;
    public static boolean stateFlag6 = false;
    public static boolean stateFlag7 = false;
    public static boolean stateFlag8 = false;
    public static AlertDialog alertDialog;

    /**
     * Drawable resource ids chosen in initTimers by screen size. onResume paints red for an idle
     * timer and orange for a running one, using the left set for buttons 1–4 and the right set for
     * 5–8.
     */
    int rightRedIcon;
    int rightGreenIcon;
    int rightOrangeIcon;
    int leftRedIcon;
    int leftGreenIcon;
    int leftOrangeIcon;
    /**
     * running is true between onResume and onStop. returningFromSetting is raised by
     * onActivityResult and consumed by the next onRestart.
     */
    public boolean running;
    public boolean visible;
    public boolean returningFromSetting;

    android.support.v4.app.NotificationCompat.Builder notificationBuilder;
    CountDownTimer countDownTimer1;
    CountDownTimer countDownTimer2;
    int spareCounterQ;

    TimerDatabase timerDatabase;
    Bitmap icon;
    SharedPreferences preferences;

    /**
     * Configured durations in seconds, read from database columns 1–8; the matching timerNMillis
     * fields hold the same values times 1000.
     */
    int timer1Seconds;
    int timer2Seconds;
    int timer3Seconds;
    int timer4Seconds;
    int timer5Seconds;
    int timer6Seconds;
    int timer7Seconds;
    int timer8Seconds;
    long timer1Millis=0, timer2Millis=0, timer3Millis=0, timer4Millis=0, timer5Millis=0, timer6Millis=0, timer7Millis=0, timer8Millis=0;

    int spareCounterI = 0, spareCounterJ = 0, spareCounterK = 0, spareCounterL = 0, spareCounterM = 0, spareCounterN = 0, spareCounterO = 0, spareCounterP = 0;
    int spareCounterR = 0, spareCounterS = 0, spareCounterT = 0, spareCounterU = 0, spareCounterV = 0, spareCounterW = 0, spareCounterX = 0, spareCounterY = 0;

    Intent serviceIntent1 = null, serviceIntent2 = null, serviceIntent3 = null, serviceIntent4 = null, serviceIntent5 = null, serviceIntent6 = null, serviceIntent7 = null, serviceIntent8 = null;

    /**
     * Only builds the dialog; the caller must show it. "No" sits in the positive slot with
     * ResetFlagsDialogListener, and "Yes" in the negative slot with TimerResetDialogListener,
     * which carries the timer number and view.
     */
    final AlertDialog createEndDialog(int whichTimer, View view) {

        return new AlertDialog.Builder(this)
                .setTitle("ALERT")
                .setMessage("Do you want to end timer now? ")
                .setPositiveButton("No", new ResetFlagsDialogListener(this))
                .setNegativeButton("Yes", new TimerResetDialogListener(this, whichTimer, view))
                .create();
    }

    /**
     * Pads to at least two digits without truncating: 7 becomes "07", 42 stays "42" and 123 stays
     * "123".
     */
    private String twoDigits(long val) {
        return (val >= 10) ? String.valueOf(val) : "0" + val;
    }

    /**
     * Hours are not wrapped at 24. For example, 3725 gives 1 h, 125/60 = 2 min and 5 s, shown as
     * "01:02:05", while 90000 gives "25:00:00".
     */
    public String formatTime(int timeInSeconds) {
        return (twoDigits(timeInSeconds / 3600) + ":" + twoDigits((timeInSeconds % 3600) / 60) + ":" + twoDigits(timeInSeconds % 60));
    }

    /**
     * Called from onCreate after screenMetrics and every view have been bound; it dereferences all
     * of them. It sets the lifecycle flags, picks the icon set and paints every button red, then
     * loads durations and names and attaches the listeners.
     */
    public void initTimers() {
        this.running = true;
        this.visible = true;
        this.returningFromSetting = false;
        // Displays taller than 700 px and wider than 460 px use the full-size drawables;
        // everything else uses the "01" variants.
        if (screenMetrics.heightPixels > 700 && screenMetrics.widthPixels > 460) {
            this.rightRedIcon = R.drawable.rightred;
            this.rightGreenIcon = R.drawable.rightgreen;
            this.rightOrangeIcon = R.drawable.rightorange;
            this.leftRedIcon = R.drawable.leftred;
            this.leftGreenIcon = R.drawable.leftgreen;
            this.leftOrangeIcon = R.drawable.leftorange;
        } else {
            this.rightRedIcon = R.drawable.rightred01;
            this.rightGreenIcon = R.drawable.rightgreen01;
            this.rightOrangeIcon = R.drawable.rightorange01;
            this.leftRedIcon = R.drawable.leftred01;
            this.leftGreenIcon = R.drawable.leftgreen01;
            this.leftOrangeIcon = R.drawable.leftorange01;
        }
        timerButton1.setBackgroundResource(leftRedIcon);
        timerButton2.setBackgroundResource(leftRedIcon);
        timerButton3.setBackgroundResource(leftRedIcon);
        timerButton4.setBackgroundResource(leftRedIcon);
        timerButton5.setBackgroundResource(rightRedIcon);
        timerButton6.setBackgroundResource(rightRedIcon);
        timerButton7.setBackgroundResource(rightRedIcon);
        timerButton8.setBackgroundResource(rightRedIcon);

        timerDatabase = new TimerDatabase(this);
        Cursor cursor = timerDatabase.queryTimers();
        preferences = this.getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        //only on the first run, so that the table gets initialized
        if (preferences.getInt("Resumed", 0) == 0) {
            timerDatabase.insertDefaultRows();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("Resumed", 1);
            editor.apply();
        }


        cursor.moveToFirst();
        // With an empty table the seconds fields keep their current values, 0 on a fresh instance.
        // Column 0 is not read; columns 1–8 map to timers 1–8.
        if (cursor.getCount() != 0) {
            timer1Seconds = cursor.getInt(1);
            timer2Seconds = cursor.getInt(2);
            timer3Seconds = cursor.getInt(3);
            timer4Seconds = cursor.getInt(4);
            timer5Seconds = cursor.getInt(5);
            timer6Seconds = cursor.getInt(6);
            timer7Seconds = cursor.getInt(7);
            timer8Seconds = cursor.getInt(8);
        }
        cursor.close();
        // The product is computed in int before widening to long, so it is exact only up to
        // 2,147,483 seconds, about 596 hours.
        timer1Millis = timer1Seconds * 1000;
        timer2Millis = timer2Seconds * 1000;
        timer3Millis = timer3Seconds * 1000;
        timer4Millis = timer4Seconds * 1000;
        timer5Millis = timer5Seconds * 1000;
        timer6Millis = timer6Seconds * 1000;
        timer7Millis = timer7Seconds * 1000;
        timer8Millis = timer8Seconds * 1000;

        // Names are stored under keys "1" to "8"; the second argument is used only when no name
        // has been saved.
        String timer1Name = preferences.getString("1", "Timer 1");
        timerButton1.setText(formatTime(timer1Seconds));
        timerName1.setText(timer1Name);

        String timer2Name = preferences.getString("2", "Timer 3");
        timerButton2.setText(formatTime(timer2Seconds));
        timerName2.setText(timer2Name);

        String timer3Name = preferences.getString("3", "Timer 5");
        timerButton3.setText(formatTime(timer3Seconds));
        timerName3.setText(timer3Name);

        // A zero duration for timer 4 shows "Set" instead of "00:00:00" and leaves the name label
        // as the layout set it; only timers 4 and 8 get this case.
        if (timer4Seconds == 0) {
            timerButton4.setText("Set");
        } else{
            String timer4Name = preferences.getString("4", "Timer 7");
            timerButton4.setText(formatTime(timer4Seconds));
            timerName4.setText(timer4Name);
        }

        String timer5Name = preferences.getString("5", "Timer 2");
        timerButton5.setText(formatTime(timer5Seconds));
        timerName5.setText(timer5Name);

        String timer6Name = preferences.getString("6", "Timer 4");
        timerButton6.setText(formatTime(timer6Seconds));
        timerName6.setText(timer6Name);

        String timer7Name = preferences.getString("7", "Timer 6");
        timerButton7.setText(formatTime(timer7Seconds));
        timerName7.setText(timer7Name);

        if (timer8Seconds == 0) {
            timerButton8.setText("Set");
        } else {
            String timer8Name = preferences.getString("8", "Timer 8");
            timerButton8.setText(formatTime(timer8Seconds));
            timerName8.setText(timer8Name);
        }

        // Each button gets its own long-click listener class holding this activity.
        timerButton1.setOnLongClickListener(new Timer1LongClickListener(this));
        timerButton2.setOnLongClickListener(new Timer2LongClickListener(this));
        timerButton3.setOnLongClickListener(new Timer3LongClickListener(this));
        timerButton4.setOnLongClickListener(new Timer4LongClickListener(this));
        timerButton6.setOnLongClickListener(new Timer6LongClickListener(this));
        timerButton7.setOnLongClickListener(new Timer7LongClickListener(this));
        timerButton8.setOnLongClickListener(new Timer8LongClickListener(this));
        timerButton5.setOnLongClickListener(new Timer5LongClickListener(this));

        // Button 1 uses ToggleTimerClickListener while 2–8 use per-timer classes; button9
        // (actionButton) gets InfoClickListener.
        timerButton1.setOnClickListener(new ToggleTimerClickListener(this));
        timerButton2.setOnClickListener(new Timer2ClickListener(this));
        timerButton3.setOnClickListener(new Timer3ClickListener(this));
        timerButton4.setOnClickListener(new Timer4ClickListener(this));
        timerButton5.setOnClickListener(new Timer5PlayClickListener(this));
        timerButton6.setOnClickListener(new Timer6PlayClickListener(this));
        timerButton7.setOnClickListener(new Timer7PlayClickListener(this));
        timerButton8.setOnClickListener(new Timer8ClickListener(this));
        actionButton.setOnClickListener(new InfoClickListener(this));
    }

    /**
     * Runs before onResume when a setting screen returns, and reqCode says which timer it edited.
     * All eight durations are re-read, but only that timer's text, name and millis are refreshed.
     * Updating timerNMillis matters because onResume then repaints idle buttons from those values.
     * resCode and data are ignored, and a code outside 1 to 8 updates only the seconds fields.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {

        Log.d("issetting", "in activity for result " + returningFromSetting);
        // Raised so the onRestart that follows this result skips its visibility handling.
        returningFromSetting = true;

        Cursor cursor = timerDatabase.queryTimers();
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            timer1Seconds = cursor.getInt(1);
            timer2Seconds = cursor.getInt(2);
            timer3Seconds = cursor.getInt(3);
            timer4Seconds = cursor.getInt(4);
            timer5Seconds = cursor.getInt(5);
            timer6Seconds = cursor.getInt(6);
            timer7Seconds = cursor.getInt(7);
            timer8Seconds = cursor.getInt(8);
        }
        cursor.close();
        if (reqCode == 1) {
            String timer1Name = preferences.getString("1", "Timer 1");
            timerButton1.setText(formatTime(timer1Seconds));
            timerName1.setText(timer1Name);
            timer1Millis =timer1Seconds*1000;
        }
        if (reqCode == 2) {
            String timer2Name = preferences.getString("2", "Timer 3");
            timerButton2.setText(formatTime(timer2Seconds));
            timerName2.setText(timer2Name);
            timer2Millis = timer2Seconds*1000;
        }
        if (reqCode == 3) {
            String timer3Name = preferences.getString("3", "Timer 5");
            timerButton3.setText(formatTime(timer3Seconds));
            timerName3.setText(timer3Name);
            timer3Millis = timer3Seconds*1000;
        }
        // For timer 4 the millis value is stored even when it is zero and the button shows "Set".
        if (reqCode == 4) {
            if (timer4Seconds==0)
                timerButton4.setText("Set");
            else {
                String timer4Name = preferences.getString("4", "Timer 7");
                timerButton4.setText(formatTime(timer4Seconds));
                timerName4.setText(timer4Name);
            }
            timer4Millis = timer4Seconds*1000;
        }
        if (reqCode == 5) {
            String timer5Name = preferences.getString("5", "Timer 2");
            timerButton5.setText(formatTime(timer5Seconds));
            timerName5.setText(timer5Name);
            timer5Millis = timer5Seconds*1000;
        }
        if (reqCode == 6) {
            String timer6Name = preferences.getString("6", "Timer 4");
            timerButton6.setText(formatTime(timer6Seconds));
            timerName6.setText(timer6Name);
            timer6Millis = timer6Seconds*1000;
        }
        if (reqCode == 7) {
            String timer7Name = preferences.getString("7", "Timer 6");
            timerButton7.setText(formatTime(timer7Seconds));
            timerName7.setText(timer7Name);
            timer7Millis = timer7Seconds*1000;
        }
        if (reqCode == 8) {
            if (timer8Seconds==0)
                timerButton8.setText("Set");
            else {
                String timer8Name = preferences.getString("8", "Timer 8");
                timerButton8.setText(formatTime(timer8Seconds));
                timerName8.setText(timer8Name);
            }
            timer8Millis = timer8Seconds*1000;
        }
    }

    /**
     * Launches the home screen instead of calling super, so this activity is not finished and
     * stays in the background.
     */
    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(setIntent);
    }

    /**
     * The layout is chosen by pixel size: activity_main needs more than 485 px height and 325 px
     * width, otherwise activity_main01 is used. Every findViewById must run before initTimers,
     * which uses the results.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this);
        icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon135);
        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);

        if (screenMetrics.heightPixels > 485 && screenMetrics.widthPixels > 325)
            setContentView(R.layout.activity_main);
        else
            setContentView(R.layout.activity_main01);
        timerButton1 = (Button) findViewById(R.id.button1);
        timerButton2 = (Button) findViewById(R.id.button2);
        timerButton3 = (Button) findViewById(R.id.button3);
        timerButton4 = (Button) findViewById(R.id.button4);
        timerButton5 = (Button) findViewById(R.id.button5);
        timerButton6 = (Button) findViewById(R.id.button6);
        timerButton7 = (Button) findViewById(R.id.button7);
        timerButton8 = (Button) findViewById(R.id.button8);

        timerName1 = (TextView) findViewById(R.id.name1);
        timerName2 = (TextView) findViewById(R.id.name2);
        timerName3 = (TextView) findViewById(R.id.name3);
        timerName4 = (TextView) findViewById(R.id.name4);
        timerName5 = (TextView) findViewById(R.id.name5);
        timerName6 = (TextView) findViewById(R.id.name6);
        timerName7 = (TextView) findViewById(R.id.name7);
        timerName8 = (TextView) findViewById(R.id.name8);

        actionButton = (Button) findViewById(R.id.button9);
        Log.i("version_codes", "" + Build.VERSION.SDK_INT);
        initTimers();
    }

    @Override
    protected void onDestroy() {
        Log.v("timer", "ondestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.v("timer", "onpause");
        super.onPause();
    }

    /**
     * When returningFromSetting is false, visible is forced back to true. When it is true, the
     * flag is only cleared, so only the restart right after onActivityResult is affected.
     */
    @Override
    protected void onRestart() {
        Log.d("isvisible", "" + visible);
        Log.d("issetting", "" + returningFromSetting);
        if (!this.returningFromSetting) {
            if (!visible)
                this.visible = true;
        } else
            returningFromSetting = false;
        super.onRestart();
    }

    /**
     * Marks all eight services as having a visible UI; each service class names its flag
     * differently. Each button is then repainted from its service's state. State 1 shows the
     * service's remaining time in orange, state 0 shows the configured duration in red, and any
     * other value leaves the button as it was.
     */
    @Override
    protected void onResume() {
        Log.v("timer", "onresume");
        running = true;
        ServiceForeground1.isActive=true;
        ServiceForeground2.isActive=true;
        ServiceForeground5.isActivityVisible=true;
        ServiceForeground4.uiVisible=true;
        ServiceForeground3.uiVisible=true;
        ServiceForeground6.isActivityVisible=true;
        ServiceForeground7.activityVisible=true;
        ServiceForeground8.activityVisible=true;
        // Services 1, 2, 5 and 6 expose their state as "state", while 3, 4, 7 and 8 use
        // "timerState".
        if (ServiceForeground1.state==1){
            // Milliseconds are truncated to whole seconds before formatting, so 65999 ms shows
            // "00:01:05".
            timerButton1.setText("" + formatTime((int) (ServiceForeground1.timeRemaining / 1000)));
            timerButton1.setBackgroundResource(leftOrangeIcon);
        }
        if (ServiceForeground2.state==1){
            timerButton2.setText("" + formatTime((int) (ServiceForeground2.timeRemaining / 1000)));
            timerButton2.setBackgroundResource(leftOrangeIcon);
        }
        if (ServiceForeground3.timerState==1){
            timerButton3.setText("" + formatTime((int) (ServiceForeground3.timeRemain / 1000)));
            timerButton3.setBackgroundResource(leftOrangeIcon);
        }
        if (ServiceForeground4.timerState==1){
            timerButton4.setText("" + formatTime((int) (ServiceForeground4.timeRemain / 1000)));
            timerButton4.setBackgroundResource(leftOrangeIcon);
        }
        if (ServiceForeground5.state==1){
            timerButton5.setText("" + formatTime((int) (ServiceForeground5.timeRemain / 1000)));
            timerButton5.setBackgroundResource(rightOrangeIcon);
        }
        if (ServiceForeground6.state==1){
            timerButton6.setText("" + formatTime((int) (ServiceForeground6.timeRemain / 1000)));
            timerButton6.setBackgroundResource(rightOrangeIcon);
        }
        if (ServiceForeground7.timerState==1){
            timerButton7.setText("" + formatTime((int) (ServiceForeground7.timeRemaining / 1000)));
            timerButton7.setBackgroundResource(rightOrangeIcon);
        }
        if (ServiceForeground8.timerState==1){
            timerButton8.setText("" + formatTime((int) (ServiceForeground8.timeRemaining / 1000)));
            timerButton8.setBackgroundResource(rightOrangeIcon);
        }
        if (ServiceForeground1.state==0){
            timerButton1.setText("" + formatTime((int) (timer1Millis / 1000)));
            timerButton1.setBackgroundResource(leftRedIcon);
        }
        if (ServiceForeground2.state==0){
            timerButton2.setText("" + formatTime((int) (timer2Millis / 1000)));
            timerButton2.setBackgroundResource(leftRedIcon);
        }
        if (ServiceForeground3.timerState==0){
            timerButton3.setText("" + formatTime((int) (timer3Millis / 1000)));
            timerButton3.setBackgroundResource(leftRedIcon);
        }
        // A zero duration shows "Set", matching initTimers and onActivityResult.
        if (ServiceForeground4.timerState==0){
            if (timer4Seconds!=0)
                timerButton4.setText("" + formatTime((int) (timer4Millis / 1000)));
            else
                timerButton4.setText("Set");
            timerButton4.setBackgroundResource(leftRedIcon);
        }
        if (ServiceForeground5.state==0){
            timerButton5.setText("" + formatTime((int) (timer5Millis / 1000)));
            timerButton5.setBackgroundResource(rightRedIcon);
        }
        if (ServiceForeground6.state==0){
            timerButton6.setText("" + formatTime((int) (timer6Millis / 1000)));
            timerButton6.setBackgroundResource(rightRedIcon);
        }
        if (ServiceForeground7.timerState==0){
            timerButton7.setText("" + formatTime((int) (timer7Millis / 1000)));
            timerButton7.setBackgroundResource(rightRedIcon);
        }
        if (ServiceForeground8.timerState==0){
            if (timer8Seconds!=0)
                timerButton8.setText("" + formatTime((int) (timer8Millis / 1000)));
            else
                timerButton8.setText("Set");
            timerButton8.setBackgroundResource(rightRedIcon);
        }
        super.onResume();
    }

    /**
     * Clears the same flags onResume set, so between onStop and the next onResume the services
     * read false.
     */
    @Override
    protected void onStop() {
        Log.v("timer", "onstop");
        running = false;
        ServiceForeground1.isActive=false;
        ServiceForeground2.isActive=false;
        ServiceForeground5.isActivityVisible=false;
        ServiceForeground4.uiVisible=false;
        ServiceForeground3.uiVisible=false;
        ServiceForeground6.isActivityVisible=false;
        ServiceForeground7.activityVisible=false;
        ServiceForeground8.activityVisible=false;
        super.onStop();
    }
}
