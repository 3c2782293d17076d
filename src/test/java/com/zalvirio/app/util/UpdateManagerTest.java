/*
 * Robolectric tests of UpdateManager.checkVersion against a local ShopServer, whose update address
 * is stored in preferences before each test. When the installed version is older, the test expects
 * a dialog, and its positive button leads to a downloaded package and an install intent. When the
 * installed version is the same, only a toast is expected. Background work is driven by waitFor,
 * which runs the main looper between polls.
 */
package com.zalvirio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.stubs.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Version check against the stand-in update server, which offers versionCode 2. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private ShopServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new ShopServer();
		server.start();
		MyPreferences.putString("update_server_url", server.updateUrl());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 500 times, sleeping 10 ms between polls, so the wait is at least about 5
	 * seconds. It idles the main looper first so that posted work such as showing the dialog runs.
	 * On timeout it returns false instead of throwing, so callers wrap it in assertTrue.
	 */
	private static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// The app is version 1.
		UpdateManager.getUpdateManager().checkVersion(activity, false);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The install intent is only expected after this click, so the download follows the user's
		// consent.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("zalvirio-1.1.apk", apk.getName());
		// A non-zero length shows that the downloaded body was written to the file, not just an
		// empty file created.
		assertTrue(apk.length() > 0);
	}

	@Test
	public void theSameVersionIsNotOffered() throws Exception {
		// Raising the installed versionCode to 2 makes it equal to the offer, so no update should
		// be proposed.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
				activity.getPackageName()).versionCode = 2;
		UpdateManager.getUpdateManager().checkVersion(activity, true);
		// Here the test expects the up-to-date toast instead of a dialog.
		assertTrue(waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
