/*
 * Server stand-in: the payment server's card payment: the order id (lepos 2004, and 2030 with the goods
 * of a special merchant), the signature
 * (2026), the pay packets of the pay socket (msr 1033, ME30/ME11 swipe 1044, IC card 1046), the
 * upload of the IC card's result (1024), the receipt by e-mail (2014) and the reader type report.
 * Issued order ids wait in "issued"; a pay moves its order, debited, into "orders".
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class CardPayOps implements Server.Area {
	public static final int NO_ORDER = -2001, NO_CARD = -14, WRONG_PIN = -55, NO_FUNDS = -51, BAD_SIGN = -3;

	public void register(final Server s) {
		String L = SessionOps.LEPOS;
		Server.Operation orderId = r -> {
			List<String> f = r.fields();
			JsonObject m = r.merchant();
			if (m == null)
				return SessionOps.expired();
			int amount = Integer.parseInt(f.get(0));
			if (amount <= 0)
				return Server.reply(-2004, "金额错误");
			JsonObject o = new JsonObject();
			o.addProperty("pay_order_id", s.id(""));
			o.addProperty("merchant_id", Server.str(m, "merchant_id"));
			o.addProperty("user_name", r.user);
			o.addProperty("amount", amount);
			o.addProperty("created", System.currentTimeMillis());
			if ("2004".equals(r.command) && f.size() > 1)
				o.addProperty("client_order_id", f.get(1));
			else
				for (int i = 1; i < f.size(); i++)
					o.addProperty(new String[] { "", "goods_name", "goods_detail", "goods_type" }[i], f.get(i));
			s.list("issued").add(o);
			JsonObject reply = Server.reply(0, "");
			reply.addProperty("pay_order_id", Server.str(o, "pay_order_id"));
			return reply;
		};
		s.on(L + 2004, orderId);
		s.on(L + 2030, orderId);
		s.on(L + 2026, r -> {
			List<String> f = r.fields();
			JsonObject o = order(s, r, f.get(1));
			if (o == null)
				return Server.reply(NO_ORDER, "订单不存在");
			o.addProperty("card_holder_sign", f.get(2));
			return Server.reply(0, "");
		});
		s.on("pay#1033", r -> {
			List<String> f = r.fields();
			return pay(s, r, f.get(0), f.get(3), f.get(4), false, f.get(5), f.get(6), "");
		});
		s.on("pay#1044", r -> {
			List<String> f = r.fields();
			return pay(s, r, f.get(0), f.get(3), f.get(5), "0".equals(f.get(8)), f.get(6), f.get(7), "");
		});
		s.on("pay#1046", r -> {
			List<String> f = r.fields();
			return pay(s, r, f.get(0), f.get(3), f.get(4), "0".equals(f.get(9)), f.get(5), f.get(6), f.get(7));
		});
		s.on(L + 1024, r -> {
			List<String> f = r.fields();
			JsonObject o = order(s, r, f.get(0));
			if (o == null || !o.has("state"))
				return Server.reply(NO_ORDER, "订单不存在");
			o.addProperty("card_seq", f.get(2));
			o.addProperty("ic_result", f.get(3));
			return Server.reply(0, "");
		});
		s.on(L + 2014, r -> {
			List<String> f = r.fields();
			JsonObject o = order(s, r, f.get(1));
			if (o == null || !o.has("state"))
				return Server.reply(NO_ORDER, "订单不存在");
			JsonObject mail = new JsonObject();
			mail.addProperty("to", f.get(2));
			mail.addProperty("pay_order_id", f.get(1));
			s.list("mails").add(mail);
			return Server.reply(0, "");
		});
		s.on("pos.paygate.example/leposweb/app/getMobileUseInfo.do", r -> {
			JsonObject m = s.merchant(r.param("userName"));
			if (m == null || !md5("www.paygate.example" + r.param("userName") + r.param("FMerchantId")).equals(r.param("sign")))
				return Server.reply(BAD_SIGN, "签名错误");
			m.addProperty("select_connect_type", r.param("applicationType"));
			return Server.reply(0, "");
		});
	}

	/**
	 * The merchant's order, issued, paid or a post order (cash on delivery), with this id (or a paid
	 * order's reference number, the id of a USAGE_TYPE 4 receipt); null if there is none or no merchant's session.
	 */
	static JsonObject order(Server s, Request r, String id) {
		JsonObject m = r.merchant();
		if (m != null)
			for (String name : new String[] { "issued", "orders", "post_orders" })
				for (JsonElement e : s.list(name)) {
					JsonObject o = e.getAsJsonObject();
					if ((Server.str(o, "pay_order_id").equals(id) || Server.str(o, "reference_number").equals(id))
							&& Server.str(o, "merchant_id").equals(Server.str(m, "merchant_id")))
						return o;
				}
		return null;
	}

	/**
	 * One card pay, for every reader type: the PIN, typed on the phone (in clear) or on the ME30's
	 * keypad (an ISO 9564 format 0 block), is checked against the card account, then the balance;
	 * the amount is debited and the order recorded with the fields PayResultBean carries.
	 */
	public static JsonObject pay(Server s, Request r, String orderId, String track2, String pin, boolean pinBlock, String lon,
			String lat, String icData) {
		JsonObject m = r.merchant(), o = order(s, r, orderId);
		if (m == null)
			return SessionOps.expired();
		if (o == null || o.has("state"))
			return Server.reply(NO_ORDER, "订单不存在");
		if (track2.indexOf('D') < 0 && track2.indexOf('=') < 0)
			track2 = new String(new BigInteger("10" + track2, 16).toByteArray()).substring(1);
		String pan = track2.split("[D=]")[0];
		JsonObject card = null;
		for (JsonElement e : s.data.getAsJsonArray("cards"))
			if (Server.str(e.getAsJsonObject(), "card_number").equals(pan))
				card = e.getAsJsonObject();
		if (card == null)
			return Server.reply(NO_CARD, "无效卡号");
		if (!Server.str(card, "pin").equals(pinBlock ? clearPin(pin, pan) : pin))
			return Server.reply(WRONG_PIN, "密码错误");
		int amount = o.get("amount").getAsInt(), balance = card.get("balance").getAsInt();
		if (balance < amount)
			return Server.reply(NO_FUNDS, "余额不足");
		card.addProperty("balance", balance - amount);
		s.list("issued").remove(o);
		String seq = String.format("%06d", s.nextUin());
		o.addProperty("state", "0");
		o.addProperty("card_id", pan);
		o.addProperty("card_type", Server.str(card, "card_type"));
		o.addProperty("card_bank", Server.str(card, "card_bank"));
		o.addProperty("owner_name", Server.str(card, "owner_name"));
		o.addProperty("card_valid", track2.split("[D=]")[1].substring(0, 4));
		o.addProperty("transaction_amount", String.valueOf(amount));
		o.addProperty("transaction_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		o.addProperty("reference_number", String.format("%012d", Long.parseLong(seq) + 100000000000L));
		o.addProperty("authorize_code", seq);
		o.addProperty("trans_seq", seq);
		o.addProperty("pinpad_uuid", Server.str(m, "terminal_id"));
		o.addProperty("merchant_number", Server.str(m, "merchant_no"));
		o.addProperty("cups_flag", "0");
		o.addProperty("longitude", lon);
		o.addProperty("latitude", lat);
		// IC card: issuer authentication data (tag 91) for the second issuance, response code "00".
		o.addProperty("ic_field_55", icData.isEmpty() ? "" : String.format("910A%016X3030", (long) icData.hashCode() * 31 + amount));
		s.list("orders").add(o);
		JsonObject reply = Server.reply(0, "");
		for (String k : o.keySet())
			if (!k.equals("card_holder_sign"))
				reply.add(k, o.get(k));
		return reply;
	}

	/** The PIN in an ISO 9564 format 0 block (hex), given the card number. */
	static String clearPin(String block, String pan) {
		if (block.length() != 16)
			return "";
		String account = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
		String field = String.format("%016X", new BigInteger(block, 16).xor(new BigInteger(account, 16)));
		int n = Character.digit(field.charAt(1), 16);
		return n > 12 ? "" : field.substring(2, 2 + n);
	}

	static String md5(String text) throws Exception {
		return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}
}
