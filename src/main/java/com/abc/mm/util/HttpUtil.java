/*
 * Sends GET requests to the advert server and turns the replies into data objects. get() fetches a
 * body as text, and the public methods build the paths and parse the detail or list JSON. Network
 * failures become null. A JSON error becomes null in the detail parser but is thrown by the list
 * parser.
 */
package com.abc.mm.util;

import android.content.Context;

import com.abc.mm.data.ItemsData;
import com.abc.mm.data.Items_Soft_Data;
import com.abc.mm.external.ExtenalPaser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告服务器的请求：地址取自 ExtenalPaser.getServerUrl
 */
public class HttpUtil {

	/**
	 * GET http://<服务器>/<path>，返回内容；任何失败返回null
	 */
	private static String get(Context context, String path) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL("http://" + ExtenalPaser.getServerUrl(context) + path);
			connection = (HttpURLConnection) url.openConnection();
			// Both timeouts are 10 seconds, so a server that does not answer ends in an exception,
			// which the catch turns into null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any status other than 200, redirects included, yields null without reading the body.
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				bs.write(buffer, 0, length);
			}
			is.close();
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return bs.toString("UTF-8");
		} catch (Exception e) {
			AppLog.v("ad_http", path + " 请求失败: " + e);
			return null;
		} finally {
			if (connection != null) {
				// The connection is released on every path, including the early return on a
				// non-200 status.
				connection.disconnect();
			}
		}
	}

	/**
	 * 请求一个应用的详情
	 */
	public static String send_More_Dis_HttpRequest(Context context, String imei, String softId) {
		// imei and softId are appended as given, with no URL encoding.
		return get(context, "/apiv2/softwaredetail.php?imei=" + imei + "&sid=" + softId);
	}

	/**
	 * 解析应用详情，失败返回null
	 */
	public static Items_Soft_Data parse_More_Dis_jsonData(Context context, String json) {
		if (json == null) {
			return null;
		}
		try {
			return new Items_Soft_Data(new JSONObject(json));
		} catch (JSONException e) {
			AppLog.v("ad_http", "详情解析失败: " + e);
			return null;
		}
	}

	/**
	 * 请求并解析更多应用列表，请求失败返回null
	 */
	public static ItemsData parseMoreLoaderListData(Context context, String imei) throws JSONException {
		String json = get(context, "/apiv2/softwarelist.php?imei=" + imei);
		if (json == null) {
			return null;
		}
		// A reply that is not JSON or lacks "list" throws JSONException to the caller, unlike the
		// detail parser above.
		return new ItemsData(new JSONObject(json));
	}
}
