/*
 * Binds redemption-history entries from AdapterBase's mList into rows showing a picture, a name,
 * the points spent and the exchange time. Rows are recycled through a ViewHolder kept as the
 * view's tag, and pictures are loaded by an ImageLoader created for each adapter.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.GiftHistoryInfo;

/**
 * Redemption history list; a null field blanks what the recycled view showed for it.
 */
public class GiftHistoryAdapter extends AdapterBase<GiftHistoryInfo> {
	/**
	 * Used both to inflate rows and to build the ImageLoader.
	 */
	private Context context;
	private ImageLoader imageLoader;

	public GiftHistoryAdapter(Context context){
		this.context = context;
		imageLoader = new ImageLoader(context);
	}
	
	/**
	 * Left empty, so this list does nothing when AdapterBase reports the bottom.
	 */
	@Override
	protected void onReachBottom() {
		
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = getItemView(context,R.layout.gift_history_list_item);
			holder = new ViewHolder();
			holder.ivHead = (ImageView)convertView.findViewById(R.id.gift_history_img);
			holder.name = (TextView)convertView.findViewById(R.id.gift_history_name);
			holder.jifeng = (TextView)convertView.findViewById(R.id.gift_history_jifeng);
			holder.time = (TextView)convertView.findViewById(R.id.gift_history_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftHistoryInfo item = mList.get(position);
		// Null fields blank their view, so a recycled row drops the earlier gift's picture or text.
		if(item.imgUrl != null){
			imageLoader.DisplayImage(
					item.imgUrl,
					holder.ivHead,false);
		}else{
			imageLoader.DisplayImage(null, holder.ivHead, false);
			holder.ivHead.setImageDrawable(null);
		}
		if(item.name != null){
			holder.name.setText(item.name);
		}else{
			holder.name.setText("");
		}
		if(item.expendScore != null){
			holder.jifeng.setText(item.expendScore);
		}else{
			holder.jifeng.setText("");
		}
		if(item.exchangTime != null){
			// Only the first ten characters are shown, so a 19-character value keeps characters 0
			// to 9. A value shorter than ten characters throws StringIndexOutOfBoundsException.
			holder.time.setText(item.exchangTime.substring(0, 10));
		}else{
			holder.time.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView name;
		TextView jifeng;
		TextView time;
	}
}
