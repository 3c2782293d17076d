package com.zalvirio.app.ui;

/**
 * Receives scroll position changes from an ObservableScrollView, with the new and previous
 * offsets.
 */
public interface ScrollViewListener {

    /**
     * 滚动监听
     * 
     * @param scrollView
     * @param x
     * @param y
     * @param oldx
     * @param oldy
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
