/*
 * Part of the stand-in servers (see StubServers): the market server's accounts. The users start as
 * the data file's and are kept in memory as they change (registration, passwords, profiles).
 * A user is found by user name or phone. Answers are {result: 1, ...} or {result: 0, msg: why}.
 * An SMS code "sent" to a phone is 6 random digits kept in the JVM-wide system properties, so a
 * test in any Robolectric sandbox reads it with StubServers.smsCode(phone).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class Users {
	static final List<JSONObject> store = new ArrayList<>();
	/** Phones whose find-password code was verified, each good for one password reset. */
	static final Set<String> verified = new HashSet<>();
	static final Random random = new Random();

	private Users() {
	}

	static void routes(Map<String, StubServers.Route> r) throws JSONException {
		store.addAll(MarketServer.all("users"));
		r.put("/user/login.php", Users::login);
		r.put("/user/getuser.php", Users::tempName);
		r.put("/user/alterpass.php", Users::alterPass);
		r.put("/api/editinfo.php", Users::editInfo);
		r.put("/apiv3/sendsms.php", Users::sendSms);
		r.put("/apiv3/verify.php", Users::verify);
		r.put("/apiv3/resetpass.php", Users::resetPass);
		r.put("/user/register.php", Users::register);
		r.put("/user/pregister.php", Users::phoneRegister);
	}

	/** The user whose user name or phone is account (an empty one matches none); null for none. */
	static JSONObject find(String account) {
		for (JSONObject u : store)
			if (!account.isEmpty() && (account.equals(u.optString("username")) || account.equals(u.optString("phone"))))
				return u;
		return null;
	}

	/** result 1 when why is null, else result 0 and msg why. */
	static void result(HttpExchange ex, String why) throws Exception {
		Http.json(ex, why == null ? new JSONObject().put("result", 1) : new JSONObject().put("result", 0).put("msg", why));
	}

	/** A new user (male, no email, nickname 用户 + the last 4 characters of its name or phone); result 1 with its id. */
	static void add(HttpExchange ex, String name, String phone, String pass) throws Exception {
		int id = 0;
		for (JSONObject u : store)
			id = Math.max(id, u.getInt("id"));
		String key = name.isEmpty() ? phone : name;
		store.add(new JSONObject().put("id", id + 1).put("username", name).put("phone", phone).put("password", pass)
				.put("nickname", "用户" + key.substring(Math.max(0, key.length() - 4))).put("sex", 1).put("email", ""));
		Http.json(ex, new JSONObject().put("result", 1).put("id", id + 1));
	}

	/** Whether code is the one last sent to phone; a right code is used up. */
	static boolean takeCode(String phone, String code) {
		String sent = System.getProperty("stubserver.sms." + phone);
		if (sent == null || !sent.equals(code))
			return false;
		System.clearProperty("stubserver.sms." + phone);
		return true;
	}

	static synchronized void login(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject u = find(p.getOrDefault("user", ""));
		if (u == null || !u.getString("password").equals(p.get("pass"))) {
			result(ex, u == null ? "账号不存在" : "密码错误");
			return;
		}
		Http.json(ex, new JSONObject().put("result", 1).put("msg", new JSONObject().put("id", u.getInt("id"))
				.put("phone", u.getString("phone")).put("username", u.getString("username"))
				.put("nickname", u.getString("nickname")).put("sex", u.getInt("sex")).put("email", u.getString("email"))));
	}

	/** A free user name the register screen offers: yx and 6 digits. */
	static synchronized void tempName(HttpExchange ex, Map<String, String> p) throws Exception {
		String name;
		do
			name = "yx" + (100000 + random.nextInt(900000));
		while (find(name) != null);
		Http.json(ex, new JSONObject().put("temp_user_id", name));
	}

	static synchronized void alterPass(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject u = find(p.getOrDefault("user", ""));
		if (u == null || !u.getString("password").equals(p.get("pass"))) {
			result(ex, u == null ? "账号不存在" : "原密码错误");
			return;
		}
		u.put("password", p.get("newpass"));
		result(ex, null);
	}

	static synchronized void editInfo(HttpExchange ex, Map<String, String> p) throws Exception {
		for (JSONObject u : store)
			if (String.valueOf(u.getInt("id")).equals(p.get("user_id"))) {
				u.put("nickname", p.get("nickname")).put("email", p.getOrDefault("email", ""))
						.put("sex", Integer.parseInt(p.get("gender")));
				result(ex, null);
				return;
			}
		result(ex, "用户不存在");
	}

	/** Sends a code to phone: type 1 (register) wants a new phone, type 2 (find password) a known one. */
	static synchronized void sendSms(HttpExchange ex, Map<String, String> p) throws Exception {
		String phone = p.getOrDefault("phone", ""), type = p.get("type");
		boolean known = find(phone) != null;
		if (!phone.matches("1\\d{10}"))
			result(ex, "手机号格式不正确");
		else if ("1".equals(type) && known)
			result(ex, "该手机号已注册");
		else if ("2".equals(type) && !known)
			result(ex, "该手机号未注册");
		else {
			System.setProperty("stubserver.sms." + phone, String.format("%06d", random.nextInt(1000000)));
			result(ex, null);
		}
	}

	static synchronized void verify(HttpExchange ex, Map<String, String> p) throws Exception {
		String phone = p.getOrDefault("phone", "");
		if (!takeCode(phone, p.get("code"))) {
			result(ex, "验证码错误");
			return;
		}
		verified.add(phone);
		result(ex, null);
	}

	/** A new password for a phone whose code was verified. */
	static synchronized void resetPass(HttpExchange ex, Map<String, String> p) throws Exception {
		String phone = p.getOrDefault("phone", "");
		JSONObject u = find(phone);
		if (u == null || !verified.remove(phone)) {
			result(ex, "请先验证手机号");
			return;
		}
		u.put("password", p.get("pass"));
		result(ex, null);
	}

	static synchronized void register(HttpExchange ex, Map<String, String> p) throws Exception {
		String name = p.getOrDefault("user", "");
		if (find(name) != null)
			result(ex, "该账号已存在");
		else
			add(ex, name, "", p.get("pass"));
	}

	static synchronized void phoneRegister(HttpExchange ex, Map<String, String> p) throws Exception {
		String phone = p.getOrDefault("phone", "");
		if (find(phone) != null)
			result(ex, "该手机号已注册");
		else if (!takeCode(phone, p.get("code")))
			result(ex, "验证码错误");
		else
			add(ex, "", phone, p.get("pass"));
	}
}
