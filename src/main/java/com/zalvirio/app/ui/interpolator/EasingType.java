/*
 * Integer codes selecting the easing variant: in, out or in-out.
 */
package com.zalvirio.app.ui.interpolator;

/**
* 动画效果类型
* 
*
*/
public class EasingType {

	public final static int IN = 0;
	
	public final static int OUT = 1;
	
	public final static int INOUT = 2;
}
