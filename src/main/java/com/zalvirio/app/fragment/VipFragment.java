/*
 * Shows a grid of seven member services and, once the user is logged in, opens the matching screen
 * for each tap. onCreateView fills friendItem from the index-paired image and text arrays.
 * initView binds that list to a four-column GridView through a SimpleAdapter, and onItemClick maps
 * grid positions to activities in the same order. The login check runs once per tap, before any
 * position is looked at, so a logged-out user gets the login screen whichever cell was pressed.
 */
package com.zalvirio.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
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
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.ui.ActivityActivity;
import com.zalvirio.app.ui.BoutiqueStoreActivity;
import com.zalvirio.app.ui.CarPlatformActivity;
import com.zalvirio.app.ui.DealerActivity2;
import com.zalvirio.app.ui.FourSShopActivity;
import com.zalvirio.app.ui.GiftExchangeActivity;
import com.zalvirio.app.ui.LoginActicity;
import com.zalvirio.app.ui.SecondHandCarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Built in code through the constructor that keeps the Context, or recreated by the platform through
 * the no-argument one and given its Activity in onAttach; onItemClick casts that Context to Activity.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class VipFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private GridView mGridView;
	private PackageManager mPackageManager;
	private List<ResolveInfo> mAllApps;
	protected static final String MMAlert = null;

	SimpleAdapter adapter;
	// Adapter rows, one map per grid cell, keyed by the ItemImage and ItemText names that initView
	// maps to the item layout.
	ArrayList<WeakHashMap<String, Object>> friendItem = new ArrayList<WeakHashMap<String, Object>>();

	// Seven drawables in grid order; text must list its labels in the same order, and
	// onItemClick's cases 0 to 6 follow that order too.
	private int[] image = { R.drawable.icon_vip_4s,
			R.drawable.icon_vip_huodong, R.drawable.icon_vip_messge,
			R.drawable.icon_vip_mail, R.drawable.icon_vip_car,
			R.drawable.icon_vip_lipin,R.drawable.icon_4s_info };
	private String[] text = { "4s店信息", "4s店活动", "精品商城", "二手车店", "汽车展厅",
			"礼品兑换",  "查经销商" };

	private Context mContext;

	public VipFragment(Context context) {
		mContext = context;
	}

	public VipFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.gridview, null);
		// Refills the seven entries on every onCreateView, so a view rebuilt on the same instance
		// lists them once. image and text are paired by index and must keep the same length and order.
		friendItem.clear();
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
		// Binds ItemImage to R.id.ItemImage and ItemText to R.id.ItemText in each cell, taking the
		// cells in friendItem's order.
		adapter = new SimpleAdapter(mContext, friendItem,
				R.layout.fridendgrip_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		mGridView.setBackgroundResource(R.drawable.main_gridview_bg);
		mGridView.setAdapter(adapter);
		// Seven entries in four columns give two rows: positions 0 to 3 on top and 4 to 6 below.
		mGridView.setNumColumns(4);
		mGridView.setOnItemClickListener(this);
	}

	public void onClick(View v) {
	}

	/**
	 * 检测是否登陆
	 */
	private boolean checkUserIsLogin() {
		// Returns true when the application has a current user; otherwise shows a toast, starts
		// LoginActicity from mContext and returns false.
		boolean isLogin = false;
		UserInfo currentUser = JocApplication.getApplication().getCurrentUser();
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
		// When the check fails it has already opened the login screen, so nothing else happens for
		// that tap.
		if (checkUserIsLogin()) {
			// The cast needs mContext to be an Activity, which onAttach supplies when the platform
			// recreates the fragment.
			Activity activity = (Activity) mContext;
			switch (position) {
			// Position 0 is the first text entry; reordering the arrays without changing these
			// cases would open a screen under the wrong label.
			case 0:
				activity.startActivity(new Intent(activity, FourSShopActivity.class));
				break;
			case 1:

				activity.startActivity(new Intent(activity, ActivityActivity.class));
				break;
			case 2:

				activity.startActivity(new Intent(activity,
						BoutiqueStoreActivity.class));
				break;
			case 3:

				activity.startActivity(new Intent(activity,
						SecondHandCarActivity.class));
				break;
			case 4:
				activity.startActivity(new Intent(activity,
						CarPlatformActivity.class));
				break;
			case 5:

				activity.startActivity(new Intent(activity,
						GiftExchangeActivity.class));

				break;
			case 6:

				// Position 6, the last of the seven entries, opens DealerActivity2.
				activity.startActivity(new Intent(activity,
						DealerActivity2.class));
				break;
			default:
				break;
			}
		}
	}

	// Writes callstate "2" through DBHelper's update on the callcenter table, passing no selection
	// or arguments, so no row filter is given.
	private void updateCallCenterDB() {
		ContentValues values = new ContentValues();
		values.put("callstate", "2");
		DBHelper.getInstance(mContext).update("callcenter", values, null, null);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
