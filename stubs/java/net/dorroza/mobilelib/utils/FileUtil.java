// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.FileUtil.
package net.dorroza.mobilelib.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

public class FileUtil {
    public static boolean isExistFile(String path) {
        return !StringUtil.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return !StringUtil.isEmpty(path) && new File(path).delete();
    }

    /** Total size in bytes of the files under f (0 when missing). */
    public static long getFolderSize(File f) {
        File[] files = f.listFiles();
        if (files == null) return f.isFile() ? f.length() : 0;
        long size = 0;
        for (File c : files) size += getFolderSize(c);
        return size;
    }

    public static String FormatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /** Deletes the folder and its content; true when nothing is left. */
    public static boolean delFolder(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) delete(c);
        return f.delete() || !f.exists();
    }
}
