/*
 * Plain string holder for one post listing entry; no behavior.
 */
package com.zalvirio.app.entity;

/**
 * 谈论区我的帖子 
 *
 */
public class BBSMyPosts {
	public String notetile;
	public String enddate;
	public String startdate;
	public String companiesId;
}
