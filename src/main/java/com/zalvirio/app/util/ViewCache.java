/*
 * Holds one row view and looks up its two text views and its image view by id on first request,
 * keeping each result so later calls skip findViewById.
 */
package com.zalvirio.app.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.R;

public class ViewCache 
{
	private View baseView;
	
	private TextView lipin_jifeng;
	
	private TextView lipin_name;
	
	private ImageView imageView;
	
	public ViewCache(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getJifeng()
	{
		// If the row has no such id, the field stays null and every call repeats the lookup.
		if (lipin_jifeng == null) 
		{
			lipin_jifeng = (TextView) baseView.findViewById(R.id.lipin_jifeng);
		}
		return lipin_jifeng;
	}
	
	public TextView getJifengName()
	{
		if (lipin_name == null) 
		{
			lipin_name = (TextView) baseView.findViewById(R.id.lipin_name);
		}
		return lipin_name;
	}
	
	public ImageView getImageView()
	{
		if (imageView == null) 
		{
			imageView = (ImageView) baseView.findViewById(R.id.ItemImage);
		}
		return imageView;
	}
}
