/*
 * Stand-in for AChartEngine (org.achartengine), which no registry serves: a small working
 * replacement with only the members that StatisticheGraph calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A named series of (date, value) points, in the order they are added. */
public class TimeSeries {
	private final String title;
	private final List<Date> dates = new ArrayList<Date>();
	private final List<Double> values = new ArrayList<Double>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public void add(Date x, double y) {
		dates.add(x);
		values.add(y);
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return dates.size();
	}

	public double getX(int index) {
		return dates.get(index).getTime();
	}

	public double getY(int index) {
		return values.get(index);
	}
}
