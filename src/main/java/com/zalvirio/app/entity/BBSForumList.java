package com.zalvirio.app.entity;

/**
 * 谈论区列表
 */
public class BBSForumList {
	
	/**
	 * 主题ID
	 */
	public String id;
	
	/**
	 * 主题名字
	 */
	public String name;
	
	
	/**
	 * 最近更新日期
	 */
	public String date;

}
