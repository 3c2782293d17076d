/*
 * Carries one maintenance appointment; BuickFragment branches on its state string and, for states
 * 1 to 3, sends the object as a Serializable extra.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

/**
 * 预约保养
 *
 */
@SuppressWarnings("serial")
public class ApptInfo implements Serializable {

	
	/**
	 * 预约id
	 */
	public String id;
	
	/**
	 * 预约日期
	 */
	public String date;
	
	
	public ApptArea timeAreas = new ApptArea();
	
	
	public StaffInfo staff = new StaffInfo();
	
	
	/**
	 * 预约状态
	 */
	public String state;
	
	
	public String content;
	
	/**
	 * 保养分类
	 */
	public ApptCatecory apptCatecory = new ApptCatecory();
}
