/*
 * Loads images through a shared pool of three threads. Each request finds or downloads the file in
 * the image cache, decodes a bitmap when a view is given, then posts to the main thread to set the
 * bitmap and report. getImageFile is the only path to the network and can also be called directly
 * from any background thread. Downloads are written to a temporary file beside the cache file and
 * renamed into place only once complete.
 */
package net.dorroza.liuzhouapp.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.mobilelib.utils.ImageUtil;
import net.dorroza.mobilelib.utils.NetUtil;
import net.dorroza.mobilelib.utils.StringUtil;

/**
 * Images from the local image cache, or downloaded into it on a background thread; results come
 * back on the main thread. While the setting "in3g2gnotpic" is on, nothing new is downloaded on a
 * mobile network (cached images still show).
 */
public class ImageService {
	private static final String TAG = ImageService.class.getSimpleName();
	/**
	 * The pool is static, so all instances share at most three loads at a time. Further requests
	 * wait in its queue.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final Context mContext;

	public interface IImageServiceReceiver {
		/** result 1 = done, localFileName the image file; 0 = failed. */
		void loadCompleted(int result, String url, String localFileName);
	}

	public ImageService(Context ctx) {
		mContext = ctx;
	}

	public void setThumbnail(ImageView iv, String url, Drawable def, int maxW, int maxH,
		ImageView.ScaleType scaleType) {
		setThumbnail(iv, url, def, maxW, maxH, scaleType, null, false, null);
	}

	/**
	 * Shows the image of url in iv, decoded to fit maxW x maxH (def: every caller passes null). lp
	 * (if any) goes to iv; refresh downloads again even when cached; r is called after the bitmap is set.
	 */
	public void setThumbnail(ImageView iv, String url, Drawable def, int maxW, int maxH,
		ImageView.ScaleType scaleType, ViewGroup.LayoutParams lp, boolean refresh,
		IImageServiceReceiver r) {
		if (lp != null)
			iv.setLayoutParams(lp);
		iv.setScaleType(scaleType);
		// Layout params and scale type are applied at once on the calling thread. The bitmap
		// follows later from the pool.
		load(url, refresh, iv, maxW, maxH, r);
	}

	/** Gets the image of url into its image-cache file (toFile: every caller passes null) and always calls r back. */
	public void downloadImage(String url, String toFile, boolean refresh, IImageServiceReceiver r) {
		// With no view, the result is 1 whenever the file exists afterwards, whether it was cached
		// or newly downloaded.
		load(url, refresh, null, 0, 0, r);
	}

	private void load(final String url, final boolean refresh,
		final ImageView iv, final int maxW, final int maxH, final IImageServiceReceiver r) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				// Both the network access and the decoding stay off the main thread. Only the view
				// update and the callback are posted back.
				final String file = getImageFile(mContext, url, refresh);
				final Bitmap bmp = (file == null || iv == null) ? null : ImageUtil
					.getBitmapFromFile(file, maxW, maxH);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (bmp != null)
							iv.setImageBitmap(bmp);
						if (r != null)
							r.loadCompleted(file != null && (iv == null || bmp != null) ? 1 : 0, url,
								file);
					}
				});
			}
		});
	}

	/** False while "no pictures on 2G/3G" is on and the network is mobile. */
	public static boolean canDownload(Context ctx) {
		// The setting defaults to true. Until the user turns it off, nothing is downloaded while
		// NetUtil reports network type 2.
		return !(SettingUtil.getBooleanSettingValue(ctx, "in3g2gnotpic", true) && NetUtil
			.getNetWorkType(ctx) == 2);
	}

	/**
	 * Image-cache file of url's image, downloaded on the calling thread when absent or refresh; null
	 * when unavailable.
	 */
	public static String getImageFile(Context ctx, String url, boolean refresh) {
		if (StringUtil.isEmpty(url))
			return null;
		File f = new File(ImageUtil.getImageCacheFile(url));
		// A cached file is used unless refresh is set. When downloading is not allowed, even a
		// refresh falls back to the cached copy, or null if there is none.
		if ((f.exists() && !refresh) || !canDownload(ctx))
			return f.exists() ? f.getPath() : null;
		HttpURLConnection conn = null;
		File tmp = null;
		try {
			f.getParentFile().mkdirs();
			// The temporary file is created in the cache folder itself, so the rename stays within
			// one file system.
			tmp = File.createTempFile("img", ".tmp", f.getParentFile());
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status but 200 ends in the catch block, and the existing cached copy, if any, is
			// returned.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			// Written aside first, so a broken download never counts as cached.
			if (tmp.renameTo(f))
				return f.getPath();
		} catch (IOException e) {
			Log.w(TAG, "download " + url + ": " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
			// The temporary file is always deleted. After a successful rename it no longer exists,
			// so this delete has nothing to remove.
			if (tmp != null)
				tmp.delete();
		}
		// A failed refresh keeps the cached copy.
		return f.exists() ? f.getPath() : null;
	}
}
