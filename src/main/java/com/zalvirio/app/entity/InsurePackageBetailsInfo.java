/*
 * One insurance package as strings: id, name, price, date, number and remark; no behavior.
 */
package com.zalvirio.app.entity;

public class InsurePackageBetailsInfo {
	
	/**
	 * id
	 */
	public String id;

	/**
	 * 套餐名称
	 */
	public String packageName;
	
	/**
	 * 价格
	 */
	public String price;
	
	
	public String date;
	
	/**
	 * 套餐编号名称
	 */
	public String number;
	
	public String remark;
}
