/*
 * Activity where the user edits one timer, chosen by the int extra "i": its duration, alarm tone
 * and name. onCreate reads the duration from timertable and the tone from alarmring, using i as
 * the cursor column index. It loads the name from shared preferences under the key i. The duration
 * is split into hours, minutes and seconds for three range-filtered fields, and each control is
 * wired to its listener. The tone flows through ToneButtonClickListener,
 * onRequestPermissionsResult and onActivityResult, which writes the picked URI to alarmring and
 * updates the shown title.
 */
package com.quanorix.multipletimerpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

@SuppressLint("NewApi")
public class Setting extends Activity{
    TimerDatabase database;
    /**
     * totalSeconds is the stored duration and hours, minutes and seconds are its parts; index is
     * the timer number from the intent.
     */
    int hours,
            minutes,
            seconds,
            totalSeconds,
            index;
    Button startButton,
            resetButton,
            cancelButton,
            nameButton;
    EditText hourEdit,
            minuteEdit,
            secondEdit,
            nameEdit;
    TextView toneTitleView;
    Ringtone ringtone;
    /**
     * Passed to the picker as the preselected tone; set to the default alarm URI when the stored
     * column is null.
     */
    Uri toneUri;
    /**
     * True from onCreate or onResume until onStop.
     */
    public boolean active;
    private String pickedToneUri,
            toneTitle;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;


    /**
     * Pads to two digits: 7 gives "07" and 42 gives "42"; values of 100 or more keep all their
     * digits.
     */
    private String newTwoDigitFormat(final int value){
        String newValue;
        if(value<10)newValue = "0"+value;
        else newValue = String.valueOf(value);
        return newValue;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {

        // A null picked URI is written as a null column, which onCreate later reads back as the
        // default alarm tone.
        if(resultCode == RESULT_OK && requestCode == 5) {
            final Uri uri = data
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) pickedToneUri = uri.toString();
            else pickedToneUri = null;
            Log.v("tone", "i="+index+" tone="+pickedToneUri);

            database.updateAlarmColumn(index, pickedToneUri);

            ringtone = RingtoneManager.getRingtone(this, uri);
            toneTitle = ringtone.getTitle(this);

            toneTitleView.setText(""+ toneTitle);
            toneUri = uri;
            Log.v("ringtonePicker", ""+pickedToneUri);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        final Context context = this;
        prefs = context.getSharedPreferences("sharedPreferences", MODE_PRIVATE);

        prefsEditor = prefs.edit();

        // Screens taller than 485 and wider than 325 pixels get the setting layout and smaller
        // screens get setting01, so both layouts must contain every view id looked up below.
        if(dm.heightPixels>485 && dm.widthPixels>325)setContentView(R.layout.setting);
        else setContentView(R.layout.setting01);

        final Intent incomingIntent = getIntent();
        final Bundle extras = incomingIntent.getExtras();
        index = extras.getInt("i");

        active = true;

        database = new TimerDatabase(Setting.this);
        final Cursor cursor1 = database.queryTimers();
        cursor1.moveToFirst();
        // For index 4, getInt(4) reads b4, because column 0 is _id.
        if(cursor1.getCount()!=0){
            totalSeconds = cursor1.getInt(index);
        }
        cursor1.close();

        final Cursor cursor2 = database.queryAlarms();
        String eachTone = null;
        cursor2.moveToFirst();
        if(cursor2.getCount()!=0){
            eachTone = cursor2.getString(index);
        }
        cursor2.close();

        // A null tone column means no tone has been picked for this timer yet.
        if(eachTone==null) toneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        else toneUri = Uri.parse(eachTone);

        ringtone = RingtoneManager.getRingtone(this, toneUri);
        toneTitle = ringtone.getTitle(this);


        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01, 02 and 05.
        hours = totalSeconds/3600;
        minutes = (totalSeconds %3600)/60;
        seconds = totalSeconds%60;

        nameEdit = (EditText) findViewById(R.id.edittext5);
        // The key is the timer number as text, for example "4"; a missing name shows an empty
        // field.
        nameEdit.setText(prefs.getString(""+index, ""));

        nameButton = (Button) findViewById(R.id.button5);
        OnClickListener nameButtonListener = new TimerNameSaveClickListener(this);
        nameButton.setOnClickListener(nameButtonListener);

        startButton = (Button)findViewById(R.id.button1);
        resetButton = (Button)findViewById(R.id.button2);
        cancelButton = (Button)findViewById(R.id.button3);

        hourEdit = (EditText) findViewById(R.id.editText2);
        minuteEdit = (EditText) findViewById(R.id.editText3);
        secondEdit = (EditText) findViewById(R.id.editText4);

        toneTitleView = (TextView)findViewById(R.id.textView4);

        hourEdit.setText(newTwoDigitFormat(hours));
        minuteEdit.setText(newTwoDigitFormat(minutes));
        secondEdit.setText(newTwoDigitFormat(seconds));

        hourEdit.setSelectAllOnFocus(true);
        minuteEdit.setSelectAllOnFocus(true);
        secondEdit.setSelectAllOnFocus(true);

        // Hours are limited to 0 to 23, and minutes and seconds to 0 to 59; LengthFilter also caps
        // each field at two characters.
        TimeRangeInputFilter  numberRangeFilter_hr = new TimeRangeInputFilter("0", "23");
        TimeRangeInputFilter  numberRangeFilter_min_sec = new TimeRangeInputFilter("0", "59");


        hourEdit.setFilters(new InputFilter[] { numberRangeFilter_hr, new InputFilter.LengthFilter(2)});
        minuteEdit.setFilters(new InputFilter[] { numberRangeFilter_min_sec, new InputFilter.LengthFilter(2)});
        secondEdit.setFilters(new InputFilter[] { numberRangeFilter_min_sec, new InputFilter.LengthFilter(2) });

        toneTitleView.setText(""+toneTitle);

        hourEdit.addTextChangedListener(new HourTextWatcher(Setting.this));
        minuteEdit.addTextChangedListener(new MinuteTextWatcher(Setting.this));
        secondEdit.addTextChangedListener(new SecondTextWatcher(Setting.this));

        hourEdit.setOnEditorActionListener(new SettingEnterKeyListenerA(Setting.this));
        minuteEdit.setOnEditorActionListener(new SettingEnterKeyListenerB(Setting.this));
        secondEdit.setOnEditorActionListener(new SettingEnterKeyListenerC(Setting.this));

        startButton.setOnClickListener(new SettingSaveClickListener(Setting.this));

        // resetButton opens the tone picker through ToneButtonClickListener.
        OnClickListener toneButtonListener = new ToneButtonClickListener(Setting.this);
        resetButton.setOnClickListener(toneButtonListener);

        OnClickListener cancelButtonListener = new SettingsBackClickListener(Setting.this);
        cancelButton.setOnClickListener(cancelButtonListener);
    }

    @Override
    public void onResume() {
        Log.v("setting", "onresume");
        active = true;
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.v("setting", "onstop");
        active = false;
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("version_codes", "OnRequest"+requestCode+"    "+permissions.length);
        switch (requestCode) {
            // Code 1 is the READ_EXTERNAL_STORAGE request made by ToneButtonClickListener.
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        // The picker opens only when the last requested permission is granted, and
                        // only one permission is requested. A denial only logs, so the user has to
                        // tap the tone button again.
                        if( i+1 == permissions.length ){
                            Log.i("version_codes", "OnRequest");
                            String RINGTONE_PICKER_ACTION = RingtoneManager.ACTION_RINGTONE_PICKER;

                            // Builds the same picker intent as ToneButtonClickListener; keep the
                            // extras and request code 5 in step with it.
                            Intent intent = new Intent(RINGTONE_PICKER_ACTION);

                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                                    RingtoneManager.TYPE_ALARM);
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                                    "Select Tone");
                            intent.putExtra(
                                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                    toneUri);

                            startActivityForResult(intent, 5);
                        }

                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);

                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
