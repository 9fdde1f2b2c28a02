/*
 * Drives the Headlines and Bulletins screens through Robolectric and checks their list rows, the
 * detail screen each row opens and how dates are shown. Each test starts the activity, signs in
 * and taps a Home tile through openList, then asserts on row views it finds by id. The third test
 * stops the shared server and starts one that serves rewritten copies of the data files, so the
 * same screens are checked with dates in another format.
 */
package com.dorvadex.polymertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewsAndBulletinsTest extends AppHost {

	/**
	 * Casts the view found by id inside one row, so the id must exist in that row and be a
	 * TextView, or the cast or the getText call throws.
	 */
	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a Home tile and waits until its list shows the given number of rows. */
	private ListView openList(int tile, int listId, int rows) throws Exception {
		activity.findViewById(tile).performClick();
		ListView list = (ListView) activity.findViewById(listId);
		// The wait needs both conditions, so rows are read only once the list is on screen and
		// filled. getChildCount counts child views, so every expected row must be laid out for the
		// count to match.
		waitFor(() -> list.isShown() && list.getChildCount() == rows);
		return list;
	}

	@Test
	public void headlinesListThenStory() throws Exception {
		start();
		signInAs("Full", "None", "None");
		ListView list = openList(R.id.lastest_news, R.id.lst_news, 3);
		assertEquals("Headlines", activity.getSupportActionBar().getTitle());
		// A headline is shown in the view with id bulletin_number, so news rows use the same row
		// ids as bulletin rows.
		assertEquals("Polyethylene prices firm as cracker outages tighten supply", rowText(list.getChildAt(0), R.id.bulletin_number));
		// List rows show dates as dd MMM yyyy, while the story screen below shows dd/MM/yyyy.
		assertEquals("11 Dec 2026", rowText(list.getChildAt(0), R.id.bulletin_date));
		assertEquals("27 Nov 2026", rowText(list.getChildAt(2), R.id.bulletin_date));

		// Clicks the second row, position 1, with id 0.
		list.performItemClick(list.getChildAt(1), 1, 0);
		waitFor(() -> shown(R.id.txt_Headline));
		assertEquals("PVC demand slows ahead of the winter break", text(R.id.txt_Headline));
		assertEquals("04/12/2026", text(R.id.txt_date));
		// The paragraphs are joined with two platform line separators, so the expected text
		// depends on the JVM that runs the test.
		assertEquals("Construction activity eased across northern Europe, leaving PVC converters with ample stock."
				+ System.lineSeparator() + System.lineSeparator() + "Prices were rolled over in most markets.", text(R.id.txt_message));
	}

	@Test
	public void bulletinListThenItsHtmlPage() throws Exception {
		start();
		signInAs("Full", "Full", "None");
		ListView list = openList(R.id.bulletins, R.id.lst_bulletin, 2);
		assertEquals("Bulletins", activity.getSupportActionBar().getTitle());
		assertEquals("Weekly Asia bulletin", rowText(list.getChildAt(1), R.id.bulletin_number));
		assertEquals("Region: Asia", rowText(list.getChildAt(1), R.id.bulletin_country));
		assertEquals("03 Dec 2026", rowText(list.getChildAt(1), R.id.bulletin_date));

		list.performItemClick(list.getChildAt(1), 1, 0);
		WebView page = (WebView) activity.findViewById(R.id.bulletin_webView);
		// The page counts as loaded once the WebView shadow records a loadDataWithBaseURL call,
		// which means the HTML arrives as data rather than from a URL load.
		waitFor(() -> page.isShown() && shadowOf(page).getLastLoadDataWithBaseURL() != null);
		// The second row of the bulletins list is expected to request bulletin ID 411.
		assertTrue(server.requests().contains("/api/getBulletinByID.php?ID=411"));
		assertEquals("<html><body><h1>Weekly Asia bulletin</h1><p>PET steady, PS softer.</p></body></html>",
				shadowOf(page).getLastLoadDataWithBaseURL().data);

		// The client is kept before leave() so that onPageFinished can be called after the
		// activity has gone. The test passes if that late callback does not throw.
		WebViewClient client = shadowOf(page).getWebViewClient();
		leave();
		client.onPageFinished(page, null);
	}

	@Test
	public void datesThatDoNotParseShowAsTheyCame() throws Exception {
		File data = Files.createTempDirectory("data").toFile();
		for (String name : new String[] { "news.json", "bulletins.json", "polymers.txt" }) {
			String text = new String(Files.readAllBytes(new File("stubs/server/data", name).toPath()), UTF_8);
			// Rewrites every quoted yyyy-MM-dd date to dd.MM.yyyy and leaves the rest of each file
			// as it was. For example, "2026-12-11" becomes "11.12.2026".
			Files.write(new File(data, name).toPath(), text.replaceAll("\"(\\d{4})-(\\d\\d)-(\\d\\d)\"", "\"$3.$2.$1\"").getBytes(UTF_8));
		}
		// The first server is stopped, and the field is reassigned to the new instance so that
		// later server calls in this test reach it.
		server.stop();
		server = new ApiServer(data).useAsProxy();
		start();
		signInAs("Full", "Full", "None");
		// Home is expected to show the rewritten dates exactly as the server sent them.
		assertEquals("11.12.2026", text(R.id.txt_news_date));
		assertEquals("10.12.2026", text(R.id.txt_bulletin_date));

		ListView bulletins = openList(R.id.bulletins, R.id.lst_bulletin, 2);
		assertEquals("03.12.2026", rowText(bulletins.getChildAt(1), R.id.bulletin_date));
		// Goes back from the bulletin list to Home so the news tile can be tapped.
		activity.onBackPressed();
		settle();

		ListView news = openList(R.id.lastest_news, R.id.lst_news, 3);
		assertEquals("04.12.2026", rowText(news.getChildAt(1), R.id.bulletin_date));
		news.performItemClick(news.getChildAt(1), 1, 0);
		waitFor(() -> shown(R.id.txt_Headline));
		assertEquals("04.12.2026", text(R.id.txt_date));
	}
}
