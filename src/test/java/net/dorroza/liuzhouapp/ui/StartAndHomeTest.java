/*
 * Robolectric tests drive the app from the welcome screen to the home screen and check what
 * start-up sends to the test server, which tiles the home grid builds and where each tile and menu
 * entry leads. The helpers chain together. launch builds a WelcomeActivity, next takes the intent
 * it starts, target reduces that intent to a simple class name or an action, and home asserts that
 * start-up lands on HomeActivity, then builds it with that same intent. Tests read server.received
 * counts before acting, so an index into that list picks the request this step sent, not one sent
 * by an earlier launch. newerClientVersionOffersUpdate resets the server's client version in a
 * finally block.
 */
package net.dorroza.liuzhouapp.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dorroza.liuzhouapp.AppTestBase;
import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.ui.detail.UserLoginActivity;
import net.dorroza.liuzhouapp.vo.ChannelVO;
import net.dorroza.liuzhouapp.vo.MobileInfoVO;
import net.dorroza.liuzhouapp.vo.OperateVO;
import net.dorroza.mobilelib.utils.MobileInfoUtil;
import net.dorroza.mobilelib.utils.OperRecordUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start-up (WelcomeActivity) and the home screen's tiles and menu. */
public class StartAndHomeTest extends AppTestBase {
    private static WelcomeActivity launch() {
        // setup() runs create, start and resume, so the welcome screen's start-up work has begun
        // when this returns. Callers then wait for its outcome through next or waitUntil.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static String target(Intent i) {
        // An explicit intent is cut to its simple class name by stripping everything up to the
        // last dot, so net.dorroza.liuzhouapp.ui.HomeActivity becomes HomeActivity. An implicit
        // intent has no component, so its action is returned instead, for example
        // Intent.ACTION_VIEW for a link.
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** A full online start, then the Home screen it opens. */
    private static HomeActivity home() {
        // The intent the welcome screen started is reused to build HomeActivity, so the home
        // screen receives whatever extras start-up put on it.
        Intent i = next(launch());
        assertEquals("HomeActivity", target(i));
        return Robolectric.buildActivity(HomeActivity.class, i).setup().get();
    }

    /** The grid's tiles by title, in order, built by the screen's own adapter. */
    private static Map<String, View> tiles(HomeActivity home) {
        ListView lv = home.findViewById(R.id.home_channeldata_lv);
        // A LinkedHashMap keeps the adapter's order, which the ordered title list in
        // onlineStartUploadsRecordsAndShowsChannelsAndBanner depends on. Two tiles with the same
        // title would leave only the later one.
        Map<String, View> tiles = new LinkedHashMap<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // convertView is null, so every call inflates a fresh row. The views returned are not
            // attached to the list, yet clicking them still starts screens, as
            // tilesOpenTheirScreens shows.
            ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
            for (int k = 0; k < 3; k++) { // tile: picture, title
                ViewGroup tile = (ViewGroup) row.getChildAt(k);
                // Tiles that are not VISIBLE are skipped, so a row that does not use all three
                // slots adds only the tiles it shows.
                if (tile.getVisibility() == View.VISIBLE)
                    tiles.put(((TextView) tile.getChildAt(1)).getText().toString(), tile);
            }
        }
        return tiles;
    }

    private static Intent click(Activity a, View v) {
        // performClick runs the listener at once, so any activity it starts is already queued on
        // the shadow. A null result means the click started nothing.
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void onlineStartUploadsRecordsAndShowsChannelsAndBanner() {
        // One device record and one channel-use record are seeded before start-up, so the upload
        // contents can be recognised below.
        MobileInfoVO rec = new MobileInfoVO();
        rec.setPhoneName("测试机");
        MobileInfoUtil.getUtil().addOperRecordData(rec);
        OperateVO op = new OperateVO();
        op.setFatherChannelName("法院要闻");
        op.setChannelName("法院动态");
        op.setInterval(30);
        OperRecordUtil.getUtil().addOperRecordData(op);
        // These counts are taken before launch, so index infos or modules is the first request of
        // each kind that this start-up sends, whatever earlier tests sent.
        int infos = server.received("mobile_getmobileinfo").size(), modules = server.received("module_getmoduleinfo").size();

        HomeActivity home = home();
        assertEquals("测试机", server.received("mobile_getmobileinfo").get(infos).get("phonename"));
        // Only the tail of moduleuserecord is checked. The seeded record appears as
        // comma-separated fields ending with its interval 30 and a semicolon, and other records
        // may come before it.
        assertTrue(server.received("module_getmoduleinfo").get(modules).get("moduleuserecord").toString()
                .endsWith("0,法院要闻,0,法院动态,30;"));
        // Start-up empties the local use-record list once it has uploaded it.
        assertTrue(OperRecordUtil.getUtil().getDataList().isEmpty());
        // the home group's channels, the settings tile, then the links after the banner (link 0)
        assertEquals(Arrays.asList("法院要闻", "图片新闻", "通知公告", "文书公开", "法治资讯", "审判公开", "执行公开", "诉讼指南", "院长信箱",
                "网上咨询", "内部通讯", "法官风采", "系统设置", "网上立案", "12368热线"), List.copyOf(tiles(home).keySet()));
        // The banner shows link 0. Clicking it fires an implicit ACTION_VIEW, so the data URI
        // carries the article's newsInfoID and channelID.
        Intent banner = click(home, home.findViewById(R.id.home_banner_iv));
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertTrue(banner.getDataString().endsWith("newsInfoID=1030&channelID=1011"));
    }

    @Test
    public void offlineStartNeedsSavedChannels() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back for the second half. Setting it to
        // null makes the app see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity first = launch();
        // The dialog appears asynchronously. With no saved channels, start-up cannot continue, and
        // its positive button ends the welcome screen.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初次使用系统需要联网获取基本信息！", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(first::isFinishing);

        shadowOf(cm).setActiveNetworkInfo(online);
        // One online start saves the channels. After that, an offline launch must reach
        // HomeActivity from the saved data alone, and the unchanged version_checkchannelver count
        // proves the server was not asked.
        home(); // saves the channels
        shadowOf(cm).setActiveNetworkInfo(null);
        int asked = server.received("version_checkchannelver").size();
        assertEquals("HomeActivity", target(next(launch())));
        assertEquals(asked, server.received("version_checkchannelver").size());
    }

    /** Waits for the update dialog after `before`, checks its title and clicks its second button. */
    private static Dialog cancelUpdate(Dialog before, String title) {
        // getLatestDialog keeps returning the previous dialog until a new one shows. Waiting for a
        // dialog other than `before` (null the first time) avoids checking a stale one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.dialog_base_title_tv)).getText().toString());
        // btn2 cancels an optional update and quits on a forced one.
        d.findViewById(R.id.dialog_base_btn2).performClick();
        return d;
    }

    @Test
    public void newerClientVersionOffersUpdate() {
        try {
            // The server reports 9.0 with a download address and the forced flag off. An installed
            // version that compares older gets the optional dialog.
            server.setClientVersion("9.0", "http://127.0.0.1/lzcourt.apk", false);
            WelcomeActivity w = launch();
            Dialog d = cancelUpdate(null, "发现新版本"); // cancel: start-up goes on
            // Cancelling the optional update lets start-up go on to HomeActivity.
            assertEquals("HomeActivity", target(next(w)));
            server.setClientVersion("9.0", "http://127.0.0.1/lzcourt.apk", true);
            WelcomeActivity forced = launch();
            d = cancelUpdate(d, "必须更新"); // quit
            assertTrue(forced.isFinishing());
            // Cancelling a forced update finishes the welcome screen without starting anything.
            assertNull(shadowOf(forced).getNextStartedActivity());
            // Versions compare part by part: 1.10 is newer than 1.9.
            Context app = RuntimeEnvironment.getApplication();
            // The installed versionName is set through the shadow package manager. A text
            // comparison would rank "1.9" above "1.10", so the dialog appearing shows the parts
            // are compared as numbers.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
            server.setClientVersion("1.10", "http://127.0.0.1/lzcourt.apk", false);
            launch();
            cancelUpdate(d, "发现新版本");
        } finally {
            // This runs even when an assertion fails, leaving version 1.0 with no download address
            // and no forced update.
            server.setClientVersion("1.0", "", false);
        }
    }

    @Test
    public void tilesOpenTheirScreens() {
        HomeActivity home = home();
        Map<String, View> t = tiles(home);
        // The array holds pairs: a tile title, then the expected target, either a simple class
        // name or ACTION_VIEW for a link opened outside the app.
        String[] routes = { "法院要闻", "ChannelDataActivity", "审判公开", "OpenActivity", "院长信箱", "DeanMailBoxActivity", "网上咨询",
                "ConsultInfosActivity", "系统设置", "SettingDetailActivity", "诉讼指南", "BrowserActivity", "法官风采",
                "UserLoginActivity", "网上立案", Intent.ACTION_VIEW };
        Map<String, Intent> opened = new LinkedHashMap<>();
        for (int i = 0; i < routes.length; i += 2) {
            opened.put(routes[i], click(home, t.get(routes[i])));
            // i steps by two, so routes[i] is the title and routes[i + 1] its target. The title
            // doubles as the assertion message, naming the tile that failed.
            assertEquals(routes[i], routes[i + 1], target(opened.get(routes[i])));
        }
        // The channel tile passes its ChannelVO as a Serializable extra, here the channel with id
        // 101.
        assertEquals(101, ((ChannelVO) opened.get("法院要闻").getSerializableExtra("ChannelVO")).getChannelID());
        // The link tile passes the article address in extra_browser_url, ending in its news and
        // channel ids.
        assertTrue(opened.get("诉讼指南").getStringExtra("extra_browser_url").endsWith("newsInfoID=5003&channelID=105"));
        assertEquals("ohter", opened.get("法官风采").getStringExtra(UserLoginActivity.CSTR_EXTRA_CLASS_NAME)); // "other" needs a member
        assertNull(click(home, t.get("12368热线"))); // a link without a URL shows its note
        assertEquals("拨打12368诉讼服务热线查询案件信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensFavouritesSettingsAndExits() {
        HomeActivity home = home();
        // The menu button has no id used here. It is taken as the second child of the logo's
        // parent.
        View menu = ((ViewGroup) home.findViewById(R.id.home_top_logo_iv).getParent()).getChildAt(1);
        String[] screens = { "FavInfoActivity", "SettingDetailActivity" };
        // The menu is opened afresh on each pass, and item i of the newest dialog is chosen. Items
        // 0 and 1 must start the screens listed in screens.
        for (int i = 0; i < 2; i++) {
            menu.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(screens[i], target(shadowOf(home).getNextStartedActivity()));
        }
        menu.performClick();
        // Item 2 does not exit at once. It asks for confirmation, and only the positive button
        // finishes the home screen, which the test waits for.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(ask).getMessage().toString());
        assertFalse(home.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(home::isFinishing);
    }
}
