/*
 * Binds StaffInfo items from the inherited mList to rows of staff_list_item. Each row shows the
 * staff name and a photo loaded through one shared ImageLoader. The holder kept in the row's tag
 * lets recycled rows skip the view lookups.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.StaffInfo;

public class StaffAdapter extends AdapterBase<StaffInfo>{

	private Context mContext;
	private ImageLoader loader;
	
	public StaffAdapter(Context context){
		this.mContext=context;
		loader=new ImageLoader(context);
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is built from staff_list_item only when no recycled view is passed in.
		if(convertView==null){
			convertView=getItemView(mContext, R.layout.staff_list_item);
			holder=new ViewHolder();
			holder.name=(TextView)convertView.findViewById(R.id.staff_item_name);
			holder.head=(ImageView)convertView.findViewById(R.id.staff_item_headicon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// A null name or photo blanks the view, so a recycled row drops the previous staff
		// member's text or image.
		StaffInfo info=mList.get(position);
		if(info.name!=null){
			holder.name.setText(info.name);
		}else{
			holder.name.setText("");
		}
		if(info.photo!=null){
			loader.DisplayImage(info.photo, holder.head, false);
		}else{
			loader.DisplayImage(null, holder.head, false);
			// The drawable is cleared after the loader call, so the view has no image even if the
			// loader leaves one set.
			holder.head.setImageDrawable(null);
		}
		return convertView;
	}
	
	@Override
	protected void onReachBottom() {
		
	}
	class ViewHolder{
		TextView name;
		ImageView head;
	}
}
