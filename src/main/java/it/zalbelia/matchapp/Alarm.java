/*
 * Schedules a repeating wake-up broadcast whose receiver is this same class; each broadcast
 * refreshes the games and then flushes the outgoing service queue. startAlarm always cancels first
 * and then registers a new PendingIntent. cancelAlarm rebuilds an equal PendingIntent (same
 * action, request code 1) so that AlarmManager can match the scheduled alarm and remove it.
 */
package it.zalbelia.matchapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.zalbelia.matchapp.net.ServiceQueueManager;
import it.zalbelia.matchapp.types.User;

public class Alarm extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Games are fetched before the queue is flushed, and the flush runs only for a logged-in
		// user.
		AppUtils.retrieveGames(intent);
		if (User.isLoggedIn()) ServiceQueueManager.flush();
	}
	
	public static void startAlarm(long intervalInMillis)
	{
		cancelAlarm();	
		AppUtils.logChunked(MatchApp.getAppContext().getString(R.string.app_name), "Starting alarm...");
		AlarmManager manager = (AlarmManager)MatchApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
	    Intent alarmIntent = new Intent("it.zalbelia.matchapp.START_RETRIEVING");
	    // The offline extra is true only when the interval equals the configured background
	    // interval, as it does when the boot receiver starts the alarm.
	    if(intervalInMillis == MatchApp.getAppContext().getResources().getInteger(R.config.background_update_interval))
    		alarmIntent.putExtra("offline", true);
    	else
    		alarmIntent.putExtra("offline", false);
	    PendingIntent pending = PendingIntent.getBroadcast(MatchApp.getAppContext(), 1, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	    // A trigger time of 0 lies in the past, so the first broadcast fires at once and then
	    // repeats every intervalInMillis.
	    manager.setRepeating(AlarmManager.RTC_WAKEUP, 0, intervalInMillis, pending);
	}
	
	public static void cancelAlarm()
	{
		AppUtils.logChunked(MatchApp.getAppContext().getString(R.string.app_name), "Cancelling alarm...");
		Intent alarmIntent = new Intent("it.zalbelia.matchapp.START_RETRIEVING");
    	PendingIntent pending = PendingIntent.getBroadcast(MatchApp.getAppContext(), 1, alarmIntent, 0);
	    AlarmManager am = (AlarmManager)MatchApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
	    am.cancel(pending);
	}
}
