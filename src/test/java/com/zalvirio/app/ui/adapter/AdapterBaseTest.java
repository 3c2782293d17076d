package com.zalvirio.app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvirio.app.R;
import com.zalvirio.app.entity.DealerInfo;
import com.zalvirio.app.entity.SecondHandCarInfo;
import com.zalvirio.app.entity.StaffInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterBaseTest {

	@Test
	public void setListShowsTheGivenListAndNullAsEmpty() {
		DealerAdapter adapter = new DealerAdapter(RuntimeEnvironment.getApplication());
		final int[] changes = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		assertEquals(0, adapter.getCount());

		List<DealerInfo> list = new ArrayList<DealerInfo>();
		list.add(new DealerInfo());
		list.add(new DealerInfo());
		adapter.setList(list);
		assertEquals(2, adapter.getCount());
		assertSame(list.get(1), adapter.getItem(1));
		// Screens index the adapter's own list by the clicked position.
		assertSame(list, adapter.getList());
		assertEquals(1, changes[0]);

		adapter.setList(null);
		assertEquals(0, adapter.getCount());
		assertEquals(2, changes[0]);
	}

	/** A row scrolled off and bound to an item lacking a picture or a text shows none of the last item's. */
	@Test
	public void recycledRowsKeepNothingOfTheEarlierItem() {
		Context context = RuntimeEnvironment.getApplication();
		ListView parent = new ListView(context);
		SecondHandCarInfo car = new SecondHandCarInfo();
		car.carType = "御风2.0T 豪华版";
		car.price = "12.8";
		car.miles = "56000";
		SecondHandCarAdapter cars = new SecondHandCarAdapter(context);
		cars.setList(new ArrayList<SecondHandCarInfo>(Arrays.asList(car, new SecondHandCarInfo())));
		View row = cars.getView(0, null, parent);
		shownPicture(row, R.id.esc_headIcon);
		assertSame(row, cars.getView(1, row, parent));
		assertNull(((ImageView) row.findViewById(R.id.esc_headIcon)).getDrawable());
		for (int id : new int[] { R.id.esc_carType, R.id.esc_price, R.id.esc_miles }) {
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
		}

		StaffInfo zhao = new StaffInfo();
		zhao.name = "赵敏";
		StaffAdapter staff = new StaffAdapter(context);
		staff.setList(new ArrayList<StaffInfo>(Arrays.asList(zhao, new StaffInfo())));
		row = staff.getView(0, null, parent);
		shownPicture(row, R.id.staff_item_headicon);
		staff.getView(1, row, parent);
		assertNull(((ImageView) row.findViewById(R.id.staff_item_headicon)).getDrawable());
		assertEquals("", ((TextView) row.findViewById(R.id.staff_item_name)).getText().toString());
	}

	/** Stands for the picture the image loader showed on the row for its earlier item. */
	private static void shownPicture(View row, int image) {
		((ImageView) row.findViewById(image)).setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
	}
}
