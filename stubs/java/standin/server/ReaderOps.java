/*
 * Server stand-in: the payment server's card readers and their binding to merchants (lepos
 * commands 2027 status of the readers asked for, 0 bound here, 1 free, 2 bound elsewhere, with no
 * query_result when none is known; 2022 bound list; 2024 bind/unbind). A reader in state "readers"
 * is {pinpad_id (its serial), uuid (the SN printed on it), merchant_id ("" while unbound)}.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public final class ReaderOps implements Server.Area {
	public static final int NO_READER = -2001, BOUND_TO_OTHER = -2002, NOT_BOUND = -2003;

	public void register(final Server s) {
		s.on(SessionOps.LEPOS + 2027, r -> {
			JsonObject m = r.merchant();
			if (m == null)
				return SessionOps.expired();
			JsonArray out = new JsonArray();
			for (JsonElement e : JsonParser.parseString(r.fields().get(1)).getAsJsonObject().getAsJsonArray("pinpadids")) {
				JsonObject reader = reader(s, Server.str(e.getAsJsonObject(), "pinpadid"));
				if (reader == null)
					continue;
				String owner = Server.str(reader, "merchant_id");
				JsonObject o = new JsonObject();
				o.addProperty("pinpadid", Server.str(reader, "pinpad_id"));
				o.addProperty("pinpadsn", Server.str(reader, "uuid"));
				o.addProperty("status", owner.isEmpty() ? "1" : owner.equals(Server.str(m, "merchant_id")) ? "0" : "2");
				out.add(o);
			}
			JsonObject o = Server.reply(0, "");
			if (out.size() > 0)
				o.add("query_result", out);
			return o;
		});
		s.on(SessionOps.LEPOS + 2022, r -> {
			JsonObject m = r.merchant();
			if (m == null)
				return SessionOps.expired();
			JsonArray out = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("readers"))
				if (Server.str(e.getAsJsonObject(), "merchant_id").equals(Server.str(m, "merchant_id"))) {
					JsonObject o = new JsonObject();
					o.addProperty("uuid", Server.str(e.getAsJsonObject(), "uuid"));
					o.addProperty("pinpad_id", Server.str(e.getAsJsonObject(), "pinpad_id"));
					out.add(o);
				}
			JsonObject o = Server.reply(0, "");
			o.add("query_result", out);
			return o;
		});
		s.on(SessionOps.LEPOS + 2024, r -> {
			JsonObject m = r.merchant();
			List<String> f = r.fields();
			if (m == null)
				return SessionOps.expired();
			JsonObject reader = reader(s, f.get(2));
			String id = Server.str(m, "merchant_id"), owner = reader == null ? "" : Server.str(reader, "merchant_id");
			boolean bind = "1".equals(f.get(3));
			if (reader == null)
				return Server.reply(NO_READER, "服务器上未配置该刷卡器");
			if (bind && !owner.isEmpty() && !owner.equals(id))
				return Server.reply(BOUND_TO_OTHER, "该刷卡器已被其他商户绑定");
			if (!bind && !owner.equals(id))
				return Server.reply(NOT_BOUND, "该刷卡器未绑定到您的商户");
			reader.addProperty("merchant_id", bind ? id : "");
			JsonObject o = Server.reply(0, "");
			o.addProperty("uuid", Server.str(reader, "uuid"));
			return o;
		});
	}

	private static JsonObject reader(Server s, String pinpadId) {
		for (JsonElement e : s.data.getAsJsonArray("readers"))
			if (Server.str(e.getAsJsonObject(), "pinpad_id").equals(pinpadId))
				return e.getAsJsonObject();
		return null;
	}
}
