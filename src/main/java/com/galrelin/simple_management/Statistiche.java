/*
 * Shows totals, a list of movements and a chart over a chosen date range, in three tabs that can
 * be swiped and slide when switched. A radio group picks the range: last week, month or year, or
 * the two date pickers. Each change reloads all three views through CaricaDett and carica.
 * CaricaDett sums the amounts and counts the rows in the issued and received invoice tables and
 * shows the difference. onCreate must build the tabs before checking the default radio button,
 * because the reload writes into the tab layouts.
 */
package com.galrelin.simple_management;

import android.app.TabActivity;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_management.my_controls.ButtonPicker;
import com.galrelin.simple_managment_free.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Statistiche extends TabActivity implements IFatturazione,RadioGroup.OnCheckedChangeListener {
	private ButtonPicker FirstPickDate;
	private ButtonPicker SecondPickDate;
    private TabHost tabHost;
    /**
     * Index (0–2) of the tab shown before the current change, read by Effetto and by the swipe
     * bounds.
     */
    private int LastTabSelected=0;

    /**
     * X coordinate of the last ACTION_DOWN that passed the distance check.
     */
    private float oldTouchValue;
    private final float TouchTollerance = 10;   /* pixel movimento rilevato come touch, % su larghezza schermo */

    @Override
    public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.statistiche_tab);
            
            /* Settaggio dei Tab */
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
            // Runs first because the reload triggered by checking a radio button uses tab3Layout,
            // which LoadTab sets.
            LoadTab();

            /* Carico selezione radio group */
	        RadioGroup RG=(RadioGroup)findViewById(R.id.RGStat);
	        RG.setOnCheckedChangeListener(this);
	        
	        RadioButton RB=(RadioButton)findViewById(R.id.RBSetti);
	        // Checking this button triggers onCheckedChanged for the last week. That branch does
	        // not read the date pickers, which are only looked up afterwards.
	        RB.setChecked(true);
	        
	        InizializzaPeriodoTempo();
         }
    
    private void InizializzaPeriodoTempo()
    {
		/* Data iniziale: un mese fa */
		FirstPickDate=(ButtonPicker) findViewById(R.id.Button01);
		SecondPickDate=(ButtonPicker) findViewById(R.id.Button02);
        Calendar c=Calendar.getInstance();
        // The first picker starts one month back; the second is left at its own default.
        c.add(Calendar.MONTH, -1);
        FirstPickDate.setDate(c);
    }
        
    public void LoadTab()
    {
        Resources res = getResources();
        TabHost.TabSpec spec = tabHost.newTabSpec("dettagli")
                .setIndicator(getString(R.string.statistiche), res.getDrawable(R.drawable.invoice))
                .setContent(R.id.libraryView1);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("movimenti")
                .setIndicator(getString(R.string.movimenti), res.getDrawable(R.drawable.purse))
                .setContent(R.id.libraryView2);
        tabHost.addTab(spec);
        
        spec = tabHost.newTabSpec("grafico")
                .setIndicator(getString(R.string.grafico), res.getDrawable(R.drawable.grafico))
                .setContent(R.id.libraryView3);
        tabHost.addTab(spec);
        
        // Cached for Effetto, which animates between them, and for carica, which rebuilds the
        // chart.
        tab1Layout = (LinearLayout) findViewById(R.id.libraryView1);
        tab2Layout = (RelativeLayout) findViewById(R.id.libraryView2);
        tab3Layout = (LinearLayout) findViewById(R.id.libraryView3);
        
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {

			@Override
			public void onTabChanged(String tabId) 
			{
       		 // Animates from the previously shown tab to the new one before recording the new
       		 // index.
       		 Statistiche.this.Effetto(LastTabSelected,tabHost.getCurrentTab());
       		 LastTabSelected=tabHost.getCurrentTab();				
			}
       });
        
        View.OnTouchListener touchListener = new View.OnTouchListener() 
        {
       	 	
               @Override
               public boolean onTouch(View v, MotionEvent event) 
               {
               	// Forwards touches on the list and the detail scroll view to the swipe logic.
               	// Returning false lets those views keep scrolling.
               	onTouchEvent(event);
               	return false;
               }
        };
        
        this.findViewById(R.id.ListView).setOnTouchListener(touchListener);     
        this.findViewById(R.id.SVStatDett).setOnTouchListener(touchListener);     

    }
    
	LinearLayout tab1Layout;
    RelativeLayout tab2Layout;
	LinearLayout tab3Layout;
	
    private void CaricaDett(Calendar FirstDate, Calendar SecondDate)
    {
    	 Fatt_Help myDbHelper = new Fatt_Help(this);
         NumberFormat formatter = new DecimalFormat("#0.00");
         SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
    	 float Saldo=0;
    	 
    	 // BETWEEN includes both end dates, and yyyy-MM-dd strings sort in date order, so the
    	 // comparison works on text.
    	 String SQL="SELECT SUM(Importo), COUNT(_id)  FROM FattureEmesse WHERE " + 
    			 "Data BETWEEN '" + fmt.format(FirstDate.getTime())+"' AND '" + fmt.format(SecondDate.getTime())+"'";
		 Cursor cursor=myDbHelper.getWritableDatabase().rawQuery(SQL, null);
		 // An aggregate query with no GROUP BY yields a single row even when nothing matches.
		 if(cursor.moveToFirst())
		 {
			 // Saldo = issued minus received. For example, 500 issued and 300 received gives 200.
			 Saldo+=cursor.getFloat(0);
			 TextView TW_ImportoRic=(TextView)findViewById(R.id.TVImp1);
			 TextView TW_ContaRic=(TextView)findViewById(R.id.TVCount1);

											 
			 TW_ImportoRic.setText(formatter.format(cursor.getFloat(0))+" €");
			 TW_ContaRic.setText("N. "+cursor.getInt(1));
		 }
		 
		 SQL="SELECT SUM(Importo), COUNT(_id)  FROM FattureRicevute WHERE " + 
				 "Data BETWEEN '" + fmt.format(FirstDate.getTime())+"' AND '" + fmt.format(SecondDate.getTime())+"'";
		 // Closes the first cursor before the variable is reused for the second query.
		 cursor.close();
		 cursor=myDbHelper.getWritableDatabase().rawQuery(SQL, null);
		 if(cursor.moveToFirst())
		 {
			 Saldo-=cursor.getFloat(0);
			 TextView TW_ImportoRic=(TextView)findViewById(R.id.TVImp2);
			 TextView TW_ContaRic=(TextView)findViewById(R.id.TVCount2);				 		
	
			 TW_ImportoRic.setText(formatter.format(cursor.getFloat(0))+" €");
			 TW_ContaRic.setText("N. "+cursor.getInt(1));
		 }
		 
		 TextView TW_ImportoRic=(TextView)findViewById(R.id.TVImp3);
		 TW_ImportoRic.setText(formatter.format(Saldo)+" €");
		 
		 cursor.close();
		 // The helper is closed only after both cursors are done.
		 myDbHelper.close();
    }

	public Statistiche() 
	{
        super();
	} 

    /* Touch Events */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent) 
    {
		// Distance from the last recorded ACTION_DOWN position.
		float diff = Math.abs(oldTouchValue - touchevent.getX());
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 

    	// A 10 % threshold on a 480-pixel width is 48 px. Any event closer than that returns here,
    	// including an ACTION_DOWN, which then leaves oldTouchValue unchanged.
    	float min_diff = (width * TouchTollerance)/100;
		if (diff < min_diff)
	    	return false;

		switch (touchevent.getAction()) {
	    // when user first touches the screen we get the x coordinate
	    case MotionEvent.ACTION_DOWN: 
	    {
            oldTouchValue = touchevent.getX();
            break;
	    }
	    case MotionEvent.ACTION_UP: 
	    {
            // Moving right goes to the previous tab and moving left to the next, limited to tabs 0
            // to 2.
            float currentX = touchevent.getX();
	
            // Handling left to right screen swap.
            if (oldTouchValue < currentX) {
                    /* Cur-1 se esiste */
                    if(LastTabSelected>0)
                    {
                    	getTabHost().setCurrentTab(LastTabSelected-1);
                    }
            }
	
            // Handling right to left screen swap.
            if (oldTouchValue > currentX) {
                    /* Cur+1 se esiste */
                    if(LastTabSelected<2)
                    {
                    	getTabHost().setCurrentTab(LastTabSelected+1);
                    }
            }
            break;
	    }
		}
		return false;
    }
    
    /**
     * Maps the old and new tab indices to their layouts and sets slide animations. Any index other
     * than 0 or 1 maps to the chart layout.
     */
    public void Effetto(int tab1, int tab2)
    {
		View lFrom;
		View lTo;
		
		switch(tab1)
		{
			case 0:
				lFrom = tab1Layout;
				break;
			case 1:
				lFrom = tab2Layout;		
				break;
			case 2:
			default:
				lFrom = tab3Layout;
		}
		
		switch(tab2)
		{
			case 0:
				lTo = tab1Layout;
				break;
			case 1:
				lTo = tab2Layout;		
				break;
			case 2:
			default:
				lTo = tab3Layout;
		}
    	
	    // Handling left to right screen swap.
	    
	    if (tab1>tab2) 
	    {
	    	lFrom.setAnimation(AnimationHelper.outToRightAnimation());
	    	lTo.setAnimation(AnimationHelper.inFromLeftAnimation());
	    } 
	    else 
	    {           
		    lFrom.setAnimation(AnimationHelper.outToLeftAnimation());
		    lTo.setAnimation(AnimationHelper.inFromRightAnimation());
	    }
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		// c2 stays at now and c1 is moved back by the chosen period. For example, the month option
		// spans from one month ago to today.
		Calendar c1=Calendar.getInstance();
		Calendar c2=Calendar.getInstance();
		
		TextView Periodo=(TextView)findViewById(R.id.TVPeriodo);
		
       	if(checkedId==R.id.RBSetti)
       	{
    		c1.add(Calendar.DATE, -7);
    		Periodo.setText(R.string.ultima_settimana);
       	}
       	else if(checkedId==R.id.RBMese)
       	{
    		c1.add(Calendar.MONTH, -1);
    		Periodo.setText(R.string.ultimo_mese);
       	}
       	else if(checkedId==R.id.RBAnno)
       	{
    		c1.add(Calendar.YEAR, -1);
    		Periodo.setText(R.string.ultimo_anno);
       	}
       	else if(checkedId==R.id.RBPers)
       	{
        	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Periodo.setText(FirstPickDate.getDate(sdf)+" "+getString(R.string.a)+" "+SecondPickDate.getDate(sdf));			
			// The custom range takes both ends from the pickers instead of from now.
			c1=FirstPickDate.getCalendar();
			c2=SecondPickDate.getCalendar();
       	}

       	// All three tabs are refreshed with the same range.
       	CaricaDett(c1,c2);
       	carica(c1,c2);

	}
	
	private void carica(Calendar c1, Calendar c2)
	{
		/* Carica Movimenti */
        CaricaMovimenti Mov=new CaricaMovimenti(this,(ListView)findViewById(R.id.ListView));
        Mov.caricaMovimenti(c1, c2);

        /* Caricamento grafico */
		StatisticheGraph grafico=new StatisticheGraph(this);
		// The previous chart is removed first, so each selection leaves exactly one chart in the
		// tab.
		tab3Layout.removeAllViewsInLayout();
		tab3Layout.addView(grafico.getChart(c1, c2), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));  
	}
}
