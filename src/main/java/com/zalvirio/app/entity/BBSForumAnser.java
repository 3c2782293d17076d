/*
 * One forum reply as public string fields, with no logic.
 */
package com.zalvirio.app.entity;

/**
 * 谈论区留言回复 
 *
 */
public class BBSForumAnser {

	public String id;
	
	
	public String person;
	
	
	public String content;
	
	public String date;
}
