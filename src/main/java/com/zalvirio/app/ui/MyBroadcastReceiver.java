/*
 * Logs every received broadcast as its action and "keyflag" extra through MLogUtils; the five
 * action branches are empty, so nothing else happens for any action.
 */
package com.zalvirio.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvirio.app.util.MLogUtils;

public class MyBroadcastReceiver extends BroadcastReceiver {

    public MyBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // With no "keyflag" extra msg is null, and the concatenation logs the text "null".
        String msg = intent.getStringExtra("keyflag");
        MLogUtils.printWMsg(action + ":" + msg);

        if (action.equals("com.joc.action.activity")) {
        } else if (action.equals("com.joc.action.reply")) {
        } else if (action.equals("com.joc.action.insurance")) {
        } else if (action.equals("com.joc.action.msg")) {
        } else if (action.equals("com.joc.action.reserve")) {
        }
    }
}
