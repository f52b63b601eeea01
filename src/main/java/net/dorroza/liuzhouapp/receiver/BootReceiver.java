/*
 * On any broadcast it receives, starts the message alarm service with an "alarm" extra set to
 * true.
 */
package net.dorroza.liuzhouapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // The incoming intent is not used; a new action-only intent addressed to the service
        // replaces it.
        intent = new Intent("net.dorroza.liuzhouapp.msgalarmservice");
        intent.putExtra("alarm", true);
        mContext.startService(intent);
    }
}
