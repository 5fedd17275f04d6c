/*
 * Robolectric tests for the screens that list, search, add, edit, show and delete suppliers and
 * customers. Each test seeds rows through the Schermi helpers, drives the activities by menu,
 * context menu and list clicks, and checks the widgets, the latest toast and the database through
 * COUNT queries. The table is picked by the my_sel extra: 0 works on Fornitori and 1 on Clienti,
 * as the tables the assertions query show. The SearchManager shadow records what a search request
 * hands over, so the test can build the search intent and deliver it back to the list screen. The
 * last tests check the demo limit, the refused delete and the empty name.
 */
package com.galrelin.simple_management;

import static com.galrelin.simple_management.Schermi.aggiungiAnagrafica;
import static com.galrelin.simple_management.Schermi.apri;
import static com.galrelin.simple_management.Schermi.conta;
import static com.galrelin.simple_management.Schermi.riga;
import static com.galrelin.simple_management.Schermi.scrivi;
import static com.galrelin.simple_management.Schermi.testo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_managment_free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.sql.Date;

/**
 * The shadow is installed for every test in this class, so no test here reaches the real
 * SearchManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnagraficaTest.RicercaDiSistema.class)
public class AnagraficaTest {

	/** The system's search UI: it keeps what the activity hands it, as the search dialog would. */
	@Implements(SearchManager.class)
	public static class RicercaDiSistema {
		/**
		 * Static so the test can read it right after onSearchRequested returns; it holds only the
		 * values of the most recent call.
		 */
		static Bundle appData;
		static ComponentName chiamante;

		/**
		 * Only the launching component and the app data bundle are kept; the query text and the
		 * flags are dropped, since the test supplies its own query.
		 */
		@Implementation
		protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
				Bundle appSearchData, boolean globalSearch) {
			appData = appSearchData;
			chiamante = launchActivity;
		}
	}

	/**
	 * The list screens keep their rows in the view with android.R.id.list.
	 */
	private static ListView lista(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	@Test
	public void elencoOrdinatoPerNomeDellaSolaTabellaScelta() {
		// The fourth argument is stored as the payment terms and the fifth picks the Da_quando
		// choice: 0 reads back as "Fine Mese" and 1 as "Consegna" in later tests.
		aggiungiAnagrafica(0, "Rossi", "Mario", "30", 0);
		aggiungiAnagrafica(0, "Bianchi", "Anna", "", 1);
		aggiungiAnagrafica(1, "Verdi", "Luca", "", 1);

		Menu_Anagrafica menu = apri(Menu_Anagrafica.class);
		GridView voci = (GridView) menu.findViewById(R.id.MyGrid);
		// Grid position 0 starts the supplier list and position 1 the customer list; avviata
		// returns the intent the menu started.
		voci.performItemClick(null, 0, 0);
		ListView fornitori = lista(apri(Schermi.avviata(menu)));
		// Only the two supplier rows appear, and they are sorted by name, so the row inserted
		// second comes first.
		assertEquals(2, fornitori.getCount());
		assertEquals("Bianchi", riga(fornitori, 0, R.id.TextViewTwoRow_1));
		assertEquals("Anna", riga(fornitori, 0, R.id.TextViewTwoRow_2));
		assertEquals("Rossi", riga(fornitori, 1, R.id.TextViewTwoRow_1));
		voci.performItemClick(null, 1, 1);
		ListView clienti = lista(apri(Schermi.avviata(menu)));
		assertEquals(1, clienti.getCount());
		assertEquals("Verdi", riga(clienti, 0, R.id.TextViewTwoRow_1));
	}

	@Test
	public void elencoVuotoApreIlMenuOpzioni() {
		// With an empty table the list opens its options menu by itself; one row is enough to stop
		// that.
		assertTrue(Schermi.menuAperto(apri(Fornitori.class, "my_sel", 0)));
		aggiungiAnagrafica(0, "Rossi", "", "", 0);
		assertFalse(Schermi.menuAperto(apri(Fornitori.class, "my_sel", 0)));
	}

	@Test
	public void ricercaTornaConMySelEMostraINomiCheContengonoIlTesto() {
		aggiungiAnagrafica(1, "Rossi", "", "", 0);
		aggiungiAnagrafica(1, "Bianchi", "", "", 0);
		aggiungiAnagrafica(1, "Carrossa", "", "", 0);
		aggiungiAnagrafica(0, "Rossetti", "", "", 0);

		// The customer list's search request hands the app data bundle to the shadow, and the
		// rebuilt intent carries it back.
		Fornitori clienti = apri(Fornitori.class, "my_sel", 1);
		clienti.onSearchRequested();
		Intent ricerca = new Intent(Intent.ACTION_SEARCH).setComponent(RicercaDiSistema.chiamante)
				.putExtra(SearchManager.QUERY, "ross").putExtra(SearchManager.APP_DATA, RicercaDiSistema.appData);
		// "ross" matches two customers because the match is a substring match that ignores case
		// for these names; the supplier that also contains the text is left out, so only the table
		// chosen before the search is read.
		ListView trovati = lista(apri(ricerca));
		assertEquals(2, trovati.getCount());
		assertEquals("Carrossa", riga(trovati, 0, R.id.TextViewTwoRow_1));
		assertEquals("Rossi", riga(trovati, 1, R.id.TextViewTwoRow_1));
	}

	@Test
	public void aggiungiSalvaOgniCampoERicaricaLElenco() {
		Fornitori f = apri(Fornitori.class, "my_sel", 0);
		Schermi.menu(f, R.id.mnAggiungi);
		// The form is started for a result, and the IntentForResult is kept so the result can be
		// handed back at the reload step.
		IntentForResult aggiungi = shadowOf(f).getNextStartedActivityForResult();
		Fornitori_Aggiungi form = apri(aggiungi.intent);
		scrivi(form, R.id.EdTxFornNome, "Rossi Srl");
		scrivi(form, R.id.EdTxFornRappresentante, "Mario");
		scrivi(form, R.id.EdTxFornPartIVA, "01234567890");
		scrivi(form, R.id.EdTxFornTelefono_1, "0521 123");
		scrivi(form, R.id.EdTxFornTelefono_2, "333 456");
		scrivi(form, R.id.EdTxFornFax, "0521 789");
		((Spinner) form.findViewById(R.id.SpMetodo)).setSelection(2);
		((Spinner) form.findViewById(R.id.SpDa_Quando)).setSelection(0);
		scrivi(form, R.id.EdTxFornNote, "consegna al mattino");
		Schermi.menu(form, R.id.mnSalva);

		assertEquals("Fornitore aggiunto", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// Metodo position 2 is stored as "Bonifico" and Da_Quando position 0 as "Fine Mese", and
		// the empty payment terms field is stored as 0.
		assertEquals(1, conta("SELECT COUNT(*) FROM Fornitori WHERE Nome = 'Rossi Srl' AND Rappresentante = 'Mario'"
				+ " AND Partita_Iva = '01234567890' AND Num_Tel_1 = '0521 123' AND Num_Tel_2 = '333 456'"
				+ " AND Num_Fax = '0521 789' AND Metodo = 'Bonifico' AND Tempi_Pagamento = 0"
				+ " AND Da_quando = 'Fine Mese' AND Note = 'consegna al mattino'"));
		// Handing the form's result code back makes the list reload, so the new row appears.
		shadowOf(f).receiveResult(aggiungi.intent, shadowOf(form).getResultCode(), null);
		assertEquals(1, lista(f).getCount());

		// The add entry of a row's context menu starts the same form; cancelling returns
		// RESULT_CANCELED and writes nothing, so the table still holds one row.
		Schermi.contesto(f, lista(f), 0, Fornitori.CONT_MENU_AGGIUNGI);
		Fornitori_Aggiungi annulla = apri(shadowOf(f).getNextStartedActivityForResult().intent);
		scrivi(annulla, R.id.EdTxFornNome, "Bianchi");
		Schermi.menu(annulla, R.id.mnAnnulla);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(annulla).getResultCode());
		assertEquals(1, conta("SELECT COUNT(*) FROM Fornitori"));
	}

	@Test
	public void modificaMostraIValoriSalvatiEAggiornaLaRiga() {
		int id = aggiungiAnagrafica(0, "Rossi", "Mario", "60", 0);
		Fornitori_Aggiungi primo = apri(Fornitori_Aggiungi.class, "my_sel", 0, "my_id", id);
		((Spinner) primo.findViewById(R.id.SpMetodo)).setSelection(3);
		// With my_id set the form updates that row; Metodo position 3 reads back as "Contanti"
		// when the row is edited again.
		Schermi.menu(primo, R.id.mnSalva);

		Fornitori f = apri(Fornitori.class, "my_sel", 0);
		Schermi.contesto(f, lista(f), 0, Fornitori.CONT_MENU_MODIFICA);
		Fornitori_Aggiungi form = apri(shadowOf(f).getNextStartedActivityForResult().intent);
		// The edit form reloads every stored value, and the spinners are positioned on the stored
		// text.
		assertEquals("Rossi", testo(form, R.id.EdTxFornNome));
		assertEquals("60", testo(form, R.id.EdTxFornTempi));
		assertEquals("Contanti", ((Spinner) form.findViewById(R.id.SpMetodo)).getSelectedItem());
		assertEquals("Fine Mese", ((Spinner) form.findViewById(R.id.SpDa_Quando)).getSelectedItem());
		scrivi(form, R.id.EdTxFornNome, "Rossi Spa");
		Schermi.menu(form, R.id.mnSalva);
		// The edit keeps the _id, so exactly one row matches both the id and the new values.
		assertEquals(1, conta("SELECT COUNT(*) FROM Fornitori WHERE _id = ? AND Nome = 'Rossi Spa'"
				+ " AND Metodo = 'Contanti' AND Da_quando = 'Fine Mese'", "" + id));

		Fornitori_Dett dett = apri(Fornitori_Dett.class, "my_sel", 0, "my_id", id);
		// The detail screen has its own edit entry; on RESULT_OK it reads the row again, so the
		// new representative shows.
		Schermi.menu(dett, R.id.mnModifica);
		IntentForResult modifica = shadowOf(dett).getNextStartedActivityForResult();
		Fornitori_Aggiungi daDett = apri(modifica.intent);
		scrivi(daDett, R.id.EdTxFornRappresentante, "Giulia");
		Schermi.menu(daDett, R.id.mnSalva);
		shadowOf(dett).receiveResult(modifica.intent, Activity.RESULT_OK, null);
		assertEquals("Giulia", testo(dett, R.id.TextViewFornRappresentante));
	}

	@Test
	public void eliminaToglieLaRigaERicaricaLElenco() {
		aggiungiAnagrafica(0, "Rossi", "", "", 0);
		aggiungiAnagrafica(0, "Verdi", "", "", 0);
		Fornitori f = apri(Fornitori.class, "my_sel", 0);
		// Row 0 is the first name in sort order; after the delete the list reloads and only the
		// other supplier is left.
		Schermi.contesto(f, lista(f), 0, Fornitori.CONT_MENU_ELIMINA);
		assertEquals("Fornitore rimosso", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lista(f).getCount());
		assertEquals("Verdi", riga(lista(f), 0, R.id.TextViewTwoRow_1));
	}

	@Test
	public void dettaglioMostraICampiENascondeIVuoti() {
		int id = aggiungiAnagrafica(1, "Verdi", "Luca", "30", 1);
		Fornitori f = apri(Fornitori.class, "my_sel", 1);
		// Clicking position 0 starts the detail with the row's _id in the my_id extra, whose key
		// is prefixed with Schermi.PKG.
		f.onListItemClick(lista(f), null, 0, 0);
		Fornitori_Dett dett = apri(Schermi.avviata(f));
		assertEquals(id, dett.getIntent().getIntExtra(Schermi.PKG + ".my_id", -1));
		assertEquals("Verdi", testo(dett, R.id.TextViewFornNome));
		assertEquals("Luca", testo(dett, R.id.TextViewFornRappresentante));
		assertEquals("Consegna", testo(dett, R.id.TextViewFornDa_Quando));
		// Some detail rows are shown and others are set to GONE for this record, which has most of
		// its fields empty.
		assertEquals(View.VISIBLE, dett.findViewById(R.id.TableRow16).getVisibility());
		assertEquals(View.GONE, dett.findViewById(R.id.TableRow11).getVisibility());
		assertEquals(View.GONE, dett.findViewById(R.id.TableRow12).getVisibility());
		assertEquals(View.GONE, dett.findViewById(R.id.TableRow20).getVisibility());
	}

	// Rules the jobs rest on

	@Test
	public void limiteDemoFermaLeAggiunteMaNonLeModifiche() {
		int id = 0;
		// Five suppliers reach the demo limit, so a new add form shows the toast and finishes at
		// once.
		for (int i = 1; i <= 5; i++)
			id = aggiungiAnagrafica(0, "Fornitore " + i, "", "", 0);
		Fornitori_Aggiungi nuovo = apri(Fornitori_Aggiungi.class, "my_sel", 0);
		assertEquals("Limite della versione DEMO raggiunto", ShadowToast.getTextOfLatestToast());
		assertTrue(nuovo.isFinishing());

		// The limit is counted per table: the customer form still opens, and an edit with my_id is
		// allowed and leaves the count at five.
		assertFalse(apri(Fornitori_Aggiungi.class, "my_sel", 1).isFinishing());
		Fornitori_Aggiungi modifica = apri(Fornitori_Aggiungi.class, "my_sel", 0, "my_id", id);
		assertFalse(modifica.isFinishing());
		scrivi(modifica, R.id.EdTxFornNome, "Fornitore cinque");
		Schermi.menu(modifica, R.id.mnSalva);
		assertEquals(1, conta("SELECT COUNT(*) FROM Fornitori WHERE Nome = 'Fornitore cinque'"));
		assertEquals(5, conta("SELECT COUNT(*) FROM Fornitori"));
	}

	@Test
	public void eliminaRifiutataConFattureOBolleCollegate() {
		int id = aggiungiAnagrafica(1, "Verdi", "", "", 0);
		// The Fatt_Help calls add one invoice and two delivery notes for the customer without
		// going through the screens.
		Fatt_Help help = new Fatt_Help(RuntimeEnvironment.getApplication());
		help.AggiungiFatturaEme(id, Date.valueOf("2026-12-01"), "1", "100", "22", "122");
		help.AggiungiBollaEme(id, Date.valueOf("2026-12-01"), "1", "10", "2", "12");
		help.AggiungiBollaEme(id, Date.valueOf("2026-12-02"), "2", "10", "2", "12");
		Fornitori f = apri(Fornitori.class, "my_sel", 1);
		Schermi.contesto(f, lista(f), 0, Fornitori.CONT_MENU_ELIMINA);
		// The delete is refused with a message that gives both counts, and the row stays in the
		// table and in the list.
		assertEquals("Impossibile eliminare il cliente: ha 1 fatture e 2 bolle associate",
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, conta("SELECT COUNT(*) FROM Clienti"));
		assertEquals(1, lista(f).getCount());
	}

	@Test
	public void nomeVuotoNonSalvaNulla() {
		// Only the name is missing; saving shows a toast, keeps the form open and writes no row.
		Fornitori_Aggiungi form = apri(Fornitori_Aggiungi.class, "my_sel", 0);
		scrivi(form, R.id.EdTxFornRappresentante, "Mario");
		Schermi.menu(form, R.id.mnSalva);
		assertEquals("Nome non valido", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(0, conta("SELECT COUNT(*) FROM Fornitori"));
	}
}
