/*
 * Drives the DAOs against a fresh ShopServer for each test and checks how replies are parsed into
 * entities or routed to onFailed. The settings point the central and update URLs at the server,
 * and the current shop points at the same host and port. Each request hands its callback to a
 * Reply, which idles the main looper until one of the two callbacks has fired.
 */
package com.zalvirio.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.dao.impl.BaoyangDao;
import com.zalvirio.app.dao.impl.ShopDao;
import com.zalvirio.app.dao.impl.UpdateAppDao;
import com.zalvirio.app.dao.impl.UserDao;
import com.zalvirio.app.entity.ApptInfo;
import com.zalvirio.app.entity.FourSShopInfo;
import com.zalvirio.app.entity.MainIconInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UpdateInfo;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.stubs.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Requests through the DAOs to the stand-in shop server, replies parsed by BaseRequestDom. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestDomTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = new ShopServer();
		server.start();
		// The shop list and the update check resolve their server from these settings.
		MyPreferences.putString("central_server_url", server.baseUrl());
		MyPreferences.putString("update_server_url", server.updateUrl());
		FourSShopInfo shop = new FourSShopInfo();
		shop.shopId = "1";
		shop.ip = "127.0.0.1";
		shop.httpPort = String.valueOf(server.getPort());
		// Requests that go to the current shop reach the same server through this port.
		JocApplication.getApplication().setCurrentShop(shop);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Collects the one callback a request ends in. */
	private static class Reply implements CallBackListener {
		/**
		 * Only one of the two is expected to be set, by whichever callback the request ends in.
		 */
		Result success, failed;

		public void onSuccess(Result result) {
			success = result;
		}

		public void onFailed(Result result) {
			failed = result;
		}

		Reply await() throws InterruptedException {
			// Waits up to 500 rounds of 10 ms, about five seconds, idling the main looper each
			// round so callbacks posted there run. On timeout it returns with both fields still
			// null.
			for (int i = 0; i < 500 && success == null && failed == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return this;
		}
	}

	@Test
	public void rowsOfTheShopListComeFromTheCentralServerSetting() throws Exception {
		Reply r = new Reply();
		ShopDao.request4SshopInfo(r, null);
		@SuppressWarnings("unchecked")
		List<FourSShopInfo> shops = (List<FourSShopInfo>) r.await().success.object;
		// The server's seed data holds two shops, and the second one points back at this server.
		assertEquals(2, shops.size());
		assertEquals("泽维汽车高新店", shops.get(1).name);
		assertEquals("127.0.0.1", shops.get(1).ip);
		assertEquals(String.valueOf(server.getPort()), shops.get(1).httpPort);
	}

	@Test
	public void aShopWithoutAddressAsksTheCentralServerSetting() throws Exception {
		// With the shop's IP cleared, the login must still succeed, which the name attributes to
		// the central server setting.
		JocApplication.getApplication().getCurrentShop().ip = null;
		Reply r = new Reply();
		UserDao.login(r, "13812345678", "123456");
		assertNotNull(r.await().success);
	}

	@Test
	public void flatKeysFillTheUserAfterLogin() throws Exception {
		Reply login = new Reply();
		UserDao.login(login, "13812345678", "123456");
		// The user id from the login reply is the key for the user-info request.
		String userId = ((MainIconInfo) login.await().success.object).userId;

		Reply r = new Reply();
		UserDao.requestUserInfo(r, userId, "123456");
		UserInfo user = (UserInfo) r.await().success.object;
		assertEquals("张伟", user.name);
		assertEquals("锐途2.0T 精英版", user.carType);
		assertEquals("2025-01-10", user.lastbaoyangTime);
	}

	@Test
	public void aRetcodeOtherThanOneReachesOnFailedWithItsMessage() throws Exception {
		Reply r = new Reply();
		UserDao.login(r, "13812345678", "wrong");
		r.await();
		// A reply whose retcode is not 1 arrives in onFailed, carrying the server's code and
		// message.
		assertEquals("0", r.failed.code);
		assertEquals("用户名或密码错误", r.failed.message);

		Reply again = new Reply();
		BaoyangDao.cancelReserve(again, "Y2030011501", "u1001", "123456");
		assertNotNull(again.await().success);
		Reply twice = new Reply();
		// The first cancel changed the appointment's state, so the same cancel is refused the
		// second time.
		BaoyangDao.cancelReserve(twice, "Y2030011501", "u1001", "123456");
		assertEquals("当前状态不能取消预约", twice.await().failed.message);
	}

	@Test
	public void theShopSideMovesTheAppointmentOn() throws Exception {
		// The server moves the appointment to state 2 on its side before the app asks for it.
		server.setApptState("13812345678", 2);
		Reply r = new Reply();
		BaoyangDao.requestApptInfo(r, "u1001", "123456");
		ApptInfo appt = (ApptInfo) r.await().success.object;
		assertEquals("2", appt.state);
		assertEquals("赵敏", appt.staff.name);
		assertEquals("常规保养", appt.apptCatecory.getName());
	}

	@Test
	public void updateCheckAsksTheUpdateServerSetting() throws Exception {
		Reply r = new Reply();
		UpdateAppDao.requestUpdateApp(r);
		UpdateInfo info = (UpdateInfo) r.await().success.object;
		assertEquals("2", info.versionCode);
		// fileUrl is the update URL followed by the package name.
		assertEquals(server.updateUrl() + "zalvirio-1.1.apk", info.fileUrl);
	}
}
