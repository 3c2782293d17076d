package com.zalvirio.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtilsTest {

	/**
	 * Today plus the given days, in the yyyy-MM-dd form that getQuot reads, by the default clock
	 * and time zone.
	 */
	private static String inDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void countsDaysFromTodayAndMarksNoDate() {
		assertEquals(0, DateUtils.getQuot(inDays(0)));
		assertEquals(120, DateUtils.getQuot(inDays(120)));
		// A past date (last maintenance) comes out negative; a time after the date is ignored.
		assertEquals(-45, DateUtils.getQuot(inDays(-45) + " 10:30:00"));
		// -9999 marks a missing date or text that is not a date.
		assertEquals(-9999, DateUtils.getQuot(null));
		assertEquals(-9999, DateUtils.getQuot("无"));
	}
}
