/*
 * Server stand-in: preordained net orders (the WeChat opening order, the Tenpay net orders of the
 * data file): queryNetPreordainOrder (leshua transaction 1|k) relates one to the logged-in user,
 * leshuaCreateLeposOrder (cashier 1|c) makes its lepos pay order (issued, as CardPayOps keeps
 * them), queryBankSupport (24) lists the
 * quick-pay banks, and the Tenpay quick pay (cashier 1|1, pay_type 8, then 9 with the SMS check
 * code; other pay types are left to other operations): the card holder's details are checked against "card_holders", a card not yet bound for
 * quick pay gets a check code by SMS (kept in "sms") and code -150, the card is debited.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public final class NetOrderOps implements Server.Area {
	static final String TRANSACTION = "pay.example/cgi-bin/transaction_proxy.cgi#", CASHIER = "pay.example/cgi-bin/cashier_proxy.cgi#";

	/** Records a net order for the user; returns its id. */
	static String create(Server s, String user, String appId, String name, String desc, int amount) {
		JsonObject o = new JsonObject();
		o.addProperty("order_id", s.id("N"));
		o.addProperty("merchant_order_id", s.id("M"));
		o.addProperty("pay_order_id", s.id("Y"));
		o.addProperty("amount", amount);
		o.addProperty("product_amount", amount);
		o.addProperty("product_name", name);
		o.addProperty("product_desc", desc);
		o.addProperty("application_id", appId);
		o.addProperty("user_name", user);
		o.addProperty("state", "0");
		s.list("net_orders").add(o);
		return Server.str(o, "order_id");
	}

	public void register(final Server s) {
		s.on(TRANSACTION + "1|k", r -> {
			JsonObject m = r.merchant(), o = Server.find(s.list("net_orders"), "order_id", r.text());
			if (m == null)
				return SessionOps.expired();
			if (o == null || !Server.str(o, "state").equals("0"))
				return Server.reply(-1201, o == null ? "订单不存在" : "订单已支付");
			if (Server.str(o, "user_name").isEmpty())
				o.addProperty("user_name", r.user);
			JsonObject reply = Server.reply(0, "");
			for (String k : new String[] { "merchant_order_id", "amount", "pay_order_id", "product_amount", "product_name", "product_desc" })
				reply.addProperty(k, Server.str(o, k));
			return reply;
		});
		s.on(CASHIER + "1|c", r -> {
			JsonObject m = r.merchant(), o = Server.find(s.list("net_orders"), "pay_order_id", r.text());
			if (m == null || o == null || !r.user.equals(Server.str(o, "user_name")))
				return Server.reply(-1202, m == null ? "登录已失效，请重新登录" : "订单不存在");
			o.addProperty("lepos_order_id", s.id("L"));
			JsonObject lepos = new JsonObject();
			lepos.add("pay_order_id", o.get("lepos_order_id"));
			lepos.add("merchant_id", m.get("merchant_id"));
			lepos.add("user_name", m.get("user_name"));
			lepos.add("amount", o.get("amount"));
			lepos.add("goods_name", o.get("product_name"));
			lepos.add("goods_detail", o.get("product_desc"));
			s.list("issued").add(lepos);
			JsonObject reply = Server.reply(0, "");
			reply.addProperty("merchant_id", Server.str(m, "merchant_id"));
			reply.addProperty("payorder_id", Server.str(o, "lepos_order_id"));
			return reply;
		});
		s.on(TRANSACTION + "24", r -> {
			JsonObject reply = Server.reply(0, "");
			reply.add("bank_support", s.data.get("bank_support"));
			return reply;
		});
		s.on(CASHIER + "1|1", r -> {
			JsonObject q = JsonParser.parseString(r.text()).getAsJsonObject(), p = q.getAsJsonObject("pay_params");
			String type = Server.str(q, "pay_type");
			if (!type.equals("8") && !type.equals("9"))
				return null;
			JsonObject o = Server.find(s.list("net_orders"), "pay_order_id", Server.str(q, "order_id"));
			if (r.merchant() == null || o == null || !r.user.equals(Server.str(o, "user_name")))
				return Server.reply(-1203, r.merchant() == null ? "登录已失效，请重新登录" : "订单不存在");
			if (!Server.str(o, "state").equals("0") || !Server.str(q, "amount").equals(Server.str(o, "amount")))
				return Server.reply(-1204, "订单已支付或金额不符");
			if (type.equals("9")) {
				if (!o.has("check_code") || !Server.str(o, "check_code").equals(Server.str(p, "check_code")))
					return Server.reply(-8000099, "验证码错误，请重新输入");
				Server.find(s.data.getAsJsonArray("card_holders"), "card_number", Server.str(o, "card_id")).addProperty("quick_pay", true);
				return pay(s, o, Server.str(o, "card_id"));
			}
			JsonObject h = Server.find(s.data.getAsJsonArray("card_holders"), "card_number", Server.str(p, "card_id"));
			String info = decode(Server.str(p, "bank_encrypt"));
			if (h == null || !info.contains("&b=" + Server.str(h, "id_number") + "&") || !info.endsWith("&g=" + Server.str(h, "name"))
					|| !Server.str(p, "card_mobile").equals(Server.str(h, "mobile")))
				return Server.reply(-1205, "持卡人信息与银行预留信息不符");
			o.addProperty("card_id", Server.str(h, "card_number"));
			if (h.get("quick_pay").getAsBoolean())
				return pay(s, o, Server.str(h, "card_number"));
			o.addProperty("check_code", String.format("%06d", new Random().nextInt(1000000)));
			JsonObject sms = new JsonObject();
			sms.add("mobile", h.get("mobile"));
			sms.addProperty("text", "您正在开通快捷支付，验证码" + Server.str(o, "check_code") + "。");
			s.list("sms").add(sms);
			return Server.reply(-150, "请输入短信验证码");
		});
	}

	/** Debits the card by the order's amount and marks the order paid. */
	private static JsonObject pay(Server s, JsonObject o, String cardNumber) {
		JsonObject card = Server.find(s.data.getAsJsonArray("cards"), "card_number", cardNumber);
		int amount = o.get("amount").getAsInt();
		if (card == null || card.get("balance").getAsInt() < amount)
			return Server.reply(-51, "余额不足");
		card.addProperty("balance", card.get("balance").getAsInt() - amount);
		o.addProperty("state", "1");
		o.addProperty("transaction_id", s.id("T"));
		JsonObject reply = Server.reply(0, "");
		reply.add("transaction_id", o.get("transaction_id"));
		return reply;
	}

	/** The card holder's data in bank_encrypt: a BCD time stamp (10 digits), a 40-digit digest, the data in hex. */
	private static String decode(String enc) throws Exception {
		if (enc.length() < 50)
			return "";
		byte[] b = new byte[(enc.length() - 50) / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(enc.substring(50 + 2 * i, 52 + 2 * i), 16);
		return URLDecoder.decode(new String(b, StandardCharsets.US_ASCII), "UTF-8");
	}
}
