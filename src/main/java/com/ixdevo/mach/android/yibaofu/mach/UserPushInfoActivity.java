/*
 * Lists system messages kept in the local user_news table, with no network calls. onResume clears
 * the rows, reloads them through loadMessages, sorts them with UserPushInfoDateComparator and
 * restores the saved scroll spot. In edit mode a bottom bar with a delete button is shown.
 * deleteSelected removes each row whose position is checked in the adapter's static checked map,
 * from both the table and the list. markItemsRead writes readflag "1" for each row marked as read.
 * The back key leaves edit mode if it is on and closes the screen otherwise.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixdevo.mach.android.database.UserNewsDbHelper;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.listview.XListView;
import com.ixdevo.mach.android.widget.listview.XListViewListener;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.UserPushInfoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 商户消息推送
 * 
 * 展示本地保存的系统消息
 */
public class UserPushInfoActivity extends MyActivity implements XListViewListener {
	UserPushInfoItem currentItem;
	public int position;
	XListView listView;
	ArrayList<UserPushInfoItem> items = new ArrayList<UserPushInfoItem>();
	UserPushInfoAdapter adapter;
	private boolean noMore = false; // 是否已经查询到所有的数据了
	private int pageSize = 10; // 每次获取的结果数量
	RelativeLayout bottomLayout;
	Button deleteButton;
	/**
	 * Shown in the delete button label; reset to 0 after a delete and when the back key leaves
	 * edit mode.
	 */
	int selectedCount = 0;
	TopBar topBar;
	/**
	 * Static, so it is shared by every instance; onCreate resets it to false.
	 */
	static boolean editMode = false;
	int savedPosition = 0; // 存储当前删除项的位置
	int savedTop = 0; // 存储该项距列表顶部的偏移
	private UserNewsDbHelper dbHelper;

	// 加载本地缓存的消息
	private void loadMessages(int queryType) {
		// Appends to items without clearing, so the caller must clear first; any exception while
		// reading or sorting is caught, leaving whatever rows were added before it.
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cr = db.query("user_news", null, null, null, null, null, null);
			int titleCol = cr.getColumnIndex("title");
			int idCol = cr.getColumnIndex("id");
			int messageCol = cr.getColumnIndex("message");
			int createtimeCol = cr.getColumnIndex("createTime");
			int toApplicationNoCol = cr.getColumnIndex("toApplicationNo");
			int readFlagCol = cr.getColumnIndex("readflag");
			if (cr.moveToFirst()) {
				do {
					currentItem = new UserPushInfoItem();
					currentItem.title = cr.getString(titleCol);
					currentItem.message = cr.getString(messageCol);
					currentItem.toApplicationNo = cr.getString(toApplicationNoCol);
					currentItem.createTime = cr.getString(createtimeCol);
					// Stored as text because it is used as the "id = ?" argument in both update
					// and delete.
					currentItem.id=String.valueOf(cr.getInt(idCol));
					
					// Only the exact flag "1", in any case, counts as read; any other value is
					// unread.
					if (cr.getString(readFlagCol).equalsIgnoreCase("1")) {
						currentItem.isReaded = true;
					} else {
						currentItem.isReaded = false;
					}

					items.add(currentItem);
				} while (cr.moveToNext());
			}
			cr.close();
			db.close();
			UserPushInfoDateComparator dc = new UserPushInfoDateComparator(this);
			Collections.sort(items,dc);
		} catch (Exception ex) {
		}
		
		// 默认提示信息
		if (items.size() == 0) {
			// 没有消息时显示提示
			listView.setFooterReady("您暂时还没有系统消息！");
			topBar.setRightButtonEnabled(false);
		} else {
			topBar.setRightButtonEnabled(true);
			listView.setFooterReady(getString(R.string.xlistview_footer_hint_ready));
		}
		adapter.notifyDataSetChanged();
	}

	final void markItemsRead() {
		// 更新本地数据库，标记条目已读
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("readflag", "1");

		// Updates only rows whose isReaded is true, writing "1" again for rows that were already
		// read.
		for (int i = 0; i < items.size(); i++) {
			UserPushInfoItem item = items.get(i);
			if (item.isReaded) {
				db.update("user_news", values, "id = ?", new String[] { item.id });
			}
		}
		db.close();
	}

	final void updateDeleteButton() {
		Log.d("IXDEVO", "count:" + selectedCount);
		if (selectedCount == 0) {
			deleteButton.setClickable(false);
			deleteButton.setText("删除");
		} else {
			deleteButton.setClickable(true);
			deleteButton.setText("删除(" + selectedCount + ")");
		}
		// Re-setting the adapter rebuilds the rows, which moves the list to the top; the saved
		// offset is applied afterwards.
		listView.setAdapter(adapter);
		// Clamps a spot past the end, e.g. savedPosition 5 with 3 rows left becomes 0.
		if (savedPosition > items.size() - 1) {
			savedPosition = 0;
		}
		listView.setSelectionFromTop(savedPosition, savedTop);
	}

	private void deleteSelected() {
		PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
		HashMap<Integer, Boolean> map = UserPushInfoAdapter.getCheckedMap();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Walks from the end so a removal never shifts indices still to be checked: with positions
		// 1 and 3 checked, removing 3 first leaves 1 in place.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (map.containsKey(i) && map.get(i) == true) {
				db.delete("user_news", "id = ?", new String[] { items.get(i).id });
				items.remove(i);
			}
		}
		db.close();
		adapter.notifyDataSetChanged();

		selectedCount = 0;
		updateDeleteButton();

		PaymentUtils.cancelDialog();
	}

	private AbsListView.OnScrollListener scrollListener = new UserPushInfoScrollListener(this);

	@Override
	public void onRefresh() {
	}

	/**
	 * Reads nothing; the table is loaded in full on resume, so this only sets the footer state.
	 */
	@Override
	public void onLoadMore() {
		// 一次只读取cache中的内容，不进行多次读取
		if (noMore) {
			// 无更多数据了, 直接回复ready状态
			listView.setFooterReady(getString(R.string.xlistview_footer_hint_ready));
		} else {
			listView.setFooterLoading(getString(R.string.xlistview_footer_hint_loading));
		}
	}

	@Override
	public void handleCommand(ApiResponse response) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonDelete:
			deleteSelected();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_push_info);
		dbHelper = new UserNewsDbHelper(_this.getApplicationContext());

		editMode = false;
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new UserPushInfoTopBarListener(this));

		deleteButton = (Button) findViewById(R.id.buttonDelete);
		deleteButton.setOnClickListener(this);
		deleteButton.setBackgroundResource(R.drawable.common_title_button_grey);
		deleteButton.setClickable(false);
		bottomLayout = (RelativeLayout) findViewById(R.id.layoutBottom);
		bottomLayout.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.xListView);

		// Built once per instance over the items list that onResume refills.
		if (adapter == null) {
			adapter = new UserPushInfoAdapter(this, items);
		}

		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(scrollListener);
		listView.startRefresh(); // 进行首轮query
		position = 0;

		listView.setOnItemClickListener(new UserPushInfoItemClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode turns it off without closing; every key press is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editMode == false) {
				_this.finish();
			} else {
				// 取消编辑状态
				editMode = false;
				selectedCount = 0;
				topBar.setRightText("编辑");
				bottomLayout.setVisibility(View.GONE);
				// Re-set so the rows are rebuilt for normal mode.
				listView.setAdapter(adapter);
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 载入本地消息
		items.clear();
		loadMessages(0);
		adapter.notifyDataSetChanged();
		// Clamps the saved spot for a list that may have shrunk since it was stored.
		if (savedPosition > items.size() - 1) {
			savedPosition = 0;
		}
		listView.setSelectionFromTop(savedPosition, savedTop);
	}

}
