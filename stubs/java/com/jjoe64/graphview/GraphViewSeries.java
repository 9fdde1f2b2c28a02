/*
 * Stand-in for the GraphView 3 chart library (only GraphView 4, another API, is served): one
 * series of points. A null point is a gap.
 */
package com.jjoe64.graphview;

public class GraphViewSeries {

	final GraphView.GraphViewData[] values;

	public GraphViewSeries(GraphView.GraphViewData[] values) {
		this.values = values;
	}
}
