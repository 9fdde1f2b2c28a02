/*
 * Shows one news story, picked by position from the news list held on the shared
 * PolymerApplication. onReceiveMessage resolves the position, scrolls to the top and calls
 * updateView, which fills the headline, a reformatted date and the story text. The views are found
 * in onFragmentCreated, so a message must arrive after the view exists.
 */
package com.dorvadex.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvadex.application.SPApplication;
import com.dorvadex.objects.News;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.PolymerApplication;
import com.dorvadex.polymertrack.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsStoryFragment extends SPFragment {
	
	News mCurrentNews;
	
	private ScrollView mScrollView;
	private TextView mHeadline;
	private TextView mDate;
	private TextView mMessage;
	private PolymerApplication mApp;
	private DateFormat formatter;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onFragmentCreated(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_news_story, container, false);
		mHeadline = (TextView)mView.findViewById(R.id.txt_Headline);
		mDate = (TextView)mView.findViewById(R.id.txt_date);
		mMessage = (TextView)mView.findViewById(R.id.txt_message);
		mScrollView = (ScrollView)mView.findViewById(R.id.scroll_news);
	
		
		return mView;
	}
	
	@Override
	public void onReceiveMessage(Bundle message) {
		super.onReceiveMessage(message);
		
			//Get the Position
			int position = message.getInt("news");
			
			//Get the Latest News
			mApp = (PolymerApplication)SPApplication.getInstance();
			
			//Set the current News
			if(mApp != null && mApp.getLatestNews() != null){
				// If the application holds no list, mCurrentNews keeps the previous story, which
				// is shown again.
				mCurrentNews = mApp.getLatestNews().get(position);
			}
		
			//Scroll to Top
		mScrollView.scrollTo(0, 0);
		
			//Update Story View
			updateView();			
	}
	
	public void updateView(){
		
		if(mCurrentNews != null){
			
			//UpdateHeadline
			if(mHeadline != null){
				mHeadline.setText(Html.fromHtml(mCurrentNews.Headline));
			}
			
			//Update Date
			if(mDate != null){
					// Dates arrive as year-month-day text and are shown as day/month/year in the
					// default locale.
					formatter = new SimpleDateFormat("yyyy-MM-dd");
			}
					Date date = null;
					
					String myDate = mCurrentNews.Date;
					
					try {
						date = formatter.parse(myDate);			
					} catch (ParseException e) {
						e.printStackTrace();
					}					
					
					// A date that does not parse is shown as it came.
					String formattedDate = date == null ? myDate : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
					
					mDate.setText(formattedDate);
				
			
			//Update Message
			if(mMessage != null){

				// Html.fromHtml treats line breaks as plain whitespace. So each blank-line break
				// (two CRLF pairs) is swapped for a marker string first, then turned into two
				// platform line separators after conversion.
				String news = mCurrentNews.Description.replace("\r\n\r\n", "[ojfghD[GJHSDAOIJFA[SDHFAODHJG[OASDIJG]OISAFJDGHAFB[HDASOIGJV");
				
				String result = Html.fromHtml(news).toString();
					
				
				news = result.replace("[ojfghD[GJHSDAOIJFA[SDHFAODHJG[OASDIJG]OISAFJDGHAFB[HDASOIGJV", System.lineSeparator() + System.lineSeparator());
				
				mMessage.setText(news);
				
				
			}

		}
	}
	
	@Override
	public void onError(String errorMessage) {
		
		super.onError(errorMessage);
		
		((MainActivity)getActivity()).hideIndeterminateProgressBar();
		// On error the overlay is hidden and the fragment backs out.
		onBackPressed();
		
	}

}
