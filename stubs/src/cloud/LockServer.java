// Stand-in for the smart-lock password service that LockOtpApi calls: a small HTTP server on 127.0.0.1.
package cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes lock passwords from the lock's secret and the start time: a one-time password valid
 * Expired minutes (/v2/exlock_otp), or a timed one valid Expired hours with its reset token
 * (/v2/exlock_rstpwd). Point the setting lock.url at {@link #getUrl()}.
 */
public class LockServer {
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("lock.port", 8070);
		System.out.println("Lock service stand-in on " + start(port).getUrl() + " (set lock.url to it)");
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public static LockServer start(int port) throws IOException {
		LockServer lock = new LockServer();
		lock.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		lock.server.createContext("/v2/", lock::handle);
		lock.server.setExecutor(Executors.newCachedThreadPool());
		lock.server.start();
		return lock;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The password the lock accepts for this secret from this start time: eight digits of an HMAC. */
	public static String password(String secret, String dateTime) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] h = mac.doFinal(dateTime.getBytes(StandardCharsets.UTF_8));
			long n = ((h[0] & 0x7fL) << 24) | ((h[1] & 0xffL) << 16) | ((h[2] & 0xffL) << 8) | (h[3] & 0xffL);
			return String.format("%08d", n % 100000000L);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		JsonObject q = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject answer = new JsonObject();
		int status = 200;
		if (!q.has("Secret") || !q.has("Datetime") || !q.has("Expired")) {
			status = 400;
		} else {
			String secret = q.get("Secret").getAsString(), start = q.get("Datetime").getAsString();
			LocalDateTime from = LocalDateTime.parse(start.replace(' ', 'T'));
			JsonObject data = new JsonObject();
			data.addProperty("Password", password(secret, start));
			if (path.equals("/v2/exlock_otp")) {
				data.addProperty("ExpiredAt", from.plusMinutes(q.get("Expired").getAsInt()).toString());
			} else if (path.equals("/v2/exlock_rstpwd")) {
				data.addProperty("ExpiredAt", from.plusHours(q.get("Expired").getAsInt()).toString());
				data.addProperty("RstToken", password(secret, "reset " + start).substring(2));
			} else {
				status = 404;
			}
			answer.addProperty("Code", 0);
			answer.add("Data", data);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json");
		x.sendResponseHeaders(status, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
