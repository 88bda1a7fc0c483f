/*
 * Tests for the merchant home screen and its menu services. goHome logs in, takes the intent for
 * the home screen and builds that activity with Robolectric, so the test can pause and resume it.
 * open() clicks a menu row and returns the activity it starts. Checks read the test server's data
 * and its request records, keyed by operation codes such as "#2018". servedPage fetches the HTML a
 * WebView was asked to load and requires every bridge call in it to exist on the bridge as an
 * annotated method. loaded() then tells the WebView client that the page finished. photo() plays
 * the camera and crop screens.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdevo.mach.android.database.BankInfoDbHelper;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.widget.dataPicker.WheelView;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.common.CommonClipViewActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.server.Server;

/** The merchant's home screen and the services opened from its menu. */
@RunWith(RobolectricTestRunner.class)
public class MachServicesTest {
	private Server server;
	private MachInfoActivity home;
	/**
	 * Kept so resumeHome can pause and resume the home screen and make it fetch messages again.
	 */
	private ActivityController<MachInfoActivity> homeScreen;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		// The static URL outlives each test, so it is reset to the publish page.
		MachPublishAdWebViewActivity.url = MachPublishAdWebViewActivity.MACH_PUBLISH_AD_URL;
	}

	/**
	 * The reader's worker is static and may have been started under an earlier test's app, so the
	 * update test keeps the exit from interrupting it (its shutdown would unregister from that app).
	 */
	@After
	public void tearDown() {
		CardReaderThread.readCardToDown = false;
		CardReaderThread.interruptPending = false;
	}

	@Test
	public void homeCountsSystemMessagesAsUnreadUntilTheyAreOpened() {
		goHome();
		assertTrue(AppHost.screen(home), AppHost.screen(home).contains("示例便利店\n用户名\n13800138000\n商户编号\n100001"));
		// Two unread messages show on the home badge.
		assertEquals("2", badge());
		assertEquals("2  ", text(home, R.id.textViewBottomBarSystemNewsNumber));

		// With two unread messages, the row opens the message list.
		Activity list = open(R.id.relativeLayoutSystemNews);
		assertEquals(UserPushInfoActivity.class, list.getClass());
		String shown = AppHost.screen(list);
		assertTrue(shown, shown.contains("每日交易将于次日到账。\n2026-12-10 09:00:00\n您的商户已开通刷卡收款。\n2026-12-01"));
		UserPushInfoActivity messages = (UserPushInfoActivity) list;
		messages.listView.performItemClick(null, 0, 0);
		Activity detail = AppHost.next(5000);
		assertTrue(AppHost.screen(detail), AppHost.screen(detail).contains("结算提醒\n2026-12-10 09:00:00\n每日交易将于次日到账。"));

		// Opening one message leaves one unread after the home screen resumes.
		resumeHome("1");
		home.findViewById(R.id.buttonReadCard).performClick();
		// The bottom-bar count is padded with two spaces.
		assertEquals("1  ", text(AppHost.next(5000), R.id.textViewBottomBarSystemNewsNumber));
		// With a single unread message, the row goes straight to that message's detail.
		detail = open(R.id.relativeLayoutSystemNews);
		assertEquals(UserPushInfoDetailActivity.class, detail.getClass());
		assertTrue(AppHost.screen(detail), AppHost.screen(detail).contains("欢迎使用易宝付"));
		resumeHome("");
		// Three message fetches: one from goHome and one from each resume.
		assertEquals(3, server.records("#2020").size());
	}

	@Test
	public void settlementsSumTheDaysCardPaymentsForThisMonthOnceAndForAMonthPicked() {
		Calendar day = Calendar.getInstance();
		payment(day, 10000, "0");
		payment(day, 50, "0");
		// State "1" marks a voided payment, so today's settlement counts only 100.00 + 0.50 =
		// 100.50.
		payment(day, 30000, "1");
		// Nine other days of this month make a first page of exactly ten rows.
		Calendar other = (Calendar) day.clone();
		// Adds nine days of this month other than today, so with today the month has ten days of
		// payments, one page.
		for (int d = 1, more = 9; more > 0; d++) {
			other.set(Calendar.DAY_OF_MONTH, d);
			if (d != day.get(Calendar.DAY_OF_MONTH)) {
				payment(other, 100, "0");
				more--;
			}
		}
		// Last month's 777.00 must appear only after that month is picked.
		day.add(Calendar.MONTH, -1);
		payment(day, 77700, "0");
		goHome();
		Activity list = open(R.id.relativeLayoutSettMentQuery);
		AppHost.waitFor(() -> AppHost.screen(list).contains("¥"), 5000);
		String shown = AppHost.screen(list);
		assertTrue(shown, shown.contains(date(Calendar.getInstance()) + "\n¥100.50") && !shown.contains("¥777.00"));
		assertEquals("0", settled(0));
		ListView rows = (ListView) list.findViewById(R.id.xListView);
		// Clicking the last row (the load-more footer) asks for a second page; with only ten days,
		// the list stays at 10 rows.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		assertTrue(AppHost.waitFor(() -> server.records("#2018").size() == 2, 5000));
		assertFalse(AppHost.waitFor(() -> ((MachSettleMentList) list).items.size() != 10, 1000));

		list.findViewById(R.id.topBar_right_bt).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.wv_year)).setCurrentItemInstant(day.get(Calendar.YEAR) - 2010);
		((WheelView) picker.findViewById(R.id.wv_month)).setCurrentItemInstant(day.get(Calendar.MONTH));
		picker.findViewById(R.id.buttonOk).performClick();
		AppHost.waitFor(() -> AppHost.screen(list).contains("¥777.00"), 5000);
		shown = AppHost.screen(list);
		assertTrue(shown, shown.contains(date(day) + "\n¥777.00") && !shown.contains("¥100.50"));
		assertEquals("1", settled(2));
		// The third request's first field starts with the picked year and month.
		assertEquals(new SimpleDateFormat("yyyy-MM").format(day.getTime()), server.records("#2018").get(2).request.fields().get(0).substring(0, 7));
	}

	@Test
	public void feedbackSendsAQuestionAndShowsTheAnswers() {
		goHome();
		Activity feedback = open(R.id.relativeLayoutFeedBack);
		AppHost.waitFor(() -> AppHost.screen(feedback).contains("回复我的反馈:交易次日到账。"), 5000);
		((EditText) feedback.findViewById(R.id.editTextContent)).setText("  如何修改结算卡？ ");
		feedback.findViewById(R.id.buttonSend).performClick();
		AppHost.waitFor(() -> AppHost.screen(feedback).contains("如何修改结算卡？\n谢谢您的反馈"), 5000);
		assertEquals("", text(feedback, R.id.editTextContent));
		// Index 1, because the server already held one feedback entry.
		JsonObject asked = server.data.getAsJsonArray("feedback").get(1).getAsJsonObject();
		assertEquals("如何修改结算卡？", asked.get("question").getAsString());

		asked.addProperty("answer", "请联系客服修改。");
		asked.addProperty("create_time", "2099-01-01 00:00:00");
		feedback.finish();
		Activity again = open(R.id.relativeLayoutFeedBack);
		AppHost.waitFor(() -> AppHost.screen(again).contains("回复我的反馈:请联系客服修改。"), 5000);
		String shown = AppHost.screen(again);
		assertTrue(shown, shown.contains("如何修改结算卡？\n谢谢您的反馈"));
		assertEquals("2026-12-02 10:00:00", server.records("#2002").get(1).request.fields().get(0));
		// The adapter count includes the footer, so 4 feedback entries are shown.
		assertEquals(4, ((ListView) again.findViewById(R.id.xListView)).getAdapter().getCount() - 1);
	}

	@Test
	public void cardLimitsShowTheMerchantsLimitsAndTheMonthsUse() {
		goHome();
		Activity limits = open(R.id.relativeLayoutCardLimitQuery);
		AppHost.waitFor(() -> !text(limits, R.id.textViewCreditEachLimit).isEmpty(), 5000);
		String shown = AppHost.screen(limits);
		// The single and monthly limits come from the merchant; 25000 of the 100000 monthly credit
		// limit has been used.
		assertTrue(shown, shown.contains("信用卡单笔限额\n20000.00元\n信用卡单月限额\n100000.00元\n借记卡单笔限额\n50000.00元")
				&& shown.contains("100000.00元\n25000.00元"));
		// 25000 / 100000 gives 25 percent on the progress bar.
		assertEquals(25, ((ProgressBar) limits.findViewById(R.id.machCreditBanlanceProgressBar)).getProgress());
	}

	@Test
	public void helpCentreShowsTheServedPageAndStepsBackThroughItsLinks() throws Exception {
		goHome();
		Activity help = open(R.id.relativeLayoutHelp);
		WebView web = (WebView) help.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(web);
		assertTrue(fetch(page.getLastLoadedUrl()).contains("<h1>帮助中心</h1>"));
		loaded(web);
		// Once the page finishes, the loading dialog is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://mobilepos.example/help_index_new.html#pay");
		loaded(web);
		assertEquals("http://mobilepos.example/help_index_new.html#pay", web.getUrl());

		// Back steps through the WebView history instead of finishing while there is a page to go
		// back to.
		help.findViewById(R.id.topBar_left_bt).performClick();
		assertEquals("http://mobilepos.example/help_index_new.html", web.getUrl());
		assertFalse(help.isFinishing());
		// Error -2 makes the client load the local error page, which exists in the assets.
		page.getWebViewClient().onReceivedError(web, -2, "", page.getLastLoadedUrl());
		assertEquals("file:///android_asset/html/error.html", page.getLastLoadedUrl());
		help.getAssets().open("html/error.html").close();
		help.findViewById(R.id.topBar_left_bt).performClick();
		// From the error page, back finishes the screen.
		assertTrue(help.isFinishing());
	}

	@Test
	public void merchantPageCallsTheAppAndUploadsAPhoto() throws Exception {
		goHome();
		MachInfoWebViewActivity web = (MachInfoWebViewActivity) open(R.id.relativeLayoutMachInfo);
		Object bridge = servedPage(web.webview, "示例便利店");
		assertTrue(AppHost.screen(web), AppHost.screen(web).startsWith("返回\n商户信息"));
		JavaScriptInterface js = (JavaScriptInterface) bridge;
		js.setTopBarTitle("商户资料");
		AppHost.waitFor(() -> AppHost.screen(web).contains("商户资料"), 2000);
		js.alertInfoConfirm("确定上传吗？");
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
		// Confirming the dialog calls the page's confirm callback through a javascript: URL.
		assertTrue(AppHost.waitFor(() -> "javascript:alertInfoConfirmOk()".equals(shadowOf(web.webview).getLastLoadedUrl()), 2000));

		js.uploadPhoto(3, 1);
		AppHost.waitFor(() -> web.moreButtonChooseDialog.isShowing(), 2000);
		// button1 chooses the camera, which photo() then answers.
		web.moreButtonChooseDialog.findViewById(R.id.button1).performClick();
		photo(web);
		AppHost.waitFor(() -> shadowOf(web.webview).getLastLoadedUrl().startsWith("javascript:uploadPhotoBack("), 5000);
		JsonObject pic = server.data.getAsJsonArray("photos").get(0).getAsJsonObject();
		assertEquals("100001", pic.get("merchant_id").getAsString());
		// The page gets the stored photo's src through its upload callback.
		assertEquals("javascript:uploadPhotoBack('" + pic.get("src").getAsString() + "')", shadowOf(web.webview).getLastLoadedUrl());
	}

	@Test
	public void merchantPageSharesToWechatOrCancelsTheShare() throws Exception {
		goHome();
		MachInfoWebViewActivity web = (MachInfoWebViewActivity) open(R.id.relativeLayoutMachInfo);
		JavaScriptInterface js = (JavaScriptInterface) servedPage(web.webview, "wechatshare");
		// The sent list is static, so it is cleared before this test counts requests.
		WXAPIFactory.sent.clear();
		js.wechatshare("易宝付", "示例便利店", "http://pos.paygate.example/recommend/home/share_ico.png", "http://pos.payment.example/s");
		AppHost.waitFor(() -> web.wechatShareChooseDialog.isShowing(), 5000);
		web.wechatShareChooseDialog.findViewById(R.id.button1).performClick();
		AppHost.waitFor(() -> !WXAPIFactory.sent.isEmpty(), 2000);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
		assertEquals(0, req.scene);
		assertEquals("易宝付", req.message.title);
		assertEquals("http://pos.payment.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		js.wechatshare("易宝付", "示例便利店", "http://pos.paygate.example/recommend/home/share_ico.png", "http://pos.payment.example/s");
		AppHost.waitFor(() -> web.wechatShareChooseDialog.isShowing(), 5000);
		// buttonOK cancels the share; the server sets the merchant's share flag to "0".
		web.wechatShareChooseDialog.findViewById(R.id.buttonOK).performClick();
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals("取消微信分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", server.merchant("13800138000").get("wechat_share").getAsString());
		js.backWindow();
		assertTrue(web.isFinishing());
	}

	@Test
	public void adPageUploadsAnAdPhotoAndThenShowsTheAdHistory() throws Exception {
		goHome();
		MachPublishAdWebViewActivity ad = (MachPublishAdWebViewActivity) open(R.id.relativeLayoutGetVolume);
		MachPublishAdWebViewActivity.JavaScriptInterface js = (MachPublishAdWebViewActivity.JavaScriptInterface) servedPage(ad.webview, "发布广告");
		assertTrue(AppHost.screen(ad), AppHost.screen(ad).contains("预览\n发布广告\n刷卡收款"));
		ad.findViewById(R.id.topBar_right_bt).performClick();
		// Before any upload, the history button reports that no ad has been published.
		AppHost.waitFor(() -> AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有发布过广告"), 5000);

		js.uploadPhoto(2);
		photo(ad);
		AppHost.waitFor(() -> shadowOf(ad.webview).getLastLoadedUrl().startsWith("javascript:uploadPhotoBack("), 5000);
		String src = server.data.getAsJsonArray("ads").get(0).getAsJsonObject().get("src").getAsString();
		ad.findViewById(R.id.topBar_right_bt).performClick();
		// After an upload, the right button loads the ad history page, which must show the
		// uploaded src.
		AppHost.waitFor(() -> MachPublishAdWebViewActivity.MACH_AD_HIS_URL.equals(shadowOf(ad.webview).getLastLoadedUrl()), 5000);
		servedPage(ad.webview, src);
	}

	@Test
	public void updateCheckFromHomeDownloadsAndInstallsTheNewPackageButNotAFailedDownload() throws Exception {
		goHome();
		home.findViewById(R.id.relativeLayoutUpdate).performClick();
		assertTrue(AppHost.waitFor(() -> dialog().contains("当前版本为最新版本"), 5000));
		// A higher "should" version makes the next check offer an update.
		server.data.getAsJsonObject("version").addProperty("should", 120100);
		// A folder where the package goes: the download fails, is reported and nothing is installed.
		File apk = new File(Environment.getExternalStorageDirectory(), "lepos.apk");
		// A directory at the package's path makes writing the download fail.
		apk.mkdirs();
		home.findViewById(R.id.relativeLayoutUpdate).performClick();
		assertTrue(AppHost.waitFor(() -> dialog().contains("易宝付已有新版本，请更新后使用。"), 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
		assertTrue(AppHost.waitFor(() -> dialog().contains("网络连接失败"), 5000));
		// A failed download starts no installer.
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		apk.delete();
		home.findViewById(R.id.relativeLayoutUpdate).performClick();
		assertTrue(AppHost.waitFor(() -> dialog().contains("易宝付已有新版本，请更新后使用。"), 5000));
		CardReaderThread.interruptPending = true;
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
		Intent[] install = new Intent[1];
		AppHost.waitFor(() -> (install[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 5000);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		try (InputStream in = new FileInputStream(install[0].getData().getPath())) {
			// The installer is pointed at the downloaded file, which holds exactly the bytes the
			// server sent.
			assertEquals("yibaofu 120100", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// After the hand-off, the app exits, so the home screen is finishing.
		assertTrue(home.isFinishing());
	}

	@Test
	public void cardTransferBankDataIsUpdatedFromTheServerOnce() {
		goHome();
		updateBankData();
		assertTrue(dialog(), AppHost.waitFor(() -> dialog().contains("数据更新成功!"), 10000));
		SQLiteDatabase db = new BankInfoDbHelper(home).getReadableDatabase();
		try (Cursor banks = db.rawQuery("select distinct bv from bank_list_info order by bv", null);
				Cursor branches = db.rawQuery("select br from bank_branch_info where bv = ?", new String[] { "CMB" })) {
			// Two distinct banks, and two branches for the queried bank.
			assertEquals(2, banks.getCount());
			assertEquals(2, branches.getCount());
		}
		// The stored data version is 2, so the next update finds nothing newer.
		assertEquals("2", home.settingsForNormal.getString("card_trans_info_version", ""));

		updateBankData();
		assertTrue(dialog(), AppHost.waitFor(() -> dialog().contains("您的本地转账银行信息是最新的！"), 5000));
	}

	@Test
	public void feedbackRefusesAnEmptyOrTooLongQuestion() {
		goHome();
		Activity feedback = open(R.id.relativeLayoutFeedBack);
		((EditText) feedback.findViewById(R.id.editTextContent)).setText("   ");
		feedback.findViewById(R.id.buttonSend).performClick();
		assertTrue(dialog(), dialog().contains("请输入内容"));
		((EditText) feedback.findViewById(R.id.editTextContent)).setText(new String(new char[257]).replace('\0', '问'));
		feedback.findViewById(R.id.buttonSend).performClick();
		assertTrue(dialog(), dialog().contains("输入内容不能超过256个字"));
		// Gives any stray request 300 ms to arrive before checking that none was sent.
		AppHost.waitFor(() -> false, 300);
		assertEquals(0, server.records("#2000").size());
	}

	@Test
	public void servicesShowTheServersMessageOnceTheLoginHasLapsed() {
		goHome();
		// Clearing the server's sessions makes every later request report an expired login.
		server.sessions.clear();
		Activity list = open(R.id.relativeLayoutSettMentQuery);
		assertTrue(AppHost.waitFor(() -> dialog().contains("登录已失效，请重新登录"), 5000));
		assertTrue(AppHost.screen(list), AppHost.screen(list).contains("加载失败，点击重试"));
		open(R.id.relativeLayoutCardLimitQuery);
		assertTrue(AppHost.waitFor(() -> server.records("#2006").size() == 1 && dialog().contains("登录已失效，请重新登录"), 5000));
		Activity feedback = open(R.id.relativeLayoutFeedBack);
		((EditText) feedback.findViewById(R.id.editTextContent)).setText("还能提问吗？");
		feedback.findViewById(R.id.buttonSend).performClick();
		assertTrue(AppHost.waitFor(() -> server.records("#2000").size() == 1 && dialog().contains("登录已失效"), 5000));
		// The question stays in the box when sending fails.
		assertEquals("还能提问吗？", text(feedback, R.id.editTextContent));
	}

	/** The update from the home screen, confirmed on the mobile-network prompt. */
	private void updateBankData() {
		home.findViewById(R.id.relativeLayoutCardTransInfoUpdate).performClick();
		assertTrue(AppHost.waitFor(() -> dialog().contains("不是wifi网络"), 2000));
		View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.buttonReturn);
		// The confirm button on this prompt is buttonReturn, labelled as confirm.
		assertEquals("确定", ((TextView) confirm).getText().toString());
		confirm.performClick();
	}

	/** The texts of the dialog shown last. */
	private static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Empty when no dialog has been shown or the last one has closed.
		return d == null || !d.isShowing() ? "" : AppHost.texts(d.getWindow().getDecorView());
	}

	/**
	 * The page that the WebView was asked to load, as the stand-in serves it: it shows the text,
	 * and each call it makes into the app is a bridge method that a WebView may call. The bridge.
	 */
	private static Object servedPage(WebView web, String text) throws Exception {
		String html = fetch(shadowOf(web).getLastLoadedUrl());
		assertTrue(html, html.contains(text));
		Object bridge = shadowOf(web).getJavascriptInterface("yeahkalepos");
		// Captures the method name of each bridge call in the page.
		Matcher call = Pattern.compile("yeahkalepos\\.(\\w+)\\(").matcher(html);
		while (call.find()) {
			boolean callable = false;
			for (Method m : bridge.getClass().getMethods())
				callable |= m.getName().equals(call.group(1)) && m.isAnnotationPresent(JavascriptInterface.class);
			assertTrue(call.group(1), callable);
		}
		loaded(web);
		return bridge;
	}

	/** The user takes a photo with the camera and keeps its crop; the result goes back to the page's screen. */
	private void photo(Activity screen) throws Exception {
		AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 2000);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The camera intent names the file to write; the test puts a 64×48 JPEG there before
		// returning RESULT_OK.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", new File(out.getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent clip = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The crop screen is built directly because started activities are not launched on their
		// own here.
		ActivityController<CommonClipViewActivity> crop = Robolectric.buildActivity(CommonClipViewActivity.class, clip).setup();
		crop.get().findViewById(R.id.ok_btn).performClick();
		shadowOf(screen).receiveResult(clip, shadowOf(crop.get()).getResultCode(), shadowOf(crop.get()).getResultIntent());
	}

	/** The WebView has loaded the page it was asked for: into its history, and the client told. */
	private static void loaded(WebView web) {
		// Adding the URL to history is what lets goBack and the back button step back.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The state of the first settlement in the nth reply of the server (the list shows all as settled). */
	private String settled(int reply) {
		// Reads the state from the server's reply to that request, not from the screen.
		return ((JsonObject) server.records("#2018").get(reply).reply).getAsJsonArray("query_result").get(0).getAsJsonObject().get("state").getAsString();
	}

	/** A card payment of the merchant on the day, as the pay records it (state "1": voided since). */
	private void payment(Calendar day, int fen, String state) {
		JsonObject o = new JsonObject();
		o.addProperty("user_name", "13800138000");
		o.addProperty("amount", fen);
		o.addProperty("state", state);
		o.addProperty("transaction_time", date(day) + " 10:00:00");
		server.data.getAsJsonArray("orders").add(o);
	}

	private static String date(Calendar day) {
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	private void goHome() {
		Activity income = AppHost.logIn("13800138000", "888888");
		income.findViewById(R.id.buttonMerchantInfo).performClick();
		Intent[] started = new Intent[1];
		// The intent is captured in a one-element array from inside the lambda.
		AppHost.waitFor(() -> (started[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 5000);
		homeScreen = Robolectric.buildActivity(MachInfoActivity.class, started[0]).setup();
		home = homeScreen.get();
		// Waits until the first message fetch has happened and the badge shows a count.
		AppHost.waitFor(() -> server.records("#2020").size() == 1 && badge().length() > 0, 5000);
	}

	/** Back on the home screen: it fetches the messages again and shows the unread count. */
	private void resumeHome(String unread) {
		int fetched = server.records("#2020").size();
		homeScreen.pause().resume();
		// Requires a new fetch, not just the old badge, before comparing the count.
		assertTrue(AppHost.waitFor(() -> server.records("#2020").size() > fetched && badge().equals(unread), 5000));
	}

	private Activity open(int row) {
		home.findViewById(row).performClick();
		return AppHost.next(5000);
	}

	private String badge() {
		View v = home.findViewById(R.id.textViewSystemNewsNumber);
		// A hidden badge reads as an empty string.
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
