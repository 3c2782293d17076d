/*
 * Binds DealerInfo items from the inherited mList to dealer_item rows showing address, phone,
 * company and distance. Child views are looked up once per inflated row and kept in a ViewHolder
 * on the row's tag.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.entity.DealerInfo;

import java.text.DecimalFormat;

public class DealerAdapter extends AdapterBase<DealerInfo> {
	class ViewHolder {
		TextView address;
		TextView company;
		TextView phone;
		TextView dis;
	}

	private Context context;

	public DealerAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = getItemView(context,
					R.layout.dealer_item);
			viewHolder = new ViewHolder();
			viewHolder.address = (TextView) convertView.findViewById(R.id.dealer_item_address);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.dealer_item_phone);
			viewHolder.company=(TextView)convertView.findViewById(R.id.dealer_item_company);
			viewHolder.dis = (TextView) convertView.findViewById(R.id.dealer_item_dis);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DealerInfo info = mList.get(position);
		// Address, phone and company are set from the item on every call, so a reused row shows
		// the current dealer's values.
		viewHolder.address.setText(info.address);
		viewHolder.phone.setText(info.phone);
		viewHolder.company.setText(info.company);
		
		// A distance of zero blanks the distance text, so a reused row drops an earlier dealer's
		// value.
		if(info.distance!=0){
			// Formats with one decimal place: 3.46 becomes "3.5" and 0.04 becomes "0.0".
			DecimalFormat df=new DecimalFormat("######0.0");
			// The unit 公里 is appended after the formatted number, e.g. "3.5公里".
			viewHolder.dis.setText(df.format(info.distance)+"公里");
		}else{
			viewHolder.dis.setText("");
		}

		return convertView;
	}

	/**
	 * Left empty; this adapter does nothing extra from this hook.
	 */
	@Override
	protected void onReachBottom() {

	}

}
