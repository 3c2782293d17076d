/*
 * Binds BoutiqueInfo items from the inherited mList to boutique_item_layout rows showing an image,
 * a name and a price. Child views are looked up once per inflated row and kept in a ViewHolder on
 * the row's tag. Images load through one ImageLoader made with the adapter's context.
 */
package com.zalvirio.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.BoutiqueInfo;

public class BoutiqueStoreAdapter extends AdapterBase<BoutiqueInfo> {
	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvPrice;

	}

	private ImageLoader imageLoader;

	private Context context;

	public BoutiqueStoreAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	protected View getExView(int position, View convertView,
			ViewGroup parent) {
		// The ViewHolder in the view tag avoids repeated lookups; a null field blanks what the
		// reused row showed before.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = getItemView(context,
					R.layout.boutique_item_layout);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.bou_img);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.bou_name);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.bou_price);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BoutiqueInfo info = mList.get(position);
		if (info.name != null) {
			viewHolder.tvName.setText(info.name);
		} else {
			viewHolder.tvName.setText("");
		}
		if (info.imgUrlS != null) {
			imageLoader.DisplayImage(info.imgUrlS, viewHolder.ivIcon, false);
		} else {
			// The loader is called with null before the drawable is cleared, so the blank image is
			// the last thing set on the view.
			imageLoader.DisplayImage(null, viewHolder.ivIcon, false);
			viewHolder.ivIcon.setImageDrawable(null);
		}
		// The price gets a yuan suffix and only the number is coloured blue: for price "35" the
		// text is "35元" and the span covers indices 0 to 2, leaving 元 in the default colour.
		if (info.price != null) {
			SpannableStringBuilder priceText = new SpannableStringBuilder(
					info.price + "元");
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
			priceText.setSpan(blueSpan, 0, info.price.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.tvPrice.setText(priceText);

		} else {
			viewHolder.tvPrice.setText("");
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
