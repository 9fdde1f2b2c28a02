/*
 * Shows a grid of polymer types for one subscription and country, and fills the grid with the
 * latest prices. A message broadcast under this class's name carries the subscription, country and
 * country name. onReceiveMessage stores them, retitles the action bar and queues the prices
 * request, whose completion comes back through onNetworkRequestFinished and updates both the
 * application's price list and the grid adapter. When the base receiver reports a lost session and
 * the user chose to be remembered, retryLogin signs in again, and the login's completion re-queues
 * the prices request with the stored values. Tapping a cell forwards the selection to the chart
 * fragment and moves to page 1.
 */
package com.dorvadex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalnomex.applicationstorage.ApplicationDataUtils;
import com.dorvadex.UI.PolymerTypeGridView;
import com.dorvadex.adapter.PolymerTypeGridAdapter;
import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.AllPrices;
import com.dorvadex.objects.LoginRequest;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.PolymerApplication;
import com.dorvadex.polymertrack.R;
import com.fenvilia.service.DorvaDexRequest;
import com.fenvilia.service.SPDownloadService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SelectPolymerTypeFragment extends SPFragment implements AdapterView.OnItemClickListener {

	/**
	 * Subscription and country come only from the last received message; until one arrives they
	 * stay 0, and an item click forwards those zeros.
	 */
	private String mCountryString;
	private int mSubcription, mCountry;
	private PolymerTypeGridView mGridView;
	private DorvaDexRequest<AllPrices> mLatestPricesRequest;
	private PolymerTypeGridAdapter mPolymerTypeAdapter;
	/**
	 * Login request built by retryLogin; it is null until the first retry, which is why its URL
	 * check in onNetworkRequestFinished tests for null first.
	 */
	DorvaDexRequest mRequest;
	
	BaseAdapter mCurrentAdapater;
	
	/**
	 * Bundle keys used both in the messages this fragment reads and in the one it sends to the
	 * chart fragment.
	 */
	public final static String POLYMER_COUNTRY        		= "POLYMER_COUNTRY";
	public final static String POLYMER_COUNTRY_NAME   	 	= "POLYMER_COUNTRY_NAME";
	public final static String POLYMER_SUBSCRIPTION        	= "POLYMER_SUBSCRIPTION";
	public final static String POLYMER_TYPE        	= "POLYMER_TYPE";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// One request object is built here and reused, with later calls changing only its URL.
		// Broadcasting under this class's name makes its completion reach the receiver that the
		// base class registers for that same name in onAttach.
		mLatestPricesRequest = new DorvaDexRequest<AllPrices>();
		mLatestPricesRequest.setClassType(AllPrices.class);
		mLatestPricesRequest.setBroadcast(getClass().getName());
		mLatestPricesRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mLatestPricesRequest.setJSONItemName("prices");
	}

	@Override
	public View onFragmentCreated(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_select_polymer, container, false);	

		mGridView = (PolymerTypeGridView) mView.findViewById(R.id.gridView1);
		mPolymerTypeAdapter = new PolymerTypeGridAdapter(getActivity());
		mGridView.setAdapter(mPolymerTypeAdapter);
		mGridView.setOnItemClickListener(this);

		return mView;
	}

	// Handle navigation
	@Override
	public void onFragmentResume(){
		
		super.onFragmentResume();
				
		((MainActivity) getActivity()).signOutVisability(true);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayUseLogoEnabled(false);
		
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		MainActivity a = (MainActivity) getActivity();
		
		a.disableSubcription();
		getSherlockActivity().invalidateOptionsMenu();
	}

	/**
	 * 
	 * onReceiveMessage(Bundle message)
	 * 
	 * Read the selection and request the latest prices
	 * 
	 * @param Bundle message
	 */
	@Override
	public void onReceiveMessage(Bundle message) {
		super.onReceiveMessage(message);
		
		if (message != null) {
			mSubcription = message.getInt(POLYMER_SUBSCRIPTION);
			mCountry	 = message.getInt(POLYMER_COUNTRY);
			mCountryString = message.getString(POLYMER_COUNTRY_NAME);
			
			// For subscription 3 and country 7, the query ends Subscription=3&Country=7&Weeks=5.
			String url = "http://www.price-feed.example/api/getLatestPrices.php?Subscription="+mSubcription+"&Country="+mCountry+"&Weeks="+5;
			mLatestPricesRequest.setUrl(url);
			getSherlockActivity().getSupportActionBar().setTitle(mCountryString);
			SPApplication.getInstance().DataManager.addNetworkCall(mLatestPricesRequest);
		}
	}

	/**
	 * 
	 * onNetworkRequestFinished(String URLRequest)
	 * 
	 * URL Request Completed
	 * 
	 * @param String URLRequest
	 */
	@Override
	public void onNetworkRequestFinished(String URLRequest) {
		super.onNetworkRequestFinished(URLRequest);

		PolymerApplication mApp = (PolymerApplication) SPApplication.getInstance();
		// Completions are told apart by URL, so a finished request whose URL matches neither this
		// request nor the login request is ignored.
		if (URLRequest.equals(mLatestPricesRequest.getUrl())) {
			List<AllPrices> list = mLatestPricesRequest.getList();
			
			// A null list leaves the stored prices and the grid unchanged, but the progress bar is
			// hidden either way.
			if (list != null) {
				mApp.setAllPrices(list);
				mPolymerTypeAdapter.updatePrices(list);
			}
			((MainActivity) getActivity()).hideIndeterminateProgressBar();
			
		} else if (mRequest != null && URLRequest.equals(mRequest.getUrl())) {
			
			// After the login request completes, the prices request is rebuilt from the stored
			// subscription and country and queued again.
			if (mLatestPricesRequest != null) {
				String url = "http://www.price-feed.example/api/getLatestPrices.php?Subscription="+mSubcription+"&Country="+mCountry+"&Weeks="+5;
				mLatestPricesRequest.setUrl(url);
				
				SPApplication.getInstance().DataManager.addNetworkCall(mLatestPricesRequest);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Bundle message = new Bundle();
		// The grid position is the polymer type sent, so tapping the third cell sends 2.
		message.putInt(POLYMER_TYPE, position);
		message.putInt(POLYMER_SUBSCRIPTION, mSubcription);
		message.putInt(POLYMER_COUNTRY, mCountry);

		sendMessage(message, ViewChartFragment.class.getName());
		
		// Navigation happens only when setContext found a listener; the message is broadcast
		// regardless.
		if(mCallBack != null) {
			((MainActivity) getActivity()).showIndeterminateProgressBar();
			((MainActivity) getActivity()).setIndeterminateProgressBarText("Populating Data");
			mCallBack.gotoFragment(1);
		}
	}
	
	/**
	 * onError = Error Message from the Service
	 * 
	 * @param String errorMessage
	 */
	@Override
	public void onError(String errorMessage) {
		super.onError(errorMessage);
	}


	/**
	 * retryLogin
	 * 
	 * Sign in again with the stored credentials
	 * 
	 */
	@Override
	public void retryLogin() {
		super.retryLogin();
		// A fresh login request is created on each retry and replaces any earlier one in mRequest.
		mRequest = new DorvaDexRequest();
		mRequest.setClassType(LoginRequest.class);
		mRequest.setBroadcast(getClass().getName());
		mRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mRequest.setJSONItemName("result");
		
		String username = ApplicationDataUtils.getUserDataString(getActivity(), "USERNAME");
		String password = ApplicationDataUtils.getUserDataString(getActivity(), "PASSWORD");
		
		// Unless both stored values are present, nothing is queued and the prices request is not
		// repeated.
		if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
			String url;
			try {
				// Both values are URL-encoded, so characters such as '&' or spaces cannot break
				// the query.
				url = "http://www.price-feed.example/api/signin.php?accountRef="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// On this exception the retry ends without queueing anything.
				return;
			}
			mRequest.setUrl(url);
			SPApplication.getInstance().DataManager.addNetworkCall(mRequest);
		}
	}
}
