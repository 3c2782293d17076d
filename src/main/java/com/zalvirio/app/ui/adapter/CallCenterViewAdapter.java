/*
 * Shows call-center chat messages as a list, choosing a left or right bubble layout for each
 * message. setList swaps in the caller's list and refreshes the view. getView inflates a new row
 * on every call without reusing convertView, so each row is built from scratch.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.CallCenterMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class CallCenterViewAdapter extends BaseAdapter {

	private List<CallCenterMsgEntity> coll;

	private LayoutInflater mInflater;

	private ImageLoader loader;

	public CallCenterViewAdapter(Context context) {

		mInflater = LayoutInflater.from(context);

		coll = new ArrayList<CallCenterMsgEntity>();

		loader = new ImageLoader(context);

	}

	/**
	 * A null list is ignored and the previous list is kept; a non-null list is held by reference,
	 * not copied.
	 */
	public void setList(List<CallCenterMsgEntity> list) {
		if (list != null) {
			coll = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallCenterMsgEntity entity = coll.get(position);
		int isComMsg = entity.isComMeg;
		ImageView ivHead;
		View view;
		// An isComMeg of 1 selects the left layout with no head image; any other value selects the
		// right layout with the current user's head image.
		if (isComMsg == 1) {
			view = mInflater.inflate(R.layout.call_center_item_msg_text_left,null);
		} else {
			view = mInflater.inflate(R.layout.call_center_item_msg_text_right,null);
			ivHead = (ImageView) view.findViewById(R.id.iv_userhead);
			loader.DisplayImage(JocApplication.getApplication()
					.getCurrentUser().headUrl, ivHead, false);
		}

		TextView tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
		tvContent.setText(entity.content);
		return view;
	}

}
