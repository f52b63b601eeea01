// Stands in for the maker's utility library class net.dorroza.mobilelib.Constants.
package net.dorroza.mobilelib;

import java.io.File;

public class Constants {
    public static final String CSTR_DETAILDIR = "detail" + File.separator;
    public static final String CSTR_IMAGECACHEDIR = "imagecache" + File.separator;
    private static String sDataStoreDir;

    /** Root folder of the app's stored data, ending with File.separator. */
    public static String getDataStoreDir() {
        return sDataStoreDir;
    }

    public static void setDataStoreDir(String dir) {
        sDataStoreDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
    }
}
