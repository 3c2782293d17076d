/*
 * A score and text for one service record, linked by careId.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class CommentInfo implements Serializable{

	/**
	 * 服务记录列表id
	 */
	public String careId;
	
	public String score;
	
	public String content;
}
