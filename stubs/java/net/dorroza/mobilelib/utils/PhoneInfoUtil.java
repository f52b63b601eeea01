// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.PhoneInfoUtil.
package net.dorroza.mobilelib.utils;

public class PhoneInfoUtil {
    /** 11-digit mobile number starting with 1. */
    public static boolean validateMoblie(String s) {
        return StringUtil.validateMoblie(s);
    }
}
