/*
 * Requests the current shop's insurance record and its insurance package details, sending user id,
 * password and the current shop's sid through an anonymous BaseRequestDom subclass. Unlike the
 * list requests, onExecutor gets a null tag here. On code "1", result.object is read as a single
 * String[] row and copied field by field into one entity; any other code goes to onFailed
 * unchanged.
 */
package com.zalvirio.app.dao.impl;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.entity.InsureInfo;
import com.zalvirio.app.entity.InsurePackageBetailsInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.BaseRequestDom;
import com.zalvirio.app.net.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class InsureDao extends BaseRequestDom {

	public InsureDao(CallBackListener cb) {
		super(cb);
	}

	// 拉起保险信息
	public static void requestInsureList(CallBackListener cb, final String userId, final String pwd) {
		InsureDao dao = new InsureDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", pwd));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "insurance_list";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// This is one row, not a list: eight values in the order of the field array
					// below, so item[0] is "licenseplate" and item[7] is "phoneno".
					String[] item = (String[]) result.object;
					InsureInfo info = new InsureInfo();
					info.licensePlate = item[0];
					info.chassisNumber = item[1];
					info.policyNumber = item[2];
					info.endDate = item[3];
					info.applicant = item[4];
					info.content = item[5];
					info.company = item[6];
					info.phoneNumber = item[7];
					// The listener receives a single InsureInfo instead of the raw array.
					result.object = info;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "licenseplate", "Chassisnumber", "Insurancpolicyno", "enddate", "applicant", "content", "insurecompany", "phoneno" });
	}

	// 保险套餐详情
	public static void requestPackageDetails(CallBackListener cb, final String userId, final String pwd) {
		InsureDao dao = new InsureDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", pwd));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "getpackage_details";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// Six values in the order "ID", "PackageName", "Price", "OutDate", "Number",
					// "Remark"; "OutDate" is stored in info.date.
					String[] item = (String[]) result.object;
					InsurePackageBetailsInfo info = new InsurePackageBetailsInfo();
					info.id = item[0];
					info.packageName = item[1];
					info.price = item[2];
					info.date = item[3];
					info.number = item[4];
					info.remark = item[5];
					result.object = info;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}
		};
		// Reordering these names would break the index mapping in onSuccess.
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "ID", "PackageName", "Price", "OutDate", "Number", "Remark" });
	}
}
