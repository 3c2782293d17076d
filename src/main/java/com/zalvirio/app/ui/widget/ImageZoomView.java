package com.zalvirio.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalvirio.app.util.ZoomState;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap panned and zoomed as its ZoomState says, redrawing when the state changes. At
 * zoom 1 the whole image fits the view; the pan point is drawn at the view's centre.
 */
public class ImageZoomView extends View implements Observer {

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRectSrc = new Rect();
	private final Rect mRectDst = new Rect();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mBitmap.isRecycled() || mState == null
				|| getWidth() == 0 || getHeight() == 0) {
			return;
		}
		final int bw = mBitmap.getWidth();
		final int bh = mBitmap.getHeight();
		final int vw = getWidth();
		final int vh = getHeight();
		// View pixels per bitmap pixel.
		final float scale = Math.min((float) vw / bw, (float) vh / bh) * mState.getZoom();
		if (scale <= 0) {
			return;
		}
		final float cx = mState.getPanX() * bw;
		final float cy = mState.getPanY() * bh;
		float left = cx - vw / 2f / scale;
		float top = cy - vh / 2f / scale;
		float right = cx + vw / 2f / scale;
		float bottom = cy + vh / 2f / scale;
		float dl = 0, dt = 0, dr = vw, db = vh;
		// Parts of the view outside the image stay empty.
		if (left < 0) {
			dl = -left * scale;
			left = 0;
		}
		if (top < 0) {
			dt = -top * scale;
			top = 0;
		}
		if (right > bw) {
			dr = vw - (right - bw) * scale;
			right = bw;
		}
		if (bottom > bh) {
			db = vh - (bottom - bh) * scale;
			bottom = bh;
		}
		mRectSrc.set((int) left, (int) top, (int) right, (int) bottom);
		mRectDst.set((int) dl, (int) dt, (int) dr, (int) db);
		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
