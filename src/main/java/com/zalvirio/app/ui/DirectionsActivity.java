/*
 * Builds a fixed shelf of ten downloadable manuals, pairing each cover drawable with a zip URL on
 * a configurable host. It hands the list and a refresh handler to DirectionsAdapter, which renders
 * the grid.
 */
package com.zalvirio.app.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.entity.bookItmeInfo;
import com.zalvirio.app.ui.adapter.DirectionsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用车指南：可下载的说明书书架
 */
public class DirectionsActivity extends BaseActionBarActivity {

	private GridView mGridView;
	private DirectionsAdapter adapter;

	/** 删除一本后刷新书架 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public int getLayoutResID() {
		return R.layout.gridview;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		setTitle(getString(R.string.book_diretions));
		mGridView = (GridView) findViewById(R.id.mainpage_gride);
		int[] images = { R.drawable.book_1, R.drawable.book_2, R.drawable.book_3,
				R.drawable.book_4, R.drawable.book_5, R.drawable.book_6,
				R.drawable.book_7, R.drawable.book_8, R.drawable.book_9,
				R.drawable.book_10 };
		String host = MyPreferences.getString("download_host", "http://download.example:2013/");
		List<bookItmeInfo> list = new ArrayList<bookItmeInfo>();
		for (int i = 0; i < images.length; i++) {
			bookItmeInfo info = new bookItmeInfo();
			info.img = images[i];
			// URLs are numbered from 1, so index 0 maps to book_1.zip and index 9 to book_10.zip,
			// matching the drawable order. The "download_host" value must end with a slash because
			// it is concatenated directly.
			info.http = host + "images/car_book/book_" + (i + 1) + ".zip";
			list.add(info);
		}
		adapter = new DirectionsAdapter(list, this, handler);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}
}
