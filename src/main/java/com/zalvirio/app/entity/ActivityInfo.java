/*
 * Holds one activity's details, joined count and join state as public strings; it is Serializable,
 * so it can travel in an Intent extra.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

	public String id;
	public String title;
	public String time;
	public String address;
	public String desc;
	public String imgUrl;
	public String joinPts;
	public String recommendPts;
	public String companyName;
	public String  fcounts;//已参加人数
	public String posx;
	public String posy;
	
	/**
	 * 是否已经参加
	 * 1已参加
	 * 0未参加
	 */
	public String joinState;
}
