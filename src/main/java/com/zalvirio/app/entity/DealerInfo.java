/*
 * Describes a dealer with contact text and coordinates as doubles; distance stays 0.0 until
 * something sets it.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class DealerInfo implements Serializable {
	
	/**
	 * 公司
	 */
	public String company;
	
	/**
	 * 地址
	 */
	public String address;
	
	/**
	 * 电话
	 */
	public String phone;
	
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 经度
	 */
	public double longtitude;
	
	/**
	 * 距离
	 */
	public double distance;
	
	
	public DealerInfo() {
		
	}
	
	/**
	 * Fills only the contact fields; latitude, longtitude and distance stay at 0.0.
	 */
	public DealerInfo(String company , String address,String phone) {
		this.company = company;
		this.address = address;
		this.phone = phone;
	}
	
}
