/*
 * Elastic easing for Android animations: getInterpolation picks one of three formulas using the
 * EasingType code, the amplitude and the period held in the fields. Each formula fixes its ends at
 * 0 and 1 and swings around them in between, so values can drop below 0 or go above 1.
 */
package com.zalvirio.app.ui.interpolator;

import android.view.animation.Interpolator;

/**
 * 弹性效果插值器
 * 
 *
 */
public class ElasticInterpolator implements Interpolator{

	private int type = 0;
	
	private float amplitude = 0;
	
	private float period = 0;
	
	/**
	 * 
	 * @param type 动画效果的类型，0=进 1=出 2=进出
	 * @param amplitude 控制幅度 1为在范围内
	 * @param period 控制摆幅多少 0-1。
	 */
	public ElasticInterpolator(int type, float amplitude, float period){
		
		this.type = type;
		this.amplitude = amplitude;
		this.period = period;
	}
	
	public float getInterpolation(float input) {
		float result = 0;
		// Any type other than the three EasingType codes leaves result at 0 for every input.
		if(type == EasingType.IN){
			result = in(input, amplitude, period);
		}else if(type == EasingType.OUT){
			result = out(input, amplitude, period);
		}else if(type == EasingType.INOUT){
			result = inout(input, amplitude, period);
		}
		return result;
	}
	
	/**
	 * 
	 * @param t 时间 0-1 之间
	 * @param a 控制幅度 1为在范围内
	 * @param p 控制摆幅多少 0-1。
	 */
	private float in(float t, float a, float p){
		
		if(t == 0.0) return 0;
		if(t >= 1.0) return 1;
		if(p == 0) p = 0.3f;
		float s;
		// A zero period falls back to 0.3. Amplitudes below 1, zero included, become 1 with phase
		// shift p/4, and larger ones shift by p/(2π)·asin(1/a). Example with a=1, p=0.3, t=0.5:
		// s=0.075, t becomes -0.5, 2^-5=0.03125 and the sine term is about 0.5, giving about
		// -0.0156.
		if(a == 0 || a < 1){
			a = 1; 
			s = p / 4; 
		}else{ 
			s = (float) (p / (2 * Math.PI) * Math.asin (1 / a));
		}
		t -= 1;
		return (float) -(a * Math.pow(2, 10 * t) * Math.sin((t - s) * (2 * Math.PI) / p ));
	}
	
	private float out(float t, float rangeValue, float period){
		
		if (t == 0.0) return 0;
		if (t >= 1.0) return 1;
		if (period == 0) period = 0.3f;;
		float s;
		if (rangeValue == 0 || rangeValue < 1){
			rangeValue = 1;
			s=period/4;
		}else{
			s = (float) (period / (2 * Math.PI) * Math.asin (1 / rangeValue));
		}
		// This is the mirror of in: with the same defaults and t=0.5 it gives about 0.03125·0.5+1
		// ≈ 1.0156, a slight overshoot.
		return (float) (rangeValue * Math.pow(2,-10 * t) * Math.sin( (t - s) * (2 * Math.PI) / period) + 1);
	}
	
	private float inout(float t, float rangeValue, float period){
		
		if (t == 0.0) return 0;
		if (t >= 1.0) return 1;
		if (period == 0) period = 0.45000002f;
		float s;
		if (rangeValue == 0 || rangeValue < 1){
			rangeValue = 1;
			s = period / 4;
		}else{
			s = (float) (period / (2 * Math.PI) * Math.asin (1 / rangeValue));
		}
		// Doubling t gives each half of the range its own curve. The first half is scaled by -0.5,
		// and the second is scaled by 0.5 and raised by 1. Inside each return, the t -= 1 in the
		// pow argument runs first, so the sine sees the shifted t.
		t = t * 2;
		if (t < 1){
			return (float) (-.5 * (rangeValue * Math.pow(2,10 * (t -= 1)) * Math.sin( (t - s) * (2 * Math.PI) / period)));
		}
		return (float) (rangeValue * Math.pow(2,-10 * (t -= 1)) * Math.sin( (t - s) * (2 * Math.PI) / period) * .5 + 1);
	    
	}
}
