/*
 * Plain holder for a forum post's fields, all public strings.
 */
package com.zalvirio.app.entity;

/**
 * 谈论区留言回复 
 *
 */
public class BBSForumListDetails {
	public String id;
	public String brand;
	public String title ;
	public String content;
	public String date;
	public String root;

}
