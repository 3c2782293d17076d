/*
 * Shows four inflated guide pages in a ViewPager with one dot indicator per page, and a page
 * change moves the focused dot. The last page's two buttons record in shared preferences that the
 * guide was seen, then open either registration or login and close this activity. When opened with
 * button_gone, those buttons are hidden and get no listeners, so that path never writes the flag.
 */
package com.zalvirio.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvirio.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次运行时显示，结束后记下已初始化并进入登录；从设置打开（button_gone）时只是重看
 */
public class InitActivity extends Activity implements View.OnClickListener {

	private ViewPager guidePages;
	private LinearLayout viewGroup;
	private List<View> pageViews;
	private ImageView[] indicators;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init);
		guidePages = (ViewPager) findViewById(R.id.guidePages);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);

		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.init_item_01, null));
		pageViews.add(inflater.inflate(R.layout.init_item_02, null));
		pageViews.add(inflater.inflate(R.layout.init_item_03, null));
		View lastPage = inflater.inflate(R.layout.init_item_04, null);
		pageViews.add(lastPage);

		View tiyan = lastPage.findViewById(R.id.init_tiyan_btn);
		View register = lastPage.findViewById(R.id.init_register_btn);
		// Defaults to false, so a normal launch shows both buttons and wires them up.
		if (getIntent().getBooleanExtra("button_gone", false)) {
			// 从设置里重看引导页，不显示按钮
			tiyan.setVisibility(View.GONE);
			register.setVisibility(View.GONE);
		} else {
			tiyan.setOnClickListener(this);
			register.setOnClickListener(this);
		}

		// The first dot starts focused to match the pager's initial page 0.
		indicators = new ImageView[pageViews.size()];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new ImageView(this);
			indicators[i].setPadding(8, 0, 8, 0);
			indicators[i].setImageResource(i == 0 ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator);
			viewGroup.addView(indicators[i]);
		}

		guidePages.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough here.
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewGroup) container).addView(pageViews.get(position));
				return pageViews.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewGroup) container).removeView(pageViews.get(position));
			}
		});
		guidePages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Resets every dot so that only the one at the selected position shows focused.
				for (int i = 0; i < indicators.length; i++) {
					indicators[i].setImageResource(i == position ? R.drawable.page_indicator_focused
							: R.drawable.page_indicator);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 记下已看过引导页，下次启动显示Logo后进入登录
		getApplicationContext().getSharedPreferences("zalvirio_name_init", Context.MODE_PRIVATE)
				.edit().putBoolean("zalvirio_key_is_init", true).commit();
		// commit() has finished writing the flag before this point, so it is stored before the
		// next screen starts.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.init_register_btn:// 注册帐号
			intent.setClass(this, ActivateVerifyActicity.class);
			break;
		// Any button other than register, here the experience button, goes to login.
		default:// 立即体验
			intent.setClass(this, LoginActicity.class);
			break;
		}
		startActivity(intent);
		finish();
	}
}
