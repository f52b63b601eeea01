/*
 * Reads and writes the app's settings through the base class's getSetting, committing each change
 * at once. It maps the stored news font size index to a WebView text size and its label. It also
 * records whether the app has started before and checks ID card numbers.
 */
package net.dorroza.liuzhouapp.utils;

import android.content.Context;
import android.webkit.WebSettings;

import net.dorroza.liuzhouapp.R;

/**
 * 客户端设置(SharedPreferences "setting"), beside the library's string and version helpers.
 */
public class SettingUtil extends net.dorroza.mobilelib.utils.SettingUtil {
    /**
     * Labels in the same order as NewsFontSizes, so one index picks the matching pair.
     */
    public static final String[] NewsFontSizesDesc = { "小", "中", "大", "特大" };
    private static final WebSettings.TextSize[] NewsFontSizes = { WebSettings.TextSize.SMALLER,
            WebSettings.TextSize.NORMAL, WebSettings.TextSize.LARGER, WebSettings.TextSize.LARGEST };
    // 0 邮件反馈, 1 在线反馈
    public static final String[] FeedBackDesc = { "邮件反馈", "在线反馈" };
    public static final int[] FeedBackImgResid = { R.drawable.feedback_email, R.drawable.feedback_online };
    /**
     * One weight for each of the first 17 digits, by position.
     */
    private static final int[] CINTS_IDCARD_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    public static boolean getBooleanSettingValue(Context c, String key, boolean def) {
        return getSetting(c).getBoolean(key, def);
    }

    public static void setBooleanSettingValue(Context c, String key, boolean value) {
        getSetting(c).edit().putBoolean(key, value).commit();
    }

    public static void setStringSettingValue(Context c, String key, String value) {
        getSetting(c).edit().putString(key, value).commit();
    }

    /**
     * True until a start has been recorded; record = note this start.
     */
    public static boolean isFirstStart(Context c, boolean record) {
        // Defaults to true, so a fresh install reads as a first start; recording writes false only
        // once.
        boolean first = getBooleanSettingValue(c, "firststart", true);
        if (first && record)
            setBooleanSettingValue(c, "firststart", false);
        return first;
    }

    /**
     * 15 digits, or 17 digits and the GB 11643 check character.
     */
    public static boolean validateIDCard(String id) {
        if (id == null)
            return false;
        // Any 15 digits pass without a check character.
        if (id.matches("\\d{15}"))
            return true;
        // Otherwise the number needs 17 digits followed by a digit, x or X.
        if (!id.matches("\\d{17}[0-9xX]"))
            return false;
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += (id.charAt(i) - '0') * CINTS_IDCARD_WEIGHTS[i];
        // The sum modulo 11 indexes the check table. For example, a sum of 2 gives index 2, the
        // character 'X', compared without regard to case.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    public static int getNewsFontSizeIndex(Context c) {
        // Defaults to 1, the second size.
        return getSetting(c).getInt("newsfontsize", 1);
    }

    public static void setNewsFontSize(Context c, int index) {
        getSetting(c).edit().putInt("newsfontsize", index).commit();
    }

    public static WebSettings.TextSize getNewsFontSize(Context c) {
        // A stored index outside 0..3 throws ArrayIndexOutOfBoundsException here.
        return NewsFontSizes[getNewsFontSizeIndex(c)];
    }

    public static String getNewsFontSizeDesc(int index) {
        return NewsFontSizesDesc[index];
    }
}
