/*
 * Checks the launch flow from the launcher entry. On a fresh install HomeActivity finishes at once
 * and opens the guide, whose button on the last page leads to login. On the next launch it stays
 * open until its splash thread ends, then opens login. Both launches share one test so that the
 * second sees the state the first left behind.
 */
package com.zalvirio.app.ui;

import static com.zalvirio.app.JobTest.nextStarted;
import static com.zalvirio.app.JobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;

import com.zalvirio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: a fresh install shows the guide, later starts show the splash; both lead to login. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private static HomeActivity launch() {
		// The launcher Intent is resolved through the package manager, so the test also checks
		// that HomeActivity is the activity marked for launch.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo;
		assertEquals(HomeActivity.class.getName(), launcher.name);
		return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
	}

	@Test
	public void firstRunShowsTheGuideLaterRunsTheSplash() {
		HomeActivity first = launch();
		assertTrue(first.isFinishing());
		InitActivity guide = Robolectric.buildActivity(InitActivity.class,
				nextStarted(first, InitActivity.class)).setup().get();
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(3);
		guide.findViewById(R.id.init_tiyan_btn).performClick();
		assertTrue(guide.isFinishing());
		nextStarted(guide, LoginActicity.class);

		HomeActivity later = launch();
		// The splash waits on its thread before it opens the login screen.
		assertFalse(later.isFinishing());
		// Nothing has been started yet on the second launch.
		assertNull(shadowOf(later).peekNextStartedActivity());
		waitFor(() -> later.isFinishing());
		nextStarted(later, LoginActicity.class);
	}
}
