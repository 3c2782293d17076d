/*
 * Shows a four-column grid of seven car-service shortcuts and routes each tap to a screen once a
 * user is logged in. onCreateView builds one map per cell from the parallel image and text arrays,
 * and initView binds them through a SimpleAdapter. onItemClick first runs checkUserIsLogin, which
 * caches currentUser or sends the user to login, and only then switches on position. The
 * appointment cell asks BaoyangDao for the user's appointment and opens the calendar or the
 * existing booking according to its state.
 */
package com.zalvirio.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.BaoyangDao;
import com.zalvirio.app.entity.ApptInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.CalendarActivity;
import com.zalvirio.app.ui.DirectionsActivity;
import com.zalvirio.app.ui.IllegalSearchActivity;
import com.zalvirio.app.ui.JiayouHistoryActivity;
import com.zalvirio.app.ui.LoginActicity;
import com.zalvirio.app.ui.PolicyInfoActivity;
import com.zalvirio.app.ui.ServicedRecordListActivity;
import com.zalvirio.app.ui.SubscribeActivity;
import com.zalvirio.app.util.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Lint is suppressed for the constructor that takes a Context; the platform recreates the fragment
 * through the no-argument one, and onAttach then gives it its Activity.
 */
@SuppressLint("ValidFragment")
public class BuickFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GridView mGridView;
	/**
	 * Set by the Context constructor and again in onAttach; onItemClick casts it to Activity, so
	 * it must hold one by then.
	 */
	private Context mContext;
	SimpleAdapter adapter;
	private List<ResolveInfo> mAllApps;
	private PackageManager mPackageManager;

	/**
	 * Index-matched with text: cell i shows image[i] and text[i] and is handled by case i in
	 * onItemClick, so reorder all three together.
	 */
	private int[] image = { R.drawable.icon_buick_calendar,
			R.drawable.icon_buick_serviced, R.drawable.icon_buick_illegal,
			R.drawable.icon_buick_chuxian, R.drawable.icon_buick_baoxian, 
			R.drawable.icon_buick_youhao, R.drawable.icon_buick_i_book};
	private String[] text = { "保养预约", "保养记录", "查询违章", "出险救援","保单查询",
			"油耗管理", "用车指南"};
	/**
	 * Refilled on every onCreateView, so a recreated view lists the seven cells once.
	 */
	ArrayList<WeakHashMap<String, Object>> friendItem = new ArrayList<WeakHashMap<String, Object>>();
	/**
	 * Filled by checkUserIsLogin; requestAppt reads its id and password, so it may run only after
	 * that check passes.
	 */
	UserInfo currentUser;

	public BuickFragment(Context context) {
		mContext = context;
	}

	public BuickFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)

	{
		View v = inflater.inflate(R.layout.gridview, null);
		friendItem.clear();
		// Bounded by text.length, so image needs at least as many entries; the map keys must match
		// the from array given to SimpleAdapter.
		for (int i = 0; i < text.length; i++) {
			WeakHashMap<String, Object> map = new WeakHashMap<String, Object>();
			map.put("ItemImage", image[i]);
			map.put("ItemText", text[i]);
			friendItem.add(map);
		}
		initView(v);
		return v;
	}

	private void initView(View v) {
		mGridView = (GridView) v.findViewById(R.id.mainpage_gride);
		// Binds each map's ItemImage value to R.id.ItemImage and ItemText to R.id.ItemText,
		// pairing the two arrays by position.
		adapter = new SimpleAdapter(mContext, friendItem,
				R.layout.fridendgrip_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		mGridView.setBackgroundResource(R.drawable.main_gridview_bg);
		mGridView.setAdapter(adapter);
		// Four columns lay the seven cells out as a row of four and a row of three.
		mGridView.setNumColumns(4);
		mGridView.setOnItemClickListener(this);

	}

	/**
	 * Returns true when the application has a current user; otherwise shows a toast, opens the
	 * login screen and returns false, leaving currentUser null.
	 */
	private boolean checkUserIsLogin() {
		boolean isLogin = false;
		currentUser = JocApplication.getApplication().getCurrentUser();
		if (currentUser == null) {
			Toast.makeText(mContext, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(mContext, LoginActicity.class);
			mContext.startActivity(i);
		} else {
			isLogin = true;
		}
		return isLogin;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For a guest no cell opens anything; the tap only brings up the login prompt.
		if (checkUserIsLogin()) {
			Activity activity = (Activity) mContext;
			switch (position) {
			case 0:
				requestAppt();// 预约保养
				break;
			case 1:
				activity.startActivity(new Intent(activity,
						ServicedRecordListActivity.class));
				break;
			case 2:
				activity.startActivity(new Intent(activity,
						IllegalSearchActivity.class));
				break;
			case 3:
				// Position 3 shows a phone dialog instead of starting an activity.
				requestJiuyuanPhone();
				break;
			case 4:
				activity.startActivity(new Intent(activity,
						PolicyInfoActivity.class));
				break;
			case 5:
				activity.startActivity(new Intent(activity,
						JiayouHistoryActivity.class));
				break;
			case 6:
				activity.startActivity(new Intent(activity,
						DirectionsActivity.class));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sends the cached user's id and password; the answer arrives in the listener, whose onSuccess
	 * expects an ApptInfo in result.object.
	 */
	private void requestAppt() {
		// 发送请求
		BaoyangDao.requestApptInfo(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {

				ApptInfo appt = (ApptInfo) result.object;
				// States -1, 0 and 4 open the calendar; 1, 2 and 3 open the booking screen with
				// the object attached; any other value only shows the failure toast.
				if (appt.state.equals("-1") || appt.state.equals("4")
						|| appt.state.equals("0")) {// 未预约
					Intent calendarIntent = new Intent(mContext,
							CalendarActivity.class);
					mContext.startActivity(calendarIntent);
				} else if (appt.state.equals("1") || appt.state.equals("2")
						|| appt.state.equals("3")) {
					Intent subscribeIntent = new Intent(mContext,
							SubscribeActivity.class);
					Bundle extras = new Bundle();
					// Sets the have_info flag beside the appt_info extra that carries the
					// appointment.
					subscribeIntent.putExtra("have_info", true);
					extras.putSerializable("appt_info", appt);
					subscribeIntent.putExtras(extras);
					mContext.startActivity(subscribeIntent);
				} else {
					Toast.makeText(mContext, "请求预约信息失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailed(Result result) {

				// The failure path shows the same toast as an unknown state.
				Toast.makeText(mContext, "请求预约信息失败", Toast.LENGTH_SHORT).show();
			}
		}, currentUser.id, currentUser.password);
	}

	private void requestJiuyuanPhone() {
		UIHelper.showPhoneDialog(mContext, "chuxian_jiuyuan_dianhua");
	}
}
