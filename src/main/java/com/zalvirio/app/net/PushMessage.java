/*
 * Runs a background service that owns one shared network client thread, turns each incoming packet
 * into a stored notice and an app-wide broadcast, and sends a heartbeat every minute while
 * connected. onCreate builds the Client, each start request launches its thread once, and
 * onDestroy stops it and clears the static reference. Because of that, the static sendMsg used by
 * VTSHelper returns false whenever no client exists. Five of the eight handled commands are first
 * acknowledged through VTSHelper, and the packet is stored and broadcast only when that
 * acknowledgement send returned true.
 */
package com.zalvirio.app.net;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.db.helper.CallCenterHelper;
import com.zalvirio.app.db.helper.MessageServerHelper;
import com.zalvirio.app.entity.JPackage;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.listener.MessageListener;
import com.zalvirio.app.net.parse.DataProc;
import com.zalvirio.app.util.MLogUtils;

public class PushMessage extends Service implements MessageListener{
	public static final String ACTION_MSG_SEND_STATE = "com.joc.action.msg";
	public static final String ACTION_MESSAGE = "com.joc.action.message";
	public static final String ACTION_LOGIN_OUT = "com.joc.action.loginout";
	public static final String ACTION_CHECK_CODE = "com.joc.action.checkcode";
	public static final String KEY_FLAG = "keyflag";
	public static final String ACTION_CALL_CENTER_REPLY = "com.joc.action.reply";
	public static final String ACTION_ACTIVITY_WARM = "com.joc.action.activity";
	public static final String ACTION_INSURANCE_WARM = "com.joc.action.insurance";
	public static final String ACTION_RESERVE_STATE = "com.joc.action.reserve";
	
	/**
	 * Static so the static sendMsg can reach it; null before onCreate and after onDestroy, and
	 * sendMsg treats null as a failed send.
	 */
	private static Client conn;
	
	private DBHelper db;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		db = DBHelper.getInstance(this);
		initPush();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopClient();
		MLogUtils.printEMsg("PushMessage被干掉了");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Runs on every start request; the Client thread is started only the first time.
		startConnect();
	}

	private void initPush() {
		if (conn == null) {
			conn = new Client(this);
		}
	}

	private void startConnect() {
		// A Thread can be started only once, so checking for NEW keeps repeated start requests
		// from throwing IllegalThreadStateException; conn must be non-null, which onCreate ensures
		// before onStart.
		if (conn.getState() == Thread.State.NEW) {
			conn.start();
		}
	}

	private void stopClient() {
		conn.stopConnect();
		// Clearing the reference lets the next onCreate build a fresh Client, since a finished
		// thread cannot be restarted, and makes sendMsg return false in the meantime.
		conn = null;
		// Drops any pending heartbeat so the runnable stops rescheduling itself once the service
		// is gone.
		handler.removeCallbacks(runnable);
	}

	/**
	 * The no-argument Handler binds to the looper of the creating thread, the main thread where
	 * Android constructs services, so the heartbeat runs there.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			UserInfo user = JocApplication.getApplication().getCurrentUser();
			// Reschedules itself before sending, so the one-minute loop keeps going through rounds
			// where no user is logged in and nothing is sent.
			handler.postDelayed(this, 60*1000);
			if (user != null&&user.phone!=null) {
				// The phone must have at least 11 characters, because VTSHelper slices it up to
				// index 11.
				VTSHelper.sendHeartPackage(user.phone);
			}
		}
	};

	@Override
	public void onReceived(JPackage jpack) {
		MLogUtils.printEMsg("cmdId:" + jpack.cmd + " msg:" + jpack.message);
		String str = "";
		Intent intent = null;
		String[] strs = null;
		switch (jpack.cmd) {
		case (byte) 0x81:// 预约状态提醒
			// The null check runs before the acknowledgement, so a packet without text is not
			// acknowledged; cases 0x82 and 0x83 acknowledge first and check afterwards.
			if(jpack.message!=null&&VTSHelper.replyApptStatusWarm()){
				strs = jpack.message.split(",");
				 if (strs.length >= 2) {
					// Field 1 is the status code and field 0 the serial number; an unknown code
					// leaves str empty, and then nothing is stored or broadcast.
					if (strs[1].trim().equals("2")) {
						str = "您的爱车已进入4S店,预约流水号:" + strs[0];
					} else if (strs[1].trim().equals("3")) {
						str = "您的爱车正在维保中,保养流水号:" + strs[0];
					} else if (strs[1].trim().equals("4")) {
						str = "您的爱车已交到您手中,保养流水号:" + strs[0];
					} else if (strs[1].trim().equals("1")) {
						str = "您的预约即将到期了,预约流水号:" + strs[0];
					}else if (strs[1].trim().equals("-1")) {
						str = "您的预约已取消,预约流水号:" + strs[0];
					}
					if (strs.length >= 2) {
						// Extra fields are read only when there are exactly six, whatever the
						// status: for "S1,2,x,url,user,pass", field 3 is saved as video_url, field
						// 4 as video_username and field 5 as video_pass.
						if (strs.length > 3&&strs.length==6) {
							MyPreferences.putString("video_url", strs[3]);
							MyPreferences.putString("video_pass", strs[5]);
							MyPreferences.putString("video_username", strs[4]);
						}
						// The text stored with type code 1 is the same string sent as the KEY_FLAG
						// extra.
						if (str.length() > 0) {
							MessageServerHelper.insert(db, str, 1);
							intent = new Intent();
							intent.setAction(ACTION_RESERVE_STATE);
							intent.putExtra(KEY_FLAG, str);
							sendBroadcast(intent);
						}
					}
				}
			}
			break;
		case (byte) 0x82:// 保险维保提醒
			if(VTSHelper.replyInsuranceWarm()&&jpack.message!=null){
				strs = jpack.message.split(",");
				if(strs.length>=2){
					// Field 0 fills in the policy number and field 1 the months left, so "P9,3"
					// gives a notice for policy P9 with 3 months remaining; further fields are
					// ignored.
					str = "您的保单号为:" + strs[0] + "的保险到期时间还剩下" + strs[1] + "个月！";
					MessageServerHelper.insert(db, str, 4);
					intent = new Intent();
					intent.setAction(ACTION_INSURANCE_WARM);
					intent.putExtra(KEY_FLAG, str);
					sendBroadcast(intent);
				}
			}
			break;
		case (byte) 0x83:// 活动消息提醒
			if(VTSHelper.replyActivityWarm()&&jpack.message!=null){
				strs = jpack.message.split(",");
				if(strs.length>=2){
					// Only field 1 is kept, so "id,text" stores and broadcasts just "text"; a
					// message with no comma splits into one field and is dropped after the
					// acknowledgement.
					str = strs[1];
					MessageServerHelper.insert(db, str, 2);
					intent = new Intent();
					intent.setAction(ACTION_ACTIVITY_WARM);
					intent.putExtra(KEY_FLAG, str);
					sendBroadcast(intent);
				}
			}
			break;
		case (byte) 0x84:// 呼叫中心反馈
			if(VTSHelper.replyCenterMsgWarm()){
				// The message is stored and broadcast whole, without splitting.
				CallCenterHelper.insert(db, jpack.message);
				intent = new Intent();
				intent.setAction(ACTION_CALL_CENTER_REPLY);
				intent.putExtra(KEY_FLAG, jpack.message);
				sendBroadcast(intent);
			}
			break;
		case (byte) 0x85:// 消息发送状态
			// Send-state, login-elsewhere and check-code packets are neither acknowledged nor
			// stored; they are only relayed to receivers, with the raw message as KEY_FLAG.
			intent = new Intent();
			intent.setAction(ACTION_MSG_SEND_STATE);
			intent.putExtra(KEY_FLAG, jpack.message);
			sendBroadcast(intent);
			break;
		case (byte) 0x86:// 其它端登录
			intent = new Intent();
			intent.setAction(ACTION_LOGIN_OUT);
			intent.putExtra(KEY_FLAG, jpack.message);
			sendBroadcast(intent);
			break;
		case (byte) 0x87:// 校验码
			intent = new Intent();
			intent.setAction(ACTION_CHECK_CODE);
			intent.putExtra(KEY_FLAG, jpack.message);
			sendBroadcast(intent);
			break;
		case (byte) 0x89:// 文本消息
			if(VTSHelper.replyMsg()){
				MessageServerHelper.insert(db, jpack.message, 5);
				intent = new Intent();
				intent.setAction(ACTION_MESSAGE);
				intent.putExtra(KEY_FLAG, jpack.message);
				sendBroadcast(intent);
			}
			break;
		// Packets with any other command are dropped without acknowledgement.
		default:
			break;
		}
	}
	
	public static boolean sendMsg(byte[] data){
		// Returns false instead of throwing when no client exists; data must not be null, since
		// its length is read for the log line.
		if(conn == null){
			return false;
		}
		MLogUtils.printWMsg("发送:"+DataProc.bytesToHexString(data, data.length));
		// This result is what the VTSHelper reply methods return, and onReceived handles a notice
		// only when it is true.
		return conn.sendData(data);
	}

	@Override
	public void onConnSuccess() {
		// Starts the heartbeat at once; the runnable then repeats every minute until onConnLost or
		// stopClient removes it.
		handler.post(runnable);
	}

	@Override
	public void onConnLost() {
		handler.removeCallbacks(runnable);
	}

}
