/*
 * Requests for maintenance appointments and service records, each built as an anonymous subclass
 * that gives parameters, a command name and a parser run only for result code "1". Every request
 * sends the user id, password and the current shop id from JocApplication. requestApptBaseInfo
 * returns the time slots, advisers and categories whose ids commitReserve sends, and an
 * appointment id is what cancelReserve takes. Care records from requestCareList carry a comment
 * object whose careId is what commitEvaluate sends.
 */
package com.zalvirio.app.dao.impl;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.entity.ApptArea;
import com.zalvirio.app.entity.ApptCatecory;
import com.zalvirio.app.entity.ApptInfo;
import com.zalvirio.app.entity.CareInfo;
import com.zalvirio.app.entity.CommentInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.StaffInfo;
import com.zalvirio.app.net.BaseRequestDom;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.net.parse.DataProc;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 预约保养与保养记录
 */
public abstract class BaoyangDao extends BaseRequestDom {

	public BaoyangDao(CallBackListener cb) {
		super(cb);
	}

	// 请求当前预约信息；没有预约时 state 为 "0"
	public static void requestApptInfo(CallBackListener cb, final String userId, final String password) {
		BaoyangDao dao = new BaoyangDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				// Throws if JocApplication has no current shop, as every method in this class
				// does.
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "appt_info";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// A single row of eight fields in the order named to onExecutor; for example
					// item[4] is "staffname".
					String[] item = (String[]) result.object;
					ApptInfo appt = new ApptInfo();
					appt.id = item[0];
					appt.date = item[1];
					// Writes through the nested time-area, staff and category objects of ApptInfo
					// instead of replacing them.
					appt.timeAreas.time = item[2];
					appt.staff.id = item[3];
					appt.staff.name = item[4];
					appt.staff.phone = item[5];
					appt.state = item[6];
					// Only the category name comes back here; its id stays unset.
					appt.apptCatecory.setName(item[7]);
					result.object = appt;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "id", "date", "timearea", "staffid", "staffname", "staffphone", "state",
				"category" });
	}

	// 请求某天的预约时段、服务顾问和保养分类：result.object 为 Object[] { ArrayList<ApptArea>,
	// ArrayList<StaffInfo>, ArrayList<ApptCatecory> }，ApptArea.apptNum 为当天已预约数
	public static void requestApptBaseInfo(CallBackListener cb, final String userId, final String password,
			final String date) {
		BaoyangDao dao = new BaoyangDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("date", date));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "appt_base";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					ArrayList<ApptArea> areas = new ArrayList<ApptArea>();
					ArrayList<StaffInfo> staffs = new ArrayList<StaffInfo>();
					ArrayList<ApptCatecory> catecorys = new ArrayList<ApptCatecory>();
					// The first field is the "type" tag: "1" a time slot, "2" an adviser, "3" a
					// category; rows with any other tag are dropped without error.
					for (String[] item : list_item) {
						if ("1".equals(item[0])) {
							// Example: {"1", "7", "09:00", "", "", "4"} gives an ApptArea with id
							// "7", time "09:00" and apptNum "4".
							ApptArea area = new ApptArea();
							area.id = item[1];
							area.time = item[2];
							// Index 5 is "num"; for slot rows the phone and photo columns are not
							// read.
							area.apptNum = item[5];
							areas.add(area);
						} else if ("2".equals(item[0])) {
							StaffInfo staff = new StaffInfo();
							staff.id = item[1];
							staff.name = item[2];
							staff.phone = item[3];
							staff.photo = item[4];
							staffs.add(staff);
						} else if ("3".equals(item[0])) {
							ApptCatecory catecory = new ApptCatecory();
							catecory.setId(item[1]);
							catecory.setName(item[2]);
							catecorys.add(catecory);
						}
					}
					// The three lists keep this fixed order, so callers take slots at 0, advisers
					// at 1 and categories at 2.
					result.object = new Object[] { areas, staffs, catecorys };
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, "item", new String[] { "type", "id", "name", "phone", "photo", "num" });
	}

	// 提交预约：date 为 yyyy-MM-dd；result.object 为新预约的编号
	public static void commitReserve(CallBackListener cb, final String userId, final String password,
			final String date, final String timeId, final String staffId, final String catecoryId) {
		BaoyangDao dao = new BaoyangDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("date", date));
				postParameters.add(new BasicNameValuePair("timeid", timeId));
				postParameters.add(new BasicNameValuePair("staffid", staffId));
				postParameters.add(new BasicNameValuePair("cateid", catecoryId));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "appt_commit";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// Replaces the one-field row with its only value, the "id", so the caller gets
					// a plain String.
					result.object = ((String[]) result.object)[0];
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "id" });
	}

	// 取消预约
	public static void cancelReserve(CallBackListener cb, final String apptId, final String userId,
			final String password) {
		// Parameter order differs here: apptId comes before userId and password, unlike the other
		// methods of this class.
		BaoyangDao dao = new BaoyangDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("id", apptId));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "appt_cancel";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// No payload is read; the code alone decides the outcome.
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, null);
	}

	// 请求保养记录
	public static void requestCareList(CallBackListener cb, final String userId, final String password) {
		BaoyangDao dao = new BaoyangDao(cb) {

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
				return "care_list";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					ArrayList<CareInfo> list_care = new ArrayList<CareInfo>();
					for (String[] item : list_item) {
						CareInfo info = new CareInfo();
						info.id = item[0];
						info.time = item[1];
						info.cost = item[2];
						info.miles = item[3];
						info.serviceType = item[4];
						info.content = item[5];
						info.address = item[6];
						info.state = item[7];
						info.staff.name = item[8];
						info.staff.phone = item[9];
						// Ties each record's comment to the care id, which commitEvaluate later
						// sends as "id".
						info.comment.careId = item[0];
						info.comment.score = item[10];
						info.comment.content = item[11];
						list_care.add(info);
					}
					result.object = list_care;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		dao.onExecutor(BaseRequestDom.METHOD_GET, "care", new String[] { "id", "time", "cost", "miles", "servicetype", "content", "address",
				"state", "staffname", "staffphone", "score", "comment" });
	}

	// 评价保养服务；评价内容以十六进制发送
	public static void commitEvaluate(CallBackListener cb, final String userId, final String password,
			final CommentInfo comment) {
		BaoyangDao dao = new BaoyangDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("id", comment.careId));
				postParameters.add(new BasicNameValuePair("score", comment.score));
				// content must be non-null; getBytes() uses the platform default charset, and its
				// full byte count is passed as the length so the whole text is encoded.
				postParameters.add(new BasicNameValuePair("content",
						DataProc.bytesToHexString(comment.content.getBytes(), comment.content.getBytes().length)));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "care_comment";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		};
		// Only the result code is used, so no field names are requested.
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, null);
	}
}
