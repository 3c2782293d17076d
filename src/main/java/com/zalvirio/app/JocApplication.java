/*
 * Process-wide holder for the logged-in user, the chosen shop and the push-connection flag,
 * reachable statically once onCreate has run. It also starts and stops the PushMessage service
 * with an explicit Intent.
 */
package com.zalvirio.app;

import android.app.Application;
import android.content.Intent;

import com.zalvirio.app.entity.FourSShopInfo;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.PushMessage;

/**
 * 应用程序：保存当前登录用户、当前4S店和推送连接状态
 */
public class JocApplication extends Application {

	private static JocApplication application;

	/** 当前登录用户 */
	private UserInfo currentUser;
	/** 当前4S店 */
	private FourSShopInfo currentShop;
	/** 推送服务器是否已连接 */
	private volatile boolean conn;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getApplication returns null, so static helpers that use it, such as
		// MyPreferences and the DAOs' shop lookups, only work after application start.
		application = this;
	}

	public static JocApplication getApplication() {
		return application;
	}

	public UserInfo getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserInfo currentUser) {
		this.currentUser = currentUser;
	}

	public FourSShopInfo getCurrentShop() {
		return currentShop;
	}

	public void setCurrentShop(FourSShopInfo currentShop) {
		this.currentShop = currentShop;
	}

	public boolean isConn() {
		return conn;
	}

	public void setConn(boolean conn) {
		this.conn = conn;
	}

	/**
	 * 启动推送服务
	 */
	public void startService() {
		startService(new Intent(this, PushMessage.class));
	}

	/**
	 * 停止推送服务
	 */
	public void stopService() {
		stopService(new Intent(this, PushMessage.class));
	}
}
