/*
 * Sends one-off requests about shop activities: each static method builds an anonymous subclass
 * that supplies parameters, a command name and a parser, then calls onExecutor. Parameters carry
 * the user id, password and the id of the shop held in JocApplication. A result code of "1"
 * rebuilds result.object into entity objects and hands it to the base onSuccess; any other code
 * goes to onFailed. The field names given to onExecutor are listed in the order the parser reads
 * item indexes.
 */
package com.zalvirio.app.dao.impl;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.entity.ActivityInfo;
import com.zalvirio.app.entity.AdInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.BaseRequestDom;
import com.zalvirio.app.net.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class ActivityDao extends BaseRequestDom {

	public ActivityDao(CallBackListener cb) {
		super(cb);
	}

	// 请求首页广告
	public static void requestADurl(CallBackListener cb, final String userId, final String password) {
		ActivityDao dao = new ActivityDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				// Reads the shop current when the parameters are built; with no current shop set
				// this throws, so a shop must be chosen first.
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "ad_list";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					ArrayList<AdInfo> list_ad = new ArrayList<AdInfo>();
					for (String[] item : list_item) {
						AdInfo info = new AdInfo();
						info.id = item[0];
						info.imgUrl = item[1];
						list_ad.add(info);
					}
					result.object = list_ad;
					super.onSuccess(result);
				} else {
					// Any code other than "1" skips parsing and passes the result on unchanged.
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, "ad", new String[] { "id", "pic" });
	}

	// 请求活动列表
	public static void requestActivityList(CallBackListener cb, final String userId, final String password) {
		ActivityDao dao = new ActivityDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "activity_list";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					ArrayList<ActivityInfo> list_activity = new ArrayList<ActivityInfo>();
					for (String[] item : list_item) {
						ActivityInfo info = new ActivityInfo();
						info.id = item[0];
						info.title = item[1];
						info.time = item[2];
						info.companyName = item[3];
						info.imgUrl = item[4];
						info.joinState = item[5];
						list_activity.add(info);
					}
					result.object = list_activity;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, "activity", new String[] { "id", "title", "time", "company", "pic", "joinstate" });
	}

	// 请求活动详情
	public static void requestActivityDetail(CallBackListener cb, final String userId, final String password,
			final String activityId) {
		ActivityDao dao = new ActivityDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("id", activityId));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "activity_info";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// With a null second argument to onExecutor the response is a single String[]
					// of the twelve named fields, not a list of rows.
					String[] item = (String[]) result.object;
					ActivityInfo info = new ActivityInfo();
					// The detail response has no id field, so the id comes from the request
					// argument.
					info.id = activityId;
					info.title = item[0];
					info.time = item[1];
					info.address = item[2];
					info.desc = item[3];
					info.imgUrl = item[4];
					// joinpts and recommendpts stay strings as received; nothing here parses them.
					info.joinPts = item[5];
					info.recommendPts = item[6];
					info.companyName = item[7];
					info.fcounts = item[8];
					info.posx = item[9];
					info.posy = item[10];
					info.joinState = item[11];
					result.object = info;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "title", "time", "addr", "desc", "pic", "joinpts", "recommendpts",
				"company", "fcounts", "posx", "posy", "joinstate" });
	}

	// 报名参加活动
	public static void requestJoinActivity(CallBackListener cb, final String userId, final String password,
			final String activityId, final String num) {
		ActivityDao dao = new ActivityDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("id", activityId));
				postParameters.add(new BasicNameValuePair("num", num));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "activity_join";
			}

			@Override
			public void onSuccess(Result result) {
				// No payload is read; only the code decides success or failure.
				if (result.code.equals("1")) {
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		// No field names are asked for, since onSuccess uses only the code.
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, null);
	}
}
