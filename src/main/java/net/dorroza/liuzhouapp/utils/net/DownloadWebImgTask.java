/*
 * Downloads article images off the main thread and swaps each one into the page. doInBackground
 * fetches each URL through ImageService and publishes a (url, file) pair for each.
 * onProgressUpdate runs script in the WebView that points every img whose data-url equals the URL
 * at the file and clears its placeholder class. onPostExecute then opens ViewImageActivity for the
 * last image fetched when mShowImage is set.
 */
package net.dorroza.liuzhouapp.utils.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.ImageService;
import net.dorroza.liuzhouapp.ui.detail.ViewImageActivity;

/**
 * Downloads article images into the image cache (null elements are skipped) and shows each in the
 * page's matching <img>. A single-image task (showImage true) then opens ViewImageActivity.
 */
public class DownloadWebImgTask extends AsyncTask<String, String, String> {
	private final Context mContext;
	private final WebView mWebView;
	private final boolean mShowImage;

	public DownloadWebImgTask(Context ctx, WebView webView, boolean showImage) {
		mContext = ctx;
		mWebView = webView;
		mShowImage = showImage;
	}

	@Override
	protected String doInBackground(String... urls) {
		// The last URL whose file was obtained. It stays null when every download fails, which
		// onPostExecute reports.
		String done = null;
		for (String url : urls) {
			// A null file means the image could not be obtained; that URL is skipped with no
			// progress update.
			String file = url == null ? null : ImageService.getImageFile(mContext, url, false);
			if (file != null) {
				publishProgress(url, file);
				done = url;
			}
		}
		return done;
	}

	@Override
	protected void onProgressUpdate(String... v) {
		// Single quotes in the URL are escaped so it stays inside the script's string literal. It
		// is compared with the data-url attribute that NewsHtmlParser writes.
		mWebView.loadUrl("javascript:(function(){var a=document.getElementsByTagName('img');"
			+ "for(var i=0;i<a.length;i++)if(a[i].getAttribute('data-url')=='" + v[0].replace("'", "\\'")
			+ "'){a[i].src='file://" + v[1] + "';a[i].className='';}})()");
	}

	@Override
	protected void onPostExecute(String url) {
		if (!mShowImage)
			return;
		// The failure toast appears only for a single-image task.
		if (url == null)
			Toast.makeText(mContext, R.string.viewimage_fail, Toast.LENGTH_SHORT).show();
		else
			mContext.startActivity(new Intent(mContext, ViewImageActivity.class).putExtra("image", url));
	}
}
