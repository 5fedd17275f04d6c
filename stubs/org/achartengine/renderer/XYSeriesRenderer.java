/*
 * Stand-in for AChartEngine (org.achartengine), which no registry serves: a small working
 * replacement with only the members that StatisticheGraph calls.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** Colour and point marker of one series. */
public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private PointStyle pointStyle;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}
}
