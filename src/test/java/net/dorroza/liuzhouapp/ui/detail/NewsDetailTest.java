/*
 * Tests the article screen from a user's path. The tests follow the article's page HTML, its image
 * download and injection, in-app links, favourites, sharing, the page shown for a missing post,
 * and the comment list with its paging, posting, replies, copying and sharing. article reaches a
 * known post by tapping through Home and a channel. page reads the HTML last given to the WebView
 * with loadDataWithBaseURL, which is how the screen renders content, and it is null until that
 * happens. popup drives the menu each comment row opens.
 */
package net.dorroza.liuzhouapp.ui.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import java.util.List;
import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.liuzhouapp.utils.WebViewUtil;
import net.dorroza.liuzhouapp.vo.*;
import net.dorroza.mobilelib.utils.FavoriteUtil;
import net.dorroza.mobilelib.utils.ImageUtil;
import net.dorroza.mobilewidget.*;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewsDetailTest extends NewsTestBase {

    /** Home, 法院要闻, then the first headline of the gallery: post 1030. */
    static NewsDetailActivity article() {
        ChannelDataActivity ch = tile(home(), "法院要闻");
        // Row 0 of this channel is a List (the headline gallery), not a single post, so the test
        // waits until it has that shape.
        waitUntil(() -> ChannelDataTest.row(ch, 0) instanceof List);
        ListView lv = ChannelDataTest.list(ch);
        // The gallery is found in a freshly built view of row 0, and clicking its item 0 starts
        // the detail screen.
        PageGallery g = lv.getAdapter().getView(0, null, lv).findViewById(R.id.listitem_base_headline_pg);
        g.performItemClick(null, 0, 0);
        return open(shadowOf(ch).getNextStartedActivity());
    }

    static String page(WebView wv) {
        return shadowOf(wv).getLastLoadDataWithBaseURL() == null ? null : shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void articlePageImagesLinksStarAndShare() {
        // Turns the in3g2gnotpic setting off, so the page gets image hooks and its images are
        // downloaded.
        SettingUtil.setBooleanSettingValue(RuntimeEnvironment.getApplication(), "in3g2gnotpic", false);
        NewsDetailActivity d = article();
        WebView wv = view(d, R.id.newsdetail_content_wv);
        waitUntil(() -> page(wv) != null);
        assertTrue(page(wv).contains("柳州中院召开司法公开工作推进会"));
        // Image and link URLs point at the test server, so they are built from its port.
        String base = "http://127.0.0.1:" + server.getPort() + "/lzcourt", img1 = base + "/img/a1030a.png", img2 = base + "/img/a1030b.png";
        assertTrue(page(wv).contains("showImage('" + img1 + "')"));
        // A tap on an image not yet cached downloads it, then shows it.
        d.showImage(img1);
        Intent view = next(d);
        assertEquals(img1, view.getStringExtra("image"));
        ViewImageActivity vi = open(view);
        waitUntil(() -> ((ImageView) vi.findViewById(R.id.viewimage_iv)).getDrawable() != null);
        // Once the page has loaded, its images are downloaded and put into the page.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///");
        assertEquals(View.VISIBLE, view(d, R.id.newsdetail_bottom_rl).getVisibility());
        assertTrue(text(d, R.id.newsdetail_comment_num_bt).startsWith("评论("));
        // Once the second image is in the local cache, the screen puts it into the page with a
        // javascript: URL.
        waitUntil(() -> ImageUtil.hasLocalFile(img2) && shadowOf(wv).getLastLoadedUrl() != null);
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:"));
        // An image already cached opens the viewer at once, with its URL as the image extra.
        d.showImage(img2);
        assertEquals(img2, shadowOf(d).getNextStartedActivity().getStringExtra("image"));
        // A link of the page opens in the in-app browser.
        String link = base + "/news/detail?newsInfoID=5003&channelID=105";
        assertTrue(page(wv).contains(link));
        // true means the WebView does not load the link itself; the screen starts BrowserActivity
        // with the URL instead.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
        Intent b = shadowOf(d).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), b.getComponent().getClassName());
        assertEquals(link, b.getStringExtra(BrowserActivity.CSTR_EXTRA_URL));
        // The star adds the post to the favourites and removes it again.
        tap(d, "收藏");
        assertTrue(view(d, R.id.newsdetail_bottom_fav_iv).isSelected());
        assertEquals(1030, ((PostVO) FavoriteUtil.getFavoriteUtil().getFavDataList().get(0)).getNewsInfoID());
        tap(d, "收藏");
        assertFalse(view(d, R.id.newsdetail_bottom_fav_iv).isSelected());
        assertTrue(FavoriteUtil.getFavoriteUtil().getFavDataList().isEmpty());
        // Share: Android's chooser around a text with title, summary and the post's link.
        tap(d, "分享");
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("柳州中院召开司法公开工作推进会", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text has a bracketed prefix, the title, a colon and the summary, then the
        // post's link with its post and channel ids.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("【.*】柳州中院召开司法公开工作推进会：全面推进.* http://.*/lzcourt/news/detail\\?newsInfoID=1030&channelID=1011"));
    }

    @Test
    public void missingArticleOffersReloadLink() {
        PostVO gone = new PostVO();
        // Post 9999 is unknown to the test server, so the screen renders its not-found page.
        gone.setNewsInfoID(9999);
        gone.setChannelID(1011);
        NewsDetailActivity d = open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("basevo", gone));
        WebView wv = view(d, R.id.newsdetail_content_wv);
        waitUntil(() -> page(wv) != null);
        assertTrue(page(wv).contains("该新闻不存在或已删除"));
        assertTrue(page(wv).contains("href=\"" + WebViewUtil.CSTR_RELOAD_LINK));
        int n = server.received("info_getnewsdetail").size();
        // Following the reload link fetches the detail again, seen as a new info_getnewsdetail
        // request.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, WebViewUtil.CSTR_RELOAD_LINK);
        waitUntil(() -> server.received("info_getnewsdetail").size() > n);
    }

    /** Clicks row i of the comment list and the popup's entry named action. */
    static void popup(ListView lv, int i, String action) {
        // Clicking a row opens a PopupWindow. The latest popup is read from the application's
        // shadow, and its entry is found by its text.
        lv.performItemClick(lv, i, 0);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(pw.getContentView(), action).performClick();
    }

    @Test
    public void commentsListMorePostReplyCopyShare() {
        NewsDetailActivity d = article();
        WebView wv = view(d, R.id.newsdetail_content_wv);
        waitUntil(() -> page(wv) != null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "file:///");
        // The comment-count button switches the screen from the article to its comments.
        view(d, R.id.newsdetail_comment_num_bt).performClick();
        ListView lv = ((PullToRefreshListView) view(d, R.id.newsdetail_comment_lv)).getRefreshableView();
        // Comments come 20 per page, so position 20 holding the more button means the first page
        // is complete.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getItem(20) instanceof MoreButton);
        assertNotNull(find(d.getWindow().getDecorView(), "返回正文"));
        // 26 nests its parents: 25, 24 waiting, 23 deleted, 20.
        int i26 = 0;
        while (((NewsCommentVO) lv.getAdapter().getItem(i26)).getNewCommentID() != 26)
            i26++;
        View first = lv.getAdapter().getView(i26, null, lv);
        // The row for 26 shows each parent nested inside it; the parent awaiting review and the
        // deleted one appear as notices instead of their text.
        for (String t : new String[] { "同意楼上的看法。", "该评论正在等待审核", "该评论已经被删除", "诉讼服务越来越好。" })
            assertNotNull(t, find(first, t));
        // More pages below the last comment's own id.
        long last = ((NewsCommentVO) lv.getAdapter().getItem(19)).getNewCommentID();
        lv.performItemClick(lv, 20, 0);
        waitUntil(() -> lv.getAdapter().getItem(20) instanceof NewsCommentVO);
        assertEquals(last, ((Number) last("info_getnewscommentlist").get("bottomid")).longValue());
        // Posting: empty text warns; a guest is sent to login; a member's comment is sent and listed.
        tap(d, "评论");
        click(d, "发送");
        assertEquals("请输入评论内容", toast());
        EditText et = view(d, R.id.newsdetail_bottom_comment_et);
        et.setText("支持司法公开");
        click(d, "发送");
        // With no member set, a non-empty comment starts the login screen instead of being sent.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        MemberVO m = new MemberVO();
        m.setMemberid(1);
        m.setUserlogin(true);
        // Putting a member on the application directly stands in for a completed login.
        d.getApplicationSet().setMemberVO(m, false);
        click(d, "发送");
        // The sent comment is placed at row 0 right away, while the toast says it awaits review.
        waitUntil(() -> "支持司法公开".equals(((NewsCommentVO) lv.getAdapter().getItem(0)).getNewCommentContent()));
        assertEquals("评论已提交，审核后显示", toast());
        // A top-level comment carries no parentcommentid.
        assertNull(last("comment_submitcomment").get("parentcommentid"));
        assertEquals(1L, ((Number) last("comment_submitcomment").get("memberid")).longValue());
        // Reply to it; copy and share it.
        long mine = ((NewsCommentVO) lv.getAdapter().getItem(0)).getNewCommentID();
        popup(lv, 0, "回复");
        et.setText("同意");
        click(d, "发送");
        waitUntil(() -> "同意".equals(((NewsCommentVO) lv.getAdapter().getItem(0)).getNewCommentContent()));
        // The reply's parentcommentid is the id of the comment whose popup was used.
        assertEquals(mine, ((Number) last("comment_submitcomment").get("parentcommentid")).longValue());
        // The reply now sits at row 0, so the first comment has moved to row 1.
        popup(lv, 1, "复制");
        ClipboardManager cm = (ClipboardManager) d.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals("支持司法公开", cm.getText().toString());
        popup(lv, 1, "分享");
        Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("支持司法公开 http://"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/news/detail?newsInfoID=1030&channelID=1011"));
    }
}
