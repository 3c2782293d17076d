package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.db.helper.FourShopInfoHelper;
import com.zalvirio.app.entity.ActivityInfo;
import com.zalvirio.app.entity.DealerInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The jobs of Main's 4S tab: shop info, events, mall, gifts for points, dealer finder. */
public class VipJobTest extends JobTest {

	@Test
	public void shopInfoIsRefreshedCallsAndNavigates() {
		Main main = login(PHONE, PASSWORD);
		// The local copy is out of date: the screen takes the server's record and saves it back.
		DBHelper db = DBHelper.getInstance(main);
		ContentValues stale = new ContentValues();
		stale.put("name", "旧店名");
		// The row with shop_id 1 is overwritten with a stale name before the screen opens, so the
		// assertions can tell data from the server apart from the local copy.
		db.update("FourShop_table", stale, "shop_id=?", new String[] { "1" });
		FourSShopActivity shop = open(main, "4s店信息", FourSShopActivity.class);
		waitFor(() -> "泽维汽车城南店".equals(text(shop, R.id.dealer_name)));
		// The server's name is written back to the local table, not only shown on screen.
		assertEquals("泽维汽车城南店", FourShopInfoHelper.selectFourShopById(db, "1").name);
		assertEquals("400-800-1001", text(shop, R.id.dealer_zongji));
		assertEquals("城南大道88号", text(shop, R.id.dealer_address));
		assertEquals("一级授权经销商\n销售、保养、维修、理赔一站式服务", text(shop, R.id.dealer_info));

		shop.findViewById(R.id.dealer_dial_zongji).performClick();
		// The displayed number keeps its dashes, while the dialled tel: URI is digits only.
		assertDials(shop, "400-800-1001", "tel:4008001001");

		shop.findViewById(R.id.dealer_add).performClick();
		assertNavigates(shop, 39.915, 116.404);
	}

	@Test
	public void eventsAreOrderedShownJoinedAndNavigated() {
		Main main = login(PHONE, PASSWORD);
		// The controller is kept so that the list can be paused and resumed later to reload after
		// the sign-up.
		ActivityController<ActivityActivity> list = Robolectric.buildActivity(ActivityActivity.class,
				tap(main, "4s店活动", ActivityActivity.class)).setup();
		ListView events = (ListView) list.get().findViewById(R.id.ac_listview);
		// Not joined first, newer first within a state (12:30 is after 10:00 the same day).
		waitFor(() -> events.getAdapter().getCount() == 3);
		// 车主读书会 and 免费空调检测 are both not joined, and the 12:30 event is listed first; 春季试驾会 is
		// joined and comes last.
		assertTitles(events, "车主读书会", "免费空调检测", "春季试驾会");
		View row = events.getAdapter().getView(2, null, events);
		assertEquals("已报名", ((TextView) row.findViewById(R.id.ac_flag)).getText().toString());

		events.performItemClick(null, 0, 0);
		ActivityDeatilsActivity detail = start(list.get(), ActivityDeatilsActivity.class);
		waitFor(() -> "车主读书会".equals(text(detail, R.id.ac_title_detail)));
		assertEquals("2025-06-01 12:30:00", text(detail, R.id.ac_time_detail));
		assertEquals("城南大道88号二楼会客厅", text(detail, R.id.ac_place_detail));
		assertEquals("午间读书分享\n提供简餐", text(detail, R.id.ac_jieshao));
		assertEquals("50积分", text(detail, R.id.ac_need_pts));
		assertEquals("5分/人", text(detail, R.id.ac_getpoint_detail));

		detail.findViewById(R.id.ll_map).performClick();
		assertNavigates(detail, 39.920, 116.410);

		((Spinner) detail.findViewById(R.id.ac_spinner_detail)).setSelection(2);
		detail.findViewById(R.id.ac_submit_detail).performClick();
		positive();
		// The sign-up is confirmed in a dialog and sent in the background; the detail screen
		// finishes once it succeeds.
		waitFor(() -> detail.isFinishing());
		assertEquals("参加活动成功...", ShadowToast.getTextOfLatestToast());

		// Back on the list the event counts as joined.
		list.pause().resume();
		// Waiting on the first item lets the reload finish before the order is checked: the only
		// event not joined now comes first.
		waitFor(() -> "免费空调检测".equals(((ActivityInfo) events.getAdapter().getItem(0)).title));
		assertTitles(events, "免费空调检测", "车主读书会", "春季试驾会");

		// Opened again it shows the head count given and takes no second sign-up.
		events.performItemClick(null, 1, 1);
		ActivityDeatilsActivity joined = start(list.get(), ActivityDeatilsActivity.class);
		Spinner count = (Spinner) joined.findViewById(R.id.ac_spinner_detail);
		waitFor(() -> "已报名参加".equals(text(joined, R.id.ac_submit_detail)));
		assertEquals("3人", count.getSelectedItem());
		assertFalse(count.isEnabled());
		// A joined event shows its stored head count and disables both the spinner and the submit
		// button.
		assertFalse(joined.findViewById(R.id.ac_submit_detail).isClickable());
	}

	@Test
	public void mallFiltersShowsAnItemAndCallsToOrder() {
		Main main = login(PHONE, PASSWORD);
		// The mall's order number is a preference filled at login; waiting for it keeps the call
		// dialog from having an empty number.
		waitFor(() -> MyPreferences.getString("bou_dianhua", "").length() > 0);
		BoutiqueStoreActivity mall = open(main, "精品商城", BoutiqueStoreActivity.class);
		GridView grid = (GridView) mall.findViewById(R.id.esc_gridview);
		EditText search = (EditText) mall.findViewById(R.id.esc_search_text);
		waitFor(() -> grid.getAdapter().getCount() == 2);

		// Typing filters as it goes and takes the text as it is; the button and Enter trim it.
		search.setText("座椅");
		// Typing filters at once with the raw text, and 座椅 matches no item.
		assertEquals(0, grid.getAdapter().getCount());
		search.setText(" 脚垫");
		// The leading space is kept while typing, so " 脚垫" matches nothing.
		assertEquals(0, grid.getAdapter().getCount());
		// The search button trims the text, so 脚垫 now matches a single item.
		mall.findViewById(R.id.esc_search_button).performClick();
		assertNames(grid, "原厂脚垫");
		search.setText("行李架 ");
		// Enter trims the trailing space in the same way.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertNames(grid, "车顶行李架");

		grid.performItemClick(null, 0, 0);
		BoutiqueDetailActivity item = start(mall, BoutiqueDetailActivity.class);
		waitFor(() -> "车顶行李架".equals(text(item, R.id.bou_detail_name)));
		assertEquals("1280元", text(item, R.id.bou_detail_price));
		assertEquals("JP-002", text(item, R.id.bou_detail_no));
		assertEquals("铝合金材质\n承重75公斤", text(item, R.id.bou_detail_introduce));

		item.findViewById(R.id.bou_detail_yuding).performClick();
		assertDials(item, "028-6600-1003", "tel:02866001003");
	}

	@Test
	public void giftsAreRedeemedForPointsAndBothHistoriesShowIt() {
		Main main = login(PHONE, PASSWORD);
		waitFor(() -> JocApplication.getApplication().getCurrentUser().point != null);
		GiftExchangeActivity gifts = open(main, "礼品兑换", GiftExchangeActivity.class);
		GridView grid = (GridView) gifts.findViewById(R.id.gv);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The grid shows the user's 1200 points from login.
		assertEquals("1200", text(gifts, R.id.jifeng));

		// 2000 points are more than the user has: no request is made.
		View recorder = grid.getAdapter().getView(1, null, grid);
		assertEquals("2000积分", ((TextView) recorder.findViewById(R.id.lipin_jifeng)).getText().toString());
		Object before = ShadowDialog.getLatestDialog();
		recorder.findViewById(R.id.lipin_duihuan_btn).performClick();
		assertEquals("您的积分不够", ShadowToast.getTextOfLatestToast());
		// The same dialog is still the latest, so no confirmation was opened for a gift that costs
		// more than the balance.
		assertSame(before, ShadowDialog.getLatestDialog());

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.lipin_duihuan_btn).performClick();
		positive();
		waitFor(() -> "兑换礼品成功".equals(ShadowToast.getTextOfLatestToast()));
		// Gift 0 costs 300 points, so 1200 − 300 leaves 900.
		assertEquals("900", text(gifts, R.id.jifeng));

		gifts.findViewById(R.id.actionbar_btn_right).performClick();
		GIftHistoryActicity history = start(gifts, GIftHistoryActicity.class);
		ListView gifted = (ListView) history.findViewById(R.id.gift_history_list);
		// The gift history holds an earlier gift and the new one last, at index 1, dated today.
		waitFor(() -> gifted.getAdapter().getCount() == 2);
		View last = gifted.getAdapter().getView(1, null, gifted);
		assertEquals("车载香薰", ((TextView) last.findViewById(R.id.gift_history_name)).getText().toString());
		assertEquals("300", ((TextView) last.findViewById(R.id.gift_history_jifeng)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				((TextView) last.findViewById(R.id.gift_history_time)).getText().toString());

		gifts.findViewById(R.id.point_history).performClick();
		PointHistoryActivity points = start(gifts, PointHistoryActivity.class);
		ListView record = (ListView) points.findViewById(R.id.ac_listview);
		waitFor(() -> record.getAdapter().getCount() == 3);
		View spent = record.getAdapter().getView(2, null, record);
		assertEquals("兑换礼品：车载香薰", ((TextView) spent.findViewById(R.id.point_history_type)).getText().toString());
		// The spending shows up as the third point record, at index 2, as a negative amount.
		assertEquals("-300", ((TextView) spent.findViewById(R.id.point_history_point)).getText().toString());
	}

	@Test
	public void dealersAreOrderedByDistanceAndNavigated() {
		Main main = login(PHONE, PASSWORD);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.543);
		here.setLongitude(114.058);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Activity.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		DealerActivity2 dealers = open(main, "查经销商", DealerActivity2.class);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) dealers.findViewById(R.id.dealer_listview);
		Adapter adapter = list.getAdapter();
		// All 25 dealers are listed, and the loop below checks that their distances never decrease
		// from one row to the next.
		assertEquals(25, adapter.getCount());
		for (int i = 1; i < adapter.getCount(); i++) {
			assertTrue(((DealerInfo) adapter.getItem(i - 1)).distance <= ((DealerInfo) adapter.getItem(i)).distance);
		}
		View nearest = adapter.getView(0, null, list);
		assertEquals("示例经销商09", ((TextView) nearest.findViewById(R.id.dealer_item_company)).getText().toString());
		// The nearest dealer's distance is shown in kilometres to one decimal place.
		assertEquals("2.9公里", ((TextView) nearest.findViewById(R.id.dealer_item_dis)).getText().toString());
		assertEquals("示例经销商14", ((DealerInfo) adapter.getItem(1)).company);

		list.performItemClick(null, 0, 0);
		// Tapping the nearest dealer opens navigation to that dealer's coordinates.
		assertNavigates(dealers, 22.559402, 114.035921);
	}

	@Test
	public void eventsAndMallItemOpenedWithoutLoginAskForIt() {
		// Both screens are built without a login; the mall item also needs a "bouid" extra to know
		// which item to load.
		Activity[] screens = {
				Robolectric.buildActivity(ActivityActivity.class).setup().get(),
				Robolectric.buildActivity(BoutiqueDetailActivity.class,
						new Intent().putExtra("bouid", "1")).setup().get() };
		for (Activity screen : screens) {
			nextStarted(screen, LoginActicity.class);
		}
		// Only the latest toast is read, so this shows the message of the second screen.
		assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dealerFinderLeftBeforeAFixStopsLocating() {
		ActivityController<DealerActivity2> dealers = Robolectric.buildActivity(DealerActivity2.class).setup();
		LocationManager manager = (LocationManager) dealers.get().getSystemService(Activity.LOCATION_SERVICE);
		// Setting up the finder registers a location listener, and destroying it before any fix
		// removes it again.
		assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		dealers.pause().stop().destroy();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	// ------------------------------------------------------------------ steps

	/** Opens Main's 4S tab and taps the grid entry with the label; the intent it started. */
	private static Intent tap(Main main, String label, Class<?> screen) {
		// The 4S tab button switches the panel page, and idling lets the grid appear before its
		// entry is looked up.
		main.findViewById(R.id.home_btn_item03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tapEntry(main.getWindow().getDecorView(), label);
		return nextStarted(main, screen);
	}

	private static <T extends Activity> T open(Main main, String label, Class<T> screen) {
		return Robolectric.buildActivity(screen, tap(main, label, screen)).setup().get();
	}

	private static void positive() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the confirm button posted, so callers can read the started intent or
		// the toast right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertDials(Activity from, String shown, String dialed) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(shown, shadowOf(dialog).getMessage().toString());
		positive();
		// The call intent is read at once without waiting, so the confirm button must start it on
		// the main thread.
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(dialed, call.getDataString());
	}

	private static void assertNavigates(Activity from, double latitude, double longitude) {
		Intent map = nextStarted(from, NavigationActivity.class);
		// A missing extra reads as 0, which fails the comparison; 1e-9 allows only for rounding in
		// double arithmetic.
		assertEquals(latitude, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(longitude, map.getDoubleExtra("longitude", 0), 1e-9);
	}

	private static void assertTitles(ListView list, String... titles) {
		for (int i = 0; i < titles.length; i++) {
			// Only the first titles.length items are checked, so extra items after them do not
			// fail the check.
			assertEquals(titles[i], ((ActivityInfo) list.getAdapter().getItem(i)).title);
		}
	}

	private static void assertNames(GridView grid, String name) {
		// The filter must leave exactly one item, and its name is read from a freshly built cell.
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(name, ((TextView) cell.findViewById(R.id.bou_name)).getText().toString());
	}
}
