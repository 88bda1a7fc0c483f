/*
 * Tests the transaction list and one transaction's detail, opened by AppHost.start once logged in.
 * paid adds card payments straight into the server's orders before the list loads. The list is
 * read through its adapter: rows counts entries without the last view, which is the footer, and
 * clicking the footer loads the next page.
 */
package com.ixdevo.mach.android.yibaofu.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;

/**
 * The transaction list, ten a page, and one transaction opened. No screen of the app starts
 * the list, so the test opens it once logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		AppHost.closeReader();
		server = AppHost.server();
	}

	@Test
	public void theListPagesThroughTheTransactionsAndOpensOne() throws Exception {
		// Twelve payments: payment i is i×100 fen on day i, so orders 0 to 11 hold 1.00 to 12.00
		// yuan.
		for (int i = 1; i <= 12; i++)
			paid(i * 100, String.format("2026-12-%02d 10:00:00", i));
		// Index 11, the twelfth and newest payment (1200 fen, shown as 12.00), gets state "1",
		// which the detail screen shows as revoked.
		server.data.getAsJsonArray("orders").get(11).getAsJsonObject().addProperty("state", "1");
		ListView list = list();
		assertTrue(AppHost.waitFor(() -> rows(list) == 10, 10000));
		String first = AppHost.texts(list.getAdapter().getView(0, null, list));
		// The newest payment is listed first, so row 0 is order 11.
		assertTrue(first, first.contains(order(11).get("pay_order_id").getAsString()) && first.contains("2026-12-12 10:00:00") && first.contains("12.00"));
		footer(list).performClick();
		// The second page holds the remaining 2, making 12 rows, with the oldest, order 0, last at
		// row 11.
		assertTrue(AppHost.waitFor(() -> rows(list) == 12, 10000));
		assertTrue(AppHost.texts(list.getAdapter().getView(11, null, list)).contains(order(0).get("pay_order_id").getAsString()));
		footer(list).performClick();
		// With all 12 loaded, another click only reports that everything is shown.
		assertEquals("已显示全部", AppHost.texts(footer(list)).trim());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		String detail = AppHost.screen(AppHost.nextOf(QueryResultDetailActivity.class, 10000));
		assertTrue(detail, detail.contains("交易详情") && detail.contains("示例便利店") && detail.contains("工商银行") && detail.contains("已撤销")
				&& detail.contains("12.00元") && detail.contains("2026-12-12 10:00:00") && detail.contains(order(11).get("reference_number").getAsString()));
	}

	@Test
	public void withTheSessionGoneMorePagesAndTheDetailAreRefusedWithTheServersMessage() throws Exception {
		for (int i = 1; i <= 10; i++)
			paid(i * 100, String.format("2026-12-%02d 10:00:00", i));
		ListView list = list();
		assertTrue(AppHost.waitFor(() -> rows(list) == 10, 10000));
		// Clearing the server's sessions invalidates the login while the list stays on screen.
		server.sessions.clear();
		footer(list).performClick();
		assertTrue(AppHost.dialogSays("登录已失效", 10000));
		// After the refused page the footer offers a retry instead.
		assertEquals("加载失败，点击重试", AppHost.texts(footer(list)).trim());
		AppHost.latestDialog().dismiss();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(AppHost.dialogSays("登录已失效", 10000));
		// The refused requests leave the 10 rows already loaded as they were.
		assertEquals(10, rows(list));
	}

	/** Logs in and opens the transaction list. */
	private ListView list() {
		Activity home = AppHost.logIn("13800138000", "888888");
		// Started by class name through AppHost.start, because no screen of the app starts this
		// list.
		Activity list = AppHost.start(new Intent().setClassName(home, QueryResultListActivity.class.getName()));
		assertTrue(AppHost.screen(list).contains("交易查询"));
		return (ListView) list.findViewById(R.id.xListView);
	}

	private static int rows(ListView list) {
		// The adapter's last view is the footer, so 10 loaded payments give a count of 11.
		return list.getAdapter().getCount() - 1;
	}

	private static android.view.View footer(ListView list) {
		// The footer is fetched from the adapter as its last view rather than from the screen.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A card payment of the merchant as the stand-in records one. */
	private void paid(int fen, String time) {
		JsonObject o = new JsonObject();
		// Ids come from server.id; the reference number uses the "R" prefix.
		o.addProperty("pay_order_id", server.id(""));
		o.addProperty("merchant_id", "100001");
		o.addProperty("user_name", "13800138000");
		// Amount in fen: 100 is shown as 1.00.
		o.addProperty("amount", fen);
		o.addProperty("state", "0");
		o.addProperty("card_id", "6222021234567890123");
		o.addProperty("card_bank", "工商银行");
		o.addProperty("transaction_time", time);
		o.addProperty("reference_number", server.id("R"));
		// Hands-on payment by the logged-in merchant "100001", so the list for this login includes
		// it.
		o.addProperty("pinpad_uuid", "10000001");
		server.data.getAsJsonArray("orders").add(o);
	}

	private JsonObject order(int i) {
		return server.data.getAsJsonArray("orders").get(i).getAsJsonObject();
	}
}
