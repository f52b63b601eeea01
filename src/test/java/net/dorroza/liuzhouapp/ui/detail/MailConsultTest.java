/*
 * Drives the president's mailbox and the consultation list against the test server. Each test
 * starts a list screen and answers its login request through loginFor. It then fills and submits a
 * new letter or consultation and checks two things: the request the server received, and the list
 * reloaded after the result is handed back. areas must run before a screen with a court picker so
 * that the picker has a default court and a second one to choose. list, mail and titles read the
 * rows of the pull-to-refresh list that both list screens share, counting from after the header
 * views.
 */
package net.dorroza.liuzhouapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.dorroza.liuzhouapp.R;
import net.dorroza.liuzhouapp.services.DeanMailBoxService;
import net.dorroza.liuzhouapp.vo.AreasVO;
import net.dorroza.liuzhouapp.vo.MailInfoVO;
import net.dorroza.mobilewidget.MoreButton;
import net.dorroza.mobilewidget.refreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The president's mailbox and consultations. */
public class MailConsultTest extends ScreenTestBase {

    @Test
    public void mailboxAsksLoginListsLettersAndSendsOne() {
        // The court list has to be stored before the screens start, because the write screen takes
        // its preselected court from it.
        areas();
        DeanMailBoxActivity box = start(DeanMailBoxActivity.class);
        // With nobody logged in, the mailbox shows the login hint toast and starts the login
        // screen for a result; loginFor answers that request.
        assertEquals(box.getString(R.string.userlogin_login_mail_hint), toast());
        loginFor(box, 10012);
        // waitUntil polls because the letters arrive asynchronously from the test server.
        waitUntil(() -> titles(box).contains("关于案件审理进度的询问"));
        click(box, "写信");
        IntentForResult f = shadowOf(box).getNextStartedActivityForResult();
        assertEquals(10001, f.requestCode);
        // Cancelling the write screen leaves the mailbox open, unlike the consultation list, which
        // finishes when its login is cancelled.
        shadowOf(box).receiveResult(f.intent, Activity.RESULT_CANCELED, null); // a letter not sent
        assertFalse(box.isFinishing());
        // The write screen is built from the exact intent the mailbox started, so it sees the same
        // extras.
        NewMailActivity m = start(NewMailActivity.class, f.intent);
        assertEquals("file:///android_asset/xxhintcontent.html", shadowOf((WebView) m.findViewById(R.id.newconsult_content_web)).getLastLoadedUrl());
        View write = m.findViewById(R.id.newconsult_write_ly);
        // The write area stays hidden while the notice counts down, so this first click changes
        // nothing. Idling the main looper for ten seconds lets the countdown end, and the write
        // button then opens the form.
        click(m, "10秒后进行操作");
        assertEquals(View.GONE, write.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        click(m, "写信");
        assertEquals(View.VISIBLE, write.getVisibility());
        TextView court = (TextView) m.findViewById(R.id.newconsult_court_et);
        assertEquals("柳州市中级人民法院", court.getText().toString());
        court.performClick();
        // Item 1 is the second court seeded by areas, with aid 2, which the sent request is
        // checked to carry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("城中区人民法院", court.getText().toString());
        type(m, R.id.newconsult_conent_et, "请问诉讼费如何缴纳？");
        // A body without a title is refused with the title hint toast, and nothing is sent.
        click(m, "发送");
        assertEquals(m.getString(R.string.newmail_title_hit), toast());
        type(m, R.id.newconsult_title_et, "诉讼费缴纳");
        click(m, "发送");
        // A successful send finishes the screen with RESULT_OK, which is what tells the mailbox to
        // reload.
        waitUntil(m::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals(2, ((Number) last("deanmail_sendmail").get("aid")).intValue());
        // Handing RESULT_OK back to the mailbox reloads its list, and the new letter comes first.
        shadowOf(box).receiveResult(f.intent, Activity.RESULT_OK, null);
        waitUntil(() -> titles(box).indexOf("诉讼费缴纳") == 0);
    }

    /**
     * Letters arrive 20 per page, followed by a more row that fetches the next page only once,
     * even when tapped twice.
     */
    @Test
    public void mailboxPagesTwentyWithMore() {
        // a member of its own with 21 letters
        register("zhaoliu", "赵六", "1111");
        login("zhaoliu", "1111");
        // Sending goes through the service rather than the screen, so the wait counts this
        // member's letters as the server receives them.
        for (int i = 1; i <= 21; i++)
            new DeanMailBoxService(app()).sendMail("信" + i, "内容", 1, null, false, null);
        waitUntil(() -> server.received("deanmail_sendmail").stream().filter(p -> "赵六".equals(p.get("membername"))).count() == 21);
        DeanMailBoxActivity box = start(DeanMailBoxActivity.class);
        ListView lv = list(box);
        waitUntil(() -> titles(box).size() == 20);
        // Positions include the header views. With one header, for example, the 20 letters fill
        // positions 1 to 20 and the more row is at 21.
        int more = lv.getHeaderViewsCount() + 20;
        assertTrue(lv.getAdapter().getItem(more) instanceof MoreButton);
        int asked = server.received("deanmail_getmailinfos").size();
        lv.performItemClick(null, more, 0);
        // The second click lands while the first page is still loading; the request count below
        // shows that it adds no second request.
        lv.performItemClick(null, more, 0); // tapped again while loading
        waitUntil(() -> titles(box).size() == 21);
        assertEquals(asked + 1, server.received("deanmail_getmailinfos").size());
        assertEquals(21, lv.getAdapter().getCount());
        // The next page is requested below the id of the 20th letter (index 19), the last one
        // shown before paging.
        assertEquals(mail(box, 19).getId(), ((Number) last("deanmail_getmailinfos").get("bottomid")).longValue());
    }

    @Test
    public void consultationsAskLoginListAndSendOne() {
        areas();
        ConsultInfosActivity refused = start(ConsultInfosActivity.class);
        // Cancelling the login request finishes the consultation list outright.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        ConsultInfosActivity c = start(ConsultInfosActivity.class);
        assertEquals(c.getString(R.string.userlogin_consult_hint), toast());
        loginFor(c, 10012);
        // The test server holds at least three consultations for the default account.
        waitUntil(() -> titles(c).size() >= 3);
        click(c, "咨询");
        IntentForResult f = shadowOf(c).getNextStartedActivityForResult();
        NewConsultActivity n = start(NewConsultActivity.class, f.intent);
        assertEquals("柳州市中级人民法院", text(n, R.id.newconsult_court_et));
        // An empty submit shows the content hint toast and sends nothing.
        click(n, "提交");
        assertEquals(n.getString(R.string.newconsult_content_hit), toast());
        type(n, R.id.newconsult_conent_et, "离婚诉讼需要哪些材料？");
        click(n, "提交");
        waitUntil(n::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
        // A consultation is sent through the same send endpoint as a letter, with an empty title.
        assertEquals("", last("deanmail_sendmail").get("title"));
        shadowOf(c).receiveResult(f.intent, Activity.RESULT_OK, null);
        // After RESULT_OK the list reloads, and the new consultation is row 0.
        waitUntil(() -> "离婚诉讼需要哪些材料？".equals(mail(c, 0).getContent()));
    }

    /** The court list the start-up keeps. */
    private static void areas() {
        // Aids are given in order, 1 and 2, and only the first court is the default, because the
        // list is still empty when it is added.
        ArrayList<AreasVO> l = new ArrayList<AreasVO>();
        for (String n : new String[] { "柳州市中级人民法院", "城中区人民法院" }) {
            AreasVO a = new AreasVO();
            a.setAid(l.size() + 1);
            a.setAreaname(n);
            a.setIsdefault(l.isEmpty());
            l.add(a);
        }
        app().setAreasVOs(l, true);
    }

    private static ListView list(Activity a) {
        // Both list screens hold a PullToRefreshListView under the same id; the inner ListView
        // owns the adapter and the header views.
        return ((PullToRefreshListView) a.findViewById(R.id.consultinfos_datalist_lv)).getRefreshableView();
    }

    private static MailInfoVO mail(Activity a, int i) {
        // Index i counts from after the headers. A row that is not a letter, such as the more
        // button, yields an empty MailInfoVO, so callers can read fields without a cast failure.
        Object o = list(a).getAdapter().getItem(list(a).getHeaderViewsCount() + i);
        return o instanceof MailInfoVO ? (MailInfoVO) o : new MailInfoVO();
    }

    private static List<String> titles(Activity a) {
        List<String> l = new ArrayList<String>();
        // Walks every row after the headers and keeps only the letters, so the more row is
        // skipped. The result keeps list order, so index 0 is the top row.
        for (int i = 0; i < list(a).getAdapter().getCount() - list(a).getHeaderViewsCount(); i++)
            if (list(a).getAdapter().getItem(list(a).getHeaderViewsCount() + i) instanceof MailInfoVO)
                l.add(mail(a, i).getTitle());
        return l;
    }
}
