// Replacement for the app's unavailable backend server: answers the app's calls and web pages from its own
// in-memory state, loaded from the seed in stubs/server/seed/ (JDK only).
package com.lansatix.stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

	/** An account; per-user state lives here so a rename keeps it. */
	static final class User {
		String name, pwd, q, answer, openid;
		int coins;
		byte[] avatar;
		final Set<String> follows = new LinkedHashSet<>(), subs = new LinkedHashSet<>();
	}

	/** A refusal; the endpoint turns it into its own error envelope. */
	static final class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private static final String[] QUESTIONS = { "", "你的小学班主任？", "你最喜欢的体育运动？", "你最喜欢的人？" };

	private final File seedDir;
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	private final List<Map<String, Object>> feedback = new ArrayList<>(), messages = new ArrayList<>(), comments = new ArrayList<>();
	private final Map<String, Integer> starts = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 10000;
	private HttpServer http;
	private ExecutorService pool;

	private StubServer(File seed) {
		seedDir = seed.getAbsoluteFile().getParentFile();
		try {
			load(seed);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read seed " + seed, e);
		}
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port). */
	public static StubServer start(int port) {
		StubServer s = new StubServer(new File(System.getProperty("stubserver.seed", "stubs/server/seed/seed.txt")));
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("StubServer listening on http://127.0.0.1:" + s.port());
	}

	// ---------------------------------------------------------------- seed

	private void load(File f) throws IOException {
		String table = null;
		String[] cols = null;
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] p = line.split("\\|", -1);
			if (p[0].startsWith("@")) {
				table = p[0].substring(1).trim();
				cols = p;
				tables.put(table, new ArrayList<Map<String, String>>());
				continue;
			}
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < cols.length; i++) {
				r.put(cols[i].trim(), i - 1 < p.length ? p[i - 1].trim().replace("\\n", "\n") : "");
			}
			tables.get(table).add(r);
		}
		for (Map<String, String> r : rows("user")) {
			User u = new User();
			u.name = r.get("name");
			u.pwd = r.get("pwd");
			u.q = r.get("q");
			u.answer = r.get("answer");
			u.coins = Integer.parseInt(r.get("coins"));
			u.openid = r.get("openid");
			users.put(u.name, u);
		}
	}

	private List<Map<String, String>> rows(String table) {
		List<Map<String, String>> l = tables.get(table);
		return l == null ? new ArrayList<Map<String, String>>() : l;
	}

	private Map<String, String> row(String table, String id) {
		for (Map<String, String> r : rows(table)) {
			if (r.get("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	private List<Map<String, String>> where(String table, String col, String val) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : rows(table)) {
			if (r.get(col).equals(val)) {
				l.add(r);
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				for (Map.Entry<String, String> e : form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).entrySet()) {
					q.putIfAbsent(e.getKey(), e.getValue());
				}
			}
			String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
			Object[] reply;
			synchronized (this) {
				reply = route(path, q, base);
			}
			send(ex, (Integer) reply[0], (String) reply[1], (byte[]) reply[2], reply.length > 3);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/** Sends a body; with ranges on, honours a single "Range: bytes=a-b" with 206 / 416. */
	private static void send(HttpExchange ex, int code, String type, byte[] b, boolean ranges) throws IOException {
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", type);
		int from = 0, to = b.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (ranges) {
			h.set("Accept-Ranges", "bytes");
		}
		if (ranges && code == 200 && range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String[] p = range.substring(6).trim().split("-", 2);
			try {
				if (p[0].isEmpty()) {
					from = Math.max(0, b.length - Integer.parseInt(p[1].trim()));
				} else {
					from = Integer.parseInt(p[0].trim());
					if (p.length > 1 && !p[1].trim().isEmpty()) {
						to = Math.min(to, Integer.parseInt(p[1].trim()));
					}
				}
			} catch (NumberFormatException e) {
				from = b.length;
			}
			if (from > to) {
				h.set("Content-Range", "bytes */" + b.length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			h.set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		}
		int len = to - from + 1;
		if ("HEAD".equalsIgnoreCase(ex.getRequestMethod()) || len <= 0) {
			h.set("Content-Length", String.valueOf(Math.max(len, 0)));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, len);
		OutputStream os = ex.getResponseBody();
		os.write(b, from, len);
		os.close();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			m.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		return m;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private Object[] route(String path, Map<String, String> q, String base) {
		switch (path) {
		case "/m/interface/dataservice.aspx":
			return lower(() -> dataService(q, base));
		case "/m/interface/oauthlogin.ashx":
			return lower(() -> oauth(q));
		case "/web2/ashx/myinfo.ashx":
			return lower(() -> myinfo(q));
		case "/m/interface/liuyan.ashx":
			return cap(() -> liuyan(q));
		case "/m/interface/header.ashx":
			return cap(() -> header(q));
		case "/web2_1/ashx/dingyue.ashx":
			return cap(() -> dingyue(q));
		case "/web2_2/ashx/dy.ashx":
			return cap(() -> subscribeInfo(q, base));
		case "/web2_2/ashx/coinorder.ashx":
			return cap(() -> coinOrder(q));
		case "/web2_2/ashx/wzorder.ashx":
			return cap(() -> articleOrder(q));
		case "/m/interface/fukuanback.ashx":
			return cap(() -> payResult(q));
		case "/web2_2/ashx/guanzhu.ashx":
			return cap(() -> follow(q));
		case "/web2_2/ashx/pinglun.ashx":
			return cap(() -> comment(q));
		case "/appfile/caiyuangungun.txt":
			return new Object[] { 200, "text/plain; charset=utf-8", updateFile(base).getBytes(StandardCharsets.UTF_8) };
		case "/web2_2/avatar.aspx":
			User u = user(q.get("n"));
			return u != null && u.avatar != null ? new Object[] { 200, imageType(u.avatar), u.avatar }
					: new Object[] { 200, "image/png", png(96, 96, 0xb0bec5, 0x90a4ae) };
		default:
		}
		if (path.startsWith("/img/")) {
			int c = path.hashCode();
			return new Object[] { 200, "image/png", png(240, 160, 0x808080 | (c & 0x7f7f7f), 0x404040 | (c >> 8 & 0x3f3f3f)) };
		}
		if (path.startsWith("/voice/") && path.endsWith(".wav")) {
			Map<String, String> p = row("post", path.substring(7, path.length() - 4));
			if (p != null && !p.get("voice").isEmpty()) {
				return new Object[] { 200, "audio/wav", wav(Integer.parseInt(p.get("voice"))), true };
			}
		}
		File[] files = seedDir.listFiles();
		for (int i = 0; path.startsWith("/appfile/") && path.endsWith(".apk") && files != null && i < files.length; i++) {
			if (files[i].getName().equalsIgnoreCase(path.substring(9))) {
				try {
					return new Object[] { 200, "application/vnd.android.package-archive", Files.readAllBytes(files[i].toPath()), true };
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		String html = page(path, q, base);
		if (html != null) {
			return new Object[] { 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8) };
		}
		return new Object[] { 404, "text/plain; charset=utf-8", "404 找不到该页面".getBytes(StandardCharsets.UTF_8) };
	}

	interface Call {
		Map<String, Object> run();
	}

	/** The lower-case envelope: result/msg. */
	private static Object[] lower(Call c) {
		Map<String, Object> m = new LinkedHashMap<>();
		try {
			Map<String, Object> r = c.run();
			m.put("result", "10000");
			m.putAll(r);
		} catch (Fail f) {
			m.put("result", "10001");
			m.put("msg", f.getMessage());
		}
		return new Object[] { 200, "application/json; charset=utf-8", json(m).getBytes(StandardCharsets.UTF_8) };
	}

	/** The capitalised envelope: Result/Msg. */
	private static Object[] cap(Call c) {
		Map<String, Object> m = new LinkedHashMap<>();
		try {
			Map<String, Object> r = c.run();
			m.put("Result", "10000");
			m.putAll(r);
		} catch (Fail f) {
			m.put("Result", "10001");
			m.put("Msg", f.getMessage());
		}
		return new Object[] { 200, "application/json; charset=utf-8", json(m).getBytes(StandardCharsets.UTF_8) };
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// ---------------------------------------------------------------- users

	private static boolean anon(String n) {
		return n == null || n.isEmpty() || n.equals("null");
	}

	private User user(String n) {
		return anon(n) ? null : users.get(n);
	}

	private User need(String n) {
		if (anon(n)) {
			throw new Fail("请先登录");
		}
		User u = users.get(n);
		if (u == null) {
			throw new Fail("该用户不存在");
		}
		return u;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String token() {
		return md5("token" + random.nextLong());
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static int num(String s, int def) {
		if (s == null || s.trim().isEmpty()) {
			return def;
		}
		try {
			int v = Integer.parseInt(s.trim());
			if (v < 1) {
				throw new Fail("参数错误");
			}
			return v;
		} catch (NumberFormatException e) {
			throw new Fail("参数错误");
		}
	}

	private boolean subscribed(User u, String tid) {
		if (u != null) {
			for (String pid : u.subs) {
				Map<String, String> p = row("product", pid);
				if (p != null && p.get("tid").equals(tid)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean sees(User u, Map<String, String> post) {
		return "0".equals(post.get("lock")) || subscribed(u, post.get("tid"));
	}

	private Map<String, String> productOf(String tid) {
		List<Map<String, String>> l = where("product", "tid", tid);
		return l.isEmpty() ? null : l.get(0);
	}

	// ---------------------------------------------------------------- DataService.aspx

	private Map<String, Object> dataService(Map<String, String> q, String base) {
		String m = nz(q.get("m")), n = q.get("n");
		switch (m) {
		case "startcount":
			return map("token", token(), "count", starts.merge(nz(q.get("d")), 1, Integer::sum));
		case "login": {
			User u = anon(n) ? null : users.get(n);
			if (u == null || !md5(u.pwd).equalsIgnoreCase(nz(q.get("p")))) {
				throw new Fail("用户名或密码错误");
			}
			return map("token", token());
		}
		case "regedit": {
			String p = nz(q.get("p")), qi = nz(q.get("q"));
			if (anon(n) || n.trim().isEmpty()) {
				throw new Fail("用户名不能为空");
			}
			if (users.containsKey(n)) {
				throw new Fail("该用户名已被注册");
			}
			if (p.isEmpty()) {
				throw new Fail("密码不能为空");
			}
			if (!qi.matches("[123]")) {
				throw new Fail("请选择密保问题");
			}
			User u = new User();
			u.name = n;
			u.pwd = p;
			u.q = qi;
			u.answer = nz(q.get("p2"));
			u.openid = "";
			users.put(n, u);
			return map();
		}
		case "getquestion": {
			if (anon(n)) {
				throw new Fail("请输入用户名");
			}
			User u = users.get(n);
			if (u == null) {
				throw new Fail("该用户不存在");
			}
			if (u.q == null || u.q.isEmpty()) {
				throw new Fail("该用户未设置密保问题");
			}
			return map("data", u.q);
		}
		case "findpwd": {
			User u = anon(n) ? null : users.get(n);
			if (u == null) {
				throw new Fail("该用户不存在");
			}
			if (!nz(u.q).equals(q.get("q")) || !nz(u.answer).equals(nz(q.get("p2")).trim())) {
				throw new Fail("密保答案错误");
			}
			return map("data", u.pwd);
		}
		case "wzlb": {
			String fl = nz(q.get("fl"));
			if (fl.isEmpty()) {
				throw new Fail("参数错误");
			}
			return map("data", paged(where("wz", "fl", fl), q, base, "id", "title", "description", "titleIMG", "createTime", "level", "withstock"));
		}
		case "wzxx": {
			Map<String, String> w = row("wz", nz(q.get("wz")));
			if (w == null) {
				throw new Fail("该文章不存在");
			}
			return map("data", pick(w, base, "id", "title", "content", "category", "contentIMG", "createTime", "teacher"));
		}
		case "gszb":
		case "gdjy":
		case "xgsgrl":
		case "zdsjrl":
		case "zljy":
			return map("data", paged(rows(m), q, base));
		case "zjdx":
			return map("data1", paged(rows("zjbk"), new HashMap<String, String>(), base), "data2", paged(rows("zjgg"), new HashMap<String, String>(), base));
		default:
			throw new Fail("未知的请求");
		}
	}

	private List<Object> paged(List<Map<String, String>> l, Map<String, String> q, String base, String... cols) {
		int pn = num(q.get("pn"), 1), pz = num(q.get("pz"), Math.max(l.size(), 1));
		List<Object> out = new ArrayList<>();
		for (int i = (pn - 1) * pz; i < Math.min(l.size(), pn * pz); i++) {
			out.add(pick(l.get(i), base, cols));
		}
		return out;
	}

	private static Map<String, Object> pick(Map<String, String> r, String base, String... cols) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String c : cols.length == 0 ? r.keySet().toArray(new String[0]) : cols) {
			m.put(c, nz(r.get(c)).replace("{base}", base));
		}
		return m;
	}

	// ---------------------------------------------------------------- account calls

	private Map<String, Object> oauth(Map<String, String> q) {
		String openid = nz(q.get("openid"));
		if (!"login".equals(q.get("m"))) {
			throw new Fail("参数错误");
		}
		if (openid.isEmpty()) {
			throw new Fail("授权失败，请重试");
		}
		for (User u : users.values()) {
			if (openid.equals(u.openid)) {
				return map("n", u.name, "p", u.pwd);
			}
		}
		User u = new User();
		do {
			u.name = "u" + (seq++);
		} while (users.containsKey(u.name));
		u.pwd = String.valueOf(100000 + random.nextInt(900000));
		u.openid = openid;
		u.q = "";
		u.answer = "";
		users.put(u.name, u);
		return map("n", u.name, "p", u.pwd);
	}

	private Map<String, Object> myinfo(Map<String, String> q) {
		User u = need(q.get("n"));
		if ("p".equals(q.get("m"))) {
			String np = nz(q.get("newpwd"));
			if (!u.pwd.equals(q.get("oldpwd"))) {
				throw new Fail("原密码错误");
			}
			if (np.isEmpty()) {
				throw new Fail("新密码不能为空");
			}
			if (!np.equals(q.get("cpwd"))) {
				throw new Fail("两次输入的新密码不一致");
			}
			u.pwd = np;
			return map();
		}
		if ("n".equals(q.get("m"))) {
			String name = nz(q.get("name")).trim();
			if (anon(name)) {
				throw new Fail("新用户名不能为空");
			}
			if (users.containsKey(name)) {
				throw new Fail("该用户名已被使用");
			}
			users.remove(u.name);
			u.name = name;
			users.put(name, u);
			return map();
		}
		throw new Fail("参数错误");
	}

	private Map<String, Object> liuyan(Map<String, String> q) {
		String t = nz(q.get("t")), nr = nz(q.get("nr")).trim();
		if (nr.isEmpty()) {
			throw new Fail("内容不能为空");
		}
		if ("fk".equals(t)) {
			feedback.add(map("n", nz(q.get("n")), "nr", nr, "time", now()));
			return map("Msg", "感谢您的反馈");
		}
		if ("ly".equals(t)) {
			User u = need(q.get("n"));
			if (row("teacher", nz(q.get("tid"))) == null) {
				throw new Fail("该老师不存在");
			}
			messages.add(map("user", u, "tid", q.get("tid"), "nr", nr, "time", now()));
			return map("Msg", "留言成功，老师会尽快回复");
		}
		throw new Fail("参数错误");
	}

	private Map<String, Object> header(Map<String, String> q) {
		User u = need(q.get("n"));
		Matcher m = Pattern.compile("\"img\"\\s*:\\s*\"([^\"]*)\"").matcher(nz(q.get("b")));
		byte[] img;
		try {
			img = m.find() ? Base64.getMimeDecoder().decode(m.group(1).replace("%2B", "+").replace("\\/", "/").replaceAll("\\s", "")) : new byte[0];
		} catch (IllegalArgumentException e) {
			img = new byte[0];
		}
		if (img.length == 0) {
			throw new Fail("图片数据有误");
		}
		u.avatar = img;
		return map("Msg", "头像上传成功");
	}

	private static String imageType(byte[] b) {
		return b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "image/png" : b.length > 2 && b[0] == 'G' && b[1] == 'I' ? "image/gif" : "image/jpeg";
	}

	// ---------------------------------------------------------------- subscriptions, orders, payment

	private Map<String, Object> dingyue(Map<String, String> q) {
		if (!"ok".equals(q.get("m"))) {
			throw new Fail("参数错误");
		}
		User u = need(q.get("n"));
		Map<String, String> p = row("product", nz(q.get("pid")));
		if (p == null) {
			throw new Fail("该产品不存在");
		}
		if (nz(q.get("tel")).trim().isEmpty()) {
			throw new Fail("请填写手机号");
		}
		if (u.subs.contains(p.get("id"))) {
			throw new Fail("您已订阅该产品，无需重复订阅");
		}
		int price = Integer.parseInt(p.get("coin"));
		if (u.coins < price) {
			throw new Fail("金币不足，请先充值（需要" + price + "金币，您有" + u.coins + "金币）");
		}
		u.coins -= price;
		u.subs.add(p.get("id"));
		return map("Msg", "订阅成功，已扣除" + price + "金币，剩余" + u.coins + "金币");
	}

	/** AlipayGetId2 and PayIndexNewGetData: the union of both field sets. */
	private Map<String, Object> subscribeInfo(Map<String, String> q, String base) {
		if (!"dy".equals(q.get("m"))) {
			throw new Fail("参数错误");
		}
		User u = need(q.get("n"));
		Map<String, String> p = row("product", nz(q.get("pid")));
		if (p == null) {
			p = productOf(nz(q.get("tid")));
		}
		if (p == null) {
			throw new Fail("该产品不存在");
		}
		Map<String, String> t = row("teacher", p.get("tid"));
		int price = Integer.parseInt(p.get("coin"));
		return map("Description", p.get("description"), "ProductName", p.get("name"), "Amount", p.get("amount"),
				"PayAmount", price + "金币", "Teacher", t.get("name"), "TeacherUrl", t.get("pic").replace("{base}", base),
				"DAmount", price + "金币", "DCoin", u.coins + "金币", "Status", u.coins >= price ? "1" : "0",
				"ProductType", "1", "ShenMing", "订阅内容仅供参考，不构成投资建议；订阅后不退还金币。",
				"Tid", t.get("id"), "Picurl", t.get("pic").replace("{base}", base), "TeacherDescription", t.get("description"),
				"ProductID", p.get("id"), "ProductTitle", p.get("title"), "ProductDescription", p.get("description"),
				"MyCoinUrl", base + "/Web2_2/MyCoin.aspx?n=", "Msg", "");
	}

	private String orderNum() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (seq++);
	}

	private Map<String, Object> coinOrder(Map<String, String> q) {
		User u = need(q.get("n"));
		Map<String, String> c = row("coinpack", nz(q.get("pid")));
		if (c == null) {
			throw new Fail("该商品不存在");
		}
		String num = orderNum();
		orders.put(num, map("user", u, "kind", "coin", "pid", c.get("id"), "name", c.get("name"), "coin", c.get("coin"),
				"price", c.get("price"), "state", "未支付", "time", now()));
		return map("OrderNum", num, "ProductID", c.get("id"), "ProductName", c.get("name"), "Description", c.get("description"),
				"Coin", c.get("coin"), "Msg", "");
	}

	private Map<String, Object> articleOrder(Map<String, String> q) {
		User u = need(q.get("n"));
		Map<String, String> p = row("product", nz(q.get("pid")));
		if (p == null) {
			throw new Fail("该产品不存在");
		}
		String price = p.get("amount").replace("¥", "");
		if (!nz(q.get("price")).isEmpty() && !nz(q.get("price")).replace("¥", "").equals(price)) {
			try {
				if (Double.parseDouble(q.get("price").replace("¥", "")) != Double.parseDouble(price)) {
					throw new Fail("价格有误");
				}
			} catch (NumberFormatException e) {
				throw new Fail("价格有误");
			}
		}
		String num = orderNum();
		orders.put(num, map("user", u, "kind", "product", "pid", p.get("id"), "name", p.get("name"), "coin", p.get("coin"),
				"price", price, "state", "未支付", "time", now()));
		return map("OrderNum", num, "Description", p.get("description"), "ProductName", p.get("name"), "Amount", p.get("amount"),
				"PayAmount", price, "Teacher", row("teacher", p.get("tid")).get("name"), "ArticleCount", p.get("articles"),
				"Coin", p.get("coin"), "DCoin", String.valueOf(u.coins), "DAmount", "0.00", "Msg", "");
	}

	/** The payment result (FuKuanBackGetData: aid = order number, or a product id paid directly; n; ok). */
	private Map<String, Object> payResult(Map<String, String> q) {
		User u = need(q.get("n"));
		String aid = nz(q.get("aid"));
		boolean ok = Arrays.asList("1", "ok", "true", "success").contains(nz(q.get("ok")).toLowerCase(Locale.ROOT));
		Map<String, Object> o = orders.get(aid);
		if (o == null) {
			Map<String, String> c = row("coinpack", aid), p = row("product", aid);
			if (c == null && p == null) {
				throw new Fail("该订单不存在");
			}
			Map<String, String> r = c != null ? c : p;
			o = map("user", u, "kind", c != null ? "coin" : "product", "pid", aid, "name", r.get("name"), "coin", r.get("coin"),
					"price", c != null ? c.get("price") : p.get("amount").replace("¥", ""), "state", "未支付", "time", now());
			orders.put(aid = orderNum(), o);
		}
		if (o.get("user") != u) {
			throw new Fail("该订单不存在");
		}
		if (!"未支付".equals(o.get("state"))) {
			throw new Fail("该订单已处理");
		}
		if (!ok) {
			o.put("state", "支付失败");
			return map("Msg", "支付未完成");
		}
		o.put("state", "已支付");
		if ("coin".equals(o.get("kind"))) {
			u.coins += Integer.parseInt((String) o.get("coin"));
			return map("Msg", "支付成功，" + o.get("coin") + "金币已到账");
		}
		u.subs.add((String) o.get("pid"));
		return map("Msg", "支付成功，已开通" + o.get("name"));
	}

	private Map<String, Object> follow(Map<String, String> q) {
		User u = need(q.get("n"));
		Map<String, String> t = row("teacher", nz(q.get("id")));
		if (t == null) {
			throw new Fail("该老师不存在");
		}
		if ("gz".equals(q.get("m"))) {
			if (!u.follows.add(t.get("id"))) {
				throw new Fail("您已关注" + t.get("name") + "老师");
			}
			return map("Msg", "关注成功");
		}
		if ("qx".equals(q.get("m"))) {
			if (!u.follows.remove(t.get("id"))) {
				throw new Fail("您还没有关注" + t.get("name") + "老师");
			}
			return map("Msg", "已取消关注");
		}
		throw new Fail("参数错误");
	}

	private Map<String, Object> comment(Map<String, String> q) {
		User u = need(q.get("n"));
		if (row("post", nz(q.get("articleid"))) == null) {
			throw new Fail("该文章不存在");
		}
		String c = nz(q.get("comment")).trim();
		if (c.isEmpty()) {
			throw new Fail("评论内容不能为空");
		}
		comments.add(map("user", u, "id", q.get("articleid"), "comment", c, "time", now()));
		return map("Msg", "评论成功");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- files

	/** The update file (system property stubserver.update, else the seed's), re-read on every request so the operator can replace it; leading # lines are not sent. */
	private String updateFile(String base) {
		try {
			StringBuilder sb = new StringBuilder();
			String f = System.getProperty("stubserver.update");
			for (String line : Files.readAllLines((f != null ? new File(f) : new File(seedDir, "CaiYuanGunGun.txt")).toPath(), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#")) {
					sb.append(line).append('\n');
				}
			}
			return sb.toString().replace("{base}", base);
		} catch (IOException e) {
			return "{\"returncode\":\"10002\",\"msg\":\"暂无升级信息\"}";
		}
	}

	/** A small striped RGB PNG. */
	static byte[] png(int w, int h, int c1, int c2) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					int c = (x + y) / 12 % 2 == 0 ? c1 : c2;
					z.write(c >> 16 & 255);
					z.write(c >> 8 & 255);
					z.write(c & 255);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** A PCM WAV, 8000 Hz, 16-bit, 2 channels as the app plays clips, a 440 Hz tone of the given seconds. */
	static byte[] wav(int seconds) {
		int n = 8000 * Math.max(1, seconds);
		ByteBuffer b = ByteBuffer.allocate(44 + 4 * n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 4 * n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		b.putInt(16).putShort((short) 1).putShort((short) 2).putInt(8000).putInt(32000).putShort((short) 4).putShort((short) 16);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(4 * n);
		for (int i = 0; i < n; i++) {
			short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
			b.putShort(v).putShort(v);
		}
		return b.array();
	}

	// ---------------------------------------------------------------- JSON

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		json(sb, o);
		return sb.toString();
	}

	private static void json(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				str(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object e : (List<?>) o) {
				sb.append(sep);
				json(sb, e);
				sep = ",";
			}
			sb.append(']');
		} else {
			str(sb, String.valueOf(o));
		}
	}

	private static void str(StringBuilder sb, String s) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	// ---------------------------------------------------------------- web pages

	private static String h(String s) {
		return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")
				.replace("\n", "<br>");
	}

	/** A link calling a bridge method: javascript:myObj.method('a','b') (the URL is percent-decoded before it runs). */
	private static String a(String label, String method, String... args) {
		StringBuilder js = new StringBuilder("javascript:myObj.").append(method).append('(');
		for (int i = 0; i < args.length; i++) {
			js.append(i > 0 ? "," : "").append('\'')
					.append(nz(args[i]).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("%", "%25")).append('\'');
		}
		return "<a href=\"" + h(js.append(')').toString()) + "\">" + h(label) + "</a> ";
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + h(title) + "</title><style>body{font-family:sans-serif;margin:8px;color:#222;font-size:14px}"
				+ "h1{font-size:18px;color:#c62828;margin:4px 0}h2{font-size:15px;border-bottom:1px solid #ddd;padding:4px 0}"
				+ ".it{border-bottom:1px solid #eee;padding:6px 0}.s{color:#888;font-size:12px}a{color:#1565c0}img{max-width:100%}"
				+ "</style><script>function S(id,i,t){var e=document.getElementById('v'+id+'_'+i);if(e)e.innerHTML=t;}"
				+ "function CloseSound(id,i){S(id,i,'');}function LoadSound(id,i){S(id,i,'加载中…');}"
				+ "function timer(id,i,time){S(id,i,'播放中 '+time+'秒');}</script></head><body><h1>" + h(title) + "</h1>" + body
				+ "</body></html>";
	}

	private String page(String path, Map<String, String> q, String base) {
		User u = user(q.get("n"));
		String tid = nz(q.get("tid"));
		switch (path) {
		case "/web2_2/zjfx/zjlist.html":
			return home(u, base);
		case "/web2_2/myroomlist.aspx":
			return rooms(u, base, true);
		case "/web2_2/roomlist.aspx":
			return rooms(u, base, false);
		case "/web2_2/myinfo.aspx":
			return myInfo(u, base);
		case "/zbj/zbgd.aspx":
			return room(u, base, tid, "zbgd", "直播观点");
		case "/zbj/szgd.aspx":
			return room(u, base, tid, "szgd", "实战观点");
		case "/zbj/jcfx.aspx":
			return room(u, base, tid, "jcfx", "精彩分析");
		case "/web2/wdqb.aspx":
			return myProducts(u, base);
		case "/web2/dywz.aspx":
			return mySubscribed(u, base);
		case "/web2/hetong.html":
			return html("服务协议", "<p>1. 本应用提供的资讯与观点仅供参考，不构成投资建议，投资者据此操作，风险自担。</p>"
					+ "<p>2. 订阅以金币支付，订阅成功后即可查看该老师的订阅文章、实战观点与语音课程，已支付的金币不予退还。</p>"
					+ "<p>3. 请妥善保管账号与密码，因个人原因造成的损失由用户自行承担。</p>");
		case "/web2_2/ketang/ktlist.html":
			return courses(u, base);
		case "/web2_2/ketang/ktdetail.html":
			return course(nz(q.get("id")));
		case "/web2_2/zjfx/zjdetail.aspx":
			return detail(u, base, nz(q.get("id")));
		case "/web2_2/zjfx/zjmore.aspx":
			return more(u, base, tid);
		case "/web2_2/laoshi/zhibo.aspx":
			return teacherHome(u, base, tid, false);
		case "/web2_2/laoshi/wenzhang.aspx":
			return teacherHome(u, base, tid, true);
		case "/web2_2/paygold.aspx":
			return payGold(u, base);
		case "/web2_2/jibenxinxi.aspx":
			return basicInfo(u, base);
		case "/web2_2/mycoin.aspx":
			return myCoin(u, base);
		case "/web2_2/about.aspx":
			return html("关于我们", "<p>专家分析、直播间、情报与在线课堂。</p><p>" + a("检查更新", "showUpDate", base + "/Web2_2/update.aspx?v=")
					+ a("清除缓存", "clearCache") + "</p>");
		case "/web2_2/update.aspx":
			return update(base, nz(q.get("v")));
		default:
			return null;
		}
	}

	private String who(User u, String base, boolean payGold) {
		if (u == null) {
			return "<p class=\"s\">您还未登录。" + a("登录", "showLogin") + "</p>";
		}
		return "<p class=\"s\">您好，" + h(u.name) + "，金币：" + u.coins + " "
				+ (payGold ? a("充值金币", "PayGoldDetail", base + "/Web2_2/PayGold.aspx?n=", "金币充值") : "") + "</p>";
	}

	private String tname(String tid) {
		Map<String, String> t = row("teacher", tid);
		return t == null ? "" : t.get("name");
	}

	private String detailUrl(String base, Map<String, String> p) {
		return base + "/Web2_2/ZJFX/ZjDetail.aspx?id=" + p.get("id") + "&n=";
	}

	private String followLink(User u, String base, String tid) {
		boolean on = u != null && u.follows.contains(tid);
		return a(on ? "取消关注" : "关注", "PopularDialog", tid, base + "/Web2_2/ashx/guanzhu.ashx", on ? "qx" : "gz",
				(on ? "确定取消关注" : "确定关注") + tname(tid) + "老师吗？");
	}

	private String voice(String base, Map<String, String> p) {
		if (p.get("voice").isEmpty()) {
			return "";
		}
		return a("▶ 语音 " + p.get("voice") + "秒", "PlayAudio", p.get("id"), "0", p.get("voice"), base + "/voice/", p.get("id") + ".wav")
				+ "<span class=\"s\" id=\"v" + p.get("id") + "_0\"></span> ";
	}

	/** One post in a list: title link, line, body or lock. */
	private String postItem(User u, String base, Map<String, String> p, String detailMethod, String lockLink) {
		StringBuilder sb = new StringBuilder("<div class=\"it\">");
		sb.append(a(p.get("title"), detailMethod, detailUrl(base, p), tname(p.get("tid"))));
		sb.append("<div class=\"s\">").append(h(tname(p.get("tid")))).append(" · ").append(h(p.get("createTime"))).append("</div>");
		if (sees(u, p)) {
			sb.append("<div>").append(h(p.get("content"))).append("</div>");
		} else {
			sb.append("<div class=\"s\">订阅内容，订阅老师后可见。</div>").append(lockLink);
		}
		return sb.append("</div>").toString();
	}

	private String dyUrl(String base) {
		return base + "/Web2_2/ashx/dy.ashx";
	}

	private String home(User u, String base) {
		StringBuilder sb = new StringBuilder(who(u, base, true)).append("<h2>专家观点</h2>");
		for (Map<String, String> p : where("post", "kind", "zj")) {
			Map<String, String> pr = productOf(p.get("tid"));
			String lock = pr == null ? "" : a("订阅老师", "dyteacher", dyUrl(base), pr.get("id"), p.get("tid"));
			String item = postItem(u, base, p, "zhuanJiaQingBaoDetail", lock);
			sb.append(item, 0, item.length() - 6).append("<div>").append(sees(u, p) ? voice(base, p) : "");
			sb.append(a("评论", "addcomment", base + "/Web2_2/ashx/pinglun.ashx", p.get("id")));
			sb.append(a("分享", "share", detailUrl(base, p), p.get("id"), p.get("title"), p.get("content"), p.get("createTime"),
					row("teacher", p.get("tid")).get("pic").replace("{base}", base), detailUrl(base, p)));
			sb.append(followLink(u, base, p.get("tid"))).append("</div></div>");
		}
		sb.append("<h2>名师</h2>");
		for (Map<String, String> t : rows("teacher")) {
			Map<String, String> pr = productOf(t.get("id"));
			sb.append("<div class=\"it\"><b>").append(h(t.get("name"))).append("</b> <span class=\"s\">").append(h(t.get("title")))
					.append("</span><div>").append(h(t.get("description"))).append("</div><div>")
					.append(a("进入直播间", "showLive", t.get("name"), t.get("id")))
					.append(a("全部文章", "zhuanJiaQingBaoList", base + "/Web2_2/ZJFX/ZjMore.aspx?tid=" + t.get("id")))
					.append(pr == null ? "" : a(subscribed(u, t.get("id")) ? "已订阅" : "订阅", "dyteacher", dyUrl(base), pr.get("id"), t.get("id")))
					.append(a("留言", "luYuan", t.get("id"))).append(followLink(u, base, t.get("id"))).append("</div></div>");
		}
		sb.append("<h2>在线课堂</h2>");
		for (Map<String, String> c : rows("course")) {
			sb.append("<div class=\"it\">").append(a(c.get("title"), "zaiXianKeTangDetail",
					base + "/Web2_2/KeTang/KtDetail.html?id=" + c.get("id"), tname(c.get("tid")))).append("</div>");
		}
		sb.append("<h2>服务</h2><p>").append(a("客服电话", "callphone", "0000-00000000"))
				.append(a("加入QQ群", "addQQGroup", "mqqapi://card/show_pslcard?card_type=group&uin=", "000000000"))
				.append(a("我感兴趣", "interestOnClick")).append("</p>");
		return html("专家分析", sb.toString());
	}

	/** GuanZhu (followed only) and QuanBu (all) room lists. */
	private String rooms(User u, String base, boolean mine) {
		StringBuilder sb = new StringBuilder(who(u, base, false));
		int count = 0;
		for (Map<String, String> t : rows("teacher")) {
			if (mine && (u == null || !u.follows.contains(t.get("id")))) {
				continue;
			}
			count++;
			sb.append("<div class=\"it\"><b>").append(h(t.get("name"))).append("</b> <span class=\"s\">").append(h(t.get("title")))
					.append("</span><div>").append(a("进入直播间", "showLive", t.get("name"), t.get("id")));
			if (mine) {
				sb.append(a("老师主页", "TeacherLive", base + "/Web2_2/LaoShi/ZhiBo.aspx?tid=" + t.get("id") + "&n=",
						base + "/Web2_2/LaoShi/WenZhang.aspx?tid=" + t.get("id") + "&n=", t.get("name")));
			}
			sb.append(followLink(u, base, t.get("id"))).append("</div>");
			List<Map<String, String>> ps = where("post", "tid", t.get("id"));
			if (!ps.isEmpty()) {
				Map<String, String> p = ps.get(0);
				sb.append("<div class=\"s\">最新：").append(a(p.get("title"), "zhuanJiaQingBaoDetail", detailUrl(base, p), t.get("name")))
						.append(a("评论", "addcomment", base + "/Web2_2/ashx/pinglun.ashx", p.get("id"))).append("</div>");
			}
			sb.append("</div>");
		}
		if (count == 0) {
			sb.append("<p class=\"s\">").append(mine ? "您还没有关注老师，去“全部”里关注吧。" : "暂无直播间").append("</p>");
		}
		return html(mine ? "我的关注" : "全部直播间", sb.toString());
	}

	private String myInfo(User u, String base) {
		if (u == null) {
			return html("我的", "<p>登录后可查看账户信息。</p><p>" + a("登录", "showLogin") + a("注册", "regist") + "</p><p>"
					+ a("意见反馈", "fanKuiYuan") + a("清除缓存", "clearCache") + "</p>");
		}
		int ly = 0;
		for (Map<String, Object> m : messages) {
			if (m.get("user") == u) {
				ly++;
			}
		}
		StringBuilder packs = new StringBuilder();
		for (Map<String, String> c : rows("coinpack")) {
			packs.append(a("充值" + c.get("name"), "alipay", c.get("id"), c.get("price")));
		}
		String n = enc(u.name);
		return html("我的", "<p><img src=\"" + h(base + "/Web2_2/avatar.aspx?n=" + n) + "\" width=\"72\" height=\"72\" alt=\"头像\"> "
				+ a("更换头像", "lodPic") + "</p><p>用户名：" + h(u.name) + "</p><p>金币：" + u.coins + " "
				+ packs + "</p><p>已订阅：" + u.subs.size() + " 项，已关注：" + u.follows.size()
				+ " 位老师，我的留言：" + ly + " 条</p><p>" + a("基本信息", "woDeJiBenXinXi", base + "/Web2_2/JiBenXinXi.aspx?n=", "基本信息")
				+ a("我的金币", "zhuanJiaQingBaoDetail", base + "/Web2_2/MyCoin.aspx?n=", "我的金币")
				+ a("我的订阅", "zhuanJiaQingBaoList", base + "/web2/dywz.aspx?n=") + "</p><p>" + a("意见反馈", "fanKuiYuan")
				+ a("关于我们", "zhuanJiaQingBaoDetail", base + "/Web2_2/About.aspx?n=", "关于我们") + a("清除缓存", "clearCache")
				+ a("退出登录", "exit") + "</p>");
	}

	private static String enc(String s) {
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The three live-room tabs; zbgd and jcfx carry no user, so locked posts always show the paywall there. */
	private String room(User u, String base, String tid, String kind, String title) {
		Map<String, String> t = row("teacher", tid);
		if (t == null) {
			return html(title, "<p class=\"s\">该直播间不存在</p>");
		}
		Map<String, String> pr = productOf(tid);
		String lock = pr == null ? "" : a("订阅查看", "showdialog", dyUrl(base), pr.get("id"), tid)
				+ ("szgd".equals(kind) ? a("直接订阅", "alipay1", dyUrl(base), pr.get("id"), tid) : "");
		StringBuilder sb = new StringBuilder("<p class=\"s\">" + h(t.get("name")) + " · " + h(t.get("title")) + " "
				+ a("全部文章", "zhuanJiaQingBaoList", base + "/Web2_2/ZJFX/ZjMore.aspx?tid=" + tid + "&n=") + "</p>");
		List<Map<String, String>> ps = new ArrayList<>();
		for (Map<String, String> p : where("post", "tid", tid)) {
			if (p.get("kind").equals(kind)) {
				ps.add(p);
			}
		}
		for (Map<String, String> p : ps) {
			sb.append(postItem(u, base, p, "zhuanJiaQingBaoDetail", lock));
		}
		if (ps.isEmpty()) {
			sb.append("<p class=\"s\">暂无内容</p>");
		}
		return html(title, sb.toString());
	}

	private String myProducts(User u, String base) {
		if (u == null) {
			return html("我的情报", "<p>登录后查看您的订阅。</p>" + a("登录", "showLogin"));
		}
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> p : rows("product")) {
			boolean on = u.subs.contains(p.get("id"));
			sb.append("<div class=\"it\"><b>").append(h(p.get("name"))).append("</b> <span class=\"s\">").append(on ? "已订阅" : "未订阅")
					.append("</span><div class=\"s\">").append(h(p.get("description"))).append("</div>")
					.append(on ? a("查看文章", "zhuanJiaQingBaoList", base + "/Web2_2/ZJFX/ZjMore.aspx?tid=" + p.get("tid") + "&n=")
							: a("购买 " + p.get("amount"), "alipay", p.get("id"), p.get("amount").replace("¥", "")))
					.append("</div>");
		}
		return html("我的情报", sb.toString());
	}

	private String mySubscribed(User u, String base) {
		if (u == null) {
			return html("我的订阅", "<p>登录后查看订阅文章。</p>" + a("登录", "showLogin"));
		}
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> p : rows("post")) {
			if ("1".equals(p.get("lock")) && subscribed(u, p.get("tid"))) {
				sb.append(postItem(u, base, p, "zhuanJiaQingBaoDetail", ""));
			}
		}
		if (sb.length() == 0) {
			sb.append("<p class=\"s\">您还没有订阅老师。</p>");
			for (Map<String, String> p : rows("product")) {
				sb.append("<div class=\"it\">").append(h(p.get("name"))).append(" ")
						.append(a("购买 " + p.get("amount"), "alipay", p.get("id"), p.get("amount").replace("¥", ""))).append("</div>");
			}
		}
		return html("我的订阅", sb.toString());
	}

	private String courses(User u, String base) {
		StringBuilder sb = new StringBuilder(u == null ? "<p class=\"s\">" + a("登录", "showLogin") + "后可预约课程提醒。</p>" : "");
		for (Map<String, String> c : rows("course")) {
			sb.append("<div class=\"it\">").append(a(c.get("title"), "zaiXianKeTangDetail", base + "/Web2_2/KeTang/KtDetail.html?id=" + c.get("id"),
					tname(c.get("tid")))).append("<div class=\"s\">").append(h(tname(c.get("tid")))).append(" · ").append(h(c.get("time")))
					.append(" · 共").append(h(c.get("lessons"))).append("讲</div><div>").append(h(c.get("description"))).append("</div></div>");
		}
		return html("在线课堂", sb.toString());
	}

	private String course(String id) {
		Map<String, String> c = row("course", id);
		if (c == null) {
			return html("在线课堂", "<p class=\"s\">该课程不存在</p>");
		}
		return html(c.get("title"), "<p class=\"s\">主讲：" + h(tname(c.get("tid"))) + " · " + h(c.get("time")) + " · 共" + h(c.get("lessons"))
				+ "讲</p><p>" + h(c.get("description")) + "</p>");
	}

	private String detail(User u, String base, String id) {
		Map<String, String> p = row("post", id);
		if (p == null) {
			return html("专家分析", "<p class=\"s\">该文章不存在</p>");
		}
		Map<String, String> t = row("teacher", p.get("tid"));
		Map<String, String> pr = productOf(t.get("id"));
		StringBuilder sb = new StringBuilder("<p class=\"s\">").append(h(t.get("name"))).append(" · ").append(h(p.get("createTime"))).append("</p>");
		if (sees(u, p)) {
			sb.append("<p>").append(h(p.get("content"))).append("</p><p>").append(voice(base, p)).append("</p>");
		} else {
			sb.append("<p class=\"s\">本文为订阅内容，订阅").append(h(t.get("name"))).append("老师后可见。</p><p>")
					.append(u == null ? a("登录", "showLogin") : "")
					.append(pr == null ? "" : a("订阅老师", "dyteacher", dyUrl(base), pr.get("id"), t.get("id")))
					.append(a("充值金币", "PayGoldDetail", base + "/Web2_2/PayGold.aspx?n=", "金币充值")).append("</p>");
		}
		sb.append("<p><a href=\"").append(h("javascript:myObj.showImage('" + t.get("pic").replace("{base}", base) + "')")).append("\"><img src=\"")
				.append(h(t.get("pic").replace("{base}", base))).append("\" width=\"60\" alt=\"\"></a> ")
				.append(a("老师主页", "TeacherLive", base + "/Web2_2/LaoShi/ZhiBo.aspx?tid=" + t.get("id") + "&n=",
						base + "/Web2_2/LaoShi/WenZhang.aspx?tid=" + t.get("id") + "&n=", t.get("name")))
				.append(a("直播间", "showLive", t.get("name"), t.get("id"))).append(a("留言", "luYuan", t.get("id")))
				.append(followLink(u, base, t.get("id")))
				.append(a("分享", "share", detailUrl(base, p), id, p.get("title"), p.get("content"), p.get("createTime"),
						t.get("pic").replace("{base}", base), detailUrl(base, p)))
				.append(a("刷新", "refresh")).append("</p><h2>评论</h2>");
		for (Map<String, Object> c : comments) {
			if (id.equals(c.get("id"))) {
				sb.append("<div class=\"it\"><span class=\"s\">").append(h(((User) c.get("user")).name)).append(" ").append(h((String) c.get("time")))
						.append("</span><div>").append(h((String) c.get("comment"))).append("</div></div>");
			}
		}
		sb.append("<p>").append(a("写评论", "addcomment", base + "/Web2_2/ashx/pinglun.ashx", id)).append("</p>");
		return html(p.get("title"), sb.toString());
	}

	/** A teacher's posts (ZhuanJiaQingBaoList: the app appends &n=). */
	private String more(User u, String base, String tid) {
		Map<String, String> t = row("teacher", tid);
		if (t == null) {
			return html("专家文章", "<p class=\"s\">该老师不存在</p>");
		}
		Map<String, String> pr = productOf(tid);
		String lock = pr == null ? "" : a("订阅查看", "alipay1", dyUrl(base), pr.get("id"), tid);
		StringBuilder sb = new StringBuilder(u == null ? "<p>" + a("登录", "showLogin") + "</p>" : "");
		for (Map<String, String> p : where("post", "tid", tid)) {
			sb.append(postItem(u, base, p, "zhuanJiaQingBaoDetail", lock));
		}
		return html(t.get("name") + "的文章", sb.append("<p>").append(a("返回", "activityBack")).append("</p>").toString());
	}

	/** LaoShiZhiBoFragment (live posts, courses, messages) and LaoShiWenZhangFragment (articles, comments). */
	private String teacherHome(User u, String base, String tid, boolean articles) {
		Map<String, String> t = row("teacher", tid);
		if (t == null) {
			return html("老师主页", "<p class=\"s\">该老师不存在</p>");
		}
		Map<String, String> pr = productOf(tid);
		String lock = pr == null ? "" : a("订阅老师", "dyteacher", dyUrl(base), pr.get("id"), tid);
		StringBuilder sb = new StringBuilder(who(u, base, true)).append("<p>").append(h(t.get("description"))).append("</p><p>")
				.append(a("进入直播间", "showLive", t.get("name"), tid)).append(lock).append(a("留言", "luYuan", tid))
				.append(a("全部文章", "zhuanJiaQingBaoList", base + "/Web2_2/ZJFX/ZjMore.aspx?tid=" + tid)).append("</p>");
		for (Map<String, String> p : where("post", "tid", tid)) {
			boolean art = p.get("kind").equals("zj") || p.get("kind").equals("jcfx");
			if (art == articles) {
				String item = postItem(u, base, p, "zhuanJiaQingBaoDetail", lock);
				sb.append(item, 0, item.length() - 6).append(sees(u, p) ? voice(base, p) : "")
						.append(articles ? a("评论", "addcomment", base + "/Web2_2/ashx/pinglun.ashx", p.get("id")) : "").append("</div>");
			}
		}
		if (!articles) {
			sb.append("<h2>课程</h2>");
			for (Map<String, String> c : where("course", "tid", tid)) {
				sb.append("<div class=\"it\">").append(a(c.get("title"), "zaiXianKeTangDetail",
						base + "/Web2_2/KeTang/KtDetail.html?id=" + c.get("id"), t.get("name"))).append("</div>");
			}
			sb.append("<h2>我的留言</h2>");
			for (Map<String, Object> m : messages) {
				if (m.get("user") == u && tid.equals(m.get("tid"))) {
					sb.append("<div class=\"it\"><span class=\"s\">").append(h((String) m.get("time"))).append("</span> ")
							.append(h((String) m.get("nr"))).append("</div>");
				}
			}
		}
		return html(t.get("name") + (articles ? "的文章" : "的直播"), sb.toString());
	}

	private String payGold(User u, String base) {
		StringBuilder sb = new StringBuilder(who(u, base, false));
		for (Map<String, String> c : rows("coinpack")) {
			sb.append("<div class=\"it\"><b>").append(h(c.get("name"))).append("</b> ￥").append(h(c.get("price"))).append("<div class=\"s\">")
					.append(h(c.get("description"))).append("</div>")
					.append(a("购买", "PayGold", base + "/Web2_2/ashx/coinorder.ashx", c.get("id"))).append("</div>");
		}
		return html("金币充值", sb.append("<p>").append(a("刷新", "refresh")).append("</p>").toString());
	}

	private String basicInfo(User u, String base) {
		if (u == null) {
			return html("基本信息", "<p>" + a("登录", "showLogin") + "</p>");
		}
		StringBuilder sb = new StringBuilder("<p><img src=\"" + h(base + "/Web2_2/avatar.aspx?n=" + enc(u.name))
				+ "\" width=\"72\" height=\"72\" alt=\"头像\"> " + a("更换头像", "lodPic") + "</p><p>用户名：" + h(u.name) + " "
				+ a("修改用户名", "UpdateName") + "</p><p>密码：******　"
				+ (nz(u.openid).isEmpty() ? a("修改密码", "UpdatePwd", "0") : a("设置密码", "ThirdRevisePwd")) + "</p><p>金币：" + u.coins
				+ "</p><h2>购买订阅</h2>");
		for (Map<String, String> p : rows("product")) {
			sb.append("<div class=\"it\">").append(h(p.get("name"))).append(" ")
					.append(u.subs.contains(p.get("id")) ? "<span class=\"s\">已订阅</span>"
							: a("支付宝购买 " + p.get("amount"), "alipay", base + "/Web2_2/ashx/wzorder.ashx", p.get("id"), p.get("amount").replace("¥", "")))
					.append("</div>");
		}
		for (Map<String, String> c : rows("coinpack")) {
			sb.append("<div class=\"it\">").append(h(c.get("name"))).append(" ").append(a("充值 ￥" + c.get("price"), "alipay", c.get("id"), c.get("price")))
					.append("</div>");
		}
		return html("基本信息", sb.append("<p>").append(a("刷新", "refresh")).append("</p>").toString());
	}

	private String myCoin(User u, String base) {
		if (u == null) {
			return html("我的金币", "<p>" + a("登录", "showLogin") + "</p>");
		}
		StringBuilder sb = new StringBuilder("<p>当前金币：<b>" + u.coins + "</b> "
				+ a("充值金币", "PayGoldDetail", base + "/Web2_2/PayGold.aspx?n=", "金币充值") + "</p><h2>订单</h2>");
		for (Map.Entry<String, Map<String, Object>> e : orders.entrySet()) {
			Map<String, Object> o = e.getValue();
			if (o.get("user") == u) {
				sb.append("<div class=\"it\">").append(h(e.getKey())).append(" ").append(h((String) o.get("name"))).append(" ￥")
						.append(h((String) o.get("price"))).append(" <span class=\"s\">").append(h((String) o.get("state"))).append("</span></div>");
			}
		}
		sb.append("<h2>已订阅</h2>");
		for (String pid : u.subs) {
			sb.append("<div class=\"it\">").append(h(row("product", pid).get("name"))).append("</div>");
		}
		return html("我的金币", sb.toString());
	}

	/** UpdateDetail: the app appends its versionName. */
	private String update(String base, String v) {
		String f = updateFile(base);
		Matcher name = Pattern.compile("\"versionName\"\\s*:\\s*\"([^\"]*)\"").matcher(f);
		Matcher link = Pattern.compile("\"vlink\"\\s*:\\s*\"([^\"]*)\"").matcher(f);
		Matcher msg = Pattern.compile("\"versionMessage\"\\s*:\\s*\"([^\"]*)\"").matcher(f);
		boolean known = f.matches("(?s).*\"returncode\"\\s*:\\s*\"1000[01]\".*") && name.find() && link.find();
		StringBuilder sb = new StringBuilder("<p>当前版本：" + h(v) + "</p>");
		if (known && !name.group(1).equals(v)) {
			sb.append("<p>最新版本：").append(h(name.group(1))).append("</p><p>").append(msg.find() ? h(msg.group(1)) : "").append("</p><p>")
					.append(a("下载新版本", "UpdateDailog", "发现新版本" + name.group(1) + "，是否下载？", link.group(1))).append("</p>");
		} else {
			sb.append("<p>已是最新版本。</p>");
		}
		return html("版本更新", sb.toString());
	}
}
