/*
 * The home screen shows an auto-scrolling ad carousel (ViewFlow), a sliding bottom Panel that
 * holds a three-page ViewPager, shortcut buttons with badge counts read from the local database,
 * and summary texts about the current user. Three tab icons open the panel on their page, and a
 * second tap in a row on the same icon closes it. While the panel is open, any registered touch or
 * click elsewhere only closes it and resets the icons and tap counters. initData, when a user is
 * logged in, fills the badges and texts from the database, requests ad images and requests fresh
 * user info. The user-info reply is saved and broadcast as "updateUser", which onReceiver turns
 * into a redraw.
 */
package com.zalvirio.app.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.dao.impl.ActivityDao;
import com.zalvirio.app.dao.impl.BaoyangDao;
import com.zalvirio.app.dao.impl.UserDao;
import com.zalvirio.app.db.helper.UserHelper;
import com.zalvirio.app.entity.AdInfo;
import com.zalvirio.app.entity.ApptInfo;
import com.zalvirio.app.entity.MainIconInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.fragment.BuickFragment;
import com.zalvirio.app.fragment.UserFragment;
import com.zalvirio.app.fragment.VipFragment;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.adapter.mainImageAdapter;
import com.zalvirio.app.ui.interpolator.EasingType;
import com.zalvirio.app.ui.interpolator.ElasticInterpolator;
import com.zalvirio.app.ui.widget.BadgeView;
import com.zalvirio.app.ui.widget.CircleFlowIndicator;
import com.zalvirio.app.ui.widget.Panel;
import com.zalvirio.app.ui.widget.ViewFlow;
import com.zalvirio.app.util.DateUtils;
import com.zalvirio.app.util.UIHelper;
import com.zalvirio.app.util.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends BaseActionBarActivity implements View.OnClickListener, Panel.OnPanelListener {
	private ViewFlow viewFlow;
	private Panel bottomPanel;

	private RelativeLayout panelHandle;
	private LinearLayout tab_layout;

	private UserFragment userFragment;
	private BuickFragment buickFragment;
	private VipFragment vipFragment;
	private ImageView vipBtn;
	private ImageView buickBtn;
	private ImageView btn4s;
	private ViewPager mTabPager;

	private Button jiuyuanBtn;
	private Button messageBtn;

	private Button mailBtn;

	private LinearLayout jiuyuanLayout;
	private LinearLayout messageLayout;

	private LinearLayout mailLayout;

	// 为每个按钮增加badge
	private BadgeView mailBadge;
	/**
	 * mailBadge shows the number of messageServer rows with messagetype "1", and messageBadge the
	 * number of callcenter rows with callstate "1", for the current user.
	 */
	private BadgeView messageBadge;

	private TextView jiuyuanText;
	private TextView mailText;
	private TextView messageText;

	// 我的积分常规信息
	private TextView baoyangTv;
	private TextView jifengTv;
	private TextView baoxianTV;

	// 保养、积分、保险按钮
	private Button baoyangBtn;
	private Button jifengBtn;
	private Button baoxianBtn;

	// 广告轮播
	String[] myImageURL = {};
	/**
	 * Parallel arrays filled by requestADurl, so index i of both belongs to the same ad.
	 */
	String[] myImageId = {};
	mainImageAdapter adapter;

	// 记录点击按钮次数
	int tab1ClickCount, tab2ClickCount;
	/**
	 * Consecutive-tap counters for the three tab icons. Each tab listener zeroes the other two, so
	 * a count of 2 means the same icon was tapped twice in a row.
	 */
	int tab3ClickCount = 0;

	// 动画
	Animation animation = null;

	MyTimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		UpdateManager.getUpdateManager().checkVersion(this,false);

		viewFlow = (ViewFlow) findViewById(R.id.main_viewflow);
		viewFlow.setmSideBuffer(3);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(13500);
		// 3000 is the side buffer of 3 times 1000, the same rule requestADurl applies once real
		// ads arrive.
		viewFlow.setSelection(3000);
		// Touching the carousel while the panel is open closes the panel and consumes the touch.
		viewFlow.setOnTouchListener(onTouch);

		bottomPanel = (Panel) findViewById(R.id.bottomPanel);

		bottomPanel.setOnPanelListener(new Panel.OnPanelListener() {
			@Override
			public void onPanelOpened(Panel panel) {
			}

			@Override
			public void onPanelClosed(Panel panel) {
			}
		});

		bottomPanel.setOnPanelListener(this);
		bottomPanel.setInterpolator(new ElasticInterpolator(
				EasingType.OUT, 1.0f, 0.3f));

		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The fragments serve only as view factories: their views are inflated directly with the
		// pager as parent and handed to the adapter. The objects are kept so userFragment.Update
		// can refresh its page later.
		userFragment = new UserFragment(this);
		buickFragment = new BuickFragment(this);
		vipFragment = new VipFragment(this);

		LayoutInflater inflater = LayoutInflater.from(this);

		View userView = userFragment.onCreateView(inflater, mTabPager,
				savedInstanceState);
		View buickView = buickFragment.onCreateView(inflater, mTabPager,
				savedInstanceState);
		View vipView = vipFragment.onCreateView(inflater, mTabPager,
				savedInstanceState);

		// List order fixes the page indices 0, 1 and 2 that the tab listeners and
		// MyOnPageChangeListener rely on.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(userView);
		views.add(buickView);
		views.add(vipView);

		// All three views stay in the list for the activity's lifetime. instantiateItem attaches
		// the stored view and returns the view itself as the page key, which is why
		// isViewFromObject compares by identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// The view is only detached, not discarded, so the same instance is reattached when
			// the page comes back.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		mTabPager.setAdapter(mPagerAdapter);

		panelHandle = (RelativeLayout) findViewById(R.id.panelHandle);
		panelHandle.setOnTouchListener(onTouch);
		tab_layout = (LinearLayout) findViewById(R.id.tab_layout);
		tab_layout.setOnClickListener(this);
		tab_layout.setOnTouchListener(onTouch);

		jiuyuanLayout = (LinearLayout) findViewById(R.id.main_jiuyuan);
		jiuyuanLayout.setOnClickListener(this);
		mailLayout = (LinearLayout) findViewById(R.id.main_mail);
		mailLayout.setOnClickListener(this);
		messageLayout = (LinearLayout) findViewById(R.id.main_message);
		messageLayout.setOnClickListener(this);

		jiuyuanBtn = (Button) findViewById(R.id.main_jiuyuan_btn);
		jiuyuanBtn.setOnClickListener(this);
		jiuyuanBtn.setOnTouchListener(onTouch);

		mailBtn = (Button) findViewById(R.id.main_mail_btn);
		mailBtn.setOnClickListener(this);
		mailBtn.setOnTouchListener(onTouch);
		mailBadge = new BadgeView(this, mailBtn);

		messageBtn = (Button) findViewById(R.id.main_message_btn);
		messageBtn.setOnClickListener(this);
		messageBtn.setOnTouchListener(onTouch);
		messageBadge = new BadgeView(this, messageBtn);

		jiuyuanText = (TextView) findViewById(R.id.main_jiuyuan_text);
		jiuyuanText.setOnClickListener(this);
		jiuyuanText.setOnTouchListener(onTouch);
		mailText = (TextView) findViewById(R.id.main_mail_text);
		mailText.setOnClickListener(this);
		mailText.setOnTouchListener(onTouch);
		messageText = (TextView) findViewById(R.id.main_message_text);
		messageText.setOnClickListener(this);
		messageText.setOnTouchListener(onTouch);

		baoyangTv = (TextView) findViewById(R.id.main_baoyang_text);
		jifengTv = (TextView) findViewById(R.id.main_jifeng_text);
		baoxianTV = (TextView) findViewById(R.id.main_baoxian_text);

		baoyangBtn = (Button) findViewById(R.id.main_baoyang_btn);
		baoyangBtn.setOnClickListener(this);
		jifengBtn = (Button) findViewById(R.id.main_jifeng_btn);
		jifengBtn.setOnClickListener(this);
		baoxianBtn = (Button) findViewById(R.id.main_baoxian_btn);
		baoxianBtn.setOnClickListener(this);

		// The tab icons use their own listeners rather than this.onClick, so a tap opens or
		// switches the panel instead of closing it.
		vipBtn = (ImageView) findViewById(R.id.home_btn_item01);
		vipBtn.setOnClickListener(onClickVipBtn);
		buickBtn = (ImageView) findViewById(R.id.home_btn_item02);
		buickBtn.setOnClickListener(onClickBuickBtn);
		btn4s = (ImageView) findViewById(R.id.home_btn_item03);
		btn4s.setOnClickListener(onClickBtn4s);

	}

	@Override
	protected void onResume() {
		// Refreshes the inherited currentUser on every resume; the later database queries and
		// requests read its id and password.
		currentUser = JocApplication.getApplication().getCurrentUser();

		super.onResume();
	}

	// 底部4S助手选中时的图标
	void AndroidIconActiveBg() {
		if (MainIconInfo.AndroidIconActive != null) {

			ImageLoader ilm = new ImageLoader(Main.this);
			ilm.DisplayImage(MainIconInfo.AndroidIconActive, btn4s, false);

		} else {
			btn4s.setImageResource(R.drawable.main_4s_tab_p);
		}
	}

	void AndroidIconNoActive() {
		if (MainIconInfo.AndroidIconNoActive != null) {

			ImageLoader ilm = new ImageLoader(Main.this);
			ilm.DisplayImage(MainIconInfo.AndroidIconNoActive, btn4s, false);

		} else {
			btn4s.setImageResource(R.drawable.main_4s_tab_n);
		}
	}

	/**
	 * Shared by the carousel, panel handle, tab bar and shortcut views. Returning true consumes
	 * the touch, so the view's click does not fire. Returning false when the panel is closed
	 * leaves normal handling untouched.
	 */
	View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (bottomPanel.isOpen()) {
				// Inside this branch the toggle always evaluates to closing.
				bottomPanel.setOpen(!bottomPanel.isOpen(), true);
				refreshAllTabImg();
				empty();
				return true;
			}

			return false;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bottomPanel.isOpen()) {
			bottomPanel.setOpen(!bottomPanel.isOpen(), true);
			refreshAllTabImg();
			empty();
			return true;
		} else {
			return super.onTouchEvent(event);
		}

	}

	@Override
	public void onClick(View v) {
		if (bottomPanel.isOpen()) {
			bottomPanel.setOpen(!bottomPanel.isOpen(), true);
			refreshAllTabImg();
			empty();

		} else {
			switch (v.getId()) {
			case R.id.main_jiuyuan_btn:
			case R.id.main_jiuyuan:
			case R.id.main_jiuyuan_text:
				if (checkUserIsLogin())
					requestJiuyuanPhone();
				break;
			case R.id.main_mail_btn:
			case R.id.main_mail:
			case R.id.main_mail_text:
				if (checkUserIsLogin())
					startActivity(new Intent(getApplicationContext(),
							MessageListActivity.class));
				break;
			case R.id.main_message_btn:
			case R.id.main_message:
			case R.id.main_message_text:
				if (checkUserIsLogin()) {
					// Marks all of this user's callcenter rows as callstate "2" before opening.
					// updateCallCenterLog counts only state "1", so the badge drops to zero on its
					// next refresh.
					updateCallCenterDB();
					startActivity(new Intent(getApplicationContext(),
							CallCenterActivity.class));
				}
				break;

			case R.id.main_baoyang_btn:
				if (checkUserIsLogin())
					requestAppt();
				break;
			case R.id.main_jifeng_btn:
				if (checkUserIsLogin())
					startActivity(new Intent(getApplicationContext(),
							GiftExchangeActivity.class));
				break;
			case R.id.main_baoxian_btn:
				if (checkUserIsLogin())
					startActivity(new Intent(getApplicationContext(),
							PolicyInfoActivity.class));
				break;
			default:
				break;
			}
		}
	}

	private void requestJiuyuanPhone() {
		UIHelper.showPhoneDialog(Main.this, "daolu_jiuyuan_dianhua");
	}

	/**
	 * Public variant of the close path that reports whether anything was closed. Calling empty and
	 * refreshAllTabImg in either order gives the same result because they touch separate state.
	 */
	public boolean colosePanel() {
		if (bottomPanel.isOpen()) {
			bottomPanel.setOpen(!bottomPanel.isOpen(), true);
			empty();
			refreshAllTabImg();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clearing all counters makes the next tap on any tab count as a first tap.
	 */
	void empty() {
		tab1ClickCount = 0;
		tab2ClickCount = 0;
		tab3ClickCount = 0;

	}

	/**
	 * Puts all three tab icons into their unselected look.
	 */
	void refreshAllTabImg() {
		vipBtn.setImageResource(R.drawable.main_user_tab_n);
		buickBtn.setImageResource(R.drawable.main_buick_tab_n);
		AndroidIconNoActive();
	}

	/**
	 * Trace with the panel closed: the first tap makes tab1ClickCount 1, opens the panel on page 0
	 * and highlights this icon. The second tap reaches 2, toggles the panel closed, resets the
	 * icons and clears the counter. If the panel is already open on another page, the first tap
	 * only switches to page 0, and MyOnPageChangeListener updates the icons.
	 */
	View.OnClickListener onClickVipBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			tab2ClickCount = 0;
			tab3ClickCount = 0;

			tab1ClickCount++;
			if (tab1ClickCount == 2) {

				bottomPanel.setOpen(!bottomPanel.isOpen(), true);

				refreshAllTabImg();
				tab1ClickCount = 0;
			} else {
				if (bottomPanel.isOpen()) {
					mTabPager.setCurrentItem(0);
				} else {
					bottomPanel.setOpen(!bottomPanel.isOpen(), true);
					mTabPager.setCurrentItem(0);
					vipBtn.setImageResource(R.drawable.main_user_tab_p);
					buickBtn.setImageResource(R.drawable.main_buick_tab);
					AndroidIconNoActive();
				}
			}
		}
	};

	/**
	 * Same two-tap logic as onClickVipBtn, targeting page 1.
	 */
	View.OnClickListener onClickBuickBtn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			tab1ClickCount = 0;
			tab3ClickCount = 0;

			tab2ClickCount++;
			if (tab2ClickCount == 2) {

				bottomPanel.setOpen(!bottomPanel.isOpen(), true);
				refreshAllTabImg();
				tab2ClickCount = 0;
			} else {
				if (bottomPanel.isOpen()) {
					mTabPager.setCurrentItem(1);
				} else {
					bottomPanel.setOpen(!bottomPanel.isOpen(), true);
					mTabPager.setCurrentItem(1);
					vipBtn.setImageResource(R.drawable.main_user_tab_n);
					buickBtn.setImageResource(R.drawable.main_buick_tab_p);
					AndroidIconNoActive();
				}
			}
		}
	};

	/**
	 * Same two-tap logic as onClickVipBtn, targeting page 2, whose icon comes from
	 * AndroidIconActiveBg.
	 */
	View.OnClickListener onClickBtn4s = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			tab2ClickCount = 0;
			tab1ClickCount = 0;

			tab3ClickCount++;
			if (tab3ClickCount == 2) {
				bottomPanel.setOpen(!bottomPanel.isOpen(), true);
				refreshAllTabImg();
				tab3ClickCount = 0;
			} else {
				if (bottomPanel.isOpen()) {
					mTabPager.setCurrentItem(2);
				} else {
					bottomPanel.setOpen(!bottomPanel.isOpen(), true);
					mTabPager.setCurrentItem(2);
					buickBtn.setImageResource(R.drawable.main_buick_tab);
					AndroidIconActiveBg();
				}
			}
		}
	};

	@Override
	public void onPanelOpened(Panel panel) {

	}

	@Override
	public void onPanelClosed(Panel panel) {

	}

	/**
	 * Keeps the tab icons in step with the visible page when the user swipes; the indices follow
	 * the order of the views list.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				vipBtn.setImageResource(R.drawable.main_user_tab_p);
				buickBtn.setImageResource(R.drawable.main_buick_tab);
				AndroidIconNoActive();
				break;
			case 1:
				vipBtn.setImageResource(R.drawable.main_user_tab_n);
				buickBtn.setImageResource(R.drawable.main_buick_tab_p);
				AndroidIconNoActive();
				break;
			case 2:
				vipBtn.setImageResource(R.drawable.main_user_tab_n);
				buickBtn.setImageResource(R.drawable.main_buick_tab);
				AndroidIconActiveBg();
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	Timer tExit = new Timer();
	private boolean isExit = false;

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			isExit = false;
		}
	}

	/**
	 * Back sends the whole task to the background, so this activity stays alive instead of
	 * finishing. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			moveTaskToBack(true);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// 结束 tExit 的计时线程
		tExit.cancel();
		super.onDestroy();
	}

	@Override
	public int getLayoutResID() {
		return 0;
	}

	@Override
	public boolean isShowBack() {
		return false;
	}

	@Override
	public void onReceiver(String action,String msg){
		super.onReceiver(action, msg);
		if(action.equals("com.joc.action.activity")){
			updateMsgLog();
		}else if(action.equals("com.joc.action.insurance")){
			updateMsgLog();
		}else if(action.equals("com.joc.action.reserve")){
			updateMsgLog();
		}else if(action.equals("com.joc.action.message")){
			updateMsgLog();
		}else if(action.equals("com.joc.action.reply")){
			updateCallCenterLog();
		}else if(action.equals("updateUser")){
			updateUserView();
		}else if(action.equals("com.joc.action.loginout")){
			resetAllView();
		}else if(action.equals("leaveMessage")){
			updateMsgLog();
			updateCallCenterLog();
		}
		
	}
	
	@Override
	public void initView() {
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData() {
		// Nothing is loaded without a logged-in user.
		if (JocApplication.getApplication().getCurrentUser() != null) {
			updateCallCenterLog();
			updateMsgLog();
			updateUserView();
			
			requestADurl();
			requestUserInfo(currentUser.id, currentUser.password);
		}
	}

	private void updateUserView() {
		if (JocApplication.getApplication().getCurrentUser() != null) {
			
			// Reads the user back from the local database by id, so it shows whatever
			// requestUserInfo last stored.
			UserInfo user = UserHelper.selectById(db, currentUser.id);

			if (user.insureEndTime != null)
				baoxianTV.setText(Html.fromHtml("<font color=red> "
						+ user.insureEndTime + " </font>"));

			if (user.point != null)
				jifengTv.setText(Html.fromHtml("<font color=red> " + user.point
						+ " </font>分"));
			if (user.lastbaoyangTime != null) {
				// A getQuot result of -9999 is treated as "no record". Any other result is shown
				// as its absolute value, so -12 and 12 both display as 12.
				if (DateUtils.getQuot(user.lastbaoyangTime) == -9999) {
					baoyangTv.setText(Html.fromHtml("无保养"));
				} else {
					String baoyangDayNum = Math.abs(DateUtils.getQuot(
							user.lastbaoyangTime)) + "";
					baoyangTv.setText(Html.fromHtml("已过去"
							+ "<font color=red> " + baoyangDayNum
							+ " </font>天"));

				}
			} else {
				baoyangTv.setText(Html.fromHtml("无保养"));
			}
			// Passes the same stored user to the first pager page.
			userFragment.Update(user);
		}
	}

	private void updateMsgLog() {
		Cursor cursor = null;
		try {
			// Counts rows with messagetype "1" for the current user. For example, 3 rows put "3"
			// on the badge, and 0 rows hide it. Errors are only logged, and the cursor is closed
			// in finally on every path.
			cursor = db.query("messageServer", null,
					"messagetype=? and user_id=?", new String[] { "1",
							currentUser.id });
			if (cursor.getCount() > 0) {
				mailBadge.setText(cursor.getCount() + "");
				mailBadge.invalidate();
				mailBadge.show();
			} else {
				mailBadge.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private void updateCallCenterLog() {
		
		Cursor cursor = null;
		try {
			// Same pattern as updateMsgLog, counting callcenter rows whose callstate is "1".
			cursor = db.query("callcenter", null,
					"callstate=? and user_id=?", new String[] { "1",
							currentUser.id });
			if (cursor.getCount() > 0) {
				messageBadge.setText(cursor.getCount() + "");
				messageBadge.invalidate();
				messageBadge.show();
			} else {
				messageBadge.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Clears the user texts and passes null to userFragment.Update.
	 */
	private void resetAllView() {
		userFragment.Update(null);
		baoxianTV.setText("");
		jifengTv.setText("");
		baoyangTv.setText("");
	}

	private void updateCallCenterDB() {
		ContentValues values = new ContentValues();
		values.put("callstate", "2");
		db.update("callcenter", values, "user_id=?",
				new String[] { currentUser.id });
	}

	/** 请求广告URL */
	private void requestADurl() {
		ActivityDao.requestADurl(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				boolean isoff = false;
				@SuppressWarnings("unchecked")
				List<AdInfo> list = (List<AdInfo>) result.object;
				if (list.size() > 0) {
					myImageURL = new String[list.size()];
					myImageId = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						myImageURL[i] = list.get(i).imgUrl;
						myImageId[i] = list.get(i).id;
					}
				} else {
					isoff = true;
					myImageId = new String[3];
					myImageURL = new String[3];
					myImageURL[0] = MyPreferences
							.getString("down_load_url", "defValue")
							+ "mian_img.jpg";
					myImageURL[1] = MyPreferences
							.getString("down_load_url", "defValue")
							+ "mian_img.jpg";
					myImageURL[2] = MyPreferences
							.getString("down_load_url", "defValue")
							+ "mian_img.jpg";
				}
				adapter = new mainImageAdapter(Main.this, myImageURL,
						myImageId, isoff, getWindowManager().getDefaultDisplay()
								.getWidth(), getWindowManager()
								.getDefaultDisplay().getHeight());
				viewFlow.setAdapter(adapter);
				// With 5 ads the buffer becomes 5 and the start position 5 * 1000 = 5000. The
				// timer starts only after the adapter is in place.
				viewFlow.setmSideBuffer(myImageURL.length);
				viewFlow.setSelection(myImageURL.length * 1000); // 设置初始位置
				viewFlow.startAutoFlowTimer();
				viewFlow.setOnTouchListener(onTouch);
			}

			@Override
			public void onFailed(Result result) {

			}
		}, currentUser.id, currentUser.password);
	}

	private void requestAppt() {
		// The progress dialog is hidden in both callbacks, on every outcome.
		showRoundProcessDialog();
		BaoyangDao.requestApptInfo(new CallBackListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(Result result) {
				ApptInfo appt = (ApptInfo) result.object;
				// States "-1", "4" and "0" open CalendarActivity. States "1", "2" and "3" open
				// SubscribeActivity with have_info set and the ApptInfo serialized under
				// "appt_info". Any other state shows a toast.
				if (appt.state.equals("-1") || appt.state.equals("4")
						|| appt.state.equals("0")) {
					startActivity(new Intent(getApplicationContext(),
							CalendarActivity.class));
				} else if (appt.state.equals("1") || appt.state.equals("2")
						|| appt.state.equals("3")) {
					Intent intent = new Intent(getApplicationContext(),
							SubscribeActivity.class);
					intent.putExtra("have_info", true);
					Bundle bundle = new Bundle();
					bundle.putSerializable("appt_info", appt);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "请求预约信息失败",
							Toast.LENGTH_SHORT).show();
				}
				hideRoundProcessDialog();
			}

			@Override
			public void onFailed(Result result) {
				Toast.makeText(getApplicationContext(), result.message,
						Toast.LENGTH_SHORT).show();
				hideRoundProcessDialog();
			}
		}, currentUser.id, currentUser.password);
	}

	private void requestUserInfo(final String id, final String password) {
		// A null object is ignored.
		UserDao.requestUserInfo(new CallBackListener() {
			
			@Override
			public void onSuccess(Result result) {
				if (result.object != null) {
					UserInfo user = (UserInfo) result.object;
					// The id and password of the request are written onto the returned user, so
					// the saved row and the application's current user carry them.
					user.id = id;
					user.password = password;
					Intent mIntent = new Intent("updateUser");
					// Saving and setting the current user come before the broadcast, because the
					// resulting updateUserView reads the user back from the database.
					UserHelper.insertToUserDB(db, user);
					JocApplication.getApplication().setCurrentUser(user);
					sendBroadcast(mIntent);
				}
			}
			
			@Override
			public void onFailed(Result result) {

			}
		}, id, password);
	}
}
