// Stand-in for the shop platform's server, which can't be had here: an in-memory HTTP server
// on 127.0.0.1 answering the app's API calls by path, whatever the host name. It starts from
// data/shopstub/seed.json; the JVM's http.proxyHost/http.proxyPort point the app at it.
// There is no SMS gateway: codes are printed and kept in `codes`.
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer {
	static final String API = "/api/index.php/home/api/";
	static final String[] PRODUCT_FIELDS = { "sid", "dateline", "modelid", "gcatid", "catid", "subject", "price",
			"picture", "thumb", "stock", "c_tprice", "content", "thumbname" };

	public final Map<String, JSONObject> merchants = new LinkedHashMap<>(); // by username
	public final Map<String, String> codes = new HashMap<>(); // mobile -> last SMS code sent
	public final Map<String, JSONObject> products = new LinkedHashMap<>(); // by pid
	public final List<JSONObject> shopCats = new ArrayList<>(); // {sid, catid, name}
	public final Map<String, byte[]> files = new HashMap<>(); // served by path: pictures, packages
	public final JSONObject version;
	final Map<String, String> tokens = new HashMap<>(); // token -> username
	final JSONArray categories, carousel;
	final JSONObject butler;
	final HttpServer server;
	int nextId = 100;

	public ShopServer() throws IOException, JSONException {
		JSONObject seed = new JSONObject(new String(read(ShopServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
		categories = seed.getJSONArray("categories");
		carousel = seed.getJSONArray("carousel");
		version = seed.getJSONObject("version");
		butler = seed.getJSONObject("butler");
		for (JSONObject m : objects(seed.getJSONArray("merchants"))) {
			merchants.put(m.getString("username"), m);
		}
		for (JSONObject p : objects(seed.getJSONArray("products"))) {
			products.put(p.getString("pid"), p);
		}
		shopCats.addAll(objects(seed.getJSONArray("shopcats")));
		JSONObject pictures = seed.getJSONObject("pictures");
		for (Iterator<String> it = pictures.keys(); it.hasNext();) {
			String path = it.next();
			JSONArray p = pictures.getJSONArray(path);
			files.put(path, picture(p.getInt(0), p.getInt(1), Color.decode(p.getString(2))));
		}
		JSONObject texts = seed.getJSONObject("files");
		for (Iterator<String> it = texts.keys(); it.hasNext();) {
			String path = it.next();
			files.put(path, texts.getString(path).getBytes(StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Sends every http request of this JVM to this server. */
	public ShopServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = read(ex.getRequestBody());
		int status = 200;
		byte[] out;
		try {
			if (path.startsWith(API)) {
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				out = api(path.substring(API.length()), q, ex.getRequestHeaders().getFirst("Content-Type"), body)
						.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} else if (files.containsKey(path)) {
				out = files.get(path);
			} else {
				status = 404;
				out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			status = 500;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	JSONObject api(String name, Map<String, String> q, String contentType, byte[] body) throws JSONException {
		JSONObject user = merchants.get(q.get("username"));
		switch (name) {
		case "sendphonecode": {
			if (!signed(q, q.get("mobile"), q.get("datetime"))) {
				return reply("500", "签名错误", null);
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(q.get("mobile"), code);
			System.out.println("[shop server] SMS code for " + q.get("mobile") + ": " + code);
			return reply("200", "验证码已发送", null);
		}
		case "merreg":
		case "forget": {
			String mobile = q.get("mobile");
			if (!signed(q, mobile, q.get("password"), mobile, q.get("code"), q.get("datetime"))) {
				return reply("500", "签名错误", null);
			}
			if (q.get("code") == null || !q.get("code").equals(codes.get(mobile))) {
				return reply("300", "验证码错误", null);
			}
			if (name.equals("forget")) {
				if (user == null) {
					return reply("400", "用户不存在", null);
				}
				codes.remove(mobile);
				user.put("password", q.get("password"));
				return reply("200", "修改成功", null);
			}
			if (user != null) {
				return reply("100", "用户名已经存在", null);
			}
			codes.remove(mobile);
			JSONObject m = new JSONObject().put("username", q.get("username")).put("password", q.get("password"))
					.put("mobile", mobile).put("shopname", q.get("shopname")).put("regdate", q.get("regdate"))
					.put("uid", newId()).put("sid", newId())
					.put("vipname", butler.getString("vipname")).put("viptel", butler.getString("viptel"));
			merchants.put(m.getString("username"), m);
			return reply("200", "注册成功", null);
		}
		case "merlogin": {
			if (user == null) {
				return reply("400", "用户不存在", null);
			}
			if (!signed(q, q.get("username"), q.get("datetime"), q.get("password"))) {
				return reply("500", "签名错误", null);
			}
			if (!user.getString("password").equals(q.get("password"))) {
				return reply("400", "密码错误", null);
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, user.getString("username"));
			JSONObject data = new JSONObject().put("token", token);
			for (String f : new String[] { "uid", "sid", "vipname", "viptel" }) {
				data.put(f, user.getString(f));
			}
			return reply("200", "登录成功", new JSONArray().put(data));
		}
		case "user":
			return tokens.containsKey(q.get("token")) ? reply("200", "ok", null) : reply("400", "登录已失效", null);
		case "homeCarousel": {
			List<JSONObject> items = objects(carousel);
			String key = q.get("isasc");
			items.sort((a, b) -> Integer.compare(a.optInt(key), b.optInt(key)));
			return reply("200", "ok", new JSONArray(items));
		}
		case "merprolist": {
			JSONArray data = new JSONArray();
			for (JSONObject p : products.values()) {
				if (p.getString("sid").equals(q.get("sid")) && p.getString("status").equals(q.get("status"))) {
					data.put(pick(p, "pid", "subject", "price", "stock", "sales", "thumb"));
				}
			}
			return reply("200", "ok", data);
		}
		case "merprocat": {
			JSONArray data = new JSONArray();
			for (JSONObject c : objects(categories)) {
				if (c.getString("parentid").equals(q.get("catid"))) {
					data.put(pick(c, "catid", "modelid", "name"));
				}
			}
			return reply("200", "ok", data);
		}
		case "merproscat": {
			JSONArray data = new JSONArray();
			for (JSONObject c : shopCats) {
				if (c.getString("sid").equals(q.get("sid"))) {
					data.put(pick(c, "catid", "name"));
				}
			}
			return reply("200", "ok", data);
		}
		case "merproscat_add":
			if (q.get("name") == null || q.get("name").isEmpty()) {
				return reply("400", "分类名称为空", null);
			}
			shopCats.add(new JSONObject().put("sid", q.get("sid")).put("catid", newId()).put("name", q.get("name")));
			return reply("200", "添加成功", null);
		case "merproadd": {
			JSONObject p = new JSONObject().put("pid", newId()).put("status", "0").put("sales", "0");
			products.put(p.getString("pid"), copy(q, p));
			return reply("200", "发布成功，等待审核", null);
		}
		case "merprosave":
		case "merproedit": {
			JSONObject p = products.get(q.get("pid"));
			if (p == null) {
				return reply("400", "产品不存在", null);
			}
			if (name.equals("merproedit")) {
				return reply("200", "ok", new JSONArray().put(p));
			}
			copy(q, p);
			return reply("200", "保存成功", null);
		}
		case "merpropic":
			return upload(multipart(contentType, body));
		case "merversion":
			return reply("200", "ok", version);
		default:
			return reply("404", "没有这个接口: " + name, null);
		}
	}

	JSONObject upload(Map<String, String> form) throws JSONException {
		String photo = form.get("photo");
		if (photo == null || photo.isEmpty()) {
			return reply("400", "没有图片", null);
		}
		String thumbname = form.get("sid") + "_" + form.get("datetime") + "_" + newId() + ".png";
		String path = "/uploads/" + form.get("datedir") + "/" + thumbname;
		files.put(path, photo.getBytes(StandardCharsets.ISO_8859_1));
		String url = "http://www.shop.example" + path;
		return reply("200", "上传成功", new JSONObject().put("picadd", url).put("view", url).put("thumbname", thumbname));
	}

	// parts of a multipart/form-data body, each value kept byte for byte as ISO-8859-1 text
	static Map<String, String> multipart(String contentType, byte[] body) {
		Map<String, String> form = new HashMap<>();
		if (contentType == null || !contentType.contains("boundary=")) {
			return form;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String value = part.substring(head + 4);
			form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
					value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
		}
		return form;
	}

	JSONObject copy(Map<String, String> q, JSONObject p) throws JSONException {
		for (String f : PRODUCT_FIELDS) {
			if (q.containsKey(f)) {
				p.put(f, q.get(f));
			}
		}
		return p;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	static JSONObject reply(String code, String desc, Object data) throws JSONException {
		JSONObject o = new JSONObject().put("retcode", code).put("retdesc", desc);
		return data == null ? o : o.put("data", data);
	}

	static JSONObject pick(JSONObject from, String... fields) throws JSONException {
		JSONObject o = new JSONObject();
		for (String f : fields) {
			o.put(f, from.optString(f));
		}
		return o;
	}

	static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	// the app signs a call with the MD5 of the named values joined
	static boolean signed(Map<String, String> q, String... parts) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().equals(q.get("sign"));
		} catch (Exception e) {
			return false;
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static byte[] picture(int width, int height, Color color) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static byte[] read(InputStream in) throws IOException {
		try (InputStream is = in) {
			return is.readAllBytes();
		}
	}
}
