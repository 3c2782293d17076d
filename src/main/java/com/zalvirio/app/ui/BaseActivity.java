/*
 * Common lifecycle for the app's screens. onCreate adds the activity to AppManager, gets the
 * shared DBHelper and calls initView, then initListener. onResume registers a broadcast receiver
 * and calls initData, and onPause unregisters the receiver, so broadcasts are handled only between
 * resume and pause. Each broadcast is passed to onReceiver as its action and its "keyflag" extra.
 * The class also provides a loading dialog with a time limit and checkUserIsLogin, which loads
 * currentUser for subclasses.
 */
package com.zalvirio.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalvirio.app.AppManager;
import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.util.MLogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base Activity
 */
public abstract class BaseActivity extends Activity {
	
	protected Dialog mDialog;
	/**
	 * One receiver per activity, registered in onResume and unregistered in onPause. The two calls
	 * must stay paired, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	protected JocBroadcastReceiver receiver = new JocBroadcastReceiver();
	DBHelper db;
	/**
	 * Null until checkUserIsLogin runs; each call sets it again from the application.
	 */
	protected UserInfo currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		db = DBHelper.getInstance(getApplicationContext());
		initView();
		initListener();
	}

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.joc.action.activity");
		filter.addAction("com.joc.action.reply");
		filter.addAction("com.joc.action.insurance");
		filter.addAction("com.joc.action.msg");
		filter.addAction("com.joc.action.reserve");
		filter.addAction("com.joc.action.checkcode");
		filter.addAction("updateUser");
		filter.addAction("com.joc.action.loginout");
		filter.addAction("com.joc.action.message");
		filter.addAction("leaveMessage");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		register();
		super.onResume();
		// Data is reloaded on every resume, not only the first one, so every subclass's initData
		// runs again each time the screen comes back.
		initData();

	}
	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		hideRoundProcessDialog();
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	public abstract void initView();

	public abstract void initListener();

	public abstract void initData();

	protected void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showRoundProcessDialog() {
		// Any dialog already showing is dismissed first, so mDialog holds at most one loading
		// dialog.
		hideRoundProcessDialog();
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The Home and Search keys are consumed. Returning false lets other keys through,
				// and with setCancelable(true) Back can close the dialog.
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		mDialog.setCancelable(true);
		// The content is set after show, replacing the AlertDialog's own content with the loading
		// layout.
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		// The dialog is closed after 15 seconds even if no callback hides it. This runs on a Timer
		// thread, not the UI thread, and closes only the dialog it was set for (dismiss posts to
		// the UI thread), never a newer one.
		final Dialog dialog = mDialog;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 15000);
	}

	public void hideRoundProcessDialog() {
		// Does nothing when no dialog is held. onDestroy calls it so that a dialog still showing
		// is dismissed before the activity goes away.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * By default this logs the action and the "keyflag" extra, and opens LoginOutActivity when
	 * the account logged in elsewhere. Subclasses override it to react.
	 */
	public void onReceiver(String action, String msg) {
		MLogUtils.printEMsg(action + ":" + msg);
		if ("com.joc.action.loginout".equals(action)) {
			startActivity(new Intent(this, LoginOutActivity.class));
		}
	}

	class JocBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			String msg = intent.getStringExtra("keyflag");
			onReceiver(action, msg);
		}

	}

	/**
	 * 验证是否登陆，未登录 toast 并 jump
	 */
	protected boolean checkUserIsLogin() {
		// currentUser is reassigned on every call, so it reflects the user held by the application
		// at that moment, for example after returning from the login screen.
		currentUser = JocApplication.getApplication().getCurrentUser();
		if (currentUser == null) {
			Toast.makeText(getApplicationContext(), "您还未登录，请先登录", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(this, LoginActicity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}
}
