/*
 * Reads a phone number stored in MyPreferences under the given key. If it is empty, shows a toast;
 * otherwise it asks for confirmation through MMAlert and then dials.
 */
package com.zalvirio.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zalvirio.app.config.MyPreferences;

public class UIHelper {

	/**
	 * 拨打 MyPreferences 中 key 对应的电话，先确认
	 */
	public static void showPhoneDialog(final Context context, String key) {
		final String phone = MyPreferences.getString(key, "");
		if (phone == null || phone.length() == 0) {
			Toast.makeText(context, "未获取到电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		MMAlert.showPhoneDialog(context, phone,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 拨号前去掉号码中的'-'
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + phone.replace("-", "")));
						// ACTION_CALL dials at once without the dialer's confirmation and requires
						// the CALL_PHONE permission.
						context.startActivity(callIntent);
					}
				});
	}
}
