/*
 * Tests the usage records the app keeps and sends at the next start. Byte counts per network from
 * TrafficStats go out via mobile_getmobileinfo, and time spent in channels goes out via
 * module_getmoduleinfo as moduleuserecord. Traffic lets tests set the counters, change()
 * broadcasts connectivity changes, and use() adds channel use straight to OperRecordUtil. Each
 * start() is a fresh WelcomeActivity that sends what MobileInfoUtil and OperRecordUtil hold.
 */
package net.dorroza.liuzhouapp.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.*;

import java.net.ServerSocket;
import java.util.Map;

import net.dorroza.liuzhouapp.AppTestBase;
import net.dorroza.liuzhouapp.ui.HomeActivity;
import net.dorroza.liuzhouapp.ui.WelcomeActivity;
import net.dorroza.liuzhouapp.ui.detail.ChannelDataActivity;
import net.dorroza.liuzhouapp.utils.UrlUtil;
import net.dorroza.liuzhouapp.vo.OperateVO;
import net.dorroza.liuzhouapp.vo.ServerInfoVO;
import net.dorroza.mobilelib.utils.MobileInfoUtil;
import net.dorroza.mobilelib.utils.OperRecordUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

@Config(shadows = TrafficRecordTest.Traffic.class)
public class TrafficRecordTest extends AppTestBase {
    /** This app's byte counters, set by the tests. */
    @Implements(TrafficStats.class)
    public static class Traffic {
        /**
         * Static, the same for every uid and never reset, so a later test reads whatever the last
         * test set.
         */
        static long rx, tx;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void trafficAndChannelUseAreRecordedAndSentAtTheNextStart() {
        Traffic.rx = 1000;
        Traffic.tx = 70;
        // next waits for Welcome's launch intent, so Home opens just as it would after start-up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next(start())).setup().get();
        click(home, "法院要闻");
        ActivityController<ChannelDataActivity> channel = Robolectric.buildActivity(ChannelDataActivity.class, next(home)).setup();
        // Leaving the channel screen records its use, with a number of seconds the test does not
        // fix.
        channel.pause().stop().destroy();
        Traffic.rx = 1600; // received on the mobile network since the start
        // Leaving the mobile network turns the bytes received since start into a record: 1600 -
        // 1000 = 600, with tx unchanged.
        change(ConnectivityManager.TYPE_WIFI);
        // Request counts are taken before the restart because the backend's logs hold the requests
        // of every earlier test.
        int info = server.received("mobile_getmobileinfo").size(), module = server.received("module_getmoduleinfo").size();

        start();
        // Both local lists being empty shows the sends were made; the second wait then lets the
        // module request reach the backend.
        waitUntil(() -> MobileInfoUtil.getUtil().getDataList().isEmpty() && OperRecordUtil.getUtil().getDataList().isEmpty());
        waitUntil(() -> server.received("module_getmoduleinfo").size() > module);
        Map<String, Object> sent = last("mobile_getmobileinfo");
        assertEquals(info + 1, server.received("mobile_getmobileinfo").size());
        assertEquals(600L, sent.get("gprstraffic"));
        assertEquals(0L, sent.get("wifitraffic"));
        assertEquals(1L, sent.get("networking"));
        // The fields are father channel id, father name, channel id, channel name and seconds,
        // with each record ending in a semicolon.
        assertTrue(last("module_getmoduleinfo").get("moduleuserecord").toString().matches("1,首页,101,法院要闻,\\d+;"));
    }

    @Test
    public void eachStartSendsTheFirstRecordAndDropsItAndTheChannelUseEvenOnError() throws Exception {
        change(ConnectivityManager.TYPE_WIFI);
        // Two network changes leave two mobile-info records.
        change(ConnectivityManager.TYPE_MOBILE);
        use(101, "法院要闻");
        use(102, "图片新闻");
        start();
        // One record stays after the start, because only the first is sent and dropped, while all
        // channel uses go in one request in the order added, each with interval 3.
        waitUntil(() -> MobileInfoUtil.getUtil().getDataList().size() == 1 && OperRecordUtil.getUtil().getDataList().isEmpty());
        assertEquals(1L, last("mobile_getmobileinfo").get("networking"));
        assertTrue(last("module_getmoduleinfo").get("moduleuserecord").toString().matches("1,首页,101,法院要闻,3;1,首页,102,图片新闻,3;"));

        use(103, "通知公告");
        ServerSocket closed = new ServerSocket(0);
        // Binding and then closing frees a port that nobody listens on, so requests to it are
        // refused.
        closed.close();
        ServerInfoVO dead = new ServerInfoVO();
        dead.setServerIP("127.0.0.1:" + closed.getLocalPort());
        dead.setContextPath("/lzcourt");
        UrlUtil.setServerInfo(dead, true);
        start();
        // Even though the sends fail, the remaining record and the new channel use are both
        // dropped.
        waitUntil(() -> MobileInfoUtil.getUtil().getDataList().isEmpty() && OperRecordUtil.getUtil().getDataList().isEmpty());
    }

    /** A connectivity change to the given network. */
    private void change(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One looper step delivers the broadcast to the app's receiver.
        waitUntil(() -> true);
    }

    private static void use(long id, String name) {
        OperateVO vo = new OperateVO();
        vo.setFatherChannelId(1);
        vo.setFatherChannelName("首页");
        vo.setChannelId(id);
        vo.setChannelName(name);
        vo.setInterval(3);
        OperRecordUtil.getUtil().addOperRecordData(vo);
    }

    private static Activity start() {
        // Returned so that next() can read the intent it launches.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

}
