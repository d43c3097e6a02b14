/*
 * 替身服务器：代替应用访问的全部外部服务器（文章、礼包、用户、招募/交友留言板、应用合集、更新、图片）。
 * 在 127.0.0.1 的空闲端口上运行，并把 JVM 的 http.proxyHost/http.proxyPort 指向自己，
 * 于是应用拼出的每个 http:// 地址都经代理发到这里，按 Host 头区分各个主机。
 * 内容来自 stubs/stubserver/data.json（相对项目根目录），应用提交的内容只保存在内存中。
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

	// 文章、应用合集、留言板接口所在的主机
	private static final List<String> API_HOSTS = Arrays.asList("api.helper.example", "api.example",
			"api.portal.example", "zhushouapi.lorvaria.cn", "zhushouapi.site.example", "assistant-api.example",
			"assist.portal.example");
	// 1x1 PNG
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
	private static final String IMG = "http://img.portal.example/";
	// 列表按这些参数筛选：条目的同名字段须相等
	private static final List<String> FILTER_KEYS = Arrays.asList("typeid", "arcenumid", "did", "uid", "fid");

	private static int port;
	private static JsonObject data;

	public static synchronized int start() {
		if (port != 0) {
			return port;
		}
		try (FileReader reader = new FileReader("stubs/stubserver/data.json", StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			port = server.getAddress().getPort();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	private static void handle(HttpExchange ex) {
		try {
			String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Object answer;
			synchronized (StubServer.class) {
				answer = answer(host, path, q);
			}
			String type = answer == null ? "text/plain" : answer instanceof JsonElement ? "application/json; charset=utf-8"
					: answer instanceof String ? (path.endsWith(".xml") ? "text/xml; charset=utf-8" : "text/html; charset=utf-8")
					: answer == PNG ? "image/png" : "application/vnd.android.package-archive";
			byte[] body = answer == null ? new byte[0]
					: answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.getResponseHeaders().set("Cache-Control", "no-cache");
			ex.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
			}
			q.put(k.equalsIgnoreCase("pagesize") ? "pageSize" : k, v);
		}
		return q;
	}

	/** 按主机和路径分派；返回 JsonElement、String（页面/XML）、byte[]（apk/图片），null 即 404 */
	private static Object answer(String host, String path, Map<String, String> q) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".xml")) {
			return updateXml();
		}
		if (lower.endsWith(".apk")) {
			return apk(data.getAsJsonObject("update").get("versionName").getAsString());
		}
		if (lower.matches(".*\\.(png|jpg|jpeg|gif)") || lower.endsWith("/avatar.php") || host.equals("q1.qlogo.cn")) {
			return PNG;
		}
		String act = q.get("m") + "/" + q.get("a");
		if (API_HOSTS.contains(host)) {
			switch (act) {
			case "Article/lists":
				return page(filter(articles(), q), q);
			case "Article/hot":
				return hot(filter(articles(), q));
			case "Article/view":
				return articleView(q.get("aid"));
			case "Article/show":
				return articleShow(q.get("aid"));
			case "Article/getDing":
			case "Article/setDing":
				return ding(q);
			case "android/lists":
				return page(filter(data.getAsJsonArray("apps"), q), q);
			case "android/view":
				return appView(q.get("aid"));
			case "zhaomu/index":
				return page(filter(data.getAsJsonArray("zhaomu"), q), q);
			case "zhaomu/create":
			case "zhaomu/edit":
				return zhaomuSave(q);
			case "love/index":
				return page(filter(data.getAsJsonArray("love"), q), q);
			case "love/create":
				return loveCreate(q);
			}
		} else if (host.equals("card.portal.example")) {
			switch (act) {
			case "apizhushou/lists":
				return giftList(q);
			case "apizhushou/view":
				return giftView(q.get("aid"));
			case "apizhushou/linghao":
				return linghao(q);
			case "apizhushou/taohao":
				return taohao(q);
			case "apizhushou/cardbox":
				return myCards(q);
			case "apizhushou/cardboxdele":
				return cardDelete(q);
			}
		} else if (host.equals("marketapi.appstore.example") && act.equals("android/download")) {
			JsonObject app = find(data.getAsJsonArray("apps"), "id", q.get("aid"));
			return app != null && str(app, "token").equals(q.get("token")) ? apk(str(app, "title")) : null;
		} else if (host.equals("pass.helper.example") && path.startsWith("/user/loginjsonp")) {
			return login(q);
		} else if (host.equals("pass.helper.example") && path.startsWith("/api2/reg")) {
			return register(q);
		} else if (host.equals("bbs.helper.example") && "lostpasswd".equals(q.get("mod"))) {
			boolean known = find(data.getAsJsonArray("users"), "email", q.get("email")) != null;
			return known ? status(1, "密码重置邮件已发送") : status(-1, "该邮箱尚未注册");
		}
		return null;
	}

	// ---------- 文章 ----------

	private static JsonArray articles() {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			String aid = str(a, "aid");
			a.addProperty("shorttitle", str(a, "title"));
			a.addProperty("litpic", IMG + "litpic/" + aid + ".png");
			a.addProperty("arcurl", "http://api.portal.example/index.php?m=Article&a=show&aid=" + aid);
			list.add(a);
		}
		return list;
	}

	/** 热门搜索（搜索页）：该分类最新六篇文章的标题作关键字 */
	private static JsonObject hot(JsonArray list) {
		JsonArray out = new JsonArray();
		for (JsonElement e : page(list, new HashMap<String, String>()).getAsJsonArray("data")) {
			if (out.size() < 6) {
				JsonObject o = new JsonObject();
				o.addProperty("shorttitle", str(e.getAsJsonObject(), "title"));
				o.addProperty("icon", str(e.getAsJsonObject(), "litpic"));
				out.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.add("data", out);
		return o;
	}

	private static Object articleView(String aid) {
		JsonObject a = find(articles(), "aid", aid);
		if (a == null) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("aid", aid);
		o.addProperty("title", str(a, "title"));
		o.addProperty("url", str(a, "arcurl"));
		o.addProperty("pubdate", str(a, "pubdate"));
		o.add("bodyshipinarray", a.has("videos") ? a.get("videos") : new JsonArray());
		return o;
	}

	private static Object articleShow(String aid) {
		JsonObject a = find(articles(), "aid", aid);
		return a == null ? null
				: "<html><head><meta charset=\"utf-8\"><title>" + str(a, "title") + "</title></head><body><h1>"
						+ str(a, "title") + "</h1><p>" + str(a, "description") + "</p><img src=\"" + str(a, "litpic")
						+ "\"/></body></html>";
	}

	private static JsonObject ding(Map<String, String> q) {
		JsonObject a = find(data.getAsJsonArray("articles"), "aid", q.get("aid"));
		JsonObject o = new JsonObject();
		if (q.get("a").equals("setDing")) {
			String key = "good".equals(q.get("type")) ? "goodpost" : "bad".equals(q.get("type")) ? "badpost" : null;
			if (a != null && key != null) {
				a.addProperty(key, num(a, key) + 1);
			}
			o.addProperty("data", a != null && key != null ? 1 : 0);
			return o;
		}
		JsonObject counts = new JsonObject();
		counts.addProperty("goodpost", a == null ? "0" : String.valueOf(num(a, "goodpost")));
		counts.addProperty("badpost", a == null ? "0" : String.valueOf(num(a, "badpost")));
		o.add("data", counts);
		return o;
	}

	// ---------- 礼包 ----------

	private static JsonObject giftItem(JsonObject g) {
		JsonObject o = g.deepCopy();
		int left = g.getAsJsonArray("codes").size();
		o.remove("codes");
		o.addProperty("icon", IMG + "gift/" + str(g, "aid") + ".png");
		o.addProperty("remain", left);
		o.addProperty("proportion", num(g, "total") == 0 ? 0 : left * 100 / num(g, "total"));
		o.addProperty("status", g.has("status") ? num(g, "status") : left > 0 ? 0 : -2);
		return o;
	}

	private static JsonObject giftList(Map<String, String> q) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("gifts")) {
			list.add(giftItem(e.getAsJsonObject()));
		}
		JsonObject o = page(filter(list, q), q);
		o.addProperty("errcode", "0");
		o.addProperty("msg", "");
		return o;
	}

	private static Object giftView(String aid) {
		JsonObject g = find(data.getAsJsonArray("gifts"), "aid", aid);
		if (g == null) {
			return null;
		}
		JsonObject o = giftItem(g);
		o.addProperty("errcode", "0");
		return o;
	}

	/** 领号：把该礼包下一个未用的号码交给用户并记入“我的礼包” */
	private static JsonObject linghao(Map<String, String> q) {
		JsonObject g = find(data.getAsJsonArray("gifts"), "aid", q.get("aid"));
		String uid = q.get("uid");
		if (uid == null || uid.isEmpty() || uid.startsWith("-") || uid.equals("0")) {
			return errcode(3, "请先登录", null);
		}
		if (g == null) {
			return errcode(4, "礼包不存在", null);
		}
		for (JsonElement e : data.getAsJsonArray("cards")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "uid").equals(uid) && str(c, "fid").equals(str(g, "aid"))) {
				return errcode(2, "您已经领取过该礼包", str(c, "number"));
			}
		}
		JsonArray codes = g.getAsJsonArray("codes");
		if (codes.size() == 0 || num(g, "status") != 0) {
			return errcode(1, codes.size() == 0 ? "礼包已经领完了" : "礼包当前不可领取", null);
		}
		String number = codes.remove(0).getAsString();
		JsonObject card = new JsonObject();
		card.addProperty("id", nextId(data.getAsJsonArray("cards")));
		card.addProperty("uid", uid);
		card.addProperty("fid", str(g, "aid"));
		card.addProperty("number", number);
		data.getAsJsonArray("cards").add(card);
		return errcode(0, "领号成功", number);
	}

	/** 淘号：给出该礼包最近被领走的一个号码 */
	private static JsonObject taohao(Map<String, String> q) {
		JsonArray cards = filter(data.getAsJsonArray("cards"), Collections.singletonMap("fid", q.get("aid")));
		return cards.size() == 0 ? errcode(1, "暂时没有可淘的号", null)
				: errcode(0, "淘号成功", str(cards.get(cards.size() - 1).getAsJsonObject(), "number"));
	}

	/** 我的礼包：该用户领到的号码，附上礼包名称和图标 */
	private static JsonObject myCards(Map<String, String> q) {
		JsonArray cards = new JsonArray();
		for (JsonElement e : filter(data.getAsJsonArray("cards"), q)) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			JsonObject g = find(data.getAsJsonArray("gifts"), "aid", str(c, "fid"));
			c.addProperty("ftitle", g == null ? "" : str(g, "shorttitle"));
			c.addProperty("dname", g == null ? "" : str(g, "dname"));
			c.addProperty("icon", IMG + "gift/" + str(c, "fid") + ".png");
			cards.add(c);
		}
		return page(cards, q);
	}

	private static JsonObject cardDelete(Map<String, String> q) {
		JsonArray cards = data.getAsJsonArray("cards");
		boolean result = false;
		for (int i = 0; i < cards.size(); i++) {
			JsonObject c = cards.get(i).getAsJsonObject();
			if (str(c, "id").equals(q.get("id")) && str(c, "uid").equals(q.get("uid"))) {
				cards.remove(i);
				result = true;
				break;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		return o;
	}

	// ---------- 应用 ----------

	private static Object appView(String aid) {
		JsonObject app = find(data.getAsJsonArray("apps"), "id", aid);
		if (app == null) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("aid", aid);
		o.addProperty("name", str(app, "title"));
		o.addProperty("icon", str(app, "icon"));
		o.addProperty("rank", num(app, "rank"));
		o.addProperty("size", str(app, "size"));
		o.addProperty("versions", str(app, "versions"));
		o.addProperty("description", str(app, "description"));
		JsonArray shots = new JsonArray();
		for (int i = 1; i <= num(app, "shots"); i++) {
			shots.add(IMG + "app/" + aid + "_" + i + ".jpg");
		}
		o.add("imgurls", shots);
		o.addProperty("wlink", "http://marketapi.appstore.example/index.php?m=android&a=download&aid=" + aid + "&token="
				+ str(app, "token"));
		return o;
	}

	/**
	 * The package is a zip with one plain-text AndroidManifest.xml naming the app. A real Android
	 * package also holds compiled code and a signature and keeps its manifest in binary form, so
	 * an installer would refuse this one.
	 */
	private static byte[] apk(String name) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				zip.write(("<manifest label=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
			}
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String updateXml() {
		JsonObject u = data.getAsJsonObject("update");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dotaartifact><android><versionCode>" + str(u, "versionCode")
				+ "</versionCode><versionName>" + str(u, "versionName") + "</versionName><downloadUrl>"
				+ str(u, "downloadUrl") + "</downloadUrl><updateLog>" + str(u, "updateLog")
				+ "</updateLog></android></dotaartifact>";
	}

	// ---------- 用户 ----------

	private static JsonObject login(Map<String, String> q) {
		JsonArray users = data.getAsJsonArray("users");
		JsonObject u = find(users, "username", q.get("passUserid"));
		if (u == null) {
			u = find(users, "email", q.get("passUserid"));
		}
		if (u == null) {
			return status(-1, "用户不存在");
		}
		if (!str(u, "password").equals(q.get("passPwd"))) {
			return status(-2, "密码错误");
		}
		JsonObject info = new JsonObject();
		info.addProperty("uid", str(u, "uid"));
		info.addProperty("username", str(u, "username"));
		JsonObject o = status(1, "登录成功");
		o.add("info", info);
		return o;
	}

	private static JsonObject register(Map<String, String> q) {
		JsonArray users = data.getAsJsonArray("users");
		String name = q.get("username"), email = q.get("email"), pwd = q.get("password");
		if (name == null || name.isEmpty() || email == null || email.isEmpty() || pwd == null || pwd.isEmpty()) {
			return status(-3, "注册信息不完整");
		}
		if (find(users, "username", name) != null) {
			return status(-1, "该用户名已被注册");
		}
		if (find(users, "email", email) != null) {
			return status(-2, "该邮箱已被注册");
		}
		JsonObject u = new JsonObject();
		int uid = nextId(users, "uid");
		u.addProperty("uid", uid);
		u.addProperty("username", name);
		u.addProperty("password", pwd);
		u.addProperty("email", email);
		users.add(u);
		return status(uid, "注册成功");
	}

	// ---------- 留言板 ----------

	/** 招募：create 新建（重复的帖子答 0），edit 按 id 原地修改（不存在或不是本人的答 0） */
	private static JsonObject zhaomuSave(Map<String, String> q) {
		JsonArray posts = data.getAsJsonArray("zhaomu");
		JsonObject o = new JsonObject();
		JsonObject post;
		if (q.get("a").equals("edit")) {
			post = find(posts, "id", q.get("id"));
			if (post == null || !str(post, "uid").equals(q.get("uid"))) {
				o.addProperty("data", 0);
				return o;
			}
		} else {
			for (JsonElement e : posts) {
				JsonObject p = e.getAsJsonObject();
				if (str(p, "uid").equals(q.get("uid")) && str(p, "name").equals(q.get("name"))
						&& str(p, "message").equals(q.get("message"))) {
					o.addProperty("data", 0);
					return o;
				}
			}
			post = new JsonObject();
			post.addProperty("id", nextId(posts));
			post.addProperty("uid", q.get("uid"));
			post.addProperty("did", q.get("did"));
			post.addProperty("senddate", String.valueOf(System.currentTimeMillis() / 1000));
			posts.add(post);
		}
		for (String k : new String[] { "gname", "name", "grade", "required", "message" }) {
			post.addProperty(k, q.getOrDefault(k, ""));
		}
		o.addProperty("data", num(post, "id"));
		return o;
	}

	private static JsonObject loveCreate(Map<String, String> q) {
		JsonArray posts = data.getAsJsonArray("love");
		for (JsonElement e : posts) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "number").equals(q.get("number")) && str(p, "introduce").equals(q.get("introduce"))) {
				return status(0, "已存在相似贴");
			}
		}
		JsonObject post = new JsonObject();
		post.addProperty("id", nextId(posts));
		for (String k : new String[] { "did", "type", "sex", "number", "nick", "game", "introduce" }) {
			post.addProperty(k, q.getOrDefault(k, ""));
		}
		post.addProperty("senddate", String.valueOf(System.currentTimeMillis() / 1000));
		posts.add(post);
		return status(1, "发布成功");
	}

	// ---------- 通用 ----------

	/** 按请求参数过滤：FILTER_KEYS 须相等，nooperatid 排除同 operatid 的；keyword 在标题/简介中查找；flag 为逗号分隔，任一命中即可 */
	private static JsonArray filter(JsonArray list, Map<String, String> q) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			boolean ok = true;
			for (Map.Entry<String, String> p : q.entrySet()) {
				String k = p.getKey(), v = p.getValue();
				if (k.equals("keyword")) {
					ok &= v.isEmpty() || (str(o, "title") + str(o, "shorttitle") + str(o, "description")).contains(v);
				} else if (k.equals("flag")) {
					ok &= !Collections.disjoint(Arrays.asList(v.split(",")), Arrays.asList(str(o, "flag").split(",")));
				} else if (FILTER_KEYS.contains(k)) {
					ok &= str(o, k).equals(v);
				} else if (k.equals("nooperatid")) {
					ok &= !str(o, "operatid").equals(v);
				}
			}
			if (ok) {
				out.add(o);
			}
		}
		return out;
	}

	/** 新的在前，按 page/pageSize 取一页，并给出 next */
	private static JsonObject page(JsonArray list, Map<String, String> q) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : list) {
			items.add(e.getAsJsonObject());
		}
		items.sort((a, b) -> Long.compare(order(b), order(a)));
		int pageNo = Math.max(1, leadingInt(q.get("page"), 1));
		int size = Math.max(1, leadingInt(q.get("pageSize"), 20));
		JsonArray out = new JsonArray();
		for (int i = (pageNo - 1) * size; i < Math.min(items.size(), pageNo * size); i++) {
			out.add(items.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("next", pageNo * size < items.size());
		o.add("data", out);
		return o;
	}

	private static long order(JsonObject o) {
		String date = o.has("senddate") ? str(o, "senddate") : o.has("pubdate") ? str(o, "pubdate") : "0";
		return Long.parseLong(date) * 100000 + num(o, o.has("id") ? "id" : "aid");
	}

	private static int leadingInt(String s, int def) {
		String digits = s == null ? "" : s.replaceFirst("^(\\d*).*$", "$1");
		return digits.isEmpty() ? def : Integer.parseInt(digits);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static int nextId(JsonArray list) {
		return nextId(list, "id");
	}

	private static int nextId(JsonArray list, String key) {
		int max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, num(e.getAsJsonObject(), key));
		}
		return max + 1;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int num(JsonObject o, String key) {
		String s = str(o, key);
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	private static JsonObject status(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject errcode(int errcode, String msg, String number) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", String.valueOf(errcode));
		o.addProperty("msg", msg);
		if (number != null) {
			o.addProperty("number", number);
		}
		return o;
	}
}
