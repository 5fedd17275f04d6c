/*
 * Home-screen widget that shows upcoming due entries (expenses or incomes, chosen per widget) one
 * at a time and steps to the next on each update broadcast. CaricaFatture queries the database
 * with the widget's saved options and caches the rows. It also records the row count and clamps
 * the current index. updateAppWidget draws the cached row at that index and sets the click
 * targets. All state lives in static maps keyed by widget id, so it lasts only as long as the
 * process.
 */
package com.galrelin.simple_management;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_managment_free.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WidgetProvider extends AppWidgetProvider {
    private static final String TAG = "WidgetProvider";
    public static String MY_WIDGET_UPDATE = "WIDGET_UPDATE"; 
    /**
     * Index of the entry shown per widget; it is kept within 0..Max-1 whenever entries exist.
     */
    private static Map<Integer, Integer> Selezionato = new HashMap<Integer, Integer>();
    /**
     * Number of rows from the last load per widget; 0 means nothing to rotate.
     */
    private static Map<Integer, Integer> Max = new HashMap<Integer, Integer>();
    /**
     * Cached rows per widget; the key is removed when the last load returned no rows.
     */
    private static Map<Integer, List<Fatture>> MappaFatture = new HashMap<Integer, List<Fatture>>(0);
    /**
     * Set by SaveAlarmManager so that onDisabled can cancel the repeating update.
     */
    static AlarmManager myAlarmManager;
    static PendingIntent myPendingIntent;
    
    /**
     * One displayed entry, holding the Causale, Nome and Importo columns as strings.
     */
    private static class Fatture{
    	public String Causale = "";
    	public String Nome = "";
    	public String Importo = "";
    }
   

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        Log.d(TAG, "onUpdate");

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Each update starts again from the first entry; Max is reset until CaricaFatture sets
            // the real count.
            Selezionato.put(appWidgetId, 0);
            Max.put(appWidgetId, 0);
        	
        	CaricaFatture(appWidgetId, context);
            
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        Log.d(TAG, "onDeleted");

        for (int i=0; i<N; i++) {
        }
    }
    
    /**
     * Enables a receiver component without killing the app process.
     */
    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled");
        PackageManager pm = context.getPackageManager(); 
        pm.setComponentEnabledSetting(
                new ComponentName("com.galrelin.android", 
                                  "WidgetReceiver"), 
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 
                PackageManager.DONT_KILL_APP);
    	
    }
    
    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled");
        PackageManager pm = context.getPackageManager(); 
        // Besides disabling a component, this stops the repeating broadcast when the provider is
        // disabled.
        pm.setComponentEnabledSetting(
                new ComponentName("com.galrelin.android", 
                                  ".appwidget.ExampleBroadcastReceiver"), 
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
                PackageManager.DONT_KILL_APP);
    	if (myAlarmManager != null)
    		myAlarmManager.cancel(myPendingIntent);
    	else // after a process restart the alarm is found again by the intent WidgetConfigure gave it
    		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(
    				PendingIntent.getBroadcast(context, 0, new Intent(MY_WIDGET_UPDATE), 0));
    	Toast.makeText(context, "onDisabled()", Toast.LENGTH_LONG).show();
    }

	@Override
	public void onReceive(Context ctxt, Intent intent)
	{
		// The rotation broadcast is handled here and not passed to super; every other action goes
		// through the normal AppWidgetProvider dispatch to onUpdate and the rest.
		if (MY_WIDGET_UPDATE.equals(intent.getAction()))
		{
			Set<Map.Entry<Integer, Integer>> hs = Selezionato.entrySet();
			Iterator<Map.Entry<Integer, Integer>> it = hs.iterator(); 
			Map.Entry<Integer, Integer> me;
			
			int Sposta = 0;
			while(it.hasNext()){ 
				me = it.next(); 
				// Widgets with no entries are skipped, which also avoids a modulo by zero.
				if (Max.get(me.getKey()) > 0)
				{
					// Advances and wraps: with 3 entries, index 2 becomes (2 + 1) % 3 = 0.
					Sposta = (Selezionato.get(me.getKey()) + 1) % Max.get(me.getKey());
					Selezionato.put(me.getKey(), Sposta);
					updateAppWidget(ctxt, AppWidgetManager.getInstance(ctxt), me.getKey());
				}
			}
		}
		else
			super.onReceive(ctxt, intent);

		return;
	}
    
	/**
	 * Reloads and then redraws; the order matters because updateAppWidget reads only the caches
	 * that CaricaFatture fills.
	 */
	public static void Avvia(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
    	CaricaFatture(appWidgetId, context);
    	updateAppWidget(context, appWidgetManager, appWidgetId);
	}
	/**
	 * Queries entries due from today, formatted yyyy-MM-dd, and picks the expense or income query
	 * from the "Spese" option. It passes whether the period option equals 0, then caches the rows
	 * and fixes the count and index for this widget.
	 */
	private static void CaricaFatture(int appWidgetId, Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(WidgetConfigure.PREFS_NAME, Context.MODE_PRIVATE);
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Boolean Spese = settings.getBoolean(String.valueOf(appWidgetId) + "Spese", false);
		int Periodo = settings.getInt(String.valueOf(appWidgetId) + "Periodo", -1);
		
		Fatt_Help myDbHelper = new Fatt_Help(context);
	    Cursor Fatt;
	    
	    if (Spese) 
	    {
	    	Fatt = myDbHelper.getScadenzeSpese(sdf.format(Calendar.getInstance().getTime()),
	    									   (Periodo == 0), 
	    									   context.getString(R.string.fattura_del));
	    }
	    else
	    {
	    	Fatt = myDbHelper.getScadenzeIncassi(sdf.format(Calendar.getInstance().getTime()),
	    										 (Periodo == 0), 
	    										 context.getString(R.string.fattura_del));
	    }
		Fatt.moveToFirst();
	    
		// Max is stored before the clamp below, which reads it.
		Max.put(appWidgetId, Fatt.getCount());
		
	    if (!Selezionato.containsKey(appWidgetId))
	    	Selezionato.put(appWidgetId, 0);
	    
	    if (Fatt.getCount() > 0)
		{
			// Valore negativo
			if (Selezionato.get(appWidgetId) < 0)
				Selezionato.put(appWidgetId, 0);
		        
			// Clamps a stale index after the list shrinks: index 5 with 3 rows becomes 2.
			if (Selezionato.get(appWidgetId) > (Fatt.getCount()-1))
				Selezionato.put(appWidgetId, Max.get(appWidgetId)-1);
			
			Fatt.moveToFirst();
			List<Fatture> ListaFatt = new ArrayList<Fatture>();
			
			while (Fatt.isAfterLast() == false) {
				Fatture tmp = new Fatture ();
				tmp.Causale = Fatt.getString(Fatt.getColumnIndex("Causale"));
				tmp.Nome = Fatt.getString(Fatt.getColumnIndex("Nome"));
				tmp.Importo = Fatt.getString(Fatt.getColumnIndex("Importo"));
				ListaFatt.add(tmp);
				Fatt.moveToNext();
		    }
			MappaFatture.put(appWidgetId, ListaFatt);
	    }
	    else
	    {
	    	// With no rows the cache entry is dropped; updateAppWidget then treats the list as
	    	// empty.
	    	MappaFatture.remove(appWidgetId);
	    }
		Fatt.close();
	    myDbHelper.close();
	}
    /**
     * Draws one widget from the caches. Selezionato must already hold appWidgetId, or unboxing the
     * missing value fails; onUpdate and CaricaFatture both put it before any call.
     */
    private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		SharedPreferences settings = context.getSharedPreferences(WidgetConfigure.PREFS_NAME, Context.MODE_PRIVATE);
		
		Boolean Spese = settings.getBoolean(String.valueOf(appWidgetId) + "Spese", false);
		Boolean Importo = settings.getBoolean(String.valueOf(appWidgetId) + "VisImporto", false);
		int Periodo = settings.getInt(String.valueOf(appWidgetId) + "Periodo", -1);
    	
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider);

		List<Fatture> Lista = MappaFatture.get(appWidgetId);
		int Sel = Selezionato.get(appWidgetId);
		
		if (Lista == null)
			Lista = new ArrayList<Fatture>();
		
		if (Lista.size() > 0) 
		{
		    views.setTextViewText(R.id.TvWidgetCausale, Lista.get(Sel).Causale);
		    // A 1-based counter, such as "2/5" for index 1 of 5 entries.
		    views.setTextViewText(R.id.TvWidgetNumero, (Sel+1) + "/" +  Max.get(appWidgetId));
		    views.setTextViewText(R.id.TvWidgetNome, Lista.get(Sel).Nome);
		    views.setTextViewText(R.id.TvWidgetImporto, Lista.get(Sel).Importo);
		    Mostra(views, Importo);
		}
		else
		{
		    Nascondi(views);
		    // With no entries, only Nome stays visible and shows the no-deadline message.
		    views.setTextViewText(R.id.TvWidgetNome, context.getString(R.string.nussuna_scadenza));
		}
		
        Intent showIntent = new Intent(context, Menu_Main.class);
		PendingIntent mainIntent = PendingIntent.getActivity(context, 0, showIntent, 0);
		// The logo always opens the main menu, with request code 0.
		views.setOnClickPendingIntent(R.id.BtnLogo, mainIntent);
		
		// Launch"Scadenzario"
		if (Periodo == 0) {
		    showIntent = new Intent(context, Scadenziario.class);
	        // my_sel is 0 for expenses and 1 for incomes; with period 0 the list also gets
	        // arretrati = 1 and today's date as the selected day.
	        showIntent.putExtra(context.getPackageName()+".my_sel", (Spese ? 0 : 1));
	        showIntent.putExtra(context.getPackageName()+".arretrati", 1);

	        Calendar Data = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        showIntent.putExtra(context.getPackageName()+".giorno_sel", sdf.format(Data.getTime()));
		}
		else
		{
		    showIntent = new Intent(context, Scadenziario_Tab.class);
	        showIntent.putExtra(context.getPackageName()+".my_sel", (Spese ? 0 : 1));
		}
    
		// Each widget's body opens its own list with its current extras.
		mainIntent = PendingIntent.getActivity(context, appWidgetId, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
		// PendingIntent matching ignores extras, so a distinct request code per widget, together
		// with FLAG_UPDATE_CURRENT, keeps each widget's target separate and refreshes its extras.
		views.setOnClickPendingIntent(R.id.VFWidget, mainIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    
	/**
	 * Nome is left visible because it carries the empty-list message.
	 */
	private static void Nascondi(RemoteViews ViewsWid)
	{
		ViewsWid.setViewVisibility(R.id.TvWidgetCausale, View.GONE);
		ViewsWid.setViewVisibility(R.id.TvWidgetNumero, View.GONE);
		ViewsWid.setViewVisibility(R.id.TvWidgetImporto, View.GONE);
	}
	/**
	 * The amount appears only when the widget's VisImporto option is set.
	 */
	private static void Mostra(RemoteViews ViewsWid, boolean Importo)
	{
		ViewsWid.setViewVisibility(R.id.TvWidgetCausale, View.VISIBLE);
		ViewsWid.setViewVisibility(R.id.TvWidgetNumero, View.VISIBLE);
		if (Importo)
			ViewsWid.setViewVisibility(R.id.TvWidgetImporto, View.VISIBLE);
		else
			ViewsWid.setViewVisibility(R.id.TvWidgetImporto, View.GONE);
	}
	/**
	 * Keeps the alarm from the last configuration so onDisabled can cancel it directly.
	 */
	public static void SaveAlarmManager(AlarmManager tAlarmManager, PendingIntent tPendingIntent)
	{
		myAlarmManager = tAlarmManager;
		myPendingIntent = tPendingIntent;
	}

}
