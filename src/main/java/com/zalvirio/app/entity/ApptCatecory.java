/*
 * Serializable maintenance category with an id and a display name; BaoyangDao fills both, or only
 * the name for a current appointment.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

/**
 * 保养分类
 */
public class ApptCatecory implements Serializable {

	private String id;

	/**
	 * 分类名称
	 */
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
