/*
 * Holds a user's profile, car and points data as strings; BuickFragment sends id and password from
 * the current user with its appointment request.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

	public String id;

	/**
	 * 用户名称
	 */
	public String name;

	/**
	 * 电话
	 */
	public String phone;

	/**
	 * 性别
	 */
	public String sex;

	/**
	 * 头像url
	 */
	public String headUrl;

	/**
	 * 会员等级
	 */
	public String level;

	/**
	 * 最后一次保养日期
	 */
	public String lastbaoyangTime;

	/**
	 * 保险到期时间
	 */
	public String insureEndTime;

	/**
	 * 账户密码
	 */
	public String password;
	
	
	public String carSys;
	
	public String carType;
	public String point;
	

	
	
}
