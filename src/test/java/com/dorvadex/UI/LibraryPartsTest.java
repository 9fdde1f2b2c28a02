/*
 * Robolectric tests that drive the utility library's network image view, fragment manager view,
 * pager, splash, preference helper and session logging inside an SPActivity, advancing the paused
 * main looper by hand with idle. activity() builds a resumed SPActivity with the base_view layout
 * so mMainView exists, and each test attaches the part under test there. Image fetching goes to an
 * in-process HttpServer reached through the HTTP proxy system properties.
 */
package com.dorvadex.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnomex.applicationstorage.ApplicationDataUtils;
import com.dorvadex.activity.SPActivity;
import com.dorvadex.activity.SplashActivity;
import com.dorvadex.adapters.FragmentAdapter;
import com.dorvadex.fragmentmanager.FragmentViewManager;
import com.dorvadex.fragmentmanager.ViewPagerNoSwipe;
import com.dorvadex.fragments.SPFragment;
import com.dorvadex.utilitybelt.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

/** The utility library's parts, started the way a caller's activity would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	/**
	 * Advances the main looper's clock by millis and runs whatever falls due; posted delays fire
	 * only through this.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static SPActivity activity() {
		// setup() runs create, start and resume before the layout is set.
		SPActivity activity = Robolectric.buildActivity(SPActivity.class).setup().get();
		activity.setContentView(R.layout.base_view);
		return activity;
	}

	@Test
	public void networkImageViewLoadsItsUrlThroughPicassoIntoItsImage() throws Exception {
		// Real PNG bytes so the loader can decode a drawable; the relative path assumes the test
		// runs from the module directory.
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/icons_02.png").toPath());
		// Port 0 asks the OS for a free port, read back below for the proxy setting.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same PNG, so the host in the URL never has to resolve.
		images.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		images.start();
		// Routing plain HTTP through this server as a proxy sends the example host's request here.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(images.getAddress().getPort()));
		try {
			SPActivity activity = activity();
			NetworkImageView view = new NetworkImageView(activity, Robolectric.buildAttributeSet()
					.addAttribute(R.attr.setURL, "http://www.images.example/logo.png").build());
			activity.mMainView.addView(view);
			// The image view sits two levels below the NetworkImageView.
			assertSame(view, view.getImageView().getParent().getParent());
			// Polls for up to 30 s: idle runs main-thread callbacks while sleep gives the loader's
			// background threads time to fetch.
			long deadline = System.currentTimeMillis() + 30000;
			while (view.getImageView().getDrawable() == null && System.currentTimeMillis() < deadline) {
				idle(10);
				Thread.sleep(10);
			}
			assertNotNull(view.getImageView().getDrawable());

			// After detaching, reattaching and setting the same URL again, the image view must
			// still be nested in the same place.
			activity.mMainView.removeView(view);
			activity.mMainView.addView(view);
			view.setURL("http://www.images.example/logo.png");
			assertSame(view, view.getImageView().getParent().getParent());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			images.stop(0);
		}
	}

	@Test
	public void fragmentViewManagerAddsEveryPageUnderItsTagAndKeepsTheTags() {
		SPActivity activity = activity();
		// getCount reports one page (two minus one), yet the loop below requires both pages to be
		// registered under their tags.
		final SPFragment[] pages = { new SPFragment(), new SPFragment() };
		FragmentViewManager manager = new FragmentViewManager(activity);
		// A fixed id is needed because hierarchy state is saved and restored by view id; the
		// restored manager reuses it.
		manager.setId(0x7e000001);
		// A 400x400 size gives the manager a real width for the child-width check.
		activity.mMainView.addView(manager, new ViewGroup.LayoutParams(400, 400));
		manager.setFragmentAdapter(new FragmentAdapter(activity, activity.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length - 1;
			}

			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}
		}, activity.getSupportFragmentManager());
		idle(100);
		for (SPFragment page : pages) {
			assertSame(page, activity.getSupportFragmentManager().findFragmentByTag(page.getFragmentTag()));
		}
		assertEquals(manager.getWidth(), manager.getChildAt(0).getWidth());

		// Hides pages[1] directly through the fragment manager, so gotoFragment must show it
		// again.
		activity.getSupportFragmentManager().beginTransaction().hide(pages[1]).commit();
		idle(100);
		manager.gotoFragment(1);
		idle(100);
		assertFalse(pages[1].isHidden());
		assertEquals(1, manager.getCurrentPage());

		SparseArray<Parcelable> state = new SparseArray<Parcelable>();
		// Round-trips through a new manager with the same id; the tag map and current page must
		// come back equal.
		manager.saveHierarchyState(state);
		FragmentViewManager restored = new FragmentViewManager(activity);
		restored.setId(0x7e000001);
		restored.restoreHierarchyState(state);
		assertEquals(manager.mFragmentMapper, restored.mFragmentMapper);
		assertEquals(pages[1].getFragmentTag(), restored.mFragmentMapper.get(1));
		assertEquals(1, restored.getCurrentPage());
	}

	@Test
	public void splashStaysUntilBothItsTimeIsUpAndLoadingHasFinished() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		activity.setContentView(R.layout.base_view);
		activity.setSplashView(R.layout.loading_view);
		// Six seconds is past the splash's own time, but loading has not been reported, so the
		// splash must still be attached.
		idle(6000);
		assertSame(activity.mMainView, activity.mSplashView.getParent());
		// With both conditions met, the splash is detached within a second.
		activity.onFinshedLoading();
		idle(1000);
		assertNull(activity.mSplashView.getParent());
	}

	/**
	 * Sends a down, ten evenly spaced moves and an up along y=100, 10 ms apart; from 350 to 20
	 * each step moves 33 px. The final idle lets the settle animation finish.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 10, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, 100, 0));
		idle(1000);
	}

	@Test
	public void viewPagerNoSwipeMovesOnlyWhenSwipingIsOnAndNotBackToTheFirstPage() {
		SPActivity activity = activity();
		ViewPagerNoSwipe pager = new ViewPagerNoSwipe(activity);
		// Three TextView pages; instantiateItem adds each view itself and returns it as its key.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(container.getContext());
				page.setText("Page " + position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		activity.mMainView.addView(pager, new ViewGroup.LayoutParams(400, 400));
		idle(100);

		// Swiping is off by default, so a right-to-left swipe leaves page 0.
		swipe(pager, 350, 20);
		assertEquals(0, pager.getCurrentItem());

		pager.setHasSwiping(true);
		swipe(pager, 350, 20);
		assertEquals(1, pager.getCurrentItem());

		// With disableFirstFragment set, swiping back from 1 to 0 is refused, while moves between
		// 1 and 2 still work.
		pager.disableFirstFragment = true;
		swipe(pager, 20, 350);
		assertEquals(1, pager.getCurrentItem());
		swipe(pager, 350, 20);
		assertEquals(2, pager.getCurrentItem());
		swipe(pager, 20, 350);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void applicationDataUtilsStoresAndReadsBackWithDefaultsWhenUnset() {
		SPActivity activity = activity();
		// Unset keys read back as defaults: NONE for the UUID, an empty string and false for user
		// data.
		assertEquals("NONE", ApplicationDataUtils.getUUID(activity));
		assertEquals("", ApplicationDataUtils.getUserDataString(activity, "USERNAME"));
		assertFalse(ApplicationDataUtils.getUserDataBoolean(activity, "REMEMBER"));
		ApplicationDataUtils.setUUID(activity, "device-1");
		ApplicationDataUtils.setUserData(activity, "USERNAME", "ACC1");
		ApplicationDataUtils.setUserData(activity, "REMEMBER", true);
		assertEquals("device-1", ApplicationDataUtils.getUUID(activity));
		assertEquals("ACC1", ApplicationDataUtils.getUserDataString(activity, "USERNAME"));
		assertTrue(ApplicationDataUtils.getUserDataBoolean(activity, "REMEMBER"));
	}

	@Test
	public void flurrySessionRunsFromStartToStopOnlyWithAManifestId() throws Exception {
		// With no ID in the manifest metadata, a complaint is logged under one tag and nothing
		// under the session tag.
		ActivityController<SPActivity> without = Robolectric.buildActivity(SPActivity.class).setup();
		assertEquals("Please Provide Flury Agent ID", ShadowLog.getLogsForTag("Flurry Agent").get(0).msg);
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
		without.pause().stop().destroy();

		SPActivity context = without.get();
		ApplicationDataUtils.setUUID(context, "device-1");
		Bundle metaData = new Bundle();
		metaData.putString("Flurry_ID", "KEY123");
		// Puts the ID into the shadow package info so the next activity reads it through
		// GET_META_DATA.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
		assertEquals("KEY123", context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("Flurry_ID"));

		ActivityController<SPActivity> with = Robolectric.buildActivity(SPActivity.class).setup();
		// Session start logs the ID, then the user id taken from the stored UUID; pause and stop
		// then log the session's end.
		assertEquals("session started: KEY123", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
		assertEquals("user id: device-1", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
		with.pause().stop();
		assertEquals("session ended: KEY123 user device-1", ShadowLog.getLogsForTag("FlurryAgent").get(2).msg);
	}
}
