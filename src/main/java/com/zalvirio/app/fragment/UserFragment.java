/*
 * Shows the logged-in user's profile, with avatar, name, car type and a row of level badges, above
 * a grid of three shortcuts. onCreateView builds the grid entries from the paired image and text
 * arrays, and initView binds the views. Update should run only after that, because it writes into
 * the views initView found. Each grid tap goes through a login check that either opens the chosen
 * screen or sends the user to log in. The avatar has two sources: the ImageLoader directly, and a
 * background download task that stores its result in the shared bmp field before setting the image
 * on the main thread.
 */
package com.zalvirio.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.ui.CarInfoActivity;
import com.zalvirio.app.ui.LoginActicity;
import com.zalvirio.app.ui.SettingActivity;
import com.zalvirio.app.ui.UserInfoActicity;
import com.zalvirio.app.util.DowloadFile;
import com.zalvirio.app.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Takes its Context through a constructor when created in code with a live Activity; recreated by
 * the platform through the no-argument one, it takes its Activity in onAttach. mContext is also cast
 * to Activity when a grid item is clicked.
 */
@SuppressLint("ValidFragment")
public class UserFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private GridView mGridView;
	private PackageManager mPackageManager;
	private List<ResolveInfo> mAllApps;
	protected static final String MMAlert = null;

	SimpleAdapter adapter;
	/**
	 * Backing list for the SimpleAdapter; each map holds the ItemImage and ItemText keys that
	 * initView maps to the item layout's image and text views.
	 */
	ArrayList<WeakHashMap<String, Object>> friendItem = new ArrayList<WeakHashMap<String, Object>>();

	/**
	 * Drawables in grid order; index i pairs with text[i] and with case i in onItemClick.
	 */
	private int[] image = { R.drawable.icon_user_info,
			R.drawable.icon_buick_carinfo, R.drawable.icon_user_setting };
	private String[] text = { "个人信息", "车辆信息", "设置" };

	private ImageView userAvatar, userTwoCode;
	private TextView userNikename, userCar, userlevel;
	private LinearLayout user_layout_level;
	/**
	 * Holds the last bitmap fetched by DiscountImgTask, written from its background thread.
	 */
	private Bitmap bmp = null;
	/**
	 * Created in the context constructor and again in onAttach, so Update can use it once the
	 * fragment is attached.
	 */
	private ImageLoader loader;
	private Context mContext;

	public UserFragment(Context context) {
		mContext = context;
		loader = new ImageLoader(mContext);

	}

	public UserFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		loader = new ImageLoader(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.userfragment, null);

		// Each call refills friendItem, so a view rebuilt on the same instance lists the three
		// entries once. image and text are read by the same index and must stay the same length.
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
		userAvatar = (ImageView) v.findViewById(R.id.userfragment_avatar);
		userNikename = (TextView) v.findViewById(R.id.user_info_nikename);
		userCar = (TextView) v.findViewById(R.id.user_info_car);
		user_layout_level = (LinearLayout) v
				.findViewById(R.id.user_layout_level);
		mGridView = (GridView) v.findViewById(R.id.user_gride);
		userAvatar = (ImageView) v.findViewById(R.id.userfragment_avatar);

		
		// SimpleAdapter copies each map's ItemImage into R.id.ItemImage and its ItemText into
		// R.id.ItemText, so the cells follow friendItem's order.
		adapter = new SimpleAdapter(mContext, friendItem,
				R.layout.fridendgrip_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		mGridView.setAdapter(adapter);
		// Four columns for three entries leave one row with an empty fourth cell.
		mGridView.setNumColumns(4);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Fills the profile widgets from user, or blanks the name and car and clears the badges when
	 * user is null.
	 */
	public void Update(UserInfo user) {
		if (user != null) {
			if (user.headUrl != null) {
				// Downloads the avatar off the main thread into the avatar cache directory; a
				// non-null result replaces what DisplayImage below has shown.
				new DiscountImgTask().execute(user.headUrl);
			}

			if (user_layout_level != null) {
				// Clears old badges first so repeated calls don't stack them; level 2 followed by
				// level 3 ends with three badges, not five.
				user_layout_level.removeAllViews();
			}
			loader.DisplayImage(user.headUrl, userAvatar, false);
			userNikename.setText(user.name);
			userCar.setText(user.carType);
			int level;
			if (user.level != null && user.level.length() > 0) {
				try {
					level = Integer.parseInt(user.level);
				} catch (NumberFormatException e) {
					// A non-numeric level such as "x" stops here, leaving the name and car set and
					// the badge row empty.
					return;
				}
				// one badge per level, a single badge for level 0
				if (level == 0) {
					TextView tv = new TextView(mContext);
					tv.setBackgroundResource(R.drawable.user_lecel_1);
					user_layout_level.addView(tv, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				} else {
					// Level 3 adds three badges; a negative level adds none, because the loop
					// never runs.
					for (int i = 0; i < level; i++) {
						TextView tv = new TextView(mContext);
						tv.setBackgroundResource(R.drawable.user_lecel_1);
						user_layout_level.addView(tv, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
			}
		} else {
			userNikename.setText("");
			userCar.setText("");
			user_layout_level.removeAllViews();
		}
	}

	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast needs mContext to be an Activity, as the class comment requires.
		Activity activity = (Activity) mContext;
		switch (position) {
		case 0:
			// Each case checks login on its own, so a tap while logged out shows the toast and
			// opens the login screen instead of the target.
			if (checkUserIsLogin()) {
				activity.startActivity(new Intent(activity, UserInfoActicity.class));
			}

			break;
		case 1:
			if (checkUserIsLogin()) {
				activity.startActivity(new Intent(activity, CarInfoActivity.class));
			}
			break;
		case 2:
			if (checkUserIsLogin()) {
				activity.startActivity(new Intent(activity, SettingActivity.class));
			}

			break;
		
		default:
			break;
		}
	}

	/**
	 * Returns true when the application holds a current user; otherwise shows a toast, starts
	 * LoginActicity from mContext and returns false.
	 */
	private boolean checkUserIsLogin() {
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
	public void onResume() {
		super.onResume();

	}

	private class DiscountImgTask extends AsyncTask<Object, Object, Bitmap> {

		@Override
		protected Bitmap doInBackground(Object... params) {
			// The only parameter is the head URL passed in by Update.
			String url = (String) params[0];
			String cacheDir = DowloadFile.makeDirs(mContext, "ibuick/avatar")
					.getAbsolutePath();
			// The bitmap is kept in bmp and also returned, so onPostExecute receives the same
			// object.
			bmp = SystemUtil.loadImageUrl(cacheDir, url);
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Skips null or recycled bitmaps, so a failed download leaves the current avatar in
			// place.
			if (result != null && !result.isRecycled()) {
				userAvatar.setImageBitmap(result);
			}
		}

	}
}
