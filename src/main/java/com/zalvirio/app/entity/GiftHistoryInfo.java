/*
 * One gift redemption record: image, name, time, points spent, an int history id and user id.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class GiftHistoryInfo implements Serializable {

	public String imgUrl;
	
	public String name;
	
	public String exchangTime;
	
	public String expendScore;
	
	public int historyId;
	
	public String userId;
}
