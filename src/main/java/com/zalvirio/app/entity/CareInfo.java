package com.zalvirio.app.entity;

import java.io.Serializable;

/**
 * 保养记录
 *
 */
public class CareInfo implements Serializable {

	
	/**
	 * 保养记录id
	 */
	public String id;
	
	/**
	 * 服务类型
	 */
	public String serviceType;
	
	/**
	 * 服务项目
	 */
	public String content;
	
	/**
	 * Created eagerly like comment below, so nested reads never see null.
	 */
	public StaffInfo staff = new StaffInfo();
	
	
	/**
	 * 服务日期
	 */
	public String time;
	
	
	/**
	 * 保养里程
	 */
	public String miles;
	
	
	/**
	 * 费用
	 */
	public String cost;
	
	
	/**
	 * 地址
	 */
	public String address;
	
	
	/**
	 * unchecked 未评价
	 * checked	已评价
	 */
	public String state;
	
	/**
	 * 评价
	 */
	public CommentInfo comment = new CommentInfo();
}
