/*
 * On each broadcast it receives, looks up this app's running process UID and passes it to the
 * library's routine that records traffic for a connection change.
 */
package net.dorroza.liuzhouapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.dorroza.mobilelib.utils.TrafficStatsUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private int uid;

    @Override
    public void onReceive(Context context, Intent intent) {
        uid = TrafficStatsUtil.getRunningAppProcessUID(context);
        TrafficStatsUtil.getTrafficByChangeType(context,uid);
    }
}
