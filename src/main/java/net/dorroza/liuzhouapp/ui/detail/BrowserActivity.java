/*
 * Shows a web page inside the app. initView builds a WebView with JavaScript on and takes the
 * title from the intent. initDataContent then loads the URL extra, or closes the screen when there
 * is none. initDataContent uses mWebView, so initView must have set it first.
 */
package net.dorroza.liuzhouapp.ui.detail;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.ui.BaseActivity;
import net.dorroza.mobilelib.utils.StringUtil;

/** In-app web page: loads extra "extra_browser_url" under the title "extra_browser_title". */
public class BrowserActivity extends BaseActivity {
	public static final String CSTR_EXTRA_URL = "extra_browser_url";
	public static final String CSTR_EXTRA_TITLE = "extra_browser_title";
	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		setContentView(R.layout.activity_browser);
		setTitleText(getIntent().getStringExtra(CSTR_EXTRA_TITLE));
		mWebView = (WebView) findViewById(R.id.browser_wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links stay in this view.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initDataContent() {
		String url = getIntent().getStringExtra(CSTR_EXTRA_URL);
		// With no URL to show, the activity finishes rather than loading anything.
		if (StringUtil.isEmpty(url))
			finish();
		else
			mWebView.loadUrl(url);
	}
}
