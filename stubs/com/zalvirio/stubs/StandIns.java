// Starts the stand-ins together (shop server, push server, video device) and joins them as the
// shop's side would: appointment states go out as 0x81 pushes (in service with the video device's
// address, user and password) and svcode checks the code the push server sent.
package com.zalvirio.stubs;

import java.io.IOException;

public final class StandIns {

	public static ShopServer shop;
	public static PushServer push;
	public static int devicePort;
	public static int vtsPort;

	public static synchronized void start() throws IOException {
		stop();
		push = new PushServer();
		vtsPort = push.start();
		devicePort = DeviceStub.start();
		shop = new ShopServer();
		shop.setVtsPort(vtsPort);
		shop.start();
		final PushServer pushServer = push;
		ShopServer.listener = new ShopServer.Listener() {
			@Override
			public boolean apptStateChanged(String phone, String apptId, String staffId, int state) {
				if (state == 3) {
					pushServer.apptState(phone, apptId, state, "127.0.0.1:" + devicePort,
							DeviceStub.user, DeviceStub.password);
				} else {
					pushServer.apptState(phone, apptId, state);
				}
				return true;
			}

			@Override
			public String checkCode(String phone) {
				return pushServer.codeFor(phone);
			}
		};
	}

	public static synchronized void stop() {
		if (shop != null) {
			shop.stop();
			push.stop();
			DeviceStub.stop();
			shop = null;
			push = null;
		}
	}
}
