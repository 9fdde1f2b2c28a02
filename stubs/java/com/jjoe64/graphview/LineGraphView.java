/*
 * Stand-in for the GraphView 3 chart library (only GraphView 4, another API, is served): draws
 * each series as a line, skipping null points, with an optional filled background and dots.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Maps each non-null point linearly onto the view, joins the points into one line across any gaps,
 * and draws the dots, the fill under the line and the line itself in one fixed blue.
 */
public class LineGraphView extends GraphView {

	private boolean drawBackground = true;
	private boolean drawDataPoints = false;

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	public void setDrawDataPoints(boolean drawDataPoints) {
		this.drawDataPoints = drawDataPoints;
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] values, float width, float height,
			double startX, double sizeX, double minY, double maxY) {
		Path line = new Path();
		Path fill = new Path();
		boolean started = false;
		float firstX = 0, lastX = 0;
		for (GraphViewData d : values) {
			if (d == null) {
				continue;
			}
			float x = (float) ((d.valueX - startX) / sizeX * width);
			float y = (float) (height - (d.valueY - minY) / (maxY - minY) * height);
			if (!started) {
				line.moveTo(x, y);
				fill.moveTo(x, height);
				firstX = x;
				started = true;
			} else {
				line.lineTo(x, y);
			}
			fill.lineTo(x, y);
			lastX = x;
			if (drawDataPoints) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.rgb(31, 78, 121));
				canvas.drawCircle(x, y, 4, paint);
			}
		}
		if (!started) {
			return;
		}
		if (drawBackground) {
			fill.lineTo(lastX, height);
			fill.lineTo(firstX, height);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(60, 31, 78, 121));
			canvas.drawPath(fill, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.rgb(31, 78, 121));
		canvas.drawPath(line, paint);
		paint.setStyle(Paint.Style.FILL);
	}
}
