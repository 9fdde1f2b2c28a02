/*
 * Stand-in for the GraphView 3 chart library (only GraphView 4, another API, is served): a view
 * that draws its series inside a viewport of x values and a range of y values, either given or
 * taken from the data, and scrolls the viewport when it is scrollable.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	protected final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String title;
	private List<?> data;
	private double viewportStart, viewportSize;
	private boolean manualMinY, manualMaxY;
	private double manualYMin, manualYMax;
	private boolean scrollable, scalable;
	private boolean showHorizontalLabels = true, showVerticalLabels = true;
	private float lastTouchX;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	/** Keeps the items the graph was drawn from. */
	public void setData(List<?> data) {
		this.data = data;
	}

	public void setViewPort(double start, double size) {
		viewportStart = start;
		viewportSize = size;
		invalidate();
	}

	public void setManualMinY(boolean manual) {
		manualMinY = manual;
	}

	public void setManualMaxY(boolean manual) {
		manualMaxY = manual;
	}

	public void setManualYMinBound(double min) {
		manualYMin = min;
	}

	public void setManualYMaxBound(double max) {
		manualYMax = max;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public void setShowHorizontalLabels(boolean show) {
		showHorizontalLabels = show;
	}

	public void setShowVerticalLabels(boolean show) {
		showVerticalLabels = show;
	}

	/** Moves the viewport so that it ends at the last x value. */
	public void scrollToEnd() {
		if (viewportSize > 0) {
			viewportStart = maxX() - viewportSize;
			invalidate();
		}
	}

	/** The lowest and highest x (or y) of all points; MAX_VALUE and -MAX_VALUE when there are none. */
	private double[] bounds(boolean x) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				if (d != null) {
					min = Math.min(min, x ? d.valueX : d.valueY);
					max = Math.max(max, x ? d.valueX : d.valueY);
				}
			}
		}
		return new double[] { min, max };
	}

	protected double minX() {
		double min = bounds(true)[0];
		return min == Double.MAX_VALUE ? 0 : min;
	}

	protected double maxX() {
		double max = bounds(true)[1];
		return max == -Double.MAX_VALUE ? 0 : max;
	}

	private double[] rangeY() {
		double[] y = bounds(false);
		double min = y[0], max = y[1];
		if (manualMinY) {
			min = manualYMin;
		}
		if (manualMaxY) {
			max = manualYMax;
		}
		if (max <= min) {
			max = min + 1;
		}
		return new double[] { min, max };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth(), height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		double startX = viewportSize > 0 ? viewportStart : minX();
		double sizeX = viewportSize > 0 ? viewportSize : Math.max(maxX() - minX(), 1);
		double[] y = rangeY();
		for (GraphViewSeries s : series) {
			drawSeries(canvas, s.values, width, height, startX, sizeX, y[0], y[1]);
		}
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(height / 12);
		if (showVerticalLabels) {
			canvas.drawText(String.valueOf(Math.round(y[1])), 0, paint.getTextSize(), paint);
			canvas.drawText(String.valueOf(Math.round(y[0])), 0, height, paint);
		}
		if (showHorizontalLabels) {
			canvas.drawText(String.valueOf(Math.round(startX)), 0, height / 2, paint);
		}
		if (title != null && !title.isEmpty()) {
			canvas.drawText(title, width / 3, paint.getTextSize(), paint);
		}
	}

	/**
	 * Draws one series into the area, x from startX over sizeX, y from minY to maxY.
	 */
	protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, float width, float height,
			double startX, double sizeX, double minY, double maxY);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scrollable || viewportSize <= 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			double shift = (lastTouchX - event.getX()) / getWidth() * viewportSize;
			viewportStart = Math.max(minX(), Math.min(maxX() - viewportSize, viewportStart + shift));
			invalidate();
		}
		lastTouchX = event.getX();
		return true;
	}
}
