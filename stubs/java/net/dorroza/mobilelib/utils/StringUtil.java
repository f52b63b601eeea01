// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.StringUtil.
package net.dorroza.mobilelib.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Non-empty and min <= length <= max. */
    public static boolean isEffValue(String s, int min, int max) {
        return !isEmpty(s) && s.length() >= min && s.length() <= max;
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
