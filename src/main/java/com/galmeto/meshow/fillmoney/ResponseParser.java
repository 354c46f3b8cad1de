/*
 * Builds the GET URLs of the live service and turns its JSON replies into result codes. Every URL
 * is BASE plus a path and a query built by url. auth places the stored userId and token in front
 * for calls made as the current user, reading both from UserManager at call time. Replies go
 * through parse, which reads the whole body, checks rc, and only on success lets a BaseParser fill
 * the caller's object. getErrorStringId maps any code, whether parse's own or the server's, to a
 * message string.
 */
package com.galmeto.meshow.fillmoney;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserManager;
import com.galmeto.meshow.bean.DeviceInfo;
import com.galmeto.meshow.bean.RegisterInfo;
import com.galmeto.meshow.bean.UserProfile;
import com.galmeto.meshow.http.parser.BaseParser;
import com.galmeto.meshow.http.response.RoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 直播服务的请求地址和应答解析.
 * 应答是JSON对象{rc, ...}, rc为0表示成功; 读不到应答为92, 不是JSON为104.
 * 服务端的rc: 1参数错误, 2账号或密码错误, 3账号未注册, 4令牌无效.
 */
public final class ResponseParser {

	/**
	 * Paths are appended right after BASE, so it must end with a slash.
	 */
	static final String BASE = "http://www.showcast.example/";

	/** Reads rc and, when it is 0, lets the parser fill itself. Never throws. */
	public static int parse(InputStream is, BaseParser parser) {
		// A body that cannot be read becomes 92, which getErrorStringId shows as the I/O error.
		String s = readString(is);
		if (s == null)
			return 92;
		try {
			// Text that is not a JSON object, a reply without rc, or a parser that throws
			// JSONException on an rc 0 reply all end in 104. So a success reply that lacks a
			// required field is reported as a server error.
			JSONObject o = new JSONObject(s);
			int rc = o.getInt("rc");
			// For any non-zero rc the parser is not called, and the caller's object keeps whatever
			// it held.
			if (rc == 0)
				parser.parse(o);
			return rc;
		} catch (JSONException e) {
			return 104;
		}
	}

	/** The whole body as UTF-8 text; null when it can't be read. */
	public static String readString(InputStream is) {
		try {
			// Bytes are decoded only after all of them are in, so a multi-byte UTF-8 character
			// split across two reads stays whole. The stream is not closed here; closing it is up
			// to the caller.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** {rc, roomName, roomTitle, videoUrl} */
	public static int parseRoomInfo(InputStream is, final RoomInfo info) {
		return parse(is, new BaseParser() {
			@Override
			public void parse(JSONObject o) throws JSONException {
				// roomName is required: without it getString throws and parse returns 104. A
				// missing roomTitle becomes an empty string, and a missing videoUrl becomes null.
				info.setRoomName(o.getString("roomName"));
				info.setRoomTitle(o.optString("roomTitle"));
				info.setVideoUrl(o.has("videoUrl") ? o.getString("videoUrl") : null);
			}
		});
	}

	public static int getErrorStringId(int rc) {
		// 92 and 104 are the codes parse returns itself. Any code without a case, including new
		// server codes, falls to the unknown-error string.
		switch (rc) {
		case 1: return R.string.kk_error_invalid_param;
		case 2: return R.string.kk_account_pwd_wrong;
		case 3: return R.string.kk_not_registered;
		case 4: return R.string.kk_error_http_invalid_token;
		case 90: return R.string.kk_error_socket;
		case 91: return R.string.kk_error_timeout;
		case 92: return R.string.kk_error_io;
		case 103:
		case 104: return R.string.kk_error_server_rc;
		default: return R.string.kk_error_unknow;
		}
	}

	private static String encode(String s) {
		try {
			// UTF-8 is a charset every Java platform must support, so the catch exists only for
			// the checked exception. URLEncoder writes a space as '+'.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** BASE + path + ?key=value&..., values URL-encoded; null values are left out. */
	private static String url(String path, Object... kv) {
		// kv holds key and value pairs in turn. Example: url("photos", "id", 7, "page", 2) gives
		// BASE + "photos?id=7&page=2". If the first value is null, the first pair that is kept
		// still gets '?', because sep only changes to '&' after a pair has been written.
		StringBuilder b = new StringBuilder(BASE).append(path);
		char sep = '?';
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] == null)
				continue;
			b.append(sep).append(kv[i]).append('=').append(encode(String.valueOf(kv[i + 1])));
			sep = '&';
		}
		return b.toString();
	}

	/** Like url, for a logged-in user: userId and token come first. */
	private static String auth(String path, Object... kv) {
		// Four slots ahead of the caller's pairs hold userId and token. Example: followUrl(5) for
		// user 12 with token t gives "follow?userId=12&token=t&id=5". While the token is null it
		// is dropped, leaving userId, which is 0 when there is no profile.
		Object[] all = new Object[kv.length + 4];
		all[0] = "userId";
		all[1] = UserManager.getInstance().getUserId();
		all[2] = "token";
		all[3] = UserManager.getInstance().getToken();
		System.arraycopy(kv, 0, all, 4, kv.length);
		return url(path, all);
	}

	/** loginType -2: account and password; otherwise account is the token of platform loginType. */
	public static String loginUrl(String account, String password, int loginType) {
		// Built with url, so no token goes out. A null password is left out of the query.
		return url("login", "type", loginType, "account", account, "password", password);
	}

	public static String registerUrl(String name, String password, int gender) {
		return url("register", "account", name, "password", password, "gender", gender);
	}

	public static String openRegisterUrl(RegisterInfo info) {
		return url("register/open", "openId", info.getOpenId(), "nickname", info.nickname);
	}

	public static String updateInfoUrl(String roomId, int gender, String nickname) {
		// A null roomId or nickname drops that key from the query, while gender, an int, is always
		// sent.
		return auth("user/update", "roomId", roomId, "gender", gender, "nickname", nickname);
	}

	public static String updateProfileUrl(UserProfile p) {
		return auth("user/update", "roomId", p.getRoomId(), "gender", p.getGender(), "nickname", p.getNickname());
	}

	public static String resetPasswordUrl(String account) {
		return auth("password/reset", "account", account);
	}

	public static String logoutUrl() {
		return auth("logout");
	}

	public static String deviceInfoUrl(DeviceInfo info) {
		// Model and OS are the values read when the DeviceInfo was built, not at the time of this
		// call.
		return auth("device", "account", info.account, "model", info.model, "os", info.osVersion);
	}

	public static String clientInfoUrl(String info) {
		return auth("client", "info", info);
	}

	public static String checkVersionUrl(int versionCode, String channel, int platform) {
		// A null channel is left out of the query.
		return url("version", "versionCode", versionCode, "channel", channel, "platform", platform);
	}

	public static String feedbackUrl(String text) {
		return auth("feedback", "text", text);
	}

	public static String newUserIdUrl() {
		return url("user/new");
	}

	public static String nameCardUrl(int userId) {
		// Requests built with url, like this one, carry no userId or token.
		return url("user/card", "id", userId);
	}

	public static String onlineUrl(int userId) {
		return url("user/online", "id", userId);
	}

	public static String photoListUrl(int userId, int page) {
		return url("photos", "id", userId, "page", page);
	}

	public static String deletePhotoUrl(int photoId) {
		return auth("photo/delete", "photoId", photoId);
	}

	public static String myFansUrl(int type, int userId, int page) {
		return url("fans", "type", type, "id", userId, "page", page);
	}

	public static String followUrl(int userId) {
		return auth("follow", "id", userId);
	}

	public static String cancelFollowUrl(int userId) {
		return auth("follow/cancel", "id", userId);
	}

	public static String reportUrl(int userId, int reason) {
		return auth("report", "id", userId, "reason", reason);
	}

	public static String userDynamicUrl(int userId, int page, int size) {
		return url("dynamics", "id", userId, "page", page, "size", size);
	}

	public static String dynamicCommentListUrl(int page, int dynamicId, String ownerId) {
		// A null ownerId drops that key from the query.
		return url("dynamic/comments", "page", page, "dynamicId", dynamicId, "ownerId", ownerId);
	}

	public static String dynamicCommentUrl(int dynamicId, int toUserId, String content, String ownerId) {
		return auth("dynamic/comment", "dynamicId", dynamicId, "to", toUserId, "content", content, "ownerId", ownerId);
	}

	public static String qqBindUrl(String openToken) {
		return auth("bind/qq", "openToken", openToken);
	}

	public static String weiboBindUrl(String openToken) {
		return auth("bind/weibo", "openToken", openToken);
	}

	public static String qqUnbindUrl() {
		return auth("unbind/qq");
	}

	public static String weiboUnbindUrl() {
		return auth("unbind/weibo");
	}

	public static String bindAccountsUrl() {
		return auth("bind/list");
	}

	public static String updateQQVipUrl(String vip) {
		return auth("qqvip", "vip", vip);
	}

	public static String searchRoomUrl(String keyword) {
		return url("room/search", "q", keyword);
	}

	public static String recommendListUrl() {
		return url("room/recommend");
	}

	public static String starListUrl(int count) {
		return url("stars", "count", count);
	}

	public static String addRoomFlagUrl(int roomId) {
		return auth("room/flag/add", "roomId", roomId);
	}

	public static String deleteRoomFlagUrl(int roomId) {
		return auth("room/flag/delete", "roomId", roomId);
	}

	public static String roomFlagUrl(int roomId) {
		return auth("room/flag", "roomId", roomId);
	}

	public static String viewLuckIdUrl(int userId) {
		return url("luckid", "id", userId);
	}

	public static String changeLuckIdUrl(int luckId) {
		return auth("luckid/change", "luckId", luckId);
	}

	public static String carsUrl(int userId) {
		return url("cars", "id", userId);
	}

	public static String shopCarsUrl(int page) {
		return url("shop/cars", "page", page);
	}

	public static String buyCarUrl(int carId) {
		return auth("shop/car/buy", "carId", carId);
	}

	public static String changeCarUrl(int carId) {
		return auth("car/change", "carId", carId);
	}

	public static String myPropsUrl(int userId) {
		// Sends both the caller's credentials and the id of the user whose props are asked for.
		return auth("props", "id", userId);
	}

	public static String vipPricesUrl() {
		return url("vip/prices");
	}

	public static String buyVipUrl(int vipType, int months, int roomId) {
		return auth("vip/buy", "vipType", vipType, "months", months, "roomId", roomId);
	}

	public static String taskListUrl() {
		return auth("tasks");
	}

	public static String taskMoneyUrl(int taskId) {
		return auth("task/money", "taskId", taskId);
	}

	public static String taskCompleteUrl(int taskId) {
		return auth("task/complete", "taskId", taskId);
	}

	public static String refreshMoneyUrl() {
		return auth("money");
	}

	public static String fillPreferentialUrl() {
		return url("fill/preferential");
	}

	public static String fillMoneyUrl(int amount, int payType, String cardNo, String cardPassword, int cardValue, int roomId) {
		// A null cardNo or cardPassword drops out of the query, so card fields appear only when
		// given. The int fields, cardValue among them, are always sent.
		return auth("fill", "amount", amount, "payType", payType, "cardNo", cardNo, "cardPwd", cardPassword, "cardValue", cardValue, "roomId", roomId);
	}

	/** payType 9: Unicom, 13: Payeco */
	public static String payInfoUrl(int amount, int roomId, int payType) {
		return auth("pay/order", "amount", amount, "roomId", roomId, "payType", payType);
	}

	public static String alipayInfoUrl(int amount, int roomId) {
		return auth("pay/alipay", "amount", amount, "roomId", roomId);
	}

	public static String unionPayOrderUrl(int amount, int roomId) {
		return auth("pay/unionpay", "amount", amount, "roomId", roomId);
	}

	public static String queryUnionPayMoneyUrl(String orderId) {
		return auth("pay/unionpay/query", "orderId", orderId);
	}
}
