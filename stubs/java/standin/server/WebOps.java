/*
 * Server stand-in: the web pages the login screens open (merchant info, registration, forgotten
 * password, learn more) and the download of the app's new package.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class WebOps implements Server.Area {
	public static final String WEB = "pos.payment.example/leposweb/mobile/", PACKAGE = "www.pos-vendor.example/download/app.apk";

	public void register(final Server s) {
		for (final String name : new String[] { "forgetpassword.do", "show_registe.do", "understandlepos.do" })
			s.on(WEB + name, r -> {
				JsonObject p = s.data.getAsJsonObject("pages").getAsJsonObject(name);
				return page(Server.str(p, "title"), Server.str(p, "body"));
			});
		s.on(WEB + "to_register.do", r -> {
			String user = r.param("interim_userName");
			JsonObject no = AccountOps.refusal(s, user, r.param("interim_userName_pw"));
			return page("注册易宝付商户", no != null && Server.str(no, "error_code").equals(String.valueOf(AccountOps.PASS_ACCOUNT))
					? "账户：" + user + "<br>请填写商户资料完成注册" : "请填写注册信息");
		});
		s.on(PACKAGE, r -> Server.str(s.data.getAsJsonObject("version"), "package").getBytes(StandardCharsets.UTF_8));
	}

	private static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
