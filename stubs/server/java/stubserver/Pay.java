package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stub server's purchases: the price options of a paid chapter (data/prices.json) and of the
 * sprint papers, orders, and the payment notices that mark an order paid. It also stands in for
 * WeChat's token and prepay calls on api.weixin.qq.com (HTTPS on 127.0.0.1:443, with a test
 * certificate that keytool makes on the first start). Notices come only from the Alipay stand-in
 * and, through pay/confirm, from the WeChat stand-in, and each sends one only when a test set a
 * paid answer. A paid chapter order unlocks its nodes for the user (BOUGHT), a paid sprint order
 * the subject's sprint papers (Practice.SPRINT_ORDERS). The merchant ids are made-up names and
 * the Alipay key pair is made afresh on each start.
 */
public class Pay {
	/** "userId:ExamSiteId" of the paid nodes; only a paid order adds one. */
	public static final Set<String> BOUGHT = new HashSet<String>();
	static final String NOTIFY = "http://api.example/api/PayNotify";
	static final String WX_APP_ID = "wxstubapp", WX_APP_SECRET = "stub-app-secret", WX_PARTNER_ID = "stub-wx-partner",
			WX_APP_KEY = "stub-app-key", WX_PARTNER_KEY = "stub-partner-key", TLS_PASSWORD = "stubpass";

	static class Order {
		long fen;
		Set<String> into;
		List<String> unlocks = new ArrayList<String>();
	}

	final StubServer server;
	final JSONObject prices;
	final KeyPair alipay;
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Set<String> tokens = new HashSet<String>();
	/** prepay id: the order number and total_fee (fen) of its package. */
	final Map<String, String[]> prepays = new HashMap<String, String[]>();

	Pay(StubServer server) throws Exception {
		this.server = server;
		prices = new JSONObject(server.read("prices.json"));
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		alipay = g.generateKeyPair();
	}

	synchronized JSONObject reply(String action, Map<String, String> p, StubServer.User u) throws Exception {
		if (action.equals("PayNotify"))
			return notice(p);
		if (u == null)
			return null;
		int subject = StubServer.num(p.get("SubjectId")), site = StubServer.num(p.get("ExamSiteId"));
		switch (action) {
		case "GetPayInfo": {
			JSONObject s = sprint(subject, StubServer.num(p.get("PaperId")));
			if (s == null)
				return StubServer.msg(0, "试卷不存在");
			return StubServer.msg(1, "成功").put("Explan", s.getString("StrHtml") + "，现剩余 "
					+ server.practice.sprint(u, subject).getInt("RemainCount") + " 份");
		}
		case "CreateOrder": {
			JSONObject s = sprint(subject, StubServer.num(p.get("PaperId")));
			if (s == null)
				return StubServer.msg(0, "试卷不存在");
			Order o = order(Math.round(s.getDouble("Price") * 100), Practice.SPRINT_ORDERS);
			o.unlocks.add(u.id + ":" + subject);
			return order(u, o, "阅后即焚", "", "");
		}
		case "GetSitePayInfo": {
			JSONArray nodes = nodes(site);
			if (nodes == null || !forSale(nodes, site, u))
				return StubServer.msg(0, "该章节无需购买");
			long month = Math.round(prices.getDouble("MonthPrice") * 100);
			JSONArray tiers = new JSONArray();
			for (JSONObject t : StubServer.list(prices.getJSONArray("Tiers"))) {
				int n = t.getInt("DiscountType") == 0 ? 1 : chapters(nodes, site).size();
				JSONArray q = new JSONArray();
				for (JSONObject d : StubServer.list(prices.getJSONArray("Quantities")))
					if (offered(StubServer.find(nodes, "ExamSiteId", site), t, d))
						q.put(StubServer.copy(new JSONObject(), d, "QuantityType", "Quantity", "QuantityName", "IsSelect", "Discount")
								.put("Price", fen(d, n) / 100.0).put("TotalPrice", month * d.getInt("Quantity") * n / 100.0));
				tiers.put(StubServer.copy(new JSONObject(), t, "DiscountType", "DiscountName", "Discount")
						.put("Price", Math.round(month * n * t.getDouble("Discount")) / 100.0)
						.put("TotalPrice", month * n / 100.0).put("QuantityDetails", q));
			}
			return StubServer.msg(1, "成功").put("Explan", prices.getString("Explan")).put("Prices", tiers);
		}
		case "CreateSiteOrder": {
			JSONArray nodes = nodes(site);
			JSONObject t = StubServer.find(prices.getJSONArray("Tiers"), "DiscountType", StubServer.num(p.get("DiscountType")));
			JSONObject d = StubServer.find(prices.getJSONArray("Quantities"), "QuantityType",
					StubServer.num(p.get("QuantityType")));
			if (nodes == null || t == null || d == null || !forSale(nodes, site, u)
					|| !offered(StubServer.find(nodes, "ExamSiteId", site), t, d))
				return StubServer.msg(0, "参数错误");
			boolean one = t.getInt("DiscountType") == 0;
			List<Integer> chapters = one ? new ArrayList<Integer>(List.of(site)) : chapters(nodes, site);
			Order o = order(Math.round(fen(d, chapters.size()) * (one ? 1 : t.getDouble("Discount"))), BOUGHT);
			for (int c : chapters)
				for (int id : under(nodes, c))
					o.unlocks.add(u.id + ":" + id);
			String name = one ? StubServer.find(nodes, "ExamSiteId", site).getString("Name") : t.getString("DiscountName");
			return order(u, o, name + " " + d.getString("QuantityName"), d.getString("QuantityName"),
					LocalDate.now().plusMonths(d.getInt("Quantity")) + "");
		}
		}
		return null;
	}

	/** The subject's sprint papers (data/sprint.json) if they hold the paper. */
	JSONObject sprint(int subject, int paper) throws Exception {
		JSONObject s = StubServer.find(server.practice.sprint, "SubjectId", subject);
		return s == null || StubServer.find(s.getJSONArray("Papers"), "PaperId", paper) == null ? null : s;
	}

	/** The textbook or exam-site tree that holds the node. */
	JSONArray nodes(int site) {
		for (JSONArray nodes : new JSONArray[] { server.practice.books, server.papers.sites })
			if (StubServer.find(nodes, "ExamSiteId", site) != null)
				return nodes;
		return null;
	}

	boolean forSale(JSONArray nodes, int site, StubServer.User u) throws Exception {
		return StubServer.find(nodes, "ExamSiteId", site).optInt("IsFree") == 1 && !BOUGHT.contains(u.id + ":" + site);
	}

	/** Whether the quantity is on sale in the tier: a node's "Quantities" lists the QuantityTypes it is sold alone for (tier DiscountType 0). */
	boolean offered(JSONObject node, JSONObject tier, JSONObject quantity) throws Exception {
		JSONArray alone = node.optJSONArray("Quantities");
		if (tier.getInt("DiscountType") != 0 || alone == null)
			return true;
		for (int i = 0; i < alone.length(); i++)
			if (alone.getInt(i) == quantity.getInt("QuantityType"))
				return true;
		return false;
	}

	/** The paid top-level chapters of the node's subject: what the package (tier DiscountType 1) buys. */
	List<Integer> chapters(JSONArray nodes, int site) throws Exception {
		int subject = StubServer.find(nodes, "ExamSiteId", site).getInt("SubjectId");
		List<Integer> ids = new ArrayList<Integer>();
		for (JSONObject n : StubServer.list(nodes))
			if (n.getInt("ParentId") == 0 && n.getInt("SubjectId") == subject && n.optInt("IsFree") == 1)
				ids.add(n.getInt("ExamSiteId"));
		return ids;
	}

	/** The node and the nodes below it. */
	List<Integer> under(JSONArray nodes, int id) throws Exception {
		List<Integer> ids = new ArrayList<Integer>(List.of(id));
		for (JSONObject n : StubServer.list(nodes))
			if (n.getInt("ParentId") == id)
				ids.addAll(under(nodes, n.getInt("ExamSiteId")));
		return ids;
	}

	/** A quantity's price in fen for n chapters: the month price times the months, less the quantity's discount. */
	long fen(JSONObject quantity, int n) throws Exception {
		return Math.round(prices.getDouble("MonthPrice") * 100 * quantity.getInt("Quantity") * quantity.getDouble("Discount")) * n;
	}

	Order order(long fen, Set<String> into) {
		Order o = new Order();
		o.fen = fen;
		o.into = into;
		return o;
	}

	JSONObject order(StubServer.User u, Order o, String name, String desc, String date) throws Exception {
		String no = String.format("%d%05d", u.id, orders.size() + 1);
		orders.put(no, o);
		Base64.Encoder b64 = Base64.getEncoder();
		return StubServer.msg(1, "成功").put("OrderNo", no).put("OrderName", name).put("ExpireDesc", desc)
				.put("ExpireDate", date).put("NotifyAsync", NOTIFY)
				.put("PayPartnerInfo", new JSONObject().put("PartnerId", "stub-alipay-partner").put("Seller", "stub-seller")
						.put("PrivateKey", b64.encodeToString(alipay.getPrivate().getEncoded()))
						.put("PublicKey", b64.encodeToString(alipay.getPublic().getEncoded())).put("AppId", WX_APP_ID)
						.put("AppSecret", WX_APP_SECRET).put("WxPartnerId", WX_PARTNER_ID).put("AppKey", WX_APP_KEY)
						.put("PartnerKey", WX_PARTNER_KEY));
	}

	/** Alipay's notice (PayType 100): the order string the app signed with the key of its order, and that sign. */
	JSONObject notice(Map<String, String> p) throws Exception {
		String content = p.get("content");
		// The sign is checked against the key pair this stub gave the app in PayPartnerInfo.
		// Alipay instead signs its payment notices with its own key, and the merchant checks them
		// with Alipay's public key.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initVerify(alipay.getPublic());
		s.update(content.getBytes(StandardCharsets.UTF_8));
		if (!s.verify(Base64.getDecoder().decode(p.get("sign"))))
			return StubServer.msg(0, "签名错误");
		return paid(field(content, "out_trade_no"), Math.round(Double.parseDouble(field(content, "total_fee")) * 100))
				? StubServer.msg(1, "success") : StubServer.msg(0, "fail");
	}

	static String field(String content, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(content);
		return m.find() ? m.group(1) : "";
	}

	/** Marks the order paid when the amount paid is its amount. */
	boolean paid(String orderNo, long fen) {
		Order o = orders.get(orderNo);
		if (o == null || o.fen != fen)
			return false;
		o.into.addAll(o.unlocks);
		return true;
	}

	/** WeChat's server: cgi-bin/token, pay/genprepay, and pay/confirm (the WeChat stand-in's word that the user paid). */
	synchronized JSONObject weixin(String path, Map<String, String> p, String body) throws Exception {
		JSONObject error = new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
		switch (path) {
		case "/cgi-bin/token": {
			if (!WX_APP_ID.equals(p.get("appid")) || !WX_APP_SECRET.equals(p.get("secret")))
				return error;
			String token = StubServer.md5(WX_APP_ID + WX_APP_SECRET + tokens.size());
			tokens.add(token);
			// This stub reports the same 7200-second lifetime as WeChat but never expires a token:
			// every token it has issued stays valid until restart. WeChat rejects an access_token
			// once its expires_in has passed.
			return new JSONObject().put("access_token", token).put("expires_in", 7200);
		}
		case "/pay/genprepay": {
			JSONObject b = new JSONObject(body);
			Map<String, String> pkg = new LinkedHashMap<String, String>();
			StubServer.parse(b.getString("package"), pkg, false);
			StringBuilder signed = new StringBuilder();
			for (Map.Entry<String, String> e : pkg.entrySet())
				if (!e.getKey().equals("sign"))
					signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
			String app = "appid=" + b.getString("appid") + "&appkey=" + WX_APP_KEY + "&noncestr=" + b.getString("noncestr")
					+ "&package=" + b.getString("package") + "&timestamp=" + b.getString("timestamp") + "&traceid="
					+ b.getString("traceid");
			if (!tokens.contains(p.get("access_token")) || !WX_PARTNER_ID.equals(pkg.get("partner"))
					|| !StubServer.md5(signed + "key=" + WX_PARTNER_KEY).toUpperCase().equals(pkg.get("sign"))
					|| !sha1(app).equals(b.getString("app_signature")) || !orders.containsKey(pkg.get("out_trade_no")))
				return error;
			String id = "wx" + StubServer.md5(pkg.get("out_trade_no") + b.getString("noncestr")).substring(0, 24);
			prepays.put(id, new String[] { pkg.get("out_trade_no"), pkg.get("total_fee") });
			return new JSONObject().put("prepayid", id).put("errcode", 0).put("errmsg", "Success");
		}
		case "/pay/confirm": {
			String[] prepay = prepays.get(p.get("prepayid"));
			if (prepay == null || !paid(prepay[0], StubServer.num(prepay[1])))
				return error;
			return new JSONObject().put("errcode", 0).put("errmsg", "Success");
		}
		}
		return null;
	}

	static String sha1(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA1").digest(s.getBytes(StandardCharsets.UTF_8)))
			b.append(String.format("%02x", x));
		return b.toString();
	}

	/** Listens on 127.0.0.1:443 as api.weixin.qq.com, its certificate in the keystore stubserver.keystore (made if missing). */
	static void listen(final StubServer s) throws Exception {
		String path = System.getProperty("stubserver.keystore", "target/stub-tls.p12");
		// The test certificate is self-signed for api.weixin.qq.com, whereas a public CA signs the
		// certificate of WeChat's real host. Any client that calls this stub must trust the
		// certificate in this keystore.
		if (!new File(path).exists())
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "weixin", "-keyalg",
					"RSA", "-keysize", "2048", "-dname", "CN=api.weixin.qq.com", "-ext", "SAN=dns:api.weixin.qq.com",
					"-validity", "3650", "-storetype", "PKCS12", "-keystore", path, "-storepass", TLS_PASSWORD)
					.inheritIO().start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(path);
		store.load(in, TLS_PASSWORD.toCharArray());
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, TLS_PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		final HttpsServer server;
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException e) {
			System.err.println("stub server: port 443 is taken, using the server running there");
			return;
		}
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					Map<String, String> p = new HashMap<String, String>();
					if (ex.getRequestURI().getRawQuery() != null)
						StubServer.parse(ex.getRequestURI().getRawQuery(), p, true);
					JSONObject reply = s.pay.weixin(ex.getRequestURI().getPath(), p,
							new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					StubServer.send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
							String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					e.printStackTrace();
					ex.close();
				}
			}
		});
		StubServer.startDaemon(server);
	}
}
