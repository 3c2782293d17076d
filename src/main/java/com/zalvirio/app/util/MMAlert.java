package com.zalvirio.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用对话框
 */
public class MMAlert {

	/**
	 * 确认对话框，创建后即显示
	 */
	public static AlertDialog showAlert(Context context, String msg,
			String ok, String cancel, DialogInterface.OnClickListener lOk,
			DialogInterface.OnClickListener lCancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage(msg).setPositiveButton(ok, lOk)
				.setNegativeButton(cancel, lCancel).create();
		dialog.show();
		return dialog;
	}

	/**
	 * 删除确认对话框，只能通过按钮关闭
	 */
	public static AlertDialog delete_showAlert(Context context, String msg,
			String ok, String cancel, DialogInterface.OnClickListener lOk,
			DialogInterface.OnClickListener lCancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage(msg).setPositiveButton(ok, lOk)
				.setNegativeButton(cancel, lCancel).setCancelable(false)
				.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 报名参加活动确认
	 */
	public static AlertDialog showActivityCommitDialog(Context context,
			DialogInterface.OnClickListener lOk) {
		return showAlert(context, "确定要报名参加此活动吗？", "确定", "取消", lOk, null);
	}

	/**
	 * 拨打电话确认，lCall 负责拨号
	 */
	public static AlertDialog showPhoneDialog(Context context, String phone,
			DialogInterface.OnClickListener lCall) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("拨打电话").setMessage(phone)
				.setPositiveButton("呼叫", lCall).setNegativeButton("取消", null)
				.create();
		dialog.show();
		return dialog;
	}
}
