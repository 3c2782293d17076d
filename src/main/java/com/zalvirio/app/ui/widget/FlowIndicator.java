/*
 * Contract for indicators that follow a ViewFlow's view switches and scroll offsets.
 */
package com.zalvirio.app.ui.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	public void setViewFlow(ViewFlow view);
	
	public void onScrolled(int h, int v, int oldh, int oldv);
	
	
}
