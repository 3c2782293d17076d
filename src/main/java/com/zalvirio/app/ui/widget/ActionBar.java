/*
 * Custom title bar. The constructor inflates R.layout.actionbar into this layout and keeps its
 * title text, progress bar, back button and right button, which the show, hide and set methods
 * then change. It can also snapshot a separately registered root view. It defines an Action type
 * whose IntentAction starts an activity when performed.
 */
package com.zalvirio.app.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;

import java.util.LinkedList;

/**
 * A title bar widget showing a title, a progress indicator and optional
 * back and right buttons.
 */

public class ActionBar extends RelativeLayout {

	private RelativeLayout mBarView;
	private TextView mTitleView;
	private ProgressBar mProgress;
	private Button mBtnBack;
	private Button mBtnRight;
	private LayoutInflater mInflater;
	private View mRootView;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		// The bar is inflated without a parent and added with fill-parent params so it fills this
		// layout. Each findViewById below yields null if the layout lacks that id.
		mBarView = (RelativeLayout) mInflater.inflate(R.layout.actionbar, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(mBarView, params);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_title);
		mProgress = (ProgressBar) mBarView.findViewById(R.id.actionbar_progress);
		mBtnBack  = (Button) mBarView.findViewById(R.id.actionbar_btn_back);
		mBtnRight = (Button) mBarView.findViewById(R.id.actionbar_btn_right);
	}
	
	/**
	 * Sets the view whose snapshot is returned by getRootViewSnapshot().
	 * @param root the view to capture
	 */
	public void setRootView(View root) {
		mRootView = root;
	}
	
	/**
	 * setRootView must be called first, or mRootView is null. The drawing cache is on only around
	 * the createBitmap call, so getDrawingCache has a rendered image to return and the cache is
	 * released afterwards.
	 */
	public Bitmap getRootViewSnapshot() {
		mRootView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(mRootView.getDrawingCache());
		mRootView.setDrawingCacheEnabled(false);
		return bitmap;
    }
	
	public Button showRightButton(String button_text) {
		mBtnRight.setText(button_text);
		mBtnRight.setVisibility(VISIBLE);
		return mBtnRight;
	}
	
	public Button showRightDialButton() {
		// This clears the text and padding and swaps in the phone drawable as background.
		// showRightButton restores neither, so the dial look stays after switching back.
		mBtnRight.setText("");
		mBtnRight.setVisibility(VISIBLE);
		mBtnRight.setPadding(0, 0, 0, 0);
		mBtnRight.setBackgroundResource(R.drawable.msg_phone);
		return mBtnRight;
	}
	
	public void hideRightButton() {
		mBtnRight.setText("");
		// GONE takes the right button out of the layout, while hideLeftButton uses INVISIBLE and
		// keeps the back button's space.
		mBtnRight.setVisibility(GONE);
	}
	
	public Button showLeftButton() {
		mBtnBack.setVisibility(VISIBLE);
		return mBtnBack;
	}
	
	public void hideLeftButton() {
		mBtnBack.setVisibility(INVISIBLE);
	}

	public static interface Action {
		/**
		 * @return Resource ID of the drawable to be used as the icon.
		 */
		public int getDrawable();

		/**
		 * Method to be invoked when the action is performed
		 * 
		 * @param view
		 *            View that originated the action.
		 */
		public void performAction(View view);
	}

	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	public void setTitle(int resid) {
		mTitleView.setText(resid);
	}

	public void setProgressBarVisibility(int visibility) {
		mProgress.setVisibility(visibility);
	}

	public int getProgressBarVisibility() {
		return mProgress.getVisibility();
	}

	public void setOnTitleClickListener(OnClickListener listener) {
		mTitleView.setOnClickListener(listener);
	}

	/**
	 * Runs the Action stored as the clicked view's tag. Views with any other tag, or none, are
	 * ignored.
	 */
	public void onClick(View view) {
		final Object tag = view.getTag();
		if (tag instanceof Action) {
			final Action action = (Action) tag;
			action.performAction(view);
		}
	}

	public static class ActionList extends LinkedList<Action> {

	}

	public static abstract class AbstractAction implements Action {

		private final int mDrawable;

		public AbstractAction(int drawable) {
			mDrawable = drawable;
		}

		@Override
		public int getDrawable() {
			return mDrawable;
		}

	}

	public static class IntentAction extends AbstractAction {
		private Context mContext;
		private Intent mIntent;

		public IntentAction(Context context, Intent intent, int drawable) {
			super(drawable);
			mContext = context;
			mIntent = intent;
		}

		@Override
		public void performAction(View view) {
			// A missing target activity is reported with a short toast and the exception goes no
			// further.
			try {
				mContext.startActivity(mIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mContext,
						mContext.getText(R.string.actionbar_activity_not_found),
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
