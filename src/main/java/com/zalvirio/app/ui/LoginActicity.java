/*
 * Login screen where the user enters a phone number and password, picks a shop, and signs in. On
 * start the shop list is shown from the local database when any rows exist and then fetched from
 * the server. The shared fields currentFourShop, fourShopList and items carry the choice between
 * the shop dialog and login. A successful login saves the user to the user table, the application
 * and preferences, then fires follow-up requests for phone numbers and pending messages before
 * opening Main. A drop-down built from saved users lets the user fill in or delete stored
 * credentials.
 */
package com.zalvirio.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.dao.impl.PhoneDao;
import com.zalvirio.app.dao.impl.ShopDao;
import com.zalvirio.app.dao.impl.UserDao;
import com.zalvirio.app.db.helper.CallCenterHelper;
import com.zalvirio.app.db.helper.FourShopInfoHelper;
import com.zalvirio.app.db.helper.MessageServerHelper;
import com.zalvirio.app.db.helper.UserHelper;
import com.zalvirio.app.entity.FourSShopInfo;
import com.zalvirio.app.entity.JPackage;
import com.zalvirio.app.entity.MainIconInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.MLogUtils;
import com.zalvirio.app.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登陆界面
 * 
 */

public class LoginActicity extends BaseActivity implements View.OnClickListener {

	private EditText editName, editPassword;
	private Button btnSubmit;
	private TextView btnList;
	/**
	 * Shop the login is made for; login refuses to proceed while it is null. It starts from the
	 * application's shop and is replaced by updateFourShopList or the shop dialog.
	 */
	private FourSShopInfo currentFourShop;
	/**
	 * fourShopList and items are built together in updateFourShopList, so index i in items names
	 * the shop at index i in fourShopList.
	 */
	private ArrayList<FourSShopInfo> fourShopList;
	private String items[];
	/**
	 * Created on the first drop-down click that finds saved users; later clicks only show or
	 * dismiss it without querying the database again.
	 */
	private PopupWindow popupWindow;
	private MyAdapter dropDownAdapter;

	/** 保存存在手机中的用户实例 */
	private ArrayList<UserInfo> allUser;
	/**
	 * Drop-down toggle; its width is added to the name field's width to size the popup.
	 */
	private TextView xialaTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The findViewById calls in initView find views only once this layout has been set.
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle("账号管理");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_sumbit:// 登陆按钮
			checkLogin();
			break;
		case R.id.login_user_down:// 弹出列表按钮
			// A non-null popup means initPopView has already run, so the click just toggles its
			// visibility.
			if (popupWindow != null) {
				if (!popupWindow.isShowing()) {
					popupWindow.showAsDropDown(editName);
				} else {
					popupWindow.dismiss();
				}
			} else {
				// First open: load saved users; the popup is created only when at least one
				// exists, otherwise a toast is shown and the next click queries again.
				allUser = UserHelper.queryAllUser(db);
				if (allUser.size() > 0) {
					initPopView();
					if (!popupWindow.isShowing()) {
						popupWindow.showAsDropDown(editName);
					} else {
						popupWindow.dismiss();
					}
				} else {
					Toast.makeText(LoginActicity.this, "无记录", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.select_4sdian:// 选择4S店按钮
			// items stays null until a shop list has come from the database or the network, so
			// this click does nothing before then.
			if (items != null) {
				showDialog(items);
			}
			break;
		case R.id.login_zhaohui_pwd:// 找回密码
			startActivity(new Intent(LoginActicity.this, FindPwdActivity.class));
			break;
		}
	}

	/**
	 * Both fields are checked after trimming; an empty value shows a toast and stops before any
	 * request is made. The trimmed values are what login sends and later saves.
	 */
	private void checkLogin() {
		if (editName.getText().toString().trim() == null || "".equals(editName.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		if (editPassword.getText().toString().trim() == null
				|| "".equals(editPassword.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		String phone = editName.getText().toString().trim();
		String password = editPassword.getText().toString().trim();

		login(phone, password);
	}

	/**
	 * The chosen index selects the label text from items and the shop from fourShopList, which
	 * relies on both having been built in the same order.
	 */
	private void showDialog(final String[] items) {
		new AlertDialog.Builder(this).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				btnList.setText(items[which]);
				currentFourShop = fourShopList.get(which);
				// MessageDetailActivity reads the shop name back from the application.
				JocApplication.getApplication().setCurrentShop(currentFourShop);
			}
		}).show();
	}

	@Override
	public void initView() {
		// Start with the application's current shop; updateFourShopList may replace it once a list
		// arrives.
		currentFourShop = JocApplication.getApplication().getCurrentShop();
		editName = (EditText) findViewById(R.id.login_name);
		editPassword = (EditText) findViewById(R.id.login_password);
		btnList = (TextView) findViewById(R.id.login_fourshop_tv);
		findViewById(R.id.select_4sdian).setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.login_sumbit);
		btnSubmit.setOnClickListener(this);
		xialaTv = (TextView) findViewById(R.id.login_user_down);
		xialaTv.setOnClickListener(this);
		// Credentials saved by the last successful login are prefilled only when UserHelper.has
		// finds that name in the database.
		String last_userName = MyPreferences.getString("username", "");
		String last_userPass = MyPreferences.getString("password", "");
		if (UserHelper.has(db, last_userName)) {
			editName.setText(last_userName);
			editPassword.setText(last_userPass);
		}
		findViewById(R.id.login_activate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActicity.this, ActivateVerifyActicity.class);
				startActivity(intent);
			}
		});
	}

	private void initPopView() {
		// One row map per saved user, in allUser order, so a row position indexes both the adapter
		// data and allUser.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < allUser.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", allUser.get(i).phone);
			map.put("drawable", R.drawable.xicon);
			list.add(map);
		}
		dropDownAdapter = new MyAdapter(this, list, R.layout.login_dropwindow_item, new String[] { "name", "drawable" }, new int[] {
				R.id.textview, R.id.delete });

		ListView listView = new ListView(this);
		listView.setAdapter(dropDownAdapter);
		// The width is the name field plus the toggle, so the list spans both; the widths are read
		// on a click, when the views are already on screen.
		popupWindow = new PopupWindow(listView, editName.getWidth() + xialaTv.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
	}

	@Override
	public void initListener() {
		findViewById(R.id.login_zhaohui_pwd).setOnClickListener(this);
		editPassword.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so a single Enter press calls checkLogin once
				// instead of on both down and up.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					checkLogin();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void initData() {
		UserInfo thisUserInfo = JocApplication.getApplication().getCurrentUser();
		// When the application already holds a user, that user's phone and password are put into
		// the fields.
		if (thisUserInfo != null) {
			editName.setText(thisUserInfo.phone);
			editPassword.setText(thisUserInfo.password);
		}
		// Loads the shop list, from the database first and then from the server.
		requestIP();
	}

	/**
	 * Without a selected shop only a toast is shown. Otherwise the progress dialog is shown and
	 * both callbacks hide it.
	 */
	private void login(final String phone, final String password) {
		if (currentFourShop == null) {
			Toast.makeText(this, "请选择4s店", Toast.LENGTH_LONG).show();
		} else {
			showRoundProcessDialog();
			MLogUtils.printEMsg("login");
			UserDao.login(new CallBackListener() {

				@Override
				public void onSuccess(Result result) {
					MainIconInfo mInfo = (MainIconInfo) result.object;
					// A null MainIconInfo on success only hides the dialog and leaves the user on
					// this screen.
					if (mInfo != null) {
						// 下载主界面图标
						SystemUtil.loadImageUrl(".buick/main_icon", MainIconInfo.AndroidIconActive,
								12403);
						SystemUtil.loadImageUrl(".buick/main_icon", MainIconInfo.AndroidIconNoActive,
								12403);
						Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
						String userId = mInfo.userId;
						String downUrl = mInfo.downUrl;
						// The server's userId, together with the phone and password typed here,
						// forms the stored user. It is written to the user table, which feeds the
						// drop-down, set as the current user and saved in preferences for the next
						// prefill.
						UserInfo user = new UserInfo();
						user.id = userId;
						user.password = password;
						user.phone = phone;
						userToDB(user);
						JocApplication.getApplication().setCurrentUser(user);
						JocApplication.getApplication().startService();
						MyPreferences.putString("username", user.phone);
						MyPreferences.putString("password", user.password);
						// Saved so that updateFourShopList reselects this shop next time.
						MyPreferences.putString("last_shop_id", currentFourShop.shopId);
						// down_load_url is overwritten only when the server sent a non-empty
						// value.
						if (downUrl != null && downUrl.length() > 0) {
							MyPreferences.putString("down_load_url", downUrl);
						}
						// Both follow-up requests start before finish(); their callbacks store
						// results in preferences or the database.
						requestPhone(user.id, user.password);
						requestLeaveMsg(user.id, user.password);
						startActivity(new Intent(getApplicationContext(), Main.class));
						finish();
					}
					hideRoundProcessDialog();
				}

				@Override
				public void onFailed(Result result) {
					Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
					hideRoundProcessDialog();
				}
			}, phone, password);
		}
	}

	/**
	 * Stores numbers only when exactly eight are returned; any other length stores nothing. Index
	 * 1 is not stored, and failure is ignored.
	 */
	private void requestPhone(String id, String pass) {
		PhoneDao.getPhoneNumber(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				String[] phones = (String[]) result.object;
				if (phones.length == 8) {
					MyPreferences.putString("baoyang_dianhua", phones[0]);
					MyPreferences.putString("bou_dianhua", phones[2]);
					MyPreferences.putString("secondcar_dianhua", phones[3]);
					MyPreferences.putString("lineservice_dianhua", phones[4]);
					MyPreferences.putString("baoxian_dianhua", phones[5]);

					MyPreferences.putString("daolu_jiuyuan_dianhua", phones[6]);
					MyPreferences.putString("chuxian_jiuyuan_dianhua", phones[7]);
				}

			}

			@Override
			public void onFailed(Result result) {
			}
		}, id, pass);
	}

	private void requestIP() {
		// Cached shops are shown at once when any exist. The server is then always asked, and a
		// non-empty reply replaces them.
		ArrayList<FourSShopInfo> listFromDb = FourShopInfoHelper.selectAllFourShop(db);
		if (listFromDb.size() > 0) {
			updateFourShopList(listFromDb);
		}
		requestFromHttp();
	}

	private void requestFromHttp() {
		showRoundProcessDialog();
		ShopDao.request4SshopInfo(new CallBackListener() {
			@Override
			public void onSuccess(Result result) {
				ArrayList<FourSShopInfo> list = (ArrayList<FourSShopInfo>) result.object;
				// An empty server list keeps whatever the database supplied; a non-empty one is
				// shown and written back to the database.
				if (list.size() > 0) {
					updateFourShopList(list);
					FourShopInfoHelper.insertShops(db, list);
				}
				hideRoundProcessDialog();
			}

			@Override
			public void onFailed(Result result) {
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
				hideRoundProcessDialog();
			}
		}, null);
	}

	private void userToDB(UserInfo user) {
		UserHelper.insertToUserDB(db, user);
	}

	/**
	 * Rebuilds items from the shop names and picks the current shop. The first entry is the
	 * default, and any entry whose shopId equals the saved last_shop_id overrides it. Example:
	 * with ids A, B, C and B saved, B is selected; with D saved, A is selected. The result is
	 * always pushed to the application.
	 */
	private void updateFourShopList(ArrayList<FourSShopInfo> list) {
		String lastLoginShopId = MyPreferences.getString("last_shop_id", "");
		fourShopList = list;
		items = new String[fourShopList.size()];
		for (int i = 0; i < fourShopList.size(); i++) {
			items[i] = fourShopList.get(i).name;
			if (i == 0) {
				btnList.setText(items[i]);
				currentFourShop = fourShopList.get(i);
			}
			if (fourShopList.get(i).shopId.equals(lastLoginShopId)) {
				btnList.setText(items[i]);
				currentFourShop = fourShopList.get(i);
			}
		}
		JocApplication.getApplication().setCurrentShop(currentFourShop);
	}

	/**
	 * Stores each returned package by its cmd. Type 129 carries "serial,status" and becomes a
	 * status text saved with type 1. Type 132 goes to CallCenterHelper, and 137 is stored with
	 * type 5. Others are skipped.
	 */
	private void requestLeaveMsg(String id, String pass) {
		UserDao.requestLeaveMessage(new CallBackListener() {
			@Override
			public void onSuccess(Result result) {
				ArrayList<JPackage> list = (ArrayList<JPackage>) result.object;
				if (list.size() > 0) {
					String msgContent = "";
					for (JPackage pkg : list) {
						switch (pkg.cmd) {
						case 129:// 预约状态
							String[] fields = pkg.message.split(",");
							// With fewer than two fields, or an unknown status, nothing is stored;
							// these breaks leave the switch, not the loop.
							if(fields.length<2){
								break;
							}
							// Example: "12345,3" trims the status to 3 and stores the
							// in-maintenance text with serial 12345.
							if (fields[1].trim().equals("2")) {
								msgContent = "您的爱车已进入4S店,预约流水号:" + fields[0];
							} else if (fields[1].trim().equals("3")) {
								msgContent = "您的爱车正在维保中,保养流水号:" + fields[0];
							} else if (fields[1].trim().equals("4")) {
								msgContent = "您的爱车已交到您手中,保养流水号:" + fields[0];
							} else if (fields[1].trim().equals("1")) {
								msgContent = "您的预约到期了,预约流水号:" + fields[0];
							} else if (fields[1].trim().equals("-1")) {
								msgContent = "您的预约已取消,预约流水号:" + fields[0];
							} else {// 未知状态不存消息
								break;
							}
							MessageServerHelper.insert(db, msgContent, 1);
							break;
						case 132:// 客服-留言
							CallCenterHelper.insert(db, pkg.message);
							break;
						case 137:
							MessageServerHelper.insert(db, pkg.message, 5);
							break;
						default:
							break;
						}
					}
					// Sent once after any non-empty list, even if no package was stored.
					Intent leave = new Intent("leaveMessage");
					sendBroadcast(leave);
				}
			}

			@Override
			public void onFailed(Result result) {
			}
		}, id, pass);
	}

	/**
	 * Keeps its own reference to the row list, so removing a row here changes the list that
	 * getCount and SimpleAdapter read.
	 */
	class MyAdapter extends SimpleAdapter {
		private List<HashMap<String, Object>> data;

		public MyAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row views are reused through ViewHolder, and both listeners are reattached on each bind
		 * because a recycled view can show a different position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LoginActicity.this).inflate(R.layout.login_dropwindow_item, null);
				holder.btn = (ImageButton) convertView.findViewById(R.id.delete);
				holder.tv = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(data.get(position).get("name").toString());
			holder.tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editName.setText(data.get(position).get("name").toString());
					// The password is taken from allUser at the same position, which relies on
					// data and allUser staying index-aligned.
					editPassword.setText(allUser.get(position).password);
					popupWindow.dismiss();
				}
			});
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the fields if the removed user is the one shown. It then deletes the
					// database row and removes the same index from allUser and data before
					// refreshing.
					if (data.get(position).get("name").equals(editName.getText().toString())) {
						editName.setText("");
						editPassword.setText("");
					}
					UserHelper.deleteUser(db, data.get(position).get("name").toString());
					allUser.remove(position);
					data.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		private ImageButton btn;
		private TextView tv;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process instead of finishing this activity; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
		}
		return false;
	}
}
