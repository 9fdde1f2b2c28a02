package com.dorvadex.polymertrack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.fenvilia.service.VolleySingleton;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * What the host gives the app in these tests: the API stand-in behind the proxy setting, the
 * activity started from the manifest, and a main looper that is idled while replies arrive.
 */
public abstract class AppHost {

	protected ApiServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer(new File("stubs/server/data")).useAsProxy();
	}

	/**
	 * On a phone the process and its Volley queue outlive a page; here each test has its own
	 * application and main looper, so the queue whose replies the last looper dropped goes too.
	 */
	@After
	public void stopServer() throws Exception {
		server.stop();
		Field instance = VolleySingleton.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((VolleySingleton) instance.get(null)).getRequestQueue().stop();
			instance.set(null, null);
		}
	}

	/** Starts MainActivity and waits past the splash. */
	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(6000);
		return activity;
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds, failing after thirty seconds. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			idle(10);
			Thread.sleep(10);
		}
	}

	/** As until, then lets the pages' delayed work (a second at most) run. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		until(condition);
		idle(1100);
	}

	/** The user leaves the app: the activity is destroyed, then the main looper runs on. */
	protected void leave() {
		controller.pause().stop().destroy();
		idle(1100);
	}

	/**
	 * Idles until the API stand-in has had no new request for half a second, so that a page's
	 * chain of requests has finished before the next action (see BUILD.md on DataManager).
	 */
	protected void settle() throws Exception {
		int asked;
		do {
			asked = server.requests().size();
			for (int i = 0; i < 25; i++) {
				idle(10);
				Thread.sleep(10);
			}
		} while (server.requests().size() != asked);
		idle(1100);
	}

	protected boolean shown(int id) {
		View view = activity.findViewById(id);
		return view != null && view.isShown();
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected void signIn(String ref, String password, boolean remember) {
		((EditText) activity.findViewById(R.id.ed_account_ref)).setText(ref);
		((EditText) activity.findViewById(R.id.ed_password)).setText(password);
		((android.widget.CheckBox) activity.findViewById(R.id.ch_rememberme)).setChecked(remember);
		activity.findViewById(R.id.btn_login).performClick();
	}

	/** A signed-in account with the given region statuses, in date for a year. */
	protected void signInAs(String... status) throws Exception {
		server.addAccount("ACC1", "secret", "Acme Plastics", java.time.LocalDate.now().plusYears(1), status);
		signIn("ACC1", "secret", false);
		waitFor(() -> shown(R.id.txt_bulletin_date) && !text(R.id.txt_bulletin_date).isEmpty());
	}
}
