/*
 * Turns one-finger drags into changes of a shared ZoomState. Each move measures the step since the
 * last event as a fraction of the view's size, applies it as zoom plus horizontal pan (or as pan
 * only in PAN mode), and then calls notifyObservers. setZoomState must be called before the first
 * move event.
 */
package com.zalvirio.app.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the image viewer: a drag pans the image; in ZOOM mode a vertical drag zooms
 * and a horizontal one pans.
 */
public class SimpleZoomListener implements View.OnTouchListener {

	public enum ControlType {
		PAN, ZOOM
	}

	private ControlType mControlType = ControlType.ZOOM;
	private ZoomState mState;
	private float mX;
	private float mY;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	public void setControlType(ControlType controlType) {
		mControlType = controlType;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			final float dx = (x - mX) / v.getWidth();
			final float dy = (y - mY) / v.getHeight();
			final float zoom = mState.getZoom();
			if (mControlType == ControlType.ZOOM) {
				// A drag up by the full view height (dy = -1) multiplies zoom by 20, and the same
				// drag down divides it by 20.
				mState.setZoom(zoom * (float) Math.pow(20, -dy));
				mState.setPanX(mState.getPanX() - dx / zoom);
			} else {
				mState.setPanX(mState.getPanX() - dx / zoom);
				mState.setPanY(mState.getPanY() - dy / zoom);
			}
			mState.notifyObservers();
			// The last point is stored on every move, so each step is measured from the previous
			// event rather than from the touch-down.
			mX = x;
			mY = y;
			break;
		}
		return true;
	}
}
