/*
 * Styles itself as a red rounded label with bold, white, centered 12 sp text and starts hidden.
 * The constructor places it over the top right corner of the target, and show and hide only switch
 * between VISIBLE and GONE.
 */
package com.zalvirio.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：显示在目标控件的右上角，show() 之前不可见。
 * The target is wrapped in a FrameLayout that takes its place in the parent.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// 8 dp in pixels, used as the corner radius, half the minimum width and twice the side
		// padding. At density 2 that gives a 16 px radius, 32 px minimum width and 8 px padding.
		int r = (int) (8 * density);
		ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[] {
				r, r, r, r, r, r, r, r }, null, null));
		bg.getPaint().setColor(Color.RED);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		setMinWidth(2 * r);
		setPadding(r / 2, 0, r / 2, 0);
		setVisibility(View.GONE);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target with no parent is left untouched, and the badge is then attached nowhere.
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetLp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			// The container takes the target's old index and layout params, so siblings keep their
			// order and the container fills the same slot.
			parent.addView(container, index, targetLp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, lp);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
