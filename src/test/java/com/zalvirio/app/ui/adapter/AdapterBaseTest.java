/*
 * Robolectric tests of the app's list adapters. One test checks that setList on DealerAdapter
 * replaces the shown data, takes null as empty and notifies observers once per call. The other
 * binds a filled item and then an empty item to the same row, for five adapters, and checks that
 * nothing of the first item stays on the row. A shared helper runs this bind-twice check and
 * returns the row, so the car test can reuse it to check a picture that was still loading.
 */
package com.zalvirio.app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.entity.DealerInfo;
import com.zalvirio.app.entity.GiftHistoryInfo;
import com.zalvirio.app.entity.GiftInfo;
import com.zalvirio.app.entity.SecondHandCarInfo;
import com.zalvirio.app.entity.StaffInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterBaseTest {

	@Test
	public void setListShowsTheGivenListAndNullAsEmpty() {
		DealerAdapter adapter = new DealerAdapter(RuntimeEnvironment.getApplication());
		// A one-element array lets the anonymous observer raise a count that the test reads
		// afterwards; it is expected to go up by exactly one per setList call.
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
		// The single setList of two items gave exactly one onChanged, so the count is now 1.
		assertEquals(1, changes[0]);

		// null is accepted and shows as zero rows, and it sends its own notification, taking the
		// count from 1 to 2.
		adapter.setList(null);
		assertEquals(0, adapter.getCount());
		assertEquals(2, changes[0]);
	}

	/** A row scrolled off and bound to an item lacking a picture or a text shows none of the last item's. */
	@Test
	public void recycledRowsKeepNothingOfTheEarlierItem() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		ListView parent = new ListView(context);
		SecondHandCarInfo car = new SecondHandCarInfo();
		car.carType = "御风2.0T 豪华版";
		car.price = "12.8";
		car.miles = "56000";
		SecondHandCarAdapter cars = new SecondHandCarAdapter(context);
		// The second car is a fresh SecondHandCarInfo with no fields set, so binding it has to
		// blank every view the first car filled.
		cars.setList(new ArrayList<SecondHandCarInfo>(Arrays.asList(car, new SecondHandCarInfo())));
		// The returned row is the one that showed the first car; it is reused below for the check
		// of a picture that was still loading.
		View row = showsNothingOfTheFirstInTheSecond(cars, parent, R.id.esc_headIcon, R.id.esc_carType,
				R.id.esc_price, R.id.esc_miles);
		// Nor does the earlier car's picture that was still loading when the row was bound again.
		car.iconUrlS = picture();
		// Binding position 0 starts loading the new picture into the row, and binding position 1
		// to that same row straight after must keep the result of that load off the row.
		cars.getView(1, cars.getView(0, row, parent), parent);
		// A second, separate load of another new file gives the loader time to finish the row's
		// earlier load; JobTest.waitFor blocks until this other view has its drawable.
		final ImageView later = new ImageView(context);
		new ImageLoader(context).DisplayImage(picture(), later, false);
		JobTest.waitFor(() -> later.getDrawable() != null);
		assertNull(((ImageView) row.findViewById(R.id.esc_headIcon)).getDrawable());

		StaffInfo zhao = new StaffInfo();
		zhao.name = "赵敏";
		StaffAdapter staff = new StaffAdapter(context);
		staff.setList(new ArrayList<StaffInfo>(Arrays.asList(zhao, new StaffInfo())));
		showsNothingOfTheFirstInTheSecond(staff, parent, R.id.staff_item_headicon, R.id.staff_item_name);

		GiftInfo gift = new GiftInfo();
		gift.name = "车载冰箱";
		gift.needPoints = "200";
		ImageAndTextListAdapter gifts = new ImageAndTextListAdapter(context, null);
		gifts.setList(new ArrayList<GiftInfo>(Arrays.asList(gift, new GiftInfo())));
		showsNothingOfTheFirstInTheSecond(gifts, parent, R.id.lipin_img, R.id.lipin_name, R.id.lipin_jifeng);

		GiftHistoryInfo exchanged = new GiftHistoryInfo();
		exchanged.name = "车载冰箱";
		exchanged.expendScore = "200";
		exchanged.exchangTime = "2026-12-01 10:00";
		GiftHistoryAdapter history = new GiftHistoryAdapter(context);
		history.setList(new ArrayList<GiftHistoryInfo>(Arrays.asList(exchanged, new GiftHistoryInfo())));
		showsNothingOfTheFirstInTheSecond(history, parent, R.id.gift_history_img, R.id.gift_history_name,
				R.id.gift_history_jifeng, R.id.gift_history_time);
	}

	/**
	 * Binds the first item to a new row, with a picture shown on it, then the second item to that
	 * row, which then shows no picture and blank texts.
	 */
	private static View showsNothingOfTheFirstInTheSecond(BaseAdapter adapter, ListView parent, int image,
			int... texts) {
		// A null convertView makes the adapter inflate a new row for the first item.
		View row = adapter.getView(0, null, parent);
		((ImageView) row.findViewById(image)).setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The adapter must reuse the given convertView; if it inflated a new row, the checks below
		// would look at a row the second item never touched.
		assertSame(row, adapter.getView(1, row, parent));
		assertNull(((ImageView) row.findViewById(image)).getDrawable());
		for (int id : texts) {
			// Every listed text view has to be blank: an unset field of the second item is
			// expected to show as an empty string, not as the first item's text.
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
		}
		return row;
	}

	/** A picture file of its own, so that it is loaded, not taken from the cache. */
	private static String picture() throws IOException {
		// Each call makes a new temp file with a unique name, so the two calls in the recycling
		// test load two different files.
		File file = File.createTempFile("picture", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect here.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
