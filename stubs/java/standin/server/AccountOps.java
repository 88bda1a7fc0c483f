/*
 * Server stand-in: the merchant account and the calls of partner apps (lepos commands 1004 change
 * password, 1027 share-login token, 1029 log in with that token, (order ids: ScanPayOps)
 * with the partner's order id), and the login refusals that userLogin shares: -1 for a merchant
 * still to register, -1003 for a pass account.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

public final class AccountOps implements Server.Area {
	public static final int UNREGISTERED = -1, PASS_ACCOUNT = -1003, BAD_TOKEN = -1005;
	/** How long a share-login token lasts, in seconds. */
	static final long TOKEN_LIFE = 7200;

	public void register(final Server s) {
		s.on(SessionOps.LEPOS + 1004, r -> {
			List<String> f = r.fields();
			JsonObject m = r.merchant();
			if (m == null)
				return SessionOps.expired();
			if (!Server.str(m, "password").equals(f.get(1)))
				return Server.reply(SessionOps.WRONG_PASSWORD, "原密码错误");
			m.addProperty("password", f.get(0));
			return Server.reply(0, "");
		});
		s.on(SessionOps.LEPOS + 1027, r -> {
			List<String> f = r.fields();
			JsonObject p = partner(s, f.get(0)), no = refusal(s, f.get(1), f.get(2));
			if (!r.device())
				return Server.reply(SessionOps.NOT_LOGGED_IN, "设备未登录，请重新启动");
			if (p == null)
				return Server.reply(BAD_TOKEN, "合作方不存在");
			if (no != null)
				return no;
			JsonObject t = new JsonObject(), o = Server.reply(0, "");
			t.addProperty("token", s.id("T"));
			t.addProperty("partner_id", f.get(0));
			t.addProperty("user_name", f.get(1));
			t.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			t.addProperty("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_LIFE));
			s.list("share_tokens").add(t);
			for (Map.Entry<String, JsonElement> e : t.entrySet())
				if (!e.getKey().equals("partner_id"))
					o.add(e.getKey(), e.getValue());
			return o;
		});
		// fields: user name, merchant id, partner id, token, timestamp, token sign, amount, order, content
		s.on(SessionOps.LEPOS + 1029, r -> {
			List<String> f = r.fields();
			if (!r.device())
				return Server.reply(SessionOps.NOT_LOGGED_IN, "设备未登录，请重新启动");
			JsonObject p = partner(s, f.get(2)), m = s.merchant(f.get(0));
			for (JsonElement e : s.list("share_tokens")) {
				JsonObject t = e.getAsJsonObject();
				if (p != null && m != null && Server.str(t, "token").equals(f.get(3)) && Server.str(t, "user_name").equals(f.get(0))
						&& Server.str(t, "partner_id").equals(f.get(2)) && Server.str(t, "timestamp").equals(f.get(4))
						&& Long.parseLong(Server.str(t, "expire_time")) >= System.currentTimeMillis() / 1000
						&& tokenSign(f.get(2), f.get(0), f.get(3), f.get(4), Server.str(p, "key")).equalsIgnoreCase(f.get(5)))
					return SessionOps.session(s, m);
			}
			return Server.reply(BAD_TOKEN, "授权已失效，请重新授权");
		});
	}

	/** Why a user may not log in with this password hash, or null when the merchant may. */
	static JsonObject refusal(Server s, String user, String password) {
		JsonObject m = s.merchant(user);
		if (m == null) {
			for (JsonElement e : s.list("pass_accounts"))
				if (Server.str(e.getAsJsonObject(), "user_name").equals(user) && Server.str(e.getAsJsonObject(), "password").equals(password))
					return Server.reply(PASS_ACCOUNT, "请注册易宝付商户");
			return Server.reply(SessionOps.WRONG_PASSWORD, "用户名或密码错误");
		}
		if (!Server.str(m, "password").equals(password))
			return Server.reply(SessionOps.WRONG_PASSWORD, "用户名或密码错误");
		return "0".equals(Server.str(m, "registered")) ? Server.reply(UNREGISTERED, "请完善商户资料") : null;
	}

	/** The partner's sign of a token: MD5 (upper hex) of its fields and the partner's key. */
	public static String tokenSign(String partner, String user, String token, String timestamp, String key) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(("partner_id=" + partner + "&timestamp=" + timestamp + "&token=" + token
				+ "&user_name=" + user + "&key=" + key).getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, d));
	}

	private static JsonObject partner(Server s, String id) {
		for (JsonElement e : s.list("partners"))
			if (Server.str(e.getAsJsonObject(), "partner_id").equals(id))
				return e.getAsJsonObject();
		return null;
	}
}
