/*
 * Server stand-in: the payment server's balance query (ME30/ME11 swipe 1040, IC card 1042), the void of
 * a card payment (msr 1035, ME30/ME11 swipe 1048, IC card 1050) and the merchant's transaction list
 * and single transaction (2008, 2010), over the orders that the pays recorded in "orders".
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TransactionOps implements Server.Area {
	public static final int REVOKED = -2011, OTHER_CARD = -2012;

	public void register(final Server s) {
		String L = SessionOps.LEPOS;
		s.on(L + 1040, r -> {
			List<String> f = r.fields();
			return balance(s, r, f.get(1), f.get(3), "0".equals(f.get(4)));
		});
		s.on(L + 1042, r -> {
			List<String> f = r.fields();
			return balance(s, r, f.get(1), f.get(3), "0".equals(f.get(5)));
		});
		s.on(L + 1035, r -> revoke(s, r, r.fields().get(0), r.fields().get(2), r.fields().get(3)));
		s.on(L + 1048, r -> revoke(s, r, r.fields().get(0), r.fields().get(2), r.fields().get(4)));
		s.on(L + 1050, r -> revoke(s, r, r.fields().get(0), r.fields().get(2), r.fields().get(3)));
		// The merchant's orders newest first, in pages: rows a page, page index (from 1), and the
		// transaction times from and to (empty: open).
		s.on(L + 2008, r -> {
			List<String> f = r.fields();
			List<JsonObject> found = orders(s, r, null);
			if (found == null)
				return SessionOps.expired();
			int rows = Integer.parseInt(f.get(0)), from = rows * (Integer.parseInt(f.get(1)) - 1);
			JsonArray page = new JsonArray();
			for (JsonObject o : found) {
				String t = Server.str(o, "time");
				if (t.compareTo(f.get(2)) >= 0 && (f.get(3).isEmpty() || t.compareTo(f.get(3)) <= 0) && from-- <= 0 && page.size() < rows)
					page.add(o);
			}
			JsonObject reply = Server.reply(0, "");
			reply.add("query_result", page);
			return reply;
		});
		// One order of the merchant by its pay order id (the first field names the merchant).
		s.on(L + 2010, r -> {
			List<JsonObject> found = orders(s, r, r.fields().get(1));
			if (found == null || found.isEmpty())
				return found == null ? SessionOps.expired() : Server.reply(CardPayOps.NO_ORDER, "订单不存在");
			JsonArray list = new JsonArray();
			found.forEach(list::add);
			JsonObject reply = Server.reply(0, "");
			reply.add("query_result", list);
			return reply;
		});
	}

	/** The card of a track 2 (clear, or hex digits as the audio reader sends it), or null. */
	static JsonObject card(Server s, String track2) {
		if (track2.indexOf('D') < 0 && track2.indexOf('=') < 0 && !track2.isEmpty())
			track2 = new String(new BigInteger("10" + track2, 16).toByteArray()).substring(1);
		String pan = track2.split("[D=]")[0];
		for (JsonElement e : s.data.getAsJsonArray("cards"))
			if (Server.str(e.getAsJsonObject(), "card_number").equals(pan))
				return e.getAsJsonObject();
		return null;
	}

	/** The balance of the card read, once its PIN (in clear, or an ISO 9564 block from the ME30) is right. */
	static JsonObject balance(Server s, Request r, String track2, String pin, boolean pinBlock) {
		JsonObject card = card(s, track2);
		if (r.merchant() == null)
			return SessionOps.expired();
		if (card == null)
			return Server.reply(CardPayOps.NO_CARD, "无效卡号");
		String pan = Server.str(card, "card_number");
		if (!Server.str(card, "pin").equals(pinBlock ? CardPayOps.clearPin(pin, pan) : pin))
			return Server.reply(CardPayOps.WRONG_PIN, "密码错误");
		JsonObject reply = Server.reply(0, "");
		reply.add("account_balance", card.get("balance"));
		reply.add("available_balance", card.get("balance"));
		reply.addProperty("card_id", pan);
		for (String k : new String[] { "card_type", "card_bank" })
			reply.addProperty(k, Server.str(card, k));
		return reply;
	}

	/**
	 * The void of a paid card order: the merchant's login password (its hash) and the card of the
	 * payment are checked, the amount goes back to the card and the order is marked voided ("1").
	 */
	static JsonObject revoke(Server s, Request r, String orderId, String track2, String password) {
		JsonObject m = r.merchant(), o = CardPayOps.order(s, r, orderId), card = card(s, track2);
		if (m == null)
			return SessionOps.expired();
		if (!Server.str(m, "password").equals(password))
			return Server.reply(SessionOps.WRONG_PASSWORD, "登录密码错误");
		if (o == null || !o.has("state"))
			return Server.reply(CardPayOps.NO_ORDER, "订单不存在");
		if (!Server.str(o, "state").equals("0"))
			return Server.reply(REVOKED, "该交易已撤销");
		if (card == null || !Server.str(card, "card_number").equals(Server.str(o, "card_id")))
			return Server.reply(OTHER_CARD, "卡号与原交易不符");
		card.addProperty("balance", card.get("balance").getAsInt() + o.get("amount").getAsInt());
		o.addProperty("state", "1");
		o.addProperty("revoke_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonObject reply = Server.reply(0, "");
		reply.addProperty("pinpad_uuid", Server.str(m, "terminal_id"));
		return reply;
	}

	/**
	 * The session merchant's orders (all, or those with one pay order id), newest first, in the
	 * fields of the app's order rows; null without a merchant's session.
	 */
	static List<JsonObject> orders(Server s, Request r, String id) {
		JsonObject m = r.merchant();
		if (m == null)
			return null;
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("orders")) {
			JsonObject o = e.getAsJsonObject(), row = o.deepCopy();
			if (!Server.str(o, "user_name").equals(Server.str(m, "user_name")) || id != null && !id.equals(Server.str(o, "pay_order_id")))
				continue;
			row.addProperty("time", Server.str(o, "transaction_time"));
			row.addProperty("amount", Server.str(o, "amount"));
			row.addProperty("F_card_bank", Server.str(o, "card_bank"));
			row.addProperty("wx_flag", o.has("wx_flag") ? Server.str(o, "wx_flag") : "0");
			row.addProperty("settle_status", "0");
			out.add(0, row);
		}
		return out;
	}
}
