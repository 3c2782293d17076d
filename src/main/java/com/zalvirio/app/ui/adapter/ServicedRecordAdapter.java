/*
 * Shows maintenance records as a list: each CareInfo becomes one sr_list_layout row holding a
 * 1-based row number and the time, cost and miles under fixed Chinese labels. The list is held by
 * reference and replaced through setmList, which also tells the attached view to redraw.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.entity.CareInfo;

import java.util.ArrayList;
import java.util.List;

public class ServicedRecordAdapter extends BaseAdapter {
	private List<CareInfo> mList;
	private LayoutInflater mInflater;
	public ServicedRecordAdapter(List<CareInfo> list,Context context) {
		setmList(list);
		mInflater=LayoutInflater.from(context);
	}
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
	 * is kept as passed, so later edits to it show after the next notify.
	 */
	public void setmList(List<CareInfo> list) {
		if(list==null){
			mList=new ArrayList<CareInfo>();
		}else{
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder holder;
		// Rows are inflated and their views looked up only when nothing is recycled. Recycled rows
		// reuse the holder stored in their tag.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.sr_list_layout, null);
			holder=new MessageHolder();
			holder.id=(TextView)convertView.findViewById(R.id.sr_number);
			holder.time=(TextView)convertView.findViewById(R.id.sr_time);
			holder.money=(TextView)convertView.findViewById(R.id.sr_qian);
			holder.licheng=(TextView)convertView.findViewById(R.id.sr_licheng);
			convertView.setTag(holder);
		}else{
			holder=(MessageHolder)convertView.getTag();
		}
		CareInfo info=mList.get(position);
		holder.time.setText("保养时间："+info.time);
		// Numbering is 1-based: position 0 shows "1".
		holder.id.setText(position+1+"");
		holder.money.setText("费        用："+info.cost);
		holder.licheng.setText("保养里程："+info.miles);
		return convertView;
	}
	
	
	class MessageHolder{
		TextView time,id,money,licheng;
	}
	
}
