/*
 * Requests for the user's own car, the shop's used-car listings and a mileage upload, each built
 * as an anonymous subclass that gives parameters, a command name and a parser for result code "1".
 * Every request sends the user id, password and the current shop id from JocApplication. The list
 * call fills SecondHandCarInfo with summary fields and the small photo, while the detail call
 * fills the full record and the large photo.
 */
package com.zalvirio.app.dao.impl;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.entity.CarInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.SecondHandCarInfo;
import com.zalvirio.app.net.BaseRequestDom;
import com.zalvirio.app.net.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class CarDao extends BaseRequestDom {

	public CarDao(CallBackListener cb) {
		super(cb);
	}

	// 请求车辆信息
	public static void requestCarInfo(CallBackListener cb, final String userId, final String password) {
		CarDao dao = new CarDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				// Throws if no current shop is set in JocApplication; the same holds for every
				// request here.
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "car_info";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// Eight fields in the order named to onExecutor; "buyplace" and "buydate" fill
					// purchasePlace and purchaseDate.
					String[] item = (String[]) result.object;
					CarInfo car = new CarInfo();
					car.plateNo = item[0];
					car.frameNo = item[1];
					car.engineNo = item[2];
					car.registerNo = item[3];
					car.purchasePlace = item[4];
					car.type = item[5];
					car.series = item[6];
					car.purchaseDate = item[7];
					result.object = car;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "plateno", "frameno", "engineno", "registerno", "buyplace", "type",
				"series", "buydate" });
	}

	// 请求二手车列表
	public static void requestSecondCarList(CallBackListener cb, final String userId, final String password) {
		CarDao dao = new CarDao(cb) {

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
				return "usedcar_list";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					ArrayList<SecondHandCarInfo> list_car = new ArrayList<SecondHandCarInfo>();
					for (String[] item : list_item) {
						SecondHandCarInfo info = new SecondHandCarInfo();
						info.id = item[0];
						info.carType = item[1];
						info.price = item[2];
						info.miles = item[3];
						info.iconUrlS = item[4];
						list_car.add(info);
					}
					result.object = list_car;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, "usedcar", new String[] { "id", "type", "price", "miles", "photo_s" });
	}

	// 请求二手车详情
	public static void requestSecondCarDetailById(CallBackListener cb, final String userId, final String password,
			final String carId) {
		CarDao dao = new CarDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("id", carId));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "usedcar_info";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					String[] item = (String[]) result.object;
					SecondHandCarInfo info = new SecondHandCarInfo();
					// The detail response has no id field, so the requested carId is stored
					// instead.
					info.id = carId;
					info.carType = item[0];
					info.price = item[1];
					info.regDate = item[2];
					info.engVol = item[3];
					info.transMode = item[4];
					info.miles = item[5];
					info.insureDate = item[6];
					info.asDate = item[7];
					// The "summary" field fills introduce.
					info.introduce = item[8];
					// The large photo fills iconUrlB, while list rows fill iconUrlS, so a list
					// item and its detail carry different image fields.
					info.iconUrlB = item[9];
					info.contactPhone = item[10];
					result.object = info;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "type", "price", "regdate", "engvol", "transmode", "miles",
				"insuredate", "asdate", "summary", "photo_b", "phone" });
	}

	// 上传总里程
	public static void UploadTotalMiles(CallBackListener cb, final String userId, final String password,
			final String miles) {
		CarDao dao = new CarDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				// The caller's string is sent as given, with no check or formatting.
				postParameters.add(new BasicNameValuePair("miles", miles));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "upload_miles";
			}

			@Override
			public void onSuccess(Result result) {
				// Only the code is checked; no payload is parsed.
				if (result.code.equals("1")) {
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, null);
	}
}
