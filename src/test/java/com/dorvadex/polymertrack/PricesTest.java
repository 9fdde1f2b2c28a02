/*
 * Exercises the price screens: the per-country grid of eight polymer cells, and the chart screen a
 * cell opens, with its table and graph tabs and its swing and week spinners. It also checks the
 * currency and trial note set by a broadcast, and the GraphPreview and TableAdapater views on
 * their own. openGrid and openChart wait on cell and row counts before any assertion. The request
 * strings checked in server.requests() tie each control to the query parameters it sends.
 */
package com.dorvadex.polymertrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvadex.adapter.TableAdapater;
import com.dorvadex.fragments.ViewChartFragment;
import com.dorvadex.objects.Prices;
import com.dorvadex.views.GraphPreview;
import com.jjoe64.graphview.LineGraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PricesTest extends AppHost {

	private GridView grid() {
		return (GridView) activity.findViewById(R.id.gridView1);
	}

	private void openGrid(int countryButton, String... status) throws Exception {
		start();
		signInAs(status);
		activity.findViewById(countryButton).performClick();
		// Also waits for the last cell's price text, because eight cells can be present before
		// their prices are filled in.
		waitFor(() -> grid().isShown() && grid().getChildCount() == 8
				&& ((TextView) grid().getChildAt(7).findViewById(R.id.txt_price)).length() > 0);
	}

	private ListView table() {
		return (ListView) activity.findViewById(R.id.lst_table);
	}

	private void openChart(int position) throws Exception {
		grid().performItemClick(grid().getChildAt(position), position, 0);
		// A count of 26 rows matches the Weeks=26 of the default price request. The child-count
		// check makes sure some rows are laid out before they are read.
		waitFor(() -> table().isShown() && table().getAdapter().getCount() == 26 && table().getChildCount() > 0);
	}

	@Test
	public void countryButtonOpensThePolymerGridForThatCountry() throws Exception {
		openGrid(R.id.btn_france, "Full", "Full", "Full");
		assertEquals("France", activity.getSupportActionBar().getTitle());
		// The France button is expected to send Country=0 and ask for five weeks of latest prices.
		assertTrue(server.requests().contains("/api/getLatestPrices.php?Subscription=1&Country=0&Weeks=5"));
		String[] names = activity.getResources().getStringArray(R.array.polymer_type);
		for (int i = 0; i < 8; i++) {
			View cell = grid().getChildAt(i);
			assertEquals(names[i], ((TextView) cell.findViewById(R.id.grid_txt_polymerType)).getText().toString());
			// The price must be digits, optionally followed by a fraction with at least one
			// nonzero digit. For example, 980 and 1010.50 pass, while 980.00 fails.
			assertTrue(((TextView) cell.findViewById(R.id.txt_price)).getText().toString().matches("\\d+(\\.\\d*[1-9]\\d*)?"));
			String swing = ((TextView) cell.findViewById(R.id.txt_indicator)).getText().toString();
			assertTrue(swing.matches("-?\\d+"));
			// A swing of exactly "0" hides the arrow icon, and any other swing shows it.
			assertEquals(swing.equals("0") ? View.INVISIBLE : View.VISIBLE, cell.findViewById(R.id.icon_indicator).getVisibility());
			assertTrue(((android.view.ViewGroup) cell.findViewById(R.id.gph_preview)).getChildAt(0) instanceof LineGraphView);
			// Each cell's height is a quarter of the grid's height, using integer division.
			assertEquals(grid().getHeight() / 4, cell.getHeight());
		}
	}

	@Test
	public void tappingAPolymerOpensItsChartAndTheMenuChoicesAskAgain() throws Exception {
		openGrid(R.id.btn_germany, "Full", "Full", "Full");
		openChart(1);
		assertEquals("LDPE", activity.getSupportActionBar().getTitle());
		assertEquals("Prices are displayed as EUR per tonne.", text(R.id.prices));
		// Cell position 1 on the Germany grid is expected to send Type=1 and Country=1, with Swing
		// and Weeks both 26.
		assertTrue(server.requests().contains("/api/getPrices.php?Subscription=1&Country=1&Type=1&Swing=26&Weeks=26"));
		// Table dates are expected as two digits, a slash and two digits. The adapter test below
		// shows 2026-12-14 becoming 14/12.
		assertTrue(((TextView) table().getChildAt(0).findViewById(R.id.txt_date)).getText().toString().matches("\\d\\d/\\d\\d"));
		assertTrue(shown(R.id.table_layout));
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.graph_layout)).getChildAt(0) instanceof LineGraphView);

		activity.findViewById(R.id.btn_graph).performClick();
		assertTrue(shown(R.id.graph_layout));
		assertFalse(shown(R.id.table_layout));
		// The tab backgrounds show which tab is selected: the graph tab gets the right-hand
		// selected drawable and the table tab gets the unselected one.
		assertEquals(R.drawable.tab_selected_focused_right, shadowOf(activity.findViewById(R.id.btn_graph).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tab_unselected_focused, shadowOf(activity.findViewById(R.id.btn_table).getBackground()).getCreatedFromResId());
		activity.findViewById(R.id.btn_table).performClick();
		assertTrue(shown(R.id.table_layout));
		assertEquals(R.drawable.tab_selected_focused, shadowOf(activity.findViewById(R.id.btn_table).getBackground()).getCreatedFromResId());

		Spinner swing = (Spinner) activity.findViewById(R.id.sp_swing);
		assertTrue(swing.isShown());
		// Calls the listener directly with position 0. The test then expects a request with
		// Swing=13 while Weeks stays at 26.
		swing.getOnItemSelectedListener().onItemSelected(swing, null, 0, 0);
		waitFor(() -> server.requests().contains("/api/getPrices.php?Subscription=1&Country=1&Type=1&Swing=13&Weeks=26"));
		settle();
		Spinner weeks = (Spinner) activity.findViewById(R.id.sp_week);
		// Week position 2 is expected to fill the table with 52 rows.
		weeks.getOnItemSelectedListener().onItemSelected(weeks, null, 2, 0);
		waitFor(() -> table().getAdapter().getCount() == 52);
	}

	/**
	 * Sends the broadcast named after ViewChartFragment with polymer type 0 and the given
	 * subscription and country, then returns the note text. The request count is taken before
	 * sending, so only a request made after this broadcast ends the wait.
	 */
	private String noteFor(int subscription, int country) throws Exception {
		Bundle message = new Bundle();
		message.putInt("POLYMER_TYPE", 0);
		message.putInt("POLYMER_SUBSCRIPTION", subscription);
		message.putInt("POLYMER_COUNTRY", country);
		int asked = server.requests().size();
		activity.sendBroadcast(new Intent(ViewChartFragment.class.getName()).putExtra("BUNDLE", message));
		waitFor(() -> server.requests().size() > asked);
		settle();
		return text(R.id.prices);
	}

	@Test
	public void leavingTheChartWithinASecondOfItsPricesDoesNotCrash() throws Exception {
		openGrid(R.id.btn_usa, "Full", "Full", "Full");
		grid().performItemClick(grid().getChildAt(0), 0, 0);
		// Leaves as soon as the adapter holds 26 rows, while work started by the prices may still
		// be pending. The test passes if nothing throws.
		until(() -> table().getAdapter() != null && table().getAdapter().getCount() == 26);
		leave();
	}

	@Test
	public void previewShowsOneChartAfterAPriceThatDoesNotParse() throws Exception {
		start();
		GraphPreview preview = new GraphPreview(activity);
		// After a series with a value that does not parse, a second call with valid values must
		// still leave exactly one child view.
		preview.setValues(new String[] { "980.00", "n/a" });
		preview.setValues(new String[] { "980.00", "990.00" });
		assertEquals(1, preview.getChildCount());
	}

	@Test
	public void currencyAndTrialNotesFollowRegionCountryAndAccount() throws Exception {
		openGrid(R.id.btn_china, "Trial", "Full", "Trial");
		openChart(0);
		String trial = "\nSAMPLE FROM 1 YEAR AGO";
		// The account statuses from openGrid are Trial, Full and Trial. The notes for
		// subscriptions 0 and 2 carry the trial line, and subscription 1 does not. Within
		// subscription 0, country 1 gives INR per kilogram and country 3 gives USD per tonne.
		assertTrue(noteFor(0, 1).startsWith("Prices are displayed as INR per kilogram." + trial));
		assertTrue(noteFor(0, 3).startsWith("Prices are displayed as USD per tonne." + trial));
		assertEquals("Prices are displayed as GBP per tonne.", noteFor(1, 4));
		assertEquals("Prices are displayed as EUR per tonne.", noteFor(1, 3));
		assertTrue(noteFor(2, 0).startsWith("Prices are displayed as Cents per pound." + trial));
	}

	/**
	 * Builds one row with the fixed date 2026-12-14, which the table is expected to show as 14/12.
	 */
	private static Prices week(String price, int swing, int indicator) {
		Prices prices = new Prices();
		prices.Date = "2026-12-14";
		prices.Price = price;
		prices.SwingData = swing;
		prices.Indicator = indicator;
		return prices;
	}

	@Test
	public void indicatorShowsUpOrDownIconAndHidesItAtZero() throws Exception {
		start();
		TableAdapater adapter = new TableAdapater(activity);
		Prices undated = week("990.00", 0, 0);
		// A date that is not in yyyy-MM-dd form is expected to be shown as given.
		undated.Date = "14 Dec";
		List<Prices> list = new ArrayList<Prices>(Arrays.asList(week("980.00", -3, -1), week("1010.50", 2, 1), week("990.00", 0, 0), undated));
		adapter.updateAdapter(list);
		// flat is built by reusing down's view as convertView, so anything the down row set on
		// that view must be reset.
		View down = adapter.getView(0, null, null), up = adapter.getView(1, null, null), flat = adapter.getView(2, down, null);
		assertEquals(R.drawable.icons_02, shadowOf(((ImageView) up.findViewById(R.id.image_indicator)).getDrawable()).getCreatedFromResId());
		assertEquals("1010.50", ((TextView) up.findViewById(R.id.txt_price)).getText().toString());
		assertEquals("14/12", ((TextView) up.findViewById(R.id.txt_date)).getText().toString());
		assertEquals(View.INVISIBLE, flat.findViewById(R.id.image_indicator).getVisibility());
		// 990.00 is shown as 990, while 1010.50 above keeps its fraction.
		assertEquals("990", ((TextView) flat.findViewById(R.id.txt_price)).getText().toString());
		assertEquals("14 Dec", ((TextView) adapter.getView(3, null, null).findViewById(R.id.txt_date)).getText().toString());
		// Reuses flat's view, where the icon was hidden, for the down row; the icon must become
		// visible again and show the down drawable.
		View downAgain = adapter.getView(0, flat, null);
		assertEquals(View.VISIBLE, downAgain.findViewById(R.id.image_indicator).getVisibility());
		assertEquals(R.drawable.icons_03, shadowOf(((ImageView) downAgain.findViewById(R.id.image_indicator)).getDrawable()).getCreatedFromResId());
	}
}
