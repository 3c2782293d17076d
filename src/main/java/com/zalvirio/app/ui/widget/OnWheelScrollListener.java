package com.zalvirio.app.ui.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel starts changing the state,
 * either becomes scrolling or item is selected.
 * <p>The onScrollingFinished() method is called when wheel changed its scrolling state to idle.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel The wheel view whose scrolling was started
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel The wheel view whose scrolling was ended
     */
    void onScrollingFinished(WheelView wheel);
}
