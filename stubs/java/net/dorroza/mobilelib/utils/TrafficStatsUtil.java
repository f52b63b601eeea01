// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.TrafficStatsUtil.
package net.dorroza.mobilelib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import java.util.Date;

import net.dorroza.mobilelib.vo.BaseVO;

/**
 * Per-network traffic of this app, kept in the SharedPreferences "traffic": baseline bytes ("old"),
 * network type and time of the last change ("type", "time"), and the Wi-Fi / mobile counters.
 */
public class TrafficStatsUtil {
    private static final String PREFS = "traffic", OLD = "old", TYPE = "type", TIME = "time", WIFI = "wifi", GPRS = "gprs";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getRunningAppProcessUID(Context ctx) {
        return ctx.getApplicationInfo().uid;
    }

    /** Stores the launch baseline, with the current network type and time. */
    public static void saveOldSharedPreferences(Context ctx, long bytes) {
        prefs(ctx).edit().putLong(OLD, Math.max(0, bytes)).putInt(TYPE, NetUtil.getNetWorkType(ctx))
                .putString(TIME, TimeUtil.dateToString(new Date())).commit();
    }

    public static void clearGPRSSharedPreferences(Context ctx) {
        prefs(ctx).edit().putLong(GPRS, 0).commit();
    }

    public static void clearWIFISharedPreferences(Context ctx) {
        prefs(ctx).edit().putLong(WIFI, 0).commit();
    }

    /**
     * On a connectivity change: adds the traffic since the baseline to the counter of the network
     * that was active until now, and stores one phone-info record (through the app's factory) for
     * the period since the previous change.
     */
    public static void getTrafficByChangeType(Context ctx, int uid) {
        SharedPreferences sp = prefs(ctx);
        // Received bytes, as the baseline the app stores at launch (WelcomeActivity).
        long now = Math.max(0, TrafficStats.getUidRxBytes(uid));
        long delta = Math.max(0, now - sp.getLong(OLD, now));
        int type = NetUtil.getNetWorkType(ctx), prevType = sp.getInt(TYPE, type);
        long wifi = sp.getLong(WIFI, 0) + (prevType == NetUtil.CINT_NET_WIFI ? delta : 0);
        long gprs = sp.getLong(GPRS, 0) + (prevType == NetUtil.CINT_NET_MOBILE ? delta : 0);
        String end = TimeUtil.dateToString(new Date()), start = sp.getString(TIME, end);
        sp.edit().putLong(OLD, now).putInt(TYPE, type).putString(TIME, end).putLong(WIFI, wifi).putLong(GPRS, gprs).commit();
        MobileInfoUtil.RecordFactory f = MobileInfoUtil.sFactory;
        if (f != null) {
            BaseVO vo = f.createRecord(ctx, start, end, type, wifi, gprs);
            if (vo != null) MobileInfoUtil.getUtil().addOperRecordData(vo);
        }
    }
}
