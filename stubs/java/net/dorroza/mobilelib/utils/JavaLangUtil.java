// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.JavaLangUtil.
package net.dorroza.mobilelib.utils;

public class JavaLangUtil {
    public static long StrToLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int StrToInteger(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** "1"/"true" -> true, "0"/"false" -> false, anything else -> def. */
    public static boolean StrToBool(String s, boolean def) {
        if (s == null) return def;
        s = s.trim();
        if (s.equals("1") || s.equalsIgnoreCase("true")) return true;
        if (s.equals("0") || s.equalsIgnoreCase("false")) return false;
        return def;
    }
}
