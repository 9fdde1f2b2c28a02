/*
 * Binds a list of Bulletin records to list rows, one row per record, each showing headline, region
 * and issue date. A caller fills it through updateAdapter, after which the list widget calls
 * getCount and then getView for each visible position. Each newly inflated row caches its three
 * text views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.dorvadex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvadex.objects.Bulletin;
import com.dorvadex.polymertrack.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BulletinAdapater extends BaseAdapter {

	private Context mContext;
	private List<Bulletin> mBulletinList;
	
	/**
	 * Starts with an empty list, so getCount returns 0 until updateAdapter supplies records.
	 */
	public BulletinAdapater(Context c)
	{
		mContext = c;
		
		mBulletinList = new ArrayList<Bulletin>();
	}
	
	@Override
	public int getCount() {
		return mBulletinList.size();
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
		
		// With no view to recycle, the row layout is inflated once and its child views are cached;
		// a recycled view already carries its holder in the tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.bulletin_view, null);
			holder = new ViewHolder();
			
			holder.Headline = (TextView) view.findViewById(R.id.bulletin_number);
			holder.Country = (TextView) view.findViewById(R.id.bulletin_country);
			holder.Date = (TextView) view.findViewById(R.id.bulletin_date);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Bulletin item = mBulletinList.get(index);
		if (item != null) {
			
			// The headline is parsed as HTML, so markup and entities in it are rendered as styled
			// text rather than shown literally.
			holder.Headline.setText(Html.fromHtml(item.headline));
			holder.Country.setText("Region: " + item.Subcription);	
			
			Date date = null;
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			
			try {
				// The stored date must follow the year-month-day pattern; when it parses it is
				// redisplayed as two-digit day, short month name for the device locale, and
				// four-digit year.
				date = formatter.parse(item.Issue_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// A date that does not parse is shown as it came.
			String formattedDate = date == null ? item.Issue_date : new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
			holder.Date.setText(formattedDate);
		}
		
		return view;
	}

	/**
	 * Keeps the given list itself rather than a copy; it must not be null, since getCount calls
	 * size on it.
	 */
	public void updateAdapter(List<Bulletin> list)
	{
		mBulletinList = list;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	private class ViewHolder
	{
		public TextView Headline;
		public TextView Country;
		public TextView Date;
	}
}
