/*
 * Part of the stand-in servers (see StubServers): the game market server client.market.example.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MarketServer {
	/** Game ranking keys by flag - 1: 最新榜, 日排行, 周排行, 下载榜, 好评榜. */
	private static final String[] RANKS = { "updated", "day", "week", "downloads", "grade" };
	/** Remarks as stored: the data file's, then each one posted (newest first when listed). */
	static final List<JSONObject> remarkStore = new ArrayList<>();
	/** Push clicks as reported: push_id, imei, time. */
	static final List<JSONObject> pushClicks = new ArrayList<>();

	/** When the servers started: a push's time is this less its "ago" minutes. */
	static final long START = System.currentTimeMillis();

	private MarketServer() {
	}

	static Map<String, StubServers.Route> routes() throws JSONException {
		remarkStore.addAll(Http.list(StubServers.data.getJSONArray("remarks")));
		Map<String, StubServers.Route> r = new HashMap<>();
		r.put("/kk/index.php", MarketServer::liveRooms);
		r.put("/apiv3/index.php", MarketServer::home);
		r.put("/apiv3/xiaobian.php", MarketServer::recommend);
		r.put("/apiv2/gameCate.php", MarketServer::categories);
		r.put("/apiv2/new_games.php", MarketServer::newGames);
		r.put("/apiv2/hot_games.php", MarketServer::hotGames);
		r.put("/apiv2/gameRank.php", MarketServer::rank);
		r.put("/apiv2/online_game.php", MarketServer::onlineGames);
		r.put("/api/special.php", MarketServer::albums);
		r.put("/api/specialitem.php", MarketServer::album);
		r.put("/apiv2/gameitem.php", MarketServer::gameItem);
		r.put("/api/comment.php", MarketServer::remarks);
		r.put("/api/comment_add.php", MarketServer::addRemark);
		r.put("/apiv3/entry.php", MarketServer::keywords);
		r.put("/api/search.php", MarketServer::search);
		r.put("/apiv3/pushclick.php", MarketServer::pushClick);
		r.put("/apiv2/gameActive.php", MarketServer::news);
		r.put("/apiv2/server.php", MarketServer::servers);
		r.put("/apiv2/information.php", MarketServer::messages);
		r.put("/apiv3/activity_item.php", MarketServer::newsItem);
		r.put("/apiv2/server_item.php", MarketServer::serverItem);
		r.put("/apiv2/information_item.php", MarketServer::messageItem);
		r.put("/apk/", MarketServer::apk);
		r.put("/api/push.php", MarketServer::push);
		r.put("/web/", MarketServer::webPage);
		r.put("/api/update.php", MarketServer::update);
		r.put("/api/gameUpdate.php", MarketServer::gameUpdate);
		Users.routes(r);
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

	// ---- data file look-ups

	static List<JSONObject> all(String name) throws JSONException {
		return Http.list(StubServers.data.getJSONArray(name));
	}

	/** The entry of data list name whose id is id; none answers 500 through the dispatcher. */
	static JSONObject byId(String name, int id) throws JSONException {
		for (JSONObject o : all(name))
			if (o.getInt("id") == id)
				return o;
		throw new NoSuchElementException("no " + name + " " + id);
	}

	static int flag(Map<String, String> p) {
		return Integer.parseInt(p.get("flag"));
	}

	static String icon(JSONObject game) throws JSONException {
		return StubServers.image(StubServers.MARKET, "icon/" + game.getInt("id") + ".png");
	}

	static String shot(JSONObject game, int n) throws JSONException {
		return StubServers.image(StubServers.MARKET, "shot/" + game.getInt("id") + "_" + n + ".jpg");
	}

	/** Games of category flag (0 = every category) that pass the filter. */
	static List<JSONObject> games(int category, Predicate<JSONObject> filter) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject g : all("games"))
			if ((category == 0 || g.getInt("category") == category) && filter.test(g))
				l.add(g);
		return l;
	}

	/** {size: item count, data: page page_no of rows}, as the app's list loaders page. */
	static void itemPage(HttpExchange ex, Map<String, String> p, List<JSONObject> rows) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject o : Http.page(rows, Http.pageNo(p), StubServers.data.getInt("page_size")))
			data.put(o);
		Http.json(ex, new JSONObject().put("size", rows.size()).put("data", data));
	}

	/** One game as the game lists read it. */
	static JSONObject gameRow(JSONObject g) throws JSONException {
		return new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")).put("icon", icon(g))
				.put("count", String.valueOf(g.getInt("downloads"))).put("avg", g.getInt("grade"))
				.put("size", g.getString("size")).put("gtype", byId("categories", g.getInt("category")).getString("name"))
				.put("download", "http://" + StubServers.MARKET + "/apk/" + g.getInt("id") + ".apk")
				.put("package", g.getString("package"));
	}

	static void gamePage(HttpExchange ex, Map<String, String> p, List<JSONObject> games, Comparator<JSONObject> order) throws Exception {
		games.sort(order.reversed());
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject g : games)
			rows.add(gameRow(g));
		itemPage(ex, p, rows);
	}

	static Comparator<JSONObject> by(String key) {
		return Comparator.comparingInt((JSONObject g) -> g.optInt(key));
	}

	static Comparator<JSONObject> byDate(String key) {
		return Comparator.comparing((JSONObject g) -> g.optString(key));
	}

	// ---- game lists

	/**
	 * The home page: banner = every album (type 3) then the first two news (type 2); game = the six
	 * most downloaded games (type 1). Entry: id, name, thumb, type.
	 */
	static void home(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONArray banner = new JSONArray(), game = new JSONArray();
		for (JSONObject a : all("albums"))
			banner.put(new JSONObject().put("id", a.getInt("id")).put("name", a.getString("name")).put("type", 3)
					.put("thumb", StubServers.image(StubServers.MARKET, "album/" + a.getInt("id") + ".jpg")));
		for (JSONObject n : Http.page(all("news"), 1, 2))
			banner.put(new JSONObject().put("id", n.getInt("id")).put("name", n.getString("title")).put("type", 2)
					.put("thumb", StubServers.image(StubServers.MARKET, "news/" + n.getInt("id") + ".jpg")));
		List<JSONObject> games = games(0, g -> true);
		games.sort(by("downloads").reversed());
		for (JSONObject g : Http.page(games, 1, 6))
			game.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")).put("type", 1).put("thumb", icon(g)));
		Http.json(ex, new JSONObject().put("banner", banner).put("game", game));
	}

	/** 小编推荐: the recommend list in its order, with each game's badge type. */
	static void recommend(HttpExchange ex, Map<String, String> p) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : all("recommend")) {
			JSONObject g = byId("games", r.getInt("game"));
			rows.add(new JSONObject().put("game_id", g.getInt("id")).put("game_name", g.getString("name"))
					.put("thumb", StubServers.image(StubServers.MARKET, "recom/" + g.getInt("id") + ".jpg"))
					.put("avg", g.getInt("grade")).put("word", g.getString("word")).put("type", r.getInt("type")));
		}
		itemPage(ex, p, rows);
	}

	/** Categories with their game count and the names of up to three of their games. */
	static void categories(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject c : all("categories")) {
			List<JSONObject> games = games(c.getInt("id"), g -> true);
			List<String> names = new ArrayList<>();
			for (JSONObject g : Http.page(games, 1, 3))
				names.add(g.getString("name"));
			data.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
					.put("icon", StubServers.image(StubServers.MARKET, "cate/" + c.getInt("id") + ".png"))
					.put("gameSum", games.size()).put("gameName", String.join("、", names)));
		}
		Http.json(ex, new JSONObject().put("data", data));
	}

	/** Category flag's games, latest update first. */
	static void newGames(HttpExchange ex, Map<String, String> p) throws Exception {
		gamePage(ex, p, games(flag(p), g -> true), byDate("updated"));
	}

	/** Category flag's games, most downloaded first. */
	static void hotGames(HttpExchange ex, Map<String, String> p) throws Exception {
		gamePage(ex, p, games(flag(p), g -> true), by("downloads"));
	}

	/** Ranking flag (1..5, see RANKS) over all games; ties go to the more downloaded. */
	static void rank(HttpExchange ex, Map<String, String> p) throws Exception {
		String key = RANKS[flag(p) - 1];
		Comparator<JSONObject> order = key.equals("updated") ? byDate(key) : by(key);
		gamePage(ex, p, games(0, g -> true), order.thenComparing(by("downloads")));
	}

	/** Network games of category flag (0 = all), most downloaded first. */
	static void onlineGames(HttpExchange ex, Map<String, String> p) throws Exception {
		gamePage(ex, p, games(flag(p), g -> g.optBoolean("net")), by("downloads"));
	}

	/** Games whose name holds the keyword flag, most downloaded first. */
	static void search(HttpExchange ex, Map<String, String> p) throws Exception {
		String keyword = p.get("flag");
		gamePage(ex, p, games(0, g -> g.optString("name").contains(keyword)), by("downloads"));
	}

	static void keywords(HttpExchange ex, Map<String, String> p) throws Exception {
		Http.json(ex, new JSONObject().put("data", StubServers.data.getJSONArray("keywords")));
	}

	// ---- albums

	static void albums(HttpExchange ex, Map<String, String> p) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : all("albums"))
			rows.add(new JSONObject().put("id", a.getInt("id")).put("special_name", a.getString("name"))
					.put("special_thumb", StubServers.image(StubServers.MARKET, "album/" + a.getInt("id") + ".jpg"))
					.put("num", a.getJSONArray("games").length()).put("ctime", a.getString("ctime")));
		itemPage(ex, p, rows);
	}

	/** Album flag whole (its loader sends no page_no): header, one banner per game (its first shot), games. */
	static void album(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject a = byId("albums", flag(p));
		JSONArray ids = a.getJSONArray("games"), banner = new JSONArray(), data = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject g = byId("games", ids.getInt(i));
			banner.put(shot(g, 1));
			data.put(gameRow(g));
		}
		Http.json(ex, new JSONObject().put("theme", a.getString("theme")).put("special_name", a.getString("name"))
				.put("num", ids.length()).put("ctime", a.getString("ctime")).put("banner", banner)
				.put("size", ids.length()).put("data", data));
	}

	// ---- game detail and remarks

	/** Game flag: its item, its shots (the app asks each one + "big" for full size), up to 4 top games of its category. */
	static void gameItem(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject g = byId("games", flag(p));
		JSONObject item = gameRow(g).put("version", g.getString("version")).put("add_time", g.getString("updated"))
				.put("remark", g.getString("brief")).put("sdk", g.getString("sdk")).put("is_virus", g.getInt("virus"))
				.put("is_ads", g.getInt("ads")).put("is_network", g.getInt("network"));
		JSONArray banner = new JSONArray(), related = new JSONArray();
		for (int n = 1; n <= g.getInt("shots"); n++)
			banner.put(shot(g, n));
		List<JSONObject> others = games(g.getInt("category"), o -> o.optInt("id") != g.optInt("id"));
		others.sort(by("downloads").reversed());
		for (JSONObject o : Http.page(others, 1, 4))
			related.put(new JSONObject().put("id", o.getInt("id")).put("name", o.getString("name"))
					.put("icon", icon(o)).put("avg", o.getInt("grade")));
		Http.json(ex, new JSONObject().put("item", item).put("banner", banner).put("cateMaxDownGame", related));
	}

	/** Game flag's remarks, newest first. */
	static void remarks(HttpExchange ex, Map<String, String> p) throws Exception {
		int game = flag(p);
		List<JSONObject> rows = new ArrayList<>();
		synchronized (remarkStore) {
			for (JSONObject r : remarkStore)
				if (r.getInt("game") == game)
					rows.add(r);
		}
		rows.sort(byDate("time").reversed());
		itemPage(ex, p, rows);
	}

	/** Stores a remark on game gameId (result 0 for an unknown game); userId 0 posts as 游客. */
	static void addRemark(HttpExchange ex, Map<String, String> p) throws Exception {
		int game = Integer.parseInt(p.get("gameId"));
		if (games(0, g -> g.optInt("id") == game).isEmpty()) {
			Http.json(ex, new JSONObject().put("result", 0));
			return;
		}
		String user = p.get("userId");
		synchronized (remarkStore) {
			remarkStore.add(0, new JSONObject().put("game", game).put("nickname", user.equals("0") ? "游客" : "用户" + user)
					.put("score", Integer.parseInt(p.get("grade"))).put("info", p.get("remark")).put("model", p.get("model"))
					.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
		}
		Http.json(ex, new JSONObject().put("result", 1));
	}

	static void pushClick(HttpExchange ex, Map<String, String> p) throws Exception {
		synchronized (pushClicks) {
			pushClicks.add(new JSONObject().put("push_id", p.get("push_id")).put("imei", p.get("imei"))
					.put("time", LocalDateTime.now().toString()));
		}
		System.setProperty("stubserver.pushclick." + p.get("push_id"), String.valueOf(p.get("imei")));
		Http.json(ex, new JSONObject().put("result", 1));
	}

	// ---- net-game news, new servers, messages and their info pages

	static void news(HttpExchange ex, Map<String, String> p) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject n : all("news"))
			rows.add(new JSONObject().put("id", n.getInt("id")).put("title", n.getString("title"))
					.put("content", n.getString("content")).put("activity_time", n.getString("time"))
					.put("thumb", StubServers.image(StubServers.MARKET, "news/" + n.getInt("id") + ".jpg")));
		itemPage(ex, p, rows);
	}

	/** Messages, newest first. */
	static void messages(HttpExchange ex, Map<String, String> p) throws Exception {
		List<JSONObject> messages = all("messages"), rows = new ArrayList<>();
		messages.sort(byDate("time").reversed());
		for (JSONObject m : messages)
			rows.add(new JSONObject().put("id", m.getInt("id")).put("title", m.getString("title"))
					.put("content", m.getString("content")).put("ctime", m.getString("time"))
					.put("thumb", StubServers.image(StubServers.MARKET, "msg/" + m.getInt("id") + ".png")));
		itemPage(ex, p, rows);
	}

	/** A server's opening time: today + its day offset, at its time. */
	static String opening(JSONObject s) throws JSONException {
		return LocalDate.now().plusDays(s.getInt("day")) + " " + s.getString("time");
	}

	/**
	 * The new-server schedule, one group per key in time order, keys listed in check: servers of
	 * the past week under afterweek (the app labels it 过去一周), today, tomorrow, dayafter, and later
	 * ones under lastweek, grouped there by their date (keys in its own check). Older ones are left out.
	 */
	static void servers(HttpExchange ex, Map<String, String> p) throws Exception {
		List<JSONObject> servers = all("servers");
		servers.sort(by("day").thenComparing(byDate("time")));
		JSONObject reply = new JSONObject(), later = new JSONObject().put("check", new JSONArray());
		JSONArray check = new JSONArray();
		int groups = 0;
		for (JSONObject s : servers) {
			int day = s.getInt("day");
			if (day < -7)
				continue;
			String key = day < 0 ? "afterweek" : day == 0 ? "today" : day == 1 ? "tomorrow" : day == 2 ? "dayafter" : null;
			JSONObject holder = reply;
			if (key == null) {
				key = LocalDate.now().plusDays(day).toString();
				holder = later;
				if (!reply.has("lastweek")) {
					reply.put("lastweek", later);
					check.put("lastweek");
				}
			}
			if (!holder.has(key)) {
				holder.put(key, new JSONArray());
				(holder == later ? later.getJSONArray("check") : check).put(key);
				groups++;
			}
			JSONObject g = byId("games", s.getInt("game"));
			holder.getJSONArray(key).put(new JSONObject().put("id", s.getInt("id")).put("title", s.getString("name"))
					.put("game_name", g.getString("name")).put("size", g.getString("size"))
					.put("ctime", opening(s)).put("thumb", icon(g)));
		}
		Http.json(ex, reply.put("check", check).put("size", groups));
	}

	/** An info page: header, an optional picture then the paragraphs as body, the game footer (g_id -1 for none). */
	static void info(HttpExchange ex, String title, String time, String thumb, String picture, JSONArray text, int gameId)
			throws Exception {
		JSONArray body = new JSONArray();
		if (picture != null)
			body.put(new JSONObject().put("type", 1).put("content", picture));
		for (int i = 0; i < text.length(); i++)
			body.put(new JSONObject().put("type", 0).put("content", text.getString(i)));
		JSONObject footer = new JSONObject().put("g_id", -1).put("g_name", "").put("package", "").put("imgUrl", "")
				.put("apk", "").put("size", "");
		if (gameId != -1) {
			JSONObject g = gameRow(byId("games", gameId));
			footer.put("g_id", gameId).put("g_name", g.getString("name")).put("package", g.getString("package"))
					.put("imgUrl", g.getString("icon")).put("apk", g.getString("download")).put("size", g.getString("size"));
		}
		Http.json(ex, new JSONObject().put("header", new JSONObject().put("title", title).put("ctime", time).put("thumb", thumb))
				.put("body", body).put("footer", footer));
	}

	static void newsItem(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject n = byId("news", flag(p));
		info(ex, n.getString("title"), n.getString("time"), icon(byId("games", n.getInt("game"))),
				StubServers.image(StubServers.MARKET, "news/" + n.getInt("id") + ".jpg"), n.getJSONArray("body"), n.getInt("game"));
	}

	static void serverItem(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject s = byId("servers", flag(p));
		JSONObject g = byId("games", s.getInt("game"));
		JSONArray text = new JSONArray().put("《" + g.getString("name") + "》新服「" + s.getString("name") + "」于 " + opening(s) + " 开启。")
				.put(g.getString("brief"));
		info(ex, g.getString("name") + " " + s.getString("name"), opening(s), icon(g), shot(g, 1), text, g.getInt("id"));
	}

	static void messageItem(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject m = byId("messages", flag(p));
		info(ex, m.getString("title"), m.getString("time"), StubServers.image(StubServers.MARKET, "msg/" + m.getInt("id") + ".png"),
				null, m.getJSONArray("body"), m.getInt("game"));
	}

	// ---- downloads, pushes, updates

	/** The number in the request path's last segment, as in /apk/101.apk. */
	static int fileId(HttpExchange ex) {
		return Integer.parseInt(ex.getRequestURI().getPath().replaceFirst(".*/(\\d+)\\.\\w+$", "$1"));
	}

	/**
	 * The APK of game id (0: the market app itself): (16 + id % 32) KB of a byte pattern.
	 * Range bytes=N- answers 206 with the bytes from N on (416 past the end), no Range 200 with all.
	 */
	static void apk(HttpExchange ex, Map<String, String> p) throws Exception {
		int id = fileId(ex);
		if (id != 0)
			byId("games", id);
		byte[] apk = new byte[(16 + id % 32) * 1024];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31 + id);
		String type = "application/vnd.android.package-archive", range = ex.getRequestHeaders().getFirst("Range");
		if (range == null) {
			Http.send(ex, 200, type, apk);
			return;
		}
		int from = Integer.parseInt(range.replaceFirst("bytes=(\\d+)-.*", "$1"));
		boolean past = from >= apk.length;
		ex.getResponseHeaders().set("Content-Range", past ? "bytes */" + apk.length : "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
		Http.send(ex, past ? 416 : 206, type, past ? new byte[0] : Arrays.copyOfRange(apk, from, apk.length));
	}

	/** Pushes published after time (ms), oldest first; a web push (type 4) links its page under /web/. */
	static void push(HttpExchange ex, Map<String, String> p) throws Exception {
		long since = Long.parseLong(p.getOrDefault("time", "0"));
		List<JSONObject> pushes = all("pushes");
		pushes.sort(by("ago").reversed());
		JSONArray data = new JSONArray();
		for (JSONObject m : pushes) {
			long time = START - m.getLong("ago") * 60000;
			if (time > since)
				data.put(new JSONObject().put("id", m.getInt("id")).put("type", m.getInt("type")).put("com_id", m.getInt("com_id"))
						.put("title", m.getString("title")).put("content", m.getString("content")).put("time", time)
						.put("web_url", m.getInt("type") == 4 ? "http://" + StubServers.MARKET + "/web/" + m.getInt("id") + ".html" : ""));
		}
		Http.json(ex, new JSONObject().put("data", data));
	}

	/** The web page of push id: its title and content. */
	static void webPage(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject m = byId("pushes", fileId(ex));
		String html = "<html><head><meta charset=\"utf-8\"><title>" + m.getString("title") + "</title></head><body><h1>"
				+ m.getString("title") + "</h1><p>" + m.getString("content") + "</p></body></html>";
		Http.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The market app's self-update: result 1 and its APK when the data file's versionCode is above the one sent. */
	static void update(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject app = StubServers.data.getJSONObject("app");
		boolean newer = app.getString("package").equals(p.get("packageName"))
				&& app.getInt("versionCode") > Integer.parseInt(p.getOrDefault("versionCode", "0"));
		JSONObject reply = new JSONObject().put("result", newer ? 1 : 0);
		if (newer)
			reply.put("data", "http://" + StubServers.MARKET + "/apk/0.apk").put("version", app.getString("versionName"));
		Http.json(ex, reply);
	}

	/** Catalogue games of a newer version than the installed one (appinfo: [{package, version}]), as game rows with version. */
	static void gameUpdate(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject app : Http.list(new JSONArray(p.getOrDefault("appinfo", "[]"))))
			for (JSONObject g : games(0, g -> g.optString("package").equals(app.optString("package"))))
				if (newer(g.getString("version"), app.optString("version")))
					data.put(gameRow(g).put("version", g.getString("version")));
		Http.json(ex, new JSONObject().put("data", data));
	}

	/** Whether version a is above b, part by dot-separated part (a missing or non-numeric part counts 0). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(part(x, i), part(y, i));
			if (c != 0)
				return c > 0;
		}
		return false;
	}

	static int part(String[] parts, int i) {
		try {
			return Integer.parseInt(parts[i]);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
