// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.SettingUtil.
package net.dorroza.mobilelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings kept in the SharedPreferences named "setting". */
public class SettingUtil {
    private static final String CSTR_SETTING = "setting";

    protected static SharedPreferences getSetting(Context context) {
        return context.getSharedPreferences(CSTR_SETTING, Context.MODE_PRIVATE);
    }

    public static String getStringSettingValue(Context context, String key, String def) {
        return getSetting(context).getString(key, def);
    }

    /** versionName of the installed app ("" if unknown). */
    public static String getClientVersion(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }
}
