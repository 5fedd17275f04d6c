/*
 * Checks Statistiche: income, expense and balance totals for the period picked by radio buttons,
 * the list of payments and collections in that period, and the chart in the third tab. Each test
 * creates the same three invoices through fatture(), dated relative to today so the expected
 * figures hold whenever the tests run. Legacy graphics mode makes the canvas shadow record drawn
 * texts and lines, which disegna reads back to check the chart.
 */
package com.galrelin.simple_management;

import static com.galrelin.simple_management.Schermi.aggiungiAnagrafica;
import static com.galrelin.simple_management.Schermi.apri;
import static com.galrelin.simple_management.Schermi.riga;
import static com.galrelin.simple_management.Schermi.testo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.my_controls.ButtonPicker;
import com.galrelin.simple_managment_free.R;

import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StatisticheTest {
	private final Fatt_Help help = new Fatt_Help(RuntimeEnvironment.getApplication());
	/**
	 * Ids of the received invoice and the 500 issued invoice, set by fatture() and used to attach
	 * payments to them.
	 */
	private int ricevuta, emessa;

	private static Calendar giorno(int daOggi) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daOggi);
		return c;
	}

	private static String formato(int daOggi, String formato) {
		return new SimpleDateFormat(formato).format(giorno(daOggi).getTime());
	}

	/**
	 * Formats with two decimals and the default locale's separator, so 1200 gives "1200.00 €"
	 * where the separator is a dot.
	 */
	private static String euro(double importo) {
		return new DecimalFormat("#0.00").format(importo) + " €";
	}

	/** Issued 500 two days ago and 1000 twenty days ago, received 300 yesterday. */
	private void fatture() {
		int verdi = aggiungiAnagrafica(1, "Verdi", "", "", 0);
		int rossi = aggiungiAnagrafica(0, "Rossi", "", "", 0);
		emessa = (int) help.AggiungiFatturaEme(verdi, Date.valueOf(formato(-2, "yyyy-MM-dd")), "1", "400", "100", "500");
		help.AggiungiFatturaEme(verdi, Date.valueOf(formato(-20, "yyyy-MM-dd")), "2", "800", "200", "1000");
		ricevuta = (int) help.AggiungiFatturaRic(rossi, Date.valueOf(formato(-1, "yyyy-MM-dd")), "3", "250", "50", "300");
	}

	@Test
	public void totaliDelPeriodoSceltoNelCassetto() {
		fatture();
		Statistiche s = apri(Statistiche.class);
		// Default period is the last week: issued 500 from two days ago, received 300 from
		// yesterday, and TVImp3 500 minus 300, which is 200.
		assertEquals("Ultima settimana", testo(s, R.id.TVPeriodo));
		assertEquals(euro(500), testo(s, R.id.TVImp1));
		assertEquals("N. 1", testo(s, R.id.TVCount1));
		assertEquals(euro(300), testo(s, R.id.TVImp2));
		assertEquals("N. 1", testo(s, R.id.TVCount2));
		assertEquals(euro(200), testo(s, R.id.TVImp3));

		((RadioButton) s.findViewById(R.id.RBMese)).setChecked(true);
		// The month adds the 1000 invoice from twenty days ago, giving two issued invoices and a
		// balance of 1500 minus 300, which is 1200.
		assertEquals("Ultimo mese", testo(s, R.id.TVPeriodo));
		assertEquals("N. 2", testo(s, R.id.TVCount1));
		assertEquals(euro(1200), testo(s, R.id.TVImp3));

		((ButtonPicker) s.findViewById(R.id.Button01)).setDate(giorno(-21));
		((ButtonPicker) s.findViewById(R.id.Button02)).setDate(giorno(-19));
		((RadioButton) s.findViewById(R.id.RBPers)).setChecked(true);
		// The custom range from day -21 to day -19 holds only the 1000 issued invoice, so received
		// is 0 and the balance 1000.
		assertEquals(formato(-21, "dd/MM/yyyy") + " a " + formato(-19, "dd/MM/yyyy"), testo(s, R.id.TVPeriodo));
		assertEquals(euro(1000), testo(s, R.id.TVImp1));
		assertEquals(euro(0), testo(s, R.id.TVImp2));
		assertEquals(euro(1000), testo(s, R.id.TVImp3));

		// a chosen date comes back from the saved state, also when the button keeps state of its own
		ButtonPicker da = (ButtonPicker) s.findViewById(R.id.Button01);
		// With text freezing on, the button's state also carries its own text; the chosen date
		// must still come back.
		da.setFreezesText(true);
		// Round-trips the saved state through a Parcel and into a new button, as the system does
		// when rebuilding the screen.
		Parcel stato = Parcel.obtain();
		stato.writeParcelable(da.onSaveInstanceState(), 0);
		stato.setDataPosition(0);
		ButtonPicker ripristinato = new ButtonPicker(s);
		ripristinato.onRestoreInstanceState(stato.readParcelable(ButtonPicker.class.getClassLoader()));
		assertEquals(formato(-21, "d-M-yyyy "), ripristinato.getText().toString());
	}

	@Test
	public void movimentiDelPeriodoConPagamentiNegativi() {
		fatture();
		// A 100 payment on the received invoice, a 200 collection two days ago and a 5 collection
		// thirty days ago, outside the default week, so the list must show two rows.
		help.AggiungiPagamento(giornoSql(-1), "100", "Contanti", ricevuta);
		help.AggiungiIncasso(giornoSql(-2), "200", "Bonifico", emessa);
		help.AggiungiIncasso(giornoSql(-30), "5", "Bonifico", emessa);
		ListView movimenti = (ListView) apri(Statistiche.class).findViewById(R.id.ListView);
		assertEquals(2, movimenti.getCount());
		assertEquals(formato(-1, "yyyy-MM-dd"), riga(movimenti, 0, R.id.TVData));
		// Payments on received invoices appear negative with the red up icon; collections stay
		// positive with the down icon.
		assertEquals("-100.0 €", riga(movimenti, 0, R.id.TVImporto));
		assertEquals("Contanti", riga(movimenti, 0, R.id.TVMetodo));
		assertEquals("Fattura del " + formato(-1, "dd/MM/yyyy") + " di Rossi", riga(movimenti, 0, R.id.TVCausale));
		assertEquals(R.drawable.up_32_red, icona(movimenti, 0));
		assertEquals("200.0 €", riga(movimenti, 1, R.id.TVImporto));
		assertEquals("Fattura del " + formato(-2, "dd/MM/yyyy") + " di Verdi", riga(movimenti, 1, R.id.TVCausale));
		assertEquals(R.drawable.down_32, icona(movimenti, 1));
	}

	private static Date giornoSql(int daOggi) {
		return Date.valueOf(formato(daOggi, "yyyy-MM-dd"));
	}

	/**
	 * Resource id of the drawable bound into row i's icon.
	 */
	private static int icona(ListView l, int i) {
		ImageView icon = (ImageView) l.getAdapter().getView(i, null, l).findViewById(R.id.icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** The texts that the chart view draws, and how many lines it draws in the given colour. */
	private static List<String> disegna(View grafico, int colore, int[] linee) {
		// Lays the chart out at 480 by 320 so it has a size to draw in, then draws it onto a
		// bitmap canvas.
		grafico.layout(0, 0, 480, 320);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		grafico.draw(canvas);
		ShadowLegacyCanvas tela = Shadow.extract(canvas);
		List<String> testi = new ArrayList<String>();
		for (int i = 0; i < tela.getTextHistoryCount(); i++)
			testi.add(tela.getDrawnTextEvent(i).text);
		// Adds to linee[0] without resetting it, so counts build up across calls that share the
		// array.
		for (int i = 0; i < tela.getLinePaintHistoryCount(); i++)
			if (tela.getDrawnLine(i).paint.getColor() == colore) linee[0]++;
		return testi;
	}

	@Test
	public void graficoConTreSerieRaggruppatePerPeriodo() {
		fatture();
		Statistiche s = apri(Statistiche.class);
		ViewGroup tab3 = (ViewGroup) s.findViewById(R.id.libraryView3);
		// The third tab must hold a single chart view.
		assertEquals(1, tab3.getChildCount());
		int[] linee = { 0 };
		List<String> testi = disegna(tab3.getChildAt(0), Color.BLUE, linee);
		assertTrue(testi.contains("Andamento giornaliero"));
		assertTrue(testi.contains("Fatture ricevute"));
		assertTrue(testi.contains("Fatture emesse"));
		assertTrue(testi.contains("Saldo"));
		// Exactly one line is expected in blue.
		assertEquals(1, linee[0]);

		// Over the last week the Saldo series must have two points: 500 for the issued invoice two
		// days ago and -300 for yesterday's received invoice.
		TimeSeries saldo = new StatisticheGraph(s).getSeries(giorno(-7), giorno(0), "Saldo", 2, 0);
		assertEquals(2, saldo.getItemCount());
		assertEquals(500, saldo.getY(0), 0.001);
		assertEquals(-300, saldo.getY(1), 0.001);
		// With series index 0 the first point must be the received 300, counted as negative.
		TimeSeries ricevute = new StatisticheGraph(s).getSeries(giorno(-7), giorno(0), "", 0, 0);
		assertEquals(-300, ricevute.getY(0), 0.001);

		((RadioButton) s.findViewById(R.id.RBAnno)).setChecked(true);
		assertEquals(1, tab3.getChildCount());
		assertTrue(disegna(tab3.getChildAt(0), Color.BLUE, linee).contains("Andamento mensile"));
	}
}
