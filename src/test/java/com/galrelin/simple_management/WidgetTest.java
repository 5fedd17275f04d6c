/*
 * Robolectric tests of the home-screen widget. Each test creates widgets through the shadow
 * AppWidgetManager and writes per-widget options into the provider's SharedPreferences. It then
 * sends update broadcasts and reads the views the shadow holds for each widget id. The first test
 * drives the configuration screen and checks what it saves and returns, the repeating alarm, and
 * disabling the provider. The second test stores invoices and checks how the widget cycles through
 * them and which activities its clicks start.
 */
package com.galrelin.simple_management;

import static com.galrelin.simple_management.Schermi.aggiungiAnagrafica;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_managment_free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	/**
	 * Keys are the widget id followed by "Spese", "VisImporto" or "Periodo", so several widgets
	 * keep separate options in this one file.
	 */
	private final SharedPreferences opzioni = app
			.getSharedPreferences("com.galrelin.simple_management.appwidget.WidgetProvider", Context.MODE_PRIVATE);

	/**
	 * Gives the date daOggi days from today with the time of day dropped, because formatting to
	 * yyyy-MM-dd and parsing back keeps only the day; -1 gives yesterday at midnight.
	 */
	private static Date giorno(int daOggi) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daOggi);
		return Date.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
	}

	private void imposta(int id, boolean spese, boolean importo, int periodo) {
		// commit writes synchronously, so the options are stored before the next update broadcast
		// or activity reads them.
		opzioni.edit().putBoolean(id + "Spese", spese).putBoolean(id + "VisImporto", importo).putInt(id + "Periodo", periodo)
				.commit();
	}

	/** The host's update broadcast for one widget. */
	private void aggiorna(int id) {
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// Called after each sendBroadcast in these tests, before any view is read.
		Schermi.attendi();
	}

	private String testo(int id, int vista) {
		// Reads the text of one view from the views the shadow manager last applied for that
		// widget id.
		return ((TextView) shadowOf(manager).getViewFor(id).findViewById(vista)).getText().toString();
	}

	@Test
	public void impostazioniMostrateESalvateColTastoIndietro() {
		int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.appwidget_provider);
		// Spese true appears on the screen as listScad "0", and Periodo 1 as listPeriodo "1", as
		// the next asserts show.
		imposta(id, true, true, 1);
		WidgetConfigure conf = Robolectric.buildActivity(WidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		ListPreference scadenze = (ListPreference) conf.findPreference("listScad");
		ListPreference periodo = (ListPreference) conf.findPreference("listPeriodo");
		CheckBoxPreference importo = (CheckBoxPreference) conf.findPreference("chb_privacy");
		assertEquals("0", scadenze.getValue());
		assertEquals("1", periodo.getValue());
		assertTrue(importo.isChecked());

		scadenze.setValue("1");
		periodo.setValue("0");
		importo.setChecked(false);
		// Back saves the changed choices: listScad "1" becomes Spese false, an unchecked
		// chb_privacy becomes VisImporto false, and listPeriodo "0" becomes Periodo 0. The
		// getters' defaults are the opposite of each expected value, so a key that was never
		// written fails the assert.
		conf.onBackPressed();
		assertFalse(opzioni.getBoolean(id + "Spese", true));
		assertFalse(opzioni.getBoolean(id + "VisImporto", true));
		assertEquals(0, opzioni.getInt(id + "Periodo", -1));
		assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
		assertEquals(id, shadowOf(conf).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(conf.isFinishing());
		assertEquals("Nessuna scadenza", testo(id, R.id.TvWidgetNome));
		// The saved settings also schedule a repeating alarm every 10000 ms whose PendingIntent
		// carries MY_WIDGET_UPDATE.
		ShadowAlarmManager.ScheduledAlarm allarme = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		assertEquals(10000, allarme.interval);
		assertEquals(WidgetProvider.MY_WIDGET_UPDATE, shadowOf(allarme.operation).getSavedIntent().getAction());
		// removing the last widget stops the alarm, also once a new process has lost the one kept
		WidgetProvider.SaveAlarmManager(null, null);
		new WidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(
				new ComponentName("com.galrelin.android", ".appwidget.ExampleBroadcastReceiver")));

		// Started without EXTRA_APPWIDGET_ID, the configuration activity finishes straight away.
		assertTrue(Robolectric.buildActivity(WidgetConfigure.class).setup().get().isFinishing());
	}

	@Test
	public void widgetScorreLeScadenzeEApreLeSchermate() {
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "1", 1);
		int bianchi = aggiungiAnagrafica(0, "Bianchi", "", "1", 1);
		Fatt_Help help = new Fatt_Help(app);
		// Rossi gets two invoices dated yesterday, totalling 122 and 50, and Bianchi gets one
		// dated six days ago. With Periodo 1 the widget counts two items (1/2); with Periodo 0 it
		// counts all three (1/3).
		help.AggiungiFatturaRic(rossi, giorno(-1), "1", "100", "22", "122");
		help.AggiungiFatturaRic(rossi, giorno(-1), "2", "40", "10", "50");
		help.AggiungiFatturaRic(bianchi, giorno(-6), "3", "1", "0", "1");
		int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.appwidget_provider);
		imposta(id, true, true, 1);
		aggiorna(id);

		assertEquals("1/2", testo(id, R.id.TvWidgetNumero));
		assertEquals("Rossi", testo(id, R.id.TvWidgetNome));
		assertEquals("Fattura del " + new SimpleDateFormat("dd/MM/yyyy").format(giorno(-1)),
				testo(id, R.id.TvWidgetCausale));
		String primo = testo(id, R.id.TvWidgetImporto);
		assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(id).findViewById(R.id.TvWidgetImporto).getVisibility());
		// Each MY_WIDGET_UPDATE moves to the next item and wraps: 1/2, then 2/2, then 1/2 again.
		// Rossi's two totals differ, so the amount text must change between the first two.
		app.sendBroadcast(new Intent(WidgetProvider.MY_WIDGET_UPDATE));
		Schermi.attendi();
		assertEquals("2/2", testo(id, R.id.TvWidgetNumero));
		assertFalse(primo.equals(testo(id, R.id.TvWidgetImporto)));
		app.sendBroadcast(new Intent(WidgetProvider.MY_WIDGET_UPDATE));
		Schermi.attendi();
		assertEquals("1/2", testo(id, R.id.TvWidgetNumero));

		// The logo opens Menu_Main. The flipper opens Scadenziario_Tab with my_sel 0 when Spese is
		// true, and with my_sel 1 for the second widget, where Spese is false.
		shadowOf(manager).getViewFor(id).findViewById(R.id.BtnLogo).performClick();
		assertEquals(Menu_Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(manager).getViewFor(id).findViewById(R.id.VFWidget).performClick();
		Intent spese = shadowOf(app).getNextStartedActivity();
		assertEquals(Scadenziario_Tab.class.getName(), spese.getComponent().getClassName());
		assertEquals(0, spese.getIntExtra(Schermi.PKG + ".my_sel", -1));
		// another widget on the same screen opens its own list
		int incassi = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.appwidget_provider);
		imposta(incassi, false, true, 1);
		aggiorna(incassi);
		shadowOf(manager).getViewFor(incassi).findViewById(R.id.VFWidget).performClick();
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra(Schermi.PKG + ".my_sel", -1));

		// With Periodo 0 and the amount hidden, the count becomes 1/3, the amount view is GONE,
		// and a click opens Scadenziario with arretrati 1.
		imposta(id, true, false, 0);
		aggiorna(id);
		assertEquals("1/3", testo(id, R.id.TvWidgetNumero));
		assertEquals(View.GONE, shadowOf(manager).getViewFor(id).findViewById(R.id.TvWidgetImporto).getVisibility());
		shadowOf(manager).getViewFor(id).findViewById(R.id.VFWidget).performClick();
		Intent arretrati = shadowOf(app).getNextStartedActivity();
		assertEquals(Scadenziario.class.getName(), arretrati.getComponent().getClassName());
		assertEquals(1, arretrati.getIntExtra(Schermi.PKG + ".arretrati", -1));
	}
}
