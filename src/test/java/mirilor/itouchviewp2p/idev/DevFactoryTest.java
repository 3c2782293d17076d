/*
 * Robolectric tests of device sessions made by DevFactory for device types 1 and 5, run against a
 * DeviceStub on a local port. Each session draws onto one ImageView and reports to a main-looper
 * Handler, which records the arg2 of matching messages into results. next() waits for one result
 * and removes it, and await() idles the main looper until a condition holds or 20 seconds pass.
 * The tests cover a wrong and a right password, the decoded picture's size and colours, PTZ
 * commands received by the stub, and that stopping clears the picture and leaves no connection
 * open.
 */
package mirilor.itouchviewp2p.idev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.zalvirio.stubs.DeviceStub;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevFactoryTest {
	/**
	 * Filled on the main thread by the handler and consumed in order by next(), so an extra
	 * message would shift every later check.
	 */
	private final List<Integer> results = new ArrayList<Integer>();
	// read as the app's screen does: what 4097, arg1 31, arg2 1 = first picture, 0 = failure
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4097 && msg.arg1 == 31) {
				results.add(msg.arg2);
			}
		}
	};
	private ImageView view;
	private int port;

	@Before
	public void setUp() throws Exception {
		port = DeviceStub.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		view = new ImageView(activity);
		activity.setContentView(view);
	}

	@After
	public void tearDown() {
		DeviceStub.stop();
	}

	@Test
	public void typeOneStreamsPicturesAndStops() {
		streamsAndStops(1);
	}

	@Test
	public void typeFiveStreamsPicturesAndStops() {
		streamsAndStops(5);
	}

	@Test
	public void ptzCommandsReachTheDevice() {
		for (int type : new int[] { 1, 5 }) {
			IBaseDev dev = open(type, DeviceStub.password);
			assertEquals(1, next());
			dev.startCtrlPTZ(DevFactory.getCtrlCodeByDevType(DevFactory.PTZ_DOWN, type), 7);
			// DeviceStub.ptz is not cleared between the two types, so the wait is for the running
			// total: one record after type 1, two after type 5.
			int count = type == 1 ? 1 : 2;
			await(() -> DeviceStub.ptz.size() == count);
			dev.stopVideo();
		}
		// The same PTZ_DOWN at speed 7 reaches the device as a different record for each type,
		// because getCtrlCodeByDevType maps the direction per type.
		assertArrayEquals(new int[] { 6, 3, 7 }, DeviceStub.ptz.get(0));
		assertArrayEquals(new int[] { 0x8501, 2, 7 }, DeviceStub.ptz.get(1));
	}

	@Test
	public void aSecondStartKeepsOneSession() {
		for (int type : new int[] { 1, 5 }) {
			IBaseDev dev = open(type, DeviceStub.password);
			dev.startVideo(); // a second tap before the first picture
			assertEquals(1, next());
			dev.stopVideo();
			dev.startVideo(); // started again right after the stop
			assertEquals(1, next());
			assertEquals(DeviceStub.WIDTH, shown().getWidth());
			dev.stopVideo();
			await(() -> DeviceStub.connections() == 0); // no connection of either start left behind
			// No message beyond the two consumed by next() arrived, so neither extra startVideo
			// produced a result of its own.
			assertTrue(results.isEmpty());
		}
	}

	private void streamsAndStops(int type) {
		open(type, "wrong");
		// A wrong password is expected to give result 0 before the correct session is opened.
		assertEquals(0, next());

		IBaseDev dev = open(type, DeviceStub.password);
		assertEquals(1, next());
		Bitmap picture = shown();
		assertEquals(DeviceStub.WIDTH, picture.getWidth());
		assertEquals(DeviceStub.HEIGHT, picture.getHeight());
		// Samples the middle of the left half and of the right half; the picture is expected to be
		// red on the left and blue on the right, with wide margins for decoding error.
		int left = picture.getPixel(DeviceStub.WIDTH / 4, DeviceStub.HEIGHT / 2);
		int right = picture.getPixel(DeviceStub.WIDTH * 3 / 4, DeviceStub.HEIGHT / 2);
		assertTrue(Integer.toHexString(left), Color.red(left) > 200 && Color.blue(left) < 60);
		assertTrue(Integer.toHexString(right), Color.blue(right) > 200 && Color.red(right) < 60);

		dev.stopVideo();
		// shown() casts the drawable without a null check, so this wait expects the view to keep a
		// BitmapDrawable whose bitmap becomes null after the stop.
		await(() -> shown() == null);
		assertTrue(results.isEmpty());
	}

	private Bitmap shown() {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private IBaseDev open(int type, String password) {
		IBaseDev dev = DevFactory.createDevImplByDevType(type, view, handler, DeviceStub.user, password, "127.0.0.1", port);
		dev.startVideo();
		return dev;
	}

	private int next() {
		await(() -> !results.isEmpty());
		return results.remove(0);
	}

	private void await(BooleanSupplier done) {
		// A 20-second deadline; the assertion inside the loop fails the test with "timed out"
		// instead of letting it wait forever.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling the main looper delivers the messages posted to the handler, and that is what
			// fills results.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
