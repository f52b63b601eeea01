/*
 * A started service that only arms the first message alarm and then stops at once. It keeps no
 * state and cannot be bound.
 */
package net.dorroza.liuzhouapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.dorroza.liuzhouapp.receiver.MsgAlarmReceiver;
import net.dorroza.mobilelib.utils.AlarmUtil;

/**
 * Service of action "net.dorroza.liuzhouapp.msgalarmservice" (after boot, after start-up):
 * schedules the next MsgAlarmReceiver check, which then reschedules itself, and stops.
 */
public class MsgAlarmService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Same interval as MsgAlarmReceiver's: the default plus 0 to 29.
		AlarmUtil.getPushMsgAlarm(this).pendingBroadcastTask(
			new Intent(MsgAlarmReceiver.ACTION_MSG_ALARM_RECEIVER),
			MsgAlarmReceiver.CINT_INTERVAL_DEF + (int) (30 * Math.random()));
		// stopSelf(startId) stops the service only when no newer start request has arrived.
		// Overlapping starts therefore each schedule their alarm before the service ends.
		stopSelf(startId);
		// If the process is killed, the service is not restarted; the alarm already pending
		// carries on by itself.
		return START_NOT_STICKY;
	}
}
