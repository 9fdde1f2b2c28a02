/*
 * End-to-end checks of the Home page against the local ApiServer. After sign-in it shows the
 * account, only regions whose status is not None, the newest news and bulletin, and it requests
 * user info again on refresh. Leaving while the page is still loading must not crash, and an
 * out-of-date account gets a subscribe button that opens the browser.
 */
package com.dorvadex.polymertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHost {

	@Test
	public void homeShowsAccountRegionsLatestNewsAndBulletinAndRefreshes() throws Exception {
		start();
		// Statuses go to Asia, Europe and USA in that order; Europe's None hides its row and drops
		// it from the expiry text.
		signInAs("Full", "None", "Trial");
		assertEquals("ACC1", text(R.id.txt_userRef));
		assertEquals("Acme Plastics", text(R.id.txt_Company));
		// One year from today, formatted dd/MM/yyyy as the page prints it.
		String expires = LocalDate.now().plusYears(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		assertEquals("Asia subscription expires on " + expires + "\nUSA subscription expires on " + expires, text(R.id.txt_expires));
		assertTrue(shown(R.id.asia_layout));
		assertFalse(shown(R.id.europe_layout));
		assertTrue(shown(R.id.USA_layout));
		assertEquals("Polyethylene prices firm as cracker outages tighten supply", text(R.id.txt_news_title));
		assertEquals("11 Dec 2026", text(R.id.txt_news_date));
		assertEquals("Weekly Europe bulletin", text(R.id.txt_bulletin_title));
		assertEquals("10 Dec 2026", text(R.id.txt_bulletin_date));

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
		// Sign-in made one user-info request, so the refresh item must make a second.
		waitFor(() -> server.requests().stream().filter(r -> r.startsWith("/api/getUserInfo.php")).count() == 2);
	}

	@Test
	public void leavingHomeWithinASecondOfTheNewsDoesNotCrash() throws Exception {
		server.addAccount("ACC1", "secret", "Acme Plastics", LocalDate.now().plusYears(1), "Full");
		start();
		signIn("ACC1", "secret", false);
		// until rather than waitFor, so leave() destroys the activity while the page's delayed
		// work may still be pending.
		until(() -> !text(R.id.txt_news_date).isEmpty());
		leave();
	}

	@Test
	public void subscribeButtonOpensTheBrowserAtTheSubscribeForm() throws Exception {
		// An expiry of yesterday puts the account out of date, which brings up the subscribe
		// button.
		server.addAccount("OLD", "secret", "Old Co", LocalDate.now().minusDays(1), "Full");
		start();
		signIn("OLD", "secret", false);
		waitFor(() -> shown(R.id.btn_subcribe));
		activity.findViewById(R.id.btn_subcribe).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.tracker.example/form_subscribe.php", browser.getDataString());
	}
}
