/*
 * Handles the second step of password recovery. A submit checks the typed code, a new password of
 * at least 6 characters and a matching repeat, then compares the code with the "code" extra from
 * the launching Intent. Only then does it call UserDao.alterPass with the uid, phone and old
 * password from the Intent. A progress dialog is shown before the call and hidden in both
 * callbacks. On success the activity sets RESULT_OK, updates any locally saved account and the
 * stored password, and finishes.
 */
package com.zalvirio.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.dao.impl.UserDao;
import com.zalvirio.app.db.helper.UserHelper;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.listener.CallBackListener;

public class FindPwdSecActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	
	private EditText etCode, etPwd, etPwdAgain;

	@Override
	public int getLayoutResID() {
		return R.layout.findpwdsec_layout;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		setTitle("找回密码");
		etCode = (EditText) findViewById(R.id.findpwd2_yzm_et);
		etPwd = (EditText) findViewById(R.id.findpwd2_pwd);
		etPwdAgain = (EditText) findViewById(R.id.findpwd2_pwd_again);
	}

	@Override
	public void initListener() {
		findViewById(R.id.findpwd2_commit).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpwd2_commit:
			// All fields are trimmed, so leading or trailing spaces neither count toward the
			// length nor make the two entries differ.
			String userCode = etCode.getText().toString().trim();
			if (userCode.equals("")) {
				Toast.makeText(getApplicationContext(), "请填写验证码!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			String firPwd = etPwd.getText().toString().trim();
			// The length test already rejects the empty string; for example "abc12" has 5
			// characters and is refused.
			if (firPwd.equals("") || firPwd.length()<6) {
				Toast.makeText(getApplicationContext(), "密码长度不少于6个字符!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			String secPwd = etPwdAgain.getText().toString().trim();
			if (!firPwd.equals(secPwd)) {
				Toast.makeText(getApplicationContext(), "两次输入的密码不一致!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			// If the extra is absent, code is null, equals returns false and the submit is
			// refused.
			String code = getIntent().getStringExtra("code");
			if(!userCode.equals(code)){
				Toast.makeText(getApplicationContext(), "验证码不正确，请重新输入!",
						Toast.LENGTH_SHORT).show();
				break;
			}
			String uid=getIntent().getStringExtra("uid");
			String phone=getIntent().getStringExtra("phone");
			String oldPass=getIntent().getStringExtra("old_pass");
			showRoundProcessDialog();
			// Arguments after the listener are uid, phone, old password and new password, in that
			// order.
			UserDao.alterPass(new CallBackListener() {
				
				@Override
				public void onSuccess(Result result) {
					// Lets the launching activity see RESULT_OK once the server accepts the
					// change.
					setResult(RESULT_OK);
					// 已保存的账号改用新密码，登录页不再给出旧密码
					if (UserHelper.has(db, phone)) {
						// Only id and the new password are set on this record before it is
						// written.
						UserInfo user = new UserInfo();
						user.id = uid;
						user.password = secPwd;
						UserHelper.insertToUserDB(db, user);
						// The stored password is replaced only when this phone is the remembered
						// username.
						if (phone.equals(MyPreferences.getString("username", ""))) {
							MyPreferences.putString("password", secPwd);
						}
					}
					Toast.makeText(getApplicationContext(), "修改密码成功!",
							Toast.LENGTH_SHORT).show();
					hideRoundProcessDialog();
					finish();
				}
				
				@Override
				public void onFailed(Result result) {
					// The dialog is closed before the server's message is shown, and the activity
					// stays open for another try.
					hideRoundProcessDialog();
					Toast.makeText(getApplicationContext(), result.message,
							Toast.LENGTH_SHORT).show();
				}
			}, uid, phone, oldPass, secPwd);
			
			break;

		default:
			break;
		}
	}

}
