/*
 * Builds the HTML page for one post's detail and loads it into a WebView. startHandle reads the
 * detail from the post's data file, or requests it from InfoService and saves the reply. showPage
 * then rewrites every img tag, and load wraps the body in a page with styles. The image URLs found
 * during rewriting are collected in mImgUrls for callers to download. On failure the page shows
 * the message and a reload link that WebViewUtil recognises.
 */
package net.dorroza.liuzhouapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.BaseJsonService;
import net.dorroza.liuzhouapp.services.InfoService;
import net.dorroza.liuzhouapp.vo.PostVO;
import net.dorroza.liuzhouapp.vo.TPNewsInfoVO;
import net.dorroza.mobilelib.utils.HtmlParser;
import net.dorroza.mobilelib.utils.ImageUtil;
import net.dorroza.mobilelib.vo.BaseVO;

/**
 * Renders one post's detail into a WebView: title, time and content, each <img> showing its cached
 * file (else a placeholder, swapped in by DownloadWebImgTask) and calling showImage(url) on a tap.
 */
public class NewsHtmlParser extends HtmlParser {
	/**
	 * Captures the quoted src value of an img tag in group 1, with either kind of quote. Tags
	 * whose src is unquoted do not match and are left untouched.
	 */
	private static final Pattern IMG = Pattern.compile(
		"<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
	/** Transparent 1x1 GIF, shown grey until the image is there. */
	private static final String CSTR_PLACEHOLDER = "data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";
	private final WebView mWebView;
	private final Context mContext;
	private final PostVO mPostVO;
	/**
	 * Distinct image URLs in page order, with &amp; decoded. It is rebuilt by every showPage or
	 * showFailure, and getImgUrls returns this same list.
	 */
	private final List<String> mImgUrls = new ArrayList<String>();

	/** screenWidth is not needed: the page fits its images to the view's width. */
	public NewsHtmlParser(WebView webView, Context ctx, PostVO vo, int screenWidth) {
		mWebView = webView;
		mContext = ctx;
		mPostVO = vo;
	}

	/** Loads the saved detail, else fetches (and saves) it, then loads the page. */
	public void startHandle() {
		// A detail that is already saved is shown without any request.
		BaseVO saved = BaseVO.loadVO(mPostVO.getDataFileName());
		if (saved instanceof TPNewsInfoVO) {
			showPage((TPNewsInfoVO) saved);
			return;
		}
		new InfoService(mContext).getJsonNewsDetail(mPostVO.getChannelID(), mPostVO.getNewsInfoID(),
			new BaseJsonService.IResultInfoListener() {
				@Override
				public void onComplete(ArrayList<Object> values, String content) {
					// Only the first value counts; a null or empty result goes to showFailure with
					// the raw content.
					Object o = (values == null || values.isEmpty()) ? null : values.get(0);
					if (o instanceof TPNewsInfoVO) {
						// Saved before showing, so the next startHandle for this post reads from
						// the file.
						BaseVO.saveVO((TPNewsInfoVO) o, mPostVO.getDataFileName());
						showPage((TPNewsInfoVO) o);
					} else
						showFailure(content);
				}

				@Override
				public void onError(String msg, String content) {
					showFailure(msg);
				}
			});
	}

	/** URLs of the article's images (empty until the page is built). */
	public List<String> getImgUrls() {
		return mImgUrls;
	}

	private void showPage(TPNewsInfoVO vo) {
		mImgUrls.clear();
		String content = vo.getNewsContent() == null ? "" : vo.getNewsContent();
		Matcher m = IMG.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String raw = m.group(1); // attribute text: the page decodes it where it is used
			// Only &amp; is decoded: a src of a.jpg?x=1&amp;y=2 yields a.jpg?x=1&y=2, which is the
			// key for the cache lookup below.
			String url = raw.replace("&amp;", "&");
			if (!mImgUrls.contains(url))
				mImgUrls.add(url);
			// A cached image points at its local file. Otherwise the tag gets the placeholder and
			// class ph, which the page styles as a full-width grey box.
			boolean local = ImageUtil.hasLocalFile(url);
			String img = "<img src=\"" + (local ? "file://" + ImageUtil.getImageCacheFile(url) : CSTR_PLACEHOLDER)
				+ "\" data-url=\"" + raw + "\"" + (local ? "" : " class=\"ph\"") + " onclick=\"window."
				+ HtmlParser.Js2JavaInterfaceName + ".showImage('" + raw + "')\">";
			// quoteReplacement stops $ and backslashes in the built tag from being read as group
			// references.
			m.appendReplacement(sb, Matcher.quoteReplacement(img));
		}
		// Adds the text after the last tag; without this step the content would be cut off there.
		m.appendTail(sb);
		// Title and time are HTML-escaped, while the rewritten content is inserted as HTML.
		load("<h3>" + enc(vo.getTitle()) + "</h3><p class=\"t\">" + enc(vo.getPublishTime()) + "</p>"
			+ sb);
	}

	private void showFailure(String msg) {
		mImgUrls.clear();
		// The link's href is WebViewUtil.CSTR_RELOAD_LINK, which isreloadlink matches.
		load("<p>" + enc(msg) + "</p><p><a href=\""
			+ WebViewUtil.CSTR_RELOAD_LINK + "\">" + mContext.getString(R.string.newshtml_reload)
			+ "</a></p>");
	}

	/**
	 * Null becomes an empty string, so missing fields add no text.
	 */
	private static String enc(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	private void load(String body) {
		mWebView.loadDataWithBaseURL("file:///", "<html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width\"><style>img{max-width:100%}"
			+ "img.ph{width:100%;height:120px;background:#ddd}.t{color:#888}</style></head><body>"
			+ body + "</body></html>", "text/html", "utf-8", null);
	}
}
