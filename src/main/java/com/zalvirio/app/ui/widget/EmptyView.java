/*
 * Centered 16sp message text with left and right padding read from the listView_left dimension
 * resource.
 */
package com.zalvirio.app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zalvirio.app.R;

public class EmptyView extends TextView {
	
	public EmptyView(Context context, String textMsg) {
		super(context);
		this.setText(textMsg);
		this.setGravity(Gravity.CENTER);
		this.setTextSize(16.0f);
		int pading =(int) context.getResources().getDimension(R.dimen.listView_left);
		this.setPadding(pading, 0, pading, 0);
	}
}
