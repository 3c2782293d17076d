/*
 * Draws one inactive circle per ViewFlow page, plus one active circle whose position comes from
 * the flow's horizontal scroll, so it slides between circles while the user drags. The flow
 * reports changes through onScrolled and onSwitched; both store currentScroll and redraw. Until
 * setViewFlow gives it a flow, onDraw paints nothing and onMeasure sizes the view for three
 * circles.
 */
package com.zalvirio.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvirio.app.R;

/**
 * One circle per page of a ViewFlow; the active circle follows the scroll. Types: 0 stroke,
 * 1 fill.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	/**
	 * These defaults are raw pixels used by the code-only constructor; the XML constructor
	 * replaces them with density-scaled values.
	 */
	private float radius = 4;
	private float activeRadius = 4;
	private float circleSeparation = 16;
	private boolean centered = false;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		initColors(0xFFFFFFFF, 0x44FFFFFF, STYLE_FILL, STYLE_STROKE);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		float density = getResources().getDisplayMetrics().density;
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		// The default gap between circle centers is one diameter plus 8 dp; at density 2, with the
		// default 8 px radius, that is 32 px.
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * radius + 8 * density);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		initColors(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
		a.recycle();
	}

	private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {
		mPaintActive.setColor(activeColor);
		// Any active type other than 0 draws a filled circle, and any inactive type other than 1
		// draws an outline.
		mPaintActive.setStyle(activeType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintInactive.setColor(inactiveColor);
		mPaintInactive.setStyle(inactiveType == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewFlow != null ? viewFlow.getViewsCount() : 0;
		if (count <= 0) {
			return;
		}
		float leftPadding = getPaddingLeft();
		// Shifts the row so its count * circleSeparation span sits in the middle of the padded
		// width.
		if (centered) {
			leftPadding += (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
					- (count * circleSeparation) / 2f;
		}
		float y = getPaddingTop() + Math.max(radius, activeRadius);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(leftPadding + radius + i * circleSeparation, y, radius,
					mPaintInactive);
		}
		float pos = 0;
		int flowWidth = viewFlow.getWidth();
		// For example, with width 480, 3 pages and scroll 720: 720 % 1440 = 720 and pos = 1.5, so
		// the active circle is drawn halfway between the second and third circles. The modulo
		// wraps scrolls past the last page back to the first.
		if (flowWidth != 0) {
			// The page under the left edge, plus how far it has moved off.
			pos = (float) (currentScroll % (flowWidth * count)) / flowWidth;
		}
		canvas.drawCircle(leftPadding + radius + pos * circleSeparation, y, activeRadius,
				mPaintActive);
	}

	@Override
	public void onSwitched(View view, int position) {
		if (viewFlow != null && viewFlow.getViewsCount() > 0) {
			// Jumps straight to the page's resting offset. The position is reduced modulo the page
			// count, so position 4 of 3 pages gives page 1 at 1 * width.
			currentScroll = position % viewFlow.getViewsCount() * viewFlow.getWidth();
		}
		// The page count may have changed with the flow's side buffer.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = viewFlow != null ? viewFlow.getViewsCount() : 3;
		// The width fits count separations plus padding and one extra pixel.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * circleSeparation + 1);
		int height = (int) (2 * Math.max(radius, activeRadius) + getPaddingTop()
				+ getPaddingBottom() + 1);
		// resolveSize respects an exact or at-most size that the parent imposes.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
