package com.dorvadex.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Web {

	/**
	 * Opens the address in the phone's browser.
	 */
	public static void openWebBrowser(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
