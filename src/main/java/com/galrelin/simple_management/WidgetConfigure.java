/*
 * Preferences screen for configuring one home-screen widget instance. It reads the widget id from
 * the launching intent and loads that widget's saved options into three preferences. On back it
 * saves them, asks WidgetProvider to reload and redraw, and schedules a repeating broadcast.
 * Options are stored in one shared file under keys made of the id plus a suffix, the same keys
 * WidgetProvider reads.
 */
package com.galrelin.simple_management;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;

import com.galrelin.simple_managment_free.R;

import java.util.Calendar;

public class WidgetConfigure extends PreferenceActivity {
    /**
     * Name of the shared preferences file; WidgetProvider opens the same file to read each
     * widget's options.
     */
    static final String PREFS_NAME 	= "com.galrelin.simple_management.appwidget.WidgetProvider";
	static final String TAG = "WidgetConfigure";
    /**
     * Keeps INVALID_APPWIDGET_ID when the launching intent carries no id.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    CheckBoxPreference CBImporto;
    ListPreference LScad;
    ListPreference LPeriodo;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Cancelled is the result until SalvaOpzioni sets OK, so leaving by any other route
        // reports the configuration as cancelled to the widget host.
        setResult(RESULT_CANCELED);

        addPreferencesFromResource(R.layout.appwidget_configure);
        
        CBImporto = (CheckBoxPreference) findPreference("chb_privacy");
        LScad = (ListPreference) findPreference("listScad");
        LPeriodo = (ListPreference) findPreference("listPeriodo");
        
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		Boolean Spese = settings.getBoolean(String.valueOf(mAppWidgetId) + "Spese", false);
		// The stored boolean maps to the list value: true selects "0", false selects "1";
		// SalvaOpzioni applies the inverse mapping.
		if (Spese) {LScad.setValue("0");} else {LScad.setValue("1");}
		Boolean Importo = settings.getBoolean(String.valueOf(mAppWidgetId) + "VisImporto", false);
		CBImporto.setChecked(Importo);
		
		int Periodo = settings.getInt(String.valueOf(mAppWidgetId) + "Periodo", -1);
		// With no saved period the stored value is -1, which is shown as "0".
		LPeriodo.setValue(String.valueOf((Periodo > -1) ? Periodo : 0));
        
    }
    
    @Override
    public void onBackPressed()
    {
		// Options are saved first because Avvia reloads the entries from those same keys.
		SalvaOpzioni(null, mAppWidgetId);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		WidgetProvider.Avvia(this, appWidgetManager, mAppWidgetId);

		
		Intent intent2 = new Intent(WidgetProvider.MY_WIDGET_UPDATE);
		// Request code 0 and this action are what onDisabled in WidgetProvider rebuilds to find
		// the alarm again.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent2, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); 
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 10);
		// First broadcast about 10 seconds from now, then one every 10000 ms, even while the
		// device sleeps (RTC_WAKEUP).
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 10000, pendingIntent);
		WidgetProvider.SaveAlarmManager(alarmManager, pendingIntent);
		finish();
    }
    
    /**
     * Writes the three options under keys built from ID, for example "42Spese" for widget 42. The
     * result id is read again from the launching intent, not from ID.
     */
    public void SalvaOpzioni(View v, int ID)
    {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
    	// A list value of "0" is stored as true; parseInt throws if the list has no value.
    	boolean spese = Integer.parseInt(LScad.getValue()) == 0;
		editor.putBoolean(String.valueOf(ID) + "Spese", spese);
		
		editor.putBoolean(String.valueOf(ID) + "VisImporto", CBImporto.isChecked());
		editor.putInt(String.valueOf(ID) + "Periodo", Integer.parseInt(LPeriodo.getValue()));
		editor.commit();
		
        Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		if (extras != null) {
		    mAppWidgetId = extras.getInt(
		            AppWidgetManager.EXTRA_APPWIDGET_ID, 
		            AppWidgetManager.INVALID_APPWIDGET_ID);
		}
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
    }
}
