/*
 * Lists MessageWarn notices, each with a running number, its time followed by a label picked from
 * its activity code, and its content. It inflates a fresh row on every getView and ignores
 * convertView, so the holder set as the tag is never read back. Rows whose state is 1 get one
 * background with black text; any other state gets a second background with gray text.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.entity.MessageWarn;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MessageWarn> mList;
	private LayoutInflater mInflater;

	public MessageAdapter(List<MessageWarn> list, Context context) {
		setmList(list);
		mInflater = LayoutInflater.from(context);
	}

	public void setmList(List<MessageWarn> list) {
		if (list == null) {
			mList = new ArrayList<MessageWarn>();
		} else {
			mList = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class MessageHolder {
		TextView id;
		TextView time;
		TextView content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call costs one inflation.
		View view = mInflater.inflate(R.layout.message_list_layout, null);
		final MessageHolder holder = new MessageHolder();
		holder.id = (TextView) view.findViewById(R.id.message_number);
		holder.time = (TextView) view.findViewById(R.id.message_time);
		holder.content = (TextView) view.findViewById(R.id.message_neirong);
		view.setTag(holder);
		final MessageWarn info = mList.get(position);
		// Numbering starts at 1, so position 0 shows "1".
		holder.id.setText((position + 1) + "");
		String warm;
		// Codes 1, 2 and 4 get their own label, and any other code, 3 included, falls to the
		// generic label. Each label starts with a space that separates it from the time.
		switch (info.getActivity()) {
		case 1:
			warm = " 预约状态提醒";
			break;
		case 2:
			warm = " 活动状态提醒";
			break;
		case 4:
			warm = " 保险状态提醒";
			break;
		default:
			warm = " 消息提醒";
			break;
		}
		holder.time.setText(info.getTime() + warm);
		holder.content.setText(info.getContent());
		if (1 == info.getState()) {
			view.setBackgroundResource(R.drawable.message_bg_2);
			holder.time.setTextColor(Color.BLACK);
			holder.content.setTextColor(Color.BLACK);
		} else {
			view.setBackgroundResource(R.drawable.message_bg_1);
			holder.time.setTextColor(Color.GRAY);
			holder.content.setTextColor(Color.GRAY);
		}
		return view;
	}
}
