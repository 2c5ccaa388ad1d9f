// Stand-in for the vendor cloud (CloudApi's ApiService and the ApiClient/WebApiClient web API): a small HTTP server on 127.0.0.1.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps accounts, tokens, verify codes, each account's devices, shares and events in memory.
 * The app's calls post JSON ({"appid", "secret", fields...}) under /velbevo/api/velbevo/ and get
 * {"errcode": 0, "datas": {...}}; the older web API posts form fields under /webapi/ and gets
 * {"state": true, ...}. Verify codes, which a real cloud sends by SMS, are printed and can be read
 * with {@link #getVerifyCode(String)}.
 */
public class CloudServer {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	/** Error codes of the JSON API. */
	public static final int ERR_UNKNOWN_ACCOUNT = 1001, ERR_WRONG_PASSWORD = 1002, ERR_VERIFY_CODE = 1003,
			ERR_ACCOUNT_EXISTS = 1004, ERR_TOKEN = 1005, ERR_APP = 1006, ERR_DEVICE = 1007, ERR_DEVICE_BOUND = 1008,
			ERR_PARAMS = 1009;
	private static final String API = "/velbevo/api/velbevo/";
	private static final String WEB = "/webapi/";

	static class Account {
		int id;
		String mobile, email, nickname, password, company;
		String token, webToken, webSecret;
		final Map<String, JsonObject> devices = new LinkedHashMap<>();
	}

	static class ApiError extends Exception {
		final int code;

		ApiError(int code) {
			super("error " + code);
			this.code = code;
		}
	}

	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> tokens = new HashMap<>();
	private final Map<String, String> verifyCodes = new HashMap<>();
	private final Map<String, String> imageCodes = new HashMap<>();
	private final Map<String, String> registerTokens = new HashMap<>();
	private final List<JsonObject> shares = new ArrayList<>();
	private final List<JsonObject> events = new ArrayList<>();
	private final List<Object[]> files = new ArrayList<>();
	private final Map<String, Function<JsonObject, JsonObject>> api = new HashMap<>();
	private final Map<String, Function<Map<String, String>, String>> web = new HashMap<>();
	private final String appCode = randomDigits(8);
	private int nextId = 1;
	/** The app's latest version as its update lists give it ({"versionCode", "versionName", "versionIntroduce"}), or null. */
	private JsonObject appVersion;
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("cloud.port", 8080);
		CloudServer cloud = start(port);
		System.out.println("Cloud stand-in on " + cloud.getUrl() + " (start the app with -Dcloud.url=" + cloud.getUrl() + ")");
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public static CloudServer start(int port) throws IOException {
		CloudServer cloud = new CloudServer();
		cloud.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		cloud.server.createContext("/", cloud::handle);
		cloud.server.setExecutor(Executors.newCachedThreadPool());
		cloud.server.start();
		return cloud;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code sent to this mobile number, as the SMS would carry it. */
	public synchronized String getVerifyCode(String mobile) {
		return verifyCodes.get(mobile);
	}

	/** The code shown by the image of this authid. */
	public synchronized String getImageCode(String authId) {
		return imageCodes.get(authId);
	}

	/** Adds a device event, as a device's push would, for the account that holds the device. */
	public synchronized void addEvent(String cpuid, int type, int channel) {
		JsonObject event = new JsonObject();
		event.addProperty("id", String.valueOf(nextId++));
		event.addProperty("cpuid", cpuid.toUpperCase());
		event.addProperty("type", String.valueOf(type));
		event.addProperty("info", "/events/" + cpuid + "_" + System.currentTimeMillis() + ".jpg");
		event.addProperty("time_utc", String.valueOf(System.currentTimeMillis() / 1000));
		event.addProperty("typeName", "alarm");
		event.addProperty("isRead", 0);
		event.addProperty("isNvr", 0);
		event.addProperty("ch", channel);
		event.addProperty("nDArea", 0);
		events.add(event);
	}

	/** Puts a file into a device's cloud storage folder ("video", "message", "logfile"), as its upload would. */
	public synchronized void addFile(String uid, String folder, String name, long timeSec, int event, byte[] data) {
		files.add(new Object[] {uid, folder, name, timeSec, event, data});
	}

	/** Lists this version of the app in the update lists (/update/list.txt, list_backup.txt, info.txt, info_cn.txt). */
	public synchronized void setAppVersion(int versionCode, String versionName, String introduce) {
		appVersion = new JsonObject();
		appVersion.addProperty("versionCode", versionCode);
		appVersion.addProperty("versionName", versionName);
		appVersion.addProperty("versionIntroduce", introduce);
	}

	/** The picture an event's "info" names: a plain grey frame, as a camera's snapshot would stand. */
	private static byte[] eventPicture() throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.GRAY);
		g.fillRect(0, 0, 320, 180);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** /oss/list?uid&folder&date=yyyyMMdd lists a folder's files of that day; /oss/file?uid&folder&name gives one. */
	private byte[] oss(String path, Map<String, String> q) {
		JsonArray list = new JsonArray();
		for (Object[] f : files) {
			if (!f[0].equals(q.get("uid")) || !f[1].equals(q.get("folder")))
				continue;
			if (path.equals("/oss/file") && f[2].equals(q.get("name")))
				return (byte[]) f[5];
			if (path.equals("/oss/list") && new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date((Long) f[3] * 1000)).equals(q.get("date"))) {
				JsonObject file = new JsonObject();
				file.addProperty("name", (String) f[2]);
				file.addProperty("size", ((byte[]) f[5]).length);
				file.addProperty("time", (Long) f[3]);
				file.addProperty("event", (Integer) f[4]);
				list.add(file);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("files", list);
		return path.equals("/oss/list") ? answer.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
	}

	private CloudServer() {
		api.put("app/check.php", q -> datas("code", appCode));
		api.put("app/token.php", q -> {
			requireAppCode(q);
			Account account = accountById(str(q, "userid"));
			String token = newToken();
			if (account != null) {
				tokens.remove(account.token);
				account.token = token;
				tokens.put(token, account);
			}
			return datas("token", token);
		});
		api.put("user/sendcode.php", q -> {
			requireAppCode(q);
			String mobile = required(q, "mobile");
			String code = randomDigits(6);
			verifyCodes.put(mobile, code);
			System.out.println("Verify code for " + mobile + ": " + code);
			return status("success");
		});
		api.put("user/register.php", q -> {
			requireAppCode(q);
			String mobile = required(q, "mobile");
			String password = required(q, "passwd");
			checkVerifyCode(mobile, str(q, "vfcode"));
			if (find(mobile) != null) {
				throw fail(ERR_ACCOUNT_EXISTS);
			}
			Account account = newAccount(mobile, password);
			account.nickname = str(q, "nickname");
			account.email = str(q, "email");
			return status("success");
		});
		api.put("user/login.php", q -> {
			requireAppCode(q);
			Account account = signIn(str(q, "mobile"), str(q, "passwd"));
			tokens.remove(account.token);
			account.token = newToken();
			tokens.put(account.token, account);
			JsonObject d = new JsonObject();
			d.addProperty("token", account.token);
			d.addProperty("uid", String.valueOf(account.id));
			d.addProperty("uname", account.nickname != null ? account.nickname : account.mobile);
			return ok(d);
		});
		api.put("user/resetpwd.php", q -> {
			requireAppCode(q);
			String mobile = required(q, "mobile");
			Account account = existing(mobile);
			checkVerifyCode(mobile, str(q, "vfcode"));
			account.password = required(q, "newpasswd");
			return status("success");
		});
		api.put("user/resetemailpwd.php", q -> {
			requireAppCode(q);
			Account account = existing(str(q, "mobile"));
			if (account.email == null || !account.email.equalsIgnoreCase(str(q, "email"))) {
				throw fail(ERR_PARAMS);
			}
			account.password = required(q, "passwd");
			return status("success");
		});
		api.put("user/logout.php", q -> {
			Account account = auth(q);
			tokens.remove(account.token);
			account.token = null;
			return status("success");
		});
		api.put("user/nickname.php", q -> {
			auth(q).nickname = str(q, "nickname");
			return status("success");
		});
		api.put("user/bindemail.php", q -> {
			requireAppCode(q);
			Account account = existing(str(q, "mobile"));
			account.email = required(q, "email");
			return datas("id", String.valueOf(account.id));
		});
		api.put("user/bindcompany.php", q -> {
			Account account = accountById(str(q, "uid"));
			if (account == null) {
				throw fail(ERR_UNKNOWN_ACCOUNT);
			}
			account.company = str(q, "company");
			return datas("token", account.token != null ? account.token : "");
		});
		api.put("user/attention.php", q -> {
			auth(q);
			return status("unattention");
		});
		api.put("device/list.php", q -> {
			Account account = auth(q);
			JsonArray list = new JsonArray();
			for (JsonObject device : account.devices.values()) {
				list.add(device);
			}
			for (JsonObject share : shares) {
				Account owner = accountById(str(share, "ownerid"));
				if (str(share, "userid").equals(String.valueOf(account.id)) && "1".equals(str(share, "restatus")) && owner != null
						&& owner.devices.containsKey(str(share, "cpuid"))) {
					JsonObject shared = owner.devices.get(str(share, "cpuid")).deepCopy();
					shared.addProperty("share", "1");
					list.add(shared);
				}
			}
			String key = randomDigits(16);
			JsonObject d = new JsonObject();
			d.addProperty("key", key);
			d.addProperty("data", encrypt(list.toString(), key));
			return ok(d);
		});
		api.put("device/detail.php", q -> {
			JsonObject device = device(auth(q), q).deepCopy();
			device.addProperty("share", "0");
			JsonObject d = new JsonObject();
			d.addProperty("key", randomDigits(16));
			d.add("data", device);
			return ok(d);
		});
		api.put("device/add.php", q -> {
			Account account = auth(q);
			String cpuid = required(q, "cpuid").toUpperCase();
			for (Account other : accounts.values()) {
				if (other != account && other.devices.containsKey(cpuid)) {
					throw fail(ERR_DEVICE_BOUND);
				}
			}
			JsonObject device = new JsonObject();
			device.addProperty("cpuid", cpuid);
			device.addProperty("cname", str(q, "cname"));
			device.addProperty("cpasswd", str(q, "cpasswd"));
			device.addProperty("type", q.has("type") ? q.get("type").getAsInt() : 0);
			account.devices.put(cpuid, device);
			return status("success");
		});
		Function<JsonObject, JsonObject> remove = q -> {
			Account account = auth(q);
			device(account, q);
			account.devices.remove(str(q, "cpuid").toUpperCase());
			shares.removeIf(s -> str(s, "cpuid").equalsIgnoreCase(str(q, "cpuid")));
			return status("success");
		};
		api.put("device/delete.php", remove);
		api.put("device/unbind.php", remove);
		api.put("device/password.php", q -> {
			device(auth(q), q).addProperty("cpasswd", str(q, "cpasswd"));
			return status("success");
		});
		api.put("device/settings.php", q -> {
			device(auth(q), q).addProperty(required(q, "fields"), str(q, "datas"));
			return status("success");
		});
		api.put("device/agreepush.php", q -> {
			device(auth(q), q).addProperty("agreepush", 1);
			return status("agreePush");
		});
		api.put("device/pushmsg.php", q -> {
			addEvent(required(q, "cpuid"), q.has("type") ? q.get("type").getAsInt() : 0, q.has("ch") ? q.get("ch").getAsInt() : 0);
			return status("success");
		});
		api.put("event/list.php", q -> events(auth(q), q, null));
		api.put("event/devicelist.php", q -> events(auth(q), q, str(q, "cpuid")));
		api.put("event/devicepage.php", q -> events(auth(q), q, str(q, "cpuid")));
		api.put("event/deviceevents.php", q -> events(auth(q), q, str(q, "cpuid")));
		api.put("event/bytime.php", q -> events(auth(q), q, str(q, "cpuid")));
		api.put("event/unread.php", q -> {
			JsonObject d = new JsonObject();
			d.addProperty("noReadCount", String.valueOf(unread(auth(q), null)));
			return ok(d);
		});
		api.put("event/flags.php", q -> {
			Account account = auth(q);
			JsonArray list = new JsonArray();
			for (String cpuid : account.devices.keySet()) {
				JsonObject flag = new JsonObject();
				flag.addProperty("cpuid", cpuid);
				flag.addProperty("noReadCount", String.valueOf(unread(account, cpuid)));
				list.add(flag);
			}
			JsonObject d = new JsonObject();
			d.add("Event", list);
			return ok(d);
		});
		api.put("event/delete.php", q -> {
			Account account = auth(q);
			device(account, q);
			events.removeIf(e -> str(e, "id").equals(str(q, "id")) && str(e, "cpuid").equalsIgnoreCase(str(q, "cpuid")));
			return status("success");
		});
		api.put("share/share.php", q -> {
			Account owner = auth(q);
			String cpuid = required(q, "deviceid").toUpperCase();
			if (!owner.devices.containsKey(cpuid) || accountById(str(q, "userid")) == null) {
				throw fail(ERR_PARAMS);
			}
			JsonObject share = new JsonObject();
			share.addProperty("id", String.valueOf(nextId++));
			share.addProperty("ownerid", String.valueOf(owner.id));
			share.addProperty("userid", str(q, "userid"));
			share.addProperty("cpuid", cpuid);
			share.addProperty("status", str(q, "sharestatus"));
			share.addProperty("restatus", "0");
			share.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			shares.add(share);
			return status("success");
		});
		api.put("share/receive.php", q -> {
			Account account = auth(q);
			for (JsonObject share : shares) {
				if (str(share, "userid").equals(String.valueOf(account.id)) && str(share, "ownerid").equals(str(q, "userid"))
						&& str(share, "cpuid").equalsIgnoreCase(str(q, "deviceid"))) {
					share.addProperty("restatus", str(q, "receivestatus"));
					return status("success");
				}
			}
			throw fail(ERR_PARAMS);
		});
		api.put("share/list.php", q -> {
			Account account = auth(q);
			JsonArray list = new JsonArray();
			for (JsonObject share : shares) {
				if (str(share, "userid").equals(String.valueOf(account.id)) || str(share, "ownerid").equals(String.valueOf(account.id))) {
					Account owner = accountById(str(share, "ownerid"));
					JsonObject item = new JsonObject();
					item.addProperty("uname", owner != null ? owner.mobile : "");
					item.addProperty("deviceid", str(share, "cpuid"));
					item.addProperty("status", str(share, "restatus"));
					item.addProperty("create_time", str(share, "create_time"));
					item.addProperty("updatetime", str(share, "create_time"));
					list.add(item);
				}
			}
			return shareList(list);
		});
		api.put("share/records.php", q -> {
			Account account = auth(q);
			JsonObject device = device(account, q);
			JsonArray list = new JsonArray();
			for (JsonObject share : shares) {
				if (str(share, "cpuid").equalsIgnoreCase(str(q, "cpuid")) && str(share, "ownerid").equals(String.valueOf(account.id))) {
					Account user = accountById(str(share, "userid"));
					JsonObject item = new JsonObject();
					item.addProperty("id", str(share, "id"));
					item.addProperty("userid", str(share, "userid"));
					item.addProperty("cpuid", str(share, "cpuid"));
					item.addProperty("updatetime", str(share, "create_time"));
					item.addProperty("cname", str(device, "cname"));
					item.addProperty("caccount", user != null ? user.mobile : "");
					item.addProperty("cpasswd", str(device, "cpasswd"));
					item.addProperty("type", "1");
					item.addProperty("share", "1");
					item.addProperty("flag", str(share, "status").isEmpty() ? "0" : str(share, "status"));
					item.addProperty("lastlogintime", "0");
					item.addProperty("cid", "0");
					item.addProperty("restatus", str(share, "restatus"));
					list.add(item);
				}
			}
			return shareList(list);
		});
		api.put("share/delete.php", q -> {
			Account account = auth(q);
			shares.removeIf(s -> str(s, "ownerid").equals(String.valueOf(account.id)) && str(s, "userid").equals(str(q, "userid")));
			return shareList(new JsonArray());
		});
		api.put("share/deletebyid.php", q -> {
			Account account = auth(q);
			String id = str(q, "id");
			shares.removeIf(s -> str(s, "id").equals(id) && (str(s, "ownerid").equals(String.valueOf(account.id))
					|| str(s, "userid").equals(String.valueOf(account.id))));
			return status("success");
		});
		api.put("share/unshare.php", q -> {
			Account account = auth(q);
			shares.removeIf(s -> str(s, "cpuid").equalsIgnoreCase(str(q, "cpuid")) && (str(s, "ownerid").equals(String.valueOf(account.id))
					|| str(s, "userid").equals(String.valueOf(account.id))));
			return status("success");
		});

		web.put("validcode", p -> {
			String authId = randomDigits(12);
			imageCodes.put(authId, randomDigits(4));
			JsonObject r = new JsonObject();
			r.addProperty("url", getUrl() + WEB + "validcode_image?authid=" + authId);
			r.addProperty("authid", authId);
			return r.toString();
		});
		web.put("request_token", p -> {
			JsonObject r = new JsonObject();
			String token = newToken();
			String secret = newToken();
			registerTokens.put(token + ":" + secret, p.getOrDefault("username", ""));
			r.addProperty("Token", token);
			r.addProperty("Token_secret", secret);
			return r.toString();
		});
		web.put("register", p -> {
			String username = p.getOrDefault("username", "");
			String code = imageCodes.remove(p.getOrDefault("authid", ""));
			boolean tokenOk = username.equals(registerTokens.remove(p.get("token") + ":" + p.get("token_secret")));
			if (!tokenOk || code == null || !code.equals(p.get("validcode"))) {
				return state(false, 110);
			}
			if (username.isEmpty() || p.getOrDefault("password", "").isEmpty() || find(username) != null) {
				return state(false, 111);
			}
			newAccount(username, p.get("password")).email = username;
			return state(true, 112);
		});
		web.put("login", p -> {
			Account account = find(p.getOrDefault("username", ""));
			if (account == null) {
				return state(false, 107);
			}
			if (!account.password.equals(p.get("password"))) {
				return state(false, 108);
			}
			return webTokens(account);
		});
		web.put("refresh_token", p -> {
			Account account = webAccount(p);
			return account == null ? state(false, 109) : webTokens(account);
		});
		web.put("query_account_cloudinfo", p -> {
			Account account = webAccount(p);
			if (account == null) {
				return state(false, 109);
			}
			JsonObject r = new JsonObject();
			r.addProperty("state", true);
			r.addProperty("Access", "access-" + account.id);
			r.addProperty("Access_secret", account.webSecret);
			r.addProperty("Consumer", "consumer-" + account.id);
			r.addProperty("Consumer_key", APP_ID);
			return r.toString();
		});
		web.put("set_public_share", p -> webDevice(p, device -> device.addProperty("public", 1)));
		web.put("cancel_public_share", p -> webDevice(p, device -> device.addProperty("public", 0)));
		web.put("share_to_friend", p -> webDevice(p, device -> {
			JsonArray list = device.has("shareaccount_list") ? device.getAsJsonArray("shareaccount_list") : new JsonArray();
			JsonObject item = new JsonObject();
			item.addProperty("webaccount", p.get("shareaccount"));
			list.add(item);
			device.add("shareaccount_list", list);
		}));
		web.put("cancel_share", p -> webDevice(p, device -> {
			if (device.has("shareaccount_list")) {
				Iterator<JsonElement> it = device.getAsJsonArray("shareaccount_list").iterator();
				while (it.hasNext()) {
					if (str(it.next().getAsJsonObject(), "webaccount").equals(p.get("shareaccount"))) {
						it.remove();
					}
				}
			}
		}));
		web.put("get_share_accounts", p -> {
			Account account = find(p.getOrDefault("username", ""));
			JsonObject device = account == null || !account.password.equals(p.get("password")) ? null
					: account.devices.get(p.getOrDefault("uid", "").toUpperCase());
			if (device == null) {
				return state(false, 107);
			}
			JsonArray list = device.has("shareaccount_list") ? device.getAsJsonArray("shareaccount_list") : new JsonArray();
			JsonObject r = new JsonObject();
			r.addProperty("shareCount", list.size());
			r.add("shareaccount_list", list);
			return r.toString();
		});
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		byte[] reply;
		String type = "application/json; charset=utf-8";
		int status = 200;
		synchronized (this) {
			if (path.startsWith(API) && api.containsKey(path.substring(API.length()))) {
				reply = answerApi(api.get(path.substring(API.length())), new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals(WEB + "validcode_image")) {
				reply = codeImage(imageCodes.get(form(exchange.getRequestURI().getRawQuery()).get("authid")));
				type = "image/png";
				status = reply.length > 0 ? 200 : 404;
			} else if (path.startsWith(WEB) && web.containsKey(path.substring(WEB.length()))) {
				Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
				reply = web.get(path.substring(WEB.length())).apply(params).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/velbevo/events/")) {
				reply = eventPicture();
				type = "image/jpeg";
			} else if (path.startsWith("/update/") && appVersion != null) {
				// The app reads its update lists as GB2312.
				reply = appVersion.toString().getBytes("GB2312");
				type = "text/plain; charset=gb2312";
			} else if (path.startsWith("/oss/")) {
				reply = oss(path, form(exchange.getRequestURI().getRawQuery()));
				status = reply.length > 0 ? 200 : 404;
			} else {
				reply = new byte[0];
				status = 404;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private String answerApi(Function<JsonObject, JsonObject> call, String body) {
		try {
			JsonObject q = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
			if (!APP_ID.equals(str(q, "appid")) || !APP_SECRET.equals(str(q, "secret"))) {
				throw fail(ERR_APP);
			}
			return call.apply(q).toString();
		} catch (RuntimeException ex) {
			JsonObject r = new JsonObject();
			r.addProperty("errcode", ex.getCause() instanceof ApiError ? ((ApiError) ex.getCause()).code : ERR_PARAMS);
			r.addProperty("errmsg", "fail");
			return r.toString();
		}
	}

	// ---- JSON API helpers; an ApiError travels wrapped in a RuntimeException out of the lambdas ----

	private static RuntimeException fail(int code) {
		return new RuntimeException(new ApiError(code));
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String required(JsonObject q, String name) {
		String value = str(q, name);
		if (value.isEmpty()) {
			throw fail(ERR_PARAMS);
		}
		return value;
	}

	private static JsonObject ok(JsonObject datas) {
		JsonObject r = new JsonObject();
		r.addProperty("errcode", 0);
		r.addProperty("errmsg", "success");
		r.add("datas", datas);
		return r;
	}

	private static JsonObject datas(String name, String value) {
		JsonObject d = new JsonObject();
		d.addProperty(name, value);
		return ok(d);
	}

	private static JsonObject status(String status) {
		return datas("status", status);
	}

	private static JsonObject shareList(JsonArray list) {
		JsonArray outer = new JsonArray();
		outer.add(list);
		JsonObject r = new JsonObject();
		r.addProperty("errcode", 0);
		r.addProperty("errmsg", "success");
		r.add("datas", outer);
		return r;
	}

	private void requireAppCode(JsonObject q) {
		if (!appCode.equals(str(q, "code"))) {
			throw fail(ERR_APP);
		}
	}

	private void checkVerifyCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(verifyCodes.get(mobile))) {
			throw fail(ERR_VERIFY_CODE);
		}
		verifyCodes.remove(mobile);
	}

	private Account find(String name) {
		for (Account account : accounts.values()) {
			if (name.equals(account.mobile) || (account.email != null && name.equalsIgnoreCase(account.email))) {
				return account;
			}
		}
		return null;
	}

	private Account existing(String name) {
		Account account = find(name);
		if (account == null) {
			throw fail(ERR_UNKNOWN_ACCOUNT);
		}
		return account;
	}

	private Account signIn(String name, String password) {
		Account account = existing(name);
		if (!account.password.equals(password)) {
			throw fail(ERR_WRONG_PASSWORD);
		}
		return account;
	}

	private Account accountById(String id) {
		for (Account account : accounts.values()) {
			if (String.valueOf(account.id).equals(id)) {
				return account;
			}
		}
		return null;
	}

	private Account auth(JsonObject q) {
		Account account = tokens.get(str(q, "token"));
		if (account == null || !String.valueOf(account.id).equals(str(q, "userid"))) {
			throw fail(ERR_TOKEN);
		}
		return account;
	}

	private JsonObject device(Account account, JsonObject q) {
		JsonObject device = account.devices.get(str(q, "cpuid").toUpperCase());
		if (device == null) {
			throw fail(ERR_DEVICE);
		}
		return device;
	}

	private Account newAccount(String name, String password) {
		Account account = new Account();
		account.id = nextId++;
		account.mobile = name;
		account.password = password;
		accounts.put(name, account);
		return account;
	}

	private JsonObject events(Account account, JsonObject q, String cpuid) {
		long start = q.has("startTime") ? Long.parseLong(str(q, "startTime")) : Long.MIN_VALUE;
		long end = q.has("endTime") ? Long.parseLong(str(q, "endTime")) : Long.MAX_VALUE;
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject event : events) {
			long time = Long.parseLong(str(event, "time_utc"));
			if (account.devices.containsKey(str(event, "cpuid")) && (cpuid == null || cpuid.equalsIgnoreCase(str(event, "cpuid")))
					&& time >= start && time <= end) {
				found.add(0, event);
			}
		}
		int size = q.has("PageSize") ? Integer.parseInt(str(q, "PageSize")) : found.size();
		int page = q.has("Page") ? Integer.parseInt(str(q, "Page")) : 1;
		JsonArray list = new JsonArray();
		for (int i = Math.max(0, (page - 1) * size); i < found.size() && list.size() < size; i++) {
			list.add(found.get(i));
		}
		JsonObject d = new JsonObject();
		d.addProperty("noReadCount", String.valueOf(unread(account, cpuid)));
		d.add("Event", list);
		return ok(d);
	}

	private int unread(Account account, String cpuid) {
		int count = 0;
		for (JsonObject event : events) {
			if (account.devices.containsKey(str(event, "cpuid")) && (cpuid == null || cpuid.equalsIgnoreCase(str(event, "cpuid")))
					&& event.get("isRead").getAsInt() == 0) {
				count++;
			}
		}
		return count;
	}

	// ---- web API helpers ----

	private static String state(boolean state, int reason) {
		JsonObject r = new JsonObject();
		r.addProperty("state", state);
		r.addProperty("reason", reason);
		return r.toString();
	}

	private String webTokens(Account account) {
		account.webToken = newToken();
		account.webSecret = newToken();
		JsonObject r = new JsonObject();
		r.addProperty("state", true);
		r.addProperty("Token", account.webToken);
		r.addProperty("Token_secret", account.webSecret);
		return r.toString();
	}

	private Account webAccount(Map<String, String> p) {
		for (Account account : accounts.values()) {
			if (account.webToken != null && account.webToken.equals(p.get("token")) && account.webSecret.equals(p.get("token_secret"))) {
				return account;
			}
		}
		return null;
	}

	private String webDevice(Map<String, String> p, java.util.function.Consumer<JsonObject> change) {
		Account account = find(p.getOrDefault("username", ""));
		if (account == null || !account.password.equals(p.get("password")) || webAccount(p) != account) {
			return "failed";
		}
		JsonObject device = account.devices.get(p.getOrDefault("uid", "").toUpperCase());
		if (device == null) {
			return "failed";
		}
		change.accept(device);
		return "successful";
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** The image code drawn as a PNG, for the register screen's code image. */
	private static byte[] codeImage(String code) {
		if (code == null) {
			return new byte[0];
		}
		System.setProperty("java.awt.headless", "true");
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(java.awt.Color.BLACK);
		g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 24));
		g.drawString(code, 18, 28);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "png", out);
		} catch (IOException ex) {
			return new byte[0];
		}
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	private String randomDigits(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** AES/CBC/PKCS5Padding with the key as key and IV, Base64 text: what AESUtils.decrypt reads. */
	private static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
