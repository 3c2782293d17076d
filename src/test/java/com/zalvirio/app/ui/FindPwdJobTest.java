/*
 * Runs password recovery end to end. An account is saved as if from an earlier login, and the
 * recovery screen starts the push service. The first screen sends a code and opens the second
 * screen with the account's id, and the second screen checks the code and the new password. Its
 * result is fed back to the first screen, which returns to login with the new password filled in.
 * After that the old password is refused and the new one logs in.
 */
package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.db.helper.UserHelper;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.PushMessage;
import com.zalvirio.stubs.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recover the password with the check code the push server sends, then log in with the new one. */
public class FindPwdJobTest extends JobTest {

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() {
		// the account saved by an earlier login on this phone
		UserInfo saved = new UserInfo();
		saved.id = "u1001";
		saved.phone = PHONE;
		saved.password = PASSWORD;
		// The phone is stored with id u1001, the id the second screen's extra must carry.
		UserHelper.insertToUserDB(DBHelper.getInstance(RuntimeEnvironment.getApplication()), saved);
		MyPreferences.putString("username", PHONE);
		MyPreferences.putString("password", PASSWORD);
		LoginActicity login = openLogin();
		login.findViewById(R.id.login_zhaohui_pwd).performClick();
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
				nextStarted(login, FindPwdActivity.class)).setup().get();
		// Robolectric does not run started services, so the Intent the recovery screen sent is
		// taken and the service is built by hand; pushService keeps it so it can be destroyed
		// later.
		Intent service = shadowOf(find.getApplication()).getNextStartedService();
		pushService = Robolectric.buildService(PushMessage.class, service).create().startCommand(0, 1);
		// Sending a code needs the push connection to be up first.
		waitFor(() -> JocApplication.getApplication().isConn());

		((EditText) find.findViewById(R.id.findpwd_phone)).setText(PHONE);
		find.findViewById(R.id.findpwd_send_yzm).performClick();
		// Sending the code is asynchronous; the started second screen marks that it has finished.
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent second = nextStarted(find, FindPwdSecActivity.class);
		assertEquals("u1001", second.getStringExtra("uid"));

		FindPwdSecActivity sec = Robolectric.buildActivity(FindPwdSecActivity.class, second).setup().get();
		((EditText) sec.findViewById(R.id.findpwd2_pwd)).setText("222222");
		((EditText) sec.findViewById(R.id.findpwd2_pwd_again)).setText("222222");
		((EditText) sec.findViewById(R.id.findpwd2_yzm_et)).setText("x" + StandIns.push.codeFor(PHONE));
		sec.findViewById(R.id.findpwd2_commit).performClick();
		assertEquals("验证码不正确，请重新输入!", ShadowToast.getTextOfLatestToast());
		((EditText) sec.findViewById(R.id.findpwd2_yzm_et)).setText(StandIns.push.codeFor(PHONE));
		sec.findViewById(R.id.findpwd2_commit).performClick();
		waitFor(() -> sec.isFinishing());
		// RESULT_OK is what tells the first screen that recovery succeeded.
		assertEquals(Activity.RESULT_OK, shadowOf(sec).getResultCode());
		// Robolectric does not deliver results between activities, so the result is handed to find
		// by hand.
		shadowOf(find).receiveResult(second, Activity.RESULT_OK, null);
		assertEquals(true, find.isFinishing());
		// the login screen opens again with the saved account's new password
		assertEquals("222222", text(start(find, LoginActicity.class), R.id.login_password));
		// The service is stopped and cleared before the logins that follow.
		pushService.destroy();
		pushService = null;

		LoginActicity again = openLogin();
		// The server now refuses the old password.
		submitLogin(again, PHONE, PASSWORD);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login(PHONE, "222222");
	}
}
