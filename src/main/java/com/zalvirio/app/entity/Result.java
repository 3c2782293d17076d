/*
 * Wraps a call's answer: a string code, a payload object and a message.
 */
package com.zalvirio.app.entity;

public class Result {
	
	/**
	 * 结果码 ；0：成功；1：失败；2：登录失败；
	 */
	public String code = "";
	
	/**
	 *返回结果对象 
	 */
	public Object object;
	
	/**
	 * 返回消息
	 */
	public String message = "";
	
	
	/**
	 * 重置
	 */
	public void reset() {
		// After a reset message is null, not the empty string it starts with, so readers must
		// allow for null.
		object = null;
		message = null;
		code = "";
	}
}
