/*
 * Part of the stand-in servers (see StubServers): the live service www.showcast.example (login,
 * following a user, week-star rank) and room-info.example. Answers are {rc, ...}, rc 0 on success; the other rc are
 * those ResponseParser names: 1 bad parameter (also an unknown room), 2 wrong password, 3 unknown account,
 * 4 a token it did not hand out.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class LiveServer {
	private LiveServer() {
	}

	/** The tokens handed out by login. */
	static final Set<String> tokens = ConcurrentHashMap.newKeySet();

	static Map<String, StubServers.Route> routes() {
		Map<String, StubServers.Route> r = new HashMap<>();
		r.put("/login", LiveServer::login);
		r.put("/follow", LiveServer::follow);
		r.put("/weekStarRank", LiveServer::weekStarRank);
		return r;
	}

	static Map<String, StubServers.Route> roomInfoRoutes() {
		Map<String, StubServers.Route> r = new HashMap<>();
		r.put("/", LiveServer::roomInfo);
		return r;
	}

	static void rc(HttpExchange ex, int rc) throws Exception {
		Http.json(ex, new JSONObject().put("rc", rc));
	}

	/** The data file's room roomId; null for none. */
	static JSONObject room(Map<String, String> p) throws Exception {
		for (JSONObject r : MarketServer.all("rooms"))
			if (String.valueOf(r.getInt("id")).equals(p.get("roomId")))
				return r;
		return null;
	}

	/**
	 * type -2: account and password of a live user; another type: account is the user's token on
	 * that platform (key open + type). A fresh token and the user's profile on success.
	 */
	static void login(HttpExchange ex, Map<String, String> p) throws Exception {
		String type = p.get("type"), account = p.get("account"), password = p.get("password");
		boolean byName = "-2".equals(type);
		if (type == null || account == null || byName && password == null) {
			rc(ex, 1);
			return;
		}
		for (JSONObject u : MarketServer.all("live_users")) {
			if (!account.equals(byName ? u.getString("account") : u.optString("open" + type, null)))
				continue;
			if (byName && !password.equals(u.getString("password"))) {
				rc(ex, 2);
				return;
			}
			JSONObject profile = new JSONObject().put("userId", u.getInt("userId")).put("nickname", u.getString("nickname"))
					.put("gender", u.getInt("gender"));
			if (u.has("roomId"))
				profile.put("roomId", String.valueOf(u.getInt("roomId")));
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			Http.json(ex, new JSONObject().put("rc", 0).put("token", token).put("profile", profile));
			return;
		}
		rc(ex, 3);
	}

	/** The holder of a token follows live user id: 4 for a token not handed out, 3 for no such user. */
	static void follow(HttpExchange ex, Map<String, String> p) throws Exception {
		if (!tokens.contains(String.valueOf(p.get("token")))) {
			rc(ex, 4);
			return;
		}
		for (JSONObject u : MarketServer.all("live_users"))
			if (String.valueOf(u.getInt("userId")).equals(p.get("id"))) {
				rc(ex, 0);
				return;
			}
		rc(ex, 3);
	}

	/** Room roomId: name (its host's), title and video stream. */
	static void roomInfo(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject r = room(p);
		if (r == null) {
			rc(ex, 1);
			return;
		}
		Http.json(ex, new JSONObject().put("rc", 0).put("roomName", r.getString("nickname") + "的直播间")
				.put("roomTitle", r.getString("title")).put("videoUrl", "rtmp://" + StubServers.LIVE + "/live/" + r.getInt("id")));
	}

	/**
	 * Room roomId's week stars: each gift it got this week (week: gift id -> count), its rank among
	 * the rooms by that gift's count, and countNeed to pass the room just above (0 when first).
	 */
	static void weekStarRank(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject r = room(p);
		if (r == null) {
			rc(ex, 1);
			return;
		}
		JSONArray gifts = new JSONArray();
		for (JSONObject g : MarketServer.all("gifts")) {
			String id = String.valueOf(g.getInt("id"));
			long count = week(r, id), above = Long.MAX_VALUE;
			int rank = 1;
			if (count == 0)
				continue;
			for (JSONObject o : MarketServer.all("rooms"))
				if (week(o, id) > count) {
					rank++;
					above = Math.min(above, week(o, id));
				}
			gifts.put(new JSONObject().put("iconUrl", StubServers.image(StubServers.LIVE, "gift/" + id + ".png"))
					.put("name", g.getString("name")).put("rank", rank).put("count", count)
					.put("countNeed", rank == 1 ? 0 : above - count + 1));
		}
		Http.json(ex, new JSONObject().put("rc", 0).put("gifts", gifts));
	}

	static long week(JSONObject room, String gift) {
		JSONObject w = room.optJSONObject("week");
		return w == null ? 0 : w.optLong(gift);
	}
}
