package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.net.PushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from Main's user page (grid item 2 "设置"). */
public class SettingJobTest extends JobTest {

	private SettingActivity openSettings() {
		Main main = login(PHONE, PASSWORD);
		main.findViewById(R.id.home_btn_item01).performClick();
		GridView grid = (GridView) main.findViewById(R.id.user_gride);
		// The clicked view is built from the adapter rather than taken from the grid's children,
		// which may not be laid out yet; position 2 is the 设置 entry.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		return Robolectric.buildActivity(SettingActivity.class, nextStarted(main, SettingActivity.class))
				.setup().get();
	}

	private static String text(SettingActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void versionUpdateGuideAndDisclaimer() {
		SettingActivity setting = openSettings();
		// The current version is read as soon as the screen is set up, while the update check runs
		// in the background and is awaited below.
		assertEquals("当前版本: V1.0", text(setting, R.id.setting_curr_version));
		// The stand-in update server offers versionCode 2; the app is 1.
		waitFor(() -> "检查到新版本,请更新!".equals(text(setting, R.id.setting_version_showmsg)));
		// Because a newer version was found, tapping the version row opens a dialog.
		setting.findViewById(R.id.setting_version).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		setting.findViewById(R.id.setting_yindao).performClick();
		InitActivity guide = Robolectric.buildActivity(InitActivity.class,
				nextStarted(setting, InitActivity.class)).setup().get();
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(3);
		// Even on page 3, the guide opened from settings keeps its try-out button hidden.
		assertEquals(View.GONE, guide.findViewById(R.id.init_tiyan_btn).getVisibility());

		setting.findViewById(R.id.setting_shengming).performClick();
		ShengmingActivity shengming = Robolectric.buildActivity(ShengmingActivity.class,
				nextStarted(setting, ShengmingActivity.class)).setup().get();
		assertEquals("file:///android_asset/xieyi.html",
				shadowOf((WebView) shengming.findViewById(R.id.init_xieyi_webview)).getLastLoadedUrl());

		// Raising the installed versionCode to 2 matches the server's offer, so a newly built
		// settings screen reports that the app is up to date.
		shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(
				setting.getPackageName()).versionCode = 2;
		SettingActivity same = Robolectric.buildActivity(SettingActivity.class).setup().get();
		waitFor(() -> "已是最新版本".equals(text(same, R.id.setting_version_showmsg)));
	}

	@Test
	public void changePasswordWithoutLoginAsksForIt() {
		// The screen is built without a login, so on setup it starts the login screen straight
		// away.
		AlterPassActivity alter = Robolectric.buildActivity(AlterPassActivity.class).setup().get();
		nextStarted(alter, LoginActicity.class);
		// Back from the login screen without logging in, the user fills the form and confirms.
		((EditText) alter.findViewById(R.id.alter_older_pass)).setText(PASSWORD);
		((EditText) alter.findViewById(R.id.alter_new_pass)).setText("333333");
		((EditText) alter.findViewById(R.id.alter_new_pass2)).setText("333333");
		alter.findViewById(R.id.alter_confirm).performClick();
		// Submitting the filled form without a login is refused with this toast and starts the
		// login screen once more.
		assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
		nextStarted(alter, LoginActicity.class);
	}

	@Test
	public void changePasswordThenLogOut() {
		SettingActivity setting = openSettings();
		setting.findViewById(R.id.setting_pwd).performClick();
		AlterPassActivity alter = Robolectric.buildActivity(AlterPassActivity.class,
				nextStarted(setting, AlterPassActivity.class)).setup().get();
		((EditText) alter.findViewById(R.id.alter_older_pass)).setText("654321");
		((EditText) alter.findViewById(R.id.alter_new_pass)).setText("333333");
		((EditText) alter.findViewById(R.id.alter_new_pass2)).setText("333333");
		alter.findViewById(R.id.alter_confirm).performClick();
		// A wrong old password is refused, and the screen stays open for another try.
		assertEquals("您输入旧密码有误", ShadowToast.getTextOfLatestToast());
		((EditText) alter.findViewById(R.id.alter_older_pass)).setText(PASSWORD);
		alter.findViewById(R.id.alter_confirm).performClick();
		// The change completes in the background, so the test waits for the screen to finish
		// before it reads the toast.
		waitFor(() -> alter.isFinishing());
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

		setting.findViewById(R.id.setting_exit_login).performClick();
		// Logging out clears the current user and stops the PushMessage service.
		assertNull(JocApplication.getApplication().getCurrentUser());
		assertEquals(PushMessage.class.getName(),
				shadowOf(setting.getApplication()).getNextStoppedService().getComponent().getClassName());
		// The login screen offers the saved account with its new password, which logs in.
		LoginActicity login = Robolectric.buildActivity(LoginActicity.class,
				nextStarted(setting, LoginActicity.class)).setup().get();
		assertEquals(PHONE, ((EditText) login.findViewById(R.id.login_name)).getText().toString());
		// The login form is filled with the saved phone number and the new password "333333", not
		// the original PASSWORD.
		assertEquals("333333", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
		login.findViewById(R.id.login_sumbit).performClick();
		waitFor(() -> login.isFinishing());
		nextStarted(login, Main.class);
	}
}
