// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.ShortcutUtil.
package net.dorroza.mobilelib.utils;

import android.content.Context;
import android.content.Intent;

public class ShortcutUtil {
    /** Asks the launcher for a home-screen shortcut that starts the given (launcher) activity. */
    public static void createShortCut(Context context, int iconRes, int labelRes) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, context.getClass().getName());
        Intent sc = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        sc.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(labelRes));
        sc.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        sc.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        sc.putExtra("duplicate", false);
        context.sendBroadcast(sc);
    }
}
