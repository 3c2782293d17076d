/*
 * One call-center message: text content, an int state, a date and an int isComMeg flag.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class CallCenterMsgEntity implements Serializable {
	
	private static final String TAG = CallCenterMsgEntity.class.getSimpleName();
	/**
	 * 1差 
	 * 2 中
	 * 3好
	 */
	public String content;
	
	public int state;
	
	public String date;
	
	/**
	 *回复消息:0 
	 *回复评论:1
	 */
	public int isComMeg;
}
