/*
 * Tests the channel screen: paging, pull to refresh, sub-channel tabs or spinner, keyword search,
 * court choice from the right-hand menu, login-only channels, saved lists with a freshness limit,
 * the use record written on leaving, and court reordering through SubChannelSelActivity. The
 * helpers reach into the PullToRefreshListView's inner ListView. row reads an adapter item,
 * counting from the end when the index is negative, and id gives that row's newsInfoID, or 0 when
 * the row is not a post. Most steps check the parameters of the last recorded info_getnewslist
 * request. channel opens a channel twice, so the screen under test has no fetch left over from a
 * first load.
 */
package net.dorroza.liuzhouapp.ui.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import java.time.Duration;
import java.util.*;
import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.ui.HomeActivity;
import net.dorroza.liuzhouapp.vo.*;
import net.dorroza.mobilelib.utils.OperRecordUtil;
import net.dorroza.mobilelib.vo.BaseVO;
import net.dorroza.mobilewidget.MoreButton;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class ChannelDataTest extends NewsTestBase {
    static final String L = "info_getnewslist";

    static ListView list(Activity a) {
        // The pull-to-refresh widget wraps a plain ListView, and the adapter and item clicks
        // belong to that inner view.
        return ((PullToRefreshListView) view(a, R.id.channeldata_data_lv)).getRefreshableView();
    }

    /** The id of the post in row i (from the end when negative), else 0. */
    static long id(Activity a, int i) {
        Object o = row(a, i);
        return o instanceof PostVO ? ((PostVO) o).getNewsInfoID() : 0;
    }

    static Object row(Activity a, int i) {
        Adapter ad = list(a).getAdapter();
        // A negative i counts from the end. With 10 rows, -1 reads row 9, usually the More button,
        // and -2 reads row 8, the last post.
        return ad.getItem(i < 0 ? ad.getCount() + i : i);
    }

    /**
     * Opens a channel from its tile, and once its posts are fetched and saved, again: the second screen shows
     * the saved posts with no fetch in flight (the first fires two), so each step below sends one request.
     */
    static ChannelDataActivity channel(HomeActivity home, String name) {
        ChannelDataActivity first = tile(home, name);
        // Row 0 holds a String until the posts arrive. Anything else there means the first screen
        // has shown its fetched list.
        waitUntil(() -> !(row(first, 0) instanceof String));
        return open(first.getIntent());
    }

    @Test
    public void channelListPagesRefreshesSwitchesAndOpens() {
        ChannelDataActivity a = channel(home(), "法院要闻");
        assertTrue(row(a, -1) instanceof MoreButton);
        // Tabs of the sub-channels, the first loaded in the default court; headlines in the gallery row.
        ViewGroup tabs = view(a, R.id.channeldata_subchannel_ll);
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        // This channel uses tabs, so the sub-channel spinner stays hidden. The first request asked
        // for sub-channel 1011 of court aid 1.
        assertEquals(View.GONE, a.findViewById(R.id.channal_type).getVisibility());
        assertEquals("1011", last(L).get("subchannelid"));
        assertEquals(1L, ((Number) last(L).get("aid")).longValue());
        List<?> heads = (List<?>) row(a, 0);
        assertEquals(1030, ((PostVO) heads.get(0)).getNewsInfoID());
        assertEquals(2, heads.size());
        // More pages below the last post shown.
        ListView lv = list(a);
        long bottom = id(a, -2);
        // The last row is the More button. Clicking it asks for the page after the lowest post
        // shown, sending that post's id as bottomid. Afterwards the list ends with post 1001 and
        // no More row.
        lv.performItemClick(null, lv.getAdapter().getCount() - 1, 0);
        waitUntil(() -> row(a, -1) instanceof PostVO);
        assertEquals("" + bottom, last(L).get("bottomid"));
        assertEquals(1001, id(a, -1));
        // Pull to refresh asks for the first page again.
        int n = server.received(L).size();
        PullToRefreshListView ptr = view(a, R.id.channeldata_data_lv);
        // Down at y 5, then move and up at y 300, pull the list down by 295 px. The refetch starts
        // from the top, so it sends no bottomid, and the More row comes back.
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } })
            ptr.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], 50, e[1], 0));
        waitUntil(() -> server.received(L).size() > n && row(a, -1) instanceof MoreButton);
        assertNull(last(L).get("bottomid"));
        // Another tab, then another court from the right-hand menu.
        tabs.getChildAt(1).performClick();
        // The second tab asks for sub-channel 1012, and that page has a single row.
        waitUntil(() -> "1012".equals(last(L).get("subchannelid")) && list(a).getAdapter().getCount() == 1);
        ListView areas = view(a, R.id.channal_set_list);
        areas.performItemClick(null, 1, 0);
        // Row 1 of the court menu switches to aid 2, whose first post is 1026.
        waitUntil(() -> ((Number) last(L).get("aid")).longValue() == 2 && id(a, 0) == 1026);
        // A post opens its article.
        lv.performItemClick(null, 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1026, ((PostVO) i.getSerializableExtra("basevo")).getNewsInfoID());
        assertEquals("法院要闻", i.getStringExtra("title"));
    }

    @Test
    public void cachedListShownAtOnceFetchedWhenOldAndLeavingRecordsUse() {
        // The first open of a channel sends two list fetches, so n is the total once both are
        // done.
        int n = server.received(L).size() + 2;
        ChannelDataActivity first = tile(home(), "法院要闻");
        waitUntil(() -> row(first, -1) instanceof MoreButton && server.received(L).size() == n);
        ActivityController<ChannelDataActivity> c = Robolectric.buildActivity(ChannelDataActivity.class, first.getIntent()).setup();
        // The second screen, built with the same intent, shows the saved list in row 0 as soon as
        // setup returns.
        assertTrue(row(c.get(), 0) instanceof List);
        waitUntil(() -> true);
        // The count is still n, so a list saved moments ago is not fetched again.
        assertEquals(n, server.received(L).size());
        List<BaseVO> records = OperRecordUtil.getUtil().getDataList();
        ListView lv = list(c.get());
        // The headline gallery comes from a fresh getView, made before the screen is finished and
        // destroyed.
        Gallery g = lv.getAdapter().getView(0, null, lv).findViewById(R.id.listitem_base_headline_pg);
        c.get().finish();
        c.destroy();
        // Left, the screen's headlines turn no more.
        int sel = g.getSelectedItemPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(sel, g.getSelectedItemPosition());
        // Leaving the screen adds a use record, read as the last entry: channel 101 under parent
        // channel 1.
        OperateVO use = (OperateVO) records.get(records.size() - 1);
        assertEquals(101, use.getChannelId());
        assertEquals(1, use.getFatherChannelId());
        // Older than CINT_EFFECTIVE_NEWS_TIME: shown, and fetched again.
        AreasVO court = new AreasVO();
        court.setAid(1);
        // Dating the court's last update 31 minutes back makes the saved list older than
        // CINT_EFFECTIVE_NEWS_TIME. The next screen still shows it at once, but also fetches it
        // again.
        court.setLastUpdateDataTime(first, 1011, new Date(System.currentTimeMillis() - 31 * 60 * 1000));
        ChannelDataActivity again = Robolectric.buildActivity(ChannelDataActivity.class, first.getIntent()).setup().get();
        assertTrue(row(again, 0) instanceof List);
        waitUntil(() -> server.received(L).size() > n);
    }

    @Test
    public void spinnerSearchAndLoginOnlyChannels() {
        HomeActivity home = home();
        // 文书公开: sub-channels in a spinner, "全部" first.
        ChannelDataActivity ws = channel(home, "文书公开");
        Spinner sp = view(ws, R.id.channal_type);
        assertEquals(View.VISIBLE, sp.getVisibility());
        assertEquals(View.GONE, view(ws, R.id.channeldata_navigation_ll).getVisibility());
        // The spinner's first entry, "全部", sends an empty subchannelid. Position 2 asks for 1042,
        // whose first post is 4003.
        assertEquals("", last(L).get("subchannelid"));
        sp.setSelection(2);
        waitUntil(() -> "1042".equals(last(L).get("subchannelid")) && id(ws, 0) == 4003);
        // 通知公告: Enter on an empty box only warns; with a keyword it searches.
        ChannelDataActivity gg = channel(home, "通知公告");
        int n = server.received(L).size();
        EditText box = view(gg, R.id.channeldata_search_tv);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入查询关键字", toast());
        // Enter on an empty box only shows a toast. The unchanged request count shows nothing was
        // sent.
        assertEquals(n, server.received(L).size());
        box.setText("招聘");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The keyword is sent with the request, and the single result is post 3002.
        waitUntil(() -> "招聘".equals(last(L).get("keyword")) && list(gg).getAdapter().getCount() == 1);
        assertEquals(3002, id(gg, 0));
        // 内部通讯 asks for login first (request 10013); a logged-in member goes straight in.
        ChannelDataActivity in = tile(home, "内部通讯");
        assertEquals("该栏目需要先登录", toast());
        assertEquals(10013, shadowOf(in).getNextStartedActivityForResult().requestCode);
        // The login screen is started for result with request code 10013. Clearing the started
        // intents leaves only those of the next screen to check.
        shadowOf(in).clearNextStartedActivities();
        MemberVO m = new MemberVO();
        m.setUserlogin(true);
        // With a logged-in member set on the application, the channel opens without starting the
        // login screen.
        home.getApplicationSet().setMemberVO(m, false);
        ChannelDataActivity in2 = tile(home, "内部通讯");
        assertNull(shadowOf(in2).getNextStartedActivity());
    }

    @Test
    public void rightMenuEntriesAndAreaOrder() {
        ChannelDataActivity a = channel(home(), "法院要闻");
        // The list is paged first, so its last row is a post. The More row seen at the end of the
        // test then shows that the sort result reloaded the first page.
        list(a).performItemClick(null, list(a).getAdapter().getCount() - 1, 0);
        waitUntil(() -> row(a, -1) instanceof PostVO);
        a.findViewById(R.id.channal_set_collect).performClick();
        assertEquals(FavInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.channal_set_setting).performClick();
        ShadowActivity.IntentForResult set = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10005, set.requestCode);
        // Coming back from the settings with RESULT_CANCELED leaves the channel screen open.
        shadowOf(a).receiveResult(set.intent, Activity.RESULT_CANCELED, null); // back from the settings
        assertFalse(a.isFinishing());
        a.findViewById(R.id.channal_set_area_sort).performClick();
        ShadowActivity.IntentForResult sort = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10011, sort.requestCode);
        // The sorter is built from the intent the channel screen started for request 10011.
        SubChannelSelActivity sel = open(sort.intent);
        ListView lv = view(sel, R.id.subchannelsel_lv);
        assertNotNull(find(lv.getChildAt(0), "柳州市中级人民法院")); // the default court, fixed on top
        // Drag 城中区 by its handle down onto 鱼峰区's row, then 柳江区 up onto the first court below the default; hide 城中区 with its eye.
        drag(lv, 1, 2);
        // The start order is 城中, 鱼峰, 柳江 in rows 1 to 3. Dragging row 1 to row 2 gives 鱼峰, 城中, 柳江.
        // Dragging row 3 to row 1 then gives 柳江, 鱼峰, 城中.
        drag(lv, 3, 1);
        assertEquals("柳江区人民法院", ((AreasVO) lv.getAdapter().getItem(1)).getAreaname());
        assertEquals("鱼峰区人民法院", ((AreasVO) lv.getAdapter().getItem(2)).getAreaname());
        // After the two drags, row 3 is 城中区, so its eye button hides that court.
        lv.getChildAt(3).findViewById(R.id.listitem_subchannelsel_sel_iv).performClick();
        assertEquals("已隐藏：城中区人民法院", toast());
        // Back returns RESULT_OK; the channel screen saves the areas and reloads its first page.
        sel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        // The sorter's result is handed to the channel screen by hand, using the intent started
        // for request 10011.
        shadowOf(a).receiveResult(sort.intent, Activity.RESULT_OK, null);
        // The areas are read back from their file and sorted. With false, the hidden court is
        // kept, which is why 城中区 is still at index 3 with useshow false.
        List<AreasVO> saved = AreasVO.getAreasVOWithSort((ArrayList<AreasVO>) BaseVO.loadVOList(AreasVO.dataListFileName()), false);
        assertEquals("柳江区人民法院", saved.get(1).getAreaname());
        assertEquals("城中区人民法院", saved.get(3).getAreaname());
        assertFalse(saved.get(3).isUseshow());
        assertTrue(row(a, -1) instanceof MoreButton);
        // A channel screen opened afterwards lists the shown courts only, in the new order.
        Adapter menu = ((ListView) view(open(a.getIntent()), R.id.channal_set_list)).getAdapter();
        // Four courts minus the hidden one leave three menu entries, with 柳江区 right after the
        // default court.
        assertEquals(3, menu.getCount());
        assertEquals("柳江区人民法院", ((AreasVO) menu.getItem(1)).getAreaname());
    }

    /** Drags list row `from` by its handle onto the middle of row `to`. */
    static void drag(ListView lv, int from, int to) {
        View handle = lv.getChildAt(from).findViewById(R.id.subchannel_drag_handle);
        Rect r = new Rect();
        // The handle's drawing rect is mapped into the list's coordinates, so the touch lands on
        // its centre. The target y is the vertical middle of row `to`, reached in a single move.
        handle.getDrawingRect(r);
        lv.offsetDescendantRectToMyCoords(handle, r);
        int toY = (lv.getChildAt(to).getTop() + lv.getChildAt(to).getBottom()) / 2;
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, r.centerY() }, { MotionEvent.ACTION_MOVE, toY }, { MotionEvent.ACTION_UP, toY } })
            lv.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], r.centerX(), e[1], 0));
        shadowOf(Looper.getMainLooper()).idle(); // the list lays out its new order
    }
}
