/*
 * Draws a time chart of invoice totals between two dates: received invoices as negative amounts,
 * issued invoices, and the balance of the two. getChart chooses a grouping level (day, week, month
 * or year) from the length of the span and sets the chart title to match. It then calls getSeries
 * three times, once per series. Each call queries the database with that grouping and turns every
 * result row into one dated point.
 */
package com.galrelin.simple_management;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.galrelin.simple_management.data.DB_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StatisticheGraph implements IFatturazione {
	
	/**
	 * Supplies the localized strings, the database helper and the context for the chart view, so
	 * every other method depends on it.
	 */
	private Context myContext;
	
	public StatisticheGraph(Context contesto) 
	{
		myContext = contesto;
	}
	
	/**
	 * Gives each series its colour and square markers; a series is paired with a renderer by the
	 * order in which both are added.
	 */
	protected XYSeriesRenderer buildRender(int color, PointStyle style) {
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(color);
		renderer.setPointStyle(style);
		return renderer;
	}	

	public GraphicalView getChart(Calendar FirstDate, Calendar SecondDate)
	{
		
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	
		int GROUP = 0;
			    
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.WHITE);
		mRenderer.setMarginsColor(Color.WHITE);
		
		mRenderer.setAxesColor(Color.BLACK);
		
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setPanEnabled(false, false);		

		mRenderer.setLabelsColor(Color.BLACK); 
		
		//Setto le dimensioni dei caratteri nel graifco
		mRenderer.setChartTitleTextSize(30);
		mRenderer.setLabelsTextSize(20);
		mRenderer.setLegendTextSize(20);
		      
		// Whole days between the dates, truncated by integer division, so a span of 59.9 days
		// counts as 59.
		long difInDays = ((SecondDate.getTime().getTime() - FirstDate.getTime().getTime()) / (24*60*60*1000));
		
		mRenderer.setChartTitle(myContext.getString(R.string.grafico_annuale));

		// Examples of the thresholds: a 45-day span is grouped by day, 75 days by week, 400 days
		// by month (below 365 + 182.5 = 547.5), and 600 days by year.
		if (difInDays < 60)
		{
			GROUP = 0; 				//Giornaliero
			mRenderer.setChartTitle(myContext.getString(R.string.grafico_giornaliero));
		}
		else if (difInDays < 90)
		{
			GROUP = 1; 				//Settimanale
			mRenderer.setChartTitle(myContext.getString(R.string.grafico_settimanale));
			
		}
		else if (difInDays < (365 + (365/2.0)))
		{
			GROUP = 2; 				//Mensile
			mRenderer.setChartTitle(myContext.getString(R.string.grafico_mensile));
		}
		else
		{
			GROUP = 3;				//Annuale
			mRenderer.setChartTitle(myContext.getString(R.string.grafico_annuale));
		}

		// The index passed as N_Serie picks the query, and each addSeries call is followed by its
		// renderer so that both lists stay in step.
		mDataset.addSeries(getSeries(FirstDate, SecondDate, myContext.getString(R.string.fatture_ricevute), 0, GROUP));
	    mRenderer.addSeriesRenderer(buildRender(Color.RED, PointStyle.SQUARE));
	    
	    mDataset.addSeries(getSeries(FirstDate, SecondDate, myContext.getString(R.string.fatture_emesse), 1, GROUP));
	    mRenderer.addSeriesRenderer(buildRender(Color.rgb(0, 140, 0), PointStyle.SQUARE));
	    
	    mDataset.addSeries(getSeries(FirstDate, SecondDate, myContext.getString(R.string.saldo), 2, GROUP));
	    mRenderer.addSeriesRenderer(buildRender(Color.BLUE, PointStyle.SQUARE));
      
        String mDateFormat = "dd/MM/yyyy";
		// The dd/MM/yyyy pattern only formats the labels on the time axis; the points themselves
		// carry real Date values.
		GraphicalView mChartView = ChartFactory.getTimeChartView(myContext, mDataset, mRenderer, mDateFormat);
		// With the drawing cache enabled and a white cache background, a bitmap taken from the
		// view is opaque white rather than transparent.
		mChartView.setDrawingCacheBackgroundColor(myContext.getResources().getColor(android.R.color.white));
		mChartView.setDrawingCacheEnabled(true);
		
		return mChartView;
	  }
	
	/**
	 * Builds one series from the invoice tables. N_Serie must be 0, 1 or 2, because only those
	 * cases set SQL and create serie. Raggruppamento 0 to 3 selects the GROUP BY clause; any other
	 * value leaves the query ungrouped.
	 */
	public TimeSeries getSeries(Calendar FirstDate, Calendar SecondDate, String Title, int N_Serie, int Raggruppamento)
	{
		DB_Help myDbHelper = new DB_Help(myContext);
		
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		

		Cursor MyCursor;
		
		String GROUP = "";
		
	    switch (Raggruppamento) {
		    case 0: GROUP = "GROUP BY Data"; break;
		    case 1: GROUP = "GROUP BY strftime('%W', Data) "; break;
		    case 2: GROUP = "GROUP BY strftime('%m', Data), strftime('%Y', Data) "; break;
		    case 3: GROUP = "GROUP BY strftime('%Y', Data) "; break;
	    }
		
		String SQL = "";
		
		TimeSeries serie = null;

	    switch (N_Serie) {
		    // The sum is negated so that received invoices plot below zero, against the positive
		    // issued totals.
		    case 0: SQL = "SELECT Data, -SUM(Importo) AS Totale FROM FattureRicevute " +
				    		"WHERE Data BETWEEN '" + fmt.format(FirstDate.getTime()) + "' AND '" + fmt.format(SecondDate.getTime()) + "' " +
				    		GROUP + " ORDER BY Data";
				    		serie = new TimeSeries(myContext.getString(R.string.fatture_ricevute));
		    		break;
		    case 1: SQL = "SELECT Data, SUM(Importo) AS Totale FROM FattureEmesse " +
		    				"WHERE Data BETWEEN '" + fmt.format(FirstDate.getTime()) + "' AND '" + fmt.format(SecondDate.getTime()) + "' " +
		    				GROUP + " ORDER BY Data";
		    				serie = new TimeSeries(myContext.getString(R.string.fatture_emesse));
			    		break;
		    // Balance: both grouped subqueries are combined with UNION and grouped again, so a
		    // month with 300 received and 500 issued gives rows of -300 and 500, which sum to 200.
		    case 2: SQL = "SELECT Data, SUM(Totale) Totale FROM(";
		    				SQL += "SELECT Data, -SUM(Importo) Totale FROM FattureRicevute WHERE Data BETWEEN '" + fmt.format(FirstDate.getTime()) + "' AND '" + fmt.format(SecondDate.getTime()) + "' " + GROUP;
		    				SQL += " UNION ";
		    				SQL += "SELECT Data, SUM(Importo) Totale FROM FattureEmesse WHERE Data BETWEEN '" + fmt.format(FirstDate.getTime()) + "' AND '" + fmt.format(SecondDate.getTime()) + "' " + GROUP;
		    				SQL += ")" + " " + GROUP + " ORDER BY " + "Data";
		    				serie = new TimeSeries(myContext.getString(R.string.saldo));
			    		break;
	    }
		
		MyCursor = myDbHelper.getWritableDatabase().rawQuery(SQL, null);
		
		// On an empty result isAfterLast is already true after moveToFirst, so the loop is skipped
		// and an empty series is returned.
		MyCursor.moveToFirst();
	    while (MyCursor.isAfterLast() == false) {
	    	
	    	// Data is stored as yyyy-MM-dd, so the split yields year, month and day in that order.
	    	String[] data = MyCursor.getString(MyCursor.getColumnIndex("Data")).split("-");
			
	    	switch (Raggruppamento) {
		    	// Grouped points are moved inside their period: by month, a row dated the 7th is
		    	// plotted on the 15th; by year, it is plotted on the 15th of June.
		    	case 2: data[2] = "15"; break;
		    	case 3: data[2] = "15"; data[1] = "6"; break;
	    	}

	    	// The stored month is 1-based, GregorianCalendar expects a 0-based one
	    	GregorianCalendar dateCalendar = new GregorianCalendar(Integer.parseInt(data[0]), Integer.parseInt(data[1]) - 1, Integer.parseInt(data[2]));
	    	
	    	// Totale is read as text and parsed, so the SUM must give a numeric string.
	    	serie.add(dateCalendar.getTime(), Double.parseDouble(MyCursor.getString(MyCursor.getColumnIndex("Totale"))));
	    	
	    	MyCursor.moveToNext();
	    }
	    // Both the cursor and the helper are closed before returning; the series no longer needs
	    // either.
	    MyCursor.close();
	    myDbHelper.close();
	    return serie;
	}
}
