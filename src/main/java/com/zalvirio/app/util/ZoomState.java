package com.zalvirio.app.util;

import java.util.Observable;

/**
 * Pan and zoom of the image viewer. Pan is the image point at the view's centre, as a fraction of
 * the image size (0.5 = centre); zoom 1 fits the image into the view. Observers are told on
 * notifyObservers after a change.
 */
public class ZoomState extends Observable {

	/**
	 * All start at 0 until set. SimpleZoomListener divides pan steps by zoom.
	 */
	private float mZoom;
	private float mPanX;
	private float mPanY;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		// Only a real change marks the state changed, so notifyObservers after an unchanged set
		// tells no one.
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}
}
