/*
 * Drives the home page: user details, latest news, latest bulletin, and region buttons that open
 * price data. The three requests are built once in onCreate and chained: a login message queues
 * the user request, its result queues the news request, and the news result queues the bulletin
 * request, with each result cached in the application and shown. Which request finished is told
 * apart by its URL. A region button sends its group and position to SelectPolymerTypeFragment and
 * moves to container 2, page 0. retryLogin sends a sign-in request whose completion restarts the
 * chain.
 */
package com.dorvadex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnomex.applicationstorage.ApplicationDataUtils;
import com.dorvadex.Utils.Web;
import com.dorvadex.adapter.NewsAdapater;
import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.Bulletin;
import com.dorvadex.objects.LoginRequest;
import com.dorvadex.objects.News;
import com.dorvadex.objects.User;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.OnRefreshListener;
import com.dorvadex.polymertrack.PolymerApplication;
import com.dorvadex.polymertrack.R;
import com.fenvilia.service.DorvaDexRequest;
import com.fenvilia.service.SPDownloadService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeFragment extends SPFragment implements View.OnClickListener , AdapterView.OnItemClickListener, OnRefreshListener{

	private LinearLayout mMemberLayout, mViewPricesLayout, mLastestNewsLayout, mBulletinsLayout, mNormalLayout, mSubcribeLayout;	
	private LinearLayout mAsia, mEurope, mUSA;
	private TextView mNewsDate,mNewsTitle, mBulletinTitle, mBulletinDate, mUserRef, mExpires, mCompanyName;
	private Button mSubcribe;
	private ListView mNewsListView;
	private NewsAdapater mAdapter;
	private DorvaDexRequest<News> mNewsRequest;
	private DorvaDexRequest<Bulletin> mBulletinRequest;
	private DorvaDexRequest<User> mUserRequest;
	DorvaDexRequest mRequest;
	/**
	 * Set from the LOGIN value in onReceiveMessage.
	 */
	private boolean SubcribtionHasRunOut;
	DateFormat formatter ;
	/**
	 * date and formattedDate are shared scratch values, overwritten by each of the date methods.
	 */
	Date date ;
	private String formattedDate;
	/**
	 * Becomes true only after a LOGIN value other than -1 arrives; from then on each resume
	 * refreshes the data.
	 */
	private boolean isSetup = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Lastest News
		mNewsRequest = new DorvaDexRequest<News>();
		mNewsRequest.setClassType(News.class);
		mNewsRequest.setBroadcast(this.getClass().getName());
		mNewsRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mNewsRequest.setJSONItemName("news");
		
		//Make Web call
		String url = "http://www.tracker.example/api/getNews.php";
		mNewsRequest.setUrl(url);
		
		//Lastest Bulletin
		mBulletinRequest = new DorvaDexRequest<Bulletin>();
		mBulletinRequest.setClassType(Bulletin.class);
		mBulletinRequest.setBroadcast(this.getClass().getName());
		mBulletinRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mBulletinRequest.setJSONItemName("bulletin");
		
		//Make Web call
		String bulletinurl = "http://www.tracker.example/api/getBulletins.php";
		mBulletinRequest.setUrl(bulletinurl);
		
		//Lastest User
		mUserRequest = new DorvaDexRequest<User>();
		mUserRequest.setClassType(User.class);
		mUserRequest.setBroadcast(this.getClass().getName());
		mUserRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mUserRequest.setJSONItemName("user");
		
		//Make Web call
		String userUrl = "http://www.tracker.example/api/getUserInfo.php";
		mUserRequest.setUrl(userUrl);
		
		// Incoming dates are read as four-digit year, month and day joined by dashes; display
		// formats are chosen in the methods below.
		formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		
	}

	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, container, false);
		
		//Setup Layouts
		mMemberLayout = (LinearLayout)mView.findViewById(R.id.user_layout);
		mViewPricesLayout = (LinearLayout)mView.findViewById(R.id.view_prices);
		mLastestNewsLayout = (LinearLayout)mView.findViewById(R.id.lastest_news);
		mBulletinsLayout = (LinearLayout)mView.findViewById(R.id.bulletins);
		
		//Lastest Bulletins
		mBulletinTitle = (TextView)mView.findViewById(R.id.txt_bulletin_title);
		mBulletinDate = (TextView)mView.findViewById(R.id.txt_bulletin_date);
		
		//User Subcription
		mAsia = (LinearLayout)mView.findViewById(R.id.asia_layout);
		mEurope = (LinearLayout)mView.findViewById(R.id.europe_layout);
		mUSA = (LinearLayout)mView.findViewById(R.id.USA_layout);
		
		mSubcribeLayout = (LinearLayout)mView.findViewById(R.id.subcribe_user_layout);
		mNormalLayout = (LinearLayout)mView.findViewById(R.id.user_layout_all);
		mSubcribe = (Button)mView.findViewById(R.id.btn_subcribe);
		
		//setup Listeners
		mMemberLayout.setOnClickListener(this);
		mSubcribe.setOnClickListener(this);
		mLastestNewsLayout.setOnClickListener(this);
		mBulletinsLayout.setOnClickListener(this);
		
		// All eleven country buttons share this fragment as listener; onClick sends any view it
		// does not recognise to subcriptions.
		setOnClickListener(mView,R.id.btn_china, R.id.btn_india, R.id.btn_japan, R.id.btn_korea,
				R.id.btn_singapore, R.id.btn_france, R.id.btn_germany, R.id.btn_italy, R.id.btn_spain,
				R.id.btn_uk, R.id.btn_usa);
		return mView;
	} 
	
	/**
	 * Each id must name a Button inside rootView, as every found view is cast to Button.
	 */
	public void setOnClickListener(View rootView, int...resID){
		for(int i : resID){
			Button btn = (Button)rootView.findViewById(i);
			btn.setOnClickListener(this);
		}
	}
	
	/**
	 * Rebinds mUserRef, mExpires and mCompanyName to the normal layout's views, so setUserView
	 * writes into whichever layout was chosen last; it must run before setUserView.
	 */
	public void setupNormalUser(){
		mSubcribeLayout.setVisibility(View.GONE);
		mNormalLayout.setVisibility(View.VISIBLE);
		
		mUserRef = (TextView)mView.findViewById(R.id.txt_userRef);
		mExpires = (TextView)mView.findViewById(R.id.txt_expires);
		mCompanyName = (TextView)mView.findViewById(R.id.txt_Company);
	}
	
	/**
	 * Same rebinding for the subscribe layout, and the progress bar is hidden as that layout needs
	 * no further loading.
	 */
	public void setupSubcribedUser(){
		mSubcribeLayout.setVisibility(View.VISIBLE);
		mNormalLayout.setVisibility(View.GONE);
		
		mUserRef = (TextView)mView.findViewById(R.id.txt_userRef_sub);
		mExpires = (TextView)mView.findViewById(R.id.txt_expires_sub);
		mCompanyName = (TextView)mView.findViewById(R.id.txt_Company_sub);
		
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
	}
	
	@Override
	public void  onFragmentResume() {
		super.onFragmentResume();
		((MainActivity)getActivity()).signOutVisability(true);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSherlockActivity().getSupportActionBar().setTitle("");	
		MainActivity activity = (MainActivity)getActivity();
		activity.disableSubcription();
		getSherlockActivity().invalidateOptionsMenu();
		((MainActivity)getActivity()).setIndeterminateProgressBarText("Gathering Resources, Please Wait!");
		
		activity.setOnRefreshListener(this);
		// Before the first accepted login, resuming fetches nothing; loading starts from
		// onReceiveMessage instead.
		if(isSetup){
			onRefresh();
		}
		
	}
	
	/**
	 * Only the user request is queued; news and bulletins follow from onNetworkRequestFinished.
	 */
	public void makeWebCall(){
		SPApplication.getInstance().DataManager.addNetworkCall(mUserRequest);		
	}
	
	@Override
	public void onReceiveMessage(Bundle message) {
		super.onReceiveMessage(message);
		if(message != null){
			// getInt gives 0 for a missing key, so a bundle without LOGIN takes the normal path.
			// The -1 path shows the subscribe layout and still fetches user details, but leaves
			// isSetup unchanged.
			if(message.getInt("LOGIN") == -1){
				SubcribtionHasRunOut = true;
				setupSubcribedUser();
				SPApplication.getInstance().DataManager.addNetworkCall(mUserRequest);
			}else{
				isSetup = true;
				setupNormalUser();
				SubcribtionHasRunOut = false;
				makeWebCall();
			}
		}
	}
	
	@Override
	public void onNetworkRequestFinished(String URLRequest) {
		super.onNetworkRequestFinished(URLRequest);
		PolymerApplication mApp =(PolymerApplication)SPApplication.getInstance();

		// The next request in the chain is queued before the list is checked, so the chain goes on
		// even when a list comes back empty.
		if(URLRequest.equals(mNewsRequest.getUrl())){
			//Make Call for Bulletins		
			SPApplication.getInstance().DataManager.addNetworkCall(mBulletinRequest);
			if(mNewsRequest.getList() != null && mNewsRequest.getList().size()>0){
				mApp.setNews(mNewsRequest.getList());
				// The whole list is cached but only its first item is shown.
				setLatestNews(mNewsRequest.getList().get(0));
			}			
		}else if(URLRequest.equals(mBulletinRequest.getUrl())){
			if(mBulletinRequest.getList() != null && mBulletinRequest.getList().size()>0){
				mApp.setBulletins(mBulletinRequest.getList());
				setLatestBulletin(mBulletinRequest.getList().get(0));
			}
		}else if(URLRequest.equals(mUserRequest.getUrl())){
			//Make Call for newslist	
			SPApplication.getInstance().DataManager.addNetworkCall(mNewsRequest);
			if(mUserRequest.getList() != null && mUserRequest.getList().size()>0){
				mApp.setUser(mUserRequest.getList().get(0));
				setUserView(mUserRequest.getList().get(0));
			}
		}else if(URLRequest.equals(mRequest.getUrl())){
			makeWebCall();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The member layout matches first and does nothing.
		if(v.equals(mMemberLayout)){
			//The member layout has no action
		}else if(v.equals(mLastestNewsLayout)){
			((MainActivity)getActivity()).showIndeterminateProgressBar();	
			((MainActivity)getActivity()).setIndeterminateProgressBarText("Loading Headlines...");
			if(mCallBack != null){			
				mCallBack.gotoFragment(2, 1);
			}
		}else if(v.equals(mBulletinsLayout)){
			((MainActivity)getActivity()).showIndeterminateProgressBar();	
			((MainActivity)getActivity()).setIndeterminateProgressBarText("Loading Bulletins...");
			if(mCallBack != null){			
				mCallBack.gotoFragment(2, 2);
			}
		}else if(v.equals(mSubcribe)){
			Web.openWebBrowser(getActivity(), "http://www.tracker.example/form_subscribe.php");
		}else{
			// Every remaining view is one of the country buttons, which are TextViews.
			subcriptions((TextView)v);
		}
	}
	
	private void subcriptions(TextView v) {
		((MainActivity)getActivity()).showIndeterminateProgressBar();
		((MainActivity)getActivity()).setIndeterminateProgressBarText("Populating Data");
		Bundle message = new Bundle();
		// The button's label is passed on as the country name.
		message.putString("POLYMER_COUNTRY_NAME", (String) v.getText());
		// POLYMER_SUBSCRIPTION picks the group and POLYMER_COUNTRY the position within it: China
		// to Singapore are group 0, positions 0 to 4, France to UK are group 1, positions 0 to 4,
		// and USA is group 2, position 0; Germany, for example, gives 1 and 1.
		if(v.getId() == R.id.btn_china){
			message.putInt("POLYMER_SUBSCRIPTION", 0);
			message.putInt("POLYMER_COUNTRY", 0);
		}else if(v.getId() == R.id.btn_india){
			message.putInt("POLYMER_SUBSCRIPTION", 0);
			message.putInt("POLYMER_COUNTRY", 1);
		}else if(v.getId() == R.id.btn_japan){
			message.putInt("POLYMER_SUBSCRIPTION", 0);
			message.putInt("POLYMER_COUNTRY", 2);
		}else if(v.getId() == R.id.btn_korea){
			message.putInt("POLYMER_SUBSCRIPTION", 0);
			message.putInt("POLYMER_COUNTRY", 3);
		}else if(v.getId() == R.id.btn_singapore){
			message.putInt("POLYMER_SUBSCRIPTION", 0);
			message.putInt("POLYMER_COUNTRY", 4);
			
		}else if(v.getId() == R.id.btn_france){
			message.putInt("POLYMER_SUBSCRIPTION", 1);
			message.putInt("POLYMER_COUNTRY", 0);
		}else if(v.getId() == R.id.btn_germany){
			message.putInt("POLYMER_SUBSCRIPTION", 1);
			message.putInt("POLYMER_COUNTRY", 1);
		}else if(v.getId() == R.id.btn_italy){
			message.putInt("POLYMER_SUBSCRIPTION", 1);
			message.putInt("POLYMER_COUNTRY", 2);
		}else if(v.getId() == R.id.btn_spain){
			message.putInt("POLYMER_SUBSCRIPTION", 1);
			message.putInt("POLYMER_COUNTRY", 3);
		}else if(v.getId() == R.id.btn_uk){
			message.putInt("POLYMER_SUBSCRIPTION", 1);
			message.putInt("POLYMER_COUNTRY", 4);
			
		}else if(v.getId() == R.id.btn_usa){
			message.putInt("POLYMER_SUBSCRIPTION", 2);
			message.putInt("POLYMER_COUNTRY", 0);
		}
			
		sendMessage(message, SelectPolymerTypeFragment.class.getName());
			
		if(mCallBack != null){			
			// The message is sent before moving, so the target page has it when it is shown.
			mCallBack.gotoFragment(2, 0);
		}
	}
	
	/**
	 * The views are looked up while handling the first argument, and every argument writes into
	 * the same two views, so the last non-null one stays on screen; this file passes a single
	 * item.
	 */
	public void setLatestNews(News... news){
		int i = 0;
		for(News newNews : news){
			if(newNews!=null){
				if(i==0){
					mNewsTitle = (TextView)mView.findViewById(R.id.txt_news_title);
					mNewsDate = (TextView)mView.findViewById(R.id.txt_news_date);
				}
				mNewsTitle.setText(Html.fromHtml(newNews.Headline));
				try {
					// A date that fails to parse leaves date null, which the next line checks.
					date = formatter.parse(newNews.Date);
				} catch (ParseException e) {e.printStackTrace(); date = null; }
				
				// A date that does not parse is shown as it came.
				formattedDate = date == null ? newNews.Date : new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
				mNewsDate.setText(formattedDate);
			}
			i++;
		}
		// The Handler runs on the calling thread's looper, so the progress bar is hidden one
		// second after the news is shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page may have left its activity within the second.
				if(getActivity() != null){
					((MainActivity)getActivity()).hideIndeterminateProgressBar();
				}
			}
		}, 1000);
	}

	public void setLatestBulletin(Bulletin bulletin) {
		if(bulletin != null){
			try {
				// Same parsing and fallback as for news: a bulletin date that does not parse is
				// shown as it came.
				date = formatter.parse(bulletin.Issue_date);
			} catch (ParseException e) {e.printStackTrace(); date = null; }
			
			formattedDate = date == null ? bulletin.Issue_date : new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
			mBulletinDate.setText(formattedDate);
			mBulletinTitle.setText(Html.fromHtml(bulletin.headline));
		}
	}
	
	public void setUserView(User user) {
		mUserRef.setText(user.AccountRef);
		mCompanyName.setText(user.CompanyName);	
		// Cleared first because parseDate appends; without this, every refresh would add the
		// region lines again.
		mExpires.setText("");
		
		// A region is shown for any status other than "Disabled" or "None", and its expiry line is
		// added.
		if(!user.Asia_Status.equals("Disabled") && !user.Asia_Status.equals("None")){
			mAsia.setVisibility(View.VISIBLE);
			parseDate("Asia", user.Asia_Expire_Date);
		}else{
			mAsia.setVisibility(View.GONE);
		}
		
		if(!user.Europe_Status.equals("Disabled") && !user.Europe_Status.equals("None")){
			mEurope.setVisibility(View.VISIBLE);
			parseDate("Europe", user.Europe_Expire_Date);
		}else{
			mEurope.setVisibility(View.GONE);
		}
		
		if(!user.USA_Status.equals("Disabled") && !user.USA_Status.equals("None")){
			mUSA.setVisibility(View.VISIBLE);
			parseDate("USA", user.USA_Expire_Date);
		}else{
			mUSA.setVisibility(View.GONE);
		}
	}
	
	// Adds a line for the region, so each subscribed region shows its own expiry date
	private void parseDate(String region, String dateSTR){
		// A date that fails to parse is shown unchanged as the expiry text.
		try {
			date = formatter.parse(dateSTR);
			formattedDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
		} catch (ParseException e) {e.printStackTrace(); formattedDate = dateSTR; }
		
		// A newline goes only between lines, so with Asia and USA active the text holds two lines
		// and no trailing break.
		mExpires.append((mExpires.length() > 0 ? "\n" : "") + region + " subscription expires on " + formattedDate);
	}
	
	@Override
	public void onError(String errorMessage) {
		// Any failed request signs the user out.
		super.onError(errorMessage);
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		((MainActivity)getActivity()).signOut();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.equals(mNewsListView)){
			((MainActivity)getActivity()).showIndeterminateProgressBar();	
			((MainActivity)getActivity()).setIndeterminateProgressBarText("Loading Headlines...");
			if(mCallBack != null){			
				mCallBack.gotoFragment(2 ,1);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Restarts the whole chain from the user request; the progress bar is hidden at once
		// rather than when data arrives.
		makeWebCall();
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		Toast.makeText(getActivity(), "Refreshing", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void retryLogin() {
		super.retryLogin();

		// The sign-in request is rebuilt on each retry, replacing the one that
		// onNetworkRequestFinished compares against.
		mRequest = new DorvaDexRequest<LoginRequest>();
		mRequest.setClassType(LoginRequest.class);
		mRequest.setBroadcast(this.getClass().getName());
		mRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mRequest.setJSONItemName("result");

		//Get user Details from local storage 
		String username = ApplicationDataUtils.getUserDataString( getActivity(), "USERNAME");
		String password = ApplicationDataUtils.getUserDataString( getActivity(), "PASSWORD");


		// Nothing is sent unless both stored values are present and non-empty.
		if(username != null && !username.isEmpty() && password != null && !password.isEmpty()){
			String	url;
			try {
				// Both values are URL-encoded so characters such as & or spaces cannot break the
				// query; UTF-8 is always supported, so the catch only returns.
				url = "http://www.tracker.example/api/signin.php?accountRef=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return;
			}
			mRequest.setUrl(url);
			SPApplication.getInstance().DataManager.addNetworkCall(mRequest);			
		}
	}
}
