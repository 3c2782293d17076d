/*
 * Binds ActivityInfo items from the inherited mList to rows of listview_activity_item. Each row's
 * child views are looked up once and kept in a ViewHolder on the row's tag, so recycled rows skip
 * the lookups. Images go through one ImageLoader created with the adapter's context. Each text
 * field and the head image are set from the item, or blanked when the item's value is null.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.ActivityInfo;

public class ActivityAdapter extends AdapterBase<ActivityInfo> {

	class ViewHolder {
		ImageView ivHead;
		TextView tvFlag;
		TextView tvTitle;
		TextView tvTime;
		TextView tvCompany;
	}

	private ImageLoader imageLoader;

	private Context context;

	public ActivityAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	protected View getExView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means a fresh row that needs its holder built; otherwise the holder
		// stored on the row is reused.
		if (convertView == null) {
			convertView = getItemView(context,
					R.layout.listview_activity_item);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (ImageView) convertView
					.findViewById(R.id.ac_head);
			viewHolder.tvFlag = (TextView) convertView
					.findViewById(R.id.ac_flag);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.ac_title);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.ac_time);
			viewHolder.tvCompany = (TextView) convertView
					.findViewById(R.id.ac_company);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ActivityInfo info = mList.get(position);
		// Null fields blank their view, so a reused row drops text, an image or the flag of an
		// earlier item.
		if (info.imgUrl != null) {
			imageLoader.DisplayImage(info.imgUrl, viewHolder.ivHead, false);
		} else {
			imageLoader.DisplayImage(null, viewHolder.ivHead, false);
			viewHolder.ivHead.setImageDrawable(null);
		}
		if (info.title != null) {
			viewHolder.tvTitle.setText(info.title);
		} else {
			viewHolder.tvTitle.setText("");
		}
		if (info.time != null) {
			viewHolder.tvTime.setText(info.time);
		} else {
			viewHolder.tvTime.setText("");
		}
		if (info.companyName != null) {
			viewHolder.tvCompany.setText(info.companyName);
		} else {
			viewHolder.tvCompany.setText("");
		}
		// A joinState of "0" shows a red 新活动 flag, any other non-null value shows a green 已报名
		// flag, and null clears both the text and the background.
		if (info.joinState != null) {
			if (info.joinState.equals("0")) {
				viewHolder.tvFlag.setText("新活动");
				viewHolder.tvFlag.setBackgroundResource(R.drawable.ac_red);
			} else {
				viewHolder.tvFlag.setText("已报名");
				viewHolder.tvFlag.setBackgroundResource(R.drawable.ac_green);
			}
		} else {
			viewHolder.tvFlag.setText("");
			viewHolder.tvFlag.setBackgroundResource(0);
		}
		return convertView;
	}

	/**
	 * Left empty, so this adapter adds no behaviour of its own here.
	 */
	@Override
	protected void onReachBottom() {

	}

}
