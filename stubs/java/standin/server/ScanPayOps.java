/*
 * Server stand-in: payments by QR code (on order ids from CardPayOps: 2004, 2030 the same with the goods of a
 * special merchant, 1012/1016 WeChat/Alipay code,
 * 1014/1018 its result), the buyer's wallet that scans a code and pays it (GET the code's URL, then
 * the same with "&pay=1"), the merchant's WeChat goods type, opening WeChat payments on the web
 * host (fee info, the opening order, which queryNetPreordainOrder of NetOrderOps then reads and
 * whose payment opens QR pay for the merchant), the
 * icon of the shared page and the cancel of a share (tuituiCancleWechatShare).
 * A code not paid within "qr_valid_seconds" of the data file has ended (result "3").
 */
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ScanPayOps implements Server.Area {
	static final String WEB = "pos.paygate.example/", PAGES = "pos.payment.example/", QR = "qr.paygate.example/";

	public void register(final Server s) {
		for (final String flag : new String[] { "1", "2" }) {
			final String channel = flag.equals("1") ? "wx" : "alipay";
			s.on(SessionOps.LEPOS + (flag.equals("1") ? 1012 : 1016), r -> {
				JsonObject m = r.merchant(), o = order(s, r);
				if (o == null)
					return Server.reply(m == null ? SessionOps.NO_SESSION : -1012, m == null ? "登录已失效，请重新登录" : "订单不存在");
				if (!"1".equals(Server.str(m, "wx_merchant_flag")) && !"1".equals(Server.str(m, "wx_merchant_1_flag")))
					return Server.reply(-1013, "商户未开通扫码支付");
				o.addProperty("wx_flag", flag);
				o.addProperty("scan", "0");
				o.addProperty("longitude", r.fields().get(1));
				o.addProperty("latitude", r.fields().get(2));
				JsonObject reply = Server.reply(0, "");
				reply.addProperty("td_code", "http://" + QR + channel + "?order=" + Server.str(o, "pay_order_id"));
				return reply;
			});
			s.on(SessionOps.LEPOS + (flag.equals("1") ? 1014 : 1018), r -> {
				JsonObject o = order(s, r);
				if (o == null || !flag.equals(Server.str(o, "wx_flag")))
					return Server.reply(-1014, "订单不存在");
				String st = state(s, o);
				JsonObject reply = Server.reply(0, st.equals("3") ? "二维码已失效，请重新发起收款" : "");
				reply.addProperty("result", st);
				if (o.has("paid"))
					for (String k : new String[] { "pay_order_id", "reference_number", "authorize_code", "transaction_time", "card_id", "card_bank", "pinpad_uuid" })
						reply.add(k, o.getAsJsonObject("paid").get(k));
				return reply;
			});
			s.on(QR + channel, r -> {
				JsonObject o = Server.find(s.list("issued"), "pay_order_id", r.param("order"));
				String st = o == null || !flag.equals(Server.str(o, "wx_flag")) ? "" : state(s, o);
				if (!st.equals("0") && !st.equals("1"))
					return Server.reply(-1, st.equals("2") ? "订单已支付" : "二维码已失效");
				o.addProperty("scan", r.param("pay").equals("1") ? "2" : "1");
				if (o.get("scan").getAsString().equals("2"))
					paid(s, o, r.param("buyer"));
				JsonObject reply = Server.reply(0, "");
				reply.add("amount", o.get("amount"));
				reply.addProperty("merchant_name", Server.str(s.merchant(Server.str(o, "user_name")), "merchant_myself_name"));
				return reply;
			});
		}
		s.on(PAGES + "recommend/images/share_ico.png", MachOps.ICON);
		s.on(WEB + "leposweb/home/update_product_type.do", r -> {
			JsonObject m = web(s, r.param("uuid"), r.param("pwd"));
			if (m == null || !Server.str(m, "merchant_id").equals(r.param("matchid")))
				return SessionOps.expired();
			m.addProperty("wx_goods_type", r.param("fCategoryId"));
			return Server.reply(0, "");
		});
		s.on(WEB + "leposweb/mobile/getWXOpenInfo.do", r -> {
			JsonObject open = s.data.getAsJsonObject("wechat_open");
			if (web(s, r.param("username"), r.param("userpwd")) == null)
				return SessionOps.expired();
			JsonObject reply = Server.reply(0, "");
			reply.addProperty("open_wx_pay_money", Server.str(open, "money"));
			reply.addProperty("wx_commission", Server.str(open, "commission"));
			reply.addProperty("showText", "开通扫码支付收款需支付服务费" + open.get("money").getAsInt() / 100 + "元，交易费率"
					+ Server.str(open, "commission") + "%，开通后即可使用微信、支付宝扫码收款。");
			return reply;
		});
		s.on(WEB + "posadmin/home/getWXOrders.do", r -> {
			JsonObject m = web(s, r.param("username"), r.param("userpwd"));
			if (m == null || !Server.str(m, "merchant_id").equals(r.param("FMerchantId")))
				return SessionOps.expired();
			if (!r.param("amount").equals(Server.str(s.data.getAsJsonObject("wechat_open"), "money")))
				return Server.reply(-2, "开通费用不符");
			String id = NetOrderOps.create(s, r.param("username"), "406", "扫码支付开通", "开通微信、支付宝扫码收款", Integer.parseInt(r.param("amount")));
			StoreOps.deliver(Server.find(s.list("net_orders"), "order_id", id), "scan_pay", r.param("username"), 0);
			JsonObject reply = Server.reply(0, "");
			reply.addProperty("order_id", id);
			return reply;
		});
	}

	/** The state of a QR order: "0" waiting, "1" scanned, "2" paid, "3" ended. */
	private static String state(Server s, JsonObject o) {
		String st = Server.str(o, "scan");
		boolean late = System.currentTimeMillis() - o.get("created").getAsLong() > 1000L * s.data.get("qr_valid_seconds").getAsInt();
		return !st.equals("2") && late ? "3" : st;
	}

	/** Pays the order and records it as a transaction of its merchant. */
	private static void paid(Server s, JsonObject o, String buyer) {
		JsonObject m = s.merchant(Server.str(o, "user_name")), t = new JsonObject();
		Date now = new Date();
		t.add("pay_order_id", o.get("pay_order_id"));
		t.addProperty("reference_number", s.id("R"));
		t.addProperty("authorize_code", s.id("A").substring(5));
		t.addProperty("transaction_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		t.addProperty("trade_date", new SimpleDateFormat("yyyy-MM-dd").format(now));
		t.addProperty("time", new SimpleDateFormat("HH:mm:ss").format(now));
		t.addProperty("card_id", buyer);
		t.addProperty("card_bank", o.get("wx_flag").getAsString().equals("1") ? "微信支付" : "支付宝");
		t.addProperty("pinpad_uuid", Server.str(m, "terminal_id"));
		t.addProperty("amount", o.get("amount").getAsString());
		t.add("wx_flag", o.get("wx_flag"));
		for (String k : new String[] { "goods_name", "goods_detail", "goods_type" })
			t.addProperty(k, Server.str(o, k));
		t.addProperty("state", "0");
		t.addProperty("user_name", Server.str(o, "user_name"));
		t.addProperty("merchant_number", Server.str(m, "merchant_no"));
		t.add("longitude", o.get("longitude"));
		t.add("latitude", o.get("latitude"));
		o.add("paid", t);
		s.data.getAsJsonArray("orders").add(t);
	}

	/** The merchant's QR order named by the packet's first field, or null. */
	private static JsonObject order(Server s, Request r) {
		JsonObject o = Server.find(s.list("issued"), "pay_order_id", r.fields().get(0));
		return r.merchant() == null || o == null || !r.user.equals(Server.str(o, "user_name")) ? null : o;
	}

	/** The merchant of a web-host call, named by user name and a live session id or its password. */
	static JsonObject web(Server s, String user, String pwd) {
		JsonObject m = s.merchant(user);
		return m != null && (user.equals(s.sessions.get(pwd)) || Server.str(m, "password").equals(pwd)) ? m : null;
	}
}
