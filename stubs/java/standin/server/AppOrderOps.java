/*
 * Server stand-in: the application centre's card orders and order history. Credit-card repayment
 * and transfer to a card (transaction 1|h, type "18" or "21": a net order whose card pay delivers
 * the amount to the card's account in "topup_accounts"), the repayment bank list (transaction 12,
 * from "repayment_banks"), the merchant's paid application orders (transaction 29), the transfer
 * history and a transfer (ykpayquery.cgi), the microfinance city check and home page, the TuiTui
 * message count and page (which reads the messages), and the two readme pages.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class AppOrderOps implements Server.Area {
	static final String QUERY = "mobilepay.paygate.example/cgi-bin/ykpayquery.cgi";
	public static final int BAD_ORDER = -1801, NO_SERVICE = -1802;

	public void register(final Server s) {
		s.on(NetOrderOps.TRANSACTION + "1|h", r -> {
			JsonObject q = JsonParser.parseString(r.text()).getAsJsonObject(), to = q.getAsJsonObject("to_info");
			String type = Server.str(q, "type"), card = Server.str(to, "card_id"), bank = Server.str(to, "bn");
			if (r.merchant() == null)
				return SessionOps.expired();
			int amount = Integer.parseInt(Server.str(q, "amount")), fee = StoreOps.fee(s, type, amount);
			if (!card.matches("\\d{12,19}") || amount <= 0 || Server.str(to, "card_holder").isEmpty() || !type.matches("18|21"))
				return Server.reply(BAD_ORDER, "收款卡信息有误，请核对后重新提交");
			boolean repay = type.equals("18");
			String args = card + "_" + bank + "_" + Server.str(to, "bv") + "_" + Server.str(to, "card_holder")
					+ (repay ? "" : "_" + Server.str(to, "pv") + "_" + Server.str(to, "cv") + "_" + Server.str(to, "brv") + "_" + Server.str(to, "mobile"));
			String id = NetOrderOps.create(s, r.user, type, repay ? "信用卡还款" : "转账汇款", bank + "(" + card.substring(card.length() - 4) + ")", amount + fee);
			JsonObject o = Server.find(s.list("net_orders"), "order_id", id), reply = Server.reply(0, "");
			o.addProperty("product_amount", amount);
			o.addProperty("product_id", type);
			o.addProperty("product_args", args);
			o.addProperty("create_time", MachOps.now());
			StoreOps.deliver(o, "bank_card", card, amount);
			reply.addProperty(repay ? "merchant_uid" : "self_mach_id", StoreOps.MACH);
			reply.add(repay ? "merchant_order_id" : "self_mach_order_id", o.get("merchant_order_id"));
			for (String k : new String[] { "amount", "product_amount", "pay_order_id" })
				reply.add(k, o.get(k));
			return reply;
		});
		s.on(NetOrderOps.TRANSACTION + "12", r -> {
			StringBuilder list = new StringBuilder();
			for (JsonElement e : s.data.getAsJsonArray("repayment_banks"))
				for (JsonElement f : e.getAsJsonArray())
					list.append(list.length() > 0 ? "_" : "").append(f.getAsString());
			JsonObject o = Server.reply(0, "");
			o.addProperty("query_result", list.toString());
			return o;
		});
		s.on(NetOrderOps.TRANSACTION + "29", r -> {
			String[] f = r.text().split("\\|");
			if (r.merchant() == null || !r.user.equals(f[0]))
				return SessionOps.expired();
			JsonArray out = new JsonArray();
			for (JsonObject o : paid(s, f[0]))
				if (Server.str(o, "create_time").compareTo(f[1]) > 0 && Server.str(o, "create_time").compareTo(f[2]) <= 0 && out.size() < Integer.parseInt(f[3]))
					out.add(record(s, o));
			JsonObject o = Server.reply(0, "");
			o.add("orders", out);
			return o;
		});
		s.on(QUERY, r -> {
			JsonObject reply = Server.reply(0, "");
			if (r.param("cmd").equals("query_order_list")) {
				JsonArray out = new JsonArray();
				for (JsonElement e : s.list("net_orders")) {
					JsonObject o = e.getAsJsonObject();
					if (Server.str(o, "user_name").equals(r.param("name")) && Server.str(o, "product_id").equals("21")
							&& Server.str(o, "create_time").compareTo(r.param("time")) < 0)
						out.add(record(s, o));
				}
				JsonArray page = new JsonArray();
				for (int i = out.size() - 1; i >= 0 && page.size() < Integer.parseInt(r.param("count")); i--)
					page.add(out.get(i));
				reply.add("orders", page);
				return reply;
			}
			JsonObject o = Server.find(s.list("net_orders"), "pay_order_id", r.param("order_id"));
			if (!r.param("cmd").equals("query_order") || o == null || !Server.str(o, "product_id").equals("21"))
				return Server.reply(BAD_ORDER, "转账订单不存在");
			boolean paid = Server.str(o, "state").equals("1");
			reply.add("order_id", o.get("pay_order_id"));
			reply.add("amount", o.get("product_amount"));
			reply.add("time", o.get("create_time"));
			reply.addProperty("delivery_time", Server.str(o, "deliver_time"));
			reply.add("transfer_info", o.get("product_args"));
			reply.addProperty("delivery_desc", paid ? "已转入收款账户" : "未支付");
			return reply;
		});
		s.on(ScanPayOps.WEB + "leposweb/credit/citycheck.do", r -> {
			JsonObject m = ScanPayOps.web(s, r.param("username"), r.param("userpwd"));
			if (m == null)
				return Server.reply(MachOps.DENIED, "用户名或密码错误");
			for (JsonElement e : s.data.getAsJsonObject("microfinance").getAsJsonArray("cities"))
				if (Server.str(m, "merchant_name").contains(e.getAsString()))
					return Server.reply(0, "");
			return Server.reply(NO_SERVICE, "您所在的城市暂未开通小额贷款业务");
		});
		s.on(ScanPayOps.PAGES + "leposweb/credit/index.do", r -> {
			JsonObject m = ScanPayOps.web(s, r.param("username"), r.param("userpwd"));
			return MachOps.page("小额贷款", m == null ? "请先登录" : Server.str(m, "merchant_name") + "<br>最高可贷："
					+ Server.str(s.data.getAsJsonObject("microfinance"), "limit") + "元");
		});
		s.on(ScanPayOps.WEB + "recommend/home/getRecommendWeiCount.do", r -> {
			JsonObject m = ScanPayOps.web(s, r.param("uuid"), r.param("pwd")), o = Server.reply(0, "");
			if (m == null)
				return Server.reply(MachOps.DENIED, "用户名或密码错误");
			int n = 0;
			for (JsonObject msg : tuitui(s, r.param("uuid")))
				n += msg.has("read") ? 0 : 1;
			o.addProperty("msg_count", String.valueOf(n));
			return o;
		});
		s.on(ScanPayOps.PAGES + "recommend/home/postuituiregister.do", r -> {
			if (ScanPayOps.web(s, r.param("uuid"), r.param("pwd")) == null)
				return MachOps.page("推推", "请先登录");
			StringBuilder body = new StringBuilder();
			for (JsonObject msg : tuitui(s, r.param("uuid"))) {
				body.append(Server.str(msg, "text")).append("<br>");
				msg.addProperty("read", true);
			}
			return MachOps.page("推推", body.toString());
		});
		s.on(ScanPayOps.PAGES + "leposweb/mobile/transfer.do", r -> MachOps.page("转账汇款说明", "转账金额将转入您填写的收款银行卡。"));
		s.on("app.example/creditcardrepayment/readme.html", r -> MachOps.page("信用卡还款说明", "还款金额将还入您填写的信用卡。"));
	}

	/** The user's paid application orders (net orders with a product and a lepos order), oldest first. */
	private static List<JsonObject> paid(Server s, String user) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("net_orders")) {
			JsonObject o = e.getAsJsonObject();
			if (Server.str(o, "user_name").equals(user) && Server.str(o, "state").equals("1") && o.has("product_id") && o.has("lepos_order_id"))
				out.add(o);
		}
		return out;
	}

	/** An application order as ApplicationPayRecordItemBean reads it. */
	private static JsonObject record(Server s, JsonObject o) {
		JsonObject out = new JsonObject();
		for (String k : new String[] { "amount", "create_time", "deliver_info", "deliver_time", "merchant_order_id", "pay_order_id", "product_amount",
				"product_args", "product_desc", "product_id", "product_name", "state", "lepos_order_id" })
			out.addProperty(k, Server.str(o, k));
		out.addProperty("merchant_uid", StoreOps.MACH);
		out.addProperty("lepos_merchant_id", Server.str(s.merchant(Server.str(o, "user_name")), "merchant_id"));
		out.addProperty("goods_provider", Server.str(s.data, "goods_provider"));
		return out;
	}

	private static List<JsonObject> tuitui(Server s, String user) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.data.getAsJsonArray("tuitui_messages"))
			if (Server.str(e.getAsJsonObject(), "user_name").equals(user))
				out.add(e.getAsJsonObject());
		return out;
	}
}
