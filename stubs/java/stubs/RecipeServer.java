/*
 * Stand-in for the recipe/account server, the log server and the shop item API, for running and
 * testing the app here. One plain HTTP port (80 by default) answers all three,
 * plus GET /images/NAME.png from stubs/images/; the log server's /log is answered on HTTPS only,
 * on port 443, with the key that build/resources.sh makes in target/stubs.p12. Recipes, accounts
 * and shop items come from stubs/recipes.json (read from the working directory, the project root);
 * accounts, sessions, favourites and verify codes live in memory and start afresh with every start().
 *
 * Run:  mvn -q -B test-compile exec:java -Dexec.mainClass=stubs.RecipeServer -Dexec.classpathScope=test
 * The app's fixed host names reach it through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RecipeServer {

	private static final File DIR = new File("stubs");
	private static final String AVATAR = "http://img.recipes.example/images/avatar.png";
	private static final SecureRandom random = new SecureRandom();

	private static HttpServer server;
	private static HttpsServer tls;

	private static final Map<String, JSONObject> users = new LinkedHashMap<>();      // user_id -> account
	private static final Map<String, JSONObject> recipes = new LinkedHashMap<>();    // cook_id -> recipe
	private static final Map<String, JSONObject> items = new HashMap<>();            // num_iid -> shop item
	private static final Map<String, String[]> sessions = new HashMap<>();           // agent_id -> {user_id, token}
	private static final Map<String, List<String>> favorites = new HashMap<>();      // user_id -> cook_ids, newest first
	private static final Map<String, String> codes = new HashMap<>();                // mobile -> verify code
	private static int nextUserId;

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("RecipeServer listening on 127.0.0.1:" + port + " and, for HTTPS, 127.0.0.1:443");
	}

	/** Loads the data and starts listening on 127.0.0.1:port (0 picks a free port); returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		load();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", RecipeServer::handle);
		server.start();
		tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		tls.createContext("/", RecipeServer::handle);
		tls.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (tls != null) {
			tls.stop(0);
			tls = null;
		}
	}

	private static SSLContext sslContext() throws IOException {
		try (FileInputStream in = new FileInputStream("target/stubs.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "stubpass".toCharArray());
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, "stubpass".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static void load() throws IOException {
		try {
			load(new JSONObject(new String(Files.readAllBytes(new File(DIR, "recipes.json").toPath()), UTF_8)));
		} catch (JSONException e) {
			throw new IOException("stubs/recipes.json: " + e.getMessage(), e);
		}
	}

	private static void load(JSONObject data) throws JSONException {
		users.clear();
		recipes.clear();
		items.clear();
		sessions.clear();
		favorites.clear();
		codes.clear();
		nextUserId = 1;
		JSONArray list = data.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			JSONObject u = list.getJSONObject(i);
			users.put(u.getString("user_id"), u);
			nextUserId = Math.max(nextUserId, u.getInt("user_id") + 1);
		}
		list = data.getJSONArray("recipes");
		for (int i = 0; i < list.length(); i++) {
			recipes.put(list.getJSONObject(i).getString("cook_id"), list.getJSONObject(i));
		}
		list = data.getJSONArray("items");
		for (int i = 0; i < list.length(); i++) {
			items.put(list.getJSONObject(i).getString("num_iid"), list.getJSONObject(i));
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/images/")) {
				File file = new File(DIR, "images/" + path.substring(8));
				if (path.substring(8).matches("[a-z0-9_]+\\.png") && file.isFile()) {
					send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				}
				return;
			}
			String answer = path.equals("/log") && !(ex instanceof HttpsExchange) ? null : route(path, form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
			if (answer == null) {
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			} else {
				send(ex, 200, "application/json;charset=utf-8", answer.getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Decodes an application/x-www-form-urlencoded body, keeping the order of the fields. */
	private static Map<String, String> form(String body) {
		Map<String, String> f = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			f.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return f;
	}

	/** Returns the answer's JSON text, or null for an unknown path (HTTP 404). */
	private static String route(String path, Map<String, String> f) throws JSONException {
		String[] p = path.split("/");
		String caller = caller(f);
		switch (path.replaceAll("/\\d+", "/#")) {
			case "/tablet/home": {
				JSONArray list = new JSONArray(), recommends = new JSONArray();
				for (JSONObject r : recipes.values()) {
					list.put(recipeJson(r, caller));
					if (r.optInt("recommend") == 1) {
						recommends.put(recipeJson(r, caller));
					}
				}
				return ok(new JSONObject().put("list", list).put("recommends", recommends));
			}
			case "/tablet/search/#/#": {
				String keyword = f.getOrDefault("keyword", "").trim();
				List<JSONObject> found = new ArrayList<>();
				for (JSONObject r : recipes.values()) {
					if (!keyword.isEmpty() && (r.getString("title").contains(keyword) || hasIngredient(r, keyword))) {
						found.add(r);
					}
				}
				return ok(page(found, Integer.parseInt(p[3]), Integer.parseInt(p[4]), caller));
			}
			case "/recipe/detail/#": {
				JSONObject r = recipes.get(p[3]);
				return r == null ? fail(20001, "菜谱不存在") : ok(new JSONObject().put("recipe", recipeJson(r, caller)));
			}
			case "/user/favorites/#/#/#": {
				if (!users.containsKey(p[3])) {
					return fail(10004, "用户不存在");
				}
				List<JSONObject> list = new ArrayList<>();
				for (String id : favorites(p[3])) {
					list.add(recipes.get(id));
				}
				return ok(page(list, Integer.parseInt(p[4]), Integer.parseInt(p[5]), caller));
			}
			case "/user/addCollect":
			case "/user/cancelCollect": {
				if (caller == null) {
					return fail(10001, "请先登录");
				}
				String id = f.getOrDefault("recipe_id", "");
				if (!recipes.containsKey(id)) {
					return fail(20001, "菜谱不存在");
				}
				favorites(caller).remove(id);
				if (path.equals("/user/addCollect")) {
					favorites(caller).add(0, id);
				}
				return ok(new JSONObject());
			}
			case "/user/info/#": {
				JSONObject u = users.get(p[3]);
				return u == null ? fail(10004, "用户不存在") : ok(new JSONObject().put("user", userJson(u, p[3].equals(caller))));
			}
			case "/login": {
				JSONObject u = account(f.get("username"));
				if (u == null || !u.getString("password").equalsIgnoreCase(f.getOrDefault("password", ""))) {
					return fail(10002, "用户名或密码错误");
				}
				return ok(session(u));
			}
			case "/logout": {
				String[] s = sessions.get(f.get("agent_id"));
				if (s != null && s[1].equals(f.get("token"))) {
					sessions.remove(f.get("agent_id"));
				}
				return ok(new JSONObject());
			}
			case "/sendVerifyCode": {
				String mobile = f.getOrDefault("mobile", "");
				if (!mobile.matches("1\\d{10}")) {
					return fail(11001, "请输入正确的手机号");
				}
				if (account(mobile) != null) {
					return fail(11030, "该手机号已注册");
				}
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(mobile, code);
				System.out.println("[SMS to " + mobile + "] 验证码 " + code);
				return ok(new JSONObject());
			}
			case "/verifyCode": {
				String code = codes.get(f.get("mobile"));
				return code != null && code.equals(f.get("vcode")) ? ok(new JSONObject()) : fail(11031, "验证码错误");
			}
			case "/signup": {
				String mobile = f.getOrDefault("username", "");
				if (account(mobile) != null) {
					return fail(11030, "该手机号已注册");
				}
				String code = codes.get(mobile);
				if (code == null || !code.equals(f.get("vcode"))) {
					return fail(11031, "验证码错误");
				}
				if (f.getOrDefault("nickname", "").trim().isEmpty() || f.getOrDefault("password", "").isEmpty()) {
					return fail(11032, "请填写昵称和密码");
				}
				codes.remove(mobile);
				JSONObject u = new JSONObject().put("user_id", String.valueOf(nextUserId++)).put("nick", f.get("nickname").trim())
						.put("mobile", mobile).put("password", f.get("password")).put("user_photo", AVATAR);
				users.put(u.getString("user_id"), u);
				return envelope("注册成功", session(u));
			}
			case "/log":
				System.out.println("[log] " + f.get("bundle"));
				return ok(new JSONObject());
			case "/router/rest": {
				// Only the method name is checked here; app_key, timestamp and sign are ignored,
				// unlike the Taobao Open Platform gateway, which rejects a request whose signature
				// does not verify.
				if (!"taobao.tbk.item.info.get".equals(f.get("method"))) {
					return new JSONObject().put("error_response", new JSONObject().put("code", 22).put("msg", "Invalid method")).toString();
				}
				JSONArray found = new JSONArray();
				for (String id : f.getOrDefault("num_iids", "").split(",")) {
					if (items.containsKey(id.trim())) {
						found.put(items.get(id.trim()));
					}
				}
				return new JSONObject().put("tbk_item_info_get_response",
						new JSONObject().put("results", new JSONObject().put("n_tbk_item", found))).toString();
			}
			default:
				return null;
		}
	}

	private static boolean hasIngredient(JSONObject r, String keyword) throws JSONException {
		JSONArray major = r.getJSONArray("major");
		for (int i = 0; i < major.length(); i++) {
			if (major.getJSONObject(i).getString("title").contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static String ok(JSONObject result) throws JSONException {
		return envelope("ok", result);
	}

	private static String envelope(String message, JSONObject result) throws JSONException {
		return new JSONObject().put("state", "success").put("message", message).put("result", result).toString();
	}

	private static String fail(int code, String text) throws JSONException {
		return new JSONObject().put("state", "fail").put("code", code).put("result", text).toString();
	}

	/** {end, list} for list[offset, offset + count); end is 1 when nothing follows. */
	private static JSONObject page(List<JSONObject> all, int offset, int count, String caller) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = offset; i < Math.min(offset + count, all.size()); i++) {
			list.put(recipeJson(all.get(i), caller));
		}
		return new JSONObject().put("end", offset + count >= all.size() ? 1 : 0).put("list", list);
	}

	private static JSONObject recipeJson(JSONObject r, String caller) throws JSONException {
		JSONObject author = users.get(r.getString("author_id"));
		JSONArray steps = new JSONArray();
		JSONArray cookstep = r.getJSONArray("cookstep");
		for (int i = 0; i < cookstep.length(); i++) {
			JSONObject s = cookstep.getJSONObject(i);
			steps.put(new JSONObject().put("position", s.getInt("position")).put("content", s.getString("content"))
					.put("image", s.getString("image")).put("thumb", s.getString("image")));
		}
		return new JSONObject()
				.put("cook_id", r.getInt("cook_id"))
				.put("title", r.getString("title"))
				.put("image", r.getString("image"))
				.put("photo_path", r.getString("image"))
				.put("author_id", author.getString("user_id"))
				.put("author", author.getString("nick"))
				.put("author_photo", author.getString("user_photo"))
				.put("user", userJson(author, false))
				.put("cookstory", r.getString("cookstory"))
				.put("tips", r.getString("tips"))
				.put("tb_ad_image", r.optString("tb_ad_image", ""))
				.put("collect_status", caller != null && favorites(caller).contains(r.getString("cook_id")) ? 1 : 0)
				.put("major", r.getJSONArray("major"))
				.put("cookstep", steps);
	}

	/** The public profile; the owner also gets the mobile number. */
	private static JSONObject userJson(JSONObject u, boolean self) throws JSONException {
		JSONObject o = new JSONObject()
				.put("user_id", u.getString("user_id"))
				.put("nick", u.getString("nick"))
				.put("user_photo", u.getString("user_photo"))
				.put("user_large_photo", u.getString("user_photo"))
				.put("favorites_count", favorites(u.getString("user_id")).size());
		if (self && u.has("mobile")) {
			o.put("mobile", u.getString("mobile"));
		}
		return o;
	}

	private static JSONObject account(String mobile) throws JSONException {
		for (JSONObject u : users.values()) {
			if (u.has("password") && u.getString("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private static List<String> favorites(String userId) {
		return favorites.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	/** Opens a session for u: the /login answer {user, token:{agent_id, token}}. */
	private static JSONObject session(JSONObject u) throws JSONException {
		String agentId = String.valueOf(100000000L + random.nextInt(900000000));
		String token = String.format("%032x", new BigInteger(128, random));
		sessions.put(agentId, new String[] {u.getString("user_id"), token});
		return new JSONObject().put("user", userJson(u, true)).put("token", new JSONObject().put("agent_id", agentId).put("token", token));
	}

	/**
	 * The signed-in user_id, or null. The app sends user_id, agent_id, signtime and signature instead
	 * of its token (RequestSigner): signature = md5(agent_id + token[0, 21) + user_id + token[21, ..)
	 * + signtime + the other fields as "k=v" joined by "&" in the order of the app's HashMap). The
	 * body lists the fields in that same order, so a HashMap filled in body order repeats it.
	 */
	private static String caller(Map<String, String> f) {
		String[] s = sessions.get(f.get("agent_id"));
		if (s == null || !s[0].equals(f.get("user_id")) || f.get("signature") == null) {
			return null;
		}
		Map<String, String> signed = new HashMap<>();
		for (Map.Entry<String, String> e : f.entrySet()) {
			signed.put(e.getKey(), e.getValue());
		}
		signed.remove("signature");
		StringJoiner fields = new StringJoiner("&");
		for (Map.Entry<String, String> e : signed.entrySet()) {
			fields.add(e.getKey() + "=" + e.getValue());
		}
		String text = f.get("agent_id") + s[1].substring(0, 21) + s[0] + s[1].substring(21) + f.get("signtime") + fields;
		return md5(text).equals(f.get("signature")) ? s[0] : null;
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
