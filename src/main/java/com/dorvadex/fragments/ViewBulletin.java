/*
 * Shows one bulletin's HTML in a WebView. A message broadcast under this class's name carries a
 * bulletin ID, and onReceiveMessage queues a request for it. When that request completes,
 * onNetworkRequestFinished loads the first returned bulletin into the WebView and hides the
 * progress bar. An error reported through the base receiver hides the bar as well.
 */
package com.dorvadex.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.Bulletin;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.R;
import com.fenvilia.service.DorvaDexRequest;
import com.fenvilia.service.SPDownloadService;

public class ViewBulletin extends SPFragment {

	//Layout
	private WebView mWebView;
	private DorvaDexRequest<Bulletin> mBulletinRequest;
	private Bulletin mBulletin;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built once and reused, with only the URL changing per ID; it broadcasts under this
		// class's name so the base receiver delivers its completion back here.
		mBulletinRequest = new DorvaDexRequest<Bulletin>();
		mBulletinRequest.setClassType(Bulletin.class);
		mBulletinRequest.setBroadcast(getClass().getName());
		mBulletinRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mBulletinRequest.setJSONItemName("bulletin");
	}

	@Override
	public View onFragmentCreated(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_view_bulletin, container, false);
		
		//Bulletin WebView
		mWebView = (WebView) mView.findViewById(R.id.bulletin_webView);
		// JavaScript is enabled so scripts inside the bulletin HTML can run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		//Zoom Out only
		mWebView.setInitialScale(50);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		
		//Scale to Fit
		mWebView.getSettings().setUseWideViewPort(true);
		
		
		mWebView.setWebViewClient(new BulletinBrowserClient());
		// consume long clicks on API 16 and above
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				 // Below API 16, returning false lets the WebView's own long-press handling run as
				 // usual.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				     return true;
				 } else{
				     return false;
				 }
			}
		});

		return mView;
	}

	/**
	 * 
	 * onReceiveMessage(Bundle message)
	 * 
	 * Request the bulletin with the received ID
	 * 
	 * @param Bundle message
	 */
	@Override
	public void onReceiveMessage(Bundle message) {
		super.onReceiveMessage(message);

		if (message != null) {
			// A missing key reads as 0, so a message without an ID still requests bulletin 0.
			int ID = message.getInt("bulletin");
			
			// Scrolling to the top first keeps the next bulletin from opening at the previous
			// one's scroll position.
			mWebView.scrollTo(0, 0);
			
			String url = "http://www.price-feed.example/api/getBulletinByID.php?ID="+ID;
			mBulletinRequest.setUrl(url);
			SPApplication.getInstance().DataManager.addNetworkCall(mBulletinRequest);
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

		if (URLRequest.equals(mBulletinRequest.getUrl())) {
			// A null or empty result changes nothing, so the old bulletin stays shown and the
			// progress bar stays up.
			if (mBulletinRequest.getList() != null && mBulletinRequest.getList().size() > 0) {


				mBulletin = mBulletinRequest.getList().get(0);
				// With no base URL the HTML is taken as it is, so '#' and '%' in it stay text.
				mWebView.loadDataWithBaseURL(null, mBulletin.html, "text/html", "UTF-8", null);
				mWebView.reload();
				((MainActivity) getActivity()).hideIndeterminateProgressBar();

			}
		}
	}


	/**
	 * The base receiver calls this with an empty string when a broadcast's Message extra is HIDE.
	 */
	@Override
	public void onError(String errorMessage) {
		super.onError(errorMessage);
		((MainActivity) getActivity()).hideIndeterminateProgressBar();
		onBackPressed();

	}


	private class BulletinBrowserClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links load in this same WebView, and returning true stops the system from handing
			// them to another app.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Every finished page, including links followed inside the view, starts at the top.
			mWebView.scrollTo(0, 0);
			// A page that finishes after the fragment has left its activity has no bar to hide.
			if (getActivity() != null) {
				((MainActivity) getActivity()).hideIndeterminateProgressBar();
			}
		}
	}
}
