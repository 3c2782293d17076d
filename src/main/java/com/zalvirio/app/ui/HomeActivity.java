/*
 * Entry screen that branches on a saved init flag in private shared preferences. When the flag is
 * false it opens InitActivity and closes. When it is true it shows the logo layout, and a
 * background thread waits about two seconds, reads the flag again, opens the login screen if it is
 * still set, and closes itself either way.
 */
package com.zalvirio.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zalvirio.app.R;

/**
 * 首页欢迎Activity
 * 
 * 
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (checkInited()) {
			// 加载Logo布局
			setContentView(R.layout.home);
			// 等候重定向
			waitRedirect();
		} else {
			// 跳转至引导页
			Intent intent = new Intent();
			intent.setClass(this, InitActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}

	/**
	 * 等待重定向
	 */
	private void waitRedirect() {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1984);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (checkInited()) {
					// 跳转至登录页
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, LoginActicity.class);
					HomeActivity.this.startActivity(intent);
				}
				HomeActivity.this.finish();
			}
		}.start();
	}

	/**
	 * 检测是否初始化
	 * 
	 * @return
	 */
	private boolean checkInited() {
		SharedPreferences mPerferences = this.getApplicationContext()
				.getSharedPreferences("zalvirio_name_init",
						Context.MODE_PRIVATE);
		// Defaults to false when the key was never written, so a first launch goes to
		// InitActivity.
		return mPerferences.getBoolean("zalvirio_key_is_init", false);
	}

}
