package com.dorvadex.polymertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsAndBulletinsTest extends AppHost {

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void headlinesListThenStory() throws Exception {
		start();
		signInAs("Full", "None", "None");
		activity.findViewById(R.id.lastest_news).performClick();
		ListView list = (ListView) activity.findViewById(R.id.lst_news);
		waitFor(() -> list.isShown() && list.getChildCount() == 3);
		assertEquals("Headlines", activity.getSupportActionBar().getTitle());
		assertEquals("Polyethylene prices firm as cracker outages tighten supply", rowText(list.getChildAt(0), R.id.bulletin_number));
		assertEquals("11 Dec 2026", rowText(list.getChildAt(0), R.id.bulletin_date));
		assertEquals("27 Nov 2026", rowText(list.getChildAt(2), R.id.bulletin_date));

		list.performItemClick(list.getChildAt(1), 1, 0);
		waitFor(() -> shown(R.id.txt_Headline));
		assertEquals("PVC demand slows ahead of the winter break", text(R.id.txt_Headline));
		assertEquals("04/12/2026", text(R.id.txt_date));
		assertEquals("Construction activity eased across northern Europe, leaving PVC converters with ample stock."
				+ System.lineSeparator() + System.lineSeparator() + "Prices were rolled over in most markets.", text(R.id.txt_message));
	}

	@Test
	public void bulletinListThenItsHtmlPage() throws Exception {
		start();
		signInAs("Full", "Full", "None");
		activity.findViewById(R.id.bulletins).performClick();
		ListView list = (ListView) activity.findViewById(R.id.lst_bulletin);
		waitFor(() -> list.isShown() && list.getChildCount() == 2);
		assertEquals("Bulletins", activity.getSupportActionBar().getTitle());
		assertEquals("Weekly Asia bulletin", rowText(list.getChildAt(1), R.id.bulletin_number));
		assertEquals("Region: Asia", rowText(list.getChildAt(1), R.id.bulletin_country));
		assertEquals("03 Dec 2026", rowText(list.getChildAt(1), R.id.bulletin_date));

		list.performItemClick(list.getChildAt(1), 1, 0);
		WebView page = (WebView) activity.findViewById(R.id.bulletin_webView);
		waitFor(() -> page.isShown() && shadowOf(page).getLastLoadData() != null);
		assertTrue(server.requests().contains("/api/getBulletinByID.php?ID=411"));
		assertEquals("<html><body><h1>Weekly Asia bulletin</h1><p>PET steady, PS softer.</p></body></html>",
				shadowOf(page).getLastLoadData().data);
	}
}
