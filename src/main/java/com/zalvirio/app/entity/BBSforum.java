package com.zalvirio.app.entity;

/**
 * 谈论区信息
 *
 */
public class BBSforum {

	/**
	 *  对应BBS论坛上的这个系列的ID
	 */
	public String id;
	
	/**
	 * 0BBS  和   1. My Post
	 */
	public String name;
}
