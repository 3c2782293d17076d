/*
 * Drives the car owner's screens end to end under Robolectric. Each test logs in through the
 * inherited helpers and then opens a screen from a grid cell on one of Main's pager pages. tap and
 * open turn a page index and a cell label into the started Intent or a running activity.
 * callsNumber checks the dial flow that the policy and used-car detail screens share. The fuel
 * test keeps one log activity alive across pause and resume so its list is re-read after each
 * entry, and it builds a new entry screen for every record.
 */
package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvirio.app.JobTest;
import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.db.helper.InsureHelper;
import com.zalvirio.app.entity.SecondHandCarInfo;
import com.zalvirio.app.entity.YouHaoInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/** Lookup, policy, fuel log, profile and car details, used cars: each from Main after a login. */
public class CarOwnerJobTest extends JobTest {

	/** Swipes Main to the page and taps the grid cell with the given text; returns the screen it starts. */
	private static Intent tap(Main main, int page, String cell) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.tabpager);
		pager.setCurrentItem(page);
		// Idling the main looper lets queued main-thread work from the page change run before
		// tapEntry looks for the cell.
		shadowOf(Looper.getMainLooper()).idle();
		tapEntry(pager, cell);
		// peek leaves the Intent in Robolectric's queue, so a later start or nextStarted call on
		// main can still find it.
		return shadowOf(main).peekNextStartedActivity();
	}

	/**
	 * Taps the cell like tap, then hands main to start to get the started screen as a running
	 * activity of the given class.
	 */
	private static <T extends Activity> T open(Main main, int page, String cell, Class<T> screen) {
		tap(main, page, cell);
		return start(main, screen);
	}

	/** The call dialog for the shop's number saved at login, and the call it places. */
	private static void callsNumber(Activity from, int button, String key, String tel) {
		// The dial dialog uses the number stored under key after login, so the click waits until
		// that preference is non-empty.
		waitFor(() -> !MyPreferences.getString(key, "").isEmpty());
		from.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog places the call; idling lets that click's work finish before the
		// started Intent is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// get, unlike peek, removes the Intent from the queue it reads.
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void lookupLoadsPageAndCopiesPlateAndFrameNumber() {
		final IllegalSearchActivity search = open(login(PHONE, PASSWORD), 1, "查询违章", IllegalSearchActivity.class);
		WebView web = (WebView) search.findViewById(R.id.illeage_webView);
		// The WebView must already hold the fixed lookup address once the screen is set up.
		assertEquals("http://www.cx580.com/index.aspx?type=Service&txtPrefix=#", shadowOf(web).getLastLoadedUrl());
		// The click sits inside the condition, so it is repeated each time the condition is
		// checked until the success toast appears.
		waitFor(() -> {
			search.findViewById(R.id.illeage_chepai).performClick();
			return "车牌号复制成功".equals(ShadowToast.getTextOfLatestToast());
		});
		ClipboardManager clip = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("川A12345", clip.getPrimaryClip().getItemAt(0).getText().toString());
		search.findViewById(R.id.illeage_fadongji).performClick();
		// The expected toast ends with a space, and the comparison must keep it.
		assertEquals("车架号复制成功 ", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void policyIsShownCachedAndTheInsurerCalled() {
		final PolicyInfoActivity policy = open(login(PHONE, PASSWORD), 1, "保单查询", PolicyInfoActivity.class);
		// Policy fields fill in asynchronously; the plate in policy1 marks that the data has
		// arrived.
		waitFor(() -> "川A12345".equals(text(policy, R.id.policy1)));
		assertEquals("PDAA2024510100001", text(policy, R.id.policy3));
		assertEquals("张伟", text(policy, R.id.policy4));
		assertEquals("交强险\n车辆损失险\n第三者责任险100万", text(policy, R.id.policy7));
		// Days from today to the expiry date: an expiry 30 days ahead gives "30天", while a
		// negative count gives the expired text instead.
		long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2026-05-19"));
		assertEquals(left >= 0 ? left + "天" : "已过期", text(policy, R.id.policy8));
		// The same policy must also be stored in the local database under the user id u1001.
		assertEquals("PDAA2024510100001",
				InsureHelper.selectInsureById(DBHelper.getInstance(policy), "u1001").policyNumber);
		callsNumber(policy, R.id.policy_dial_btn, "baoxian_dianhua", "02866001006");
	}

	@Test
	public void fuelLogAddsListsComparesAndDeletes() {
		Main main = login(PHONE, PASSWORD);
		tap(main, 1, "油耗管理");
		// The log is kept as a controller, not a plain activity, so its lifecycle can be cycled
		// later.
		ActivityController<JiayouHistoryActivity> history = Robolectric.buildActivity(JiayouHistoryActivity.class,
				nextStarted(main, JiayouHistoryActivity.class)).setup();
		ListView list = (ListView) history.get().findViewById(R.id.jiayou_list);
		// Before any entry the list has no rows and shows its empty view's text.
		assertEquals("暂无加油记录", ((TextView) list.getEmptyView()).getText().toString());

		// First refuel two months back, after a refused future date and a refused three-decimal amount.
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.MONTH, -2);
		// Day 1 of the month two back keeps the record inside one known month, whatever today's
		// day is.
		earlier.set(Calendar.DAY_OF_MONTH, 1);
		// Grade index 2 picks 92. The amount has three decimals, so the first submit must be
		// refused.
		YouHaoLuRuActivity add = fill(history.get(), earlier, "24000", "300.555", "40.5", 2);
		add.findViewById(R.id.luru_submit).performClick();
		assertEquals("请输入正确费用,必须是有效的数字或保留小数点后两位", ShadowToast.getTextOfLatestToast());
		// Two decimals are accepted; only the money field is retyped, and the other fields keep
		// their values.
		type(add, R.id.luru_money, "300.5");
		submitted(add);
		// The count is read only after a pause and resume cycle, the point where the log is
		// expected to re-read its records.
		history.pause().resume();
		assertEquals(1, list.getAdapter().getCount());

		// Second refuel today: the mileage must be above the last record's.
		add = fill(history.get(), null, "24000", "280", "35.25", 4);
		add.findViewById(R.id.luru_submit).performClick();
		assertEquals("里程必须大于最后一次记录", ShadowToast.getTextOfLatestToast());
		type(add, R.id.luru_licheng, "24500");
		submitted(add);
		history.pause().resume();
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 holds the newest record, so the list runs newest first.
		YouHaoInfo newest = (YouHaoInfo) list.getAdapter().getItem(0);
		assertEquals("24500", newest.licheng);
		// The stored date is zero-padded yyyy-MM-dd, unlike the unpadded date the entry screen
		// shows.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), newest.time);

		history.get().findViewById(R.id.youhao_bijiao).performClick();
		YouHaoBiJiaoActivity compare = Robolectric.buildActivity(YouHaoBiJiaoActivity.class,
				nextStarted(history.get(), YouHaoBiJiaoActivity.class)).setup().get();
		assertEquals("锐途2.0T 精英版", text(compare, R.id.bijiao_car_name));
		// The slots end with month_5 for the current month, so the record from two months back
		// lands in month_3 with its 40.5 litres.
		assertEquals("40.5", text(compare, R.id.month_3_sum));
		// The label is the zero-padded month number followed by 月; Calendar month index 2, for
		// instance, gives "03月".
		assertEquals(new SimpleDateFormat("MM").format(earlier.getTime()) + "月", text(compare, R.id.month_3_sum_month));
		assertEquals("35.25", text(compare, R.id.month_5_sum));
		assertEquals("本月", text(compare, R.id.month_5_sum_month));
		// The bar for the 35.25 litre month must be 35 high.
		assertEquals(35, compare.findViewById(R.id.month_5_sum_img).getLayoutParams().height);

		// Delete mode: the newest record goes and the list reloads with the other one.
		history.get().findViewById(R.id.actionbar_btn_right).performClick();
		// A fresh row view is built from the adapter so that it reflects delete mode.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.policy_delete).getVisibility());
		row.findViewById(R.id.policy_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirmed delete, its toast and the list reload run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("24000", ((YouHaoInfo) list.getAdapter().getItem(0)).licheng);
		// After the delete, the right button shows the done label.
		assertEquals("完成", text(history.get(), R.id.actionbar_btn_right));
	}

	/** Opens the entry screen from the log and fills it, the date from the picker when one is given. */
	private static YouHaoLuRuActivity fill(JiayouHistoryActivity history, Calendar date, String miles,
			String money, String litres, int grade) {
		// A new entry screen is built for every record, so no values carry over from an earlier
		// entry.
		history.findViewById(R.id.youhao_luru).performClick();
		YouHaoLuRuActivity add = Robolectric.buildActivity(YouHaoLuRuActivity.class,
				nextStarted(history, YouHaoLuRuActivity.class)).setup().get();
		if (date != null) {
			// Tomorrow is tried first: the picker must refuse a future date with a toast and leave
			// the shown date unchanged.
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			String today = text(add, R.id.luru_time);
			pickDate(add, tomorrow);
			assertEquals("设置时间不能超过当前时间,请重新设置!", ShadowToast.getTextOfLatestToast());
			assertEquals(today, text(add, R.id.luru_time));
			pickDate(add, date);
			// The field shows the month unpadded, and Calendar months are zero-based, so month
			// index 2 is shown as 3. The day is 1 because the only caller sets it.
			assertEquals(date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-1", text(add, R.id.luru_time));
		}
		type(add, R.id.luru_licheng, miles);
		type(add, R.id.luru_money, money);
		type(add, R.id.luru_liang, litres);
		add.findViewById(R.id.youhaoluru_xiala).performClick();
		// clickOnItem picks the grade by its position in the list dialog: position 2 shows 92, and
		// the other position used, 4, shows 97.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(grade);
		assertEquals(grade == 2 ? "92号" : "97号", text(add, R.id.youhaoluru_xiala));
		return add;
	}

	private static void pickDate(YouHaoLuRuActivity add, Calendar date) {
		add.findViewById(R.id.luru_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar's zero-based month is the form DatePickerDialog.updateDate takes, so no
		// adjustment is needed.
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date listener and any toast run before the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Submits the filled form: saved at once; the screen closes when the server has taken the mileage. */
	private static void submitted(final YouHaoLuRuActivity add) {
		add.findViewById(R.id.luru_submit).performClick();
		assertEquals("油耗录入成功", ShadowToast.getTextOfLatestToast());
		// The local save toast comes first. The screen finishes only after the upload step, so the
		// latest toast is then the upload one.
		waitFor(() -> add.isFinishing());
		assertEquals("里程上传服务器成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileWithQrCodeAndCarDetails() throws Exception {
		Main main = login(PHONE, PASSWORD);
		// Page 0 holds both the profile and car cells, so main is reused for the second screen.
		final UserInfoActicity user = open(main, 0, "个人信息", UserInfoActicity.class);
		// Profile fields load asynchronously; the name marks that they have arrived.
		waitFor(() -> "张伟".equals(text(user, R.id.userinfo_name)));
		assertEquals("13812345678", text(user, R.id.userinfo_phone));
		assertEquals("1200", text(user, R.id.userinfo_jifeng));
		assertEquals("男", text(user, R.id.userinfo_sex));
		assertEquals(3, ((ViewGroup) user.findViewById(R.id.userinfo_layout_level)).getChildCount());
		Bitmap qr = ((BitmapDrawable) ((ImageView) user.findViewById(R.id.user_info_qrcode)).getDrawable()).getBitmap();
		// Pixels are copied into an int array because RGBLuminanceSource reads packed int pixels.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing decodes the shown image, whose content must be the user's name and phone joined by
		// a colon.
		assertEquals("张伟:13812345678", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		final CarInfoActivity car = open(main, 0, "车辆信息", CarInfoActivity.class);
		waitFor(() -> "川A12345".equals(text(car, R.id.car_info_chepai)));
		assertEquals("LZVJA52U7CH123456", text(car, R.id.car_info_chejia));
		assertEquals("E1234567", text(car, R.id.car_info_fadongji));
		assertEquals("锐途2.0T 精英版", text(car, R.id.car_info_type_01));
		// The series part of the model goes to car_info_type, and the full model name goes to
		// car_info_type_01.
		assertEquals("锐途", text(car, R.id.car_info_type));
		assertEquals("2021-05-20", text(car, R.id.car_info_gouche_date));
	}

	@Test
	public void usedCarsFilteredByTypeDetailAndCall() {
		final SecondHandCarActivity cars = open(login(PHONE, PASSWORD), 2, "二手车店", SecondHandCarActivity.class);
		final AdapterView<?> grid = (AdapterView<?>) cars.findViewById(R.id.esc_gridview);
		// Both cars must arrive from the server before filtering starts.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Typing filters the grid at once by model text: one car matches 悦行, none match 商务, and
		// both contain 版.
		type(cars, R.id.esc_search_text, "悦行");
		assertEquals(1, grid.getAdapter().getCount());
		type(cars, R.id.esc_search_text, "商务");
		assertEquals(0, grid.getAdapter().getCount());
		type(cars, R.id.esc_search_text, "版");
		assertEquals(2, grid.getAdapter().getCount());
		type(cars, R.id.esc_search_text, "手动");
		// Under the 手动 filter, the first item is car c2, whose detail opens next.
		assertEquals("c2", ((SecondHandCarInfo) grid.getAdapter().getItem(0)).id);
		grid.performItemClick(null, 0, 0);
		final SecondHandCarDetailActivity detail = Robolectric.buildActivity(SecondHandCarDetailActivity.class,
				nextStarted(cars, SecondHandCarDetailActivity.class)).setup().get();
		// Detail fields load asynchronously; the model name marks that they have arrived.
		waitFor(() -> "悦行1.5L 手动进取版".equals(text(detail, R.id.esc_detail_t1)));
		assertEquals("5.6", text(detail, R.id.esc_detail_t2));
		assertEquals("82000", text(detail, R.id.esc_detail_t6));
		assertEquals("车况良好", text(detail, R.id.esc_detail_t9));
		callsNumber(detail, R.id.esc_detail_b10, "secondcar_dianhua", "02866001004");
	}

	@Test
	public void historyScreensOpenWithTheirLayouts() throws Exception {
		// These screens are built with no Intent and no login.
		B_HistoryActivity history = Robolectric.buildActivity(B_HistoryActivity.class).setup().get();
		assertEquals("历史记录", text(history, R.id.actionbar_title));
		assertNotNull(history.findViewById(R.id.b_history_jiuyuan));
		JiuyuanHistoryActivity rescue = Robolectric.buildActivity(JiuyuanHistoryActivity.class).setup().get();
		assertEquals("救援记录", text(rescue, R.id.actionbar_title));
		// Reflection checks that the private field jiuy_time holds the very view with id
		// jiuyuan_tiem after setup.
		java.lang.reflect.Field time = JiuyuanHistoryActivity.class.getDeclaredField("jiuy_time");
		time.setAccessible(true);
		assertSame(rescue.findViewById(R.id.jiuyuan_tiem), time.get(rescue));
	}
}
