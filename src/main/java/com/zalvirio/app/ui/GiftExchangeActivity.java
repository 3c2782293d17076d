/*
 * Lets the user spend points on gifts. initData requests the gift list and hands it to a grid
 * adapter that gives every item the shared onClick listener; each item's tag carries its list
 * position. A tap checks the user's points against the gift's cost, asks for confirmation and then
 * sends the exchange request. On success, both the shown points and the application's current user
 * points drop by the cost. onResume shows the stored points, and two buttons open the point
 * history and the exchange history screens.
 */
package com.zalvirio.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.GiftDao;
import com.zalvirio.app.entity.GiftInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.adapter.ImageAndTextListAdapter;
import com.zalvirio.app.util.MMAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换礼品
 * 
 */
public class GiftExchangeActivity extends BaseActionBarActivity {
	private List<GiftInfo> list;
	private ImageAndTextListAdapter adapter;
	private TextView jifeng;
	private LayoutInflater layoutinflate;
	private LayoutInflater listlayout;
	private EditText edit;
	private Button searchBtn;
	private LinearLayout pointHistoryBtn;

	/**
	 * Shared by every grid item; the view tag must be the Integer position of the gift in list,
	 * and that position is read again in the success callback, so it indexes whatever list holds
	 * at that moment.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int position = (Integer) v.getTag();
			int needPoint = Integer.parseInt(list.get(position).needPoints);
			// 当前没有积分
			if (currentUser.point == null) {
				Toast.makeText(GiftExchangeActivity.this, "您的积分为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			int currentPoint = Integer.parseInt(currentUser.point);
			// 积分不足
			if (currentPoint < needPoint) {
				Toast.makeText(GiftExchangeActivity.this, "您的积分不够",
						Toast.LENGTH_LONG).show();
				return;
			}

			MMAlert.showAlert(GiftExchangeActivity.this, "您确定要兑换"
					+ list.get(position).name + "?", "确定", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 向服务器提出兑换礼品申请
							showProgressBar();
							showRoundProcessDialog();
							GiftDao.requestExchangeGift(new CallBackListener() {

								@Override
								public void onSuccess(Result result) {
									hideProgressBar();
									hideRoundProcessDialog();
									Toast.makeText(GiftExchangeActivity.this,
											"兑换礼品成功", Toast.LENGTH_LONG).show();
									// The new balance is computed from the number on screen, e.g.
									// shown 500 minus cost 120 gives 380, which is written to the
									// application's current user and to the label; if the label is
									// empty nothing changes.
									String point = jifeng.getText().toString()
											.trim();
									if (point.length() > 0) {
										int shownPoint = Integer.parseInt(point);
										int neededPoint = Integer.parseInt(list
												.get(position).needPoints);
										int currentPoint = shownPoint - neededPoint;
										JocApplication
												.getApplication()
												.getCurrentUser().point = String
												.valueOf(currentPoint);

										jifeng.setText(String
												.valueOf(currentPoint));
									}
								}

								@Override
								public void onFailed(Result result) {
									hideProgressBar();
									hideRoundProcessDialog();
									Toast.makeText(GiftExchangeActivity.this,
											"兑换礼品失败", Toast.LENGTH_LONG).show();
								}
							}, currentUser.id,currentUser.password,
									list.get(position).id);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

		}
	};

	@Override
	public int getLayoutResID() {
		return R.layout.giftexchange_layout;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		checkUserIsLogin();
		// 获取相关控件
		jifeng = (TextView) findViewById(R.id.jifeng);
		GridView gridView = (GridView) findViewById(R.id.gv);
		// The list starts empty; the grid gets rows only when requestList passes the server list
		// to setList.
		list = new ArrayList<GiftInfo>();
		adapter = new ImageAndTextListAdapter(this, onClick);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		pointHistoryBtn = (LinearLayout) findViewById(R.id.point_history);
		pointHistoryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						PointHistoryActivity.class));
			}
		});
	}

	@Override
	public void initListener() {
	}

	@Override
	protected void onResume() {
		setTitle(getString(R.string.giftexchange_title));
		// Refreshes the label from the user's points each time the screen returns; a null value
		// leaves the previous text.
		if (currentUser.point != null) {
			jifeng.setText(currentUser.point);
		}
		super.onResume();
	}

	@Override
	public void initData() {
		Button btn = showRightButton("兑换记录");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						GIftHistoryActicity.class));
			}
		});
		// 请求礼品列表
		requestList();
	}

	/**
	 * 请求礼品列表
	 */
	private void requestList() {
		showProgressBar();
		showRoundProcessDialog();
		GiftDao.requestGiftList(new CallBackListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Result result) {
				// An empty list leaves the grid as it was and only shows a toast.
				list = (ArrayList<GiftInfo>) result.object;
				if (list.size() > 0) {
					adapter.setList(list);
				} else {
					Toast.makeText(GiftExchangeActivity.this, "暂无礼品兑换",
							Toast.LENGTH_LONG).show();
				}
				hideProgressBar();
				hideRoundProcessDialog();
			}

			@Override
			public void onFailed(Result result) {
				hideProgressBar();
				hideRoundProcessDialog();
				Toast.makeText(GiftExchangeActivity.this, "获取礼品兑换列表失败",
						Toast.LENGTH_LONG).show();
			}
		},currentUser.id,currentUser.password);
	}

}
