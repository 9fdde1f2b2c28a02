/*
 * End-to-end navigation tests on MainActivity against the local ApiServer. They cover back and Up
 * through nested pages down to finishing the activity, pager adapters rebuilding collected
 * fragments, the request queue going on after offline or failed requests, and a price grid
 * surviving recreation. back() and up() each end with settle(), so a page's chain of requests
 * finishes before the next assertion.
 */
package com.dorvadex.polymertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvadex.fragment.adapter.BulletinsAdapter;
import com.dorvadex.fragment.adapter.FeaturesAdapter;
import com.dorvadex.fragment.containers.BulletinContainerFragment;
import com.dorvadex.fragments.ViewBulletin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppHost {

	/**
	 * Calls onBackPressed directly, the same path the Up item takes.
	 */
	private void back() throws Exception {
		activity.onBackPressed();
		settle();
	}

	private void up() throws Exception {
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		settle();
	}

	@Test
	public void backAndUpStepThroughTheNestedPages() throws Exception {
		start();
		// Register is nested under sign-in, so back returns to the sign-in form instead of
		// finishing.
		activity.findViewById(R.id.btn_register).performClick();
		idle(500);
		assertTrue(shown(R.id.sp_firstname));
		back();
		assertTrue(shown(R.id.ed_account_ref));

		signInAs("Full", "Full", "Full");
		activity.findViewById(R.id.lastest_news).performClick();
		ListView news = (ListView) activity.findViewById(R.id.lst_news);
		waitFor(() -> news.isShown() && news.getChildCount() > 0);
		// Opening an item pushes a detail page; back returns to the list, then Up from the list
		// goes to Home.
		news.performItemClick(news.getChildAt(0), 0, 0);
		waitFor(() -> shown(R.id.txt_Headline));
		back();
		assertTrue(news.isShown());
		up();
		assertTrue(shown(R.id.txt_userRef));

		activity.findViewById(R.id.bulletins).performClick();
		ListView bulletins = (ListView) activity.findViewById(R.id.lst_bulletin);
		waitFor(() -> bulletins.isShown() && bulletins.getChildCount() > 0);
		bulletins.performItemClick(bulletins.getChildAt(0), 0, 0);
		// Also waits for the detail request itself, so the settle in up() does not start before
		// it.
		waitFor(() -> shown(R.id.bulletin_webView) && server.requests().contains("/api/getBulletinByID.php?ID=412"));
		// Up leaves the detail page for the list and back then goes to Home: either key steps one
		// level.
		up();
		assertTrue(bulletins.isShown());
		back();
		assertTrue(shown(R.id.txt_userRef));

		activity.findViewById(R.id.btn_usa).performClick();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		// Eight cells, matching the eight polymer fields of AllPrices.
		waitFor(() -> grid.isShown() && grid.getChildCount() == 8);
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		// The price table page shows the swing spinner; going back must hide it again.
		waitFor(() -> shown(R.id.lst_table) && shown(R.id.sp_swing));
		back();
		assertTrue(grid.isShown());
		assertFalse(shown(R.id.sp_swing));
		back();
		assertTrue(shown(R.id.txt_userRef));

		// Back from Home skips the disabled sign-in page and finishes the activity.
		back();
		assertFalse(shown(R.id.ed_account_ref));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pagerAdaptersMakeAPageAgainWhenItsFragmentWasCollected() {
		// Built with null arguments; getItem alone must make the pages.
		BulletinsAdapter bulletins = new BulletinsAdapter(null, null);
		bulletins.getItem(BulletinsAdapter.BULLETIN_DETAIL);
		// Clearing the held reference acts as if the fragment had been collected, so getItem must
		// build a new one.
		bulletins.mFragments[BulletinsAdapter.BULLETIN_DETAIL].clear();
		assertTrue(bulletins.getItem(BulletinsAdapter.BULLETIN_DETAIL) instanceof ViewBulletin);
		FeaturesAdapter features = new FeaturesAdapter(null, null);
		features.getItem(FeaturesAdapter.BULLETIN_CONTAINER);
		features.mFragments[FeaturesAdapter.BULLETIN_CONTAINER].clear();
		assertTrue(features.getItem(FeaturesAdapter.BULLETIN_CONTAINER) instanceof BulletinContainerFragment);
	}

	@Test
	public void offlineRequestHidesProgressSignsOutAndTheQueueGoesOn() throws Exception {
		start();
		signInAs("Full", "None", "None");
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the request is refused before sending: a toast shows, the user is
		// signed out, and the server count stays the same.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		int asked = server.requests().size();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
		idle(1000);
		assertEquals("Error Fetching Results. Please check your internet connection", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(R.id.ed_account_ref));
		assertEquals(asked, server.requests().size());

		// With the network back, a new sign-in must reach Home, so the queue was not left stuck.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		signIn("ACC1", "secret", false);
		waitFor(() -> shown(R.id.txt_userRef));
	}

	@Test
	public void failedRequestLetsTheQueueGoOn() throws Exception {
		start();
		signInAs("Full", "None", "None");
		// Stopping the server makes the refresh request fail rather than be refused.
		server.stop();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
		idle(1000);

		// A new server with the account again; a later price request reaching it shows the failed
		// request did not block the queue.
		server = new ApiServer(new File("stubs/server/data")).useAsProxy();
		server.addAccount("ACC1", "secret", "Acme Plastics", java.time.LocalDate.now().plusYears(1), "Full");
		activity.findViewById(R.id.btn_india).performClick();
		waitFor(() -> server.requests().contains("/api/getLatestPrices.php?Subscription=0&Country=1&Weeks=5"));
	}

	@Test
	public void pageSurvivesRecreationAndStillWorks() throws Exception {
		start();
		signInAs("Full", "Full", "None");
		activity.findViewById(R.id.btn_uk).performClick();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		waitFor(() -> grid.isShown() && grid.getChildCount() == 8);

		// recreate saves and restores state; the grid comes back instead of Home, so the page
		// tree's position was kept.
		controller.recreate();
		activity = controller.get();
		idle(1000);
		GridView restored = (GridView) activity.findViewById(R.id.gridView1);
		assertTrue(restored.isShown());
		assertFalse(shown(R.id.txt_userRef));

		// Back and a new region still work on the restored tree and lead to a price request.
		back();
		assertTrue(shown(R.id.txt_userRef));
		activity.findViewById(R.id.btn_spain).performClick();
		waitFor(() -> restored.isShown() && server.requests().contains("/api/getLatestPrices.php?Subscription=1&Country=3&Weeks=5"));
	}
}
