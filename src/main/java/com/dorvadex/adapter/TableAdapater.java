/*
 * Binds a list of Prices records to table rows, each showing a short date, the price, a swing
 * value with an up or down icon, and an alternating background. updateAdapter swaps in the
 * records. getView reuses recycled rows through a ViewHolder kept in the view tag and resets the
 * icon visibility and row background on every bind, since a recycled row carries the state of
 * whatever row it showed before.
 */
package com.dorvadex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvadex.objects.Prices;
import com.dorvadex.polymertrack.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TableAdapater extends BaseAdapter {

	private Context mContext;
	private List<Prices> mList;
	/**
	 * Replaced with a new instance on every bind, so it holds no state between rows.
	 */
	private SimpleDateFormat formatter;
	
	public TableAdapater(Context c)
	{
		mContext = c;
		mList = new ArrayList<Prices>();
	}
	
	@Override
	public int getCount() {
		return mList.size();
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
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.table_layout, null);
			holder = new ViewHolder();
			
			holder.Date = (TextView) view.findViewById(R.id.txt_date);
			holder.Price = (TextView) view.findViewById(R.id.txt_price);
			holder.Indicator = (TextView) view.findViewById(R.id.percent);
			holder.PercentImage = (ImageView) view.findViewById(R.id.image_indicator);
			holder.Background = (LinearLayout) view.findViewById(R.id.table);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Prices item = mList.get(index);
		if (item != null) {
			
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			
			try {
				// A date that matches the year-month-day pattern is redisplayed as two-digit day
				// and month separated by a slash.
				date = formatter.parse(item.Date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// A date that does not parse is shown as it came.
			String formattedDate = date == null ? item.Date : new SimpleDateFormat("dd/MM", Locale.getDefault()).format(date);
			holder.Date.setText(formattedDate);
			// Strips ".00", so "980.00" shows as "980".
			holder.Price.setText(item.Price.replace(".00", ""));
			holder.Indicator.setText(String.valueOf(item.SwingData));
			holder.PercentImage.setVisibility(View.VISIBLE);
			// -1 shows icons_03, 1 shows icons_02, and any other value leaves the icon invisible
			// but still taking its space.
			if (item.Indicator == -1) {
				holder.PercentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_03));
			} else if (item.Indicator == 1){
				holder.PercentImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_02));
			} else {
				holder.PercentImage.setVisibility(View.INVISIBLE);
			}
			
			// Even positions get the tinted color and odd ones stay transparent, so of rows 0, 1
			// and 2 the first and third are shaded.
			if (index % 2 == 1) {
				holder.Background.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			} else {
				holder.Background.setBackgroundColor(Color.parseColor("#26000000"));
			}
		}
		
		return view;
	}

	/**
	 * Keeps the given list, not a copy; it must not be null because getCount calls size on it.
	 */
	public void updateAdapter(List<Prices> list)
	{
		mList = list;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	private class ViewHolder
	{
		public TextView Date;
		public TextView Price;
		public TextView Indicator;
		public ImageView PercentImage;
		public LinearLayout Background;
	}
}
