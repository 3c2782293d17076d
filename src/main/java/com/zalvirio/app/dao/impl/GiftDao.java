/*
 * Fetches the gift catalogue, redeems a gift, and fetches gift-redemption and point history for
 * the current shop. Each static method builds an anonymous BaseRequestDom subclass that supplies
 * the parameters (user id, password and the current shop's sid), a command string and an onSuccess
 * override, then calls onExecutor with a tag and field names. When the response code is "1", the
 * override turns the raw String[] rows in result.object into entity objects and passes the same
 * Result to super.onSuccess. Any other code goes to super.onFailed.
 */
package com.zalvirio.app.dao.impl;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.entity.GiftHistoryInfo;
import com.zalvirio.app.entity.GiftInfo;
import com.zalvirio.app.entity.PointInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.BaseRequestDom;
import com.zalvirio.app.net.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class GiftDao extends BaseRequestDom {

	public GiftDao(CallBackListener cb) {
		super(cb);
	}

	// 请求礼品列表
	public static void requestGiftList(CallBackListener cb, final String userId, final String password) {
		GiftDao dao = new GiftDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				// Needs JocApplication to have a current shop when the parameters are built,
				// because its shopId is sent as "sid".
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "gift_reedem_list";
			}

			@Override
			public void onSuccess(Result result) {
				// Only the string "1" counts as success; any other code reaches onFailed with the
				// unconverted Result.
				if (result.code.equals("1")) {
					// Each row's positions match the field array given to onExecutor below, so
					// item[3] is the "needscore" value and is stored as needPoints.
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					ArrayList<GiftInfo> list_giftInfo = new ArrayList<GiftInfo>();
					for (String[] item : list_item) {
						GiftInfo info = new GiftInfo();
						info.id = item[0];
						info.name = item[1];
						info.imgUrl = item[2];
						info.needPoints = item[3];
						list_giftInfo.add(info);
					}
					// Replacing result.object means the listener receives an ArrayList<GiftInfo>
					// rather than the raw rows, and an empty row list yields an empty gift list.
					result.object = list_giftInfo;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}
		};
		// Reordering this array would shift the values that onSuccess reads by index.
		dao.onExecutor(BaseRequestDom.METHOD_GET, "gift", new String[] { "id", "name", "pic", "needscore" });
	}

	/**
	 * 兑换礼品
	 */
	public static void requestExchangeGift(final CallBackListener cb, final String userId, final String password, final String giftId) {
		GiftDao dao = new GiftDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				// The gift to redeem is sent as "id", along with the same user and shop parameters
				// as the list request.
				postParameters.add(new BasicNameValuePair("id", giftId));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// No conversion happens here, so whatever result.object holds reaches the
					// listener unchanged.
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}

			@Override
			public String getCmdString() {
				return "gift_reedem";
			}
		};
		// Tag and field names are null, and onSuccess reads nothing from result.object; only the
		// code decides which callback runs.
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, null);
	}

	// 礼品历史
	public static void requestGiftHistory(final CallBackListener cb, final String userId, final String password) {
		GiftDao dao = new GiftDao(cb) {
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
				return "gift_history_list";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// Uses the same "gift" tag as the catalogue, but with name, time, pic and
					// needscore, so item[1] becomes exchangTime and item[3] becomes expendScore.
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					List<GiftHistoryInfo> list_giftInfo = new ArrayList<GiftHistoryInfo>();
					for (String[] item : list_item) {
						GiftHistoryInfo info = new GiftHistoryInfo();
						info.name = item[0];
						info.exchangTime = item[1];
						info.imgUrl = item[2];
						info.expendScore = item[3];
						list_giftInfo.add(info);
					}
					result.object = list_giftInfo;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, "gift", new String[] { "name", "time", "pic", "needscore" });
	}

	// 积分历史
	public static void requestPointHistory(final CallBackListener cb, final String userId, final String password) {
		GiftDao dao = new GiftDao(cb) {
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
				return "Integral_record";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					List<PointInfo> list_gPointInfo = new ArrayList<PointInfo>();
					for (String[] item : list_item) {
						// PointInfo takes the three values by position: date time, remark and
						// consumption count, in the order given to onExecutor below.
						PointInfo info = new PointInfo(item[0], item[1], item[2]);
						list_gPointInfo.add(info);
					}
					result.object = list_gPointInfo;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}
		};
		// The tag "Integralrecord" and the command "Integral_record" are separate strings, so
		// editing one does not change the other.
		dao.onExecutor(BaseRequestDom.METHOD_GET, "Integralrecord", new String[] { "IntegralRecordDateTime", "Remark", "ConsumptionCount" });
	}

}
