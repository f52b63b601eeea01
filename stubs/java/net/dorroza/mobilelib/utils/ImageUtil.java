// Stands in for the maker's utility library class net.dorroza.mobilelib.utils.ImageUtil.
package net.dorroza.mobilelib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.security.MessageDigest;

import net.dorroza.mobilelib.Constants;

public class ImageUtil {
    /** Local cache file of an image URL. */
    public static String getImageCacheFile(String url) {
        StringBuilder sb = new StringBuilder(Constants.getDataStoreDir()).append(Constants.CSTR_IMAGECACHEDIR);
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")))
                sb.append(String.format("%02x", b & 0xff));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.append(".img").toString();
    }

    public static boolean hasLocalFile(String url) {
        return new File(getImageCacheFile(url)).exists();
    }

    /** Decodes a local image, subsampled by powers of two to fit maxW x maxH; null if unreadable. */
    public static Bitmap getBitmapFromFile(String path, int maxW, int maxH) {
        if (path == null) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int s = 1;
        while (maxW > 0 && maxH > 0 && (o.outWidth / (s * 2) >= maxW || o.outHeight / (s * 2) >= maxH)) s *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = s;
        return BitmapFactory.decodeFile(path, o);
    }
}
