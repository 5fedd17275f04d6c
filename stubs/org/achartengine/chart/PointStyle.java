/*
 * Stand-in for AChartEngine (org.achartengine), which no registry serves: a small working
 * replacement with only the members that StatisticheGraph calls.
 */
package org.achartengine.chart;

/** How each point of a series is marked. */
public enum PointStyle {
	SQUARE
}
