/*
 * Shared, writable counters of downloads in progress, plus fixed date patterns for a day, a full
 * timestamp and a month.
 */
package com.zalvirio.app.config;

import java.text.SimpleDateFormat;

/**
 * 常量
 */
public class Constants {

	/** 正在下载的用车指南数 */
	public static int COUNTER_CAR_BOOK = 0;
	/** 正在下载的展厅车型数 */
	public static int COUNTER_CAR_SHOW = 0;

	/**
	 * 日期格式
	 */
	public static class Date {
		public static final SimpleDateFormat date_formate_day = new SimpleDateFormat("yyyy-MM-dd");
		public static final SimpleDateFormat date_formate_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		public static final SimpleDateFormat date_formate_month = new SimpleDateFormat("yyyy-MM");
	}
}
