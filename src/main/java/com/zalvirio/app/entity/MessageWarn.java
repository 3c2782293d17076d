/*
 * Plain serializable holder for one message-reminder record; each field is read and written only
 * through its getter and setter, with id and time kept as strings and state and activity as int
 * codes whose meanings are given on the fields.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

/**
 * 消息提醒（messageServer 表的一行）
 */
public class MessageWarn implements Serializable {

	private String id;
	/** 消息内容 */
	private String content;
	/** 消息时间 */
	private String time;
	/** 1 未读，2 已读 */
	private int state;
	/** 1 预约，2 活动，4 保险，5 文本 */
	private int activity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getActivity() {
		return activity;
	}

	public void setActivity(int activity) {
		this.activity = activity;
	}
}
