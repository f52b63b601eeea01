package net.dorroza.liuzhouapp.services;

import static org.junit.Assert.*;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.dorroza.liuzhouapp.AppTestBase;
import net.dorroza.liuzhouapp.ApplicationSet;
import net.dorroza.liuzhouapp.services.BaseJsonService.IResultInfoListener;
import net.dorroza.liuzhouapp.vo.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Each kind of JSON call through the app's services, against the backend stand-in. */
public class ServicesTest extends AppTestBase {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** One finished call: values on success, else null; msg either way. */
    static class Reply implements IResultInfoListener {
        ArrayList<Object> values;
        String msg;
        boolean done;

        public void onComplete(ArrayList<Object> v, String m) { values = v; msg = m; done = true; }

        public void onError(String m, String c) { msg = m; done = true; }

        @SuppressWarnings("unchecked")
        <T> T get(int i) { assertNotNull(msg, values); return (T) values.get(i); }
    }

    private static Reply call(Consumer<IResultInfoListener> c) {
        Reply r = new Reply();
        c.accept(r);
        waitUntil(() -> r.done);
        return r;
    }

    private MemberVO login(String account, String pw) {
        Reply r = call(l -> new UserService(ctx).userJsonLogin(account, pw, l));
        return r.values == null ? null : r.get(0);
    }

    @Test
    public void loginAndRegister() {
        MemberVO m = login("zhangsan", "123456");
        assertEquals(1, m.getMemberid());
        assertTrue(m.isUserlogin());
        assertNull(login("zhangsan", "654321"));
        String acc = "u" + System.nanoTime();
        Reply reg = call(l -> new UserService(ctx).userJsonInfoUpdate(acc, "李四", "pw1", null, null, null, null, null, l));
        assertEquals(acc, ((MemberVO) reg.get(0)).getMemberaccount());
        assertEquals("李四", login(acc, "pw1").getMembername());
    }

    @Test
    public void newsListPagingAndFilters() {
        InfoService s = new InfoService(ctx);
        List<PostVO> p1 = call(l -> s.getJsonNewsList(101, "", null, "", null, l)).get(0);
        assertEquals(20, p1.size());
        long last = p1.get(19).getNewsInfoID();
        List<PostVO> p2 = call(l -> s.getJsonNewsList(101, "", null, null, "" + last, l)).get(0);
        assertEquals(10, p2.size());
        for (PostVO p : p2)
            assertTrue(p.getNewsInfoID() < last);
        List<PostVO> kw = call(l -> s.getJsonNewsList(101, "", null, "执行", null, l)).get(0);
        assertFalse(kw.isEmpty());
        for (PostVO p : kw)
            assertTrue(p.getTitle().contains("执行"));
        AreasVO area = new AreasVO();
        area.setAid(2);
        List<PostVO> byArea = call(l -> s.getJsonNewsList(101, "1012", area, "", null, l)).get(0);
        assertEquals(3, byArea.size()); // 1026, 1014, 1002: sub-channel 1012 in area 2
        for (PostVO p : byArea)
            assertEquals(1012, p.getChannelID());
    }

    @Test
    public void commentsTotalPagingAndSubmit() {
        InfoService s = new InfoService(ctx);
        Reply first = call(l -> s.getJsonNewsCommentList(1011, 1030, null, l));
        int total = Integer.parseInt(first.<Map<String, String>>get(0).get("commentNumber"));
        List<NewsCommentVO> page = first.get(1);
        assertEquals(20, page.size());
        long last = page.get(19).getNewCommentID();
        List<NewsCommentVO> more = call(l -> s.getJsonNewsCommentList(1011, 1030, last, l)).get(1);
        assertEquals(total - 20, more.size());
        assertTrue(more.get(0).getNewCommentID() < last);

        assertEquals("评论内容不能为空", call(l -> new CommentService(ctx).submitJsonComment(1030L, 1011L, null, " ", l)).msg);
        assertNotNull(call(l -> new CommentService(ctx).submitJsonComment(1030L, 1011L, null, "好", l)).values);
        Reply after = call(l -> s.getJsonNewsCommentList(1011, 1030, null, l));
        assertEquals("" + (total + 1), after.<Map<String, String>>get(0).get("commentNumber"));
        assertEquals("好", after.<List<NewsCommentVO>>get(1).get(0).getNewCommentContent());
    }

    @Test
    public void letterSendThenList() {
        DeanMailBoxService s = new DeanMailBoxService(ctx);
        assertFalse(s.sendMail("t", "c", 1, new Reply(), false, null)); // nobody logged in
        ((ApplicationSet) ctx).setMemberVO(login("zhangsan", "123456"), false);
        String title = "信" + System.nanoTime();
        assertEquals(title, call(l -> s.sendMail(title, "内容", 1, l, false, null)).<MailInfoVO>get(0).getTitle());
        List<MailInfoVO> mails = call(l -> new DeanMailBoxService(ctx).getMailInfos(0, l, false, null)).get(0);
        assertEquals(title, mails.get(0).getTitle());
    }

    @Test
    public void opennessLoginAndSearchPaging() {
        OpenService s = new OpenService(ctx);
        assertEquals("用户名或密码错误", call(l -> s.openJsonLogin("login", 1, "judge01", "x", l)).msg);
        assertNotNull(call(l -> s.openJsonLogin("login", 1, "judge01", "123456", l)).values);
        List<CaseQueryList> p0 = call(l -> s.openJsonSearch("login", "judge01", "123456", 1, "", "", "", "", "", "", 5, 0, l)).get(0);
        List<CaseQueryList> p1 = call(l -> s.openJsonSearch("login", "judge01", "123456", 1, "", "", "", "", "", "", 5, 1, l)).get(0);
        assertEquals(5, p0.size());
        assertEquals(5, p1.size());
        assertTrue(p0.get(4).getAhdm().compareTo(p1.get(0).getAhdm()) > 0);
    }

    @Test
    public void versionRules() {
        Reply ch = call(l -> new VersionService(ctx).checkChannelVer(0, l));
        long ver = Long.parseLong(ch.<Map<String, String>>get(0).get("channelversion"));
        assertTrue(ch.<List<ChannelVO>>get(1).size() > 10);
        assertTrue(call(l -> new VersionService(ctx).checkChannelVer(ver, l)).<List<?>>get(1).isEmpty());
        Reply ar = call(l -> new AreaService(ctx).getAreasinfo(0, l));
        long aver = Long.parseLong(ar.<Map<String, String>>get(0).get("versionid"));
        assertEquals(4, ar.<List<AreasVO>>get(1).size());
        assertTrue(call(l -> new AreaService(ctx).getAreasinfo(aver, l)).<List<?>>get(1).isEmpty());
        try {
            server.setClientVersion("1.1", "http://127.0.0.1/lz.apk", true);
            Map<String, String> v = call(l -> new VersionService(ctx).checkClientVer("1.0", l)).get(0);
            ClientInfoVO info = ClientInfoVO.initClientInfoVOwithService(ctx, v);
            assertTrue(info.hasUpdate());
            assertTrue(info.getForceupdate());
        } finally {
            server.setClientVersion("1.0", "", false);
        }
        Map<String, String> v = call(l -> new VersionService(ctx).checkClientVer("1.0", l)).get(0);
        assertFalse(ClientInfoVO.initClientInfoVOwithService(ctx, v).hasUpdate());
    }

    @Test
    public void movementsSinceTime() {
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime() - 5 * 3600000L));
        PushMsgVO m = call(l -> new MovementService(ctx).getJsonMovements(since, "1", l)).get(0);
        assertEquals(1, m.getMovementInfo().size()); // only post 1030 (3 h old)
        assertEquals("柳州中院召开司法公开工作推进会", m.getMovementInfo().get(0).getNewstitle());
        PushMsgVO next = call(l -> new MovementService(ctx).getJsonMovements(m.getChecktime(), "1", l)).get(0);
        assertTrue(next.getMovementInfo().isEmpty());
    }
}
