/*
 * Drives maintenance appointments end to end from Main: booking through the calendar and staff
 * picker, viewing and cancelling the current appointment, and rating a service record. It also
 * plays and stops the live video of a car in service. Each test logs in first through
 * JobTest.login. The shop server's appointment state decides which screen the Main button opens:
 * CalendarActivity when there is nothing to show, SubscribeActivity when there is an appointment.
 * Push notices sent by the shop side are checked on StandIns.push.
 */
package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.entity.ApptInfo;
import com.zalvirio.app.entity.CareInfo;
import com.zalvirio.stubs.DeviceStub;
import com.zalvirio.stubs.ShopServer;
import com.zalvirio.stubs.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Issue 8: book, see and cancel a maintenance appointment, service records; issue 9: live video. */
public class BaoyangJobTest extends JobTest {

	@Test
	public void bookAppointment() {
		// With the seeded appointment finished, the Main button opens the calendar instead of the
		// appointment page.
		StandIns.shop.setApptState(PHONE, 4); // the last appointment is finished
		Main main = login(PHONE, PASSWORD);
		main.findViewById(R.id.main_baoyang_btn).performClick();
		CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class, started(main, CalendarActivity.class))
				.setup().get();
		cal.findViewById(R.id.btn_next_month).performClick();
		AdapterView<?> days = cal.findViewById(R.id.calender_layout);
		int day = 0;
		// The month grid's items are day labels; the loop walks to the cell labelled "15".
		while (!"15".equals(days.getAdapter().getItem(day))) {
			day++;
		}
		days.performItemClick(null, day, day);
		// Picking a day shows a loading dialog, and the wait lasts until the day's data has closed
		// it.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		cal.findViewById(R.id.calendar_submit).performClick();
		// The validation order is time before staff: the first submit fails on the time, and the
		// second, with time and category picked, fails on the staff.
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
		cal.findViewById(R.id.calender_time_btn).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		cal.findViewById(R.id.calender_category_btn).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		cal.findViewById(R.id.calendar_submit).performClick();
		assertEquals("请选择服务顾问", ShadowToast.getTextOfLatestToast());

		cal.findViewById(R.id.calender_ren_btn).performClick();
		Intent staffIntent = nextStarted(cal, StaffActivity.class);
		StaffActivity staff = Robolectric.buildActivity(StaffActivity.class, staffIntent).setup().get();
		ListView staffList = staff.findViewById(R.id.ac_listview);
		staffList.performItemClick(staffList.getChildAt(0), 0, 0);
		assertTrue(staff.isFinishing());
		// Robolectric does not deliver activity results by itself, so the staff screen's result
		// intent is handed to the calendar here.
		shadowOf(cal).receiveResult(staffIntent, Activity.RESULT_OK, shadowOf(staff).getResultIntent());
		assertEquals("赵敏", text(cal, R.id.calendar_name_text));
		// The shown date and time are kept so they can be compared with the booked appointment
		// later.
		String when = text(cal, R.id.calendar_time_text);

		cal.findViewById(R.id.calendar_submit).performClick();
		waitFor(() -> cal.isFinishing());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> StandIns.push.notices(PHONE).size() == 1);
		// The shop side pushes exactly one notice for the new booking, and it starts with "s1,Y".
		assertTrue(StandIns.push.notices(PHONE).get(0).startsWith("s1,Y"));

		main.findViewById(R.id.main_baoyang_btn).performClick();
		ApptInfo appt = (ApptInfo) started(main, SubscribeActivity.class).getSerializableExtra("appt_info");
		// The appointment now open in SubscribeActivity matches the booked date and time and is in
		// state 1.
		assertEquals(when, appt.date + " " + appt.timeAreas.time);
		assertEquals("1", appt.state);
	}

	@Test
	public void seeAndCancelAppointment() {
		Main main = login(PHONE, PASSWORD);
		main.findViewById(R.id.main_baoyang_btn).performClick();
		SubscribeActivity sub = Robolectric.buildActivity(SubscribeActivity.class, started(main, SubscribeActivity.class))
				.setup().get();
		// The state text fills in last, so once it is non-empty the other fields are loaded.
		waitFor(() -> text(sub, R.id.serviced6).length() > 0);
		assertEquals("2030-01-15 09:00-11:00", text(sub, R.id.serviced1));
		assertEquals("赵敏", text(sub, R.id.serviced3));
		assertEquals("13600001001", text(sub, R.id.serviced4));
		assertEquals("常规保养", text(sub, R.id.serviced_type));
		assertEquals("预约成功", text(sub, R.id.serviced6));
		// No video device while booked: a tap on the video says so and returns (the watchdog ends
		// a tap that would retry for ever).
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(10000);
				// Clearing isOpen ends the video retry loop if the tap has not returned within ten
				// seconds.
				sub.isOpen = false;
			} catch (InterruptedException e) {
				// the tap returned
			}
		});
		watchdog.start();
		// performClick runs the handler on this thread, so the interrupt below runs only after the
		// tap has returned.
		sub.findViewById(R.id.yyxx_img_video).performClick();
		watchdog.interrupt();
		assertEquals("视频请求失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, sub.findViewById(R.id.yyxx_img_video).getVisibility());

		sub.findViewById(R.id.yyxx_btn_cancel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> sub.isFinishing());
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// The cancel notice carries the appointment number and state -1.
		waitFor(() -> StandIns.push.notices(PHONE).contains("s1,Y2030011501,-1"));

		main.findViewById(R.id.main_baoyang_btn).performClick();
		// With the appointment cancelled, the Main button leads to the calendar again.
		started(main, CalendarActivity.class);
	}

	@Test
	public void serviceRecordsAndRating() throws Exception {
		Main main = login(PHONE, PASSWORD);
		main.findViewById(R.id.home_btn_item02).performClick();
		ViewPager pager = main.findViewById(R.id.tabpager);
		AdapterView<?> grid = pager.getChildAt(1).findViewById(R.id.mainpage_gride);
		// Item 1 of the grid on the pager's second page opens the service records.
		grid.performItemClick(null, 1, 1); // 保养记录
		ActivityController<ServicedRecordListActivity> records = Robolectric
				.buildActivity(ServicedRecordListActivity.class, started(main, ServicedRecordListActivity.class)).setup();
		ListView list = records.get().findViewById(R.id.ac_listview);
		// The server holds three records, so the wait lasts until the list has loaded all of them.
		waitFor(() -> list.getAdapter().getCount() == 3);
		// newest first, an afternoon record before the morning one of the same day
		assertEquals("2025-01-10 12:30:00", record(list, 0).time);
		assertEquals("2025-01-10 09:40:00", record(list, 1).time);
		assertEquals("2024-06-18 10:05:00", record(list, 2).time);

		ServicedRecordActivity detail = openRecord(records, list);
		assertEquals("未评分", text(detail, R.id.serviced8));
		((EditText) detail.findViewById(R.id.editText1)).setText("师傅很专业");
		detail.findViewById(R.id.seviced_btn).performClick();
		// A comment with zero stars is refused before any request.
		assertEquals("请打分", ShadowToast.getTextOfLatestToast()); // no stars are refused
		((RatingBar) detail.findViewById(R.id.more_privilege_bar)).setRating(4);
		detail.findViewById(R.id.seviced_btn).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.finish();
		// Restarting and resuming the list screen reloads the records from the server.
		records.restart().resume();
		// After the comment, the first record's state reads "1".
		waitFor(() -> "1".equals(record(list, 0).state));

		detail = openRecord(records, list);
		assertEquals("已评分", text(detail, R.id.serviced8));
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.more_privilege_bar)).getRating(), 0f);
		assertEquals("师傅很专业", text(detail, R.id.editText1));
		assertEquals(View.GONE, detail.findViewById(R.id.seviced_btn).getVisibility());

		// A score kept as this screen sends it ("4.0") reads back as four stars.
		detail.finish();
		records.restart().resume();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The record object in the adapter is edited directly, so the detail screen receives the
		// "4.0" form.
		record(list, 0).comment.score = "4.0";
		detail = openRecord(records, list);
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.more_privilege_bar)).getRating(), 0f);

		// The shop no longer has the records: the reload leaves no stale row to tap.
		Field data = ShopServer.class.getDeclaredField("data");
		data.setAccessible(true);
		((Map<?, List<?>>) data.get(StandIns.shop)).get("care").clear();
		records.restart().resume();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void liveVideoOfTheCarInService() {
		Main main = login(PHONE, PASSWORD);
		// Moving the appointment to state 3 makes the shop side push the video address, stored in
		// "video_url" with the device's port.
		StandIns.shop.setApptState(PHONE, 3);
		waitFor(() -> MyPreferences.getString("video_url", "").endsWith(":" + StandIns.devicePort));
		main.findViewById(R.id.main_baoyang_btn).performClick();
		SubscribeActivity sub = Robolectric.buildActivity(SubscribeActivity.class, started(main, SubscribeActivity.class))
				.setup().get();
		waitFor(() -> text(sub, R.id.serviced6).length() > 0);
		assertEquals("保养中", text(sub, R.id.serviced6));
		ImageView icon = sub.findViewById(R.id.yyxx_img_video);
		ImageView video = sub.findViewById(R.id.yyxx_img);

		String password = DeviceStub.password;
		// The device now rejects the password the push gave, so the first tap must fail and leave
		// the video hidden.
		DeviceStub.password = "changed"; // the device no longer takes the password the push gave
		icon.performClick();
		waitFor(() -> "视频请求失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(View.GONE, video.getVisibility());

		DeviceStub.password = password;
		icon.performClick();
		// Success shows a frame whose width equals the device's picture width.
		waitFor(() -> "视频请求成功！".equals(ShadowToast.getTextOfLatestToast()) && picture(video) != null);
		assertEquals(DeviceStub.WIDTH, picture(video).getWidth());
		assertEquals(View.VISIBLE, video.getVisibility());

		// A broadcast reloads the state while the video plays; the tap below still stops it.
		((TextView) sub.findViewById(R.id.serviced6)).setText("");
		sub.sendBroadcast(new Intent("com.joc.action.msg"));
		waitFor(() -> "保养中".equals(text(sub, R.id.serviced6)));
		// A tap on the playing video stops it, which clears the picture and brings the icon back.
		video.performClick();
		waitFor(() -> picture(video) == null);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(View.GONE, video.getVisibility());
	}

	private static Intent started(Activity from, Class<?> expected) {
		// Starting a screen may wait on a request, so this waits until an intent is queued before
		// checking its class.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return nextStarted(from, expected);
	}

	private static CareInfo record(ListView list, int position) {
		return (CareInfo) list.getAdapter().getItem(position);
	}

	private static ServicedRecordActivity openRecord(ActivityController<ServicedRecordListActivity> records,
			ListView list) {
		list.performItemClick(null, 0, 0);
		Intent intent = nextStarted(records.get(), ServicedRecordActivity.class);
		// Pausing and stopping the list screen matches leaving it, so the restart().resume() calls
		// above follow the lifecycle order.
		records.pause().stop();
		return Robolectric.buildActivity(ServicedRecordActivity.class, intent).setup().get();
	}

	private static Bitmap picture(ImageView view) {
		// Returns null unless the view currently shows a BitmapDrawable, which also covers a view
		// with no drawable.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}
}
