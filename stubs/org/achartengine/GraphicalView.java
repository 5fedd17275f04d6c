/*
 * Stand-in for AChartEngine (org.achartengine), which no registry serves: a small working
 * replacement with only the members that StatisticheGraph calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Draws a time chart: background, title, axes, and each series as a line through its points,
 * scaled to the view, in its renderer's colour, with the first and last date as labels and a
 * legend below.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final SimpleDateFormat dateFormat;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Unlike AChartEngine, whose GraphicalView is built from a chart object and reacts to zoom and
	 * pan touches, this stub takes the dataset, renderer and date pattern directly. It only draws
	 * in onDraw and handles no touch input.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			String format) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.dateFormat = new SimpleDateFormat(format);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		float labels = renderer.getLabelsTextSize();
		float legend = renderer.getLegendTextSize();
		float title = renderer.getChartTitleTextSize();
		float left = labels * 5;
		float top = title * 2;
		float right = width - labels * 2;
		float bottom = height - labels * 2 - legend * 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(0, 0, width, height, paint);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(title);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(renderer.getChartTitle(), width / 2f, title * 1.3f, paint);

		// The value range always holds 0, so the x axis is the zero line.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (maxY == minY) maxY = minY + 1;
		double spanX = maxX > minX ? maxX - minX : 1;
		float scaleX = (float) ((right - left) / spanX);
		float scaleY = (float) ((bottom - top) / (maxY - minY));
		float zeroY = bottom + (float) (minY * scaleY);

		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, zeroY, right, zeroY, paint);

		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(labels);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(Math.round(maxY)), left - 4, top + labels, paint);
		canvas.drawText(String.valueOf(Math.round(minY)), left - 4, bottom, paint);
		if (maxX >= minX) {
			canvas.drawText(dateFormat.format(new Date((long) maxX)), right, bottom + labels * 1.5f, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(dateFormat.format(new Date((long) minX)), left, bottom + labels * 1.5f, paint);
		}

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(legend);
		float legendX = left;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) ((series.getX(i) - minX) * scaleX);
				float y = zeroY - (float) (series.getY(i) * scaleY);
				if (i > 0) canvas.drawLine(lastX, lastY, x, y, paint);
				if (seriesRenderer.getPointStyle() == PointStyle.SQUARE) canvas.drawRect(x - 3, y - 3, x + 3, y + 3, paint);
				lastX = x;
				lastY = y;
			}
			float legendY = height - legend * 0.7f;
			canvas.drawRect(legendX, legendY - legend * 0.7f, legendX + legend * 0.7f, legendY, paint);
			canvas.drawText(series.getTitle(), legendX + legend, legendY, paint);
			legendX += legend * 1.5f + paint.measureText(series.getTitle());
		}
	}
}
