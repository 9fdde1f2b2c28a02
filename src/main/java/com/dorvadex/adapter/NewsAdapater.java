/*
 * Binds a list of News records to list rows, each showing an HTML-rendered headline and a
 * reformatted date. updateAdapter supplies the records, and getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, so the two text views are found only when a row is first
 * inflated.
 */
package com.dorvadex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvadex.objects.News;
import com.dorvadex.polymertrack.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsAdapater extends BaseAdapter {

	private Context mContext;
	private List<News> mNewsList;
	
	/**
	 * Empty until updateAdapter is called, so the list shows no rows at first.
	 */
	public NewsAdapater(Context c)
	{
		mContext = c;
		
		mNewsList = new ArrayList<News>();
	}
	
	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.news_view, null);
			holder = new ViewHolder();
			
			// The news row layout is searched with the same view ids as the bulletin row.
			holder.Headline = (TextView) view.findViewById(R.id.bulletin_number);
			holder.Date = (TextView) view.findViewById(R.id.bulletin_date);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		News item = mNewsList.get(index);
		if (item != null) {
			
			holder.Headline.setText(Html.fromHtml(item.Headline));
			
			Date date = null;
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			
			try {
				// Input in year-month-day form is redisplayed as day, short month name for the
				// device locale, and year.
				date = formatter.parse(item.Date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// A date that does not parse is shown as it came.
			String formattedDate = date == null ? item.Date : new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
			holder.Date.setText(formattedDate);
		}
		
		return view;
	}

	/**
	 * Replaces the list reference without copying; passing null would make the next getCount
	 * throw.
	 */
	public void updateAdapter(List<News> list)
	{
		mNewsList = list;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	private class ViewHolder
	{
		public TextView Headline;
		public TextView Date;
	}
}
