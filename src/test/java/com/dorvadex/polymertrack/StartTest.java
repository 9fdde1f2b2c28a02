/*
 * Starts MainActivity directly through Robolectric and checks the splash, the sign-in page shown
 * after it, the data service being bound, and the portrait orientation the activity requests.
 */
package com.dorvadex.polymertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.dorvadex.application.SPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsSplashThenSignInPageWithTheServiceBound() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertNotNull(activity.mSplashView);
		assertEquals(View.VISIBLE, activity.mSplashView.getVisibility());

		// Six seconds of main-looper time lets the splash finish, after which the splash view has
		// been removed from its parent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(activity.mSplashView.getParent());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ed_account_ref).getVisibility());
		assertNotNull(activity.findViewById(R.id.ed_password));
		assertNotNull(activity.findViewById(R.id.btn_login));
		assertNotNull(activity.findViewById(R.id.btn_register));

		// Reads the private mService field of the application's DataManager by reflection. A
		// non-null value is taken to mean the service has been bound.
		Field service = SPApplication.getInstance().DataManager.getClass().getDeclaredField("mService");
		service.setAccessible(true);
		assertNotNull(service.get(SPApplication.getInstance().DataManager));
	}

	@Test
	public void startHoldsThePortraitOrientationItStartedIn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The test expects the activity to run in portrait and to request
		// SCREEN_ORIENTATION_PORTRAIT.
		assertEquals(Configuration.ORIENTATION_PORTRAIT, activity.getResources().getConfiguration().orientation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}
}
