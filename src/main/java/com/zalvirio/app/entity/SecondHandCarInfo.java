/*
 * Describes one used-car listing with dates, mileage, engine, transmission, price and pictures,
 * all strings except introduceImgUrls, which starts empty rather than null so callers can add to
 * it directly.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondHandCarInfo implements Serializable{

	/**
	 * A fixed UID keeps saved instances readable after compatible field changes instead of failing
	 * on a computed UID mismatch.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	
	/**
	 * 类型；3:卖车，2:租车
	 */
	public String carType;
	
	/**
	 * 车牌初次登记日期（精确到月）
	 */
	public String regDate;
	
	/**
	 * 服务期至（精确到日）
	 */
	public String asDate;
	
	/**
	 * 车险期至（精确到日）
	 */
	public String insureDate;
	
	/**
	 * 里程（单位KM）
	 */
	public String miles;
	
	/**
	 * 发动机排量（单位L）
	 */
	public String engVol;
	
	/**
	 * 变速箱类型：M 表示手动，A表示自动
	 */
	public String transMode;
	
	/**
	 * 二手车简介
	 */
	public String introduce;
	
	/**
	 * 车图片大图
	 */
	public String iconUrlB;
	
	/**
	 * 车图片小图
	 */
	public String iconUrlS;
	
	/**
	 * 联系电话
	 */
	public String contactPhone;
	
	
	/**
	 * 参考价格，单位万
	 */
	public String price;
	
	/**
	 * 车辆详情；图片集合
	 */
	public ArrayList<String> introduceImgUrls = new ArrayList<String>();
}
