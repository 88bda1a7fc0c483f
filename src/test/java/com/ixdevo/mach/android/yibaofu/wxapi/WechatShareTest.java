package com.ixdevo.mach.android.yibaofu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;
import com.ixdevo.mach.android.yibaofu.wechatPay.ScanPayTest;
import com.ixdevo.mach.android.yibaofu.wechatPay.WechatPayMainActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Server;

/** Sharing the QR code or a page to WeChat, and WeChat's reply. */
@RunWith(RobolectricTestRunner.class)
public class WechatShareTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		// sent is static and outlives a test, so it is cleared to make index 0 this test's
		// request.
		WXAPIFactory.sent.clear();
	}

	@Test
	public void qrCodeSharedToAFriendAndWechatRepliesSuccess() throws Exception {
		Activity input = AppHost.logIn("13800138000", "888888");
		ScanPayTest.choose(input, R.id.buttonSelectAlipayType);
		ScanPayTest.type(input, R.id.imageButton6);
		input.findViewById(R.id.inputLayout).performClick();
		WechatPayMainActivity main = AppHost.nextOf(WechatPayMainActivity.class, 10000);

		// The top bar's right button opens the share dialog, and its button1 shares to a friend.
		main.findViewById(R.id.topBar_right_bt).performClick();
		AppHost.latestDialog().findViewById(R.id.button1).performClick();
		assertTrue(AppHost.waitFor(() -> !WXAPIFactory.sent.isEmpty(), 5000));
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		// Scene 0 is a chat with a friend in the WeChat SDK, and the QR code goes as an image.
		assertTrue(req.scene == 0 && req.message.mediaObject instanceof WXImageObject);

		// Error code 0 is WeChat's success. The entry activity shows the success toast and
		// finishes.
		Activity entry = wechatReplies(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void pageSharedToMomentsAndCancelledInWechat() throws Exception {
		Activity input = AppHost.logIn("13800138000", "888888");
		input.findViewById(R.id.buttonApplication).performClick();
		AppHost.nextOf(ApplicationCenterActivity.class, 5000).findViewById(R.id.buttonTuiTui).performClick();
		MachInfoWebViewActivity page = AppHost.nextOf(MachInfoWebViewActivity.class, 5000);
		assertTrue(AppHost.screen(page).contains("推推"));

		// The page's JavaScript interface named yeahkalepos is read from the Robolectric shadow of
		// its WebView, so it can be called as the page's script would call it.
		Object js = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("yeahkalepos");
		Method share = js.getClass().getMethod("wechatshare", String.class, String.class, String.class, String.class);
		// getMethod finds only public methods. setAccessible lets the call through even when the
		// interface's class itself is not public.
		share.setAccessible(true);
		share.invoke(js, "推荐易宝付", "刷卡收款好帮手", "http://pos.payment.example/recommend/images/share_ico.png",
				"http://pos.payment.example/recommend/home/postuituiregister.do");
		assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
				&& AppHost.latestDialog().findViewById(R.id.button2) != null, 5000));
		// button2 shares to Moments, scene 1 in the WeChat SDK, as a web page whose address is the
		// fourth string passed.
		AppHost.latestDialog().findViewById(R.id.button2).performClick();
		assertTrue(AppHost.waitFor(() -> !WXAPIFactory.sent.isEmpty(), 5000));
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertTrue(req.scene == 1 && ((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("postuituiregister.do"));

		// -2 is WeChat's user-cancel code. The app shows the cancel toast and reports once to the
		// server under updateweixin.do.
		wechatReplies(-2);
		assertTrue(AppHost.waitFor(() -> "取消微信分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(1, server.records("recommend/home/updateweixin.do").size());
	}

	/** WeChat answering the share: it starts the app's WXEntryActivity with its reply. */
	private static Activity wechatReplies(int errCode) {
		// Starts WXEntryActivity by class name, as WeChat would, with the result under
		// WXAPIFactory.ERR_CODE. It returns the started activity for checks.
		Intent reply = new Intent().setClassName(AppHost.app(), WXEntryActivity.class.getName());
		return AppHost.start(reply.putExtra(WXAPIFactory.ERR_CODE, errCode));
	}
}
