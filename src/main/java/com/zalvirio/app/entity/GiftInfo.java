/*
 * One redeemable gift with its image, name and needed points.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class GiftInfo implements Serializable {

	public String id;

	public String imgUrl;
	
	public String name;
	
	public String needPoints;
}
