/*
 * Base for screens that sit under a shared action bar. onCreate wraps the subclass layout from
 * getLayoutResID inside base_layout and binds mActionBar. Only after that does it call
 * BaseActivity.onCreate, which runs initView and initListener, so subclasses can use the action
 * bar from initView onward. Each resume sets up the back button from isShowBack. The protected
 * helpers pass the title, buttons and progress bar through to the action bar.
 */
package com.zalvirio.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvirio.app.R;
import com.zalvirio.app.ui.widget.ActionBar;

/**
 * ActionBar base Activity
 */
public abstract class BaseActionBarActivity extends BaseActivity {
	public ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout contentView = (LinearLayout) inflater.inflate(
				R.layout.base_layout, null);
		// A subclass that returns 0 gets the base layout alone, with no content view added.
		if (getLayoutResID() != 0) {
			final View child = inflater.inflate(getLayoutResID(), null);
			// The subclass layout is given parameters to fill its parent in both directions.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
			contentView.addView(child);
		}
		
		setContentView(contentView);
		mActionBar = (ActionBar) contentView.findViewById(R.id.base_actionbar);	
		
		// super.onCreate is called last so the content view and mActionBar exist before initView
		// runs. If it were called earlier, subclass lookups and setTitle would run before the
		// layout is set.
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected void onResume() {
		// This runs on every resume. When isShowBack is true, a listener installed with
		// overrideFinish is replaced by finish on the next resume.
		initBackButton();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public abstract int getLayoutResID();

	public abstract boolean isShowBack();

	private void initBackButton() {
		if (isShowBack()) {
			mActionBar.showLeftButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			mActionBar.hideLeftButton();
		}
	}

	/**
	 * over the button back click default is finish
	 * @param onListener listener
	 */
	protected void overrideFinish(View.OnClickListener onListener) {
		mActionBar.showLeftButton().setOnClickListener(onListener);
	}

	/**
	 * hide back button
	 */
	protected void hideBackButton() {
		mActionBar.hideLeftButton();
	}

	/**
	 * show right dial button
	 */
	protected Button showRightDialButton() {
		return mActionBar.showRightDialButton();
	}

	/**
	 * show right button
	 * @param text button text
	 */
	protected Button showRightButton(String text) {
		return mActionBar.showRightButton(text);
	}

	protected void hideRightButton() {
		mActionBar.hideRightButton();
	}
	
	protected void showProgressBar() {
		mActionBar.setProgressBarVisibility(View.VISIBLE);
	}
	
	protected void hideProgressBar() {
		mActionBar.setProgressBarVisibility(View.GONE);
	}
	
	protected void setTitle(String title) {
		mActionBar.setTitle(title);
	}
}
