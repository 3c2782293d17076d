/*
 * First step of password recovery. After an 11-character phone entry, the screen asks VTSHelper
 * for a check code and waits behind a progress dialog. When the code arrives through onReceiver,
 * it sends the phone and code to the server. Success opens the second step with the code, user id,
 * phone and old password, and a RESULT_OK from that step leads back to login.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.UserDao;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.PushMessage;
import com.zalvirio.app.net.VTSHelper;
import com.zalvirio.app.net.listener.CallBackListener;

/**
 * 找回密码第一步：输入手机号，获取验证码（推送 0x87），验证后进入第二步设置新密码
 */
public class FindPwdActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private static final int REQUEST_SET_PASS = 1;

	private EditText etPhone;
	private String phone;

	@Override
	public int getLayoutResID() {
		return R.layout.findpwd_first;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		setTitle("找回密码");
		etPhone = (EditText) findViewById(R.id.findpwd_phone);
		// 验证码由推送服务器下发，先连上推送服务
		JocApplication.getApplication().startService();
	}

	@Override
	public void initListener() {
		findViewById(R.id.findpwd_send_yzm).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		phone = etPhone.getText().toString().trim();
		// Only the length is checked, so any 11 characters pass on to the request.
		if (phone.length() != 11) {
			Toast.makeText(getApplicationContext(), "请输入11位手机号码!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A false return means the request was not sent. The progress dialog is shown only after a
		// send, and it is hidden in the server callbacks.
		if (!VTSHelper.requestCheckCode(phone)) {
			Toast.makeText(getApplicationContext(), "网络连接失败，请重试",
					Toast.LENGTH_SHORT).show();
			return;
		}
		showRoundProcessDialog();
	}

	@Override
	public void onReceiver(String action, String msg) {
		// phone is set only after a tap, so a code push that arrives before any request is
		// ignored.
		if (PushMessage.ACTION_CHECK_CODE.equals(action) && phone != null) {
			final String code = msg;
			Toast.makeText(getApplicationContext(), "验证码:" + code,
					Toast.LENGTH_LONG).show();
			UserDao.sendCode(new CallBackListener() {

				@Override
				public void onSuccess(Result result) {
					hideRoundProcessDialog();
					// Success carries a String[] with the user id at index 0 and the old password
					// at index 1.
					String[] user = (String[]) result.object;
					Intent intent = new Intent(FindPwdActivity.this,
							FindPwdSecActivity.class);
					intent.putExtra("code", code);
					intent.putExtra("uid", user[0]);
					intent.putExtra("phone", phone);
					intent.putExtra("old_pass", user[1]);
					startActivityForResult(intent, REQUEST_SET_PASS);
				}

				@Override
				public void onFailed(Result result) {
					hideRoundProcessDialog();
					Toast.makeText(getApplicationContext(), result.message,
							Toast.LENGTH_SHORT).show();
				}
			}, phone, code);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the second step gets here. CLEAR_TOP closes any activities above
		// an existing login screen in the task, and this screen then finishes too.
		if (requestCode == REQUEST_SET_PASS && resultCode == RESULT_OK) {
			// 重新打开登录页，填入保存的新密码
			startActivity(new Intent(this, LoginActicity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}
}
