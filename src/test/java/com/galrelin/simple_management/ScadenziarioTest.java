/*
 * Tests the due-date screens: Scadenziario_Tab, which shows one tab per day from today with arrows
 * that restart it a page later or earlier, and Scadenziario, the list of invoices due on one day
 * or overdue before it, with its context menu. Records are created through
 * Schermi.aggiungiAnagrafica and Fatt_Help in the test application's database, and screens are
 * opened with the same extras their callers put in. The TabHost shadow declared here replaces
 * Robolectric's default for every test in the class.
 */
package com.galrelin.simple_management;

import static com.galrelin.simple_management.Schermi.aggiungiAnagrafica;
import static com.galrelin.simple_management.Schermi.apri;
import static com.galrelin.simple_management.Schermi.avviata;
import static com.galrelin.simple_management.Schermi.riga;
import static com.galrelin.simple_management.Schermi.testo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_managment_free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScadenziarioTest.TabHostDelTabActivity.class)
public class ScadenziarioTest {
	/**
	 * The host's part for Scadenziario_Tab: Robolectric's TabActivity hands out a TabHost of its
	 * own, whose real clearAllTabs fails for want of a TabWidget (and has no tab to clear when
	 * CaricaTab runs, once per screen), and which puts the tab indicators on itself: here they go
	 * on the screen's TabWidget, as on a device, so that getTabWidget() counts them.
	 */
	@Implements(TabHost.class)
	public static class TabHostDelTabActivity extends ShadowTabHost {
		@Implementation
		protected void clearAllTabs() {
		}

		@Override
		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			// The parent shadow attaches the indicator view elsewhere; it is detached first
			// because a view that still has a parent cannot be added to the TabWidget.
			super.addTab(spec);
			View indicatore = shadowOf(spec).getIndicatorAsView();
			((ViewGroup) indicatore.getParent()).removeView(indicatore);
			getTabWidget().addView(indicatore);
		}
	}

	/**
	 * Writes invoices straight into the test application's database, next to the records the
	 * screens create.
	 */
	private final Fatt_Help help = new Fatt_Help(RuntimeEnvironment.getApplication());
	/**
	 * Prefix of every extra key, matching the keys Schermi.intent builds.
	 */
	private static final String P = Schermi.PKG + ".";

	/**
	 * Today moved by daOggi days and formatted with formato; for example giorno(1, "dd-MM-yy")
	 * gives tomorrow as day-month-two-digit-year.
	 */
	private static String giorno(int daOggi, String formato) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daOggi);
		return new SimpleDateFormat(formato).format(c.getTime());
	}

	@Test
	public void tabDeiGiorniConFrecceEArretrati() {
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "1", 1);
		help.AggiungiFatturaRic(rossi, Date.valueOf(giorno(0, "yyyy-MM-dd")), "1", "100", "22", "122");
		Menu_Scadenziario menu = apri(Menu_Scadenziario.class);
		((GridView) menu.findViewById(R.id.MyGrid)).performItemClick(null, 0, 0);
		Scadenziario_Tab tab = apri(avviata(menu));
		TabHost host = tab.getTabHost();
		// Expected tab count is the display width divided by 100 with integer division; a
		// 480-pixel display would give 4 tabs.
		int schede = tab.getWindowManager().getDefaultDisplay().getWidth() / 100;
		assertEquals(schede, host.getTabWidget().getTabCount());
		for (int i = 0; i < schede; i++) {
			// Tabs are tagged "0" upward; tab i must open Scadenziario with my_sel 0 for today
			// plus i days, labelled with that date.
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag("" + i);
			Intent giorno = shadowOf(spec).getContentAsIntent();
			assertEquals(Scadenziario.class.getName(), giorno.getComponent().getClassName());
			assertEquals(0, giorno.getIntExtra(P + "my_sel", -1));
			assertEquals(giorno(i, "yyyy-MM-dd"), giorno.getStringExtra(P + "giorno_sel"));
			TextView etichetta = (TextView) shadowOf(spec).getIndicatorAsView();
			assertEquals(giorno(i, "dd-MM-yy"), etichetta.getText().toString());
			// Only the tab with index 1 is expected to use the second selector background.
			assertEquals(i == 1 ? R.drawable.tab_host_selector_2 : R.drawable.tab_host_selector,
					shadowOf(etichetta.getBackground()).getCreatedFromResId());
		}
		String[] nomi = { "Domenica", "Lunedì", "Martedì", "Mercoledì", "Giovedì", "Venerdì", "Sabato" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes nomi;
		// Monday (2) gives "Lunedì".
		assertEquals(nomi[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], testo(tab, R.id.TVScad));

		// The forward arrow must start a new Scadenziario_Tab and finish this one; its first tab
		// is today plus schede days, one full page on.
		tab.findViewById(R.id.ImgBtnScadAvanti).performClick();
		Scadenziario_Tab avanti = apri(avviata(tab));
		assertTrue(tab.isFinishing());
		assertEquals(giorno(schede, "yyyy-MM-dd"),
				shadowOf(shadowOf(avanti.getTabHost()).getSpecByTag("0")).getContentAsIntent().getStringExtra(P + "giorno_sel"));
		// Going back from the next page must land on today again.
		avanti.findViewById(R.id.ImgBtnScadIndietro).performClick();
		Scadenziario_Tab indietro = apri(avviata(avanti));
		assertEquals(giorno(0, "yyyy-MM-dd"),
				shadowOf(shadowOf(indietro.getTabHost()).getSpecByTag("0")).getContentAsIntent().getStringExtra(P + "giorno_sel"));

		// The overdue menu item opens Scadenziario with arretrati set to 1 for today.
		Schermi.menu(tab, R.id.mnArretrati);
		Intent arretrati = avviata(tab);
		assertEquals(Scadenziario.class.getName(), arretrati.getComponent().getClassName());
		assertEquals(1, arretrati.getIntExtra(P + "arretrati", -1));
		assertEquals(giorno(0, "yyyy-MM-dd"), arretrati.getStringExtra(P + "giorno_sel"));
	}

	@Test
	public void scadenzeDelGiornoEArretrateConIlLoroMenu() {
		int fineMese = aggiungiAnagrafica(0, "Fine Mese Srl", "", "30", 0);
		int consegna = aggiungiAnagrafica(0, "Consegna Srl", "", "30", 1);
		int cliente = aggiungiAnagrafica(1, "Cliente Srl", "", "0", 1);
		// Keeps the id of the first received invoice, which heads the day list and is the row
		// whose context menu is used below.
		int primo = (int) help.AggiungiFatturaRic(fineMese, Date.valueOf("2026-10-15"), "1", "100", "22", "122");
		help.AggiungiFatturaRic(consegna, Date.valueOf("2026-11-01"), "2", "10", "2.2", "12.2");
		int pagata = (int) help.AggiungiFatturaRic(consegna, Date.valueOf("2026-11-01"), "3", "1", "0", "1");
		// The invoice stored as pagata is updated with "True" in the last field; the day list
		// below is expected to leave it out.
		help.ModificaFatturaRic(pagata, null, "", "", "", "", "True");
		help.AggiungiFatturaRic(consegna, Date.valueOf("2026-10-21"), "4", "5", "0", "5");
		help.AggiungiFatturaRic(consegna, Date.valueOf("2026-11-15"), "5", "5", "0", "5");
		help.AggiungiFatturaEme(cliente, Date.valueOf("2026-12-01"), "6", "5", "0", "5");

		// On 1 December the list must hold two rows: the 15 October invoice of Fine Mese Srl for
		// 122 and an invoice of Consegna Srl (1 November plus 30 days is 1 December).
		Scadenziario giorno = apri(Scadenziario.class, "my_sel", 0, "giorno_sel", "2026-12-01");
		ListView l = giorno.getListView();
		assertEquals(2, l.getCount());
		assertEquals("Fine Mese Srl", riga(l, 0, R.id.TVScadNome));
		assertEquals("Fattura del 15/10/2026", riga(l, 0, R.id.TVScadCausale));
		assertEquals("122.0 €", riga(l, 0, R.id.TVScadImporto));
		assertEquals("Consegna Srl", riga(l, 1, R.id.TVScadNome));

		// Asking for overdue invoices up to 10 December must give three rows; 21 October plus 30
		// days is 20 November, while 15 November plus 30 days is 15 December, after that day.
		Scadenziario arretrate = apri(Scadenziario.class, "my_sel", 0, "giorno_sel", "2026-12-10", "arretrati", 1);
		assertEquals(3, arretrate.getListView().getCount());
		// my_sel 1 lists issued invoices; only the customer invoice with tempi "0" falls on 1
		// December.
		assertEquals(1, apri(Scadenziario.class, "my_sel", 1, "giorno_sel", "2026-12-01").getListView().getCount());

		// Reporting a payment on row 0 must open the payment form with my_sel 2 and that row's
		// invoice id.
		Schermi.contesto(giorno, l, 0, Scadenziario.CONT_MENU_SEGNALA_PAGAMENTO);
		Intent pagamento = avviata(giorno);
		assertEquals(Fatture_Pagamenti_Aggiungi.class.getName(), pagamento.getComponent().getClassName());
		assertEquals(2, pagamento.getIntExtra(P + "my_sel", -1));
		assertEquals(primo, pagamento.getIntExtra(P + "id_fatture", -1));
		// Viewing the invoice must open Fatture_Tab with the same invoice id as my_id.
		Schermi.contesto(giorno, l, 0, Scadenziario.CONT_MENU_VISUALIZZA_FATTURA);
		Intent fattura = avviata(giorno);
		assertEquals(Fatture_Tab.class.getName(), fattura.getComponent().getClassName());
		assertEquals(primo, fattura.getIntExtra(P + "my_id", -1));
	}
}
