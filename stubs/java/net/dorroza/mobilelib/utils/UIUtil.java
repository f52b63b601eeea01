// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.UIUtil.
package net.dorroza.mobilelib.utils;

import android.widget.TextView;

public class UIUtil {
    /** Bold title text (fake bold, so CJK text is bold too). */
    public static void setTitleTextBold(TextView tv) {
        tv.getPaint().setFakeBoldText(true);
    }
}
