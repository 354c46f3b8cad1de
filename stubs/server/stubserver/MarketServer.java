/*
 * Part of the stand-in servers (see StubServers): the game market server client.market.example.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class MarketServer {
	private MarketServer() {
	}

	static Map<String, StubServers.Route> routes() {
		Map<String, StubServers.Route> r = new HashMap<>();
		r.put("/kk/index.php", MarketServer::liveRooms);
		return r;
	}

	/** The live-room grid: rooms by online count, most first; size = page count, data = page page_no. */
	static void liveRooms(HttpExchange ex, Map<String, String> p) throws Exception {
		int perPage = StubServers.data.getInt("page_size");
		List<JSONObject> rooms = Http.list(StubServers.data.getJSONArray("rooms"));
		rooms.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("online")).reversed());
		JSONArray data = new JSONArray();
		for (JSONObject r : Http.page(rooms, Http.pageNo(p), perPage)) {
			data.put(new JSONObject()
					.put("roomId", String.valueOf(r.getInt("id")))
					.put("poster_path_272", StubServers.image(StubServers.MARKET, "live/" + r.getInt("id") + "_272.jpg"))
					.put("nickname", r.getString("nickname"))
					.put("onlineCount", String.valueOf(r.getInt("online")))
					.put("actorLevel", r.getInt("level"))
					.put("isRookie", r.getBoolean("rookie") ? 1 : 0)
					.put("isWeekly", r.getBoolean("weekly") ? 1 : 0));
		}
		Http.json(ex, new JSONObject().put("size", Http.pages(rooms.size(), perPage)).put("data", data));
	}
}
