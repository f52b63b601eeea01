// Stand-in for the Liuzhou court's JSON web service (the app's backend): POST /lzcourt/json, generated
// placeholder images and article pages, on 127.0.0.1 only. Data: seed.json plus what clients send, kept in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings({ "unchecked", "serial" })
public class BackendServer {
	private static final String CTX = "/lzcourt";
	private static final int PAGE = 20;
	private static final long HOUR = 3600000L;
	private static final String[] AJ_INFO = { "案件进度表", "审限信息", "当事人信息", "诉讼信息", "审判组织信息", "庭审情况", "回避情况",
			"财产安全情况", "鉴定|评估|审计信息", "上抗诉信息", "结案信息", "送达信息" };
	private static final String[] ZX_INFO = { "案件进度表", "立案信息", "执行信息", "执行过程", "执行变更", "结案信息", "执行文书" };

	private final HttpServer mServer;
	private final ExecutorService mPool;
	private final long mStart = now();
	private final Map<String, Object> mSeed, mClient;
	private final List<Map<String, Object>> mChannels, mAreas, mLinks, mMembers, mOpenUsers, mPosts, mComments, mMails, mCases;
	private final Map<String, List<Map<String, Object>>> mReceived = new HashMap<>();
	private final Set<String> mDevIds = new HashSet<>();
	private final Map<String, byte[]> mImages = new HashMap<>();
	private String mVerId, mVerUrl, mMsg;
	private boolean mVerForce;

	static class Err extends RuntimeException {
		final int code;

		Err(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private BackendServer(int port) throws IOException {
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
			if (in == null)
				throw new IOException("backend/seed.json is not on the class path");
			mSeed = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), UTF_8));
		}
		mChannels = seedTable("channels");
		mAreas = seedTable("areas");
		mLinks = seedTable("links");
		mMembers = new ArrayList<>((List<Map<String, Object>>) mSeed.get("members"));
		mOpenUsers = seedTable("openusers");
		mPosts = seedTable("posts");
		mComments = seedTable("comments");
		mMails = seedTable("mails");
		mCases = seedTable("cases");
		mClient = (Map<String, Object>) mSeed.get("client");
		setClientVersion(s(mClient.get("versionid")), s(mClient.get("updateurl")), Boolean.TRUE.equals(mClient.get("forceupdate")));
		// relative seed times (h, m, d before start) become dates
		for (var p : mPosts) {
			p.put("t", mStart - lng(p.get("h"), 0) * HOUR);
			p.put("publishTime", fmt((Long) p.get("t")));
		}
		for (var c : mComments)
			c.put("newsCommentDate", fmt(mStart - lng(c.get("m"), 0) * 60000));
		for (var m : mMails) {
			m.put("createtime", fmt(mStart - lng(m.get("h"), 0) * HOUR));
		}
		for (var c : mCases) {
			LocalDate la = LocalDate.now().minusDays(lng(c.get("d"), 0));
			String y = String.valueOf(la.getYear());
			c.put("larq", la.toString());
			c.put("ah", s(c.get("ah")).replace("{y}", y));
			var zx = (Map<String, Object>) extra(c).get("zx");
			if (zx != null)
				zx.put("yj", s(zx.get("yj")).replace("{y}", y));
		}
		sortDesc(mPosts, "newsInfoID");
		sortDesc(mComments, "newCommentID");
		sortDesc(mMails, "id");
		mCases.sort((a, b) -> s(b.get("ahdm")).compareTo(s(a.get("ahdm"))));

		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mPool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "court-backend");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mPool);
		mServer.createContext(CTX + "/json", this::json);
		mServer.createContext(CTX + "/img/", this::image);
		mServer.createContext(CTX + "/news/detail", this::page);
		mServer.start();
	}

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mPool.shutdownNow();
	}

	/** What version_checkclientver reports from now on. */
	public synchronized void setClientVersion(String versionid, String updateurl, boolean force) {
		mVerId = versionid;
		mVerUrl = updateurl;
		mVerForce = force;
	}

	/** Params of every request received for a command, in order. */
	public synchronized List<Map<String, Object>> received(String command) {
		return new ArrayList<>(mReceived.getOrDefault(command, Collections.emptyList()));
	}

	public static void main(String[] args) {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
		System.out.println("Court backend stand-in: " + b.base() + "/json");
	}

	// ---- HTTP ----

	private void json(HttpExchange ex) throws IOException {
		List<Object> values = list();
		int result = 0;
		String msg;
		try {
			if (!"POST".equals(ex.getRequestMethod()))
				throw new Err(2, "请使用POST方式提交");
			var req = (Map<String, Object>) Json.parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
			String cmd = s(req.get("command"));
			Map<String, Object> p = req.get("params") instanceof Map ? (Map<String, Object>) req.get("params") : new HashMap<>();
			synchronized (this) {
				mReceived.computeIfAbsent(cmd, k -> new ArrayList<>()).add(p);
				if (req.get("devid") != null)
					mDevIds.add(s(req.get("devid")));
				mMsg = "操作成功";
				values = command(cmd, p);
				msg = mMsg;
			}
		} catch (Err e) {
			result = e.code;
			msg = e.getMessage();
		} catch (RuntimeException e) {
			result = 2;
			msg = "请求数据有误：" + e.getMessage();
		}
		send(ex, 200, "application/json; charset=utf-8", Json.write(o("result", result, "msg", msg, "values", values)));
	}

	private void image(HttpExchange ex) throws IOException {
		String n = ex.getRequestURI().getPath().substring((CTX + "/img/").length());
		if (!n.matches("[\\w-]+\\.png")) {
			send(ex, 404, "text/plain; charset=utf-8", "没有该图片");
			return;
		}
		byte[] b;
		synchronized (mImages) {
			b = mImages.get(n);
			if (b == null)
				mImages.put(n, b = png(n));
		}
		send(ex, 200, "image/png", b);
	}

	/** A solid PNG, colour from the name's hash; "_s" names are small, "_b" big. */
	private static byte[] png(String n) throws IOException {
		int w = n.contains("_s.") ? 160 : n.contains("_b.") ? 640 : 480, h = w * 3 / 4;
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = java.awt.Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				im.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	/** The article page: title, time, content, and the photos with captions. */
	private void page(HttpExchange ex) throws IOException {
		var q = java.util.regex.Pattern.compile("(^|&)newsInfoID=(\\d+)").matcher(s(ex.getRequestURI().getRawQuery()));
		String html;
		synchronized (this) {
			var n = q.find() ? findBy(mPosts, "newsInfoID", q.group(2)) : null;
			if (n == null) {
				send(ex, 404, "text/html; charset=utf-8", "<html><body><p>该新闻不存在或已删除</p></body></html>");
				return;
			}
			StringBuilder b = new StringBuilder(content(n));
			for (Object ph : seq(n.get("photos")))
				b.append(imgTag(((List<Object>) ph).get(0))).append("<p>").append(esc(((List<Object>) ph).get(1))).append("</p>");
			String t = esc(n.get("title"));
			html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/><title>"
					+ t + "</title></head><body><h2>" + t + "</h2><p>" + esc(chName(n)) + " " + n.get("publishTime") + "</p>" + b
					+ "</body></html>";
		}
		send(ex, 200, "text/html; charset=utf-8", html);
	}

	private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : s(body).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	// ---- commands ----

	private List<Object> command(String c, Map<String, Object> p) {
		switch (c) {
		case "version_checkclientver":
			return list(o("versionid", mVerId, "updateurl", url(mVerUrl), "updatedesc", s(mClient.get("updatedesc")),
					"clientamount", "" + mDevIds.size(), "forceupdate", "" + mVerForce, "feedbackemail",
					s(mClient.get("feedbackemail")), "officecontacts", s(mClient.get("officecontacts")),
					"isforbidnormalcomment", s(mClient.get("isforbidnormalcomment"))));
		case "version_checkchannelver":
			return versioned(p.get("channelversion"), "channelversion", "channelversion", mChannels, this::channelVO);
		case "area_getareasinfo":
			return versioned(p.get("versionid"), "versionid", "areaversion", mAreas,
					a -> o("vo", "AreasVO", "id", a.get("aid"), "aid", a.get("aid"), "areaname", a.get("areaname"),
							"isdefault", a.get("isdefault"), "sort", mAreas.indexOf(a) + 1));
		case "user_userlogin":
			return list(login(p));
		case "user_userinfoupdate":
			return list(update(p));
		case "info_getmorelinkinfo":
			return list(map(mLinks, l -> o("vo", "MoreLinkInfoVO", "id", mLinks.indexOf(l) + 1, "linkName", l.get("linkName"),
					"url", url(s(l.get("url"))), "note", l.get("note"), "logo", img(l.get("logo")), "logoBig", img(l.get("logo") + "_b"))));
		case "info_getnewslist":
			return list(newsList(p));
		case "info_getnewsdetail":
			return list(detailVO(post(p.get("newsInfoID"))));
		case "info_getnewscommentlist":
			return commentList(p);
		case "comment_submitcomment":
			submitComment(p);
			return list();
		case "deanmail_sendmail":
			return list(sendMail(p));
		case "deanmail_getmailinfos":
			return list(mailList(p));
		case "message_sendleavemessage":
			if (s(p.get("content")).trim().isEmpty())
				throw new Err(1, "留言内容不能为空");
			mMsg = "留言已提交";
			return list();
		case "mobile_getmobileinfo":
		case "module_getmoduleinfo":
			return list(); // the records stay in the received log
		case "movement_getmovements":
			return list(movements(p));
		case "mobile_case_userlogin":
			var u = openUser(p);
			mMsg = "登录成功";
			return list(o("usertype", s(u.get("usertype")), "account", u.get("account"), "name", u.get("name"), "logintype",
					p.get("logintype")));
		case "mobile_case_ajlcquery":
			return list(caseSearch(p));
		case "mobile_case_ajInfoQuery":
			return list(caseInfo(p));
		default:
			throw new Err(2, "未知命令：" + c);
		}
	}

	/** Both values always: the server's version, and the list (full only when the client's version is lower). */
	private List<Object> versioned(Object client, String key, String seedKey, List<Map<String, Object>> all,
			Function<Map<String, Object>, Object> f) {
		long server = lng(mSeed.get(seedKey), 0);
		return list(o(key, "" + server), lng(client, 0) < server ? map(all, f) : list());
	}

	private Object channelVO(Map<String, Object> c) {
		var v = o("vo", "ChannelVO", "id", c.get("channelID"));
		v.putAll(c);
		String logo = s(c.get("logo"));
		v.put("logo", img(logo));
		v.put("logoBig", logo.isEmpty() ? "" : img(logo + "_b"));
		v.put("remark", url(s(c.get("remark"))));
		return v;
	}

	// ---- members ----

	private static Map<String, Object> memberVO(Map<String, Object> m, boolean login) {
		var v = o("vo", "MemberVO", "id", m.get("memberid"), "memberid", m.get("memberid"));
		for (String k : new String[] { "memberaccount", "membername", "mobileno", "email", "address", "postcode" })
			v.put(k, s(m.get(k)));
		v.put("userlogin", login);
		return v;
	}

	private Map<String, Object> login(Map<String, Object> p) {
		String a = s(p.get("memberaccount")), pw = s(p.get("password"));
		if (a.isEmpty() || pw.isEmpty())
			throw new Err(1, "请输入账号和密码");
		var m = findBy(mMembers, "memberaccount", a);
		if (m == null || !pw.equals(m.get("password")))
			throw new Err(1, "账号或密码错误");
		mMsg = "登录成功";
		return memberVO(m, true);
	}

	/** Logout (all eight null), password change (newpassword set), registration (new account) or profile edit. */
	private Map<String, Object> update(Map<String, Object> p) {
		if (p.values().stream().allMatch(Objects::isNull)) {
			mMsg = "已退出登录";
			return memberVO(o("memberid", 0), false);
		}
		String a = s(p.get("memberaccount")).trim(), pw = s(p.get("password"));
		if (a.isEmpty())
			throw new Err(1, "账号不能为空");
		var m = findBy(mMembers, "memberaccount", a);
		if (p.get("newpassword") != null) {
			if (m == null || !pw.equals(m.get("password")))
				throw new Err(1, m == null ? "账号不存在" : "原密码不正确");
			if (s(p.get("newpassword")).isEmpty())
				throw new Err(1, "新密码不能为空");
			m.put("password", p.get("newpassword"));
			mMsg = "密码修改成功";
		} else if (m == null) {
			if (pw.isEmpty())
				throw new Err(1, "密码不能为空");
			mMembers.add(m = o("memberid", maxId(mMembers, "memberid") + 1, "memberaccount", a, "password", pw));
			mMsg = "注册成功";
		} else if (!pw.equals(m.get("password"))) {
			throw new Err(1, "账号“" + a + "”已被注册或密码不正确");
		} else {
			mMsg = "资料修改成功";
		}
		for (String k : new String[] { "membername", "mobileno", "email", "address", "postcode" })
			if (p.get(k) != null)
				m.put(k, s(p.get(k)));
		return memberVO(m, true);
	}

	private Map<String, Object> member(Object id) {
		var m = findBy(mMembers, "memberid", id);
		if (m == null)
			throw new Err(1, "用户不存在，请重新登录");
		return m;
	}

	// ---- news ----

	private Map<String, Object> post(Object id) {
		var n = findBy(mPosts, "newsInfoID", id);
		if (n == null)
			throw new Err(1, "该新闻不存在或已删除");
		return n;
	}

	private String chName(Map<String, Object> n) {
		return s(findBy(mChannels, "channelID", n.get("channelID")).get("channelName"));
	}

	private static String summary(Map<String, Object> n) {
		String sum = s(n.get("newsSummary"));
		return sum.isEmpty() ? s(n.get("title")) : sum;
	}

	private Map<String, Object> postVO(Map<String, Object> n, String vo) {
		String pic = s(n.get("pic"));
		long type = lng(n.get("newsType"), 0), cn = 0;
		for (var c : mComments)
			if (visible(c) && s(c.get("originalInfoID")).equals(s(n.get("newsInfoID"))))
				cn++;
		return o("vo", vo, "id", n.get("newsInfoID"), "newsInfoID", n.get("newsInfoID"), "channelID", n.get("channelID"),
				"title", n.get("title"), "newsSummary", summary(n), "titlePic", img(pic), "smallTitlePic",
				pic.isEmpty() ? "" : img(pic + "_s"), "newsType", type, "newstypeDesc", type == 5 ? "图集" : "新闻", "headline",
				lng(n.get("headline"), 0) == 1, "subchannel", chName(n), "publishTime", n.get("publishTime"), "commentnum", cn);
	}

	/** The channel's posts and its sub-channels' ones, filtered, newest first below bottomid. */
	private List<Object> newsList(Map<String, Object> p) {
		long ch = lng(p.get("channelID"), 0), aid = lng(p.get("aid"), 0), bottom = lng(p.get("bottomid"), 0);
		if (findBy(mChannels, "channelID", ch) == null)
			throw new Err(1, "栏目不存在");
		String sub = s(p.get("subchannelid")), kw = s(p.get("keyword")).trim();
		List<Object> out = list();
		for (var n : mPosts) {
			long pc = lng(n.get("channelID"), 0);
			if (under(pc, ch) && (sub.isEmpty() || pc == lng(sub, 0)) && (aid <= 0 || lng(n.get("aid"), 0) == aid)
					&& s(n.get("title")).contains(kw) && (bottom <= 0 || lng(n.get("newsInfoID"), 0) < bottom)
					&& out.size() < lng(p.get("pagesize"), PAGE))
				out.add(postVO(n, "PostVO"));
		}
		if (out.isEmpty())
			mMsg = "暂无数据";
		return out;
	}

	private boolean under(long ch, long father) {
		for (int i = 0; ch != 0 && i < 10; i++) {
			if (ch == father)
				return true;
			var c = findBy(mChannels, "channelID", ch);
			ch = c == null ? 0 : lng(c.get("fatherID"), 0);
		}
		return false;
	}

	/** Paragraphs of the body (else the summary), the images (else the title picture), then the links. */
	private String content(Map<String, Object> n) {
		StringBuilder b = new StringBuilder();
		List<Object> body = seq(n.get("body")), imgs = seq(n.get("imgs"));
		for (Object t : body.isEmpty() ? list(summary(n)) : body)
			b.append("<p>").append(esc(t)).append("</p>");
		for (Object i : imgs.isEmpty() && !s(n.get("pic")).isEmpty() ? list(n.get("pic")) : imgs)
			b.append(imgTag(i));
		for (Object l : seq(n.get("links")))
			b.append("<p><a href=\"").append(url(s(((List<Object>) l).get(1)))).append("\">").append(esc(((List<Object>) l).get(0))).append("</a></p>");
		return b.toString();
	}

	private Object detailVO(Map<String, Object> n) {
		var v = postVO(n, "TPNewsInfoVO");
		v.put("newsContent", content(n));
		v.put("linknewsurl", base() + "/news/detail?newsInfoID=" + n.get("newsInfoID") + "&channelID=" + n.get("channelID"));
		v.put("photo", map(seq(n.get("photos")),
				ph -> o("vo", "ImageVO", "bigImage", img(((List<Object>) ph).get(0)), "imagedesc", ((List<Object>) ph).get(1))));
		return v;
	}

	// ---- comments ----

	private static boolean visible(Map<String, Object> c) {
		return lng(c.get("isdelete"), 1) == 1 && lng(c.get("status"), 1) == 1;
	}

	/** A comment with its chain of ancestors nested in parentComment. */
	private Map<String, Object> commentVO(Map<String, Object> c, int depth) {
		var n = findBy(mPosts, "newsInfoID", c.get("originalInfoID"));
		var v = o("vo", "NewsCommentVO", "id", c.get("newCommentID"));
		for (String k : new String[] { "newCommentID", "originalInfoID", "newsCommentDate", "newsCommentContent", "commenterID", "commenterName" })
			v.put(k, c.get(k));
		v.putAll(o("terminaltype", 1, "hideuser", 0, "channelID", n == null ? 0 : n.get("channelID"), "isdelete",
				lng(c.get("isdelete"), 1), "status", lng(c.get("status"), 1)));
		var parent = findBy(mComments, "newCommentID", c.get("parent"));
		if (parent != null && depth < 30)
			v.put("parentComment", commentVO(parent, depth + 1));
		return v;
	}

	private List<Object> commentList(Map<String, Object> p) {
		String id = s(post(p.get("newsInfoID")).get("newsInfoID"));
		long bottom = lng(p.get("bottomid"), 0), total = 0;
		List<Object> page = list();
		for (var c : mComments) {
			if (!visible(c) || !s(c.get("originalInfoID")).equals(id))
				continue;
			total++;
			if ((bottom <= 0 || lng(c.get("newCommentID"), 0) < bottom) && page.size() < lng(p.get("pagesize"), PAGE))
				page.add(commentVO(c, 0));
		}
		return list(o("commentNumber", "" + total), page);
	}

	private void submitComment(Map<String, Object> p) {
		var n = post(p.get("newsInfoID"));
		String text = s(p.get("content")).trim(), name = s(p.get("commentername")), time = s(p.get("createtime"));
		if (text.isEmpty())
			throw new Err(1, "评论内容不能为空");
		Object parent = p.get("parentcommentid");
		if (parent != null && findBy(mComments, "newCommentID", parent) == null)
			throw new Err(1, "回复的评论不存在");
		var m = findBy(mMembers, "memberid", p.get("memberid"));
		if (name.isEmpty())
			name = m != null ? s(m.get("membername")) : "柳州网友";
		mComments.add(0, o("newCommentID", maxId(mComments, "newCommentID") + 1, "originalInfoID", n.get("newsInfoID"),
				"commenterID", m == null ? 0 : m.get("memberid"), "commenterName", name, "newsCommentDate",
				time.length() >= 10 ? time : fmt(now()), "newsCommentContent", text, "parent", parent,
				"isdelete", 1, "status", 1));
		mMsg = "评论已发表";
	}

	// ---- letters and consultations (a consultation has title "") ----

	private static Object mailVO(Map<String, Object> m) {
		var v = o("vo", "MailInfoVO", "id", m.get("id"));
		for (String k : new String[] { "title", "content", "reply", "createtime" })
			v.put(k, s(m.get(k)));
		return v;
	}

	private Object sendMail(Map<String, Object> p) {
		var mem = member(p.get("memberid"));
		String text = s(p.get("content")).trim(), title = s(p.get("title")).trim();
		if (text.isEmpty())
			throw new Err(1, "内容不能为空");
		var m = o("id", maxId(mMails, "id") + 1, "memberid", mem.get("memberid"), "title", title, "content", text,
				"createtime", fmt(now()));
		mMails.add(0, m);
		mMsg = title.isEmpty() ? "咨询已提交" : "信件已提交";
		return mailVO(m);
	}

	private List<Object> mailList(Map<String, Object> p) {
		String mid = s(member(p.get("memberid")).get("memberid"));
		long bottom = lng(p.get("bottomid"), 0);
		List<Object> out = list();
		for (var m : mMails)
			if (s(m.get("memberid")).equals(mid) && (bottom <= 0 || lng(m.get("id"), 0) < bottom)
					&& out.size() < lng(p.get("pagesize"), PAGE))
				out.add(mailVO(m));
		return out;
	}

	/** Posts published after lastchecktime (default: the last 24 h), and the new checktime. */
	private Object movements(Map<String, Object> p) {
		long now = now(), last;
		try {
			last = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(p.get("lastchecktime"))).getTime();
		} catch (ParseException e) {
			last = now - 24 * HOUR;
		}
		List<Object> l = list();
		for (var n : mPosts)
			if ((Long) n.get("t") > last && (Long) n.get("t") <= now)
				l.add(o("vo", "MovementVO", "channel", chName(n), "newstitle", n.get("title"), "newsInfoID", n.get("newsInfoID"),
						"channelID", n.get("channelID"), "newsType", n.get("newsType")));
		return o("vo", "PushMsgVO", "checktime", fmt(now), "movementInfo", l);
	}

	// ---- judicial openness ----

	private Map<String, Object> openUser(Map<String, Object> p) {
		String lt = s(p.get("logintype")), a = s(p.get("account")), pw = s(p.get("password"));
		long ut = lng(p.get("usertype"), 0);
		if (!lt.equals("login") && !lt.equals("zxlogin") || ut < 1 || ut > 3)
			throw new Err(1, "登录类型或用户类型错误");
		for (var u : mOpenUsers)
			if (lng(u.get("usertype"), 0) == ut && a.equals(u.get("account")) && pw.equals(u.get("password")))
				return u;
		throw new Err(1, (ut == 1 ? "用户名" : ut == 2 ? "身份证号" : "手机号") + "或密码错误");
	}

	/** Entries "role:name[:idcard or mobile]" separated by ';'. */
	private static List<String[]> people(Map<String, Object> c, String key) {
		List<String[]> l = new ArrayList<>();
		for (String e : s(c.get(key)).split(";"))
			if (!e.isEmpty())
				l.add(e.split(":"));
		return l;
	}

	/** A judge sees every case, a party or an agent only the cases naming them. */
	private static boolean sees(Map<String, Object> u, Map<String, Object> c) {
		long ut = lng(u.get("usertype"), 0);
		for (String[] e : people(c, ut == 2 ? "parties" : "agents"))
			if (e.length > 2 && e[2].equals(u.get("account")))
				return true;
		return ut == 1;
	}

	/** "zxlogin" lists execution cases, "login" the others; 0-based pages. */
	private List<Object> caseSearch(Map<String, Object> p) {
		var u = openUser(p);
		boolean zx = "zxlogin".equals(p.get("logintype"));
		String ajlx = s(p.get("ajlx")), sx = s(p.get("sxrq")), sj = s(p.get("sjrq"));
		long size = lng(p.get("pagesize"), PAGE), skip = lng(p.get("page"), 0) * size;
		List<Object> out = list();
		for (var c : mCases) {
			String larq = s(c.get("larq"));
			if (sees(u, c) && zx == extra(c).containsKey("zx") && (ajlx.isEmpty() || ajlx.equals(c.get("ajlx")))
					&& s(c.get("ah")).contains(s(p.get("ah"))) && s(c.get("ajmc")).contains(s(p.get("ajmc")))
					&& s(c.get("cbr")).contains(s(p.get("cbr"))) && (sx.isEmpty() || larq.compareTo(sx) >= 0)
					&& (sj.isEmpty() || larq.compareTo(sj) <= 0) && skip-- <= 0 && out.size() < size)
				out.add(o("vo", "CaseQueryList", "ahdm", c.get("ahdm"), "ah", c.get("ah"), "ajmc", c.get("ajmc"), "cbr",
						c.get("cbr"), "larq", larq, "ajzt", state(c)));
		}
		if (out.isEmpty())
			mMsg = "没有查询到符合条件的案件";
		return out;
	}

	private static Map<String, Object> extra(Map<String, Object> c) {
		return c.get("x") instanceof Map ? (Map<String, Object>) c.get("x") : new HashMap<>();
	}

	/** The filing date plus a seed day offset; null when there is none. */
	private static String day(Map<String, Object> c, Object days) {
		return days == null ? null : LocalDate.parse(s(c.get("larq"))).plusDays(lng(days, 0)).toString();
	}

	private static String state(Map<String, Object> c) {
		var extra = extra(c);
		boolean zx = extra.containsKey("zx");
		return extra.get("ja") != null ? (zx ? "已执结" : "已结案") : zx ? "执行中" : extra.get("kt") != null ? "审理中" : "已立案";
	}

	private static String[] r(String... cells) {
		return cells;
	}

	private static String table(List<String[]> rows) {
		StringBuilder b = new StringBuilder("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
		for (String[] r : rows) {
			b.append("<tr><th>").append(esc(r[0])).append("</th>");
			for (int i = 1; i < r.length; i++)
				b.append("<td>").append(esc(r[i])).append("</td>");
			b.append("</tr>");
		}
		return b.append("</table>").toString();
	}

	private static String table(String[]... rows) {
		return table(Arrays.asList(rows));
	}

	private static String text(Object t) {
		return "<p>" + esc(t) + "</p>";
	}

	private Object caseInfo(Map<String, Object> p) {
		var u = openUser(p);
		var c = findBy(mCases, "ahdm", p.get("ahdm"));
		if (c == null || !sees(u, c))
			throw new Err(1, c == null ? "案件不存在" : "无权查看该案件");
		boolean zx = "zxlogin".equals(p.get("logintype"));
		String[] titles = zx ? ZX_INFO : AJ_INFO;
		int t = (int) lng(p.get("infotype"), 0);
		if (t < 1 || t > titles.length)
			throw new Err(1, "信息类别错误");
		String html = "<html><head><meta charset=\"utf-8\"/></head><body><h3>" + esc(titles[t - 1]) + "</h3>"
				+ text(c.get("ah") + " " + c.get("ajmc")) + (zx ? zxSection(c, t) : ajSection(c, t, titles[t - 1])) + "</body></html>";
		return o("vo", "LawCaseInfoVO", "ahdm", c.get("ahdm"), "infotype", "" + t, "infodetail", html);
	}

	private String peopleTable(Map<String, Object> c) {
		List<String[]> rows = people(c, "parties");
		rows.addAll(people(c, "agents"));
		return table(map(rows, e -> r(e[0], e[1])));
	}

	private String closed(Map<String, Object> c) {
		String ja = day(c, extra(c).get("ja"));
		return ja == null ? text("本案尚未结案。") : table(r("结案日期", ja), r("结案方式", s(extra(c).get("jafs"))));
	}

	private String ajSection(Map<String, Object> c, int t, String title) {
		var extra = extra(c);
		String larq = s(c.get("larq")), kt = day(c, extra.get("kt")), ja = day(c, extra.get("ja")), cbr = s(c.get("cbr"));
		switch (t) {
		case 1:
			return table(r("立案", larq), r("分案", "承办人：" + cbr), r("开庭", kt == null ? "未开庭" : kt),
					r("结案", ja == null ? "未结案" : ja), r("当前状态", state(c)));
		case 3:
			return peopleTable(c);
		case 4:
			return table(r("案号", s(c.get("ah"))), r("案件类型", s(((Map<String, Object>) mSeed.get("ajlx")).get(c.get("ajlx")))),
					r("案件名称", s(c.get("ajmc"))), r("立案日期", larq), r("诉讼标的（元）", extra.containsKey("bd") ? s(extra.get("bd")) : "无"));
		case 5:
			return table(r("承办法官", cbr), r("审判组织", extra.containsKey("hyt") ? s(extra.get("hyt")) : "无"));
		case 6:
			return kt == null ? text("本案尚未开庭。") : table(r("开庭日期", kt), r("承办法官", cbr));
		case 11:
			return closed(c);
		default: // 7-10: 回避, 保全, 鉴定, 上抗诉; the seed holds no 审限 (2) or 送达 (12)
			Object v = t >= 7 && t <= 10 ? extra.get(new String[] { "hb", "bq", "jd", "ss" }[t - 7]) : null;
			return text(v == null ? "本案暂无" + title + "。" : v);
		}
	}

	private String zxSection(Map<String, Object> c, int t) {
		var zx = (Map<String, Object>) extra(c).get("zx");
		if (zx == null)
			return text("本案暂无执行信息。");
		List<String[]> gc = map(seq(zx.get("gc")), g -> r(day(c, ((List<Object>) g).get(0)), s(((List<Object>) g).get(1))));
		switch (t) {
		case 1:
			gc.add(0, r(s(c.get("larq")), "立案"));
			gc.add(r("当前状态", state(c)));
			return table(gc);
		case 2:
			return table(r("案号", s(c.get("ah"))), r("立案日期", s(c.get("larq"))), r("承办人", s(c.get("cbr"))),
					r("执行依据", s(zx.get("yj"))));
		case 3:
			return peopleTable(c) + table(r("执行标的（元）", s(zx.get("bd"))));
		case 4:
			return gc.isEmpty() ? text("暂无执行过程记录。") : table(gc);
		case 5:
			return text(zx.containsKey("bg") ? zx.get("bg") : "本案无执行变更。");
		case 6:
			return closed(c);
		default:
			return table(map(seq(zx.get("ws")), w -> r("执行文书", s(w))));
		}
	}

	// ---- helpers ----

	private String base() {
		return "http://127.0.0.1:" + getPort() + CTX;
	}

	private String img(Object name) {
		return s(name).isEmpty() ? "" : base() + "/img/" + name + ".png";
	}

	private String imgTag(Object name) {
		return "<p><img src=\"" + img(name) + "\"/></p>";
	}

	private String url(String s) {
		return s.replace("{base}", base());
	}

	/** A seed table {"cols":[...],"rows":[[...]]} as maps; a row's "x" object merges in (cases keep it). */
	private List<Map<String, Object>> seedTable(String key) {
		var t = (Map<String, Object>) mSeed.get(key);
		List<Object> cols = (List<Object>) t.get("cols");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object r : (List<Object>) t.get("rows")) {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> row = (List<Object>) r;
			for (int i = 0; i < row.size(); i++)
				m.put((String) cols.get(i), row.get(i));
			if (m.get("x") instanceof Map && !key.equals("cases"))
				m.putAll((Map<String, Object>) m.remove("x"));
			out.add(m);
		}
		return out;
	}

	private static Map<String, Object> findBy(List<Map<String, Object>> l, String key, Object v) {
		for (var m : l)
			if (v != null && s(m.get(key)).equals(s(v)))
				return m;
		return null;
	}

	private static long maxId(List<Map<String, Object>> l, String key) {
		return l.stream().mapToLong(m -> lng(m.get(key), 0)).max().orElse(0);
	}

	private static void sortDesc(List<Map<String, Object>> l, String key) {
		l.sort((a, b) -> Long.compare(lng(b.get(key), 0), lng(a.get(key), 0)));
	}

	private static <T, R> List<R> map(List<T> l, Function<T, R> f) {
		List<R> out = new ArrayList<>();
		for (T t : l)
			out.add(f.apply(t));
		return out;
	}

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static List<Object> list(Object... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** A seed value as a list (empty when absent). */
	private static List<Object> seq(Object o) {
		return o instanceof List ? (List<Object>) o : list();
	}

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	static long lng(Object o, long def) {
		if (o instanceof Number)
			return ((Number) o).longValue();
		String t = s(o).trim();
		return t.isEmpty() ? def : Long.parseLong(t);
	}

	/** new Date(), not System.currentTimeMillis(), which Robolectric may route to its fake clock. */
	private static long now() {
		return new Date().getTime();
	}

	private static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private static String esc(Object o) {
		return s(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
