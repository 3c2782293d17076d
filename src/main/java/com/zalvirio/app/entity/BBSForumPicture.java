/*
 * Holds a picture's id, path and belongToid link, all strings.
 */
package com.zalvirio.app.entity;

/**
 * 谈论区图片
 *
 */
public class BBSForumPicture {

	public String id;
	public String belongToid;
	public String path;
}
