/*
 * Covers signing in and out: a good login opening Home, blank-field messages, the server's error
 * text, an account that is past its expiry date, a remembered login reused on the next start and
 * after the session ends, and the restart of MainActivity when no login was remembered. Accounts
 * are added on the server with an expiry date and statuses. Counts of signin and getUserInfo
 * requests show when the app signed in again on its own.
 */
package com.dorvadex.polymertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppHost {

	@Test
	public void goodLoginOpensHome() throws Exception {
		start();
		signInAs("Full", "Full", "None");
		assertFalse(shown(R.id.ed_account_ref));
		assertEquals("ACC1", text(R.id.txt_userRef));
		assertEquals("Acme Plastics", text(R.id.txt_Company));
	}

	@Test
	public void blankFieldsShowTheirMessagesAndSendNothing() throws Exception {
		start();
		// An empty account reference shows only its own message. Once it is filled, the password
		// message shows instead, and neither case sends a request.
		signIn("", "", false);
		assertTrue(shown(R.id.blank_username));
		signIn("ACC1", "", false);
		assertFalse(shown(R.id.blank_username));
		assertTrue(shown(R.id.blank_password));
		idle(1000);
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		// Registers ACC1 with password secret, valid for one year, so the wrong password is
		// checked against a real account.
		server.addAccount("ACC1", "secret", "Acme Plastics", LocalDate.now().plusYears(1), "Full");
		start();
		signIn("ACC1", "wrong", false);
		// The error reuses the register panel's title and message views, and the sign-in fields
		// stay on screen.
		waitFor(() -> shown(R.id.register));
		assertEquals("Error", text(R.id.registerTitle));
		assertEquals("Incorrect account reference or password", text(R.id.registerMessage));
		assertTrue(shown(R.id.ed_account_ref));
	}

	@Test
	public void accountWithNoRegionInDateOpensHomeInItsSubscribeLayout() throws Exception {
		server.addAccount("OLD", "secret", "Old Co", LocalDate.now().minusDays(1), "Full", "None", "None");
		start();
		signIn("OLD", "secret", false);
		// Home opens in its subscribe layout, showing the account reference, instead of the full
		// user layout.
		waitFor(() -> shown(R.id.btn_subcribe) && "OLD".equals(text(R.id.txt_userRef_sub)));
		assertFalse(shown(R.id.user_layout_all));
	}

	@Test
	public void rememberedLoginSignsInByItselfOnTheNextStart() throws Exception {
		server.addAccount("ACC1", "secret", "Acme Plastics", LocalDate.now().plusYears(1), "Full");
		start();
		signIn("ACC1", "secret", true);
		waitFor(() -> shown(R.id.txt_userRef) && "ACC1".equals(text(R.id.txt_userRef)));
		settle();
		// Destroys the first activity so the second start() is a fresh launch. Two signin requests
		// in total show that the saved login was sent again without any typing.
		controller.pause().stop().destroy();

		start();
		waitFor(() -> shown(R.id.txt_userRef) && "ACC1".equals(text(R.id.txt_userRef)));
		assertEquals(2, server.requests().stream().filter(r -> r.startsWith("/api/signin.php")).count());
	}

	@Test
	public void signOutFromTheMenuReturnsToTheSignInPage() throws Exception {
		start();
		signInAs("Full", "Full", "Full");
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_sign_out));
		idle(1000);
		assertTrue(shown(R.id.ed_account_ref));
		assertFalse(shown(R.id.txt_userRef));
	}

	@Test
	public void expiredSessionSignsInAgainWithTheRememberedLogin() throws Exception {
		server.addAccount("ACC1", "secret", "Acme Plastics", LocalDate.now().plusYears(1), "Full");
		start();
		signIn("ACC1", "secret", true);
		waitFor(() -> !text(R.id.txt_bulletin_date).isEmpty());
		// Ends the session on the server, so the refresh that follows needs a new one.
		server.endSession();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
		// The wait ends at the third getUserInfo request. By then exactly two signin requests are
		// expected, the second sent by the app from the remembered login.
		waitFor(() -> server.requests().stream().filter(r -> r.startsWith("/api/getUserInfo.php")).count() == 3);
		assertEquals(2, server.requests().stream().filter(r -> r.startsWith("/api/signin.php")).count());
	}

	@Test
	public void expiredSessionWithoutRememberedLoginRestartsMainActivity() throws Exception {
		start();
		signInAs("Full", "None", "None");
		server.endSession();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
		// Without a remembered login, the app is expected to start MainActivity with
		// FLAG_ACTIVITY_CLEAR_TASK set.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}
}
