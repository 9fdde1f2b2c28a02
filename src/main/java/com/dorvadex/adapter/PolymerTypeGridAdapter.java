/*
 * Fills a grid with one cell per polymer type named in a string-array resource. Each cell shows
 * the type's name, its latest price, a swing value with an up or down icon, and a small graph of
 * its prices. Names are fixed at construction, while prices arrive later through updatePrices as a
 * list of AllPrices snapshots whose first entry supplies the headline figures. Cell height comes
 * from setHeight and the current orientation, so setHeight should be called before the grid lays
 * out its cells. getView reuses recycled cells through a ViewHolder kept in the view tag.
 */
package com.dorvadex.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvadex.objects.AllPrices;
import com.dorvadex.objects.PolymerTypeHeader;
import com.dorvadex.polymertrack.MainActivity;
import com.dorvadex.polymertrack.R;
import com.dorvadex.views.GraphPreview;

import java.util.ArrayList;
import java.util.List;

public class PolymerTypeGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<PolymerTypeHeader> mPolymerHeaders;
	/**
	 * Null until updatePrices runs; until then getView fills in only the type names.
	 */
	private List<AllPrices> mPricesList;
	
	/**
	 * Total height the cells divide between them; it stays 0 until setHeight is called, which
	 * makes every cell zero pixels tall.
	 */
	private int mHeight;
	
	/**
	 * Builds one header per array entry in resource order; that order must match the
	 * index-to-polymer mapping in getView, where position 0 reads HDPE and position 7 reads PS.
	 */
	public PolymerTypeGridAdapter(Context c)
	{
		mContext = c;
		mPolymerHeaders = new ArrayList<PolymerTypeHeader>();
		
		String[] types = mContext.getResources().getStringArray(R.array.polymer_type);
		for(String type : types) {
			PolymerTypeHeader header = new PolymerTypeHeader();
			header.Name = type;
			mPolymerHeaders.add(header);
		}
	}
	
	@Override
	public int getCount() {
		return mPolymerHeaders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Stores the list itself and redraws every cell; entry 0 is read as the current snapshot and
	 * the whole list feeds each graph.
	 */
	public void updatePrices(List<AllPrices> list)
	{
		mPricesList = list;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		
		if (view == null) {			
			// Uses the activity's inflater, so the context given to the constructor must be a
			// MainActivity or this cast throws ClassCastException; passing parent with
			// attachToRoot false keeps the layout params the parent type expects.
			LayoutInflater inflater = ((MainActivity) mContext).getLayoutInflater();
			view = inflater.inflate(R.layout.grid_polymer_type, parent, false);
			holder = new ViewHolder();
			
			holder.PolymerName = (TextView) view.findViewById(R.id.grid_txt_polymerType);
			holder.GraphPreview = (GraphPreview) view.findViewById(R.id.gph_preview);
			holder.Price = (TextView) view.findViewById(R.id.txt_price);
			holder.Img_Indicator = (ImageView) view.findViewById(R.id.icon_indicator);
			holder.Indicator = (TextView) view.findViewById(R.id.txt_indicator);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		PolymerTypeHeader header = mPolymerHeaders.get(index);
		if (header != null) {
			holder.PolymerName.setText(header.Name);
		}
		
		if (mPricesList != null) {
			// One slot per snapshot: for the polymer at this position, slot i holds that polymer's
			// price string from snapshot i, in list order. With three snapshots and index 1, the
			// array holds the three LDPE prices. A position above 7 matches no branch and leaves
			// every slot null.
			String[] txtPriceArray = new String[mPricesList.size()];
			
			for(int i = 0; i < mPricesList.size(); i++) {
				if (index == 0) {
					txtPriceArray[i] = mPricesList.get(i).HDPE.Price;
				}
				
				else if (index == 1) {
					txtPriceArray[i] = mPricesList.get(i).LDPE.Price;
				}
				
				else if (index == 2) {
					txtPriceArray[i] = mPricesList.get(i).LLDPE.Price;
				}
				
				else if (index == 3) {
					txtPriceArray[i] = mPricesList.get(i).PET.Price;
				}
				
				else if (index == 4) {
					txtPriceArray[i] = mPricesList.get(i).PPROP.Price;
				}
				
				else if (index == 5) {
					txtPriceArray[i] = mPricesList.get(i).PVC.Price;
				}
				
				else if (index == 6) {
					txtPriceArray[i] = mPricesList.get(i).ABS.Price;
				}
				
				else if (index == 7) {
					txtPriceArray[i] = mPricesList.get(i).PS.Price;
				}
			}
			
			// Visibility is reset first because a recycled cell may have had its icon hidden for a
			// previous value.
			holder.Img_Indicator.setVisibility(View.VISIBLE);
			// An empty price list skips the text and icon updates, so the cell keeps whatever text
			// it had, but the graph still receives an empty array.
			if (mPricesList.size() > 0) {
				if (index == 0) {
					// Trims ".00", so a price string of "1250.00" displays as "1250". An Indicator
					// of -1 picks icons_03, 1 picks icons_02, and any other value hides the icon
					// while keeping its space; the same rule repeats for each polymer below.
					holder.Price.setText(mPricesList.get(0).HDPE.Price.replace(".00", ""));
					holder.Indicator.setText(Integer.toString(mPricesList.get(0).HDPE.SwingData));
					
					if (mPricesList.get(0).HDPE.Indicator == -1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_03));
					} else if (mPricesList.get(0).HDPE.Indicator == 1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_02));
					} else {
						holder.Img_Indicator.setVisibility(View.INVISIBLE);
					}
				}
				
				else if (index == 1) {
					holder.Price.setText(mPricesList.get(0).LDPE.Price.replace(".00", ""));
					holder.Indicator.setText(Integer.toString(mPricesList.get(0).LDPE.SwingData));
					
					if (mPricesList.get(0).LDPE.Indicator == -1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_03));
					} else if (mPricesList.get(0).LDPE.Indicator == 1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_02));
					} else {
						holder.Img_Indicator.setVisibility(View.INVISIBLE);
					}
				}
				
				else if (index == 2) {
					holder.Price.setText(mPricesList.get(0).LLDPE.Price.replace(".00", ""));
					holder.Indicator.setText(Integer.toString(mPricesList.get(0).LLDPE.SwingData));
					
					if (mPricesList.get(0).LLDPE.Indicator == -1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_03));
					} else if (mPricesList.get(0).LLDPE.Indicator == 1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_02));
					} else {
						holder.Img_Indicator.setVisibility(View.INVISIBLE);
					}
				}
				
				else if (index == 3) {
					holder.Price.setText(mPricesList.get(0).PET.Price.replace(".00", ""));
					holder.Indicator.setText(Integer.toString(mPricesList.get(0).PET.SwingData));
					
					if (mPricesList.get(0).PET.Indicator == -1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_03));
					} else if (mPricesList.get(0).PET.Indicator == 1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_02));
					} else {
						holder.Img_Indicator.setVisibility(View.INVISIBLE);
					}
				}
				
				else if (index == 4) {
					holder.Price.setText(mPricesList.get(0).PPROP.Price.replace(".00", ""));
					holder.Indicator.setText(Integer.toString(mPricesList.get(0).PPROP.SwingData));
					
					if (mPricesList.get(0).PPROP.Indicator == -1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_03));
					} else if (mPricesList.get(0).PPROP.Indicator == 1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_02));
					} else {
						holder.Img_Indicator.setVisibility(View.INVISIBLE);
					}
				}
				
				else if (index == 5) {
					holder.Price.setText(mPricesList.get(0).PVC.Price.replace(".00", ""));
					holder.Indicator.setText(Integer.toString(mPricesList.get(0).PVC.SwingData));
					
					if (mPricesList.get(0).PVC.Indicator == -1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_03));
					} else if (mPricesList.get(0).PVC.Indicator == 1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_02));
					} else {
						holder.Img_Indicator.setVisibility(View.INVISIBLE);
					}
				}
				
				else if (index == 6) {
					holder.Price.setText(mPricesList.get(0).ABS.Price.replace(".00", ""));
					holder.Indicator.setText(Integer.toString(mPricesList.get(0).ABS.SwingData));
					
					if (mPricesList.get(0).ABS.Indicator == -1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_03));
					} else if (mPricesList.get(0).ABS.Indicator == 1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_02));
					} else {
						holder.Img_Indicator.setVisibility(View.INVISIBLE);
					}
				}
				
				else if (index == 7) {
					holder.Price.setText(mPricesList.get(0).PS.Price.replace(".00", ""));
					holder.Indicator.setText(Integer.toString(mPricesList.get(0).PS.SwingData));
					
					if (mPricesList.get(0).PS.Indicator == -1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_03));
					} else if (mPricesList.get(0).PS.Indicator == 1) {
						holder.Img_Indicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icons_02));
					} else {
						holder.Img_Indicator.setVisibility(View.INVISIBLE);
					}
				}
			}
			
			// The graph receives the price strings as they came, not parsed numbers.
			holder.GraphPreview.setValues(txtPriceArray);
		}
		
		// Landscape cells take half of mHeight and portrait cells a quarter, so an mHeight of 800
		// gives 400 or 200 pixels. Width always matches the grid column.
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeight / 2));
	    } else {
	    	view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeight / 4));
	    }
		
		return view;
	}

	/**
	 * Sets the height the cell sizes are derived from; integer division drops remainders, so 802
	 * in portrait gives 200.
	 */
	public void setHeight(int height)
	{
		mHeight = height;
	}
	
	private class ViewHolder
	{
		public TextView PolymerName;
		public GraphPreview GraphPreview;
		public TextView Price;
		public ImageView Img_Indicator;
		public TextView Indicator;
	}
}
