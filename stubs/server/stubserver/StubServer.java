// A stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the app's calls from in-memory state seeded from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

	/** One call: the parsed request, the session's uid (null for a guest) and the cookie to set. */
	public static class Req {
		public String path;
		public String host;
		public String uid;
		public String sid;
		public String setCookie;
		public Map<String, String> params = new HashMap<String, String>();
		public Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int num(String key, int def) {
			try {
				return Integer.parseInt(p(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A route: returns the whole envelope. */
	public interface Handler {
		JsonObject handle(Req r);
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Random RANDOM = new Random();
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private HttpServer http;
	/**
	 * All state lives in this JSON tree, read from the seed file at start and changed only in
	 * memory. Nothing is written back, so new users, orders, comments and sign-ins are gone once
	 * the process stops, unlike a backend that keeps its data between runs.
	 */
	private JsonObject data;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, Boolean> needLogin = new HashMap<String, Boolean>();
	/** Uploaded files by path ("/files/avatar/1.png"), served in place of the drawn placeholder. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	public static StubServer start(int port) throws IOException {
		return start(port, "stubs/server/data.json");
	}

	public static StubServer start(int port, String seedPath) throws IOException {
		final StubServer server = new StubServer();
		try (Reader in = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
			server.data = JsonParser.parseReader(in).getAsJsonObject();
		}
		server.addRoutes();
		// Listens only on the loopback address, so only a client on the same machine (or an
		// emulator forwarding to it) can reach this server.
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				server.serve(ex);
			}
		});
		server.http.start();
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live state; a test in the same JVM may read or change it (under this server's lock). */
	public JsonObject data() {
		return data;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String seed = args.length > 1 ? args[1] : "stubs/server/data.json";
		System.out.println(start(port, seed).url());
	}

	// ---- routes ----

	private void route(String path, boolean login, Handler h) {
		routes.put(path, h);
		needLogin.put(path, login);
	}

	private void addRoutes() {
		route("/common/boot_pic", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				if (s(data, "boot_pic").isEmpty()) {
					return fail("暂无启动图");
				}
				JsonObject d = new JsonObject();
				d.addProperty("pic", s(data, "boot_pic"));
				return ok("", d);
			}
		});
		route("/user/login", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject u = find(arr("users"), "mobile", r.p("m"));
				if (u == null || !s(u, "password").equalsIgnoreCase(r.p("p"))) {
					return fail("手机号或密码错误");
				}
				String sid = UUID.randomUUID().toString().replace("-", "");
				sessions.put(sid, s(u, "uid"));
				r.setCookie = "SESSID=" + sid + "; Path=/";
				JsonArray d = new JsonArray();
				d.add(u);
				return ok("登录成功", d);
			}
		});
		route("/common/version", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject d = data.getAsJsonObject("version").deepCopy();
				d.addProperty("version_url", abs(r, s(d, "version_url")));
				return ok("", d);
			}
		});
		route("/main/loop", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray d = new JsonArray();
				for (JsonElement e : arr("loops")) {
					JsonObject l = e.getAsJsonObject().deepCopy();
					l.addProperty("jump", abs(r, s(l, "jump")));
					d.add(l);
				}
				return ok("", d);
			}
		});
		route("/main/index_info", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", page(articles(null), r, 10));
			}
		});
		route("/main/info_detail", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", page(articles(r.p("id")), r, 20));
			}
		});
		route("/main/info_cat", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray display = new JsonArray();
				JsonArray hide = new JsonArray();
				if (!"0".equals(r.p("type"))) {
					for (JsonElement e : arr("channels")) {
						if (!"1".equals(s(e.getAsJsonObject(), "hide"))) {
							display.add(channel(s(e.getAsJsonObject(), "id"), display.size()));
						}
					}
					return ok("", display);
				}
				if (r.uid == null) {
					return needLogin();
				}
				for (JsonElement e : userChannels(r.uid)) {
					JsonObject c = e.getAsJsonObject();
					JsonArray to = "1".equals(s(c, "hide")) ? hide : display;
					to.add(channel(s(c, "id"), to.size()));
				}
				JsonObject parent = new JsonObject();
				parent.add("display", display);
				parent.add("hide", hide);
				JsonArray d = new JsonArray();
				d.add(parent);
				return ok("", d);
			}
		});
		route("/common/easy_list", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray d = new JsonArray();
				for (JsonElement e : arr("easy_types")) {
					JsonObject t = e.getAsJsonObject().deepCopy();
					for (JsonElement m : t.getAsJsonArray("module")) {
						JsonObject mo = m.getAsJsonObject();
						mo.addProperty("easy_type_id", s(t, "easy_type_id"));
						if (s(mo, "easy_url").length() > 0) {
							mo.addProperty("easy_url", abs(r, s(mo, "easy_url")));
						}
					}
					d.add(t);
				}
				return ok("", d);
			}
		});
		route("/common/easy_hot", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray d = new JsonArray();
				for (JsonElement e : arr("easy_types")) {
					for (JsonElement m : e.getAsJsonObject().getAsJsonArray("module")) {
						JsonObject mo = m.getAsJsonObject();
						if ("1".equals(s(mo, "hot"))) {
							JsonObject h = new JsonObject();
							h.addProperty("easy_id", s(mo, "easy_id"));
							h.addProperty("easy_name", s(mo, "easy_name"));
							h.addProperty("easy_url", s(mo, "easy_pic"));
							d.add(h);
						}
					}
				}
				return ok("", d);
			}
		});
		route("/weather/all", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", weather(r));
			}
		});
		route("/common/read_status", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				String status = "0";
				for (JsonElement e : arr("messages")) {
					JsonObject m = e.getAsJsonObject();
					if (r.uid.equals(s(m, "uid")) && !"1".equals(s(m, "is_read"))) {
						status = "1";
					}
				}
				JsonObject d = new JsonObject();
				d.addProperty("status", status);
				return ok("", d);
			}
		});
		route("/common/sign_status", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray days = userList("signs", r.uid);
				JsonObject d = new JsonObject();
				d.addProperty("status", days.contains(new JsonPrimitive(today())) ? "已签到" : "未签到");
				return ok("", d);
			}
		});
		route("/goods/sellers_hot", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray hot = new JsonArray();
				for (JsonElement e : arr("sellers")) {
					if ("1".equals(s(e.getAsJsonObject(), "hot"))) {
						hot.add(e);
					}
				}
				return ok("", page(hot, r, 20));
			}
		});
		route("/plat/goods", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				boolean hotOnly = "1".equals(r.p("condition[is_hot]"));
				JsonArray list = new JsonArray();
				for (JsonElement e : arr("goods")) {
					JsonObject g = e.getAsJsonObject();
					if (hotOnly && !"1".equals(s(g, "is_hot"))) {
						continue;
					}
					JsonObject item = new JsonObject();
					item.addProperty("id", s(g, "id"));
					item.addProperty("title", s(g, "title"));
					item.addProperty("cover", s(g, "cover"));
					priceRange(g, item);
					list.add(item);
				}
				return ok("", page(list, r, 20));
			}
		});
		addAccountRoutes();
		addNewsRoutes();
		addHomeRoutes();
		addShopRoutes();
	}

	// ---- accounts and profile ----

	private void addAccountRoutes() {
		route("/user/get_sms", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				boolean registered = find(arr("users"), "mobile", r.p("m")) != null;
				if ("1".equals(r.p("type")) && registered) {
					return fail("该手机号已注册");
				}
				if ("0".equals(r.p("type")) && !registered) {
					return fail("该手机号未注册");
				}
				JsonObject sms = new JsonObject();
				// A random six-digit code, zero-padded (nextInt(1000000) giving 4217 yields
				// "004217"), is kept in state under the mobile number. The next call for the same
				// number replaces it.
				sms.addProperty("code", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
				sms.addProperty("type", r.p("type"));
				obj("sms").add(r.p("m"), sms);
				// The verification code is only printed to this server's console, and no SMS
				// leaves it, although the reply tells the app the code was sent. Read it from the
				// console to finish register or get_pwd.
				System.out.println("[SMS] " + r.p("m") + " type=" + r.p("type") + " code=" + s(sms, "code"));
				return ok("验证码已发送", null);
			}
		});
		route("/user/register", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				if (!smsCodeMatches(r, "1")) {
					return fail("验证码错误");
				}
				if (find(arr("users"), "mobile", r.p("m")) != null) {
					return fail("该手机号已注册");
				}
				JsonObject u = new JsonObject();
				String uid = nextId("users", "uid");
				String now = String.valueOf(System.currentTimeMillis() / 1000);
				u.addProperty("uid", uid);
				u.addProperty("mobile", r.p("m"));
				u.addProperty("password", r.p("p"));
				u.addProperty("nickname", r.p("m"));
				u.addProperty("sex", "");
				u.addProperty("pic", "files/avatar/" + uid + ".png");
				u.addProperty("money", "0");
				u.addProperty("reg_time", now);
				u.addProperty("last_login", now);
				arr("users").add(u);
				obj("sms").remove(r.p("m"));
				return ok("注册成功", null);
			}
		});
		route("/user/logout", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				sessions.remove(r.sid);
				return ok("已退出登录", null);
			}
		});
		route("/user/get_pwd", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject u = find(arr("users"), "mobile", r.p("m"));
				if (u == null) {
					return fail("该手机号未注册");
				}
				if (!smsCodeMatches(r, "0")) {
					return fail("验证码错误");
				}
				u.addProperty("password", r.p("pwd"));
				obj("sms").remove(r.p("m"));
				return ok("密码已重置，请使用新密码登录", null);
			}
		});
		route("/user/mod_pwd", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject u = user(r);
				if (!s(u, "password").equalsIgnoreCase(r.p("oldpwd"))) {
					return fail("原密码错误");
				}
				u.addProperty("password", r.p("newpwd"));
				return ok("修改成功", null);
			}
		});
		route("/user/check_bind", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject u = r.p("third_id").length() == 0 ? null
						: find(arr("users"), thirdField(r.p("third")), r.p("third_id"));
				return u == null ? fail("该账号尚未绑定") : ok("", u);
			}
		});
		route("/user/bind_third", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				user(r).addProperty(thirdField(r.p("third")), r.p("third_id"));
				return ok("绑定成功", null);
			}
		});
		route("/user/headpic", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject u = user(r);
				byte[] avatar = r.files.get("avatar");
				if (avatar != null) {
					// a new address each time, so the app's image cache shows the new picture
					String path = "files/avatar/" + r.uid + "-" + (uploads.size() + 1) + ".png";
					uploads.put("/" + path, avatar);
					u.addProperty("pic", path);
					return ok("头像修改成功", null);
				}
				if (r.p("nickname").length() == 0) {
					return fail("昵称不能为空");
				}
				u.addProperty("nickname", r.p("nickname"));
				return ok("昵称修改成功", null);
			}
		});
		route("/user/change_sex", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				user(r).addProperty("sex", "2".equals(r.p("type")) ? "女" : "男");
				return ok("性别修改成功", null);
			}
		});
		route("/common/block_list", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				final double lat;
				final double lng;
				try {
					lat = Double.parseDouble(r.p("lat"));
					lng = Double.parseDouble(r.p("lng"));
				} catch (NumberFormatException e) {
					return fail("位置信息有误");
				}
				JsonArray d = new JsonArray();
				for (JsonElement e : arr("blocks")) {
					JsonObject b = e.getAsJsonObject().deepCopy();
					b.addProperty("meters", distance(lat, lng, b));
					d.add(b);
				}
				Collections.sort(d.asList(), new Comparator<JsonElement>() {
					@Override
					public int compare(JsonElement a, JsonElement b) {
						return Double.compare(a.getAsJsonObject().get("meters").getAsDouble(),
								b.getAsJsonObject().get("meters").getAsDouble());
					}
				});
				for (JsonElement e : d) {
					JsonObject b = e.getAsJsonObject();
					double m = b.remove("meters").getAsDouble();
					b.addProperty("distance", m < 1000 ? Math.round(m) + "米"
							: String.format(Locale.US, "%.1f千米", m / 1000));
				}
				return ok("", d);
			}
		});
		route("/common/change_block", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject b = find(arr("blocks"), "block_id", r.p("block_id"));
				if (b == null) {
					return fail("小区不存在");
				}
				user(r).addProperty("block_id", s(b, "block_id"));
				user(r).addProperty("block_name", s(b, "block_name"));
				return ok("小区修改成功", null);
			}
		});
	}

	/** The code sent to m for this type (1 register, 0 password reset) is the one given. */
	private boolean smsCodeMatches(Req r, String type) {
		JsonObject sms = obj("sms").getAsJsonObject(r.p("m"));
		return sms != null && type.equals(s(sms, "type")) && s(sms, "code").equals(r.p("code"));
	}

	private static String thirdField(String third) {
		return "qq".equals(third) ? "qq_id" : "weixin".equals(third) ? "weixin_id" : "weibo_id";
	}

	/** Metres between a position and a block's lat/lng (haversine). */
	private static double distance(double lat, double lng, JsonObject block) {
		double lat2 = Math.toRadians(Double.parseDouble(s(block, "lat")));
		double dLat = lat2 - Math.toRadians(lat);
		double dLng = Math.toRadians(Double.parseDouble(s(block, "lng")) - lng);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private void addNewsRoutes() {
		route("/main/sort", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray list = userList("user_channels", r.uid);
				while (list.size() > 0) {
					list.remove(0);
				}
				// in the order sent; "hide":0 marks a hidden channel
				for (JsonElement e : JsonParser.parseString(r.p("ids")).getAsJsonArray()) {
					JsonObject c = new JsonObject();
					c.addProperty("id", s(e.getAsJsonObject(), "id"));
					c.addProperty("hide", "0".equals(s(e.getAsJsonObject(), "hide")) ? "1" : "0");
					list.add(c);
				}
				return ok("保存成功", null);
			}
		});
		route("/main/detail", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject a = find(arr("articles"), "mid", r.p("mid"));
				if (a == null) {
					return fail("该资讯不存在");
				}
				if (r.uid != null) {
					remember("reads", "read_id", r.uid, "mid", s(a, "mid"));
				}
				String comments = String.valueOf(count("comments", "mid", s(a, "mid")));
				if (!"3".equals(r.p("type"))) {
					JsonObject d = a.deepCopy();
					d.addProperty("comment_count", comments);
					return ok("", d);
				}
				JsonArray d = new JsonArray();
				JsonArray pics = a.getAsJsonArray("pics");
				for (int i = 0; i < pics.size(); i++) {
					JsonObject p = new JsonObject();
					p.addProperty("url", pics.get(i).getAsString());
					p.addProperty("header", s(a, "header"));
					p.addProperty("pic_title", a.getAsJsonArray("pic_titles").get(i).getAsString());
					p.addProperty("comment_count", comments);
					d.add(p);
				}
				return ok("", d);
			}
		});
		route("/main/special_list", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray d = new JsonArray();
				for (JsonElement e : articles(null)) {
					if (r.p("special").equals(s(e.getAsJsonObject(), "special_id"))) {
						d.add(e);
					}
				}
				return ok("", page(d, r, 10));
			}
		});
		route("/main/search", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray d = new JsonArray();
				for (JsonElement e : articles(null)) {
					if (s(e.getAsJsonObject(), "header").contains(r.p("keyword"))) {
						d.add(e);
					}
				}
				if (r.uid != null) {
					remember("searches", "search_id", r.uid, "keywords", r.p("keyword"));
				}
				return ok("", page(d, r, 20));
			}
		});
		route("/main/search_history", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", page(newest("searches", "uid", r.uid), r, 10));
			}
		});
		route("/main/read_history", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray d = new JsonArray();
				for (JsonElement e : newest("reads", "uid", r.uid)) {
					JsonObject h = e.getAsJsonObject().deepCopy();
					JsonObject a = find(arr("articles"), "mid", s(h, "mid"));
					h.addProperty("header", s(a, "header"));
					h.addProperty("display_cat", s(a, "display_cat"));
					d.add(h);
				}
				return ok("", page(d, r, 10));
			}
		});
		route("/main/comment", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				// type 0 comments on article id, type 1 replies to comment id
				JsonObject up = find(arr("comments"), "upid", r.p("id"));
				String mid = "1".equals(r.p("type")) ? (up == null ? "" : s(up, "mid")) : r.p("id");
				if (find(arr("articles"), "mid", mid) == null) {
					return fail("数据错误");
				}
				JsonObject c = new JsonObject();
				c.addProperty("upid", nextId("comments", "upid"));
				c.addProperty("mid", mid);
				c.addProperty("uid", r.uid);
				c.addProperty("comment", r.p("content"));
				c.addProperty("parent", "1".equals(r.p("type")) ? s(up, "upid") : "");
				c.add("likes", new JsonArray());
				c.addProperty("add_time", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(new Date()));
				arr("comments").add(c);
				return ok("评论成功", null);
			}
		});
		route("/main/info_comment", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", page(comments("mid", r.p("id"), r.uid), r, 20));
			}
		});
		route("/main/my_comment", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", page(comments("uid", r.uid, r.uid), r, 20));
			}
		});
		route("/main/his_comment", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", page(comments("uid", r.p("uid"), r.uid), r, 20));
			}
		});
		route("/main/get_nick_pic", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject u = find(arr("users"), "uid", r.p("uid"));
				if (u == null) {
					return fail("用户不存在");
				}
				JsonObject d = new JsonObject();
				d.addProperty("nickname", s(u, "nickname"));
				d.addProperty("pic", s(u, "pic"));
				return ok("", d);
			}
		});
		route("/main/like", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject c = find(arr("comments"), "upid", r.p("id"));
				if (c == null) {
					return fail("数据错误");
				}
				JsonArray likes = c.getAsJsonArray("likes");
				if (likes.contains(new JsonPrimitive(r.uid))) {
					return fail("您已经赞过了");
				}
				likes.add(r.uid);
				return ok("点赞成功", null);
			}
		});
		route("/main/report", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				if (find(arr("comments"), "upid", r.p("upid")) == null) {
					return fail("数据错误");
				}
				keep("reports", r, "upid", "reason");
				return ok("举报成功，我们会尽快处理", null);
			}
		});
		route("/main/bug", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				if (find(arr("articles"), "mid", r.p("mid")) == null) {
					return fail("数据错误");
				}
				keep("bugs", r, "mid", "reasons", "content");
				return ok("提交成功，感谢您的反馈", null);
			}
		});
	}

	/** Stores the sender and the named params under key. */
	private void keep(String key, Req r, String... params) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", r.uid);
		for (String p : params) {
			o.addProperty(p, r.p(p));
		}
		arr(key).add(o);
	}

	/** Entries of the list key whose field is value (none for a null value), newest (last added) first. */
	private JsonArray newest(String key, String field, String value) {
		JsonArray out = new JsonArray();
		JsonArray list = arr(key);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (s(list.get(i).getAsJsonObject(), field).equals(value)) {
				out.add(list.get(i));
			}
		}
		return out;
	}

	/** Records value in the user's history under key, once: an earlier equal entry gives way. */
	private void remember(String key, String idField, String uid, String field, String value) {
		JsonArray list = arr(key);
		for (int i = list.size() - 1; i >= 0; i--) {
			JsonObject o = list.get(i).getAsJsonObject();
			if (uid.equals(s(o, "uid")) && value.equals(s(o, field))) {
				list.remove(i);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty(idField, nextId(key, idField));
		o.addProperty("uid", uid);
		o.addProperty(field, value);
		o.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
		list.add(o);
	}

	/** Comment rows, newest first, each with its author, likes, the comment it replies to and its article. */
	private JsonArray comments(String field, String value, String uid) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : newest("comments", field, value)) {
			JsonObject c = e.getAsJsonObject();
			JsonObject row = commentRow(c, uid);
			JsonArray reffer = new JsonArray();
			JsonObject up = find(arr("comments"), "upid", s(c, "parent"));
			if (up != null) {
				reffer.add(commentRow(up, uid));
			}
			row.add("reffer", reffer);
			JsonObject a = find(arr("articles"), "mid", s(c, "mid"));
			row.addProperty("header", s(a, "header"));
			row.addProperty("display_cat", s(a, "display_cat"));
			rows.add(row);
		}
		return rows;
	}

	private JsonObject commentRow(JsonObject c, String uid) {
		JsonObject u = find(arr("users"), "uid", s(c, "uid"));
		JsonObject row = new JsonObject();
		for (String key : new String[] { "upid", "mid", "uid", "comment", "add_time" }) {
			row.addProperty(key, s(c, key));
		}
		row.addProperty("nickname", s(u, "nickname"));
		row.addProperty("pic", s(u, "pic"));
		JsonArray likes = c.getAsJsonArray("likes");
		row.addProperty("like_count", String.valueOf(likes.size()));
		row.addProperty("me_like", likes.contains(new JsonPrimitive(String.valueOf(uid))) ? "1" : "0");
		return row;
	}

	/** Home, services, messages, sign-in, points, businesses and feedback. */
	private void addHomeRoutes() {
		route("/main/message_list", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", page(newest("messages", "uid", r.uid), r, 20));
			}
		});
		route("/common/is_read", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject m = find(arr("messages"), "send_id", r.p("send_id"));
				if (m == null || !r.uid.equals(s(m, "uid"))) {
					return fail("消息不存在");
				}
				m.addProperty("is_read", "1");
				return ok("", null);
			}
		});
		route("/common/all_read", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				for (JsonElement e : newest("messages", "uid", r.uid)) {
					e.getAsJsonObject().addProperty("is_read", "1");
				}
				return ok("", null);
			}
		});
		route("/common/sign", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray days = userList("signs", r.uid);
				if (days.contains(new JsonPrimitive(today()))) {
					return fail("今天已经签到过了");
				}
				days.add(today());
				String point = s(data, "sign_point");
				JsonObject u = user(r);
				u.addProperty("money", new BigDecimal(s(u, "money")).add(new BigDecimal(point)).toPlainString());
				ledger(r.uid, point, "每日签到");
				JsonObject d = new JsonObject();
				d.addProperty("point", point);
				return ok("签到成功", d);
			}
		});
		route("/common/point_list", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", page(newest("points", "uid", r.uid), r, 20));
			}
		});
		route("/goods/sellers", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				return ok("", page(arr("sellers"), r, 20));
			}
		});
		route("/goods/seller", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject seller = find(arr("sellers"), "id", r.p("id"));
				return seller == null ? fail("商家不存在") : ok("", seller);
			}
		});
		route("/common/feedback", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				String id = nextId("feedbacks", "feedback_id");
				JsonArray pics = new JsonArray();
				for (byte[] file : r.files.values()) {
					String path = "files/feedback/" + id + "-" + pics.size() + ".png";
					uploads.put("/" + path, file);
					pics.add(path);
				}
				JsonObject f = new JsonObject();
				f.addProperty("feedback_id", id);
				f.addProperty("uid", r.uid);
				f.addProperty("type_name", r.p("type_name"));
				f.addProperty("content", r.p("content"));
				f.add("pics", pics);
				arr("feedbacks").add(f);
				return ok("提交成功", null);
			}
		});
	}

	/** Adds a row to the user's points ledger ("5" a gain, "-12" a spend). */
	private void ledger(String uid, String point, String content) {
		JsonObject row = new JsonObject();
		row.addProperty("point_id", nextId("points", "point_id"));
		row.addProperty("uid", uid);
		row.addProperty("point", point);
		row.addProperty("point_content", content);
		row.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		arr("points").add(row);
	}

	/** The points mall, orders paid with points and the user's addresses (1 point pays 1 yuan). */
	private void addShopRoutes() {
		route("/goods/detail", false, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject g = find(arr("goods"), "id", r.p("id"));
				if (g == null) {
					return fail("商品不存在");
				}
				JsonObject d = g.deepCopy();
				priceRange(g, d);
				return ok("", d);
			}
		});
		route("/order/precreate", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				String price = specPrice(r);
				if (price == null) {
					return fail("该商品已下架或规格有误");
				}
				JsonObject d = new JsonObject();
				for (JsonElement e : arr("addresses")) {
					JsonObject a = e.getAsJsonObject();
					if (r.uid.equals(s(a, "uid")) && "1".equals(s(a, "use"))) {
						d.add("addrDefault", a);
					}
				}
				d.add("goodsList", goodsRow(r.p("goodsIds"), r.p("spec")));
				d.addProperty("totalFee", yuan(Double.parseDouble(price) * Math.max(1, r.num("num", 1))));
				return ok("", d);
			}
		});
		route("/order/doCreate", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				String price = specPrice(r);
				JsonObject a = mine("addresses", r.p("addrId"), r);
				if (price == null || a == null) {
					return fail(price == null ? "该商品已下架或规格有误" : "请选择收货地址");
				}
				JsonObject o = new JsonObject();
				String id = nextId("orders", "id");
				o.addProperty("id", id);
				o.addProperty("sn", today().replace("-", "") + String.format("%04d", Integer.parseInt(id)));
				o.addProperty("uid", r.uid);
				o.addProperty("goods_id", r.p("goodsIds"));
				o.addProperty("spec", r.p("spec"));
				o.addProperty("total", price);
				o.addProperty("message", r.p("msg"));
				o.addProperty("status", "0");
				o.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
				JsonObject addr = new JsonObject();
				for (String k : new String[] { "name", "mobile", "city", "address" }) {
					addr.addProperty(k, s(a, k));
				}
				o.add("addr", addr);
				arr("orders").add(o);
				JsonObject d = new JsonObject();
				d.addProperty("id", id);
				return ok("下单成功", d);
			}
		});
		route("/order/prePay", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject o = mine("orders", r.p("oid"), r);
				if (o == null) {
					return fail("订单不存在");
				}
				JsonObject d = o.deepCopy();
				// stored as the list's 0 unpaid, 1 paid, 2 cancelled; prePay's codes are 1 unpaid, 2 cancelled, 3 paid
				d.addProperty("status", new String[] { "1", "3", "2" }[Integer.parseInt(s(o, "status"))]);
				d.add("goods", goodsRow(s(o, "goods_id"), s(o, "spec")));
				JsonObject coin = new JsonObject();
				coin.addProperty("coin", s(user(r), "money"));
				coin.addProperty("asMoney", s(user(r), "money"));
				d.add("coin2Money", coin);
				return ok("", d);
			}
		});
		route("/order/doPay", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject o = mine("orders", r.p("oid"), r);
				if (o == null || !"0".equals(s(o, "status"))) {
					return fail("订单状态错误");
				}
				JsonObject u = user(r);
				long points = Long.parseLong(s(u, "money"));
				long cost = (long) Math.ceil(Double.parseDouble(s(o, "total")));
				// Without points enough for the whole total the order waits for WeChat pay.
				if (!"1".equals(r.p("use_coin")) || points < cost) {
					return ok("weixin", null);
				}
				u.addProperty("money", String.valueOf(points - cost));
				o.addProperty("status", "1");
				ledger(r.uid, "-" + cost, "积分兑换" + s(find(arr("goods"), "id", s(o, "goods_id")), "title"));
				return ok("coin", null);
			}
		});
		route("/order/del", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject o = mine("orders", r.p("id"), r);
				if (o == null || !"0".equals(s(o, "status"))) {
					return fail("该订单不能取消");
				}
				o.addProperty("status", "2");
				o.addProperty("del_reason", r.p("reason"));
				return ok("订单已取消", null);
			}
		});
		route("/user/myOrder", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray list = new JsonArray();
				for (JsonElement e : arr("orders")) {
					JsonObject o = e.getAsJsonObject();
					if (r.uid.equals(s(o, "uid"))) {
						JsonObject row = new JsonObject();
						for (String k : new String[] { "id", "sn", "status", "total" }) {
							row.addProperty(k, s(o, k));
						}
						row.add("goods", goodsRow(s(o, "goods_id"), s(o, "spec")));
						list.asList().add(0, row);
					}
				}
				return ok("", page(list, r, 20));
			}
		});
		route("/addr/my", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonArray list = new JsonArray();
				for (JsonElement e : arr("addresses")) {
					if (r.uid.equals(s(e.getAsJsonObject(), "uid"))) {
						list.add(e);
					}
				}
				return ok("", list);
			}
		});
		route("/addr/add", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject a = mine("addresses", r.p("id"), r);
				if (a == null && r.p("id").length() > 0) {
					return fail("地址不存在");
				}
				if (a == null) {
					a = new JsonObject();
					a.addProperty("id", nextId("addresses", "id"));
					a.addProperty("uid", r.uid);
					arr("addresses").add(a);
				}
				for (String k : new String[] { "name", "mobile", "code", "city", "address", "use" }) {
					a.addProperty(k, r.p(k));
				}
				if ("1".equals(r.p("use"))) {
					makeDefault(a, r.uid);
				}
				return ok(r.p("id").length() > 0 ? "修改成功" : "添加成功", null);
			}
		});
		route("/addr/del", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject a = mine("addresses", r.p("id"), r);
				if (a == null) {
					return fail("地址不存在");
				}
				arr("addresses").remove(a);
				return ok("删除成功", null);
			}
		});
		route("/addr/set_default", true, new Handler() {
			@Override
			public JsonObject handle(Req r) {
				JsonObject a = mine("addresses", r.p("id"), r);
				if (a == null) {
					return fail("地址不存在");
				}
				makeDefault(a, r.uid);
				return ok("设置成功", null);
			}
		});
		String[][] regionRoutes = { { "/plat/getAllProvince", "0" }, { "/plat/getCity", null }, { "/plat/getArea", null } };
		for (final String[] rr : regionRoutes) {
			route(rr[0], false, new Handler() {
				@Override
				public JsonObject handle(Req r) {
					String parent = rr[1] != null ? rr[1] : r.p("id");
					JsonArray list = new JsonArray();
					for (JsonElement e : arr("regions")) {
						if (parent.equals(s(e.getAsJsonObject(), "parent"))) {
							list.add(e);
						}
					}
					return ok("", list);
				}
			});
		}
	}

	/** Sets price_min and price_max of the goods g (from its specs) on into. */
	private static void priceRange(JsonObject g, JsonObject into) {
		double min = Double.MAX_VALUE;
		double max = 0;
		for (JsonElement sp : g.getAsJsonArray("specs")) {
			double price = Double.parseDouble(s(sp.getAsJsonObject(), "price"));
			min = Math.min(min, price);
			max = Math.max(max, price);
		}
		into.addProperty("price_min", yuan(min));
		into.addProperty("price_max", yuan(max));
	}

	private static String yuan(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** The price of the asked spec of the asked goods; null when it is off sale or has no such spec. */
	private String specPrice(Req r) {
		JsonObject g = find(arr("goods"), "id", r.p("goodsIds"));
		if (g != null && "1".equals(s(g, "status"))) {
			JsonObject spec = find(g.getAsJsonArray("specs"), "name", r.p("spec"));
			return spec == null ? null : s(spec, "price");
		}
		return null;
	}

	/** The record under key with this id when it belongs to the session user, else null. */
	private JsonObject mine(String key, String id, Req r) {
		JsonObject o = find(arr(key), "id", id);
		return o != null && r.uid.equals(s(o, "uid")) ? o : null;
	}

	/** One goods as an order shows it: id, cover, title and the spec bought. */
	private JsonObject goodsRow(String goodsId, String spec) {
		JsonObject g = find(arr("goods"), "id", goodsId);
		JsonObject d = new JsonObject();
		for (String k : new String[] { "id", "cover", "title" }) {
			d.addProperty(k, s(g, k));
		}
		d.addProperty("spec", spec);
		return d;
	}

	/** Makes a the user's one default address. */
	private void makeDefault(JsonObject a, String uid) {
		for (JsonElement e : arr("addresses")) {
			JsonObject x = e.getAsJsonObject();
			if (uid.equals(s(x, "uid"))) {
				x.addProperty("use", x == a ? "1" : "0");
			}
		}
	}

	// ---- state helpers ----

	private JsonArray arr(String key) {
		if (!data.has(key)) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	private JsonObject obj(String key) {
		if (!data.has(key)) {
			data.add(key, new JsonObject());
		}
		return data.getAsJsonObject(key);
	}

	/** The signed-in user's record (null for a guest). */
	private JsonObject user(Req r) {
		return r.uid == null ? null : find(arr("users"), "uid", r.uid);
	}

	/** One more than the largest numeric id under field in the list key. */
	private String nextId(String key, String field) {
		long max = 0;
		for (JsonElement e : arr(key)) {
			max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), field)));
		}
		return String.valueOf(max + 1);
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (value.equals(s(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private int count(String key, String field, String value) {
		int n = 0;
		for (JsonElement e : arr(key)) {
			if (value.equals(s(e.getAsJsonObject(), field))) {
				n++;
			}
		}
		return n;
	}

	/** Articles of one channel (all when cid is null) as list rows, newest first. */
	private JsonArray articles(String cid) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : arr("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (cid == null || cid.equals(s(a, "cid"))) {
				JsonObject row = a.deepCopy();
				row.remove("content");
				row.addProperty("pics_count", String.valueOf(a.getAsJsonArray("pics").size()));
				row.addProperty("comment_count", String.valueOf(count("comments", "mid", s(a, "mid"))));
				rows.add(row);
			}
		}
		Collections.sort(rows.asList(), new Comparator<JsonElement>() {
			@Override
			public int compare(JsonElement a, JsonElement b) {
				return Long.valueOf(s(b.getAsJsonObject(), "add_time"))
						.compareTo(Long.valueOf(s(a.getAsJsonObject(), "add_time")));
			}
		});
		return rows;
	}

	private JsonObject channel(String id, int sort) {
		JsonObject c = new JsonObject();
		c.addProperty("id", id);
		c.addProperty("mcid", id);
		c.addProperty("title", s(find(arr("channels"), "id", id), "title"));
		c.addProperty("sort", String.valueOf(sort));
		return c;
	}

	/** The user's channel order and hidden flags, made from the channel defaults on first use. */
	private JsonArray userChannels(String uid) {
		JsonArray list = userList("user_channels", uid);
		if (list.size() == 0) {
			for (JsonElement e : arr("channels")) {
				JsonObject c = new JsonObject();
				c.addProperty("id", s(e.getAsJsonObject(), "id"));
				c.addProperty("hide", s(e.getAsJsonObject(), "hide"));
				list.add(c);
			}
		}
		return list;
	}

	/** A per-user list in state: key → { uid: [...] } (e.g. "signs": the days signed, yyyy-MM-dd). */
	private JsonArray userList(String key, String uid) {
		JsonObject all = obj(key);
		if (!all.has(uid)) {
			all.add(uid, new JsonArray());
		}
		return all.getAsJsonArray(uid);
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** Four days from today, each taking the seed pattern entry of its day of the year. */
	private JsonObject weather(Req r) {
		JsonObject w = data.getAsJsonObject("weather");
		JsonArray pattern = w.getAsJsonArray("days");
		JsonArray days = new JsonArray();
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < 4; i++) {
			// The forecast comes from no weather service. Each day takes the seed pattern entry at
			// its day of the year modulo the pattern length, so with 3 entries, day 100 uses entry
			// 1 and day 101 uses entry 2. Whatever position the app sends has no effect, and the
			// city is the seed's.
			JsonObject p = pattern.get(cal.get(Calendar.DAY_OF_YEAR) % pattern.size()).getAsJsonObject();
			JsonObject day = new JsonObject();
			day.addProperty("date", WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1] + " "
					+ new SimpleDateFormat("MM月dd日", Locale.CHINA).format(cal.getTime()));
			day.addProperty("weather", s(p, "weather"));
			day.addProperty("temperature", s(p, "temperature"));
			day.addProperty("wind", s(p, "wind"));
			if (i == 0) {
				day.addProperty("now_temperature", s(p, "now"));
			}
			days.add(day);
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		JsonArray index = new JsonArray();
		for (JsonElement e : w.getAsJsonArray("index")) {
			JsonObject x = e.getAsJsonObject().deepCopy();
			x.addProperty("img", abs(r, s(x, "img")));
			index.add(x);
		}
		JsonObject city = new JsonObject();
		city.addProperty("currentCity", s(w, "city"));
		city.add("weather_data", days);
		city.add("index", index);
		JsonArray results = new JsonArray();
		results.add(city);
		JsonObject d = new JsonObject();
		d.add("results", results);
		return d;
	}

	// ---- envelope ----

	static JsonObject envelope(int s, String i, JsonElement d) {
		JsonObject o = new JsonObject();
		o.addProperty("s", s);
		o.addProperty("i", i);
		if (d != null) {
			o.add("d", strings(d));
		}
		return o;
	}

	static JsonObject ok(String i, JsonElement d) {
		return envelope(1, i, d);
	}

	static JsonObject fail(String i) {
		return envelope(0, i, null);
	}

	static JsonObject needLogin() {
		return envelope(404, "登录超时，请重新登录", null);
	}

	/** A copy with every number and boolean turned into a string ("1", "12.50"). */
	static JsonElement strings(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(strings(x));
			}
			return a;
		}
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				o.add(x.getKey(), strings(x.getValue()));
			}
			return o;
		}
		return e.isJsonPrimitive() ? new JsonPrimitive(e.getAsString()) : e;
	}

	/** Page p (1-based) of limit rows (default def). */
	static JsonArray page(JsonArray list, Req r, int def) {
		int p = Math.max(1, r.num("p", 1));
		int limit = r.num("limit", def);
		JsonArray out = new JsonArray();
		for (int i = (p - 1) * limit; i < list.size() && i < p * limit; i++) {
			out.add(list.get(i));
		}
		return out;
	}

	/** An absolute URL on this server, as the app reached it. */
	static String abs(Req r, String path) {
		return "http://" + r.host + "/" + path;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		Req r = new Req();
		// "//main/jump" arrives with "main" as the authority.
		r.path = (uri.getAuthority() != null ? "/" + uri.getAuthority() : "") + uri.getPath();
		r.host = ex.getRequestHeaders().getFirst("Host");
		if (r.host == null) {
			r.host = "127.0.0.1:" + http.getAddress().getPort();
		}
		if (r.path.startsWith("/files/")) {
			byte[] uploaded;
			synchronized (this) {
				uploaded = uploads.get(r.path);
			}
			// Every /files/ path answers 200 with an image. Bytes uploaded under that exact path
			// win; otherwise a 64×64 single-colour PNG coloured from the path's hash is drawn, so
			// seeded avatars, covers and pictures are placeholders rather than real images.
			send(ex, 200, "image/png", uploaded != null ? uploaded : png(r.path));
			return;
		}
		parseQuery(uri.getRawQuery(), r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else if (body.length > 0) {
			parseQuery(new String(body, StandardCharsets.ISO_8859_1), r.params);
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		JsonObject answer;
		int code = 200;
		synchronized (this) {
			if (cookie != null) {
				for (String c : cookie.split(";")) {
					if (c.trim().startsWith("SESSID=")) {
						r.sid = c.trim().substring(7);
						r.uid = sessions.get(r.sid);
					}
				}
			}
			Handler h = routes.get(r.path);
			if (h == null) {
				code = 404;
				answer = fail("接口不存在");
			} else if (needLogin.get(r.path) && r.uid == null) {
				answer = needLogin();
			} else {
				answer = h.handle(r);
			}
		}
		if (r.setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
		}
		send(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static void parseQuery(String query, Map<String, String> into) throws IOException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
	}

	/** Text parts go to params, file parts (those with a filename) to files, under their part names. */
	static void parseMultipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			int n = head.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = head.substring(n + 6, head.indexOf('"', n + 6));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				r.files.put(name, bytes);
			} else {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** A small solid-colour PNG, its colour taken from the path. */
	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(path.hashCode()));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
