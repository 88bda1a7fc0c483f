/*
 * Server stand-in: the merchant's services. System messages (2020), settlements (2018, from the
 * recorded card payments), feedback (2000, 2002), card limits (2006), the card-transfer bank data (leshua_config.cgi), the app
 * package, and the web side of the merchant pages: the pages themselves, photo uploads, the ad
 * history check, the share icon and the cancel of a WeChat share.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public final class MachOps implements Server.Area {
	static final String WEB = "pos.paygate.example/", CONFIG = "mobile.paygate.example/cgi-bin/leshua_config.cgi";
	static final String ICO = "http://" + WEB + "recommend/home/share_ico.png";
	public static final int NO_DATA = -1, DENIED = -1;

	/** A share icon: a plain 48x48 picture. */
	static final Server.Operation ICON = r -> {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	};

	public void register(final Server s) {
		s.on(SessionOps.LEPOS + 2020, r -> {
			JsonObject m = r.merchant(), o = Server.reply(0, "");
			if (m == null)
				return SessionOps.expired();
			JsonArray out = new JsonArray();
			for (JsonElement e : s.data.getAsJsonArray("messages")) {
				JsonObject msg = e.getAsJsonObject();
				if (!msg.has("delivered"))
					msg.add("delivered", new JsonArray());
				if (msg.getAsJsonArray("delivered").contains(m.get("user_name")))
					continue;
				msg.getAsJsonArray("delivered").add(m.get("user_name"));
				JsonObject item = msg.deepCopy();
				item.remove("delivered");
				out.add(item);
			}
			o.add("query_result", out);
			return o;
		});
		s.on(SessionOps.LEPOS + 2018, r -> {
			JsonObject m = r.merchant(), o = Server.reply(0, "");
			if (m == null)
				return SessionOps.expired();
			o.add("query_result", settlements(s, m, r.fields().get(0).substring(0, 7)));
			return o;
		});
		s.on(SessionOps.LEPOS + 2000, r -> {
			JsonObject m = r.merchant();
			if (m == null)
				return SessionOps.expired();
			JsonObject ask = new JsonObject();
			ask.add("user_name", m.get("user_name"));
			ask.addProperty("ask_id", s.id("A"));
			ask.addProperty("question", r.fields().get(0));
			ask.addProperty("answer", "");
			ask.addProperty("create_time", now());
			s.data.getAsJsonArray("feedback").add(ask);
			return Server.reply(0, "");
		});
		s.on(SessionOps.LEPOS + 2002, r -> {
			JsonObject m = r.merchant(), o = Server.reply(0, "");
			if (m == null)
				return SessionOps.expired();
			String since = r.fields().get(0);
			o.add("query_result", mine(s, "feedback", "create_time", m,
					e -> !Server.str(e, "answer").isEmpty() && Server.str(e, "create_time").compareTo(since) > 0));
			return o;
		});
		s.on(SessionOps.LEPOS + 2006, r -> {
			JsonObject m = r.merchant();
			if (m == null)
				return SessionOps.expired();
			JsonObject limits = s.data.getAsJsonObject("card_limits").getAsJsonObject(Server.str(m, "user_name"));
			if (limits == null)
				return Server.reply(NO_DATA, "未查询到商户限额信息");
			JsonObject o = Server.reply(0, "");
			for (String k : limits.keySet())
				o.add(k, limits.get(k));
			return o;
		});
		s.on(CONFIG, r -> {
			JsonObject bank = s.data.getAsJsonObject("card_trans"), o = Server.reply(0, "");
			String cmd = r.param("cmd");
			if (cmd.equals("query_banks")) {
				o.add("ver", bank.get("ver"));
				o.add("banks", bank.get("banks"));
			} else if (cmd.equals("query_bank_settle_time"))
				o.add("banks", bank.get("settle_times"));
			else if (cmd.equals("query_bank_branch")) {
				JsonArray out = new JsonArray();
				for (JsonElement e : bank.getAsJsonArray("branches"))
					if (Server.str(e.getAsJsonObject(), "bv").equals(r.param("bv")))
						out.add(e);
				o.add("branchs", out);
			} else
				return Server.reply(NO_DATA, "未知的命令");
			return o;
		});
		// In this stub the download is only the UTF-8 text "yibaofu " followed by the version's
		// should value as Gson prints it (a string keeps its JSON quotes). A real Android .apk
		// download is a ZIP archive, so these bytes can be read and compared but not installed.
		s.on("www.vendor.example/download/yibaofu.apk",
				r -> ("yibaofu " + s.data.getAsJsonObject("version").get("should")).getBytes(StandardCharsets.UTF_8));
		s.on("mobilepos.example/help_index_new.html", r -> page("帮助中心", "<a href=\"http://mobilepos.example/help_index_new.html#pay\">刷卡收款</a>"));
		s.on("pos.payment.example/leposweb/mobile/register.do", r -> {
			JsonObject m = s.merchant(r.param("username"));
			if (m == null || !Server.str(m, "password").equals(r.param("userpwd")))
				return page("商户注册", "<a href=\"javascript:yeahkalepos.changToUserLoginContent()\">登录</a>");
			return page("商户资料", "商户名称：" + Server.str(m, "merchant_name") + "<br>登录账号：" + r.param("username") + "<br>"
					+ ("0".equals(Server.str(m, "registered")) ? "请完善商户资料" : "商户资料已完善")
					+ "<script>yeahkalepos.setTopBarTitle('商户资料')</script>"
					+ "<a href=\"javascript:yeahkalepos.uploadPhoto(3, 1)\">上传照片</a>"
					+ "<a href=\"javascript:yeahkalepos.wechatshare('易宝付','" + Server.str(m, "merchant_myself_name") + "','" + ICO
					+ "','http://pos.payment.example/leposweb/mobile/register.do')\">分享</a>"
					+ "<a href=\"javascript:yeahkalepos.backWindow()\">返回</a>");
		});
		s.on("pos.example/webapp/adv/index.do", r -> page("发布广告", "<script>yeahkalepos.setTopBarTitle('发布广告')</script>"
				+ "<a href=\"javascript:yeahkalepos.uploadPhoto(3)\">上传广告图片</a>"
				+ "<a href=\"javascript:yeahkalepos.wechatshare('易宝付广告','','" + ICO + "','http://pos.example/webapp/adv/index.do')\">分享</a>"));
		s.on("pos.example/webapp/adv/preview.do", r -> {
			StringBuilder ads = new StringBuilder();
			for (JsonElement e : s.data.getAsJsonArray("ads"))
				ads.append("<img src=\"").append(Server.str(e.getAsJsonObject(), "src")).append("\"/>");
			return page("广告记录", ads.toString());
		});
		s.on(WEB + "leposweb/adv/checkpost.do", r -> {
			JsonObject m = s.merchant(r.param("username"));
			if (m == null || !Server.str(m, "password").equals(r.param("userpwd")))
				return Server.reply(DENIED, "用户名或密码错误");
			for (JsonElement e : s.data.getAsJsonArray("ads"))
				if (Server.str(e.getAsJsonObject(), "merchant_id").equals(Server.str(m, "merchant_id")))
					return Server.reply(0, "");
			return Server.reply(NO_DATA, "您还没有发布过广告");
		});
		s.on(WEB + "leposweb/adv/picpost.do", r -> upload(s, r, "ads", "leposweb/adv/pic/"));
		s.on(WEB + "recommend/home/picpost.do", r -> upload(s, r, "photos", "recommend/home/pic/"));
		s.on(WEB + "recommend/home/share_ico.png", ICON);
		s.on(WEB + "recommend/home/updateweixin.do", r -> {
			JsonObject m = s.merchant(r.param("uuid"));
			if (m == null || !Server.str(m, "password").equals(r.param("pwd")))
				return Server.reply(DENIED, "用户名或密码错误");
			m.addProperty("wechat_share", "0");
			return Server.reply(0, "");
		});
	}

	/** An uploaded picture (p = merchant id|Base64): kept under key, its address in the reply. */
	private static Object upload(Server s, Request r, String key, String dir) {
		String[] p = r.param("p").split("\\|", 2);
		if (p.length < 2 || p[0].isEmpty() || p[1].isEmpty())
			return Server.reply(DENIED, "上传的图片不完整");
		JsonObject pic = new JsonObject(), o = Server.reply(0, "");
		pic.addProperty("merchant_id", p[0]);
		pic.addProperty("src", "http://" + WEB + dir + s.id("P") + ".jpg");
		pic.addProperty("data", p[1]);
		s.data.getAsJsonArray(key).add(pic);
		o.add("src", pic.get("src"));
		return o;
	}

	/**
	 * The merchant's settlements of a month (yyyy-MM), newest first: its card payments, voided ones
	 * left out, summed a day; a day before today is settled, today is not yet.
	 */
	private static JsonArray settlements(Server s, JsonObject m, String month) {
		TreeMap<String, Long> days = new TreeMap<String, Long>(Comparator.reverseOrder());
		for (JsonElement e : s.list("orders")) {
			JsonObject t = e.getAsJsonObject();
			String time = Server.str(t, "transaction_time");
			if (Server.str(t, "user_name").equals(Server.str(m, "user_name")) && !t.has("wx_flag") && Server.str(t, "state").equals("0")
					&& time.startsWith(month))
				days.merge(time.substring(0, 10), t.get("amount").getAsLong(), Long::sum);
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Long> day : days.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("start_time", day.getKey() + " 00:00:00");
			row.addProperty("end_time", day.getKey() + " 23:59:59");
			row.addProperty("state", day.getKey().compareTo(today) < 0 ? "1" : "0");
			row.addProperty("settlement_amount", String.valueOf(day.getValue()));
			out.add(row);
		}
		return out;
	}

	private interface Filter {
		boolean keep(JsonObject e);
	}

	/** The merchant's entries of a list in the state that the filter keeps, newest (by time) first. */
	private static JsonArray mine(Server s, String key, String time, JsonObject m, Filter f) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.data.getAsJsonArray(key))
			if (Server.str(e.getAsJsonObject(), "user_name").equals(Server.str(m, "user_name")) && f.keep(e.getAsJsonObject()))
				out.add(e);
		for (int i = 0; i < out.size(); i++)
			for (int j = i + 1; j < out.size(); j++)
				if (Server.str(out.get(j).getAsJsonObject(), time).compareTo(Server.str(out.get(i).getAsJsonObject(), time)) > 0) {
					JsonElement t = out.get(i);
					out.set(i, out.get(j));
					out.set(j, t);
				}
		return out;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
