/*
 * Decides what happens to links in article pages. The reload link is recognised by its prefix, and
 * other links go either to the in-app browser or to the system.
 */
package net.dorroza.liuzhouapp.utils;

import android.content.Context;
import android.content.Intent;

import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.liuzhouapp.ui.detail.BrowserActivity;

/** Link handling of the article pages (NewsHtmlParser). */
public class WebViewUtil {
	/** Href of the "reload" link on a page whose content failed to load. */
	public static final String CSTR_RELOAD_LINK = "liuzhouapp://reload";

	public static boolean isreloadlink(String url) {
		// A prefix match, so text after the href still counts as a reload link; null never does.
		return url != null && url.startsWith(CSTR_RELOAD_LINK);
	}

	/** Web links open in the in-app browser, other schemes (mailto:, tel:, ...) in the system. */
	public static void ProcessSiteLink(Context ctx, String url) {
		// Only lowercase http and https open in BrowserActivity; url must not be null.
		if (url.startsWith("http://") || url.startsWith("https://"))
			ctx.startActivity(new Intent(ctx, BrowserActivity.class).putExtra(
				BrowserActivity.CSTR_EXTRA_URL, url));
		else
			BaseActivity.runBrowser(url, ctx);
	}
}
