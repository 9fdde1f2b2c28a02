/*
 * Shows a price history as a bare line chart. Each call to setValues throws away the previous
 * chart and builds a new one from the given strings, with scrolling, scaling, labels, data points
 * and background fill turned off. The strings are plotted in reverse of their arrival order, each
 * at its index as the x value, so entries that fail to parse leave gaps in x rather than shifting
 * later points.
 */
package com.dorvadex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GraphPreview extends RelativeLayout {

    private LineGraphView graphView;
    /**
     * Set when at least one entry in the latest setValues call failed to parse; reset at the start
     * of each call.
     */
    private boolean errorHappened;


    public GraphPreview(final Context context ) {
        super( context );
    }

    public GraphPreview( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
    }

    public GraphPreview( final Context context, final AttributeSet attrs, final int defStyle ) {
        super( context, attrs, defStyle );
    }


    public void setValues(String[] price) {

        // Only one chart is kept as a child: the old one is removed here and its replacement is
        // added at the end.
        if (graphView != null) {
            removeView(graphView);
        }

        errorHappened = false;
        double heightestValue = Double.MIN_VALUE;
        double lowestValue = Double.MAX_VALUE;

        List<String> priceList = Arrays.asList(price);

        // Arrays.asList is backed by the array, so this reverses price itself, both for the caller
        // and for the loop, which reads price and not priceList. For {"3","x","5"} the loop sees
        // {"5","x","3"}, plots (0, 5) and (2, 3), leaves x = 1 empty and sets errorHappened.
        Collections.reverse(priceList);

        // An entry that is null or does not parse as a double gets no point.
        List<GraphView.GraphViewData> prices = new ArrayList<GraphView.GraphViewData>();

        for (int i = 0; i < price.length; i++) {
            if (price[i] != null) {
                try {
                    double value = Double.parseDouble(price[i]);

                    if (value < lowestValue) {
                        lowestValue = value;
                    }
                    if (value > heightestValue) {
                        heightestValue = value;
                    }
                    prices.add(new GraphView.GraphViewData(i, value));
                } catch (NumberFormatException e) {
                    errorHappened = true;
                }
            }
        }


        // Only parsed points go into the series, so an empty or wholly invalid input still adds a
        // chart with an empty series.
        GraphViewSeries series = new GraphViewSeries(prices.toArray(new GraphView.GraphViewData[prices.size()]));

        graphView = new LineGraphView(getContext(), "");

        graphView.setDrawBackground(false);
        graphView.setScrollable(false);
        graphView.setDrawDataPoints(false);
        graphView.setScalable(false);
        graphView.setShowHorizontalLabels(false);
        graphView.setShowVerticalLabels(false);

        graphView.addSeries(series); // data
        addView(graphView);

    }


}
