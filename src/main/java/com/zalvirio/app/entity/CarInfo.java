package com.zalvirio.app.entity;

import java.io.Serializable;

/**
 * 车辆信息
 *
 */
public class CarInfo implements Serializable {

	
	/**
	 * 车牌号
	 */
	public String plateNo;
	
	/**
	 * 底盘号
	 */
	public String frameNo;
	
	/**
	 * 注册证号
	 */
	public String registerNo;
	
	/**
	 * 发动机号
	 */
	public String engineNo;
	
	/**
	 * 车辆型号
	 */
	public String type;
	
	/**
	 * 车辆型号 
	 */
	public String series;
	
	
	/**
	 * 购车日期
	 */
	public String purchaseDate;
	
	/**
	 * 购车地点
	 */
	public String purchasePlace;
}
