/*
 * Tests that a link channel opens its article in BrowserActivity's WebView, and that
 * NewsListAdapter lays out a fetched news list. The headlines go into one gallery row, the other
 * posts become rows, and a More row comes last. The adapter test builds a bare Activity as host,
 * fills the list through InfoService's callback, and drives the headline rotation by advancing the
 * main looper's clock.
 */
package net.dorroza.liuzhouapp.ui.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import java.time.Duration;
import java.util.ArrayList;
import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.adapter.NewsListAdapter;
import net.dorroza.liuzhouapp.services.*;
import net.dorroza.liuzhouapp.vo.PostVO;
import net.dorroza.mobilewidget.*;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowserAndNewsListTest extends NewsTestBase {

    @Test
    public void linkChannelOpensInBrowser() {
        BrowserActivity b = tile(home(), "诉讼指南");
        assertEquals("诉讼指南", text(b, R.id.activity_title_tv));
        // The expected address is built from the server's actual port, so the check holds whatever
        // port the server was given.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/lzcourt/news/detail?newsInfoID=5003&channelID=105",
                shadowOf((WebView) b.findViewById(R.id.browser_wv)).getLastLoadedUrl());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void newsListAdapterShowsPostsUnderHeadlineGallery() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Object> posts = new ArrayList<Object>();
        // The first callback value is the post list. A MoreButton is appended, so the list ends
        // with a More row.
        new InfoService(host).getJsonNewsList(101, "", null, "", null, new BaseJsonService.IResultInfoListener() {
            public void onComplete(ArrayList<Object> values, String msg) {
                posts.addAll((ArrayList<PostVO>) values.get(0));
                posts.add(new MoreButton(host));
            }

            public void onError(String msg, String content) {
                fail(msg);
            }
        });
        // The fetch completes asynchronously, and posts stays empty until onComplete runs.
        waitUntil(() -> !posts.isEmpty());
        ListView lv = new ListView(host);
        host.setContentView(lv);
        // With false, the first three posts are gathered into row 0 as one headline list.
        NewsListAdapter ad = new NewsListAdapter(host, posts, false, null);
        lv.setAdapter(ad);
        // Row 0: the three headlines 1030, 1029, 1028 in a gallery; then the other posts and the More row.
        ArrayList<PostVO> heads = (ArrayList<PostVO>) ad.getItem(0);
        assertEquals(3, heads.size());
        // There are 21 items: 20 posts and the More button. Three headlines collapse into row 0,
        // giving 21 - 3 + 1 = 19 rows, with More at 18.
        assertEquals(19, ad.getCount());
        assertTrue(ad.getItem(18) instanceof MoreButton);
        assertNotNull(find(ad.getView(1, null, lv), ((PostVO) ad.getItem(1)).getTitle()));
        PageGallery g = ad.getView(0, null, lv).findViewById(R.id.listitem_base_headline_pg);
        // The headlines turn every 5 s until the screen is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, g.getSelectedItemPosition());
        host.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, g.getSelectedItemPosition());
        // Position 4 yields a headline although only three exist, so positions wrap around: 4
        // gives index 1, the post 1029, which the click below confirms.
        assertNotNull(find(g.getAdapter().getView(4, null, g), "柳州中院审结一起环境污染公益诉讼案"));
        // Clicking a gallery item starts NewsDetailActivity with that post as the basevo extra.
        g.performItemClick(null, 4, 0);
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1029, ((PostVO) i.getSerializableExtra("basevo")).getNewsInfoID());
        // A picture list keeps every post as a row.
        ad = new NewsListAdapter(host, posts, true, null);
        // With true, no headline row is made, so all 21 items are rows.
        assertEquals(21, ad.getCount());
    }
}
