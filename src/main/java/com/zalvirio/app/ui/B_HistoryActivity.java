/*
 * Shows a history screen with four image tiles under its own action bar, extending BaseActivity
 * directly rather than the action bar base class. initView inflates the layout and routes clicks
 * on all four tiles to onClick, whose switch takes no action for any id.
 */
package com.zalvirio.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalvirio.app.R;
import com.zalvirio.app.ui.widget.ActionBar;

public class B_HistoryActivity extends BaseActivity implements  View.OnClickListener{
	private ActionBar mActionBar;
	private ImageView mBaoyang;
	private ImageView mJifeng;
	private ImageView mHuodong;
	private ImageView mJiuyuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}
	@Override
	public void initView() {
		setContentView(R.layout.b_history);
		 mActionBar = (ActionBar) this.findViewById(R.id.history_actionbar);
		 mBaoyang = (ImageView) findViewById(R.id.b_history_baoyang);
		 mJifeng = (ImageView) findViewById(R.id.b_history_jifeng);
		 mHuodong = (ImageView) findViewById(R.id.b_history_huodong);
		 mJiuyuan = (ImageView) findViewById(R.id.b_history_jiuyuan);
		 mBaoyang.setOnClickListener(this);
		 mJifeng.setOnClickListener(this);
		 mHuodong.setOnClickListener(this);
		 mJiuyuan.setOnClickListener(this);
	}
	@Override
	public void initData() {

	}
	@Override
	public void initListener() {
	
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The title comes from a string resource and is set again each time the screen resumes.
		mActionBar.setTitle(getString(R.string.histor_title));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
}
