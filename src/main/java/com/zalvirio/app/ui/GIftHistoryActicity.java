/*
 * Lists the current user's gift exchange records. initView sets up an empty adapter and an
 * EmptyView that first reads as loading. initData requests the history with the user's id and
 * password. The callback either fills the adapter or changes the empty view to a no-records or
 * failure message, and hides both progress indicators either way. The layout's button just closes
 * the screen.
 */
package com.zalvirio.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.GiftDao;
import com.zalvirio.app.entity.GiftHistoryInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.adapter.GiftHistoryAdapter;
import com.zalvirio.app.ui.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class GIftHistoryActicity extends BaseActionBarActivity {
	private Button b_apply_list_btn;
	private GiftHistoryAdapter adapter;
	private List<GiftHistoryInfo> historyList;
	private ListView listview;
	private EmptyView emptyView;

	@Override
	public int getLayoutResID() {
		return R.layout.gift_history;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		checkUserIsLogin();
		listview = (ListView) findViewById(R.id.gift_history_list);
		// The empty view covers the whole content area and is tied to the list, so it shows
		// whenever the adapter has no rows, starting with the loading text.
		emptyView = new EmptyView(this, getString(R.string.loading));
		addContentView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listview.setEmptyView(emptyView);
		historyList = new ArrayList<GiftHistoryInfo>();
		adapter = new GiftHistoryAdapter(this);
		listview.setAdapter(adapter);
		b_apply_list_btn = (Button) findViewById(R.id.b_apply_list_btn);
		b_apply_list_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initListener() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle("兑换记录");
	}

	@Override
	public void initData() {
		// 请求历史记录
		requestList();
	}

	private void requestList() {
		showProgressBar();
		showRoundProcessDialog();
		GiftDao.requestGiftHistory(new CallBackListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Result result) {
				// An empty server list leaves the adapter without rows, so the empty view switches
				// to the no-records message as well as the toast.
				historyList = (ArrayList<GiftHistoryInfo>) result.object;
				if (historyList.size() > 0) {
					adapter.setList(historyList);
				} else {
					Toast.makeText(GIftHistoryActicity.this, "暂无兑换礼品",
							Toast.LENGTH_LONG).show();
					emptyView.setText("暂无兑换礼品");
				}
				hideProgressBar();
				hideRoundProcessDialog();
			}

			@Override
			public void onFailed(Result result) {
				hideProgressBar();
				hideRoundProcessDialog();
				emptyView.setText("获取礼品兑换历史失败");
				Toast.makeText(GIftHistoryActicity.this, "获取礼品兑换历史失败",
						Toast.LENGTH_LONG).show();
			}
		}, currentUser.id,currentUser.password);
	}

}
