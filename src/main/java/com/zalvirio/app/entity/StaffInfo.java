/*
 * One staff member's id, name, phone, photo URL and userId as strings.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class StaffInfo implements Serializable {

	/**
	 * 员工id
	 */
	public String id;
	
	public String name;
	
	/**
	 * 电话
	 */
	public String phone;

	/**
	 * 照片的url
	 */
	public String photo;
	
	/**安卓端管理员的id**/
	public String userId;
	
}
