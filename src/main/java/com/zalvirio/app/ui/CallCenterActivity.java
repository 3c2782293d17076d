/*
 * Chat screen for messages to a call center, stored per user in a local "callcenter" table.
 * initView loads the user's rows through selectDB. Sending passes the text to VTSHelper and, on
 * success, appends it to the list and inserts a matching row. A "com.joc.action.reply" broadcast
 * reloads the rows and then sets callstate to 2 for all of the user's rows. The right dial button
 * opens a phone dialog.
 */
package com.zalvirio.app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.config.Constants;
import com.zalvirio.app.entity.CallCenterMsgEntity;
import com.zalvirio.app.net.VTSHelper;
import com.zalvirio.app.ui.adapter.CallCenterViewAdapter;
import com.zalvirio.app.ui.widget.EmptyView;
import com.zalvirio.app.util.UIHelper;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CallCenterActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private Button mBtnSend;
	private EditText mEditTextContent;
	private ListView mListView;
	private CallCenterViewAdapter mAdapter;
	/**
	 * Backing list for the adapter; selectDB replaces it with a fresh list and sending appends to
	 * it.
	 */
	private List<CallCenterMsgEntity> mDataArrays = new ArrayList<CallCenterMsgEntity>();
	private EmptyView emptyView;

	/**
	 * Builds a display timestamp from the current time as year-month-day hour:minute.
	 * Calendar.MONTH is zero-based, hence the +1. No part is zero-padded, so 9 hours and 7 minutes
	 * prints as "9:7".
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = mEditTextContent.getText().toString().trim();
			// Escaped copy of the message: quotes, angle brackets and several symbols are swapped
			// for full-width or entity forms, and CRLF becomes the literal "/n". The list shows the
			// raw text, as a reload does.
			String escaped = content.replace("'", "‘").replace("\r\n", "/n")
					.replace("<", "&lt;").replace(">", "&gt;").replace("@", "＠")
					.replace("+", "＋").replace("=", "＝").replace("%", "％")
					.replace("*", "＊").replace("“", "\"").replace("”", "\"")
					.replace("$", "\ufe69").replace("#", "＃").trim();
			// Only the escaped copy's length decides whether to send. The text passed to
			// VTSHelper, added to the list and stored in the table is the raw content.
			if (escaped.length() > 0) {
				if (VTSHelper.sendMsgToVTS(currentUser.id, content)) {
					CallCenterMsgEntity entity = new CallCenterMsgEntity();
					entity.date = getDate();
					// The same value 2 goes into isComMeg and callstate of the stored row below,
					// so the in-memory entry and the table row carry the same markers.
					entity.isComMeg = 2;
					entity.content = content;
					mDataArrays.add(entity);
					mAdapter.setList(mDataArrays);
					mEditTextContent.setText("");
					// Scrolls to the newest message at the bottom.
					mListView.setSelection(mListView.getCount() - 1);

					ContentValues values = new ContentValues();
					values.put("callinfo", content);
					// The stored time comes from the Constants formatter rather than getDate, so a
					// reloaded entry shows this stored string.
					values.put("calltime", Constants.Date.date_formate_time
							.format(new java.sql.Date(System
									.currentTimeMillis())));
					values.put("callstate", 2);
					values.put("isComMeg", 2);
					values.put("user_id", currentUser.id);
					db.insert("callcenter", values);

					Toast.makeText(getApplicationContext(), "发送成功!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "发送失败!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "发送内容不能为空!",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public int getLayoutResID() {
		return R.layout.call_center_layout;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		checkUserIsLogin();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mListView = (ListView) findViewById(R.id.listview);

		// The empty view shows the loading text until selectDB either fills the list or replaces
		// the text with the no-messages string.
		emptyView = new EmptyView(this, getString(R.string.loading));
		this.addContentView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mListView.setEmptyView(emptyView);

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mAdapter = new CallCenterViewAdapter(this);
		mListView.setAdapter(mAdapter);
		selectDB();
	}

	@Override
	public void initListener() {
		mBtnSend.setOnClickListener(this);
		showRightDialButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialPhone();
			}
		});
	}

	private void dialPhone() {
		UIHelper.showPhoneDialog(this, "lineservice_dianhua");
	}

	@Override
	public void onReceiver(String action, String msg) {
		super.onReceiver(action, msg);
		// Reloads first and only then marks every row of this user with callstate 2, so the list
		// just loaded still holds the states from before the update.
		if (action.equals("com.joc.action.reply")) {
			selectDB();
			updateDB();
		}
	}

	@Override
	public void initData() {
		setTitle("在线客服");
	}

	/**
	 * 更新数据库
	 */
	private void updateDB() {
		ContentValues values = new ContentValues();
		values.put("callstate", 2);
		db.update("callcenter", values, "user_id=?",
				new String[] { currentUser.id });
	}

	/**
	 * Reads all rows for the current user in query order. Any exception is printed, the rows read
	 * so far are kept, and the cursor is closed in every case. On an empty result the adapter is
	 * left as it was and only the empty view's text changes.
	 */
	private void selectDB() {
		Cursor cursor = null;
		try {
			mDataArrays = new ArrayList<CallCenterMsgEntity>();
			cursor = db.query("callcenter", null, "user_id=?",
					new String[] { currentUser.id });
			// The count check ends the loop at once on an empty cursor; moveToNext ends it after
			// the last row.
			while (cursor.getCount() > 0 && cursor.moveToNext()) {
				CallCenterMsgEntity entity = new CallCenterMsgEntity();
				entity.content = cursor.getString(cursor
						.getColumnIndex("callinfo"));
				entity.date = cursor.getString(cursor.getColumnIndex("calltime"));
				entity.state = cursor.getInt(cursor.getColumnIndex("callstate"));
				entity.isComMeg = cursor.getInt(cursor.getColumnIndex("isComMeg"));
				mDataArrays.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (mDataArrays.size() <= 0) {
			emptyView.setText(getString(R.string.callcenter_info_no));
		} else {
			mAdapter.setList(mDataArrays);
			mListView.setSelection(mListView.getCount() - 1);
		}
	}
}
