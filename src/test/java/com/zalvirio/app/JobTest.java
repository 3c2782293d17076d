package com.zalvirio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.net.PushMessage;
import com.zalvirio.app.ui.LoginActicity;
import com.zalvirio.app.ui.Main;
import com.zalvirio.stubs.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: fresh stand-ins for each test with the app's settings pointed at them,
 * and the steps every job starts with (log in from the login screen to Main).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	/** Seed users of stubs/shop-data.txt. */
	protected static final String PHONE = "13812345678", PASSWORD = "123456";

	/**
	 * Set by login and destroyed after the test.
	 */
	protected ServiceController<PushMessage> pushService;

	@Before
	public void startStandIns() throws Exception {
		// The database helper is a singleton of the process; each test has a fresh application.
		Field instance = DBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Null makes the next use build a helper on this test's application.
		instance.set(null, null);
		StandIns.start();
		MyPreferences.putString("central_server_url", StandIns.shop.baseUrl());
		MyPreferences.putString("update_server_url", StandIns.shop.updateUrl());
		MyPreferences.putString("download_host", StandIns.shop.baseUrl());
		MyPreferences.putString("vts_ip", "127.0.0.1");
		MyPreferences.putString("vts_port", String.valueOf(StandIns.vtsPort));
	}

	@After
	public void stopStandIns() {
		if (pushService != null) {
			pushService.destroy();
		}
		StandIns.stop();
	}

	/** Idles the main looper until the condition holds, while requests run on their threads. */
	public static void waitFor(Callable<Boolean> condition) {
		// Gives up with a failure after 15 seconds. An exception from the condition becomes an
		// AssertionError.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				// Runs what request threads posted to the main looper, then sleeps so those
				// threads can go on.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out waiting");
	}

	/** The next activity the given one started, checked against the expected class. */
	public static Intent nextStarted(Activity from, Class<?> expected) {
		// This consumes the intent, so a second call sees the next one. With no started activity
		// this throws a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Builds the next activity the given one started, checked against its class. */
	public static <T extends Activity> T start(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup().get();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** The grid under the view (the fragments' pages) with an entry of this text. */
	public static GridView grid(View view, String label) {
		// The search is depth first and returns the first match, or null. A GridView with an
		// adapter is checked but not descended into.
		if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
			Adapter a = ((GridView) view).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				if (a.getItem(i) instanceof Map && label.equals(((Map<?, ?>) a.getItem(i)).get("ItemText"))) {
					return (GridView) view;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView found = grid(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the grid entry of this text under the view. */
	public static void tapEntry(View view, String label) {
		// The label must be present, since with no grid this throws. Every entry with the label is
		// tapped.
		GridView grid = grid(view, label);
		for (int i = 0; i < grid.getCount(); i++) {
			if (label.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("ItemText"))) {
				grid.performItemClick(null, i, i);
			}
		}
	}

	/** Opens the login screen and waits for its shop list from the central server. */
	protected LoginActicity openLogin() {
		final LoginActicity login = Robolectric.buildActivity(LoginActicity.class).setup().get();
		// The shop label leaves its placeholder, or hides, once the central server's shop list has
		// arrived.
		waitFor(() -> !login.findViewById(R.id.login_fourshop_tv).isShown()
				|| !"请选择4S店".equals(((TextView) login.findViewById(R.id.login_fourshop_tv)).getText().toString()));
		return login;
	}

	/** Types phone and password on the login screen, picks the first shop and taps login. */
	protected void submitLogin(LoginActicity login, String phone, String password) {
		login.findViewById(R.id.select_4sdian).performClick();
		AlertDialog shops = (AlertDialog) ShadowDialog.getLatestDialog();
		// Always the first shop of the list.
		shadowOf(shops).clickOnItem(0);
		((EditText) login.findViewById(R.id.login_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_sumbit).performClick();
	}

	/**
	 * Logs in from the login screen as the app does, starts the push service the login asked
	 * for, and returns Main as the login opens it.
	 */
	protected Main login(String phone, String password) {
		final LoginActicity login = openLogin();
		submitLogin(login, phone, password);
		// The login screen finishes once the server accepts the login.
		waitFor(() -> login.isFinishing());
		Intent main = nextStarted(login, Main.class);
		// The service intent the login started.
		Intent service = shadowOf(login.getApplication()).getNextStartedService();
		// flags 0, start id 1.
		pushService = Robolectric.buildService(PushMessage.class, service).create().startCommand(0, 1);
		waitFor(() -> StandIns.push.isOnline(phone));
		return Robolectric.buildActivity(Main.class, main).setup().get();
	}
}
