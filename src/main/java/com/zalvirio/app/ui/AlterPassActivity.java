/*
 * Changes the logged-in user's password. The three fields are checked in a fixed order, and only
 * the first problem found is shown: each field must be non-empty, the old and new passwords need
 * at least six characters, the old one must equal the stored currentUser.password, and the two new
 * entries must match. Only after all checks pass is the change request sent. On success the new
 * password replaces the old one in memory, in preferences and in the user database, and then the
 * screen closes.
 */
package com.zalvirio.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.dao.impl.UserDao;
import com.zalvirio.app.db.helper.UserHelper;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;

public class AlterPassActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private EditText  eOldPass, eNewPass, eNewPassEnter;
	private Button btnConfirm;

	@Override
	public int getLayoutResID() {
		return R.layout.alter_pass_layout;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		setTitle("修改密码");
		checkUserIsLogin();
		
		eOldPass = (EditText) findViewById(R.id.alter_older_pass);
		eNewPass = (EditText) findViewById(R.id.alter_new_pass);
		eNewPassEnter = (EditText) findViewById(R.id.alter_new_pass2);
		btnConfirm = (Button) findViewById(R.id.alter_confirm);
	}

	@Override
	public void initListener() {
		btnConfirm.setOnClickListener(this);

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// The login is checked again on confirm: the user may come back from the login screen.
		if (v == btnConfirm && checkUserIsLogin()) {
			// All fields are trimmed, so leading and trailing spaces are never part of a password
			// that is checked or sent.
			final String oldPass = eOldPass.getText().toString().trim();
			final String newPass = eNewPass.getText().toString().trim();
			final String newPassEnter = eNewPassEnter.getText().toString().trim();
			
			if(oldPass.length() < 1){
				Toast.makeText(getApplicationContext(), "旧密码不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(newPass.length() < 1){
				Toast.makeText(getApplicationContext(), "新密码不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(newPassEnter.length() < 1){
				Toast.makeText(getApplicationContext(), "确认密码不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(oldPass.length() < 6 || newPass.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码不得少于6位",
						Toast.LENGTH_SHORT).show();
			}else if(!oldPass.equals(currentUser.password)){
				Toast.makeText(getApplicationContext(), "您输入旧密码有误",
						Toast.LENGTH_SHORT).show();
				eOldPass.setText("");
			}else if(!newPass.equals(newPassEnter)){
				Toast.makeText(getApplicationContext(), "两次输入的新密码不一致",
						Toast.LENGTH_SHORT).show();
				eNewPassEnter.setText("");
			}else {
				showRoundProcessDialog();
				// The current password sent here is currentUser.password, which equals oldPass
				// once the checks above have passed.
				UserDao.alterPass(new CallBackListener() {
					@Override
					public void onSuccess(Result result) {
						Toast.makeText(getApplicationContext(), "修改密码成功",
								Toast.LENGTH_SHORT).show();
						// Updating the stored password keeps later requests, which send
						// currentUser.password, in line with the server; the saved account
						// (prefs and userTable) that the login screen offers follows it.
						JocApplication.getApplication().getCurrentUser().password = newPassEnter;
						MyPreferences.putString("password", newPassEnter);
						UserHelper.insertToUserDB(db, JocApplication.getApplication().getCurrentUser());
						hideRoundProcessDialog();
						finish();
					}

					@Override
					public void onFailed(Result result) {
						Toast.makeText(getApplicationContext(),
								result.message, Toast.LENGTH_SHORT).show();
						hideRoundProcessDialog();
					}
				}, currentUser.id, currentUser.phone, currentUser.password, newPassEnter);
			}
		}
	}

}
