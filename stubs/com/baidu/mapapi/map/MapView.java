// Stand-in for the map SDK's MapView (the map renderer can't be had): a plain panel that marks the
// centre point and writes its coordinates.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends View {

	private final MapController controller = new MapController(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xdc, 0xe8, 0xd4));
	}

	public MapController getController() {
		return controller;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GeoPoint center = controller.getCenter();
		if (center == null) {
			return;
		}
		paint.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 12, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(28);
		canvas.drawText(center.getLatitudeE6() / 1e6 + ", " + center.getLongitudeE6() / 1e6,
				getWidth() / 2f - 120, getHeight() / 2f + 48, paint);
	}
}
