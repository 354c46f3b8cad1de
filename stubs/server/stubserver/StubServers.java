/*
 * Stands in for the app's three network servers, for tests and the start: the game market server
 * client.market.example, the live service www.showcast.example and room-info.example.
 * stubs/hosts maps those names to 127.0.0.1; this one program listens there on port 80 and picks
 * the server by the Host header, then the handler by the path (one path -> Route map per host; a
 * route ending in / serves every file directly under it, as /apk/ does /apk/101.apk).
 * Every answer is computed from the request and stubs/data/market.json (read at start). Any path
 * ending in an image extension (or in one and "big", as the app asks full-size pictures), on any host,
 * gets the one plain placeholder stubs/data/placeholder.png.
 * Every other path answers 404, so the app's own failure paths apply.
 * Server state that tests read (the SMS codes, see smsCode; push clicks as stubserver.pushclick.<push_id>) lives in the JVM-wide system properties.
 * A test calls StubServers.start() before the app makes requests (from the project root, where
 * the stubs/ paths resolve); it starts once per JVM. main() runs the servers on their own.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StubServers {
	static final String MARKET = "client.market.example";
	static final String LIVE = "www.showcast.example";
	static final String ROOM_INFO = "room-info.example";

	/** One request's handler: p holds the query and form parameters. */
	interface Route {
		void handle(HttpExchange ex, Map<String, String> p) throws Exception;
	}

	static final Map<String, Map<String, Route>> HOSTS = new HashMap<>();
	static JSONObject data;
	static byte[] placeholderPng;

	public static synchronized void start() {
		// Robolectric loads this class once per sandbox, so the flag lives in the JVM-wide properties.
		if (System.getProperty("stubserver.started") != null)
			return;
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/market.json")), StandardCharsets.UTF_8));
			placeholderPng = Files.readAllBytes(Paths.get("stubs/data/placeholder.png"));
			HOSTS.put(MARKET, MarketServer.routes());
			HOSTS.put(LIVE, LiveServer.routes());
			HOSTS.put(ROOM_INFO, LiveServer.roomInfoRoutes());
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/", StubServers::dispatch);
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in servers did not start", e);
		}
		System.setProperty("stubserver.started", "true");
	}

	public static void main(String[] args) {
		start();
		System.out.println("stand-in servers on 127.0.0.1:80: " + HOSTS.keySet());
	}

	/** The code the market server last "sent" by SMS to phone and not yet used; null for none. */
	public static String smsCode(String phone) {
		return System.getProperty("stubserver.sms." + phone);
	}

	/** The URL under which a host serves the image name (any such path gets the placeholder). */
	static String image(String host, String name) {
		return "http://" + host + "/img/" + name;
	}

	static void dispatch(HttpExchange ex) throws java.io.IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		Map<String, Route> routes = HOSTS.get(host);
		Route route = routes == null ? null : routes.getOrDefault(path, routes.get(path.substring(0, path.lastIndexOf('/') + 1)));
		try {
			if (route != null)
				route.handle(ex, Http.params(ex));
			else if (path.matches("(?i).*\\.(png|jpe?g|gif)(big)?"))
				Http.send(ex, 200, "image/png", placeholderPng);
			else
				Http.send(ex, 404, "text/plain", ("no " + path + " on " + host).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			Http.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}
}
