/*
 * Wakes the device through WakeLockHelper and opens AlarmReceiverActivity for timer index 8 each
 * time the broadcast arrives.
 */
package com.quanorix.multipletimerpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Alarmreciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context,Intent intent){
        WakeLockHelper.acquireWakeLock(context);

	    Intent i= new Intent(context,AlarmReceiverActivity.class);
        i.putExtra("i",8);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
