/*
 * Server stand-in: the payment server's version check, device login, app configuration and the
 * merchant's user login and logout (lepos commands 2, 67, 2016, 1000, 1002).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class SessionOps implements Server.Area {
	public static final String LOGIN = "mobilepos.paygate.example/cgi-bin/lepos_login_proxy.cgi#";
	public static final String LEPOS = "mobilepos.paygate.example/cgi-bin/lepos_proxy.cgi#";
	public static final int NOT_LOGGED_IN = -100, NO_SESSION = -101, WRONG_PASSWORD = -1001;

	/** The reply to a call whose session is not (or no longer) logged in. */
	static JsonObject expired() {
		return Server.reply(NO_SESSION, "登录已失效，请重新登录");
	}

	public void register(final Server s) {
		s.on(LOGIN + 2, r -> {
			JsonObject v = s.data.getAsJsonObject("version");
			JsonArray p = v.getAsJsonArray("params");
			byte[] tip = Server.str(v, "tip").getBytes(StandardCharsets.UTF_8);
			return ByteBuffer.allocate(20 + tip.length).order(ByteOrder.LITTLE_ENDIAN).putInt(v.get("must").getAsInt())
					.putInt(v.get("should").getAsInt()).putInt(p.get(0).getAsInt()).putInt(p.get(1).getAsInt())
					.putInt(p.get(2).getAsInt()).put(tip).array();
		});
		s.on(LOGIN + 67, r -> {
			int uin = s.nextUin();
			s.devices.put(uin, r.fields().get(1));
			return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(uin).array();
		});
		s.on(LEPOS + 2016, r -> {
			if (!r.device())
				return Server.reply(NOT_LOGGED_IN, "设备未登录，请重新启动");
			JsonObject config = s.data.getAsJsonObject("app_config").deepCopy(), pay = new JsonObject();
			pay.addProperty("host", s.host);
			pay.addProperty("port", String.valueOf(s.payPort));
			JsonArray list = new JsonArray();
			list.add(pay);
			config.add("pay_config", list);
			JsonObject o = Server.reply(0, "");
			o.add("query_result", config);
			return o;
		});
		s.on(LEPOS + 1000, r -> {
			List<String> f = r.fields();
			if (!r.device())
				return Server.reply(NOT_LOGGED_IN, "设备未登录，请重新启动");
			JsonObject no = AccountOps.refusal(s, f.get(0), f.get(1));
			return no != null ? no : session(s, s.merchant(f.get(0)));
		});
		s.on(LEPOS + 1002, r -> {
			if (r.merchant() == null)
				return expired();
			s.sessions.remove(r.session);
			return Server.reply(0, "");
		});
	}

	/** A new session for the merchant: the login reply with the merchant's fields. */
	static JsonObject session(Server s, JsonObject m) {
		String session = s.id("S");
		s.sessions.put(session, Server.str(m, "user_name"));
		JsonObject o = Server.reply(0, "");
		for (Map.Entry<String, JsonElement> e : m.entrySet())
			if (!e.getKey().equals("password"))
				o.add(e.getKey(), e.getValue());
		o.addProperty("session_id", session);
		return o;
	}
}
