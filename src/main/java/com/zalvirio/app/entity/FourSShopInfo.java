/*
 * Store profile with contact and address text, a logo URL, an ip with HTTP and VTS port strings,
 * and posx/posy position strings.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class FourSShopInfo implements Serializable{

	/**
	 * 门店名称
	 */
	public String name;
	
	/**
	 * 门店地址
	 */
	public String address;
	
	/**
	 * 门店介绍
	 */
	public String desc;
	
	
	/**
	 * VTS服务热线
	 */
	public String phoneTotal;
	
	public String logoUrl;
	
	public String shopId;
	
	
	public String ip;
	public String httpPort;
	public String vtsPort;
	
	public String posx;
	public String posy;
}
