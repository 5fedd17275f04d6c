/*
 * Stand-in for AChartEngine (org.achartengine), which no registry serves: a small working
 * replacement with only the members that StatisticheGraph calls.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** A time chart: the x values are dates, labelled with the given SimpleDateFormat pattern. */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		return new GraphicalView(context, dataset, renderer, format);
	}
}
