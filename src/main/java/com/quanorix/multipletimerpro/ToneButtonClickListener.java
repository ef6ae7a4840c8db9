/*
 * Opens the system ringtone picker for the timer being edited in Setting. On API 23 and later it
 * first checks READ_EXTERNAL_STORAGE. If that permission is missing, it only requests it and
 * returns, and Setting.onRequestPermissionsResult opens the picker once the permission is granted.
 * Otherwise it builds an alarm-tone picker intent that preselects Setting's current toneUri and
 * starts it for a result, which Setting.onActivityResult stores.
 */
package com.quanorix.multipletimerpro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;
import java.util.List;

class ToneButtonClickListener implements OnClickListener{

    final Setting setting;

    ToneButtonClickListener(final Setting s) {
        setting = s;
    }

    @Override
    public void onClick(final View arg0) {

        final String RINGTONE_PICKER_ACTION = RingtoneManager.ACTION_RINGTONE_PICKER;
        Intent intent = null;

        int version = Build.VERSION.SDK_INT;
        Log.i("version_codes", version+"");

        if(version>=Build.VERSION_CODES.M){

             int permissionCheck = PackageManager.PERMISSION_GRANTED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                permissionCheck = setting.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            List<String> permissionsNeeded = new ArrayList<String>();

            // Any result other than PERMISSION_GRANTED triggers the request below.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                Log.i("version_codes", version+"");
            }

            if (!permissionsNeeded.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 1 is the value Setting.onRequestPermissionsResult matches to
                    // open the picker after the user answers.
                    setting.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
                }
                Log.i("version_codes", version+"");
                // No picker opens on this path; the user only sees the permission prompt.
                return;
            } else{
                intent = new Intent(RINGTONE_PICKER_ACTION);
            }

        }else{
            intent = new Intent(RINGTONE_PICKER_ACTION);
        }

        // set up the picker for alarm tones
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                "Select Tone");
        // The existing URI marks the currently chosen tone in the picker list.
        intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                setting.toneUri );

        // Request code 5 must match the check in Setting.onActivityResult, or the picked tone is
        // never saved.
        setting.startActivityForResult(intent, 5);
    }
}
