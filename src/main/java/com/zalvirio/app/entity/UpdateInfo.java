/*
 * Describes an available app update; versionCode is a string, so comparing versions numerically
 * needs parsing.
 */
package com.zalvirio.app.entity;

public class UpdateInfo {

	public String versionCode;
	public String versionName;
	
	/**
	 * 更新信息摘要
	 */
	public String summary;
	
	/**
	 * 软件升级服务器的每一款APP都是单独的IP地址
	 */
	public String fileUrl;
	
    /**
     * 应用名称
     */
	public String appName;
}
