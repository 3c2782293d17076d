/*
 * Holds one insurance policy as strings and derives the days left from endDate through the date
 * helper.
 */
package com.zalvirio.app.entity;

import com.zalvirio.app.util.DateUtils;

import java.io.Serializable;

public class InsureInfo implements Serializable {

	/**
	 * 保单号
	 */
	public String policyNumber;
	
	/**
	 * 车牌号
	 */
	public String licensePlate;
	
	/**
	 * 底盘号
	 */
	public String chassisNumber;
	
	/**
	 * 保险公司
	 */
	public String company;
	
	/**
	 * 投保人
	 */
	public String applicant;
	
	/**
	 * 联系电话
	 */
	public String phoneNumber;
	
	/**
	 * 保险到期日期
	 */
	public String endDate;
	
	/**
	 * 保险服务详情
	 */
	public String content;
	
	/**
	 * Returns 0 when endDate is null; otherwise whatever DateUtils.getQuot gives for that date
	 * string.
	 */
	public long getSurplusDays() {
		long day = 0;
		if (endDate != null) {
			day = DateUtils.getQuot(endDate);
		}
		return day;
	}
}
