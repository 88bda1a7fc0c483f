/*
 * Runs a feedback conversation between the operator and the service, built from local tables plus
 * replies fetched by device call. showLocalHistory clears the rows and rebuilds them: each saved
 * user message followed by a fixed thank-you line, then every saved answer. loadLocalAnswers sets
 * lastQueryTime from the newest saved answer time, and queryFeedback sends that time as its only
 * argument. Fetched replies go to handleQueryResult, which appends them, stores each in the answer
 * table and advances lastQueryTime. Sending checks the text length, then calls "userFeedBack". On
 * success the message is stored locally and appended with the thank-you line.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixdevo.mach.android.database.CompanyAnswerDbHelper;
import com.ixdevo.mach.android.database.UserFeedbackDbHelper;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.MachCredentials;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.listview.XListView;
import com.ixdevo.mach.android.widget.listview.XListViewListener;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.UserFeedBackListBean;
import com.ixdevo.mach.android.yibaofu.bean.UserFeedBackListItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserFeedBack extends MyActivity implements XListViewListener {
	private TopBar topBar;
	private XListView listView;
	private FeedBackAdapter adapter;
	private UserFeedBackListBean listBean;
	private Button sendButton;
	private EditText contentEdit;
	private String lastRecordId = "";
	private int pageSize = 10; // 每次获取的结果数量
	private ArrayList<FeedBackItem> items = new ArrayList<FeedBackItem>();
	private boolean noMore = false; // 是否已经查询到所有的数据了
	private String thanksText = "谢谢您的反馈，我们会在最短的时间内回复您！";
	private String welcomeText = "您好！欢迎您使用易宝付。如果您在使用中有任何问题或建议，请您发消息给我们，我们会在最短的时间内回复您！";
	private static String askSuffix = "_userask";
	private static String lastTimeSuffix = "_lastTime";
	private static String answerSuffix = "_answer";
	private String askKey;
	private String answerKey; // userid_answer
	private String lastTimeKey; // userid_lastTime
	/**
	 * Being date-only, this default fails parseTimeMillis and gives -1, so any parsable reply time
	 * replaces it.
	 */
	private String lastQueryTime = "2009-01-01"; // 上次查询的时间
	/**
	 * Refilled from the answer table on each loadLocalAnswers call.
	 */
	private ArrayList<String> askIds = new ArrayList<String>();
	/**
	 * Kept in a field because the send result arrives later in handleCommand, which saves and
	 * shows this text.
	 */
	private String content; // 本次用户内容

	/**
	 * Gives epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string, or -1 when parsing throws, as
	 * with a date-only or null string.
	 */
	private long parseTimeMillis(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(time));
			return calendar.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private void sendFeedback() {
		// 隐藏键盘
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		content = contentEdit.getEditableText().toString().trim();
		// Trimmed text must be 1 to 256 characters; empty input refocuses the editor, and
		// over-long input only shows a message.
		if (content.length() == 0) {
			PaymentUtils.showMessageDialog(this, getString(R.string.input_content_is_null));
			contentEdit.requestFocus();
		} else if (content.length() > 256) {
			PaymentUtils.showMessageDialog(this, getString(R.string.input_content_is_to_long));
		} else {
			PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title),
					getString(R.string.deal_with_content));

			new DeviceCallThread(device, commHandler, "userFeedBack", content).start();
		}
	}

	/**
	 * Called from onLoadMore only when noMore is still false.
	 */
	private void queryFeedback() {
		MachCredentials user = myApplication.getUserInfo();
		String machId = user.getMachId();
		String operatorName = user.getUserName();
		String operatorPasswd = user.getPassword();
		String terminalId = user.getTerminalId();

		String p = "card_id=" + (String) myApplication.sessionStore.get("cardId") + "&last_record_id=" + lastRecordId
				+ "&mach_id=" + machId + "&operator_name=" + operatorName + "&operator_passwd=" + operatorPasswd
				+ "&out_record_count=" + pageSize + "&terminal_id=" + terminalId; // 请求参数字符串
		// Only lastQueryTime is passed to the device call. Its default "2009-01-01" is used until
		// a locally saved or newly fetched answer yields a later time.
		new DeviceCallThread(device, commHandler, "queryUserFeedBack", lastQueryTime).start();
	}

	@Override
	public void onRefresh() {
		Log.d("listview", "fresh");
	}

	/**
	 * Appends to items without clearing, so fetched replies follow the rows that showLocalHistory
	 * built.
	 */
	public void handleQueryResult(ApiResponse response) {
		// 修改adapter的内容
		listBean = (UserFeedBackListBean) response.getBean();
		int count = 0;

		if (listBean != null) {
			if (listBean.getQuery_result() != null) {
				List<UserFeedBackListItemBean> itemList = listBean.getQuery_result();
				if (itemList == null)
					return; // 异常流程
				for (int i = 0; i < itemList.size(); i++) {
					UserFeedBackListItemBean bean = itemList.get(i);
					// Fields are copied the same way as in loadLocalAnswers, so fetched and stored
					// answers render alike.
					FeedBackItem newItem = new FeedBackItem(this);
					newItem.isQuestion = false;
					newItem.adminReply = bean.getQuestion();
					newItem.imageUrl = bean.getCreate_time();
					newItem.createTime = bean.getAsk_id();
					newItem.replyTime = bean.getAnswer();
					// Keeps lastQueryTime at the newest create_time seen; a create_time that
					// cannot be parsed gives -1 and never wins.
					if (parseTimeMillis(bean.getCreate_time()) > parseTimeMillis(lastQueryTime)) {
						lastQueryTime = bean.getCreate_time();
					}
					// Each reply is written at once, so the next showLocalHistory shows it even
					// without a new query.
					saveAnswer(bean); // 新增的回复，保存起来
					count++;
					items.add(newItem);
				}
			}
		}

		// The empty case is notified below, after the welcome row is added.
		if (items.size() != 0) {
			adapter.notifyDataSetChanged();
		}

		listView.stopRefresh(getString(R.string.xlistview_footer_hint_normal)); // 改变头部状态

		if (count != pageSize) {
			// 已经读取完了
			noMore = true;
		}
		// Unlike the settlement list, the footer is finished with empty text only when no more
		// pages are expected.
		if (noMore) {
			listView.finishLoadMore("");
		}
		// Reached only when neither local history nor this reply gave any row.
		if (items.size() == 0) {
			// 从服务端也无法获取到数据, 使用默认欢迎信息
			items.add(new FeedBackItem(this, welcomeText, false));
			adapter.notifyDataSetChanged();
			listView.finishLoadMore(""); // 隐藏底部
		}
	}

	/**
	 * Opens the answer database, inserts one row and closes it, once per reply; askId serves as
	 * the column for insert's null-column-hack argument.
	 */
	public void saveAnswer(UserFeedBackListItemBean bean) {
		CompanyAnswerDbHelper dbHelper = new CompanyAnswerDbHelper(_this.getApplicationContext());
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("askId", bean.getAsk_id());
		values.put("question", bean.getQuestion());
		values.put("answer", bean.getAnswer());
		values.put("createTime", bean.getCreate_time());

		long rowId = db.insert("company_anwer", "askId", values);
		db.close();
	}

	/**
	 * Called only after the server accepts the message, so failed sends are never stored.
	 */
	public void saveFeedback(String message) {
		// 保存用户发出的问题，下次进入时可以直接取出
		UserFeedbackDbHelper dbHelper = new UserFeedbackDbHelper(_this.getApplicationContext());
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("message", message);
		long rowId = db.insert("user_feedback", "message", values);
		db.close();
	}

	@Override
	public void onLoadMore() {
		if (noMore) {
			// 无更多数据了, 直接回复ready状态
			listView.setFooterReady("");
		} else {
			listView.setFooterLoading(getString(R.string.xlistview_footer_hint_loading));
			queryFeedback();
		}
	}

	/**
	 * Returns null rather than an empty array when the table has no rows; otherwise the messages
	 * in the order the query returns them.
	 */
	public String[] loadLocalFeedbacks() {
		UserFeedbackDbHelper dbHelper = new UserFeedbackDbHelper(_this.getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cr = db.query("user_feedback", null, null, null, null, null, null);
		int messageCol = cr.getColumnIndex("message");
		int count = cr.getCount();

		if (count == 0) {
			cr.close();
			db.close();
			return null;
		}

		String[] messages = new String[count];
		int i = 0;
		if (cr.moveToFirst()) {
			do {
				messages[i] = cr.getString(messageCol);
				i++;
			} while (cr.moveToNext());
		}
		cr.close();
		db.close();
		return messages;
	}

	/**
	 * User messages come first, each paired with the thank-you line, and all stored answers follow
	 * after them, not interleaved.
	 */
	public void showLocalHistory() {
		items.clear();
		String[] messages = loadLocalFeedbacks();
		if (messages != null) {
			for (int i = 0; i < messages.length; i++) {
				items.add(new FeedBackItem(this, messages[i], true));
				items.add(new FeedBackItem(this, thanksText, false));
			}
			adapter.notifyDataSetChanged();
		}
		loadLocalAnswers();
	}

	public ArrayList<UserFeedBackListItemBean> loadLocalAnswers() {
		// 读取本地保存的回复，并记录其中最新的回复时间
		long newTime = settingsForNormal.getLong(lastTimeKey, -1);
		askIds.clear(); // 每次清空askId
		ArrayList<UserFeedBackListItemBean> beans = new ArrayList<UserFeedBackListItemBean>();
		CompanyAnswerDbHelper dbHelper = new CompanyAnswerDbHelper(_this.getApplicationContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cr = db.query("company_anwer", null, null, null, null, null, null);
		int askIdCol = cr.getColumnIndex("askId");
		int questionCol = cr.getColumnIndex("question");
		int answerCol = cr.getColumnIndex("answer");
		int createTimeCol = cr.getColumnIndex("createTime");
		if (cr.moveToFirst()) {
			do {
				UserFeedBackListItemBean bean = new UserFeedBackListItemBean();
				bean.setAsk_id(cr.getString(askIdCol));
				bean.setQuestion(cr.getString(questionCol));
				bean.setAnswer(cr.getString(answerCol));
				bean.setCreate_time(cr.getString(createTimeCol));

				beans.add(bean);
				askIds.add(bean.getAsk_id());

				// 加入listview显示
				FeedBackItem newItem = new FeedBackItem(this);
				newItem.isQuestion = false;
				newItem.adminReply = bean.getQuestion();
				newItem.imageUrl = bean.getCreate_time();
				newItem.createTime = bean.getAsk_id();
				newItem.replyTime = bean.getAnswer();
				items.add(newItem);

				// 判断日期是否最大
				long timeMillis = parseTimeMillis(bean.getCreate_time());
				// Keeps the largest parsed time; rows whose time fails to parse give -1 and are
				// skipped.
				if (newTime < timeMillis) {
					newTime = timeMillis;
				}
			} while (cr.moveToNext());
		}
		cr.close();
		db.close();

		// 保存最新的回复时间
		settingsForNormal.edit().putLong(lastTimeKey, newTime).commit();

		// Formats the newest time back into the string queryFeedback sends, so only replies after
		// it are requested.
		if (newTime != -1) {
			Date date = new Date();
			date.setTime(newTime);
			lastQueryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		}
		if (items.size() == 0) {
			// 本地没有任何记录, 使用默认欢迎信息
			items.add(new FeedBackItem(this, welcomeText, false));
			adapter.notifyDataSetChanged();
			listView.finishLoadMore(""); // 隐藏底部
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the last row so the newest entry is visible.
		listView.setSelection(items.size() - 1);
		return beans;
	}

	@Override
	public void handleCommand(ApiResponse response) {
		if (response.equalsTag("queryUserFeedBack")) {
			if (response.getCode() == 0) {
				handleQueryResult(response);
			} else {
				listView.setFooterFailed(getString(R.string.xlistview_footer_hint_fail));
				PaymentUtils.showResultMessage(this, response);
			}
		} else if (response.equalsTag("userFeedBack")) {
			if (response.getCode() == 0) {
				// 添加一行到当前列表中
				contentEdit.setText("");
				saveFeedback(content);
				items.add(new FeedBackItem(this, content, true));
				items.add(new FeedBackItem(this, thanksText, false));
				adapter.notifyDataSetChanged();
				listView.setSelection(items.size() - 1);
			} else {
				PaymentUtils.showResultMessage(this, response);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSend:
			sendFeedback();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_dialog);
		
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new UserFeedBackTopBarListener(this));

		lastTimeKey = myApplication.getUserInfo().getUserName() + lastTimeSuffix; // 带上userid,避免同1台机器用不同帐号登录的冲突
		listView = (XListView) findViewById(R.id.xListView);
		if (adapter == null) {
			adapter = new FeedBackAdapter(this, this, items);
		}
		listView.setAdapter(adapter);

		listView.setXListViewListener(this);
		// Local rows are built before the refresh starts, so fetched replies are appended after
		// them.
		showLocalHistory();
		listView.startRefresh(); // 进来即进行query

		sendButton = (Button) findViewById(R.id.buttonSend);
		sendButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.editTextContent);

		askKey = myApplication.getUserInfo().getUserName() + askSuffix;
		answerKey = myApplication.getUserInfo().getUserName() + answerSuffix;
	}

	@Override
	public void onResume() {
		super.onResume();
		showLocalHistory();
	}
}
