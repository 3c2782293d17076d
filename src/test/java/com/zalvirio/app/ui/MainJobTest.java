package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.ui.widget.Panel;
import com.zalvirio.app.ui.widget.ViewFlow;
import com.zalvirio.stubs.StandIns;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class MainJobTest extends JobTest {

	@Test
	public void dashboardShowsUserFiguresBadgesAdsAndOpensEachEntry() {
		final Main main = login(PHONE, PASSWORD);
		dismissUpdateNotice();

		// summary row from getuserinf: last maintenance 2025-01-10, 1200 points, insurance to 2026-05-19
		waitFor(() -> text(main, R.id.main_jifeng_text).contains("1200"));
		// Counted from the last maintenance date to today, so the expected text changes every day;
		// 2025-01-10 to 2025-02-09 would give "已过去 30 天".
		long days = ChronoUnit.DAYS.between(LocalDate.of(2025, 1, 10), LocalDate.now());
		// Runs of whitespace in the shown text are collapsed to one space before comparing, so how
		// the label splits the figure does not matter.
		assertEquals("已过去 " + days + " 天", text(main, R.id.main_baoyang_text).replaceAll("\\s+", " "));
		assertTrue(text(main, R.id.main_baoxian_text).contains("2026-05-19"));

		// badges: the message kept for the login, then a pushed text message and a staff reply
		final TextView mail = badge(main, R.id.main_mail_btn), reply = badge(main, R.id.main_message_btn);
		// The mail badge starts at 1 for the stored message, and the reply badge stays hidden
		// until the shop has replied.
		waitFor(() -> mail.isShown() && "1".contentEquals(mail.getText()));
		assertFalse(reply.isShown());
		StandIns.push.notice(PHONE, 0x89, "本周六店庆");
		StandIns.push.replyChat(PHONE, "您好，已为您安排");
		// One pushed notice raises mail from 1 to 2, and the single staff reply shows 1 on the
		// reply badge.
		waitFor(() -> "2".contentEquals(mail.getText()) && reply.isShown() && "1".contentEquals(reply.getText()));

		// banner: shop 1's two ads, pictures from the server, a tap opens the ad's activity
		final ViewFlow flow = (ViewFlow) main.findViewById(R.id.main_viewflow);
		// The pictures load after the ads arrive, so this waits for both ads and for the shown
		// one's drawable.
		waitFor(() -> flow.getViewsCount() == 2
				&& ((ImageView) flow.getSelectedView().findViewById(R.id.imgView)).getDrawable() != null);
		ImageView ad = (ImageView) flow.getSelectedView().findViewById(R.id.imgView);
		// A width of 32 shows the bitmap was decoded from the server's picture and is not a
		// placeholder.
		assertEquals(32, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		assertEquals("a1", opens(main, ad::performClick, ActivityDeatilsActivity.class).getStringExtra("activity_id"));

		// quick buttons (panel closed)
		opens(main, R.id.main_mail_btn, MessageListActivity.class);
		opens(main, R.id.main_message_btn, CallCenterActivity.class);
		// The maintenance button passes have_info true because the login already holds the user's
		// details.
		assertTrue(opens(main, R.id.main_baoyang_btn, SubscribeActivity.class)
				.getBooleanExtra("have_info", false));
		opens(main, R.id.main_jifeng_btn, GiftExchangeActivity.class);
		opens(main, R.id.main_baoxian_btn, PolicyInfoActivity.class);

		// the three tab icons open the panel on their pages; each grid entry opens its screen
		ViewPager pager = (ViewPager) main.findViewById(R.id.tabpager);
		int[] tabs = { R.id.home_btn_item01, R.id.home_btn_item02, R.id.home_btn_item03 };
		String[] firsts = { "个人信息", "保养预约", "4s店信息" };
		// The null on the second page is 出险救援 at index 3, which asks to dial instead of starting a
		// screen; the rescue test covers it.
		Class<?>[][] screens = {
				{ UserInfoActicity.class, CarInfoActivity.class, SettingActivity.class },
				{ SubscribeActivity.class, ServicedRecordListActivity.class, IllegalSearchActivity.class, null,
						PolicyInfoActivity.class, JiayouHistoryActivity.class, DirectionsActivity.class },
				{ FourSShopActivity.class, ActivityActivity.class, BoutiqueStoreActivity.class,
						SecondHandCarActivity.class, CarPlatformActivity.class, GiftExchangeActivity.class,
						DealerActivity2.class } };
		for (int page = 0; page < 3; page++) {
			main.findViewById(tabs[page]).performClick();
			assertEquals(page, pager.getCurrentItem());
			// Lets the pager lay out the page so its grid children exist before grid() and
			// getChildAt look them up.
			shadowOf(Looper.getMainLooper()).idle();
			if (page == 0) {
				// 我的: the user from getuserinf
				assertEquals("张伟", text(main, R.id.user_info_nikename));
				assertEquals("锐途2.0T 精英版", text(main, R.id.user_info_car));
				// The user's level is drawn as three child views.
				assertEquals(3, ((ViewGroup) main.findViewById(R.id.user_layout_level)).getChildCount());
			}
			GridView grid = grid(main, firsts[page]);
			for (int i = 0; i < screens[page].length; i++) {
				if (screens[page][i] != null) {
					final int item = i;
					opens(main, () -> grid.performItemClick(grid.getChildAt(item), item, item), screens[page][i]);
				}
			}
		}
		// Tab taps only move between pages, so the panel is still open after all three.
		assertTrue(((Panel) main.findViewById(R.id.bottomPanel)).isOpen());
		// the shown tab's icon again closes the panel
		main.findViewById(R.id.home_btn_item03).performClick();
		// The third page is the one shown, so tapping its icon again closes the panel instead of
		// switching.
		assertFalse(((Panel) main.findViewById(R.id.bottomPanel)).isOpen());
	}

	@Test
	public void rescueAsksThenDialsTheShopsRescueNumbers() {
		final Main main = login(PHONE, PASSWORD);
		dismissUpdateNotice();
		// The rescue number arrives with the login data, and the button needs it stored before
		// there is anything to dial.
		waitFor(() -> MyPreferences.getString("chuxian_jiuyuan_dianhua", "").length() > 0);

		main.findViewById(R.id.main_jiuyuan_btn).performClick();
		// The dialog shows the number with hyphens, and the call uses digits only.
		assertEquals("tel:02866001007", dial(main, "028-6600-1007"));

		// owner services, 出险救援
		main.findViewById(R.id.home_btn_item02).performClick();
		// Index 3 of the owner services page dials 1008, a different number from the main rescue
		// button's 1007.
		GridView grid = grid(main, "保养预约");
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals("tel:02866001008", dial(main, "028-6600-1008"));
	}

	/** The update check at start offers the server's newer version; the user puts it off. */
	private static void dismissUpdateNotice() {
		// The update check runs after login, so the dialog may appear late; the title makes sure
		// it is that dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件版本更新".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// The negative button puts the update off and leaves Main in front.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	/** Checks the phone dialog shows the number, taps 呼叫 and returns the number dialled. */
	private static String dial(Main main, String number) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(number, shadowOf((AlertDialog) dialog).getMessage().toString());
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A one-slot array, because the lambda cannot assign to a local variable.
		final Intent[] call = new Intent[1];
		// The call starts only after the click has been handled, so this polls until it appears.
		waitFor(() -> (call[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		return call[0].getDataString();
	}

	private static Intent opens(Main main, int button, Class<?> screen) {
		return opens(main, main.findViewById(button)::performClick, screen);
	}

	/** Taps, waits for the screen started (some entries ask the server first) and checks it. */
	private static Intent opens(Main main, Runnable tap, Class<?> screen) {
		tap.run();
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each tap is checked against its
		// own start and not an older one.
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** BadgeView sits beside its button in the frame it wraps it in. */
	private static TextView badge(Main main, int button) {
		// Index 1 of the wrapping frame is the badge; the button itself is at 0.
		return (TextView) ((ViewGroup) main.findViewById(button).getParent()).getChildAt(1);
	}

	/** The grid of the panel page whose first entry has this text. */
	private static GridView grid(Main main, String first) {
		return grid(main.findViewById(R.id.tabpager), first);
	}
}
