/*
 * Shows a strip of consecutive day tabs, as many as fit at 100 pixels each across the screen, each
 * hosting a Scadenziario list for its date. CaricaTab builds the tabs while walking the shared
 * DataInizio calendar forward one day per tab, then rewinds it. A tab's background is highlighted
 * when a count query finds rows for that day. onTabChanged and the forward and back buttons
 * compute dates as offsets from the rewound calendar. The buttons restart this activity with a new
 * start date and finish the current one.
 */
package com.galrelin.simple_management;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_managment_free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Scadenziario_Tab extends TabActivity {
	
	/**
	 * Between events this holds the day before the first tab, which is the state CaricaTab leaves
	 * it in. Handlers that move it temporarily must restore it or pass it on.
	 */
	private Calendar DataInizio;
    int Sel;
    /**
     * sdf formats dates for the queries and the child Intents; sdf2 gives the shorter label shown
     * on each tab.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yy");

    @Override
    public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.scadenziario_tab);
        	Intent i = getIntent();
        	String PACKAGE_NAME = getPackageName();
            Sel=i.getIntExtra(PACKAGE_NAME +".my_sel", -1);
        	// The forward and back handlers pass this as a Serializable Calendar. When it is
        	// absent, the strip starts today.
        	DataInizio=(Calendar)i.getSerializableExtra(PACKAGE_NAME +".giorno_sel");
            
            if (DataInizio==null)
            	DataInizio=Calendar.getInstance();
            
            TabHost tabHost = getTabHost();
            
            final TextView TV=(TextView) findViewById(R.id.TVScad);
            
            CaricaTab();
            
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
           {
				@Override
				public void onTabChanged(String tabId) 
				{
					// The tab tag is the loop index, and the +1 undoes the extra day CaricaTab
					// subtracts. For tabs starting on the 10th, DataInizio holds the 9th, so tab
					// "2" adds 3 and gives the 12th. The date is then shifted back.
					int Giorni=Integer.parseInt(tabId.trim())+1;
					DataInizio.add(Calendar.DATE, Giorni);
				    TV.setText(Giorno(DataInizio.get(Calendar.DAY_OF_WEEK)));
				    DataInizio.add(Calendar.DATE, -Giorni);	
				}
            	
            }
            );
            
            ImageButton btnAvanti=(ImageButton) findViewById(R.id.ImgBtnScadAvanti);
            ImageButton btnIndietro=(ImageButton) findViewById(R.id.ImgBtnScadIndietro);
            
            btnAvanti.setOnClickListener(new View.OnClickListener() 
            {
            	public void onClick(View v) 
            	{
            		// This jumps to the day after the last tab. With 4 tabs from the 10th,
            		// DataInizio is the 9th, and adding 5 gives the 14th.
            		DataInizio.add(Calendar.DATE, getTabWidget().getTabCount()+1);
            		String PACKAGE_NAME = getPackageName();
            		Intent i = new Intent(getBaseContext(), Scadenziario_Tab.class);
	            	i.putExtra(PACKAGE_NAME +".my_sel", Sel);
	            	i.putExtra(PACKAGE_NAME +".dir", "Right");
	            	i.putExtra(PACKAGE_NAME +".giorno_sel", DataInizio);
            		startActivity(i);
            	   	// Finishing replaces this page with the new one instead of stacking it.
            	   	finish();
            	}
            });
            
            btnIndietro.setOnClickListener(new View.OnClickListener() 
            {
            	public void onClick(View v) 
            	{
            		
            		// This moves back by one full page. With 4 tabs and DataInizio on the 9th,
            		// subtracting 3 gives the 6th, so the new strip shows the 6th to the 9th.
            		DataInizio.add(Calendar.DATE, -(getTabWidget().getTabCount()-1));
            		String PACKAGE_NAME = getPackageName();
            		Intent i = new Intent(getBaseContext(), Scadenziario_Tab.class);
	            	i.putExtra(PACKAGE_NAME +".my_sel", Sel);
	            	i.putExtra(PACKAGE_NAME +".giorno_sel", DataInizio);
            		startActivity(i);
            	   	finish();
            	}
            });
         }
	    
	    /**
	     * Maps a Calendar day-of-week constant to its string resource. Any other number returns
	     * null.
	     */
	    public String Giorno(int Numero)
	    {
	    	String NomeGiorno=null;
	    	switch(Numero)
	    	{
	    		case Calendar.SUNDAY:
	    			NomeGiorno=getString(R.string.domenica);
	    			break;
	    		case Calendar.MONDAY:
	    			NomeGiorno=getString(R.string.lunedi);
	    			break;
	    		case Calendar.TUESDAY:
	    			NomeGiorno=getString(R.string.martedi);
	    			break;
	    		case Calendar.WEDNESDAY:
	    			NomeGiorno=getString(R.string.mercoledi);
	    			break;
	    		case Calendar.THURSDAY:
	    			NomeGiorno=getString(R.string.giovedi); 
	    			break;
	    		case Calendar.FRIDAY:
	    			NomeGiorno=getString(R.string.venerdi);
	    			break;
	    		case Calendar.SATURDAY:
	    			NomeGiorno=getString(R.string.sabato);
	    			break;
	    	}
	    	return NomeGiorno;
	    }
	    
	    public void CaricaTab()
	    {
		    Display display = getWindowManager().getDefaultDisplay(); 
		    int width = display.getWidth();
		    // Integer division allows one tab per 100 pixels, so a width of 480 gives 4 tabs.
		    int NumTab=width/100;
		    
            TabHost tabHost = getTabHost();
            final TextView TV=(TextView) findViewById(R.id.TVScad);
            String PACKAGE_NAME = getPackageName();
            // The label is set before the loop, while DataInizio is still the first tab's day.
            TV.setText(Giorno(DataInizio.get(Calendar.DAY_OF_WEEK)));
            // Removes any existing tabs before the new set is added.
            tabHost.clearAllTabs();
            Intent intent;
	        
            for(int i=0;i<NumTab;i++)
            {
 	            intent = new Intent().setClass(this, Scadenziario.class);
	            intent.putExtra(PACKAGE_NAME +".my_sel", Sel);
	            // The child list receives the date as a yyyy-MM-dd string, the same format the
	            // deadline queries use.
	            intent.putExtra(PACKAGE_NAME +".giorno_sel", sdf.format(DataInizio.getTime()));
	            TextView txtTabInfo = new TextView(this);
	            txtTabInfo.setText(sdf2.format(DataInizio.getTime()));
	            txtTabInfo.setPadding(0, 0, 0, 0);
	            txtTabInfo.setTextSize(14);   // Set tab heading text size
	            // The highlighted selector marks days that have at least one row.
	            if(CaricaFatture(sdf.format(DataInizio.getTime())))
	            	txtTabInfo.setBackgroundResource(R.drawable.tab_host_selector_2);
	            else
	            	txtTabInfo.setBackgroundResource(R.drawable.tab_host_selector);
	            txtTabInfo.setTextColor(Color.DKGRAY);
	            txtTabInfo.setGravity(Gravity.CENTER);
	            txtTabInfo.setHeight(39);
	            
	            // The tag is the index as a string, which onTabChanged parses back into an offset.
	            TabHost.TabSpec spec = tabHost.newTabSpec(""+i).setIndicator(txtTabInfo).setContent(intent);
	            tabHost.addTab(spec); 
	            // Advances the shared calendar so the next tab gets the following day.
	            DataInizio.add(Calendar.DATE, 1);
            }
            
            // The loop advanced NumTab days, so subtracting NumTab + 1 leaves the day before the
            // first tab, as the handlers expect.
            DataInizio.add(Calendar.DATE, -NumTab-1);  
	    	
	    }

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.arretrati, menu);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{
			String PACKAGE_NAME = getPackageName();
			switch (item.getItemId()) 
			{
				case R.id.mnArretrati:
					// Opens the list in overdue mode (arretrati 1) starting from today,
					// independent of the shown tabs.
					Intent intent = new Intent().setClass(this, Scadenziario.class);
		            intent.putExtra(PACKAGE_NAME +".my_sel", Sel);
		            intent.putExtra(PACKAGE_NAME +".arretrati", 1);
			        Calendar Data=Calendar.getInstance();
		            intent.putExtra(PACKAGE_NAME +".giorno_sel",sdf.format(Data.getTime()));
		            startActivity(intent);
		         	break;
			}
			// Returns false in every case, including after the item has been handled.
			return false;
		}
		
		/**
		 * Runs the same query as the list with overdue off, only to test for rows. It is called
		 * once per tab.
		 */
		private boolean CaricaFatture(String DataInizio) 
		{
			Cursor Fatt;
	        Fatt_Help myDbHelper = new Fatt_Help(this);
	        
	     	if(Sel==0)
	     		Fatt=myDbHelper.getScadenzeSpese(DataInizio, false,getString(R.string.fattura_del));
	     	else
	     		Fatt=myDbHelper.getScadenzeIncassi(DataInizio,false,getString(R.string.fattura_del));
	        
	     	startManagingCursor(Fatt);
	     	// Returns true when the query produced at least one row.
	     	return (Fatt.getCount()>0);
		
		}
}
