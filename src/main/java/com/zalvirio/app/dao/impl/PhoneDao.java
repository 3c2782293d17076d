/*
 * Fetches the current shop's service phone numbers with the "service_phone" command, sending user
 * id, password and the current shop's sid through an anonymous BaseRequestDom subclass, and
 * reports code "1" as success.
 */
package com.zalvirio.app.dao.impl;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.BaseRequestDom;
import com.zalvirio.app.net.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class PhoneDao extends BaseRequestDom {

	public PhoneDao(CallBackListener cb) {
		super(cb);
	}

	public final static int TYPE_INSURE = 1;
	
	public static void getPhoneNumber(CallBackListener cb, final String userId, final String password) {
		PhoneDao dao = new PhoneDao(cb) {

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
				return "service_phone";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// result.object is passed on unconverted, so the listener itself has to read
					// the values requested below.
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}
		};
		// The tag is null and eight field names are given; the listener gets whatever onExecutor
		// produced for them.
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "appt", "warranty", "bmall", "usedcar", "onlines", "insurance", "roadrescue", "dangerrescue" });
	}
}
