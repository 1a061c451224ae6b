/*
 * When the broadcast arrives, starts the repeating alarm at the configured background interval (so
 * its offline extra is true) if a network is available, and otherwise cancels it.
 */
package it.zalbelia.matchapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (AppUtils.isNetworkAvailable())
			Alarm.startAlarm(MatchApp.getAppContext().getResources().getInteger(R.config.background_update_interval));
		else
			Alarm.cancelAlarm();
	}

}
