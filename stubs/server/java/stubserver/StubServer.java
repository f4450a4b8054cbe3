package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend on 127.0.0.1:80: answers http://api.example/api/... from the
 * JSON files in stubs/server/data and from what the app sent before (kept in memory), and serves
 * data/static (images, ad pages) for every other path. Requests are handled one at a time.
 */
public class StubServer {
	static final String RUNNING = "stubserver.running";
	static final String SALT = "YOUR_SECURE_CODE_SALT";
	static final String DES_KEY = "yijian-request-key-24byt";
	/** Utils.buildSecureCode appends "/<Action>/_android/<md5(Action+salt)>" to some URLs. */
	static final Pattern SECURE = Pattern.compile("(.*)/([A-Za-z]+)/_android/([0-9a-f]{32})");
	static final Set<String> OPEN = new HashSet<String>(Arrays.asList("Login", "GetUpgrade", "GetAreaList"));
	static final Set<String> PER_USER = new HashSet<String>(Arrays.asList("GetSubjectList", "UpdateUserSubject",
			"GetAd", "DeleteAd", "IsSigned", "SignIn", "GetNoticeCount"));
	/** Actions a test makes fail as a server out of service would (HTTP 503); empty unless a test adds one. */
	public static final Set<String> DOWN = new HashSet<String>();

	static class User {
		int id;
		JSONObject data;
		int score;
		List<Integer> subjects = new ArrayList<Integer>();
		TreeSet<LocalDate> signs = new TreeSet<LocalDate>();
		Set<Integer> closedAds = new HashSet<Integer>();
		Set<Integer> readNotices = new HashSet<Integer>();
	}

	final Path data;
	final JSONObject app;
	final JSONArray subjects, tiles, ads, areas, notices;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	final Papers papers;
	final Practice practice;
	final Personal personal;
	final Pay pay;
	final Analysis analysis;
	final Lists lists;

	StubServer(Path data) throws Exception {
		this.data = data;
		app = new JSONObject(read("app.json"));
		subjects = new JSONArray(read("subjects.json"));
		tiles = new JSONArray(read("tiles.json"));
		ads = new JSONArray(read("ads.json"));
		areas = new JSONArray(read("areas.json"));
		notices = new JSONArray(read("notices.json"));
		for (JSONObject d : list(new JSONArray(read("users.json")))) {
			User u = new User();
			u.id = d.getInt("UserId");
			u.data = d;
			u.score = d.getInt("Score");
			JSONArray s = d.getJSONArray("Subjects");
			for (int i = 0; i < s.length(); i++)
				u.subjects.add(s.getInt(i));
			users.put(u.id, u);
		}
		papers = new Papers(this);
		practice = new Practice(this);
		personal = new Personal(this);
		pay = new Pay(this);
		analysis = new Analysis(this);
		lists = new Lists(this);
	}

	/** Starts the server once per JVM; returns quietly when it already runs (also from another sandbox or JVM). */
	public static synchronized void start() {
		if (System.getProperty(RUNNING) != null)
			return;
		try {
			startDaemon(create(System.getProperty("stubserver.data", "stubs/server/data")));
		} catch (BindException e) {
			System.err.println("stub server: port 80 is taken, using the server running there");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty(RUNNING, "127.0.0.1:80");
	}

	/** Starts the server from a daemon thread, so its dispatcher thread is a daemon too and ends with the JVM. */
	static void startDaemon(final HttpServer server) throws InterruptedException {
		Thread t = new Thread(new Runnable() {
			public void run() {
				server.start();
			}
		});
		t.setDaemon(true);
		t.start();
		t.join();
	}

	public static void main(String[] args) throws Exception {
		create(args.length > 0 ? args[0] : System.getProperty("stubserver.data", "stubs/server/data")).start();
		System.out.println("stub server on http://127.0.0.1:80 (api.example)");
	}

	static HttpServer create(String dir) throws Exception {
		final StubServer s = new StubServer(Paths.get(dir).toAbsolutePath().normalize());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange ex) {
				s.handle(ex);
			}
		});
		Pay.listen(s);
		return server;
	}

	void handle(HttpExchange ex) {
		try {
			String raw = ex.getRequestURI().toString();
			if (analysis.uploads.containsKey(raw)) {
				send(ex, 200, "image/jpeg", analysis.uploads.get(raw));
				return;
			}
			if (!raw.startsWith("/api/")) {
				Path f = data.resolve("static").resolve(ex.getRequestURI().getPath().substring(1)).normalize();
				if (!f.startsWith(data.resolve("static")) || !Files.isRegularFile(f)) {
					send(ex, 404, "text/plain", "not found".getBytes());
				} else {
					String n = f.toString();
					send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".html") ? "text/html; charset=utf-8"
							: "application/octet-stream", Files.readAllBytes(f));
				}
				return;
			}
			boolean secureOk = true;
			Matcher m = SECURE.matcher(raw);
			if (m.matches()) {
				raw = m.group(1);
				secureOk = md5(m.group(2) + SALT).equals(m.group(3));
			}
			int q = raw.indexOf('?');
			String action = raw.substring(5, q < 0 ? raw.length() : q);
			if (DOWN.contains(action)) {
				send(ex, 503, "text/plain", "service unavailable".getBytes());
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			if (q >= 0)
				parse(raw.substring(q + 1), p, true);
			byte[] bytes = ex.getRequestBody().readAllBytes();
			String body = new String(bytes, StandardCharsets.UTF_8);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				parse(body, p, false);
			else if (type != null && type.startsWith("application/json"))
				p.put("Body", body);
			else if (type != null && type.startsWith("multipart/form-data"))
				p.put("Body", new String(bytes, StandardCharsets.ISO_8859_1));
			JSONObject reply = secureOk ? reply(action, p, ex.getRequestHeaders().getFirst("Token"))
					: msg(0, "校验码错误");
			if (reply == null)
				send(ex, 404, "application/json; charset=utf-8", msg(0, "接口不存在").toString().getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	JSONObject reply(String action, Map<String, String> p, String token) throws Exception {
		if (token != null && token.length() > 0 && !OPEN.contains(action) && !tokens.containsKey(token))
			return msg(-6, "登录已失效，请重新登录");
		User u = users.get(num(p.get("UserId")));
		if (PER_USER.contains(action) && u == null)
			return msg(0, "用户不存在");
		LocalDate today = LocalDate.now();
		switch (action) {
		case "Login":
			return login(p.get("UserName"), p.get("Password"));
		case "Account": {
			Map<String, String> fields = account(p.get("Param"));
			if (fields == null)
				return msg(0, "参数错误");
			User named = null;
			for (User x : users.values())
				if (x.data.getString("UserName").equals(fields.get("UserName")))
					named = x;
			if (named == null)
				return msg(0, "用户不存在");
			if ("PerfectUserInfo".equals(fields.get("Action"))) {
				if (!Integer.valueOf(named.id).equals(tokens.get(token)))
					return msg(-6, "登录已失效，请重新登录");
				if (fields.get("NickName").trim().isEmpty() || !fields.get("Gender").matches("[01]"))
					return msg(0, "请填写昵称并选择性别");
				named.data.put("NickName", fields.get("NickName").trim()).put("Gender", num(fields.get("Gender")));
				return msg(1, "保存成功");
			}
			return personal.account(fields, named);
		}
		case "GetUpgrade":
			return msg(1, "成功").put("Upgrade", num(p.get("VersionNumber")) >= minVersion(token) ? 1 : 0);
		case "GetAreaList":
			return msg(1, "成功").put("AreaList", areas);
		case "GetSubjectList": {
			JSONArray entities = new JSONArray();
			for (JSONObject s : list(subjects)) {
				if (s.getInt("ParentId") != num(p.get("SubjectParentId")))
					continue;
				entities.put(copy(new JSONObject(), s, "SubjectId", "SubjectName", "IsOption")
						.put("IsSelect", u.subjects.contains(s.getInt("SubjectId")) ? 1 : 0));
			}
			return msg(1, "成功").put("SubjectEntities", entities);
		}
		case "UpdateUserSubject": {
			List<Integer> ids = new ArrayList<Integer>();
			for (String id : String.valueOf(p.get("SubjectIds")).split(","))
				if (find(subjects, "SubjectId", num(id)) != null && !ids.contains(num(id)))
					ids.add(num(id));
			if (ids.isEmpty())
				return msg(0, "请至少选择一个考试科目");
			u.subjects = ids;
			return msg(1, "保存成功");
		}
		case "GetSubjectModule": {
			JSONObject s = find(subjects, "SubjectId", num(p.get("SubjectId")));
			if (s == null)
				return msg(0, "科目不存在");
			JSONArray modules = new JSONArray(), types = s.getJSONArray("Tiles");
			for (int i = 0; i < types.length(); i++)
				modules.put(copy(new JSONObject(), find(tiles, "Type", types.getInt(i)), "Type", "Name")
						.put("SubjectId", s.getInt("SubjectId")));
			return msg(1, "成功").put("ModuleList", modules);
		}
		case "GetAd": {
			JSONObject ad = find(ads, "SubjectId", num(p.get("SubjectId")));
			if (ad == null)
				ad = find(ads, "SubjectId", 0);
			if (ad == null)
				return msg(0, "暂无广告");
			return copy(msg(1, "成功"), ad, "ADId", "ADTitle", "Url", "ADType")
					.put("IsDel", u.closedAds.contains(ad.getInt("ADId")) ? 1 : 0);
		}
		case "DeleteAd":
			if (find(ads, "ADId", num(p.get("ADId"))) == null)
				return msg(0, "广告不存在");
			u.closedAds.add(num(p.get("ADId")));
			return msg(1, "关闭成功");
		case "IsSigned":
			return msg(1, "成功").put("IsSign", u.signs.contains(today) ? 1 : 0).put("SignDays", signDays(u))
					.put("UserScore", u.score);
		case "SignIn":
			if (!u.signs.add(today))
				return msg(0, "今天已经签到过了").put("IsSign", 1).put("SignDays", signDays(u)).put("UserScore", u.score);
			u.score += app.getInt("SignInScore");
			return msg(1, "签到成功").put("IsSign", 1).put("SignDays", signDays(u)).put("Score", app.getInt("SignInScore"))
					.put("UserScore", u.score);
		case "GetNoticeCount": {
			int notice = 0, sys = 0;
			for (JSONObject n : list(notices)) {
				int to = n.getInt("UserId");
				if ((to == 0 || to == u.id) && !u.readNotices.contains(n.getInt("NoticeId"))) {
					if (n.getInt("Type") == 1)
						notice++;
					else
						sys++;
				}
			}
			return msg(1, "成功").put("NoticeNum", notice).put("SysMesNum", sys);
		}
		}
		JSONObject r = analysis.reply(action, p, u);
		if (r == null)
			r = papers.reply(action, p, u);
		if (r == null)
			r = practice.reply(action, p, u);
		if (r == null)
			r = personal.reply(action, p, u);
		if (r == null)
			r = pay.reply(action, p, u);
		return r != null ? r : lists.reply(action, p, u);
	}

	JSONObject login(String name, String password) throws Exception {
		for (User u : users.values()) {
			if (!u.data.getString("UserName").equals(name))
				continue;
			if (!u.data.getString("Password").equals(password))
				return msg(0, "密码错误");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, u.id);
			JSONArray levels = app.getJSONArray("Levels");
			int exp = u.data.getInt("Exp"), i = 0;
			while (i + 1 < levels.length() && levels.getJSONObject(i + 1).getInt("Exp") <= exp)
				i++;
			String level = levels.getJSONObject(i).getString("Name");
			return copy(msg(1, "登录成功"), u.data, "UserId", "UserName", "NickName", "PicUrl", "Province", "Gender", "Exp")
					.put("Token", token).put("Score", u.score)
					.put("GroupId", i / 4 + 1).put("LevelGroupName", level.substring(2)).put("LevelName", level)
					.put("LevelNumber", i % 4 + 1).put("LevelExpLimit", levels.getJSONObject(i).getInt("Exp"))
					.put("LevelExpCaps", levels.getJSONObject(Math.min(i + 1, levels.length() - 1)).getInt("Exp"));
		}
		return msg(0, "用户不存在");
	}

	/**
	 * url_regesit's Param: hex of TripleDES (the app's util/TripleDES key) over the URL-encoded
	 * "Md5str=..&Action=..&Name=value.."; Md5str is md5("exam8(566)_android$Action$value$..") of the fields after it.
	 * Returns the fields, or null when Md5str does not match.
	 */
	static Map<String, String> account(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(DES_KEY.getBytes("UTF-8"), "DESede"));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String kv : URLDecoder.decode(new String(cipher.doFinal(bytes), StandardCharsets.UTF_8), "UTF-8").split("&"))
			if (kv.indexOf('=') > 0)
				fields.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		StringBuilder signed = new StringBuilder("exam8(566)_android");
		for (Map.Entry<String, String> e : fields.entrySet())
			if (!e.getKey().equals("Md5str"))
				signed.append('$').append(e.getValue());
		return md5(signed.toString()).equals(fields.get("Md5str")) ? fields : null;
	}

	/** Consecutive sign-in days ending today, or yesterday when today is not signed yet. */
	static int signDays(User u) {
		LocalDate d = LocalDate.now();
		if (!u.signs.contains(d))
			d = d.minusDays(1);
		int n = 0;
		for (; u.signs.contains(d); d = d.minusDays(1))
			n++;
		return n;
	}

	/** The oldest version the server lets use the home tiles: app.json's MinVersion, or the caller's own (users.json). */
	int minVersion(String token) throws Exception {
		User u = users.get(tokens.get(token));
		return u == null ? app.getInt("MinVersion") : u.data.optInt("MinVersion", app.getInt("MinVersion"));
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
	}

	static JSONObject msg(int code, String text) throws Exception {
		return new JSONObject().put("MsgCode", code).put("Msg", text);
	}

	static JSONObject copy(JSONObject to, JSONObject from, String... keys) throws Exception {
		for (String k : keys)
			to.put(k, from.get(k));
		return to;
	}

	static List<JSONObject> list(JSONArray array) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			l.add(array.optJSONObject(i));
		return l;
	}

	static JSONObject find(JSONArray array, String key, int value) {
		for (JSONObject o : list(array))
			if (o.has(key) && o.optInt(key) == value)
				return o;
		return null;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** Query values keep a literal '+' (the app encodes nothing but Chinese there); form bodies decode it as a space. */
	static void parse(String s, Map<String, String> p, boolean query) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0)
				continue;
			String v = kv.substring(i + 1);
			try {
				v = URLDecoder.decode(query ? v.replace("+", "%2B") : v, "UTF-8");
			} catch (Exception e) {
				// keep the raw value
			}
			p.put(kv.substring(0, i), v);
		}
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			b.append(String.format("%02x", x));
		return b.toString();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
