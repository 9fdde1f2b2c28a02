/*
 * Shows prices for a chosen polymer type, subscription region and country as a table and as a
 * scrollable line graph, switched by two tab buttons. onReceiveMessage stores the three selection
 * indexes, sets the title and unit note, and queues a price request whose URL also carries the
 * swing and weeks fragments. The spinner callback rebuilds that URL whenever either spinner
 * changes. When the download service reports that the price URL has finished, the rows feed both
 * the table adapter and setupGraph. After a login retry finishes, the price request is queued
 * again with the same parameters.
 */
package com.dorvadex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.dalnomex.applicationstorage.ApplicationDataUtils;
import com.dorvadex.adapter.TableAdapater;
import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.LoginRequest;
import com.dorvadex.objects.Prices;
import com.dorvadex.objects.User;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.PolymerApplication;
import com.dorvadex.polymertrack.R;
import com.fenvilia.service.DorvaDexRequest;
import com.fenvilia.service.SPDownloadService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ViewChartFragment extends SPFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Button mBtnTable;
	private Button mBtnGraph;
	private ListView mListView;
	private TableAdapater mAdapter;
	private LineGraphView mGraphView;
	/**
	 * Rows from the last finished price request; the table shows them in the order received.
	 */
	private List<Prices> mList;
	/**
	 * Copy of mList with the first row repeated at the front and the last row repeated at the end.
	 * setupGraph reverses it and drops one entry so its size matches the graph points.
	 */
	private ArrayList<Prices> mGraphList;
	private LinearLayout mGraphLayout;
	private LinearLayout mTableLayout;
	private String mPolymerType;
	private TextView mTitle;
	private boolean errorHappened = false;
	/**
	 * These selection indexes stay -1 until onReceiveMessage sets them, and onPause puts them
	 * back; onItemSelected ignores spinner events while any is -1.
	 */
	private int index = -1;
	private int subcription = -1;
	private int country = -1;
	private DorvaDexRequest<Prices> mLatestPricesRequest;
	/**
	 * Login request built by retryLogin; when it finishes, a fresh price request is queued.
	 */
	DorvaDexRequest mRequest;
	private String mUrl;
	/**
	 * Query fragments appended to every price URL; the spinners replace them with 13, 26 or 52.
	 */
	private String mWeeks = "&Weeks=26";
	private String mSwing = "&Swing=26";
	/**
	 * Starts as the layout's title text and is replaced by a unit note once a selection arrives.
	 */
	private String mSubText;
	private MainActivity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_view_chart, container, false);
		mBtnTable = (Button)mView.findViewById(R.id.btn_table);
		mBtnGraph = (Button)mView.findViewById(R.id.btn_graph);
		mListView = (ListView)mView.findViewById(R.id.lst_table);
		mAdapter = new TableAdapater(getActivity());
		mListView.setAdapter(mAdapter);
		mBtnTable.setOnClickListener(this);
		mBtnGraph.setOnClickListener(this);
		mTitle = (TextView)mView.findViewById(R.id.prices);
		mSubText = (String) mTitle.getText();
		mGraphLayout = (LinearLayout)mView.findViewById(R.id.graph_layout);
		mTableLayout = (LinearLayout)mView.findViewById(R.id.table_layout);
		// The table tab is shown first; onClick swaps the two layouts and their tab backgrounds.
		mGraphLayout.setVisibility(View.GONE);
		mLatestPricesRequest = new DorvaDexRequest<Prices>();
		mLatestPricesRequest.setClassType(Prices.class);
		// Results come back through a broadcast named after this class, and
		// onNetworkRequestFinished tells requests apart by URL.
		mLatestPricesRequest.setBroadcast(this.getClass().getName());
		mLatestPricesRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mLatestPricesRequest.setJSONItemName("prices");
		((MainActivity)getActivity()).setSpinnerListener(this);
		return mView;
	}
	@Override
	public void onClick(View view) {
		if (view.equals(mBtnTable)) {
			mGraphLayout.setVisibility(View.GONE);
			mBtnGraph.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_unselected_focused_right));
			mTableLayout.setVisibility(View.VISIBLE);
			mBtnTable.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_selected_focused));
		} else if (view.equals(mBtnGraph)) {
			mGraphLayout.setVisibility(View.VISIBLE);
			mBtnGraph.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_selected_focused_right));
			mTableLayout.setVisibility(View.GONE);
			mBtnTable.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_unselected_focused));
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		index = -1;
		subcription = -1;
		country = -1;
	}
	@Override
	public void onReceiveMessage(Bundle extra) {
		super.onReceiveMessage(extra);
		if (extra != null) {
			// Drops any graph from an earlier selection before the new data arrives.
			mGraphLayout.removeAllViews();
			index = extra.getInt("POLYMER_TYPE");
			subcription = extra.getInt("POLYMER_SUBSCRIPTION");
			country = extra.getInt("POLYMER_COUNTRY");
			String[] polymer = getActivity().getResources().getStringArray(R.array.polymer_type);
			// index must be a valid position in the polymer_type array, or this lookup throws.
			mPolymerType = polymer[index];
			getActivity().setTitle(mPolymerType);
			// For subscription 1, country 4 and type 2 with the defaults, the URL ends in
			// Subscription=1&Country=4&Type=2&Swing=26&Weeks=26.
			mUrl = "http://www.pricefeed.example/api/getPrices.php?Subscription=" + subcription + "&Country=" + country + "&Type=" + index + mSwing + mWeeks;
			mLatestPricesRequest.setUrl(mUrl);
			SPApplication.getInstance().DataManager.addNetworkCall(mLatestPricesRequest );
			// The digits are joined without separators, so the same selection gives "Type142".
			PolymerApplication.getApplication().setCurrentCountryType("Type" + Integer.toString(subcription) + Integer.toString(country) + Integer.toString(index));
			// The unit depends on the subscription first and then the country, and any
			// subscription other than 0 or 1 falls to cents per pound.
			if (subcription == 0) {
				if (country == 1) {
					mSubText = "Prices are displayed as INR per kilogram.";
				} else {
					mSubText = "Prices are displayed as USD per tonne.";
				}
			} else if (subcription == 1) {
				if (country == 4) {
					mSubText = "Prices are displayed as GBP per tonne.";
				} else {
					mSubText = "Prices are displayed as EUR per tonne.";
				}
			} else {
				mSubText = "Prices are displayed as Cents per pound.";
			}
			User user = PolymerApplication.getApplication().getCurrentUser();
			// && binds tighter than ||, so each region's trial status is checked only for its own
			// subscription value.
			if (subcription == 0 && user.Asia_Status.equals("Trial") || 
				subcription == 1 && user.Europe_Status.equals("Trial") || 
				subcription == 2 && user.USA_Status.equals("Trial")) {
				mSubText += "\nSAMPLE FROM 1 YEAR AGO. Displaying 26 of 607 weeks with swing data calculated over 13 weeks. " +
				"\nTo see full and current information, please click here to purchase a full subscription.";
			}
			
			mTitle.setText(mSubText);
		}
	}
	@Override
	public void onFragmentResume() {
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity = (MainActivity)getActivity();
		activity.enableSubcription();
	}
	@Override
	public void onNetworkRequestFinished(String URLRequest) {
		super.onNetworkRequestFinished(URLRequest);
		// The URL is compared by string, so a finish for a URL that a spinner change has since
		// replaced is ignored.
		if (URLRequest.equals(mLatestPricesRequest.getUrl())) {
			mList = mLatestPricesRequest.getList();
			if (mList != null && mList.size() > 0) {
				// For rows [A,B,C], mGraphList becomes [A,A,B,C] and priceList holds those four
				// prices.
				mGraphList = new ArrayList<Prices>();
				mGraphList.add(mList.get(0));
				for(Prices price : mList){
					mGraphList.add(price);
				}
				if (mGraphList != null) {
					String[] priceList = new String[mGraphList.size()];
					for (int i=0;i<mGraphList.size();i++) {
						priceList[i] = mGraphList.get(i).Price;
					}
					// This is added after priceList is built, so mGraphList is [A,A,B,C,C], one
					// longer than priceList until setupGraph trims it.
					mGraphList.add(mList.get(mList.size()-1));
					setupGraph(priceList);
				}
				mAdapter.updateAdapter(mList);
			}
		} else if (mRequest != null && URLRequest.equals(mRequest.getUrl())) {
			if (mLatestPricesRequest != null) {
			mUrl = "http://www.pricefeed.example/api/getPrices.php?Subscription=" + subcription + "&Country=" + country + "&Type=" + index + mSwing + mWeeks;
			mLatestPricesRequest.setUrl(mUrl);
			SPApplication.getInstance().DataManager.addNetworkCall(mLatestPricesRequest);
			}
		}
	}
	
	private void setupGraph(String[] price) {	
		if (mGraphView != null) {
			mGraphLayout.removeView(mGraphView);
		}
		errorHappened = false;
		// Arrays.asList is backed by the array, so this reverses price in place: [A,A,B,C] becomes
		// [C,B,A,A].
		Collections.reverse(Arrays.asList(price));
		GraphView.GraphViewData[] prices = new GraphView.GraphViewData[price.length];
		double lowestValue = Double.MAX_VALUE;
		double heightestValue = Double.MIN_VALUE;
		for (int i=0; i<price.length; i++) {
			if (price[i] != null)
			try {
				double value = Double.parseDouble(price[i]);
				if (value < lowestValue) {
					lowestValue = value;
				}
				if (value > heightestValue) {
					heightestValue = value;
				}
				prices[i] = new GraphView.GraphViewData(i, value);
			} 
			catch (NumberFormatException e) {
				// A single unparseable price means no graph is built at all, although the progress
				// bar is still hidden below.
				errorHappened = true;
			}
		}
		// The final point is replaced by x = length, y = 0. For four prices this puts (4, 0.00)
		// where the last parsed value was, though that value still counted toward the bounds.
		prices[prices.length-1]=new GraphView.GraphViewData(prices.length, 0.00);
		if (!errorHappened) {
		
		GraphViewSeries series = new GraphViewSeries(prices);
		mGraphView = new LineGraphView(getActivity() , "");
		// Reversing and dropping the last entry leaves mGraphList the same length as prices:
		// [A,A,B,C,C] becomes [C,C,B,A].
		Collections.reverse(mGraphList);
		mGraphList.remove(mGraphList.size()-1);
		mGraphView.setData(mGraphList);
		mGraphView.addSeries(series);
		// Shows five x units at a time, and scrollToEnd below starts the scrollable view at the
		// last points.
		mGraphView.setViewPort(0, 5);
		mGraphView.setManualMaxY(true);
		mGraphView.setScalable(true);
		// Pads the observed price range by 100 above and below.
		mGraphView.setManualYMaxBound(heightestValue+100.0);
		mGraphView.setManualYMinBound(lowestValue-100.0);  
		mGraphView.setManualMinY(true);
		mGraphView.setHorizontalFadingEdgeEnabled(true);
		mGraphView.setScrollable(true);
		mGraphView.setDrawDataPoints(true);
		mGraphView.setShowHorizontalLabels(false);
		mGraphView.setShowVerticalLabels(false);
		mGraphView.scrollToEnd();
		mGraphLayout.addView(mGraphView);
		}
		// The progress bar is hidden one second later, whether or not a graph was built.
		new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	// The page may have left its activity within the second.
		    	if (getActivity() != null) {
		    		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		    	}
		    }
		}, 1000L);

	}
	
	private void setupTable() {
		
	}
	
	@Override
	public void onError(String errorMessage) {
		// On any request error, the progress bar is hidden and this screen is left.
		super.onError(errorMessage);
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		onBackPressed();
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int indexItem,
			long id) {
		// Spinner events that arrive before a selection message, or after onPause, change nothing.
		if (subcription == -1 || country == -1 || index == -1)
			return;
		// Spinner positions 0 and 1 map to 13 and 26, and any later position maps to 52.
		if (parent.getId() == R.id.sp_swing) {
			if (indexItem == 0) {
				mSwing = "&Swing=13";
			} else if (indexItem == 1) {
				mSwing = "&Swing=26";
			} else {
				mSwing = "&Swing=52";
			}
		} else if (parent.getId() == R.id.sp_week){
			if (indexItem == 0) {
				mWeeks = "&Weeks=13";
			} else if (indexItem == 1) {
				mWeeks = "&Weeks=26";
			} else {
				mWeeks = "&Weeks=52";
			}
		}
		// A spinner other than these two still re-requests, with the fragments unchanged.
		mUrl = "http://www.pricefeed.example/api/getPrices.php?Subscription=" + subcription + "&Country=" + country + "&Type=" + index + mSwing + mWeeks;
		mLatestPricesRequest.setUrl(mUrl);
		SPApplication.getInstance().DataManager.addNetworkCall(mLatestPricesRequest);
		((MainActivity)getActivity()).showIndeterminateProgressBar();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	@Override
	public void retryLogin() {
		super.retryLogin();
		// The login response is read from its "result" item, and the same broadcast name routes it
		// back here.
		mRequest = new DorvaDexRequest<LoginRequest>();
		mRequest.setClassType(LoginRequest.class);
		mRequest.setBroadcast(this.getClass().getName());
		mRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mRequest.setJSONItemName("result");
		String username = ApplicationDataUtils.getUserDataString(getActivity(), "USERNAME");
		String password = ApplicationDataUtils.getUserDataString(getActivity(), "PASSWORD");
		// No login request is queued when either stored value is null or empty, nor when UTF-8
		// encoding fails.
		if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
			String url;
			try {
				// Credentials are encoded so characters like '&' or '+' survive the query string
				url = "http://www.pricefeed.example/api/signin.php?accountRef=" + URLEncoder.encode(username, "UTF-8") +"&password=" + URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return;
			}
			mRequest.setUrl(url);
			// When this finishes, onNetworkRequestFinished re-queues the price request.
			SPApplication.getInstance().DataManager.addNetworkCall(mRequest);
		}
	}
}
