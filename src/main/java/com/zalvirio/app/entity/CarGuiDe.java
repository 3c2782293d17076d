/*
 * Plain string holder for one car-guide list entry and its detail text.
 */
package com.zalvirio.app.entity;

/**
 * 汽车指南列表
 *
 */
public class CarGuiDe {

	public String id;
	public String name;
	public String date;
	public String detail;
	public String Title;
}
