/*
 * fileStr and both icon fields are static, so every instance shares them; only userId and downUrl
 * belong to each object.
 */
package com.zalvirio.app.entity;

public class MainIconInfo {
	public String userId;

	public static String fileStr = ".buick"  + "/"
									+"main_icon"   ;


	public static String AndroidIconActive;
	public static String AndroidIconNoActive;
	public  String downUrl;
}
