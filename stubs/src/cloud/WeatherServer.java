// Stand-in for the weather, IP-location and air-quality hosts that WeatherService calls: a small HTTP server on 127.0.0.1.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Answers from a table of weather stations (code, place, position, current weather) and of
 * addresses located at a station. One server stands for all of WeatherService's hosts: point each
 * weather.*.url setting at {@link #getUrl()}.
 */
public class WeatherServer {
	static class Station {
		String code, city, region, country;
		double latitude, longitude;
		double temperature;
		String info = "";
		int min, max;
		String airText = "", airCategory = "";
	}

	private final Map<String, Station> stations = new LinkedHashMap<>();
	private final Map<String, String> located = new HashMap<>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("weather.port", 8081);
		WeatherServer weather = start(port);
		// One station to look at: this machine is located in Beijing.
		weather.addStation("54511", "北京市", "北京", "中国", 39.9, 116.4);
		weather.setWeather("54511", 21.5, "晴", 12, 25, "良", "Good");
		weather.locate("127.0.0.1", "54511");
		System.out.println("Weather stand-in on " + weather.getUrl() + " (set weather.nmc.url, weather.ipapi.url, weather.wunderground.url,"
				+ " weather.weathercom.url, weather.iplookup.url and weather.ipinfo.url to it)");
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public static WeatherServer start(int port) throws IOException {
		WeatherServer weather = new WeatherServer();
		weather.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		weather.server.createContext("/", weather::handle);
		weather.server.setExecutor(Executors.newCachedThreadPool());
		weather.server.start();
		return weather;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addStation(String code, String city, String region, String country, double latitude, double longitude) {
		Station station = new Station();
		station.code = code;
		station.city = city;
		station.region = region;
		station.country = country;
		station.latitude = latitude;
		station.longitude = longitude;
		stations.put(code, station);
	}

	public synchronized void setWeather(String code, double temperature, String info, int min, int max, String airText, String airCategory) {
		Station station = stations.get(code);
		station.temperature = temperature;
		station.info = info;
		station.min = min;
		station.max = max;
		station.airText = airText;
		station.airCategory = airCategory;
	}

	/** Places an address at a station, as an IP-location service would. */
	public synchronized void locate(String ip, String code) {
		located.put(ip, code);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
		String reply;
		synchronized (this) {
			reply = answer(path, query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8), caller);
		}
		byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String path, String query, String caller) {
		if (path.equals("/getipaddress.asp")) {
			return caller;
		}
		if (path.startsWith("/json/")) {
			String ip = path.substring("/json/".length());
			Station station = stations.get(located.get(ip.isEmpty() ? caller : ip));
			if (station == null) {
				return null;
			}
			JsonObject r = new JsonObject();
			r.addProperty("city", station.city);
			r.addProperty("country", station.country);
			r.addProperty("regionName", station.region);
			return r.toString();
		}
		if (path.equals("/get_ip_info.php")) {
			Station station = stations.get(located.get(caller));
			if (station == null) {
				return null;
			}
			JsonObject r = new JsonObject();
			r.addProperty("city", station.city);
			r.addProperty("country", station.country);
			r.addProperty("province", station.region);
			return "var lo = " + r;
		}
		if (path.startsWith("/f/rest/")) {
			String[] parts = path.split("/");
			Station station = stations.get(parts[parts.length - 1]);
			if (station == null) {
				return null;
			}
			if (path.startsWith("/f/rest/real/")) {
				JsonObject r = new JsonObject();
				JsonObject place = new JsonObject();
				place.addProperty("city", station.city);
				JsonObject weather = new JsonObject();
				weather.addProperty("temperature", station.temperature);
				weather.addProperty("info", station.info);
				r.add("station", place);
				r.add("weather", weather);
				return r.toString();
			}
			if (path.startsWith("/f/rest/aqi/")) {
				JsonObject r = new JsonObject();
				r.addProperty("text", station.airText);
				return r.toString();
			}
			if (path.startsWith("/f/rest/tempchart/")) {
				// Past week, today at index 7, tomorrow: the range is today's for each day.
				JsonArray days = new JsonArray();
				for (int i = 0; i < 9; i++) {
					JsonObject day = new JsonObject();
					day.addProperty("max_temp", station.max);
					day.addProperty("min_temp", station.min);
					days.add(day);
				}
				return days.toString();
			}
			return null;
		}
		if (path.startsWith("/api/") && path.endsWith(".json")) {
			String place = path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length());
			if (path.contains("/conditions/")) {
				for (Station station : stations.values()) {
					if (station.city.equalsIgnoreCase(place)) {
						JsonObject location = new JsonObject();
						location.addProperty("latitude", station.latitude);
						location.addProperty("longitude", station.longitude);
						JsonObject response = new JsonObject();
						response.add("location", location);
						JsonObject current = new JsonObject();
						current.addProperty("temperature", (int) Math.round(station.temperature));
						current.addProperty("condition", station.info);
						JsonObject r = new JsonObject();
						r.add("response", response);
						r.add("current_observation", current);
						return r.toString();
					}
				}
				return null;
			}
			if (path.contains("/forecast/")) {
				Station station = at(place);
				if (station == null) {
					return null;
				}
				JsonObject summary = new JsonObject();
				summary.addProperty("high", station.max);
				summary.addProperty("low", station.min);
				JsonObject day = new JsonObject();
				day.add("summary", summary);
				JsonArray days = new JsonArray();
				days.add(day);
				JsonObject forecast = new JsonObject();
				forecast.add("days", days);
				JsonObject r = new JsonObject();
				r.add("forecast", forecast);
				return r.toString();
			}
			return null;
		}
		if (path.equals("/v2/globalairquality")) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("geocode=")) {
					Station station = at(pair.substring("geocode=".length()));
					if (station == null) {
						return null;
					}
					JsonObject air = new JsonObject();
					air.addProperty("air_quality_cat", station.airCategory);
					JsonArray list = new JsonArray();
					list.add(air);
					JsonObject r = new JsonObject();
					r.add("globalairquality", list);
					return r.toString();
				}
			}
		}
		return null;
	}

	/** The station at "latitude,longitude". */
	private Station at(String position) {
		String[] parts = position.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			double latitude = Double.parseDouble(parts[0].trim());
			double longitude = Double.parseDouble(parts[1].trim());
			for (Station station : stations.values()) {
				if (Math.abs(station.latitude - latitude) < 0.01 && Math.abs(station.longitude - longitude) < 0.01) {
					return station;
				}
			}
		} catch (NumberFormatException ex) {
			return null;
		}
		return null;
	}
}
