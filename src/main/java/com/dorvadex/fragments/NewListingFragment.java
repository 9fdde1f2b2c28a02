/*
 * Shows news headlines, first from the list cached on the shared PolymerApplication and then from
 * a fresh download queued on every resume. A finished download replaces both the cached list and
 * the adapter's rows. A tapped row sends only its position to NewsStoryFragment, which looks the
 * story up in that same cached list, so the cache and the shown rows must stay in the same order.
 */
package com.dorvadex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvadex.adapter.NewsAdapater;
import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.News;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.PolymerApplication;
import com.dorvadex.polymertrack.R;
import com.fenvilia.service.DorvaDexRequest;
import com.fenvilia.service.SPDownloadService;

import java.util.List;

public class NewListingFragment extends SPFragment implements AdapterView.OnItemClickListener {
	
	private ListView mListView;
	private NewsAdapater mAdapter;
	private DorvaDexRequest<News> mNewsRequest;
	private PolymerApplication mApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_list_news, container, false);
		
		mListView = (ListView)mView.findViewById(R.id.lst_news);
		mAdapter = new NewsAdapater(getActivity());
		
		
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		return mView;
	}
	
	@Override
	public void onFragmentResume(){
		super.onFragmentResume();
		
		
		
		((MainActivity)getActivity()).signOutVisability(true);

		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSherlockActivity().getSupportActionBar().setTitle("Headlines");
		
		getSherlockActivity().invalidateOptionsMenu();
		
		//Get the Latest News
		mApp = (PolymerApplication)SPApplication.getInstance();
		
		
		//Get Cached News
		if(mApp.getLatestNews() != null){
			mAdapter.updateAdapter(mApp.getLatestNews());
			}
		
		//Download New news
		mNewsRequest = new DorvaDexRequest<News>();
		mNewsRequest.setClassType(News.class);
		mNewsRequest.setBroadcast(this.getClass().getName());
		mNewsRequest.setResponseType(SPDownloadService.ResponseType.JSON);
		mNewsRequest.setJSONItemName("news");
		String url =  "http://www.app-host.example/api/getNews.php";
		mNewsRequest.setUrl(url);
		//Add a network request to the queue
		SPApplication.getInstance().DataManager.addNetworkCall(mNewsRequest);

		((MainActivity)getActivity()).hideIndeterminateProgressBar();

		
	}
	
	@Override
	public void onReceiveMessage(Bundle message) {
		super.onReceiveMessage(message);
	}
	
	@Override
	public void onNetworkRequestFinished(String URLRequest) {
		 super.onNetworkRequestFinished(URLRequest);
		 
		  
		 
			 //Get The list from the request
			 List<News> list = mNewsRequest.getList();
			 
			 
			
			 // A null list leaves both the cache and the rows as they were.
			 if(list != null){
				 //Update the Shared Application News Data
				 mApp.setNews(list);
				 
				 //We need to refresh the list.
				 mAdapter.updateAdapter(list);
			 }

			 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Bundle bundle = new Bundle();
		// Sends the row index rather than the story. NewsStoryFragment resolves it against mApp's
		// list, which is updated together with the adapter.
		bundle.putInt("news", position);
		sendMessage(bundle, NewsStoryFragment.class.getName());
		
		//gotoNext
		if(mCallBack != null){
		mCallBack.gotoFragment(1);
		}
	}
	
	@Override
	public void onError(String errorMessage) {
		super.onError(errorMessage);
		
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		// A download error hides the overlay and backs out of the screen, even when cached rows
		// are already shown.
		onBackPressed();
		
	}
}
