package com.zalvirio.app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.DataSetObserver;

import com.zalvirio.app.entity.DealerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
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
}
