/*
 * Part of the stand-in servers (see StubServers): request parameters, paging and replies.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Http {
	private Http() {
	}

	/** The query string's and the url-encoded form body's parameters (UTF-8). */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String name = i < 0 ? pair : pair.substring(0, i);
			p.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** page_no, counted from 1; a request without it asks for the first page. */
	static int pageNo(Map<String, String> p) {
		return Integer.parseInt(p.getOrDefault("page_no", "1"));
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	/** The items of page pageNo (from 1) at perPage a page; empty past the end. */
	static <T> List<T> page(List<T> all, int pageNo, int perPage) {
		int from = Math.max(0, (pageNo - 1) * perPage);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + perPage));
	}

	/** Number of pages for n items at perPage a page. */
	static int pages(int n, int perPage) {
		return (n + perPage - 1) / perPage;
	}

	/** A JSON reply, non-ASCII written as \\uXXXX escapes (so the text is plain ASCII). */
	static void json(HttpExchange ex, Object json) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toString().toCharArray())
			sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.US_ASCII));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
