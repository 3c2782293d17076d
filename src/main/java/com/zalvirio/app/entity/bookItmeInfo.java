/*
 * Grid item state; the car image fragments fill only http, with a local image path.
 */
package com.zalvirio.app.entity;

public class bookItmeInfo {
	public boolean isdow;
	public boolean off;
	
	public int img;
	public int isWhich;
	/**
	 * 文件地址（HTTP)
	 */
	public String http;
}
