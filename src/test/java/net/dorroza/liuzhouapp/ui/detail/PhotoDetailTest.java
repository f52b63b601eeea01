/*
 * Tests the photo-news screen: photo opens post 2003 by tapping through Home and its channel.
 * photo(id, channel) opens any post directly as photo news. The tests cover captions that follow
 * the selected photo, a stored detail reused without a server request, reload after a missing post
 * or a post without photos, the comment view, and the favourite toggle seen through an open
 * favourites list.
 */
package net.dorroza.liuzhouapp.ui.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.vo.*;
import net.dorroza.mobilewidget.PhotoDetailGallery;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhotoDetailTest extends NewsTestBase {

    /** Home, 图片新闻, then its first row: post 2003. */
    static PhotoDetailActivity photo() {
        ChannelDataActivity ch = tile(home(), "图片新闻");
        // Row 0 of this channel is a single post, which is clicked to start the photo screen.
        waitUntil(() -> ChannelDataTest.row(ch, 0) instanceof PostVO);
        assertEquals(2003, ((PostVO) ChannelDataTest.row(ch, 0)).getNewsInfoID());
        ChannelDataTest.list(ch).performItemClick(null, 0, 0);
        PhotoDetailActivity p = open(shadowOf(ch).getNextStartedActivity());
        // The gallery gets its adapter only once the detail has loaded.
        waitUntil(() -> gallery(p).getAdapter() != null);
        return p;
    }

    static PhotoDetailGallery gallery(Activity p) {
        return p.findViewById(R.id.photo_content_pdg);
    }

    @Test
    public void photosWithCaptionsPagesAndSavedDetail() {
        PhotoDetailActivity p = photo();
        assertEquals(4, gallery(p).getAdapter().getCount());
        assertEquals("法院开放日活动图集", text(p, R.id.photo_title_tv));
        assertEquals("市民参观诉讼服务中心", text(p, R.id.photo_summary_tv));
        assertEquals("评论(1)", text(p, R.id.newsdetail_comment_num_bt));
        // Selecting photo 1 changes the summary to that photo's caption.
        gallery(p).setSelection(1);
        waitUntil(() -> "法官讲解庭审流程".equals(text(p, R.id.photo_summary_tv)));
        // Opened again, the saved detail is shown without asking the server.
        int n = server.received("info_getnewsdetail").size();
        // Reopening with the same intent shows the stored detail, so the request count stays the
        // same.
        PhotoDetailActivity again = open(p.getIntent());
        assertEquals(4, gallery(again).getAdapter().getCount());
        assertEquals(n, server.received("info_getnewsdetail").size());
    }

    /** Opens post id of channel as photo news. */
    static PhotoDetailActivity photo(long id, long channel) {
        PostVO vo = new PostVO();
        vo.setNewsInfoID(id);
        vo.setChannelID(channel);
        vo.setNewsType(5);
        return open(new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class).putExtra("basevo", vo));
    }

    @Test
    public void missingPhotoNewsReloads() {
        // Post 9998 is unknown to the test server, so the screen ends with the not-found toast.
        PhotoDetailActivity p = photo(9998, 102);
        waitUntil(() -> "该新闻不存在或已删除".equals(toast()));
        int n = server.received("info_getnewsdetail").size();
        tap(p, "重新加载");
        waitUntil(() -> server.received("info_getnewsdetail").size() > n);
        // An article opened as photo news has no photos; a reload ends the same way, not loading.
        PhotoDetailActivity q = photo(1001, 1011);
        waitUntil(() -> "当前新闻不包含图片信息".equals(toast()));
        tap(q, "重新加载");
        // The reload ends with the loading spinner no longer visible, instead of staying in the
        // loading state.
        waitUntil(() -> q.findViewById(R.id.newsdetail_content_loading_pb).getVisibility() != View.VISIBLE);
    }

    @Test
    public void photoCommentsAndFavourite() {
        PhotoDetailActivity p = photo();
        p.findViewById(R.id.newsdetail_comment_num_bt).performClick();
        ListView lv = ((PullToRefreshListView) p.findViewById(R.id.newsdetail_comment_lv)).getRefreshableView();
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getItem(0) instanceof NewsCommentVO);
        View row = lv.getAdapter().getView(0, null, lv);
        assertNotNull(find(row, "孩子们很喜欢模拟法庭。"));
        // The row also shows a notice for a comment that was refused.
        assertNotNull(find(row, "该评论已经被禁止发布"));
        // Back to the photos; the star adds the post to the favourites, which list and open it.
        p.findViewById(R.id.newsdetail_comment_num_bt).performClick();
        tap(p, "收藏");
        assertEquals("已加入收藏", toast());
        assertTrue(p.findViewById(R.id.newsdetail_bottom_fav_iv).isSelected());
        // The favourites screen is built while the photo screen stays live, so the later toggle
        // can be checked against an open list.
        FavInfoActivity f = open(new Intent(p, FavInfoActivity.class));
        ListView fl = f.findViewById(R.id.favinfo_lv);
        assertNotNull(find(fl.getAdapter().getView(0, null, fl), "法院开放日活动图集"));
        fl.performItemClick(null, 0, 0);
        Intent i = shadowOf(f).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), i.getComponent().getClassName());
        // Opening a favourite starts the photo screen with the stored post as its basevo extra.
        assertEquals(2003, ((PostVO) i.getSerializableExtra("basevo")).getNewsInfoID());
        // The star again removes it; the open list follows.
        tap(p, "收藏");
        assertEquals("已取消收藏", toast());
        // Removing the favourite updates the open list, whose row 0 becomes a String instead of
        // the post.
        waitUntil(() -> fl.getAdapter().getItem(0) instanceof String);
    }
}
