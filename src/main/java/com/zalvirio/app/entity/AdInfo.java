/*
 * Pairs an image URL with its resource id; Serializable for Intent extras.
 */
package com.zalvirio.app.entity;

import java.io.Serializable;

public class AdInfo implements Serializable{
	
	public String imgUrl;
	
	/**
	 * imgUrl对应的资源id
	 */
	public String id;
}
