/*
 * Binds second-hand car entries from AdapterBase's mList into rows showing an icon, the car type,
 * the price and the mileage. Rows are recycled through a ViewHolder kept as the view's tag, so the
 * view lookups happen only once per inflated row. Icons come from an ImageLoader created with the
 * adapter's context.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.SecondHandCarInfo;

/**
 * Second-hand car list; null fields blank what a recycled row showed for them.
 */
public class SecondHandCarAdapter extends AdapterBase<SecondHandCarInfo> {
	private Context mContext;
	private ImageLoader imageLoader;

	public SecondHandCarAdapter(Context context) {
		mContext = context;
		imageLoader = new ImageLoader(mContext);
	}

	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = getItemView(mContext,R.layout.second_hand_item_layout);
			holder = new ViewHolder();
			holder.carIcon = (ImageView)convertView.findViewById(R.id.esc_headIcon);
			holder.carMiles = (TextView)convertView.findViewById(R.id.esc_miles);
			holder.carPrice = (TextView)convertView.findViewById(R.id.esc_price);
			holder.carType = (TextView)convertView.findViewById(R.id.esc_carType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SecondHandCarInfo item = mList.get(position);
		// With no icon URL the image is cleared, so a recycled view drops the previous car's
		// picture.
		if(item.iconUrlS != null)
			imageLoader.DisplayImage(item.iconUrlS, holder.carIcon, false);
		else {
			imageLoader.DisplayImage(null, holder.carIcon, false);
			holder.carIcon.setImageDrawable(null);
		}
		if(item.carType != null){
			holder.carType.setText(item.carType);
		}else{
			holder.carType.setText("");
		}
		if(item.price != null){
			// Price and mileage are shown exactly as given, with no unit added, unlike the points
			// column of the gift list.
			holder.carPrice.setText(item.price);
		}else{
			holder.carPrice.setText("");
		}
		if(item.miles != null){
			holder.carMiles.setText(item.miles);
		}else{
			holder.carMiles.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView carIcon;
		TextView carType;
		TextView carPrice;
		TextView carMiles;
	}
	
	/**
	 * Left empty, so this list does nothing when AdapterBase reports the bottom.
	 */
	@Override
	protected void onReachBottom() {
		
	}
}
