// Stand-in for the news portal the app talks to: a small working server (JDK HttpServer) with the seed data of seed.json and its state in memory.
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers the app's {@code index.php?m=app&c=…&a=…} calls (params from the query and the form body),
 * article pages ({@code article.php?id=N}, {@code ad.php?id=N}) as HTML and any image path as a PNG,
 * whatever the host: the app reaches it as its HTTP proxy ({@link #useAsProxy()}).
 * Anything else is answered 404.
 */
public class NewsPortal implements HttpHandler {
	static final String API = "http://api.newsportal.example/index.php?m=app&c=index&a=";
	static final String WEB = "http://www.newsportal.example/";
	static final String IMG = "http://img.newsportal.example/";
	static final int PAGE = 10;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static class Art {
		int id, click;
		String catid, title, desc, time, type;
		boolean album;
		List<String> images = new ArrayList<String>(), paras = new ArrayList<String>();
	}

	static class User {
		String email, pwd, nickname, gender, pic;
		int score;
		Map<String, String[]> binds = new LinkedHashMap<String, String[]>(); // type -> {openid or email, nickname}
		List<Art> shares = new ArrayList<Art>();
		Map<String, int[]> tasks = new HashMap<String, int[]>(); // task id -> {have, cur, had}
		Map<String, String> doneDay = new HashMap<String, String>();
	}

	static class Cmt {
		int id, floor;
		Art art;
		User user;
		String nickname, pic, msg, time, good;
	}

	private final JSONArray channels;
	private final Map<String, List<Art>> lists = new HashMap<String, List<Art>>();
	private final Map<Integer, Art> arts = new LinkedHashMap<Integer, Art>();
	private final List<User> users = new ArrayList<User>();
	private final Map<String, User> keys = new HashMap<String, User>();
	private final List<Cmt> comments = new ArrayList<Cmt>();
	private final List<JSONObject> tasks = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> ads = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Integer> adClicks = new HashMap<String, Integer>();
	private HttpServer server;
	private ExecutorService pool;

	/** Starts on a free loopback port. */
	public static NewsPortal start() throws IOException {
		return start(0);
	}

	public static NewsPortal start(int port) throws IOException {
		NewsPortal p = new NewsPortal();
		p.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		p.server.createContext("/", p);
		p.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "news-portal");
			t.setDaemon(true);
			return t;
		});
		p.server.setExecutor(p.pool);
		p.server.start();
		return p;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Sends every http:// request of this JVM's HttpURLConnection here. */
	public NewsPortal useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public void stop() {
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		server.stop(0);
		pool.shutdownNow();
	}

	/** How often the ad was clicked (adClick). */
	public synchronized int adClicks(String adId) {
		Integer n = adClicks.get(adId);
		return n == null ? 0 : n;
	}

	NewsPortal() throws IOException {
		JSONObject seed;
		try (InputStream in = NewsPortal.class.getResourceAsStream("seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		channels = seed.getJSONArray("channels");
		JSONArray stories = seed.getJSONArray("stories"), albums = seed.getJSONArray("albums");
		Map<String, Integer> used = new HashMap<String, Integer>();
		int story = 0, album = 0;
		LocalDateTime base = LocalDateTime.of(2024, 6, 1, 9, 0);
		for (int c = 0; c < channels.size(); c++) {
			JSONObject ch = channels.getJSONObject(c);
			boolean pics = ch.getBooleanValue("pictures");
			List<Art> all = new ArrayList<Art>();
			lists.put(ch.getString("channelId"), all);
			List<JSONObject> feeds = new ArrayList<JSONObject>();
			feeds.add(ch);
			JSONArray subs = ch.getJSONArray("subchannel");
			for (int s = 0; subs != null && s < subs.size(); s++) {
				feeds.add(subs.getJSONObject(s));
				lists.put(subs.getJSONObject(s).getString("channelId"), new ArrayList<Art>());
			}
			for (JSONObject feed : feeds) {
				for (int n = 0; n < ch.getIntValue("count"); n++) {
					JSONObject src = pics ? albums.getJSONObject(album++ % albums.size()) : stories.getJSONObject(story++ % stories.size());
					Art a = new Art();
					a.id = arts.size() + 1;
					a.catid = feed.getString("channelId");
					a.type = feed.getString("channelName");
					Integer u = used.get(src.getString("title"));
					used.put(src.getString("title"), u == null ? 1 : u + 1);
					a.title = src.getString("title") + (u == null ? "" : "｜" + a.type);
					a.time = base.minusMinutes(47L * a.id).format(TIME);
					a.album = pics;
					if (pics) {
						JSONArray caps = src.getJSONArray("captions");
						for (int i = 0; i < caps.size(); i++) {
							a.paras.add(caps.getString(i));
							a.images.add(IMG + "pic/p" + a.id + "_" + (i + 1) + ".jpg");
						}
						a.desc = caps.getString(0);
					} else {
						a.desc = src.getString("desc");
						a.paras.addAll(src.getJSONArray("body").toJavaList(String.class));
						if (a.id % 3 != 0) a.images.add(IMG + "pic/a" + a.id + ".jpg");
					}
					arts.put(a.id, a);
					all.add(a);
					if (feed != ch) lists.get(a.catid).add(a);
				}
			}
			all.sort((x, y) -> x.id - y.id);
		}
		for (Object o : seed.getJSONArray("ads")) ads.put(((JSONObject) o).getString("adId"), (JSONObject) o);
		for (Object o : seed.getJSONArray("users")) {
			JSONObject j = (JSONObject) o;
			User u = newUser(j.getString("nickname"), j.getString("gender"), null);
			u.email = j.getString("email");
			u.pwd = j.getString("pwd");
			u.score = j.getIntValue("score");
			u.binds.put("0", new String[] { u.email, u.email });
		}
		for (Object o : seed.getJSONArray("comments")) {
			JSONObject j = (JSONObject) o;
			Art a = arts.get(j.getIntValue("aid"));
			User u = j.containsKey("email") ? byEmail(j.getString("email")) : null;
			Cmt c = comment(a, u, j.getString("msg"), LocalDateTime.parse(a.time, TIME).plusMinutes(5 + comments.size()));
			c.good = j.getString("good");
			if (u == null) c.nickname = j.getString("nickname");
		}
		for (Object o : seed.getJSONArray("tasks")) tasks.add((JSONObject) o);
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> p = new HashMap<String, String>();
			form(uri.getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String path = uri.getPath() == null ? "/" : uri.getPath();
			Object r;
			synchronized (this) {
				r = route(path, p);
			}
			if (r == null) {
				code = 404;
				type = "text/plain; charset=utf-8";
				out = ("Not found: " + uri).getBytes(StandardCharsets.UTF_8);
			} else if (r instanceof byte[]) {
				type = "image/png";
				out = (byte[]) r;
			} else if (r instanceof String) {
				type = "text/html; charset=utf-8";
				out = ((String) r).getBytes(StandardCharsets.UTF_8);
			} else {
				out = JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			type = "text/plain; charset=utf-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	Object route(String path, Map<String, String> p) throws IOException {
		if (path.endsWith("/index.php") && "app".equals(p.get("m"))) return api(p.get("c") + "/" + p.get("a"), p);
		if (path.endsWith("/article.php")) return page(p);
		if (path.endsWith("/ad.php")) return adPage(p.get("id"));
		if (path.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)") || path.matches("/(pic|head|ad)/.*")) return png(path);
		return null;
	}

	Object api(String call, Map<String, String> p) {
		switch (call) {
		// "channels" for the splash, "channel" for the home grids that read the answer it caches (ChannelData)
		case "index/getChannel": return obj("channels", channelList(), "channel", channelList());
		case "index/getTopArchives": return obj("channel", channelList());
		case "index/getArchivesList": return archivesList(p.get("channelId"), num(p.get("page")));
		case "index/getArticle": return article(arts.get(num(p.get("id"))));
		case "index/s": return search(p.get("q"), num(p.get("page")));
		case "index/adClick": return adClick(p.get("AdId"));
		case "user/register": return register(p.get("email"), p.get("pwd"));
		case "user/login": return login(p);
		case "user/logout": return keys.remove(str(p.get("key"))) != null ? obj("status", "true", "message", "已退出登录") : noUser("status");
		case "user/getUserInfo": return user(p) == null ? noUser("status") : obj("status", "true", "user", userJson(user(p), p.get("key")));
		case "user/getTask": return getTask(user(p));
		case "user/applyTask": return applyTask(user(p), p.get("taskId"));
		case "user/getBindPlatform": return user(p) == null ? noUser("success") : binds(user(p), "");
		case "user/bindplatform": return bind(user(p), p);
		case "user/unbindplatform": return unbind(user(p), p);
		case "user/getUserCommentsByUid": return myComments(user(p), num(p.get("page")));
		case "user/getUserShareByUid": return user(p) == null ? noUser("status").fluentPut("archives", new JSONArray())
				: obj("archives", page(user(p).shares, num(p.get("page")), false));
		case "Comments/getComments": return getComments(arts.get(num(p.get("aid"))), num(p.get("page")));
		case "Comments/sendComment": return sendComment(p);
		default: return null;
		}
	}

	// ---- index ----

	JSONArray channelList() {
		JSONArray out = new JSONArray();
		for (Object o : channels) {
			JSONObject ch = (JSONObject) o, c = obj("channelId", ch.getString("channelId"), "catid", ch.getString("channelId"),
					"channelName", ch.getString("channelName"), "index", ch.getString("index"), "display", "1", "url", listUrl(ch));
			Art top = null;
			for (Art a : lists.get(ch.getString("channelId"))) if (!a.images.isEmpty()) { top = a; break; }
			c.put("title", top.title);
			c.put("imageUri", top.images.get(0));
			c.put("commentCount", String.valueOf(count(top)));
			JSONArray subs = new JSONArray();
			JSONArray seeded = ch.getJSONArray("subchannel");
			for (int i = 0; seeded != null && i < seeded.size(); i++) {
				JSONObject s = seeded.getJSONObject(i);
				subs.add(obj("channelId", s.getString("channelId"), "catid", s.getString("channelId"), "channelName", s.getString("channelName"), "uri", listUrl(s)));
			}
			c.put("subchannel", subs);
			out.add(c);
		}
		return out;
	}

	static String listUrl(JSONObject ch) {
		return API + "getArchivesList&channelId=" + ch.getString("channelId");
	}

	Object archivesList(String channelId, int page) {
		List<Art> list = lists.get(str(channelId));
		if (list == null) return null;
		boolean pics = !list.isEmpty() && list.get(0).album;
		JSONArray focus = new JSONArray();
		if (page == 1 && !pics) {
			for (JSONObject ad : ads.values())
				if (channelId.equals(ad.getString("channelId")))
					focus.add(obj("id", "", "title", ad.getString("title"), "imageUri", IMG + "ad/" + ad.getString("adId") + ".png",
							"uri", ad.getString("uri"), "linkType", "ad", "adId", ad.getString("adId")));
			for (Art a : list) if (!a.images.isEmpty() && focus.size() < 4) focus.add(archives(a));
		}
		// picture lists have no "focus" (NewsFragment's picture tab makes no focus parser)
		return pics ? obj("archives", page(list, page, pics)) : obj("archives", page(list, page, pics), "focus", focus);
	}

	JSONArray page(List<Art> list, int page, boolean pics) {
		JSONArray out = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * PAGE; i < list.size() && out.size() < PAGE; i++)
			out.add(pics ? horizon(list.get(i)) : archives(list.get(i)));
		return out;
	}

	JSONObject archives(Art a) {
		return obj("id", "" + a.id, "catid", a.catid, "title", a.title, "desc", a.desc, "imageUri", a.images.isEmpty() ? "" : a.images.get(0),
				"uri", WEB + "article.php?id=" + a.id, "time", a.time, "type", a.type, "commentCount", "" + count(a), "click", "" + a.click,
				"linkType", "article");
	}

	JSONObject horizon(Art a) {
		return obj("id", "" + a.id, "catid", a.catid, "title", a.title, "imageUri", new JSONArray(new ArrayList<Object>(a.images)),
				"uri", API + "getArticle&id=" + a.id, "commentCount", "" + count(a), "click", "" + a.click, "web_url", WEB + "article.php?id=" + a.id);
	}

	JSONObject article(Art a) {
		if (a == null) return obj("success", "0", "message", "文章不存在");
		JSONArray contents = new JSONArray();
		for (int i = 0; i < a.paras.size(); i++)
			contents.add(obj("imageUri", a.album ? a.images.get(i) : a.images.isEmpty() ? "" : a.images.get(0), "desc", a.paras.get(i)));
		return obj("success", "1", "message", "", "body", archives(a), "article", obj("id", "" + a.id, "title", a.title, "contents", contents));
	}

	JSONObject search(String q, int page) {
		List<Art> hits = new ArrayList<Art>();
		String k = str(q).trim().toLowerCase();
		if (!k.isEmpty()) for (Art a : arts.values()) if (a.title.toLowerCase().contains(k) || a.desc.toLowerCase().contains(k)) hits.add(a);
		return obj("archives", page(hits, page, false));
	}

	JSONObject adClick(String adId) {
		if (!ads.containsKey(str(adId))) return obj("status", "0", "message", "没有这个广告");
		adClicks.put(adId, adClicks(adId) + 1);
		return obj("status", "1", "clicks", "" + adClicks(adId));
	}

	// ---- users ----

	User newUser(String nickname, String gender, String pic) {
		User u = new User();
		users.add(u);
		u.nickname = nickname;
		u.gender = str(gender);
		u.pic = pic == null || pic.isEmpty() ? IMG + "head/u" + users.size() + ".png" : pic;
		return u;
	}

	User byEmail(String email) {
		for (User u : users) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
		return null;
	}

	User user(Map<String, String> p) {
		return keys.get(str(p.get("key")));
	}

	static JSONObject noUser(String flag) {
		return obj(flag, "false", "message", "请先登录");
	}

	JSONObject userJson(User u, String key) {
		return obj("nickname", u.nickname, "gender", u.gender, "pic", u.pic, "expCur", "" + u.score % 100, "expMax", "100",
				"score", "" + u.score, "key", key, "level", "" + (1 + u.score / 100), "bindPlatform", new JSONArray(new ArrayList<Object>(u.binds.keySet())));
	}

	JSONObject loggedIn(User u, String message) {
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, u);
		return obj("status", "true", "message", message, "user", userJson(u, key));
	}

	JSONObject register(String email, String pwd) {
		if (!str(email).matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return obj("status", "false", "message", "请使用邮箱注册");
		if (str(pwd).isEmpty()) return obj("status", "false", "message", "请填写密码");
		if (byEmail(email) != null) return obj("status", "false", "message", "该邮箱已被注册");
		User u = newUser(email.substring(0, email.indexOf('@')), "", null);
		u.email = email;
		u.pwd = pwd;
		u.score = 10;
		u.binds.put("0", new String[] { email, email });
		return loggedIn(u, "注册成功");
	}

	JSONObject login(Map<String, String> p) {
		if ("1".equals(p.get("mode"))) {
			String type = "SINA".equalsIgnoreCase(p.get("type")) ? "1" : "QQ".equalsIgnoreCase(p.get("type")) ? "2" : null;
			String openid = str(p.get("openid"));
			if (type == null || openid.isEmpty()) return obj("status", "false", "message", "不支持的登录方式");
			User u = byOpenId(type, openid);
			if (u == null) {
				String nick = str(p.get("nickname"));
				u = newUser(nick.isEmpty() ? "用户" + openid : nick, p.get("gender"), p.get("pic"));
				u.binds.put(type, new String[] { openid, u.nickname });
			}
			return loggedIn(u, "登录成功");
		}
		User u = byEmail(str(p.get("usr")));
		if (u == null || !u.pwd.equals(p.get("pwd"))) return obj("status", "false", "message", "账号或密码错误");
		return loggedIn(u, "登录成功");
	}

	User byOpenId(String type, String id) {
		for (User u : users) if (u.binds.containsKey(type) && u.binds.get(type)[0].equalsIgnoreCase(id)) return u;
		return null;
	}

	JSONObject binds(User u, String message) {
		JSONArray body = new JSONArray();
		for (Map.Entry<String, String[]> e : u.binds.entrySet()) body.add(obj("type", e.getKey(), "nickname", e.getValue()[1]));
		return obj("success", "true", "message", message, "body", body);
	}

	JSONObject bind(User u, Map<String, String> p) {
		if (u == null) return noUser("success");
		String type = str(p.get("type")), id = "0".equals(type) ? str(p.get("email")) : str(p.get("openId"));
		if (!type.matches("[012]") || id.isEmpty()) return obj("success", "false", "message", "绑定信息不完整");
		User other = byOpenId(type, id);
		if (other != null && other != u) return obj("success", "false", "message", "该账号已绑定其他用户");
		String nick = "0".equals(type) || str(p.get("nickname")).isEmpty() ? id : p.get("nickname");
		u.binds.put(type, new String[] { id, nick });
		return binds(u, "绑定成功");
	}

	JSONObject unbind(User u, Map<String, String> p) {
		if (u == null) return noUser("success");
		String type = str(p.get("type"));
		String[] b = u.binds.get(type);
		if (b == null || "0".equals(type) && !b[0].equalsIgnoreCase(str(p.get("email")))) return obj("success", "false", "message", "尚未绑定");
		u.binds.remove(type);
		return binds(u, "解绑成功");
	}

	// ---- tasks ----

	JSONObject getTask(User u) {
		if (u == null) return noUser("status");
		String today = LocalDate.now().toString();
		int prize = 0;
		JSONArray optional = new JSONArray();
		for (JSONObject t : tasks) {
			int[] s = state(u, t.getString("id"));
			if (s[2] == 1 && today.equals(u.doneDay.get(t.getString("id")))) prize += t.getIntValue("prize");
			optional.add(obj("id", t.getString("id"), "state_have", "" + s[0], "state_istf", t.getBooleanValue("expired") ? "0" : "1",
					"state_had", s[2] == 1 ? "0" : "1", "progressMax", t.getString("progressMax"), "progressCur", "" + s[1],
					"prize", t.getString("prize"), "article", archives(arts.get(t.getIntValue("aid")))));
		}
		return obj("status", "true", "message", "", "body", obj("daily", obj("prize", "" + prize), "optional", optional));
	}

	int[] state(User u, String taskId) {
		int[] s = u.tasks.get(taskId);
		if (s == null) u.tasks.put(taskId, s = new int[3]);
		return s;
	}

	JSONObject applyTask(User u, String taskId) {
		if (u == null) return noUser("success").fluentPut("success", "0");
		for (JSONObject t : tasks) {
			if (!t.getString("id").equals(taskId)) continue;
			if (t.getBooleanValue("expired")) return obj("success", "0", "message", "任务已过期");
			state(u, taskId)[0] = 1;
			return obj("success", "1", "message", "已接受任务");
		}
		return obj("success", "0", "message", "没有这个任务");
	}

	/** An article page opened from a user's shared link: a share of it and a click on the user's task for it. */
	void sharedOpen(User u, Art a) {
		if (!u.shares.contains(a)) u.shares.add(0, a);
		for (JSONObject t : tasks) {
			int[] s = state(u, t.getString("id"));
			if (t.getIntValue("aid") != a.id || t.getBooleanValue("expired") || s[0] == 0 || s[2] == 1) continue;
			if (++s[1] >= t.getIntValue("progressMax")) {
				s[2] = 1;
				u.score += t.getIntValue("prize");
				u.doneDay.put(t.getString("id"), LocalDate.now().toString());
			}
		}
	}

	// ---- comments ----

	int count(Art a) {
		int n = 0;
		for (Cmt c : comments) if (c.art == a) n++;
		return n;
	}

	Cmt comment(Art a, User u, String msg, LocalDateTime time) {
		Cmt c = new Cmt();
		c.id = comments.size() + 1;
		c.floor = count(a) + 1;
		c.art = a;
		c.user = u;
		c.nickname = u == null ? "网友" : u.nickname;
		c.pic = u == null ? "" : u.pic;
		c.msg = msg;
		c.good = "0";
		c.time = time.format(TIME);
		comments.add(c);
		return c;
	}

	JSONObject getComments(Art a, int page) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Cmt c : comments)
			if (c.art == a) all.add(0, obj("uid", c.user == null ? "" : "" + (users.indexOf(c.user) + 1), "id", "" + c.id, "floor", "" + c.floor,
					"msg", c.msg, "good", c.good, "bad", "0", "pic", c.pic, "nickname", c.nickname, "time", c.time));
		return obj("comments", slice(all, page));
	}

	static JSONArray slice(List<JSONObject> all, int page) {
		int from = page <= 0 ? 0 : (page - 1) * PAGE, to = page <= 0 ? all.size() : Math.min(all.size(), from + PAGE);
		return new JSONArray(from >= to ? new ArrayList<Object>() : new ArrayList<Object>(all.subList(from, to)));
	}

	JSONObject sendComment(Map<String, String> p) {
		Art a = arts.get(num(p.get("aid")));
		String msg = str(p.get("msg")).trim();
		User u = user(p);
		if (a == null) return obj("status", "0", "message", "文章不存在");
		if (msg.isEmpty()) return obj("status", "0", "message", "评论内容不能为空");
		if (u == null && !str(p.get("key")).isEmpty()) return obj("status", "0", "message", "登录已失效，请重新登录");
		comment(a, u, msg, LocalDateTime.now());
		if (u != null) u.score += 2;
		return obj("status", "1", "message", "评论成功", "commentCount", "" + count(a));
	}

	JSONObject myComments(User u, int page) {
		if (u == null) return noUser("status").fluentPut("archives", new JSONArray());
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Cmt c : comments)
			if (c.user == u) all.add(0, obj("comment", obj("id", "" + c.id, "time", c.time, "msg", c.msg, "good", c.good, "bad", "0"), "article", archives(c.art)));
		return obj("archives", slice(all, page));
	}

	// ---- pages and images ----

	String page(Map<String, String> p) {
		Art a = arts.get(num(p.get("id")));
		if (a == null) return null;
		a.click++;
		User u = keys.get(str(p.get("uid")));
		if (u != null) sharedOpen(u, a);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
				.append("<title>").append(esc(a.title)).append("</title><style>body{font-family:sans-serif;margin:12px;line-height:1.6}")
				.append("body.night{background:#222;color:#bbb}body.m{font-size:18px}body.l{font-size:20px}body.xl{font-size:22px}")
				.append("body.noimg img{display:none}img{max-width:100%}.meta{color:#888;font-size:12px}</style>")
				.append("<script>var Tn9_TagClick={setting:{uid:''}};</script></head><body>")
				.append("<p><img src=\"").append(IMG).append("site/masthead.png\" height=\"24\"></p>")
				.append("<h1>").append(esc(a.title)).append("</h1><p class=\"meta\">").append(a.time).append(" ").append(esc(a.type))
				.append(" 阅读 ").append(a.click).append(" 评论 ").append(count(a)).append("</p>");
		for (int i = 0; i < a.paras.size(); i++) {
			if (a.album ? i < a.images.size() : i == 0 && !a.images.isEmpty())
				b.append("<p><img src=\"").append(a.images.get(a.album ? i : 0)).append("\"></p>");
			b.append("<p>").append(esc(a.paras.get(i))).append("</p>");
		}
		b.append("<p class=\"meta\">");
		for (int i = 1; i <= 6; i++) b.append("<img src=\"").append(IMG).append("site/foot").append(i).append(".png\" width=\"24\"> ");
		return b.append("</p><script>location.hash.substring(1).split('&').forEach(function(kv){kv=kv.split('=');var c=document.body.classList;")
				.append("if(kv[0]=='tt_daymode'&&kv[1]=='0')c.add('night');if(kv[0]=='tt_font')c.add(kv[1].toLowerCase());")
				.append("if(kv[0]=='tt_image'&&kv[1]=='0')c.add('noimg');});</script></body></html>").toString();
	}

	String adPage(String id) {
		JSONObject ad = ads.get(str(id));
		return ad == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(ad.getString("title")) + "</title></head><body><h1>"
				+ esc(ad.getString("title")) + "</h1><p><img src=\"" + IMG + "ad/" + id + ".png\"></p><p>广告</p></body></html>";
	}

	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, y < 70 ? rgb : new Color(rgb).darker().getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- helpers ----

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(str(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
