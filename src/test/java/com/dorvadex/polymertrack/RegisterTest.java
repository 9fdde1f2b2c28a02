/*
 * Checks the registration form. A valid form sends a registerTrial request whose region flags
 * follow the checkboxes, and the new account can then sign in. Each broken form instead shows a
 * field message or an alert and sends nothing. Each form field is a compound view that holds an
 * edit_field and an empty_field, which type() and the tests reach by id. dialogMessage reads the
 * most recently shown alert.
 */
package com.dorvadex.polymertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppHost {

	private void openRegister() {
		start();
		activity.findViewById(R.id.btn_register).performClick();
		idle(500);
	}

	private void type(int field, String value) {
		((EditText) activity.findViewById(field).findViewById(R.id.edit_field)).setText(value);
	}

	private void fillForm(String email, String password) {
		type(R.id.sp_firstname, "Ann");
		type(R.id.sp_secondname, "Lee");
		type(R.id.sp_CompanyName, "Lee Mouldings");
		type(R.id.sp_Address1, "1 Mill Road");
		type(R.id.sp_town, "Leeds");
		type(R.id.sp_Country, "UK");
		type(R.id.sp_Telephone, "0113 000000");
		type(R.id.sp_email, email);
		type(R.id.sp_email_confirm, email);
		type(R.id.sp_password, password);
		type(R.id.sp_password_confirmation, password);
	}

	private void register() {
		((android.view.View) activity.findViewById(R.id.cb_Asia).getParent()).findViewById(R.id.btn_register).performClick();
		idle(500);
	}

	private String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert has been shown. Otherwise it returns the latest alert, which
		// can be one left over from an earlier register() in the same test.
		return dialog == null ? null : org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void validFormRegistersATrialThatCanSignIn() throws Exception {
		openRegister();
		fillForm("ann@lee.example", "pw1");
		((CheckBox) activity.findViewById(R.id.cb_Europe)).setChecked(true);
		register();
		waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/api/registerTrial.php")));
		// get(0) expects the registerTrial request to be the first request of the test, with the
		// checked region as its last parameter.
		assertTrue(server.requests().get(0).contains("FirstName=Ann&LastName=Lee"));
		assertTrue(server.requests().get(0).endsWith("&Europe=true"));
		assertTrue(shown(R.id.ed_account_ref));
		assertEquals(activity.getString(R.string.register_thankyou), text(R.id.registerTitle));
		assertEquals(activity.getString(R.string.register_note), text(R.id.registerMessage));

		// After signing in, only the region checked at registration has its layout shown.
		signIn("ann@lee.example", "pw1", false);
		waitFor(() -> shown(R.id.txt_userRef) && "ann@lee.example".equals(text(R.id.txt_userRef)));
		assertFalse(shown(R.id.asia_layout));
		assertTrue(shown(R.id.europe_layout));
	}

	@Test
	public void formChecksStopTheRequest() throws Exception {
		openRegister();
		// Submitting the empty form shows per-field messages and the prompt to pick a region.
		// Password fields mask their input.
		register();
		EditText confirm = (EditText) activity.findViewById(R.id.sp_password_confirmation).findViewById(R.id.edit_field);
		assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);
		TextView missing = (TextView) activity.findViewById(R.id.sp_firstname).findViewById(R.id.empty_field);
		assertTrue(missing.isShown());
		assertTrue(shown(R.id.subcribetoCheckbox));

		fillForm("ann@lee.example", "pw1");
		type(R.id.sp_password_confirmation, "pw2");
		((CheckBox) activity.findViewById(R.id.cb_Asia)).setChecked(true);
		register();
		// Filling the form hides the first-name message. Each case below refills the form and
		// breaks one thing, and the alert text is matched exactly as the app writes it.
		assertFalse(missing.isShown());
		assertEquals("Passwords do no match", dialogMessage());

		fillForm("ann@lee.example", "pw1");
		type(R.id.sp_email_confirm, "bob@lee.example");
		register();
		assertEquals("Emails do no match", dialogMessage());

		// An address without an @ is rejected.
		fillForm("ann.lee.example", "pw1");
		register();
		assertEquals("Please enter a vaild email address", dialogMessage());

		fillForm("ann@lee.example", "pw1");
		((CheckBox) activity.findViewById(R.id.cb_Asia)).setChecked(false);
		register();
		idle(1000);
		assertTrue(server.requests().isEmpty());
		assertTrue(shown(R.id.sp_firstname));
	}
}
