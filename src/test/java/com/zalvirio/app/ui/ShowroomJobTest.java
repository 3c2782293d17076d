package com.zalvirio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.zalvirio.app.JobTest;
import com.zalvirio.app.R;
import com.zalvirio.app.ui.widget.GalleryFlow;
import com.zalvirio.stubs.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Jobs: the car showroom (model packs) and the owner's manual (books, pages, zoom). */
public class ShowroomJobTest extends JobTest {

	@Test
	public void showroomDownloadsReadsAndDeletesAModel() {
		CarPlatformActivity show = open(login(PHONE, PASSWORD), R.id.home_btn_item03, "汽车展厅",
				CarPlatformActivity.class);
		GalleryFlow models = (GalleryFlow) show.findViewById(R.id.Gallery01);
		TextView state = (TextView) show.findViewById(R.id.gallery_btn_text);
		ProgressBar bar = (ProgressBar) show.findViewById(R.id.gallery_downloadbar);
		// The gallery's selection drives the name and state texts below, which is why select idles
		// the looper after each change.
		select(models, 1);
		assertEquals("GL8豪华商务车", text(show, R.id.gallery_text));
		show.findViewById(R.id.gallery_btn).performClick();
		// The state text changes as soon as the button is tapped; the download itself finishes
		// later, and the test waits for 阅读.
		assertEquals("下载中", state.getText().toString());
		waitFor(() -> "阅读".equals(state.getText().toString()));
		assertEquals(100, bar.getProgress());
		File pack = new File(Environment.getExternalStorageDirectory(), ".buick/car_2");
		// A file from the pack's parameter folder shows that the whole pack was unpacked.
		assertTrue(new File(pack, "4/image-2-3.jpg").isFile());
		select(models, 0);
		// Each model keeps its own state: model 0 was never fetched and still shows 下载.
		assertEquals("下载", state.getText().toString());

		select(models, 1);
		show.findViewById(R.id.gallery_btn).performClick();
		NewCarPlatformDetailsActivity details = start(show, NewCarPlatformDetailsActivity.class);
		GalleryFlow pictures = (GalleryFlow) details.findViewById(R.id.new_carshow_Gallery01);
		// The details screen shows the pack's folder 2 first; the 外饰 button switches it to folder
		// 3, and the parameter sheet draws from folder 4.
		waitFor(() -> shownPath(pictures).equals(pack + "/2/1.png"));
		details.findViewById(R.id.waishi_btn).performClick();
		waitFor(() -> shownPath(pictures).equals(pack + "/3/1.png"));
		details.findViewById(R.id.canshu_btn).performClick();
		CarPlatformParameterActivity sheet = start(details, CarPlatformParameterActivity.class);
		assertEquals(pack + "/4/image-0.jpg", path((ImageView) sheet.findViewById(R.id.img_0)));
		// img_0 and img_6 show that the sheet maps its image views to named files in folder 4.
		assertEquals(pack + "/4/image-2-3.jpg", path((ImageView) sheet.findViewById(R.id.img_6)));

		show.findViewById(R.id.gallery_delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete runs on the main looper after the confirmation, so it is idled before the
		// state and the folder are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载", state.getText().toString());
		assertFalse(pack.exists());
	}

	@Test
	public void manualDownloadsABookAndZoomsAPage() {
		DirectionsActivity shelf = open(login(PHONE, PASSWORD), R.id.home_btn_item02, "用车指南",
				DirectionsActivity.class);
		GridView books = (GridView) shelf.findViewById(R.id.mainpage_gride);
		books.getChildAt(1).findViewById(R.id.book_itembut).performClick();
		// The 查看 button becomes visible only when the book has finished downloading.
		waitFor(() -> books.getChildAt(1).findViewById(R.id.book_chakan).getVisibility() == View.VISIBLE);
		// The download button of book 0 is still visible, so only the tapped book changed.
		assertEquals(View.VISIBLE, books.getChildAt(0).findViewById(R.id.book_itembut).getVisibility());
		books.getChildAt(1).findViewById(R.id.book_chakan).performClick();

		DirectionsDetailsActivity pages = start(shelf, DirectionsDetailsActivity.class);
		GridView thumbs = (GridView) pages.findViewById(R.id.mainpage_gride);
		assertEquals(3, thumbs.getAdapter().getCount());
		thumbs.performItemClick(thumbs.getChildAt(1), 1, 1);
		Intent page = nextStarted(pages, ImageZoomActivity.class);
		File book = new File(Environment.getExternalStorageDirectory(), ".buick/book_2");
		// Thumbnail position 1 opens the file 2.jpg in the book's folder 1.
		assertEquals(book + "/1/2.jpg", page.getStringExtra("path"));

		ImageZoomActivity zoom = Robolectric.buildActivity(ImageZoomActivity.class, page).setup().get();
		View view = zoom.findViewById(R.id.zoomview);
		ZoomControls controls = (ZoomControls) zoom.findViewById(R.id.zoomCtrl);
		String fit = drawn(view);
		// The canvas description names the drawn file, so the fit scale is checked against the
		// page that was passed in.
		assertTrue(fit, fit.contains(book + "/1/2.jpg"));
		// ZoomControls holds the zoom-out button, then the zoom-in button.
		((ViewGroup) controls).getChildAt(1).performClick();
		assertNotEquals(fit, drawn(view));
		((ViewGroup) controls).getChildAt(0).performClick();
		// Zooming in and then out returns to exactly the same drawing, so the two buttons step
		// back and forth through the same scale.
		assertEquals(fit, drawn(view));
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 80, 0));
		// A drag of 40 pixels left and 20 up changes what is drawn.
		assertNotEquals(fit, drawn(view));
	}

	@Test
	public void aDownloadThatFailsShowsItsFailure() {
		Main main = login(PHONE, PASSWORD);
		StandIns.shop.stop();
		DirectionsActivity shelf = open(main, R.id.home_btn_item02, "用车指南", DirectionsActivity.class);
		GridView books = (GridView) shelf.findViewById(R.id.mainpage_gride);
		books.getChildAt(0).findViewById(R.id.book_itembut).performClick();
		// The progress bar appears as soon as the tap happens, before the failure is reported.
		assertEquals(View.VISIBLE, books.getChildAt(0).findViewById(R.id.downloadbar).getVisibility());
		failsWith("网络连接失败，请检查你的网络");
		waitFor(() -> books.getChildAt(0).findViewById(R.id.book_itembut).getVisibility() == View.VISIBLE);
		// After the failure the book's button is back and its progress bar is hidden.
		assertEquals(View.GONE, books.getChildAt(0).findViewById(R.id.downloadbar).getVisibility());

		// The failed book no longer counts as a running download, so a model may be fetched.
		CarPlatformActivity show = open(main, R.id.home_btn_item03, "汽车展厅", CarPlatformActivity.class);
		TextView state = (TextView) show.findViewById(R.id.gallery_btn_text);
		show.findViewById(R.id.gallery_btn).performClick();
		failsWith("网络连接失败，请检查你的网络");
		// The failed model returns to 下载, and switching away and back leaves it that way.
		assertEquals("下载", state.getText().toString());
		assertEquals(View.GONE, show.findViewById(R.id.gallery_downloadbar).getVisibility());
		select((GalleryFlow) show.findViewById(R.id.Gallery01), 1);
		select((GalleryFlow) show.findViewById(R.id.Gallery01), 0);
		assertEquals("下载", state.getText().toString());
	}

	private static void failsWith(String message) {
		// The count is taken before waiting, so an older toast cannot satisfy the check; the
		// failure toast must therefore arrive after this call, not before it.
		int shown = ShadowToast.shownToastCount();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Switches Main to the tab, taps the grid entry with the label and opens the screen it starts. */
	private <T extends Activity> T open(Main main, int tab, String label, Class<T> screen) {
		main.findViewById(tab).performClick();
		// Switching tabs posts work to the main looper, which must run before the grid entry can
		// be found and tapped.
		shadowOf(Looper.getMainLooper()).idle();
		tapEntry(main.getWindow().getDecorView(), label);
		return start(main, screen);
	}

	private static void select(AdapterView<?> gallery, int position) {
		gallery.setSelection(position);
		// The gallery reports the selection in its next layout pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The file the image view's bitmap was decoded from. */
	private static String path(ImageView view) {
		// Anything but a bitmap drawable gives an empty string; a bitmap with no source path gives
		// "null" through String.valueOf.
		return view.getDrawable() instanceof BitmapDrawable
				? String.valueOf(shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath())
				: "";
	}

	private static String shownPath(AdapterView<?> gallery) {
		// A gallery with no selected view gives an empty string, so waitFor keeps polling instead
		// of throwing.
		return gallery.getSelectedView() == null ? "" : path((ImageView) gallery.getSelectedView());
	}

	/** What the view draws, as Robolectric describes it. */
	private static String drawn(View view) {
		// The looper is idled first so that pending layout and zoom changes are drawn; the view
		// must already have a non-zero size for createBitmap.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return shadowOf(canvas).getDescription();
	}
}
