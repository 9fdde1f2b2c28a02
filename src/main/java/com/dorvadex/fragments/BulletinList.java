/*
 * Lists bulletins, showing any list cached in the application at once and fetching a fresh one on
 * every resume. When the request finishes, the list is stored back in the application and handed
 * to the adapter, so the cache and the rows stay in step. Tapping a row sends its issue number to
 * ViewBulletin and moves to page 1 through the callback. On error the progress bar is hidden and
 * the fragment goes back.
 */
package com.dorvadex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvadex.adapter.BulletinAdapater;
import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.Bulletin;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.PolymerApplication;
import com.dorvadex.polymertrack.R;
import com.fenvilia.service.DorvaDexRequest;
import com.fenvilia.service.SPDownloadService;

import java.util.List;

public class BulletinList extends SPFragment implements
AdapterView.OnItemClickListener {

	private BulletinAdapater mAdapter;
	private ListView mListView;
	/**
	 * Rebuilt on every resume; onNetworkRequestFinished reads this same instance, so only the
	 * latest request's list is used.
	 */
	private DorvaDexRequest<Bulletin> mBulletinRequest;
	private PolymerApplication mApp;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is not attached here (false); the caller adds the returned view itself.
		mView = inflater.inflate(R.layout.fragment_bulletin_list, container, false);
		mListView = (ListView)mView.findViewById(R.id.lst_bulletin);
		mAdapter = new BulletinAdapater(getActivity());
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		return mView;
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		((MainActivity)getActivity()).signOutVisability(true);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlockActivity().getSupportActionBar().setTitle("Bulletins");
		getSherlockActivity().invalidateOptionsMenu();
		// onItemClick and onNetworkRequestFinished both read mApp, which is first set here.
		mApp =(PolymerApplication)SPApplication.getInstance();
		
		// A cached list is shown straight away, but the request below is still queued so the list
		// is refreshed.
		if(mApp.getBulletins() != null){
			((MainActivity)getActivity()).hideIndeterminateProgressBar();
			mAdapter.updateAdapter(mApp.getBulletins());
		}else{
			((MainActivity)getActivity()).showIndeterminateProgressBar();
			((MainActivity)getActivity()).setIndeterminateProgressBarText("Loading Bulletins...");
		}
		
		mBulletinRequest = new DorvaDexRequest<Bulletin>();
		mBulletinRequest.setClassType(Bulletin.class);
		// The request is tagged with this class's name, the same tag used to address results back
		// to this fragment.
		mBulletinRequest.setBroadcast(this.getClass().getName());
		mBulletinRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mBulletinRequest.setJSONItemName("bulletin");
		
		//Make Web call
		String bulletinurl = "http://www.tracker.example/api/getBulletins.php";
		mBulletinRequest.setUrl(bulletinurl);
		SPApplication.getInstance().DataManager.addNetworkCall(mBulletinRequest);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Bundle message = new Bundle();
		// The position indexes the cached list, which matches the adapter rows because both are
		// set together in onNetworkRequestFinished; IssueNumber is held as text and parsed here,
		// so "42" becomes 42.
		message.putInt("bulletin", Integer.parseInt(mApp.getBulletins().get(pos).IssueNumber));
		sendMessage(message, ViewBulletin.class.getName());
		
		((MainActivity)getActivity()).showIndeterminateProgressBar();
		((MainActivity)getActivity()).setIndeterminateProgressBarText("Loading Bulletin...");
		
		// With no callback the message is still sent but the page does not change.
		if(mCallBack != null){
			mCallBack.gotoFragment(1);
		}
	}
	
	@Override
	public void onNetworkRequestFinished(String url) {
		List<Bulletin> bulletins = mBulletinRequest.getList();
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		// A null list leaves the cache and rows as they were, though the progress bar has already
		// been hidden.
		if(bulletins != null){
			mApp.setBulletins(bulletins);
			mAdapter.updateAdapter(bulletins);
		}
	}
	@Override
	public void onError(String errorMessage) {
		super.onError(errorMessage);
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		// An error also leaves this page.
		onBackPressed();
	}
}
