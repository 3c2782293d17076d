package com.zalvirio.app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.zalvirio.app.R;

/**
 * Sliding panel: a handle that stays on screen and a content view that slides out from behind it
 * (position top, bottom, left or right of the handle's edge). A click on the handle toggles it;
 * it starts closed.
 */
public class Panel extends LinearLayout {

	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	public interface OnPanelListener {
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);
	}

	private int mHandleId;
	private int mContentId;
	private View mHandle;
	private View mContent;
	private int mPosition;
	private int mDuration;
	private Drawable mOpenedHandle;
	private Drawable mClosedHandle;
	private boolean mOpen = false;
	private OnPanelListener panelListener;
	private Interpolator mInterpolator;
	private ObjectAnimator mAnimator;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		mDuration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		mPosition = a.getInteger(R.styleable.Panel_position, BOTTOM);
		mHandleId = a.getResourceId(R.styleable.Panel_handle, 0);
		mContentId = a.getResourceId(R.styleable.Panel_content, 0);
		mOpenedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		mClosedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
		setOrientation(mPosition == TOP || mPosition == BOTTOM ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// The content lies on the side it slides out to.
		removeView(mHandle);
		removeView(mContent);
		if (mPosition == TOP || mPosition == LEFT) {
			addView(mContent);
			addView(mHandle);
		} else {
			addView(mHandle);
			addView(mContent);
		}
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!mOpen, true);
			}
		});
		mContent.setVisibility(GONE);
		updateHandle();
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		panelListener = onPanelListener;
	}

	public void setInterpolator(Interpolator i) {
		mInterpolator = i;
	}

	public boolean isOpen() {
		return mOpen;
	}

	/**
	 * @return false when the panel already was in that state
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (open == mOpen) {
			return false;
		}
		mOpen = open;
		updateHandle();
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (!animate) {
			finish();
		} else if (open) {
			mContent.setVisibility(VISIBLE);
			// The content's size is known once it has been laid out, before it is drawn.
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					getViewTreeObserver().removeOnPreDrawListener(this);
					if (mOpen) {
						slide();
					}
					return true;
				}
			});
		} else {
			slide();
		}
		return true;
	}

	/**
	 * Moves the whole panel by the content's size, so the handle travels with the content.
	 */
	private void slide() {
		boolean vertical = mPosition == TOP || mPosition == BOTTOM;
		int size = vertical ? mContent.getHeight() : mContent.getWidth();
		float away = (mPosition == BOTTOM || mPosition == RIGHT) ? size : -size;
		mAnimator = ObjectAnimator.ofFloat(this, vertical ? "translationY" : "translationX",
				mOpen ? away : 0, mOpen ? 0 : away);
		mAnimator.setDuration(mDuration);
		if (mInterpolator != null) {
			mAnimator.setInterpolator(mInterpolator);
		}
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled) {
					finish();
				}
			}
		});
		mAnimator.start();
	}

	private void finish() {
		setTranslationX(0);
		setTranslationY(0);
		mContent.setVisibility(mOpen ? VISIBLE : GONE);
		if (panelListener != null) {
			if (mOpen) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
	}

	private void updateHandle() {
		Drawable d = mOpen ? mOpenedHandle : mClosedHandle;
		if (d != null) {
			mHandle.setBackgroundDrawable(d);
		}
	}
}
