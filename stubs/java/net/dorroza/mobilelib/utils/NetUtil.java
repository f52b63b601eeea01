// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.NetUtil.
package net.dorroza.mobilelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    static final int CINT_NET_NONE = 0, CINT_NET_WIFI = 1, CINT_NET_MOBILE = 2;

    /** 1 = Wi-Fi, 2 = mobile, 0 = none. */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) return CINT_NET_NONE;
        return ni.getType() == ConnectivityManager.TYPE_WIFI ? CINT_NET_WIFI : CINT_NET_MOBILE;
    }

    /** True for an http(s) URL with a host part. */
    public static boolean isEffUrlStr(String s) {
        return s != null && s.trim().matches("(?i)https?://\\S+");
    }
}
