// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.ViewUtil.
package net.dorroza.mobilelib.utils;

import android.content.Context;

public class ViewUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
