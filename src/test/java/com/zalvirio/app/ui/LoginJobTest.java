/*
 * Tests login in three ways. A full login stores the account, the shops and the shop phone
 * numbers, then picks up a pending shop message. Empty fields and a wrong password are refused.
 * The saved account drop-down fills both fields and can delete the account. The database and
 * preferences are read after each step to check what login stored.
 */
package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.db.helper.FourShopInfoHelper;
import com.zalvirio.app.db.helper.UserHelper;
import com.zalvirio.app.entity.FourSShopInfo;
import com.zalvirio.stubs.ShopServer;
import com.zalvirio.stubs.StandIns;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends JobTest {

	/**
	 * Every check reads through the application's single DBHelper instance.
	 */
	private static DBHelper db() {
		return DBHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * The login fields are EditTexts; this overload is chosen whenever the argument is a
	 * LoginActicity.
	 */
	private static String text(LoginActicity login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}

	@Test
	public void logInOpensMain() {
		// News the shop could not push while the user was away waits for getcmd.
		ShopServer.Listener push = ShopServer.listener;
		// With the listener off, the appointment change is stored on the shop but not pushed. The
		// listener is restored before login so that later pushes go through.
		ShopServer.listener = null;
		StandIns.shop.setApptState(PHONE, 2);
		ShopServer.listener = push;

		login(PHONE, PASSWORD);
		assertEquals(PHONE, MyPreferences.getString("username", ""));
		assertTrue(UserHelper.has(db(), PHONE));
		// Login stores both shops, and the current shop's address is the local one.
		assertEquals(2, FourShopInfoHelper.selectAllFourShop(db()).size());
		FourSShopInfo shop = JocApplication.getApplication().getCurrentShop();
		assertEquals("127.0.0.1", FourShopInfoHelper.selectFourShopById(db(), shop.shopId).ip);
		// Phone numbers are saved after login returns, so the check waits for them.
		waitFor(() -> "028-6600-1007".equals(MyPreferences.getString("daolu_jiuyuan_dianhua", "")));
		assertEquals("028-6600-1001", MyPreferences.getString("baoyang_dianhua", ""));
		// The pending message must appear exactly once in the messageServer table.
		waitFor(() -> {
			Cursor c = db().query("messageServer", null, "messageinfo=?",
					new String[] { "您的爱车已进入4S店,预约流水号:Y2030011501" });
			return c.getCount() == 1;
		});
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		LoginActicity login = openLogin();
		submitLogin(login, "", PASSWORD);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		submitLogin(login, PHONE, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		submitLogin(login, PHONE, "000000");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login stays on screen and starts nothing.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theDropDownFillsASavedAccountAndDeletesIt() {
		// A prior login saves the account that the drop-down lists.
		login(PHONE, PASSWORD);
		LoginActicity login = openLogin();
		assertEquals(PHONE, text(login, R.id.login_name));
		((EditText) login.findViewById(R.id.login_name)).setText("");
		((EditText) login.findViewById(R.id.login_password)).setText("");

		login.findViewById(R.id.login_user_down).performClick();
		// The drop-down shows as a popup whose content view is the ListView.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.textview).performClick();
		assertEquals(PHONE, text(login, R.id.login_name));
		assertEquals(PASSWORD, text(login, R.id.login_password));

		login.findViewById(R.id.login_user_down).performClick();
		// Deleting clears the name field, empties the list and removes the account from the
		// database.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		assertEquals("", text(login, R.id.login_name));
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(UserHelper.has(db(), PHONE));
	}
}
