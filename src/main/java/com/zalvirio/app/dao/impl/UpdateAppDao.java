/*
 * Fetches the server's update description and reads the installed package's version to compare
 * against it. The request sends no parameters, so unlike the other DAOs it does not need a current
 * shop.
 */
package com.zalvirio.app.dao.impl;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UpdateInfo;
import com.zalvirio.app.net.BaseRequestDom;
import com.zalvirio.app.net.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class UpdateAppDao extends BaseRequestDom {

	public UpdateAppDao(CallBackListener cb) {
		super(cb);
	}

	// 检查新版本
	public static void requestUpdateApp(CallBackListener cb) {
		UpdateAppDao dao = new UpdateAppDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				return new ArrayList<NameValuePair>();
			}

			@Override
			public String getCmdString() {
				return "update.xml";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// Five fields in order: version code, version name, summary, file URL and app
					// name; all stay strings, so versionCode must be parsed before comparing it
					// with getVersionCode.
					String[] item = (String[]) result.object;
					UpdateInfo info = new UpdateInfo();
					info.versionCode = item[0];
					info.versionName = item[1];
					info.summary = item[2];
					info.fileUrl = item[3];
					info.appName = item[4];
					result.object = info;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_UPDATE_APP, null, new String[] { "versionCode", "versionName", "summary",
				"fileUrl", "appName" });
	}

	// 当前版本号
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// 0 is returned when the package cannot be looked up.
			return 0;
		}
	}

	// 当前版本名称
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// An empty name is returned in the same case.
			return "";
		}
	}
}
