package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.config.MyPreferences;

import org.junit.Test;

public class LoginJobTest extends JobTest {

	@Test
	public void logInOpensMain() {
		login(PHONE, PASSWORD);
		assertEquals(PHONE, MyPreferences.getString("username", ""));
	}
}
