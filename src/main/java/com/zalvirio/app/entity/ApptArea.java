/*
 * One appointment time slot and its booked count, all kept as strings.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class ApptArea implements Serializable {

	public String id;
	
	/**
	 * 时间区域
	 */
	public String time;
	/**
	 * 已预约人数
	 */
	public String apptNum;
}
