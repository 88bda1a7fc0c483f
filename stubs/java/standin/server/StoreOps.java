/*
 * Server stand-in: the application centre's stores and the card payment of their orders. Mobile
 * top-up (storing_proxy 6 prices, 1|9 order), Alipay recharge code and direct recharge (1|6, 1|8),
 * the self-merchant orders of Q coins, game points and Tenpay top-ups (selfmerchant 1|1), the game
 * catalogue (2 version, 3 product list, 4 a product's XML, written from "games"), the Tenpay
 * account check (transaction 3), the fee rates (transaction 9), the SMS store of the web host
 * (balance, templates, packages, package order, sending), the card pay of a net order (cashier
 * 1|1, pay_type 3: its lepos order paid as CardPayOps pays one) and an IC card's result after it
 * (lepos 1024, by the reference number); other pay types and orders are left to other
 * operations. A paid store order is delivered: a top-up lands on its account in
 * "topup_accounts", a recharge code goes out by SMS, a package adds to the merchant's SMS balance,
 * the WeChat opening order of ScanPayOps opens QR pay for its merchant.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

public final class StoreOps implements Server.Area {
	static final String STORE = "store.example/cgi-bin/storing_proxy.cgi#", SELF = "pay.example/cgi-bin/selfmerchant_proxy.cgi#",
			SMS = ScanPayOps.WEB + "posadmin/home/", MACH = "10005", MOBILE = "^1[3-8]\\d{9}$";

	public void register(final Server s) {
		s.on(STORE + "6", r -> {
			StringBuilder prices = new StringBuilder();
			for (JsonElement e : s.data.getAsJsonArray("mobile_prices"))
				prices.append(prices.length() > 0 ? "|" : "").append(e.getAsJsonArray().get(0)).append('|').append(e.getAsJsonArray().get(1));
			return reply("query_result", prices.toString());
		});
		s.on(STORE + "1|9", r -> {
			String[] f = r.text().split("\\|");
			int amount = Integer.parseInt(f[1]), pay = -1;
			for (JsonElement e : s.data.getAsJsonArray("mobile_prices"))
				if (e.getAsJsonArray().get(0).getAsInt() == amount)
					pay = e.getAsJsonArray().get(1).getAsInt();
			if (!f[0].matches(MOBILE) || pay < 0)
				return Server.reply(-1301, "不支持该号码或金额的充值");
			return order(s, r, "16", "手机充值", f[0], amount, pay, f[0], "mobile", f[0], amount);
		});
		s.on(STORE + "1|6", r -> {
			String[] f = r.text().split("\\|");
			int amount = Integer.parseInt(f[3]);
			return order(s, r, "14", "支付宝充值码", f[2], amount, amount + fee(s, "14", amount), f[2], "alipay_code", f[2], amount);
		});
		s.on(STORE + "1|8", r -> {
			String[] f = r.text().split("\\|");
			int amount = Integer.parseInt(f[3]);
			if (account(s, "alipay", f[2], false) == null)
				return Server.reply(-1601, "支付宝账号不存在");
			return order(s, r, "13", "支付宝直充", f[2], amount, amount + fee(s, "13", amount), f[2], "alipay", f[2], amount);
		});
		s.on(NetOrderOps.TRANSACTION + "3", r -> {
			String[] f = r.text().split("\\|", 2);
			return tenpay(s, f[0], f[1]) ? Server.reply(0, "") : Server.reply(-1501, "财付通账号与姓名不符");
		});
		s.on(SELF + "1|1", r -> {
			String[] f = r.text().split("\\|", -1);
			int amount = Integer.parseInt(f[2]);
			if (f[1].equals("19")) {
				String[] u = f[3].split("_", 2);
				if (u.length < 2 || !tenpay(s, u[0], u[1]))
					return Server.reply(-1501, "财付通账号与姓名不符");
				return order(s, r, "19", "财付通充值", u[0] + u[1], amount, amount + fee(s, "19", amount), f[3], "tenpay", u[0], amount);
			}
			String[] g = f[3].split("(?<!\\\\)_", -1);
			for (int i = 0; i < g.length; i++)
				g[i] = g[i].replaceAll("\\\\(.)", "$1");
			JsonObject game = g.length < 8 ? null : Server.find(s.data.getAsJsonArray("games"), "name", g[2]);
			JsonObject par = game == null ? null : Server.find(xml(game, "parvalue_s", "parvalue"), "productid", g[0]);
			JsonObject type = par == null ? null : Server.find(par.getAsJsonObject("chargetype_s").getAsJsonArray("chargetype"), "id", g[5]);
			if (type == null || !Server.str(par, "saleprice").equals(g[1]) || !Server.str(par, "id").equals(g[6])
					|| !("," + Server.str(type, "buynumber_list") + ",").contains("," + g[3] + ",") || amount != par.get("id").getAsInt() * Integer.parseInt(g[3]))
				return Server.reply(-1701, "商品信息有误，请重新选择");
			return order(s, r, "20", g[2] + "充值", g[7], amount * 100, amount * 100 + fee(s, "20", amount * 100), f[3], g[2], g[7], amount);
		});
		s.on(SELF + "2", r -> reply("game_version", s.data.get("game_version").getAsString()));
		s.on(SELF + "3", r -> {
			StringBuilder list = new StringBuilder();
			for (JsonElement e : s.data.getAsJsonArray("games")) {
				JsonObject g = e.getAsJsonObject();
				list.append(list.length() > 0 ? "|" : "").append(Server.str(g, "code") + "|" + Server.str(g, "group") + "|" + Server.str(g, "name"));
			}
			return reply("product", list.toString());
		});
		s.on(SELF + "4", r -> {
			JsonObject g = Server.find(s.data.getAsJsonArray("games"), "code", r.text());
			if (g == null)
				return Server.reply(-1702, "暂不支持该游戏");
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><product>");
			return reply("product_xml", URLEncoder.encode(xml(xml, g.getAsJsonObject("xml")).append("</product>").toString(), "UTF-8"));
		});
		s.on(NetOrderOps.TRANSACTION + "9", r -> reply("product_rates", s.data.get("product_rates")));
		s.on(SMS + "getSMSBalance.do", r -> {
			JsonObject m = merchantById(s, r.param("FMerchantId"));
			return m == null ? Server.reply(-1, "商户不存在") : reply("count", smsCount(s, r.param("FMerchantId"), 0));
		});
		s.on(SMS + "getSMSTemplate.do", r -> reply("list", s.data.getAsJsonObject("sms_store").get("templates")));
		s.on(SMS + "getSMSPackages.do", r -> reply("list", s.data.getAsJsonObject("sms_store").get("packages")));
		s.on(SMS + "getSMSOrders.do", r -> {
			JsonObject m = merchantById(s, r.param("FMerchantId"));
			JsonObject p = Server.find(s.data.getAsJsonObject("sms_store").getAsJsonArray("packages"), "FId", r.param("packagesId"));
			if (m == null || p == null)
				return Server.reply(-1, m == null ? "商户不存在" : "套餐不存在");
			String id = NetOrderOps.create(s, Server.str(m, "user_name"), "SMS", "短信充值", Server.str(p, "FPackagesTitle"), p.get("price").getAsInt());
			deliver(Server.find(s.list("net_orders"), "order_id", id), "sms", Server.str(m, "merchant_id"), p.get("count").getAsInt());
			JsonObject reply = reply("order_id", id);
			reply.addProperty("pay_amount", Server.str(p, "price"));
			reply.addProperty("mach_id", MACH);
			return reply;
		});
		s.on(SMS + "sendSMS.do", r -> {
			JsonObject m = merchantById(s, r.param("FMerchantId"));
			String[] numbers = r.param("number").split(",");
			if (m == null || smsCount(s, r.param("FMerchantId"), 0) < numbers.length)
				return Server.reply(-2, m == null ? "商户不存在" : "可发送短信条数不足");
			for (String n : numbers)
				if (!n.matches(MOBILE))
					return Server.reply(-3, "手机号码不正确：" + n);
			smsCount(s, r.param("FMerchantId"), -numbers.length);
			for (String n : numbers)
				sms(s, n, r.param("txt")).addProperty("state", "待审核");
			return Server.reply(0, "");
		});
		s.on(SessionOps.LEPOS + 1024, r -> {
			JsonObject t = Server.find(s.list("orders"), "reference_number", r.fields().get(0));
			if (r.merchant() == null || t == null || Server.find(s.list("net_orders"), "lepos_order_id", Server.str(t, "pay_order_id")) == null)
				return null;
			t.addProperty("card_seq", r.fields().get(2));
			t.addProperty("ic_result", r.fields().get(3));
			return Server.reply(0, "");
		});
		s.on(NetOrderOps.CASHIER + "1|1", r -> {
			JsonObject q = JsonParser.parseString(r.text()).getAsJsonObject(), p = q.getAsJsonObject("pay_params");
			if (!Server.str(q, "pay_type").equals("3"))
				return null;
			JsonObject m = r.merchant(), o = Server.find(s.list("net_orders"), "pay_order_id", Server.str(q, "order_id"));
			if (m == null || o == null || !r.user.equals(Server.str(o, "user_name")) || !Server.str(o, "lepos_order_id").equals(Server.str(p, "lepos_pay_order_id")))
				return Server.reply(-1203, m == null ? "登录已失效，请重新登录" : "订单不存在");
			if (!Server.str(o, "state").equals("0") || !Server.str(q, "amount").equals(Server.str(o, "amount")))
				return Server.reply(-1204, "订单已支付或金额不符");
			JsonObject reply = CardPayOps.pay(s, r, Server.str(o, "lepos_order_id"), Server.str(p, "track"), Server.str(p, "pin"),
					"2402".equals(Server.str(p, "lepos_device_type")), Server.str(q, "longitude"), Server.str(q, "latitude"),
					Server.str(p, "ic_card_serial_no") + Server.str(p, "ic_card_info"));
			if (!Server.str(reply, "error_code").equals("0"))
				return reply;
			o.addProperty("state", "1");
			o.add("deliver_time", reply.get("transaction_time"));
			if (o.has("deliver_kind"))
				deliver(s, o);
			return reply;
		});
	}

	/**
	 * Records a store order of the logged-in merchant (pay amount and product amount in fen, the
	 * request's user string as product_args) with what its payment delivers, and answers with it
	 * under the names each store screen reads.
	 */
	private static JsonObject order(Server s, Request r, String app, String name, String detail, int amount, int pay, String args,
			String kind, String account, int units) {
		if (r.merchant() == null)
			return SessionOps.expired();
		JsonObject o = Server.find(s.list("net_orders"), "order_id", NetOrderOps.create(s, r.user, app, name, detail, pay));
		o.addProperty("product_amount", amount);
		o.addProperty("product_id", app);
		o.addProperty("product_args", args);
		o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		deliver(o, kind, account, units);
		JsonObject reply = Server.reply(0, "");
		for (String k : new String[] { "pay_order_id", "merchant_order_id", "amount", "product_amount", "application_id" })
			reply.add(k, o.get(k));
		reply.add("mach_order_id", o.get("merchant_order_id"));
		reply.addProperty("mach_id", MACH);
		reply.addProperty("merchant_uid", MACH);
		reply.addProperty("transfer_amount", amount);
		reply.addProperty("goods_name", name);
		reply.addProperty("goods_detail", detail);
		reply.addProperty("goods_provider", Server.str(s.data, "goods_provider"));
		return reply;
	}

	static void deliver(JsonObject o, String kind, String account, int units) {
		o.addProperty("deliver_kind", kind);
		o.addProperty("deliver_account", account);
		o.addProperty("deliver_units", units);
	}

	/**
	 * What a paid order delivers: an SMS package, QR pay opened for the merchant, a recharge code by
	 * SMS, or a top-up of an account.
	 */
	private static void deliver(Server s, JsonObject o) {
		String kind = Server.str(o, "deliver_kind"), account = Server.str(o, "deliver_account");
		int units = o.get("deliver_units").getAsInt();
		if (kind.equals("sms")) {
			smsCount(s, account, units);
			o.addProperty("deliver_info", "短信条数已增加" + units + "条");
		} else if (kind.equals("scan_pay")) {
			JsonObject m = s.merchant(account);
			m.addProperty("wx_merchant_flag", "1");
			m.addProperty("wx_merchant_1_flag", "1");
			o.addProperty("deliver_info", "扫码支付已开通");
		} else if (kind.equals("alipay_code")) {
			String code = String.format("%016d", Math.abs(new Random().nextLong()) % 10000000000000000L);
			JsonObject c = new JsonObject();
			c.addProperty("code", code);
			c.addProperty("amount", units);
			s.list("alipay_codes").add(c);
			sms(s, account, "您购买的支付宝充值码：" + code + "，面值" + units / 100 + "元。");
			o.addProperty("deliver_info", "充值码已发送至" + account);
		} else {
			JsonObject a = account(s, kind, account, true);
			a.addProperty("balance", a.get("balance").getAsInt() + units);
			o.addProperty("deliver_info", "已充值到账户" + account);
		}
	}

	/** The account of a kind ("mobile", "tenpay", "alipay" or a game's name), created when asked to. */
	private static JsonObject account(Server s, String kind, String account, boolean create) {
		for (JsonElement e : s.list("topup_accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (Server.str(a, "kind").equals(kind) && Server.str(a, "account").equals(account))
				return a;
		}
		if (!create)
			return null;
		JsonObject a = new JsonObject();
		a.addProperty("kind", kind);
		a.addProperty("account", account);
		a.addProperty("balance", 0);
		s.list("topup_accounts").add(a);
		return a;
	}

	private static boolean tenpay(Server s, String account, String name) {
		JsonObject a = account(s, "tenpay", account, false);
		return a != null && Server.str(a, "name").equals(name);
	}

	/** The fee of a product in "product_rates": the rate per mille of the amount, within its least and most. */
	static int fee(Server s, String app, int amount) {
		for (JsonElement e : s.data.getAsJsonArray("product_rates")) {
			JsonObject f = e.getAsJsonObject();
			if (Server.str(f, "product_id").equals(app))
				return Math.min(Math.max(amount * f.get("user_commission_rate").getAsInt() / 1000, f.get("user_min_commission").getAsInt()),
						f.get("user_max_commission").getAsInt());
		}
		return 0;
	}

	/** The merchant's count of SMS left to send ("sms_store" "balances"), after adding to it. */
	private static int smsCount(Server s, String merchantId, int add) {
		JsonObject b = s.data.getAsJsonObject("sms_store").getAsJsonObject("balances");
		b.addProperty(merchantId, (b.has(merchantId) ? b.get(merchantId).getAsInt() : 0) + add);
		return b.get(merchantId).getAsInt();
	}

	private static JsonObject merchantById(Server s, String id) {
		return Server.find(s.data.getAsJsonArray("merchants"), "merchant_id", id);
	}

	private static JsonObject sms(Server s, String mobile, String text) {
		JsonObject sms = new JsonObject();
		sms.addProperty("mobile", mobile);
		sms.addProperty("text", text);
		s.list("sms").add(sms);
		return sms;
	}

	private static JsonArray xml(JsonObject game, String list, String item) {
		return game.getAsJsonObject("xml").getAsJsonObject(list).getAsJsonArray(item);
	}

	/** A game's catalogue in the XML the store screens parse: an object's members are elements, a list repeats its element. */
	private static StringBuilder xml(StringBuilder out, JsonObject o) {
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			for (JsonElement v : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : single(e.getValue())) {
				out.append('<').append(e.getKey()).append('>');
				if (v.isJsonObject())
					xml(out, v.getAsJsonObject());
				else
					out.append(v.getAsString().replace("&", "&amp;").replace("<", "&lt;"));
				out.append("</").append(e.getKey()).append('>');
			}
		return out;
	}

	private static JsonArray single(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static JsonObject reply(String key, Object value) {
		JsonObject o = Server.reply(0, "");
		o.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(String.valueOf(value)));
		return o;
	}
}
