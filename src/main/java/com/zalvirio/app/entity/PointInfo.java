/*
 * Records one points transaction, its time, content and score, as private strings reached through
 * getters and setters.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class PointInfo implements Serializable {

	/**
	 * 消费时间
	 */
	private String costTime;
	/**
	 * 消费内容
	 */
	private String costContent;
	
	/**
	 * 分数
	 */
	private String score;

	
	
	/**
	 * Sets all three fields at once; the no-argument form leaves them null until the setters run.
	 */
	public PointInfo(String costTime, String costContent, String score) {
		super();
		this.costTime = costTime;
		this.costContent = costContent;
		this.score = score;
	}



	public PointInfo() {
		super();
	}



	public String getCostTime() {
		return costTime;
	}

	public void setCostTime(String costTime) {
		this.costTime = costTime;
	}

	public String getCostContent() {
		return costContent;
	}

	public void setCostContent(String costContent) {
		this.costContent = costContent;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
	
	

}
