/*
 * Stand-in for AChartEngine (org.achartengine), which no registry serves: a small working
 * replacement with only the members that StatisticheGraph calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series of one chart; series i is drawn with renderer i. */
public class XYMultipleSeriesDataset {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries serie) {
		series.add(serie);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public TimeSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
