/*
 * Walks the account activation flow for the seeded owner u1003. It goes from the login screen
 * through the identity check (name, phone, frame number) and the user screen, which shows the
 * agreement page, then sets a password. It checks that an unticked agreement is refused. After
 * activation succeeds and returns to the login screen, it logs in with the new password through
 * JobTest.login.
 */
package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** Activate a registered car owner's account (u1003, 王强), then log in with it. */
public class ActivateJobTest extends JobTest {

	@Test
	public void anActivatedAccountLogsIn() throws Exception {
		LoginActicity login = openLogin();
		login.findViewById(R.id.login_activate).performClick();
		ActivateVerifyActicity verify = Robolectric.buildActivity(ActivateVerifyActicity.class,
				nextStarted(login, ActivateVerifyActicity.class)).setup().get();
		type(verify, R.id.activate_verify_name, "王强");
		type(verify, R.id.activate_verify_phone, "13700002222");
		type(verify, R.id.activate_verify_car_number, "LZVXE83L5GS135790");
		// The three values must match the seeded owner for the server to accept them.
		verify.findViewById(R.id.ctivate_verify_sumbit).performClick();
		waitFor(() -> verify.isFinishing());
		Intent next = nextStarted(verify, ActivateUserActivity.class);
		// The checked owner's id is passed on as the "carid" extra.
		assertEquals("u1003", next.getStringExtra("carid"));

		ActivateUserActivity user = Robolectric.buildActivity(ActivateUserActivity.class, next).setup().get();
		assertTrue(((TextView) user.findViewById(R.id.activateuser_carnumber)).getText().toString()
				.endsWith("要激活的车架号:LZVXE83L5GS135790"));
		// The agreement page is the bundled asset.
		user.findViewById(R.id.activateuser_xieyi).performClick();
		XieyiAcitity xieyi = Robolectric.buildActivity(XieyiAcitity.class,
				nextStarted(user, XieyiAcitity.class)).setup().get();
		// The agreement opens as a local asset URL rather than a remote page.
		assertEquals("file:///android_asset/xieyi.html",
				shadowOf((WebView) xieyi.findViewById(R.id.init_xieyi_webview)).getLastLoadedUrl());
		try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open("xieyi.html")) {
			// read returns -1 on an empty stream, so a positive first byte shows the asset has
			// content.
			assertTrue(page.read() > 0);
		}

		type(user, R.id.activateuser_phone, "13700002222");
		type(user, R.id.activateuser_password, "111111");
		type(user, R.id.activateuser_password_affirm, "111111");
		((CheckBox) user.findViewById(R.id.activateuser_cb)).setChecked(false);
		user.findViewById(R.id.activateuser_sumbit).performClick();
		assertEquals("请详细预读《免责声明协议》并同意后继续", ShadowToast.getTextOfLatestToast());
		((CheckBox) user.findViewById(R.id.activateuser_cb)).setChecked(true);
		user.findViewById(R.id.activateuser_sumbit).performClick();
		// Success finishes the screen and sends the user back to the login screen.
		waitFor(() -> user.isFinishing());
		assertEquals("恭喜您，激活成功", ShadowToast.getTextOfLatestToast());
		nextStarted(user, LoginActicity.class);

		// The new password works, the push service goes online, and Main opens.
		login("13700002222", "111111");
	}
}
