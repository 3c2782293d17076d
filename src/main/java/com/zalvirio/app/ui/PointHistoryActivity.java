/*
 * Shows the current user's points history in a list. initData asks GiftDao for the history using
 * the current user's id and password. On success it hands the returned PointInfo list to the
 * adapter; on success or failure it hides the progress bar. Rows are built by the inner adapter,
 * which keeps each row's text views in a ViewHolder.
 */
package com.zalvirio.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.GiftDao;
import com.zalvirio.app.entity.PointInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.adapter.AdapterBase;

import java.util.ArrayList;

public class PointHistoryActivity extends BaseActionBarActivity {

	private ListView mListView;
	private PointHistoryAdapter mAdapter;
	
	@Override
	public int getLayoutResID() {
		return R.layout.listview;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		checkUserIsLogin();
		
		mListView = (ListView) findViewById(R.id.ac_listview);
		mAdapter = new PointHistoryAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData() {
		setTitle("积分记录");
		showProgressBar();
		GiftDao.requestPointHistory(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				// Assumes the result object holds an ArrayList of PointInfo.
				ArrayList<PointInfo> list = (ArrayList<PointInfo>) result.object;
				// An empty list is not passed on, so the adapter keeps whatever it already held.
				if (list.size() > 0) {
					mAdapter.setList(list);
				}
				hideProgressBar();
			}

			@Override
			public void onFailed(Result result) {
				hideProgressBar();
			}
		}, currentUser.id, currentUser.password);
	}
	
	class PointHistoryAdapter extends AdapterBase<PointInfo> {

		@Override
		protected View getExView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no row can be reused, so one is inflated and its lookups
			// are cached in a tag.
			if(convertView == null) {
				convertView = getItemView(getApplicationContext(), R.layout.point_history_item);
				holder = new ViewHolder();
				holder.tvPoint = (TextView) convertView.findViewById(R.id.point_history_point);
				holder.tvTime = (TextView) convertView.findViewById(R.id.point_history_time);
				holder.tvType = (TextView) convertView.findViewById(R.id.point_history_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Fills the row, new or reused, from the entry at this position.
			PointInfo info  = mList.get(position);
			holder.tvPoint.setText(info.getScore());
			holder.tvTime.setText(info.getCostTime());
			holder.tvType.setText(info.getCostContent());
			return convertView;
		}

		@Override
		protected void onReachBottom() {
			
		}
		
	}
	
	/**
	 * Holds a row's three text views so reused rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvPoint, tvTime, tvType;
	}
}
