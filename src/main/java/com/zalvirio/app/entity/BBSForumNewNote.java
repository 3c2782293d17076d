/*
 * Public string fields for composing a new forum note; no behavior.
 */
package com.zalvirio.app.entity;

public class BBSForumNewNote {

	public String notetile;
	public String articleSeries;
	public String notecontent;
	public String date;
	public String rootid;
	public String articleType;
}
