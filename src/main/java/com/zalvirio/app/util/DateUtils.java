package com.zalvirio.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

	/**
	 * 从今天到 date（yyyy-MM-dd，其后可带时间）的天数：将来为正，过去为负；
	 * 为空或无法解析时返回 -9999
	 */
	public static long getQuot(String date) {
		if (date == null) {
			return -9999;
		}
		Calendar day = Calendar.getInstance();
		try {
			day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			return -9999;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Rounded, so a daylight-saving hour does not change the count.
		return Math.round((day.getTimeInMillis() - today.getTimeInMillis())
				/ (24 * 60 * 60 * 1000.0));
	}
}
