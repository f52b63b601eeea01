// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.AlarmUtil.
package net.dorroza.mobilelib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmUtil {
    /** Interval used for -1 ("the maximum interval"), in minutes. */
    private static final int CINT_MAX_INTERVAL = 90;
    private final Context mContext;

    private AlarmUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AlarmUtil getPushMsgAlarm(Context context) {
        return new AlarmUtil(context);
    }

    /** Broadcasts the intent once, after the given minutes (-1 = the maximum interval). */
    public void pendingBroadcastTask(Intent intent, int minutes) {
        if (minutes < 0) minutes = CINT_MAX_INTERVAL;
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60000L, pi);
    }
}
