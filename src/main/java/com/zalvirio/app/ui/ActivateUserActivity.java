/*
 * Second step of account activation. It shows the owner name and frame number passed in by
 * ActivateVerifyActicity, then checks the agreement box and the phone and password fields. It then
 * calls UserDao.requestActivate with the carid taken from the intent. Success clears back to
 * LoginActicity and closes this screen, while failure shows the server's message. The back key and
 * the handler given to overrideFinish both return to ActivateVerifyActicity through
 * onResumeAcivateFinish, so the user can redo the first step.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.UserDao;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;

public class ActivateUserActivity extends BaseActionBarActivity {

	private TextView tv_carNumber;// 车架号
	private TextView tv_xieyi;// 协议
	private CheckBox cb;// 是否同意用户协议
	/**
	 * Starts true and changes only through the checkbox listener, so submission is allowed until
	 * the box is first unchecked.
	 */
	private boolean isAgreed = true;
	private EditText edit_phone;// 手机号
	private EditText edit_passward;// 密码
	private EditText edit_passward_affirm;// 确认密码
	/**
	 * Set from the "carid" extra in initData; it stays null when the intent has no extras and is
	 * sent as is to requestActivate.
	 */
	private String carid;

	@Override
	public int getLayoutResID() {
		return R.layout.activateuser;
	}

	@Override
	public boolean isShowBack() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle("设置登录手机号码");
		// Re-registered on each resume, handing overrideFinish a handler that goes back to the
		// verify step.
		overrideFinish(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回调
				onResumeAcivateFinish();

			}
		});
	}

	@Override
	public void initView() {
		tv_carNumber = (TextView) findViewById(R.id.activateuser_carnumber);
		tv_xieyi = (TextView) findViewById(R.id.activateuser_xieyi);
		tv_xieyi.setText(Html.fromHtml("<font color=blue><u>《免责声明协议》</u></font>"));
		tv_xieyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivateUserActivity.this,
						XieyiAcitity.class));
			}
		});
		cb = (CheckBox) findViewById(R.id.activateuser_cb);
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isAgreed = isChecked;
			}
		});
		edit_phone = (EditText) findViewById(R.id.activateuser_phone);
		edit_passward = (EditText) findViewById(R.id.activateuser_password);
		edit_passward_affirm = (EditText) findViewById(R.id.activateuser_password_affirm);
		findViewById(R.id.activateuser_sumbit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Checks run in a fixed order and stop at the first failure: agreement,
						// empty phone, empty password, empty confirmation, phone length, password
						// lengths, then match. Each reads trimmed text, so "  abc  " counts as 3
						// characters.
						if (!isAgreed) {
							Toast.makeText(getApplicationContext(),
									"请详细预读《免责声明协议》并同意后继续", Toast.LENGTH_LONG)
									.show();
							return;
						}
						if (edit_phone.getText().toString().trim() == null
								|| ""
										.equals(edit_phone.getText().toString()
												.trim())) {
							Toast.makeText(getApplicationContext(), "手机号码不能为空",
									Toast.LENGTH_LONG).show();
							return;
						}
						if (edit_passward.getText().toString().trim() == null
								|| ""
										.equals(edit_passward.getText()
												.toString().trim())) {
							Toast.makeText(getApplicationContext(), "密码不能为空",
									Toast.LENGTH_LONG).show();
							return;
						}
						if (edit_passward_affirm.getText().toString().trim() == null
								|| ""
										.equals(edit_passward_affirm.getText()
												.toString().trim())) {
							Toast.makeText(getApplicationContext(), "确认密码不能为空",
									Toast.LENGTH_LONG).show();
							return;
						}
						// Only the trimmed length is checked, so any 11 characters pass, e.g.
						// "13800000000".
						if (edit_phone.getText().toString().trim().length() != 11) {
							Toast.makeText(getApplicationContext(),
									"手机号码必须是11位", Toast.LENGTH_LONG).show();
							return;
						}
						// Bounds are inclusive: 6 and 16 characters pass, while "abc12" (5) or a
						// 17-character string is rejected.
						if (edit_passward.getText().toString().trim().length() < 6
								|| edit_passward.getText().toString().trim()
										.length() > 16) {
							Toast.makeText(getApplicationContext(),
									"密码必须是6-16位字符", Toast.LENGTH_LONG)
									.show();
							return;
						}
						if (edit_passward_affirm.getText().toString().trim()
								.length() < 6
								|| edit_passward_affirm.getText().toString()
										.trim().length() > 16) {
							Toast.makeText(getApplicationContext(),
									"确认密码必须是6-16位字符", Toast.LENGTH_LONG)
									.show();
							return;
						}
						// On mismatch both password fields are emptied so the pair must be typed
						// again; the phone is kept.
						if (!edit_passward_affirm.getText().toString().trim()
								.equals(edit_passward.getText().toString().trim())) {
							Toast.makeText(getApplicationContext(),
									"两次密码输入不一致，请重新输入", Toast.LENGTH_LONG)
									.show();
							edit_passward_affirm.setText("");
							edit_passward.setText("");

							return;
						}
						// 激活用户
						showRoundProcessDialog();
						UserDao.requestActivate(new CallBackListener() {

							@Override
							public void onSuccess(Result result) {
								// Success opens LoginActicity with FLAG_ACTIVITY_CLEAR_TOP and
								// closes this screen; the Result contents are not read.
								Intent intent = new Intent(getApplicationContext(),
										LoginActicity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								ActivateUserActivity.this.finish();
								Toast.makeText(ActivateUserActivity.this,
										"恭喜您，激活成功", Toast.LENGTH_LONG).show();
								hideRoundProcessDialog();
							}

							@Override
							public void onFailed(Result result) {
								hideRoundProcessDialog();
								Toast.makeText(ActivateUserActivity.this,
										result.message, Toast.LENGTH_LONG)
										.show();
							}
						}, carid, edit_passward_affirm.getText().toString()
								.trim(), edit_phone.getText().toString().trim());

					}
				});
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// The extras are written by ActivateVerifyActicity.verify; name and carNumber only feed
		// the label.
		if (getIntent().getExtras() != null) {
			String name = getIntent().getExtras().getString("name");
			String carNumber = getIntent().getExtras().getString("carNumber");
			carid = getIntent().getExtras().getString("carid");
			tv_carNumber.setText(Html
					.fromHtml("<font color=blue>  " + name
							+ " </font>要激活的车架号:" + carNumber));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the verify screen, the same target as the handler given to overrideFinish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onResumeAcivateFinish();

		}
		return false;
	}

	/**
	 * Starts ActivateVerifyActicity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so
	 * leaving restarts the first step.
	 */
	void onResumeAcivateFinish() {
		Intent intent = new Intent(ActivateUserActivity.this,
				ActivateVerifyActicity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		ActivateUserActivity.this.finish();
	}
}
