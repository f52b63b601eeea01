/*
 * Tests the pushed-news chain end to end. Start-up and the boot broadcast both start
 * MsgAlarmService, which sets an alarm. When the alarm fires, MsgAlarmReceiver polls
 * movement_getmovements, posts a notification and sets the next alarm, and that notification opens
 * PushMsgListActivity. Settings decide whether a poll happens, the local hour is forced by
 * swapping the default time zone, and the scheduled alarms are drained and read to check each next
 * delay.
 */
package net.dorroza.liuzhouapp.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.*;

import net.dorroza.liuzhouapp.AppTestBase;
import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.MsgAlarmService;
import net.dorroza.liuzhouapp.ui.WelcomeActivity;
import net.dorroza.liuzhouapp.ui.detail.*;
import net.dorroza.liuzhouapp.utils.NotifyUtil;
import net.dorroza.liuzhouapp.utils.SettingUtil;
import net.dorroza.liuzhouapp.vo.MovementVO;
import net.dorroza.liuzhouapp.vo.PostVO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;

@Config(shadows = PushTest.PlatformContext.class)
public class PushTest extends AppTestBase {
    /** As the platform: an implicit service Intent fails only for apps targeting API 21 and up. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class PlatformContext extends ShadowContextImpl {
        @Override
        protected void validateServiceIntent(Intent service) {
            // The boot path sends a service intent that this check must not reject; checking only
            // from target 21 up lets it through when the app targets lower.
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
                super.validateServiceIntent(service);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The zone as it was at construction, restored after each test because at() replaces the
     * JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void bootAndStartUpStartTheAlarmChainThatNotifiesAndOpensAMovement() throws Exception {
        SettingUtil.setBooleanSettingValue(app, "alownightpush", true); // polls at any hour
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // By the time Welcome starts its next screen, it has already started the alarm service.
        waitUntil(() -> shadowOf(welcome).getNextStartedActivity() != null);
        assertEquals(MsgAlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitUntil(() -> true);
        Intent boot = shadowOf(app).getNextStartedService();
        // The package manager resolves the boot intent, which checks that it reaches
        // MsgAlarmService whether or not it names a component.
        assertEquals(MsgAlarmService.class.getName(), app.getPackageManager().resolveService(boot, 0).serviceInfo.name);
        Robolectric.buildService(MsgAlarmService.class, boot).create().startCommand(0, 1);
        // Counted after the service run, so the alarm's poll shows up as exactly one more request.
        long asked = server.received("movement_getmovements").size();
        // alarm() removes the first scheduled alarm after checking it is due in 60 to 89 min;
        // sending its PendingIntent plays the alarm firing.
        alarm(60, 89).operation.send();
        waitUntil(() -> notification() != null);
        assertEquals(asked + 1, server.received("movement_getmovements").size());
        // The poll must also have set the next alarm in the same range.
        alarm(60, 89);
        // The tap intent carries the polled movements, and the notification text formats their
        // count into notify_detail.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        List<?> movements = (List<?>) open.getSerializableExtra(PushMsgListActivity.CSTR_EXTRA_NEWS_DATALIST);
        assertEquals(app.getString(R.string.notify_detail, movements.size()), shadowOf(notification()).getContentText());

        PushMsgListActivity list = Robolectric.buildActivity(PushMsgListActivity.class, open).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.pushmsglist_data_lv);
        assertEquals(movements.size(), lv.getCount());
        // Row 0 opens a detail screen whose PostVO extra under "basevo" has the same news id as
        // the first movement's toPostVO.
        lv.performItemClick(null, 0, 0);
        PostVO post = (PostVO) shadowOf(list).getNextStartedActivity().getSerializableExtra("basevo");
        assertEquals(((MovementVO) movements.get(0)).toPostVO().getNewsInfoID(), post.getNewsInfoID());
        list.findViewById(R.id.activity_home_btn).performClick();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
        // A fresh list, so the close button's effect is seen on its own.
        list = Robolectric.buildActivity(PushMsgListActivity.class, open).setup().get();
        ((ViewGroup) list.findViewById(R.id.activity_title_container)).getChildAt(2).performClick(); // 关闭
        assertTrue(list.isFinishing());
    }

    @Test
    public void theReceiverPollsOnlyWithPushOnAndAtNightOnlyWithNightPush() {
        // push, night push, local hour, polls
        Object[][] cases = { { false, true, 12, 0 }, { true, false, 22, 0 }, { true, false, 6, 0 }, { true, false, 7, 1 },
                { true, false, 21, 1 }, { true, true, 2, 1 } };
        // Each row is: push, night push, local hour, expected polls. The table shows that with
        // push off even noon is blocked, and that without night push hours 22 and 6 are blocked
        // while 7 and 21 poll.
        for (Object[] c : cases) {
            SettingUtil.setBooleanSettingValue(app, "alowpush", (Boolean) c[0]);
            SettingUtil.setBooleanSettingValue(app, "alownightpush", (Boolean) c[1]);
            at((Integer) c[2]);
            assertEquals(c[3], receive());
        }
    }

    @Test
    public void aPollAsksSinceTheLastCheckAndOneMovementOpensAtOnce() throws Exception {
        SettingUtil.setBooleanSettingValue(app, "alownightpush", true);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // With no LastCheckTime stored, the first poll asks for the last 24 h, to within a minute.
        assertEquals(1, receive());
        long first = f.parse(last()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - 24 * 3600000L - first) < 60000); // 24 h back
        // A stored time 5 h back is sent as it is. The backend holds one movement in that window,
        // so the notification names it as [channel] title.
        SettingUtil.setStringSettingValue(app, "LastCheckTime", f.format(new Date(System.currentTimeMillis() - 5 * 3600000L)));
        nm().cancelAll();
        assertEquals(1, receive());
        assertEquals("[法院动态] 柳州中院召开司法公开工作推进会", shadowOf(notification()).getContentText());
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        PushMsgListActivity list = Robolectric.buildActivity(PushMsgListActivity.class, open).setup().get();
        // With a single movement the list opens its detail at once and finishes itself.
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());

        String saved = SettingUtil.getStringSettingValue(app, "LastCheckTime", "");
        assertTrue(f.parse(saved).getTime() > first + 23 * 3600000L); // the server's check time
        nm().cancelAll();
        assertEquals(1, receive());
        // The third poll sends the time the backend returned, which shows it was stored, and it
        // gets nothing new.
        assertEquals(saved, last());
        assertNull(notification()); // nothing new since
    }

    /** Makes the local time hour:30 today whenever the test runs. */
    private static void at(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes from the current UTC time to hour:30, wrapped into 0..1439. For UTC 10:15 and
        // hour 22, (1320 + 30 - 615 + 1440) % 1440 = 735, which is folded below to -705, giving
        // GMT-11:45 and local 22:30. The :30 target keeps the hour stable for about 30 min either
        // way.
        int off = (hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 1440) % 1440;
        // Folding values above 720 keeps the offset between -12:00 and +12:00.
        off = off > 720 ? off - 1440 : off;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
        assertEquals(hour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    /** Delivers the alarm; returns the polls made, and checks the next alarm (60-89 min after a poll, else 90). */
    private int receive() {
        int asked = server.received("movement_getmovements").size();
        while (am().getNextScheduledAlarm() != null);
        app.sendBroadcast(new Intent(MsgAlarmReceiver.ACTION_MSG_ALARM_RECEIVER));
        // Every delivery, polling or not, sets a next alarm, so its appearance marks the receiver
        // as done.
        waitUntil(() -> am().peekNextScheduledAlarm() != null);
        int polls = server.received("movement_getmovements").size() - asked;
        alarm(polls == 1 ? 60 : 90, polls == 1 ? 89 : 90);
        return polls;
    }

    private static String last() {
        List<Map<String, Object>> l = server.received("movement_getmovements");
        return (String) l.get(l.size() - 1).get("lastchecktime");
    }

    /** The next alarm: the receiver's action, due within the minutes given. */
    private ShadowAlarmManager.ScheduledAlarm alarm(int min, int max) {
        ShadowAlarmManager.ScheduledAlarm a = am().getNextScheduledAlarm();
        assertEquals(MsgAlarmReceiver.ACTION_MSG_ALARM_RECEIVER, shadowOf(a.operation).getSavedIntent().getAction());
        // Adding 30 s rounds to the nearest minute, so 89 min 40 s from now counts as 90 and 59
        // min 45 s counts as 60.
        long minutes = (a.triggerAtTime - System.currentTimeMillis() + 30000) / 60000;
        assertTrue(minutes + " min", minutes >= min && minutes <= max);
        return a;
    }

    private ShadowAlarmManager am() { return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)); }

    private NotificationManager nm() { return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE); }

    /**
     * Null until a notification with NotifyUtil's common id is posted, so after cancelAll a null
     * means no new notification.
     */
    private Notification notification() { return shadowOf(nm()).getNotification(NotifyUtil.CINT_NM_COMMONID); }
}
