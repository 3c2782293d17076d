package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.net.PushMessage;
import com.zalvirio.stubs.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;

/** Pushes and the inbox, the chat with the shop, and the forced logout when the phone logs in elsewhere. */
public class PushJobTest extends JobTest {

	/** The badge BadgeView puts beside a Main button. */
	private static TextView badge(Main main, int button) {
		// The button is assumed to be child 0 and its badge child 1 of the same parent; if the
		// badge were attached anywhere else this cast would read the wrong view.
		return (TextView) ((ViewGroup) main.findViewById(button).getParent()).getChildAt(1);
	}

	private static String rowText(ListView list, int position, int id) {
		// A fresh row is built from the adapter with a null convertView instead of reading the
		// ListView's children, so positions that were never laid out can still be checked.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int timeColor(ListView list, int position) {
		// The time field's colour is what the inbox uses to tell read rows from unread ones: gray
		// for opened messages and black for the rest, as the end of the first test shows.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.message_time)).getCurrentTextColor();
	}

	@Test
	public void pushesOfEachKindReachTheInbox() {
		final Main main = login(PHONE, PASSWORD);
		// The shop's welcome, fetched at login as an offline message, is the first unread one.
		waitFor(() -> "1".equals(badge(main, R.id.main_mail_btn).getText().toString()));
		StandIns.push.apptState(PHONE, "A20240101", 2);
		StandIns.push.notice(PHONE, 0x82, "P8866", "2");
		StandIns.push.notice(PHONE, 0x83, "周末试驾会");
		StandIns.push.notice(PHONE, 0x89, "您的积分已到账");
		// isShown is checked as well because the badge can hold the right text while it is still
		// hidden.
		waitFor(() -> "5".equals(badge(main, R.id.main_mail_btn).getText().toString())
				&& badge(main, R.id.main_mail_btn).isShown());

		main.findViewById(R.id.main_mail_btn).performClick();
		ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class,
				nextStarted(main, MessageListActivity.class)).setup();
		MessageListActivity inbox = c.get();
		ListView list = (ListView) inbox.findViewById(R.id.ac_listview);
		// Four pushes plus the welcome message give five rows; with the newest first, the welcome
		// is at index 4.
		assertEquals(5, list.getAdapter().getCount());
		// newest first
		assertEquals("您的积分已到账", rowText(list, 0, R.id.message_neirong));
		assertEquals("周末试驾会", rowText(list, 1, R.id.message_neirong));
		// The inbox builds this row from the notice's two fields, "P8866" as the policy number and
		// "2" as the months left.
		assertEquals("您的保单号为:P8866的保险到期时间还剩下2个月！", rowText(list, 2, R.id.message_neirong));
		assertEquals("您的爱车已进入4S店,预约流水号:A20240101", rowText(list, 3, R.id.message_neirong));

		// The expected screen for each row index: the plain notice and the appointment state open
		// the detail screen, the event notice opens the event list, and the expiry notice opens
		// the policy screen.
		Class<?>[] opens = { MessageDetailActivity.class, ActivityActivity.class, PolicyInfoActivity.class,
				MessageDetailActivity.class };
		for (int i = 0; i < 4; i++) {
			list.performItemClick(null, i, i);
			Intent opened = nextStarted(inbox, opens[i]);
			// Only the first detail screen is built and checked for its content; the other rows
			// are checked only for the screen class they start.
			if (i == 0) {
				MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, opened)
						.setup().get();
				assertTrue(((TextView) detail.findViewById(R.id.message_content)).getText().toString()
						.contains("您的积分已到账"));
				assertEquals(JocApplication.getApplication().getCurrentShop().name,
						((TextView) detail.findViewById(R.id.message_address)).getText().toString());
			}
		}
		// Back in the inbox the opened messages show as read, the welcome not yet.
		c.pause().resume();
		// Rows 0 to 3 were opened in the loop and now show gray; row 4, the welcome message, was
		// never tapped and stays black.
		assertEquals(Color.GRAY, timeColor(list, 3));
		assertEquals(Color.BLACK, timeColor(list, 4));
	}

	@Test
	public void chatWithTheShop() {
		final Main main = login(PHONE, PASSWORD);
		main.findViewById(R.id.main_message_btn).performClick();
		ActivityController<CallCenterActivity> c = Robolectric.buildActivity(CallCenterActivity.class,
				nextStarted(main, CallCenterActivity.class)).setup();
		CallCenterActivity chat = c.get();
		EditText edit = (EditText) chat.findViewById(R.id.et_sendmessage);
		View send = chat.findViewById(R.id.btn_send);

		// Blank input counts as empty, so the text is trimmed before it is checked.
		edit.setText("   ");
		send.performClick();
		assertEquals("发送内容不能为空!", ShadowToast.getTextOfLatestToast());

		String line = "<急> 几点能取车, 谢谢";
		edit.setText(line);
		send.performClick();
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// The local row keeps the text exactly as typed, while the line the server receives has
		// its ASCII comma replaced by a full-width one.
		assertEquals(line, rowText(list, 0, R.id.tv_chatcontent));
		waitFor(() -> !StandIns.push.chatLines(PHONE).isEmpty());
		assertEquals(Collections.singletonList("<急> 几点能取车， 谢谢"), StandIns.push.chatLines(PHONE));

		// A line too long for the frame's one-byte length is refused, not sent garbled.
		edit.setText(new String(new char[90]).replace('\0', '车'));
		// Ninety copies of the character are more than the one-byte length can carry, so the send
		// is refused and the list keeps its single row.
		send.performClick();
		assertEquals("发送失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());

		// Hotline: the number the login stored for online service.
		chat.findViewById(R.id.actionbar_btn_right).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the dialog's button posted before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02866001005", call.getDataString());

		// The shop replies while the user is back on Main: the badge counts it.
		c.pause().stop().destroy();
		StandIns.push.replyChat(PHONE, "下午五点可以取车");
		waitFor(() -> "1".equals(badge(main, R.id.main_message_btn).getText().toString())
				&& badge(main, R.id.main_message_btn).isShown());

		// Reopened, the chat shows the stored line and the reply; a further reply appears at once.
		main.findViewById(R.id.main_message_btn).performClick();
		chat = Robolectric.buildActivity(CallCenterActivity.class, nextStarted(main, CallCenterActivity.class))
				.setup().get();
		final ListView again = (ListView) chat.findViewById(R.id.listview);
		// The reopened screen loads the sent line and the reply from storage; the refused line was
		// never kept, so there are two rows.
		assertEquals(2, again.getAdapter().getCount());
		assertEquals(line, rowText(again, 0, R.id.tv_chatcontent));
		assertEquals("下午五点可以取车", rowText(again, 1, R.id.tv_chatcontent));
		StandIns.push.replyChat(PHONE, "已为您登记");
		// With the screen open, a new reply is added to the list without reopening it.
		waitFor(() -> again.getAdapter().getCount() == 3);
		assertEquals("已为您登记", rowText(again, 2, R.id.tv_chatcontent));
	}

	@Test
	public void aShopWithoutPushPortUsesThePushServerSetting() {
		login(PHONE, PASSWORD);
		pushService.destroy();
		waitFor(() -> !StandIns.push.isOnline(PHONE));
		JocApplication.getApplication().getCurrentShop().vtsPort = null;
		// The new instance goes into the shared pushService field; it starts with a null vtsPort
		// and must reach the push server through its other setting.
		pushService = Robolectric.buildService(PushMessage.class).create().startCommand(0, 1);
		waitFor(() -> StandIns.push.isOnline(PHONE));
	}

	@Test
	public void loggedInElsewhereReturnsToLogin() throws Exception {
		final Main main = login(PHONE, PASSWORD);
		// Another phone logs in with the same number: its heartbeat reaches the same push server.
		byte[] heartbeat = { 0x29, 0x29, (byte) 0x80, 0x38, 0x06, 0x12, 0x34, 0x56, 0x78, (byte) 0xb6, 0x0d };
		// vtsPort holds the shop's push port as a decimal string, and the second connection is
		// opened to that port on the local host.
		int port = Integer.parseInt(JocApplication.getApplication().getCurrentShop().vtsPort);
		try (Socket other = new Socket("127.0.0.1", port)) {
			OutputStream out = other.getOutputStream();
			out.write(heartbeat);
			out.flush();
			// peek leaves the started intent in place so that nextStarted below can still take it;
			// the socket is closed only after the screen has been started.
			waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		}
		ActivityController<LoginOutActivity> c = Robolectric.buildActivity(LoginOutActivity.class,
				nextStarted(main, LoginOutActivity.class)).setup();
		c.get().findViewById(R.id.login_out_sure).performClick();
		// Confirming finishes the logged-out screen; once it is destroyed, Main is finishing too
		// and the login screen has been started.
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertTrue(main.isFinishing());
		nextStarted(c.get(), LoginActicity.class);
	}
}
