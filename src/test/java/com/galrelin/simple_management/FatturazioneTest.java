/*
 * Robolectric tests for the invoice and delivery note screens and for the Fatt_Help queries behind
 * them. The my_sel extra picks the kind of document: 0 received notes, 1 issued notes, 2 received
 * invoices and 3 issued invoices, as the tables the assertions query show. Tests seed suppliers,
 * customers, invoices, notes and payments directly through Fatt_Help, sometimes linking a note to
 * an invoice with a raw UPDATE of ID_Fatture. They then drive the filter, list, form, tab, detail,
 * payment, note linking and image gallery screens, checking widgets, toasts, row counts and the
 * image folders on external storage. The last tests call Fatt_Help's filter, settlement check and
 * cascade delete without any screen.
 */
package com.galrelin.simple_management;

import static com.galrelin.simple_management.Schermi.aggiungiAnagrafica;
import static com.galrelin.simple_management.Schermi.apri;
import static com.galrelin.simple_management.Schermi.avviata;
import static com.galrelin.simple_management.Schermi.conta;
import static com.galrelin.simple_management.Schermi.riga;
import static com.galrelin.simple_management.Schermi.scrivi;
import static com.galrelin.simple_management.Schermi.testo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.my_controls.ButtonPicker;
import com.galrelin.simple_managment_free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.DecimalFormat;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FatturazioneTest {
	/**
	 * JUnit creates a new test instance for each test, so each test gets its own helper on the
	 * application context.
	 */
	private final Fatt_Help help = new Fatt_Help(RuntimeEnvironment.getApplication());

	private static Date d(String data) {
		return Date.valueOf(data);
	}

	/**
	 * Gives the text the screens are compared with: at least one integer digit, exactly two
	 * decimals, then a space and the euro sign; 48.8 gets a trailing zero and 122 gets two zero
	 * decimals.
	 */
	private static String euro(double importo) {
		return new DecimalFormat("#0.00").format(importo) + " €";
	}

	private static ListView lista(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Images are kept under external storage in this folder, in fatture/ricevute for received
	 * invoices and in fatture/emesse for issued ones.
	 */
	private static File cartella(String sotto) {
		return new File(Environment.getExternalStorageDirectory(), "data/data/com.galrelin.simple_management/" + sotto);
	}

	/**
	 * Builds row i again and returns the resource id its icon was created from, so the tests
	 * compare against R.drawable ids.
	 */
	private static int icona(ListView l, int i) {
		ImageView icon = (ImageView) l.getAdapter().getView(i, null, l).findViewById(R.id.icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void filtroPassaAllElencoLaParteEIFiltriSpuntati() {
		Fatture_Selection vuota = apri(Fatture_Selection.class, "my_sel", 0);
		vuota.findViewById(R.id.BtnFattSelVIA).performClick();
		// With no suppliers to choose from, the go button sends my_id -1.
		assertEquals(-1, avviata(vuota).getIntExtra(Schermi.PKG + ".my_id", 0));
		aggiungiAnagrafica(0, "Bianchi", "", "", 0);
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		aggiungiAnagrafica(1, "Verdi", "", "", 0);
		Menu_Fatturazione menu = apri(Menu_Fatturazione.class);
		((GridView) menu.findViewById(R.id.MyGrid)).performItemClick(null, 2, 2);
		// Grid position 2 starts the filter for received invoices, as the my_sel of 2 on the list
		// intent confirms.
		Fatture_Selection sel = apri(avviata(menu));
		Spinner parti = (Spinner) sel.findViewById(R.id.Spinner01);
		// The party spinner lists only the two suppliers and stays hidden until its checkbox is
		// ticked; the paid filter is shown for invoices.
		assertEquals(2, parti.getCount());
		assertEquals(View.GONE, parti.getVisibility());
		assertEquals(View.VISIBLE, sel.findViewById(R.id.ChbSelPagato).getVisibility());

		((CheckBox) sel.findViewById(R.id.ChbSelFornitori)).setChecked(true);
		assertEquals(View.VISIBLE, parti.getVisibility());
		// Position 1 is the second supplier in name order, which is the one whose id is checked in
		// the list intent.
		parti.setSelection(1);
		Schermi.attendi();
		// opening the spinner binds its other rows too
		parti.performClick();
		Schermi.attendi();
		((CheckBox) sel.findViewById(R.id.ChbSelPeriodo)).setChecked(true);
		((ButtonPicker) sel.findViewById(R.id.Button01)).setDate(2026, 10, 1);
		((ButtonPicker) sel.findViewById(R.id.Button02)).setDate(2026, 11, 31);
		((CheckBox) sel.findViewById(R.id.ChbSelPagato)).setChecked(true);
		((RadioButton) sel.findViewById(R.id.RBSelNonSaldato)).setChecked(true);
		// Picker months count from 0, so month index 10 becomes "-11-" and index 11 becomes "-12-"
		// in the yyyy-MM-dd extras.
		sel.findViewById(R.id.BtnFattSelVIA).performClick();

		Intent elenco = avviata(sel);
		assertEquals(Fatture_Elenco.class.getName(), elenco.getComponent().getClassName());
		String p = Schermi.PKG + ".";
		// Each ticked checkbox turns on a Sel_ flag, and the radio choice for unsettled invoices
		// is sent as Saldato false.
		assertEquals(2, elenco.getIntExtra(p + "my_sel", -1));
		assertEquals(rossi, elenco.getIntExtra(p + "my_id", -1));
		assertTrue(elenco.getBooleanExtra(p + "Sel_Nome", false));
		assertTrue(elenco.getBooleanExtra(p + "Sel_Data", false));
		assertEquals("2026-11-01", elenco.getStringExtra(p + "First_Date"));
		assertEquals("2026-12-31", elenco.getStringExtra(p + "Second_Date"));
		assertTrue(elenco.getBooleanExtra(p + "Sel_Pagato", false));
		assertFalse(elenco.getBooleanExtra(p + "Saldato", true));

		// For issued notes the spinner has the single customer, and the paid filter is hidden
		// because notes have no settled state.
		Fatture_Selection bolleEmesse = apri(Fatture_Selection.class, "my_sel", 1);
		assertEquals(1, ((Spinner) bolleEmesse.findViewById(R.id.Spinner01)).getCount());
		assertEquals(View.GONE, bolleEmesse.findViewById(R.id.ChbSelPagato).getVisibility());
	}

	@Test
	public void elencoMostraLeRigheFiltrateDallaPiuRecente() {
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		int bianchi = aggiungiAnagrafica(0, "Bianchi", "", "", 0);
		long pagata = help.AggiungiFatturaRic(rossi, d("2026-11-05"), "1", "100", "22", "122");
		help.AggiungiFatturaRic(rossi, d("2026-12-01"), "2", "40", "8.8", "48.8");
		help.AggiungiFatturaRic(rossi, d("2026-10-01"), "3", "10", "2.2", "12.2");
		help.AggiungiFatturaRic(bianchi, d("2026-11-20"), "4", "10", "2.2", "12.2");
		// A null date and empty strings leave the other fields as they were and only set Saldato
		// to "True", as the edit test shows by reading them back.
		help.ModificaFatturaRic((int) pagata, null, "", "", "", "", "True");

		ListView l = lista(apri(Fatture_Elenco.class, "my_sel", 2, "Sel_Nome", true, "my_id", rossi, "Sel_Data",
				true, "First_Date", "2026-11-01", "Second_Date", "2026-12-31"), android.R.id.list);
		// The party and date filters keep two of the four invoices: one is outside the range and
		// one belongs to the other supplier; the newest comes first.
		assertEquals(2, l.getCount());
		assertEquals("Rossi", riga(l, 0, R.id.TextViewTwoRow_1));
		// The second line of a row is the date as dd/MM/yyyy, two spaces, then the amount.
		assertEquals("01/12/2026  " + euro(48.8), riga(l, 0, R.id.TextViewTwoRow_2));
		assertEquals("05/11/2026  " + euro(122), riga(l, 1, R.id.TextViewTwoRow_2));
		// The unsettled invoice shows the block icon and the settled one the tick icon.
		assertEquals(R.drawable.block_48, icona(l, 0));
		assertEquals(R.drawable.tick_48, icona(l, 1));

		ListView pagate = lista(apri(Fatture_Elenco.class, "my_sel", 2, "Sel_Pagato", true, "Saldato", true),
				android.R.id.list);
		assertEquals(1, pagate.getCount());
		// With no issued invoices the list opens its options menu by itself.
		assertTrue(Schermi.menuAperto(apri(Fatture_Elenco.class, "my_sel", 3)));
	}

	@Test
	public void aggiungiSalvaParteDataEImportiNeiLimitiDemo() {
		aggiungiAnagrafica(0, "Bianchi", "", "", 0);
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		Fatture_Selection sel = apri(Fatture_Selection.class, "my_sel", 0);
		Schermi.menu(sel, R.id.mnAggiungi);
		Fatture_Aggiungi form = apri(avviata(sel));
		((Spinner) form.findViewById(R.id.SpnFornitori)).setSelection(1);
		form.findViewById(R.id.BtnData).performClick();
		DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
		data.updateDate(2026, 10, 5);
		data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Schermi.attendi();
		// The picker's month index 10 is shown as month 11 with no zero padding on the button and
		// stored as yyyy-MM-dd in the table.
		assertEquals("5/11/2026", testo(form, R.id.BtnData));
		scrivi(form, R.id.EdTxFattNumero, "B12");
		scrivi(form, R.id.EdTxFattImponibile, "100");
		scrivi(form, R.id.EdTxFattIva, "22");
		scrivi(form, R.id.EdTxFattImporto, "122");
		Schermi.menu(form, R.id.mnSalva);
		assertEquals("Bolla inserita", ShadowToast.getTextOfLatestToast());
		assertEquals(1, conta("SELECT COUNT(*) FROM BolleRicevute WHERE ID_Fornitori = ? AND Data = '2026-11-05'"
				+ " AND Numero = 'B12' AND Imponibile = 100 AND IVA = 22 AND Importo = 122", "" + rossi));

		// An issued invoice needs a customer; with none the form shows a toast and finishes.
		Fatture_Aggiungi senzaClienti = apri(Fatture_Aggiungi.class, "my_sel", 3);
		assertEquals("Nessun cliente inserito", ShadowToast.getTextOfLatestToast());
		assertTrue(senzaClienti.isFinishing());

		// These four notes bring the received notes to five, so the next note form hits the demo
		// limit, while received invoices are counted apart and their form still opens.
		for (int i = 2; i <= 5; i++)
			help.AggiungiBollaRic(rossi, d("2026-11-0" + i), "" + i, "1", "0", "1");
		assertTrue(apri(Fatture_Aggiungi.class, "my_sel", 0).isFinishing());
		assertEquals("Limite della versione DEMO raggiunto", ShadowToast.getTextOfLatestToast());
		Fatture_Aggiungi fattura = apri(Fatture_Aggiungi.class, "my_sel", 2);
		assertFalse(fattura.isFinishing());
		// an invoice of 0 has nothing left to pay
		scrivi(fattura, R.id.EdTxFattImporto, "0");
		Schermi.menu(fattura, R.id.mnSalva);
		// With an amount of 0 nothing is owed, so the row is saved with Saldato "True".
		assertEquals(1, conta("SELECT COUNT(*) FROM FattureRicevute WHERE Importo = 0 AND Saldato = 'True'"));
	}

	@Test
	public void modificaMostraIDatiSalvatiEAggiornaLaRigaSenzaToccareIlSaldato() {
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		int id = (int) help.AggiungiFatturaRic(rossi, d("2026-11-05"), "7", "100", "22", "122");
		help.ModificaFatturaRic(id, null, "", "", "", "", "True");
		Fatture_Elenco elenco = apri(Fatture_Elenco.class, "my_sel", 2);
		Schermi.contesto(elenco, lista(elenco, android.R.id.list), 0, Fatture_Elenco.CONT_MENU_MODIFICA);
		Fatture_Aggiungi form = apri(avviata(elenco));
		assertEquals("Rossi", testo(form, R.id.TVFattNome));
		// When editing, the party is shown as text and the spinner is hidden, so the party cannot
		// change.
		assertEquals(View.GONE, form.findViewById(R.id.SpnFornitori).getVisibility());
		assertEquals("5/11/2026", testo(form, R.id.BtnData));
		assertEquals("7", testo(form, R.id.EdTxFattNumero));
		assertEquals("122", testo(form, R.id.EdTxFattImporto));
		scrivi(form, R.id.EdTxFattImporto, "150");
		Schermi.menu(form, R.id.mnSalva);
		// The saved edit changes the amount but keeps the date and the settled state set earlier.
		assertEquals(1, conta("SELECT COUNT(*) FROM FattureRicevute WHERE _id = ? AND Importo = 150"
				+ " AND Data = '2026-11-05' AND Saldato = 'True'", "" + id));
	}

	@Test
	public void eliminaToglieLaRigaConImmaginiPagamentiEBolleStaccate() throws Exception {
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		int id = (int) help.AggiungiFatturaRic(rossi, d("2026-11-05"), "7", "100", "22", "122");
		help.AggiungiPagamento(d("2026-11-06"), "50", "Contanti", id);
		long bolla = help.AggiungiBollaRic(rossi, d("2026-11-01"), "1", "10", "2", "12");
		// Links the note to the invoice by hand by setting ID_Fatture to the invoice's _id.
		help.getWritableDatabase().execSQL("UPDATE BolleRicevute SET ID_Fatture = ? WHERE _id = ?",
				new Object[] { id, bolla });
		File dir = cartella("fatture/ricevute");
		dir.mkdirs();
		// An image file name starts with the invoice _id and an underscore, which is how the
		// delete finds it.
		File foto = new File(dir, id + "_01");
		new FileOutputStream(foto).close();

		Fatture_Elenco elenco = apri(Fatture_Elenco.class, "my_sel", 2);
		Schermi.contesto(elenco, lista(elenco, android.R.id.list), 0, Fatture_Elenco.CONT_MENU_ELIMINA);
		// Deleting the invoice also removes its payments and its image and unlinks the note, which
		// stays with ID_Fatture 0.
		assertEquals("Fattura rimossa", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lista(elenco, android.R.id.list).getCount());
		assertFalse(foto.exists());
		assertEquals(0, conta("SELECT COUNT(*) FROM Pagamenti"));
		assertEquals(1, conta("SELECT COUNT(*) FROM BolleRicevute WHERE ID_Fatture = 0"));
	}

	@Test
	public void unaBollaSiApreNelDettaglioCheSiRicaricaDopoLaModifica() {
		int verdi = aggiungiAnagrafica(1, "Verdi", "", "", 0);
		help.AggiungiBollaEme(verdi, d("2026-11-05"), "", "10", "2", "12");
		Fatture_Elenco elenco = apri(Fatture_Elenco.class, "my_sel", 1);
		elenco.onListItemClick(lista(elenco, android.R.id.list), null, 0, 0);
		Fatture_Tab tab = apri(avviata(elenco));
		// A note has no tabs: the tab screen finishes at once and starts the plain detail screen
		// in its place.
		assertTrue(tab.isFinishing());
		Fatture_Dett dett = apri(avviata(tab));
		assertEquals("Verdi", testo(dett, R.id.TextViewFattDitta));
		assertEquals("05/11/2026", testo(dett, R.id.TextViewFattData));
		assertEquals(euro(12), testo(dett, R.id.TextViewFattImporto));
		// With an empty number this row is hidden; after the edit saves a number it is shown.
		assertEquals(View.GONE, dett.findViewById(R.id.TableRow05).getVisibility());

		Schermi.menu(dett, R.id.mnModifica);
		IntentForResult modifica = shadowOf(dett).getNextStartedActivityForResult();
		Fatture_Aggiungi form = apri(modifica.intent);
		scrivi(form, R.id.EdTxFattNumero, "B3");
		scrivi(form, R.id.EdTxFattImporto, "15");
		Schermi.menu(form, R.id.mnSalva);
		// On the form's result the detail reads the note again, so the new amount replaces the old
		// one.
		shadowOf(dett).receiveResult(modifica.intent, shadowOf(form).getResultCode(), null);
		assertEquals(euro(15), testo(dett, R.id.TextViewFattImporto));
		assertEquals(View.VISIBLE, dett.findViewById(R.id.TableRow05).getVisibility());
	}

	@Test
	public void unaFatturaSiApreNeiTabCheScorronoCambiando() {
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		int id = (int) help.AggiungiFatturaRic(rossi, d("2026-11-05"), "7", "100", "22", "122");
		Fatture_Tab tab = apri(Fatture_Tab.class, "my_sel", 2, "my_id", id);
		assertEquals("Rossi", testo(tab, R.id.TextViewFattDitta));
		assertEquals("7", testo(tab, R.id.TextViewFattNumero));
		assertEquals(euro(122), testo(tab, R.id.TextViewFattImporto));
		Schermi.menu(tab, R.id.mnModifica);
		IntentForResult modifica = shadowOf(tab).getNextStartedActivityForResult();
		Fatture_Aggiungi form = apri(modifica.intent);
		scrivi(form, R.id.EdTxFattImporto, "150");
		Schermi.menu(form, R.id.mnSalva);
		shadowOf(tab).receiveResult(modifica.intent, shadowOf(form).getResultCode(), null);
		// The payment tab's total follows the invoice amount, so both views show the edited
		// amount.
		assertEquals(euro(150), testo(tab, R.id.TextViewFattImporto));
		assertEquals(euro(150), testo(tab, R.id.TV_Pag_Totale));

		((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Changing tabs gives both the incoming and the outgoing tab view a sliding animation.
		assertTrue(tab.findViewById(R.id.libraryView3).getAnimation() instanceof TranslateAnimation);
		assertTrue(tab.findViewById(R.id.libraryView1).getAnimation() instanceof TranslateAnimation);
	}

	@Test
	public void pagamentiAggiuntiEliminatiConTotaliESaldo() {
		int verdi = aggiungiAnagrafica(1, "Verdi", "", "", 0);
		int id = (int) help.AggiungiFatturaEme(verdi, d("2026-11-05"), "1", "100", "22", "122");
		// my_sel 3 makes the payment form write to Incassi, the table for issued invoices.
		Fatture_Tab tab = apri(Fatture_Tab.class, "my_sel", 3, "my_id", id);
		((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Schermi.menu(tab, R.id.mnAggiungi);
		IntentForResult aggiungi = shadowOf(tab).getNextStartedActivityForResult();
		Fatture_Pagamenti_Aggiungi form = apri(aggiungi.intent);
		scrivi(form, R.id.EdTxPagImporto, "50");
		Schermi.menu(form, R.id.mnSalva);
		// The default method needs a check number; without one the form shows a toast and stays
		// open.
		assertEquals("Inserire il numero dell'assegno", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		scrivi(form, R.id.EdTxPagAss, "123");
		Schermi.menu(form, R.id.mnSalva);
		// The method and the check number are stored together in Metodo.
		assertEquals(1, conta("SELECT COUNT(*) FROM Incassi WHERE ID_Fatture = ? AND Importo = 50"
				+ " AND Metodo = 'Assegno 123'", "" + id));
		shadowOf(tab).receiveResult(aggiungi.intent, shadowOf(form).getResultCode(), null);
		assertEquals(1, lista(tab, R.id.lwPagamenti).getCount());
		assertEquals(euro(50), testo(tab, R.id.TV_Pag_Pagato));
		assertEquals(euro(122), testo(tab, R.id.TV_Pag_Totale));
		// The remaining amount is the total minus what is paid: 122 - 50 = 72, so the invoice is
		// still unsettled.
		assertEquals(euro(72), testo(tab, R.id.TV_Pag_Rimanente));

		assertEquals(1, conta("SELECT COUNT(*) FROM FattureEmesse WHERE Saldato = 'False'"));

		Schermi.contesto(tab, lista(tab, R.id.lwPagamenti), 0, Fatture_Tab.CONT_MENU_AGGIUNGI);
		IntentForResult resto = shadowOf(tab).getNextStartedActivityForResult();
		Fatture_Pagamenti_Aggiungi contanti = apri(resto.intent);
		((Spinner) contanti.findViewById(R.id.SpPagMetodo)).setSelection(3);
		Schermi.attendi();
		scrivi(contanti, R.id.EdTxPagImporto, "72");
		Schermi.menu(contanti, R.id.mnSalva);
		// 50 + 72 = 122 covers the total, so saving the payment sets Saldato to "True".
		assertEquals(1, conta("SELECT COUNT(*) FROM FattureEmesse WHERE Saldato = 'True'"));
		shadowOf(tab).receiveResult(resto.intent, shadowOf(contanti).getResultCode(), null);
		assertEquals(euro(0), testo(tab, R.id.TV_Pag_Rimanente));

		Schermi.contesto(tab, lista(tab, R.id.lwPagamenti), 0, Fatture_Tab.CONT_MENU_ELIMINA);
		assertEquals("Acconto rimosso", ShadowToast.getTextOfLatestToast());
		ListView rimasto = lista(tab, R.id.lwPagamenti);
		assertEquals(1, rimasto.getCount());
		// The row left is compared with the paid total instead of a fixed amount, so the test does
		// not rely on which row came first; removing one payment sets Saldato back to "False".
		assertEquals(riga(rimasto, 0, R.id.TVPagRowImporto), testo(tab, R.id.TV_Pag_Pagato));
		assertEquals(1, conta("SELECT COUNT(*) FROM FattureEmesse WHERE Saldato = 'False'"));
	}

	@Test
	public void modificaDiUnPagamentoMostraEConservaLaSuaData() {
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		int id = (int) help.AggiungiFatturaRic(rossi, d("2026-11-05"), "1", "100", "22", "122");
		help.AggiungiPagamento(d("2026-11-10"), "40", "Bonifico", id);
		help.AggiungiPagamento(d("2026-11-12"), "30", "Assegno A-5521", id);
		Fatture_Tab tab = apri(Fatture_Tab.class, "my_sel", 2, "my_id", id);
		((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Schermi.contesto(tab, lista(tab, R.id.lwPagamenti), 0, Fatture_Tab.CONT_MENU_MODIFICA);
		Fatture_Pagamenti_Aggiungi form = apri(shadowOf(tab).getNextStartedActivityForResult().intent);
		// The form shows the stored date and method; saving keeps that date, so only the amount
		// changes.
		assertEquals("10/11/2026", testo(form, R.id.BtnPagData));
		assertEquals("Bonifico", ((Spinner) form.findViewById(R.id.SpPagMetodo)).getSelectedItem());
		scrivi(form, R.id.EdTxPagImporto, "45");
		Schermi.menu(form, R.id.mnSalva);
		assertEquals(1, conta("SELECT COUNT(*) FROM Pagamenti WHERE Data = '2026-11-10' AND Importo = 45"));

		Schermi.contesto(tab, lista(tab, R.id.lwPagamenti), 1, Fatture_Tab.CONT_MENU_MODIFICA);
		Fatture_Pagamenti_Aggiungi assegno = apri(shadowOf(tab).getNextStartedActivityForResult().intent);
		// The stored Metodo is split back into the method and the check number, and saving joins
		// them again.
		assertEquals("A-5521", testo(assegno, R.id.EdTxPagAss));
		scrivi(assegno, R.id.EdTxPagImporto, "35");
		Schermi.menu(assegno, R.id.mnSalva);
		assertEquals(1, conta("SELECT COUNT(*) FROM Pagamenti WHERE Metodo = 'Assegno A-5521' AND Importo = 35"));
	}

	@Test
	public void bolleCollegateAggiunteERimosse() {
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		int bianchi = aggiungiAnagrafica(0, "Bianchi", "", "", 0);
		int id = (int) help.AggiungiFatturaRic(rossi, d("2026-11-05"), "1", "100", "22", "122");
		long prima = help.AggiungiBollaRic(rossi, d("2026-11-01"), "1", "10", "2", "12");
		help.AggiungiBollaRic(rossi, d("2026-11-02"), "2", "20", "4", "24");
		help.AggiungiBollaRic(bianchi, d("2026-11-03"), "3", "30", "6", "36");
		Fatture_Tab tab = apri(Fatture_Tab.class, "my_sel", 2, "my_id", id);
		((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(2);

		Schermi.menu(tab, R.id.mnAggRim_1);
		IntentForResult aggiungi = shadowOf(tab).getNextStartedActivityForResult();
		Fatture_Bolle_Agg_Rim scelta = apri(aggiungi.intent);
		ListView bolle = lista(scelta, android.R.id.list);
		// Only this supplier's notes not yet linked are offered: the other supplier's note is left
		// out.
		assertEquals(2, bolle.getCount());
		for (int i = 0; i < 2; i++)
			bolle.getAdapter().getView(i, null, bolle).findViewById(R.id.CheckSelBolle).performClick();
		Schermi.menu(scelta, R.id.mnSalva);
		assertEquals("2 bolle aggiunte correttamente", ShadowToast.getTextOfLatestToast());
		shadowOf(tab).receiveResult(aggiungi.intent, shadowOf(scelta).getResultCode(), null);
		assertEquals(2, lista(tab, R.id.lwBolle).getCount());
		// The note total adds the linked notes: 12 + 24 = 36.
		assertEquals(euro(36), testo(tab, R.id.TV_Bolle_Importo));

		Schermi.menu(tab, R.id.mnAggRim_2);
		Fatture_Bolle_Agg_Rim rimuovi = apri(shadowOf(tab).getNextStartedActivityForResult().intent);
		ListView collegate = lista(rimuovi, android.R.id.list);
		// The remove screen lists the linked notes with their boxes already ticked; unticking one
		// and saving unlinks it.
		assertTrue(((CheckBox) collegate.getAdapter().getView(0, null, collegate).findViewById(R.id.CheckSelBolle))
				.isChecked());
		collegate.getAdapter().getView(0, null, collegate).findViewById(R.id.CheckSelBolle).performClick();
		Schermi.menu(rimuovi, R.id.mnSalva);
		assertEquals("1 bolle rimosse correttamente", ShadowToast.getTextOfLatestToast());
		// The unlinked note is the first one added, now back to ID_Fatture 0.
		assertEquals(1, conta("SELECT COUNT(*) FROM BolleRicevute WHERE _id = ? AND ID_Fatture = 0", "" + prima));

		help.getWritableDatabase().execSQL("UPDATE BolleRicevute SET ID_Fatture = ? WHERE ID_Fornitori = ?",
				new Object[] { id, rossi });
		// Once every note of this supplier is linked, the add screen has nothing to offer, shows a
		// toast and finishes.
		Fatture_Bolle_Agg_Rim nessuna = apri(aggiungi.intent);
		assertEquals("Nessuna bolla selezionabile", ShadowToast.getTextOfLatestToast());
		assertTrue(nessuna.isFinishing());
	}

	/** The device's media scanner, which a file:// camera output goes through: it hands back the file's uri. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The method and extras are ignored; the reply carries a file uri for the path given
			// in arg under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Takes a photo from the gallery's menu: the camera writes the file that the intent names. */
	private static void scatta(Fatture_Gallery galleria) throws Exception {
		// The gallery's add entry asks for a camera capture and names the output file in
		// EXTRA_OUTPUT.
		Schermi.menu(galleria, R.id.mnAggRim_1);
		IntentForResult camera = shadowOf(galleria).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri uscita = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A small file is written at that path, where the camera would put its image, before
		// RESULT_OK is handed back.
		FileOutputStream foto = new FileOutputStream(uscita.getPath());
		foto.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		foto.close();
		shadowOf(galleria).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void immaginiDallaFotocameraMostrateERimosse() throws Exception {
		// External storage is reported as mounted, and the provider is registered under the media
		// authority so the gallery's calls reach it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		int id = (int) help.AggiungiFatturaRic(rossi, d("2026-11-05"), "1", "100", "22", "122");
		Fatture_Tab tab = apri(Fatture_Tab.class, "my_sel", 2, "my_id", id);
		Schermi.menu(tab, R.id.mnImmagini);
		Fatture_Gallery galleria = apri(avviata(tab));

		scatta(galleria);
		String[] salvate = cartella("fatture/ricevute").list();
		assertEquals(1, salvate.length);
		// The first photo for the invoice is saved as its _id, an underscore and 1.
		assertEquals(id + "_1", salvate[0]);
		Gallery gallery = (Gallery) galleria.findViewById(R.id.gallery);
		assertEquals(1, gallery.getAdapter().getCount());
		galleria.onItemSelected(gallery, null, 0, 0);
		WebView web = (WebView) galleria.findViewById(R.id.WebView01);
		// Selecting an image loads it into the WebView with a base URL ending in the file's name.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().baseUrl.endsWith("/" + salvate[0]));

		// after a delete, a new photo takes a name that no other image holds
		scatta(galleria);
		// The listing order of File.list is not fixed, so the position of the first image is
		// looked up before it is selected and deleted.
		gallery.setSelection(Arrays.asList(cartella("fatture/ricevute").list()).indexOf(id + "_1"));
		Schermi.menu(galleria, R.id.mnAggRim_2);
		assertEquals(1, gallery.getAdapter().getCount());
		scatta(galleria);
		String[] dopo = cartella("fatture/ricevute").list();
		Arrays.sort(dopo);
		// After the first image is deleted, the next photo takes number 3, not the freed 1; the
		// listing is sorted before comparing.
		assertArrayEquals(new String[] { id + "_2", id + "_3" }, dopo);

		// with no folder to keep the images in, the gallery opens empty
		new FileOutputStream(cartella("fatture/emesse")).close();
		Fatture_Gallery senza = apri(Fatture_Gallery.class, "my_sel", 3, "my_id", id);
		assertEquals(0, ((Gallery) senza.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	// Rules the jobs rest on

	@Test
	public void filtriDiGetFatturazione() {
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		int bianchi = aggiungiAnagrafica(0, "Bianchi", "", "", 0);
		int inizio = (int) help.AggiungiFatturaRic(rossi, d("2026-11-01"), "1", "1", "0", "1");
		help.AggiungiFatturaRic(rossi, d("2026-11-30"), "2", "1", "0", "1");
		help.AggiungiFatturaRic(rossi, d("2026-12-01"), "3", "1", "0", "1");
		help.AggiungiFatturaRic(bianchi, d("2026-11-15"), "4", "1", "0", "1");
		help.ModificaFatturaRic(inizio, null, "", "", "", "", "True");
		long collegata = help.AggiungiBollaRic(rossi, d("2026-11-15"), "5", "1", "0", "1");
		help.AggiungiBollaRic(rossi, d("2026-11-16"), "6", "1", "0", "1");
		help.getWritableDatabase().execSQL("UPDATE BolleRicevute SET ID_Fatture = ? WHERE _id = ?",
				new Object[] { inizio, collegata });

		// Kind 2 with no other filter returns all four received invoices.
		assertEquals(4, help.getFatturazione(2, 0, 0, 0, "", "", "").getCount());
		assertEquals(3, help.getFatturazione(2, rossi, 0, 0, "", "", "").getCount());
		// The date range includes both its first and last day, so three invoices match and only
		// the one after the range is left out.
		assertEquals(3, help.getFatturazione(2, 0, 0, 0, "", "2026-11-01", "2026-11-30").getCount());
		// The party and "False" filters together keep this supplier's two unsettled invoices.
		assertEquals(2, help.getFatturazione(2, rossi, 0, 0, "False", "", "").getCount());
		assertEquals(1, help.getFatturazione(2, 0, 0, 0, "True", "", "").getCount());
		// Kind 0 with an invoice _id returns only the note linked to that invoice, one of the two
		// this supplier has.
		assertEquals(1, help.getFatturazione(0, 0, 0, inizio, "", "", "").getCount());
		assertEquals(0, help.getFatturazione(3, 0, 0, 0, "", "", "").getCount());
	}

	@Test
	public void saldoDiVerificaSaldoSenzaPagamentiParzialeEPieno() {
		int verdi = aggiungiAnagrafica(1, "Verdi", "", "", 0);
		int id = (int) help.AggiungiFatturaEme(verdi, d("2026-11-05"), "1", "100", "22", "100");
		// Amount 100 with no payments is unsettled; 60 leaves 40 owed, so Saldato stays "False".
		assertFalse(help.VerificaSaldo(3, id));
		help.AggiungiIncasso(d("2026-11-06"), "60", "Contanti", id);
		assertFalse(help.VerificaSaldo(3, id));
		assertEquals(1, conta("SELECT COUNT(*) FROM FattureEmesse WHERE Saldato = 'False'"));
		help.AggiungiIncasso(d("2026-11-07"), "40", "Contanti", id);
		// 60 + 40 reaches the amount, so the check returns true and stores Saldato "True".
		assertTrue(help.VerificaSaldo(3, id));
		assertEquals(1, conta("SELECT COUNT(*) FROM FattureEmesse WHERE Saldato = 'True'"));
		// a received invoice with the same _id is settled by Pagamenti, not by those Incassi
		assertFalse(help.VerificaSaldo(2, (int) help.AggiungiFatturaRic(verdi, d("2026-11-05"), "1", "1", "0", "100")));
	}

	@Test
	public void eliminazioneInCascataDiUnaFatturaEmessa() throws Exception {
		int verdi = aggiungiAnagrafica(1, "Verdi", "", "", 0);
		int id = (int) help.AggiungiFatturaEme(verdi, d("2026-11-05"), "1", "100", "22", "122");
		int altra = (int) help.AggiungiFatturaEme(verdi, d("2026-11-06"), "2", "1", "0", "1");
		help.AggiungiIncasso(d("2026-11-06"), "50", "Contanti", id);
		help.AggiungiIncasso(d("2026-11-07"), "1", "Contanti", altra);
		long bolla = help.AggiungiBollaEme(verdi, d("2026-11-01"), "1", "10", "2", "12");
		help.getWritableDatabase().execSQL("UPDATE BolleEmesse SET ID_Fatture = ? WHERE _id = ?",
				new Object[] { id, bolla });
		File dir = cartella("fatture/emesse");
		dir.mkdirs();
		File sua = new File(dir, id + "_01");
		// A name that starts with the same digits but not with the _id and an underscore belongs
		// to another invoice, for example 11_01 for _id 1.
		File diAltri = new File(dir, id + "1_01");
		new FileOutputStream(sua).close();
		new FileOutputStream(diAltri).close();

		// The delete returns 1 for the one invoice row removed; only the image whose name starts
		// with the _id and an underscore is deleted.
		assertEquals(1, help.EliminaFatturaEme(id));
		assertFalse(sua.exists());
		assertTrue(diAltri.exists());
		// The other invoice keeps its payment and its row; the note linked to the deleted invoice
		// stays, unlinked with ID_Fatture 0.
		assertEquals(1, conta("SELECT COUNT(*) FROM Incassi"));
		assertEquals(1, conta("SELECT COUNT(*) FROM BolleEmesse WHERE ID_Fatture = 0"));
		assertNotNull(help.getFattureEmesse(altra));
		assertEquals(1, help.getFattureEmesse().getCount());
	}
}
