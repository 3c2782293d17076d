/*
 * Holds an int and two strings in public fields.
 */
package com.zalvirio.app.util;

public class ImageAndText {

	public ImageAndText(int jifeng, String name, String img) {
		super();
		this.jifeng = jifeng;
		this.name = name;
		this.img = img;
	}

	 
	public int jifeng;
	public String name;
	public String img;
}
