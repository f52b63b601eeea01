// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.StringUtil.
package net.dorroza.mobilelib.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Non-empty and min <= length <= max, a non-ASCII (Chinese) character counting as two: "张三" is 4. */
    public static boolean isEffValue(String s, int min, int max) {
        if (isEmpty(s))
            return false;
        int n = 0;
        for (int i = 0; i < s.length(); i++)
            n += s.charAt(i) < 128 ? 1 : 2;
        return n >= min && n <= max;
    }

    /** 11-digit mobile number starting with 1. */
    public static boolean validateMoblie(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean validateEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 6-digit postcode. */
    public static boolean validatePostcode(String s) {
        return s != null && s.matches("\\d{6}");
    }
}
