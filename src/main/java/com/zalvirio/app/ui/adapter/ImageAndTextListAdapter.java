/*
 * Binds gift entries from AdapterBase's mList into rows showing a picture, a name, the points
 * needed and an exchange button. One click listener from the caller is shared by every row's
 * button, and the button's tag carries the row position so that listener can tell which gift was
 * tapped. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.GiftInfo;

public class ImageAndTextListAdapter extends AdapterBase<GiftInfo> {
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Attached once when a row is inflated; this same listener serves every row.
	 */
	private View.OnClickListener mOnclick;

	public ImageAndTextListAdapter(Context context,View.OnClickListener onclick){
		this.context = context;
		imageLoader = new ImageLoader(context);
		mOnclick=onclick;
	}
	
	/**
	 * Left empty, so nothing happens when AdapterBase reports the bottom.
	 */
	@Override
	protected void onReachBottom() {
		
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = getItemView(context,R.layout.lipinduihuan);
			holder = new ViewHolder();
			holder.ivHead = (ImageView)convertView.findViewById(R.id.lipin_img);
			holder.name = (TextView)convertView.findViewById(R.id.lipin_name);
			holder.jifeng = (TextView)convertView.findViewById(R.id.lipin_jifeng);
			holder.lipin_duihuan_btn=(Button)convertView.findViewById(R.id.lipin_duihuan_btn);
			holder.lipin_duihuan_btn.setOnClickListener(mOnclick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftInfo item = mList.get(position);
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
		if(item.needPoints != null){
			// The points value is followed by the unit 积分, so 500 shows as 500积分.
			holder.jifeng.setText(item.needPoints+"积分");
		}else{
			holder.jifeng.setText("");
		}
		// Set again on every bind, because a recycled button would otherwise keep the position of
		// the row it showed before.
		holder.lipin_duihuan_btn.setTag(position);
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView name;
		TextView jifeng;
		Button lipin_duihuan_btn;
	}
}
