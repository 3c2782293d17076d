/*
 * Sends user account requests and turns their replies into app objects. Each static method builds
 * an anonymous UserDao that supplies the request parameters through getNameValuePairs and the
 * command through getCmdString, then calls onExecutor with METHOD_GET, an optional second string
 * and an optional array of field names. When a reply arrives, onSuccess checks result.code: "1" is
 * success, and any other code goes to super.onFailed. On success, result.object is reshaped where
 * needed before super.onSuccess passes it on: a String array becomes a UserInfo or MainIconInfo,
 * and a list of arrays becomes JPackage objects.
 */
package com.zalvirio.app.dao.impl;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.entity.JPackage;
import com.zalvirio.app.entity.MainIconInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.BaseRequestDom;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.net.parse.DataProc;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Declared abstract; every request in this class is an anonymous subclass that supplies its own
 * parameters, command string and reply handling.
 */
public abstract class UserDao extends BaseRequestDom {

	/**
	 * Passes the listener straight to the base class, and no other state is kept here.
	 */
	public UserDao(CallBackListener mCallBackListener) {
		super(mCallBackListener);

	}

	/**
	 * 获取用户信息
	 */
	public static void requestUserInfo(CallBackListener callBackListener, final String userId,
			final String password) {
		// Fetches the user's profile. The reply array is read by position, so array[0] to array[9]
		// follow the order of the ten names given to onExecutor below, from name to ctime.
		new UserDao(callBackListener) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("userid", userId));
				pairs.add(new BasicNameValuePair("password", password));
				// Unlike the other requests, sid is added only when a current shop is set, so this
				// request can be made without one.
				if (JocApplication.getApplication().getCurrentShop() != null) {
					pairs.add(new BasicNameValuePair("sid",
							JocApplication.getApplication().getCurrentShop().shopId));

				}

				return pairs;
			}

			@Override
			public String getCmdString() {
				return "getuserinf";
			}

			@Override
			public void onSuccess(Result result) {
				// Any code other than "1" is reported as a failure, with the Result left as
				// received.
				if (result.code.equals("1")) {//请求成功 
					// Expects at least ten entries; a shorter array throws
					// ArrayIndexOutOfBoundsException before either callback runs.
					String[] array = (String[]) result.object;
					UserInfo info = new UserInfo();
					info.name = array[0];
					info.point = array[1];
					info.level = array[2];
					info.sex = array[3];
					info.phone = array[4];
					// Car series and type pass through DataProc.hexStringToString only when
					// present, so a null entry leaves that field at its default.
					if (array[5] != null) {
						info.carSys = DataProc.hexStringToString(array[5]);
					}
					if (array[6] != null) {
						info.carType = DataProc.hexStringToString(array[6]);
					}
					info.headUrl = array[7];
					info.insureEndTime = array[8];
					info.lastbaoyangTime = array[9];
					// Replaces the raw array with the UserInfo, so the listener receives the built
					// object.
					result.object = info;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}

		}.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "name", "score", "level", "sex",
				"phone", "carsys", "cartype", "logo", "ietime", "ctime" });
	}

	/**
	 * 登录
	 */
	public static void login(CallBackListener callBackListener, final String phone,
			final String password) {

		// Logs in by phone and password. A current shop must already be set, because its shopId is
		// read without a null check.
		new UserDao(callBackListener) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				pairs.add(new BasicNameValuePair("phone", phone));
				pairs.add(new BasicNameValuePair("password", password));
				pairs.add(new BasicNameValuePair("sid",
						JocApplication.getApplication().getCurrentShop().shopId));
				return pairs;
			}

			@Override
			public String getCmdString() {
				return "login";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {//登陆成功 

					String[] array = (String[]) result.object;
					MainIconInfo mInfo = new MainIconInfo();
					// Reply positions follow the names usrid, download, AndroidIconActive and
					// AndroidIconNoActive passed to onExecutor below.
					mInfo.userId = array[0];

					mInfo.downUrl = array[1];

					// The icon paths go into static fields shared by every MainIconInfo, each
					// built by prefixing the download base. With downUrl "d/" and array[2]
					// "on.png", the result is "d/on.png". A null or empty entry leaves the earlier
					// static value untouched.
					if (array[2] != null && !"".equals(array[2])) {
						MainIconInfo.AndroidIconActive = mInfo.downUrl
								+ array[2];
					}
					if (array[3] != null && !"".equals(array[3])) {
						MainIconInfo.AndroidIconNoActive = mInfo.downUrl
								+ array[3];
					}
					result.object = mInfo;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}

		}.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "usrid", "download",
				"AndroidIconActive", "AndroidIconNoActive" });
	}

	/**
	 * 修改密码
	 */
	public static void alterPass(CallBackListener callBackListener, final String userId,
			final String phone, final String oldPass, final String newPass) {
		// Changes the password: the old one is sent as "password" and the new one as "newpwd". On
		// success, the Result is passed on as received.
		new UserDao(callBackListener) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("userid", userId));
				pairs.add(new BasicNameValuePair("password", oldPass));
				pairs.add(new BasicNameValuePair("phone", phone));
				pairs.add(new BasicNameValuePair("newpwd", newPass));
				pairs.add(new BasicNameValuePair("sid",
						JocApplication.getApplication().getCurrentShop().shopId));
				return pairs;
			}

			@Override
			public String getCmdString() {
				return "changepwd";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {//修改成功 
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}

		}.onExecutor(BaseRequestDom.METHOD_GET, null, null);
	}

	/**
	 * 请求留言信息
	 */
	public static void requestLeaveMessage(CallBackListener callBackListener,
			final String userId, final String password) {

		// Fetches messages as a list of rows. "savecmd" is onExecutor's second argument, and the
		// names id, cmd and param give the order read from each row.
		new UserDao(callBackListener) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				pairs.add(new BasicNameValuePair("userid", userId));
				pairs.add(new BasicNameValuePair("password", password));
				pairs.add(new BasicNameValuePair("sid",
						JocApplication.getApplication().getCurrentShop().shopId));
				return pairs;
			}

			@Override
			public String getCmdString() {
				return "getcmd";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					ArrayList<JPackage> infos = new ArrayList<JPackage>();
					// Unchecked cast, so result.object must be an ArrayList of String arrays here.
					// An empty list yields an empty JPackage list.
					ArrayList<String[]> list = (ArrayList<String[]>) result.object;

					for (String[] array : list) {
						JPackage info = new JPackage();
						info.pid = array[0];
						// The cmd entry must be a decimal integer; a non-numeric value makes
						// Integer.parseInt throw NumberFormatException.
						info.cmd = Integer.parseInt(array[1]);
						info.message = array[2];
						infos.add(info);
					}
					result.object = infos;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}

		}.onExecutor(BaseRequestDom.METHOD_GET, "savecmd",
				new String[] { "id", "cmd", "param" });

	}

	/**
	 * 认证车架号
	 */
	public static void requestVerify(CallBackListener callBackListener,
			final String carnumber, final String phone, final String name) {
		// Verifies a car by sending the car number and name as hex strings. "item" and the single
		// name driverid are passed to onExecutor.
		new UserDao(callBackListener) {
			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("sid",
						JocApplication.getApplication().getCurrentShop().shopId));
				// getBytes() uses the platform default charset, so the hex produced for non-ASCII
				// text depends on that charset. The length argument is the full byte count.
				pairs.add(new BasicNameValuePair("carnumber",
						DataProc.bytesToHexString(carnumber.getBytes(),
								carnumber.getBytes().length)));
				pairs.add(new BasicNameValuePair("phone", phone));
				pairs.add(new BasicNameValuePair("carname",
						DataProc.bytesToHexString(name.getBytes(),
								name.getBytes().length)));
				return pairs;
			}

			@Override
			public String getCmdString() {
				return "verify";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {//验证成功 
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		}.onExecutor(BaseRequestDom.METHOD_GET, "item",
				new String[] { "driverid" });
	}

	/**
	 * 业务激活 activate 
	 */
	public static void requestActivate(CallBackListener callBackListener,
			final String userid,final String password, final String phone) {
		// Activates the service for a user. Nothing is reshaped before super.onSuccess.
		new UserDao(callBackListener) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("sid",
						JocApplication.getApplication().getCurrentShop().shopId));
				pairs.add(new BasicNameValuePair("userid", userid));
				pairs.add(new BasicNameValuePair("password", password));
				pairs.add(new BasicNameValuePair("phone", phone));
				return pairs;
			}

			@Override
			public String getCmdString() {
				return "activate";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {//激活成功 
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		}.onExecutor(BaseRequestDom.METHOD_GET, null, null);
	}

	/**
	 * 验证码验证svcode  
	 */
	public static void sendCode(CallBackListener callBackListener,
			final String phone, final String vcode) {
		// Checks a verification code for a phone. The names uid and pwd are passed to onExecutor,
		// but onSuccess forwards the Result without reading it.
		new UserDao(callBackListener) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("sid",
						JocApplication.getApplication().getCurrentShop().shopId));
				pairs.add(new BasicNameValuePair("phone", phone));
				pairs.add(new BasicNameValuePair("vcode", vcode));
				return pairs;
			}

			@Override
			public String getCmdString() {
				return "svcode";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {//验证成功 
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}
			}
		}.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "uid", "pwd" });
	}
}
