/*
 * Shows one invoice in three tabs: its details, its payments and its Bolle. onCreate reads the ID
 * and Sel extras. A Bolle selection is forwarded to Fatture_Dett; any other selection builds the
 * tabs and fills each one from Fatt_Help. The option and context menus depend on the current tab
 * and start editing activities with request codes, and onActivityResult reloads the affected tab
 * and its totals when the result is OK. Horizontal swipes on the three content views change tabs,
 * and Effetto slides the layouts in the direction of the move. Every query uses the shared ID and
 * Sel fields.
 */
package com.galrelin.simple_management;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Fatture_Ric, Fatture_Eme, Bolle_Ric and Bolle_Eme, which the code compares against Sel, come
 * from IFatturazione.
 */
public class Fatture_Tab extends TabActivity implements IFatturazione {
	/**
	 * Item ids for the payments context menu; onContextItemSelected switches on them.
	 */
	static final int CONT_MENU_AGGIUNGI = 0;
	static final int CONT_MENU_ELIMINA = 1;
	static final int CONT_MENU_MODIFICA = 2;

	private Fatt_Help myDbHelper;
	private Cursor curPagamenti;
	private Cursor curBolle;
	private TabHost tabHost;
	/**
	 * Index of the tab that was showing before the latest change. Effetto uses it as the outgoing
	 * tab, and swipe handling steps from it.
	 */
	private int LastTabSelected = 0;
	/**
	 * Set when the payments context menu opens and read by edit and delete to position
	 * curPagamenti. It stays -1 until a menu has opened.
	 */
	private int Selected_Item_Pos = -1;
	private int ID;
	private int Sel;
	/**
	 * X coordinate of the last ACTION_DOWN that onTouchEvent recorded.
	 */
	private float oldTouchValue;
	/**
	 * Percent of display width a touch must travel; on a 480 px wide screen that is 48 px.
	 */
	final float TouchTollerance = 10;
	private LinearLayout tab1Layout;
	private RelativeLayout tab2Layout;
	private RelativeLayout tab3Layout;

	/**
	 * Request codes that onActivityResult matches to decide which tab to reload.
	 */
	private static final int RC_Dettagli = 1;
	private static final int RC_Pagamenti = 2;
	private static final int RC_Bolle = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatture_tab);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		String pkg = getPackageName();
		Intent i = getIntent();
		// Extras are keyed by the package name plus a suffix; -1 comes back when an extra is
		// absent.
		ID = i.getIntExtra(pkg + ".my_id", -1);
		Sel = i.getIntExtra(pkg + ".my_sel", -1);

		// Torno al dettaglio Fatture_Dett
		if ((Sel == Bolle_Ric) || (Sel == Bolle_Eme)) {
			// The tab screen is never built for a Bolle selection. The same id and sel are
			// forwarded, and finish removes this activity so Back does not return to an empty
			// screen.
			Intent in = new Intent().setClass(this, Fatture_Dett.class);
			in.putExtra(pkg + ".my_id", ID);
			in.putExtra(pkg + ".my_sel", Sel);
			startActivity(in);
			finish();
		} else {
			// The helper must exist before the fill methods, because each of them queries it.
			myDbHelper = new Fatt_Help(this);
			LoadTab();
			CollegaDb();
			CollegaDB_Bolle();
			CollegaDB_Pagamenti();
		}
	}

	/**
	 * Tabs are added in the fixed order 0 details, 1 payments, 2 Bolle. These indices are
	 * hard-coded in Effetto, onCreateContextMenu, both menu handlers and the swipe upper limit of
	 * 2.
	 */
	public void LoadTab() {
		Resources res = getResources(); // Resource object to get Drawables

		TabHost.TabSpec spec; // Reusable TabSpec for each tab.
		spec = tabHost.newTabSpec("dettagli").setIndicator(getString(R.string.Dettagli), res.getDrawable(R.drawable.invoice)).setContent(R.id.libraryView1);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("pagamenti").setIndicator(getString(R.string.pagamenti), res.getDrawable(R.drawable.purse)).setContent(R.id.libraryView2);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("bolle").setIndicator(getString(R.string.Bolle), res.getDrawable(R.drawable.documents_256_48)).setContent(R.id.libraryView3);
		tabHost.addTab(spec);

		tab1Layout = (LinearLayout) findViewById(R.id.libraryView1);
		tab2Layout = (RelativeLayout) findViewById(R.id.libraryView2);
		tab3Layout = (RelativeLayout) findViewById(R.id.libraryView3);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// Effetto runs before LastTabSelected is updated, so it still receives the
				// previous index as the outgoing tab.
				Effetto(LastTabSelected, tabHost.getCurrentTab());
				LastTabSelected = tabHost.getCurrentTab();
			}
		});
		
		// Touches on the scroll view and on both lists are forwarded to onTouchEvent so swipes are
		// seen over them. Returning false lets those views keep scrolling and handling clicks.
		View.OnTouchListener touchListener = new View.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) { 
                onTouchEvent(event); 
                return false; 
            } 
        }; 
		findViewById(R.id.SVFattDett).setOnTouchListener(touchListener);
		findViewById(R.id.lwBolle).setOnTouchListener(touchListener);
		findViewById(R.id.lwPagamenti).setOnTouchListener(touchListener);
	}

	/**
	 * Maps each index to its layout, and any index above 1 maps to the third layout. Moving to a
	 * lower index, for example 2 to 0, slides the old layout out to the right and the new one in
	 * from the left. Equal or higher indices take the opposite pair.
	 */
	public void Effetto(int oldTab, int newTab) {
		View oldLayout;
		switch (oldTab) {
		case 0:
			oldLayout = tab1Layout;
			break;
		case 1:
			oldLayout = tab2Layout;
			break;
		default:
			oldLayout = tab3Layout;
		}

		View newLayout;
		switch (newTab) {
		case 0:
			newLayout = tab1Layout;
			break;
		case 1:
			newLayout = tab2Layout;
			break;
		default:
			newLayout = tab3Layout;
		}

		if (oldTab > newTab) {
			oldLayout.setAnimation(AnimationHelper.outToRightAnimation());
			newLayout.setAnimation(AnimationHelper.inFromLeftAnimation());
		} else {
			oldLayout.setAnimation(AnimationHelper.outToLeftAnimation());
			newLayout.setAnimation(AnimationHelper.inFromRightAnimation());
		}
	}

	/**
	 * Hides or shows both rows together, depending on whether the column's string value is empty.
	 * The cursor must already be on a row.
	 */
	private void NascontiSeVuoto(int ID1, int ID2, String Elemento, Cursor c) {
		View TR1 = findViewById(ID1);
		View TR2 = findViewById(ID2);

		if (c.getString(c.getColumnIndex(Elemento)).length() <= 0) {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		} else {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
		}
	}

	public void CollegaDb() {
		Cursor c;
		// Sel plus the invoice ID in the third argument returns this invoice's row. The reads
		// below assume moveToFirst found it.
		c = myDbHelper.getFatturazione(Sel, 0, ID, 0, "", "", "");
		c.moveToFirst();

		TextView TW_Ditta = (TextView) findViewById(R.id.TextViewFattDitta);
		TextView TW_Data = (TextView) findViewById(R.id.TextViewFattData);
		TextView TW_Numero = (TextView) findViewById(R.id.TextViewFattNumero);

		TextView TW_Imponibile = (TextView) findViewById(R.id.TextViewFattImponibile);
		TextView TW_Iva = (TextView) findViewById(R.id.TextViewFattIva);
		TextView TW_Importo = (TextView) findViewById(R.id.TextViewFattImporto);

		TW_Ditta.setText(c.getString(c.getColumnIndex("Nome")));

		// "#0.00" gives at least one integer digit and exactly two decimals, so 1234.5 shows as
		// 1234.50. Separators follow the default locale.
		NumberFormat formatter = new DecimalFormat("#0.00");

		NascontiSeVuoto(R.id.TableRow03, R.id.TableRow04, "Data", c);
		TW_Data.setText(c.getString(c.getColumnIndex("Data")));

		NascontiSeVuoto(R.id.TableRow05, R.id.TableRow06, "Numero", c);
		TW_Numero.setText(c.getString(c.getColumnIndex("Numero")));

		NascontiSeVuoto(R.id.TableRow07, R.id.TableRow08, "Imponibile", c);
		// Visibility is tested on the column's string form, while the shown value is read as a
		// float.
		TW_Imponibile.setText(formatter.format(c.getFloat(c.getColumnIndex("Imponibile"))) + " €");

		NascontiSeVuoto(R.id.TableRow09, R.id.TableRow10, "IVA", c);
		TW_Iva.setText(formatter.format(c.getFloat(c.getColumnIndex("IVA"))) + " €");

		NascontiSeVuoto(R.id.TableRow11, R.id.TableRow12, "Importo", c);
		TW_Importo.setText(formatter.format(c.getFloat(c.getColumnIndex("Importo"))) + " €");
		c.close();
	}

	public void CollegaDB_Bolle() {
		// 0 per Bolle Ricevute
		// 1 per Bolle Emesse
		int TipoCon;
		// A received invoice lists received Bolle; any other Sel lists emitted ones.
		if (Sel == Fatture_Ric)
			TipoCon = Bolle_Ric;
		else
			TipoCon = Bolle_Eme;
		
		// The invoice ID goes in the fourth argument here, while the detail queries pass it third.
		// The totals below filter on ID_Fatture equal to the same ID.
		curBolle = myDbHelper.getFatturazione(TipoCon, 0, 0, ID, "", "", "");
		// Managing the cursor ties it to the activity lifecycle. Each reload creates a fresh
		// cursor and adapter.
		startManagingCursor(curBolle);

		String[] columns = new String[] {
				"Data",
				"Imponibile",
				"IVA",
				"Importo" };
		// The from/to arrays go to the superclass, but the overridden bindView fills the row views
		// itself.
		@SuppressWarnings("deprecation")
		BolleListCursorAdapter mAdapter = new BolleListCursorAdapter(this, R.layout.fatture_bolle_vis_row, curBolle, columns, new int[] {
				R.id.TVVisBoll01,
				R.id.TVVisBoll02,
				R.id.TVVisBoll03,
				R.id.TVVisBoll04 });

		ListView lwVisBolle = (ListView) findViewById(R.id.lwBolle);
		lwVisBolle.setAdapter(mAdapter);
		CalcolaTotaliBolle();
	}

	public void CalcolaTotaliBolle() {
		Cursor c = null;

		float Imponibile = 0;
		float IVA = 0;
		float Importo = 0;
																				
		switch (Sel) {
		case Fatture_Ric:
			// An aggregate query without GROUP BY yields one row even when no Bolle match, so
			// moveToFirst succeeds and the sums come back as NULL.
			c = myDbHelper.getWritableDatabase().rawQuery("SELECT SUM(Imponibile), SUM(IVA), SUM(Importo) FROM BolleRicevute WHERE ID_Fatture = '" + ID + "'", null);
			break;
		case Fatture_Eme:
			c = myDbHelper.getWritableDatabase().rawQuery("SELECT SUM(Imponibile), SUM(IVA), SUM(Importo) FROM BolleEmesse WHERE ID_Fatture = '" + ID + "'", null);
			break;
		}

		if (c.moveToFirst()) {
			Imponibile = c.getFloat(0);
			IVA = c.getFloat(1);
			Importo = c.getFloat(2);
		}
		c.close();

		NumberFormat formatter = new DecimalFormat("#0.00");

		TextView TV_Imponibile = (TextView) findViewById(R.id.TV_Bolle_Imponibile);
		TextView TV_IVA = (TextView) findViewById(R.id.TV_Bolle_Iva);
		TextView TV_Importo = (TextView) findViewById(R.id.TV_Bolle_Importo);

		TV_Imponibile.setText(formatter.format(Imponibile) + " €");
		TV_IVA.setText(formatter.format(IVA) + " €");
		TV_Importo.setText(formatter.format(Importo) + " €");
	}

	public void CollegaDB_Pagamenti() {
		// Received invoices use Pagamenti and other invoices use Incassi; EliminaPag picks the
		// table by the same rule.
		if (Sel == Fatture_Ric) {
			curPagamenti = myDbHelper.getPagamenti(ID);
		} else {
			curPagamenti = myDbHelper.getIncassi(ID);
		}
		startManagingCursor(curPagamenti);

		String[] columns = new String[] {
				"Data",
				"Importo",
				"Metodo" };
		@SuppressWarnings("deprecation")
		PagamentiListCursorAdapter mAdapter = new PagamentiListCursorAdapter(this, R.layout.fatture_pagamenti_row, curPagamenti, columns, new int[] {
				R.id.TextView01,
				R.id.TextView02,
				R.id.TextView03 });
		ListView LW = (ListView) findViewById(R.id.lwPagamenti);
		LW.setAdapter(mAdapter);
		CalcolaTotali_Fatture();
		// Registers the list for context menus; onCreateContextMenu only fills the menu while tab
		// 1 is current.
		LW.setOnCreateContextMenuListener(this);
	}

	public void CalcolaTotali_Fatture() {
		// Il pagato di una fattura emessa (Sel 3) viene dagli Incassi, di una ricevuta dai Pagamenti
		float Totale_Pagato = (Sel == Fatture_Eme) ? myDbHelper.getImportoTotaleIncasso(ID) : myDbHelper.getImportoTotalePagamento(ID);
		float Importo_Totale = 0;

		// Mi prendo gli altri dati
		Cursor c = myDbHelper.getFatturazione(Sel, 0, ID, 0, "", "", "");

		if (c.moveToFirst()) {
			Importo_Totale = c.getFloat(c.getColumnIndex("Importo"));
		}
		c.close();

		NumberFormat formatter = new DecimalFormat("#0.00");
		
		TextView TV_Pag = (TextView) findViewById(R.id.TV_Pag_Pagato);
		TextView TV_Tot = (TextView) findViewById(R.id.TV_Pag_Totale);
		TextView TV_Rim = (TextView) findViewById(R.id.TV_Pag_Rimanente);

		TV_Pag.setText(formatter.format(Totale_Pagato) + " €");
		TV_Tot.setText(formatter.format(Importo_Totale) + " €");
		// Remaining is total minus paid: 100.00 total with 30.00 paid shows 70.00, and an
		// overpayment shows a negative amount.
		TV_Rim.setText(formatter.format(Importo_Totale - Totale_Pagato) + " €");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// The row position is stored here because onContextItemSelected reads it from the field
		// later.
		if (tabHost.getCurrentTab() == 1) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			Selected_Item_Pos = info.position;
			menu.add(0, CONT_MENU_AGGIUNGI, 0, "Aggiungi");
			menu.add(0, CONT_MENU_ELIMINA, 0, "Elimina");
			menu.add(0, CONT_MENU_MODIFICA, 0, "Modifica");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String pkg = getPackageName();
		Intent i;
		switch (item.getItemId()) {
		case CONT_MENU_AGGIUNGI:
			// Chiamata a Fatture_Pagamenti_Aggiungi
			i = new Intent(getBaseContext(), Fatture_Pagamenti_Aggiungi.class);
			i.putExtra(pkg + ".my_sel", Sel);
			i.putExtra(pkg + ".id_fatture", ID);
			startActivityForResult(i, RC_Pagamenti);
			break;

		case CONT_MENU_ELIMINA:
			// EliminaPag closes the old cursor, so the list is rebuilt before VerificaSaldo checks
			// the balance, which then sees the deletion.
			EliminaPag();
			CollegaDB_Pagamenti();
			myDbHelper.VerificaSaldo(Sel, ID);
			break;

		case CONT_MENU_MODIFICA:
			// Chiamata a Fatture_Pagamenti_Aggiungi
			i = new Intent(getBaseContext(), Fatture_Pagamenti_Aggiungi.class);
			i.putExtra(pkg + ".my_sel", Sel);
			i.putExtra(pkg + ".id_fatture", ID);
			// Column 0 of the stored row is sent as the payment id; EliminaPag deletes by _id
			// using the same column.
			curPagamenti.moveToPosition(Selected_Item_Pos);
			i.putExtra(pkg + ".id_pagamenti", curPagamenti.getInt(0));
			startActivityForResult(i, RC_Pagamenti);
			break;
		}
		return false;
	}

	public int EliminaPag() {
		int Rimossi = 0;
		// The cursor is moved to the row saved when the context menu opened.
		curPagamenti.moveToPosition(Selected_Item_Pos);
		if (Sel == Fatture_Ric) {
			Rimossi = myDbHelper.getWritableDatabase().delete("Pagamenti", "_id=?",
					new String[] { "" + curPagamenti.getInt(0) });
		} else if (Sel == Fatture_Eme) {
			Rimossi = myDbHelper.getWritableDatabase().delete("Incassi", "_id=?",
					new String[] { "" + curPagamenti.getInt(0) });
		}
		String TextToast = "";
		if (Rimossi > 0) {
			TextToast = getString(R.string.acconto_rimosso);
		} else {
			TextToast = TextToast + getString(R.string.errore_rimozione);
		}
		// Management stops before close so the activity never requeries a closed cursor. Callers
		// must rebuild the list afterwards, as the delete branch does.
		stopManagingCursor(curPagamenti);
		curPagamenti.close();
		Toast.makeText(this, TextToast, Toast.LENGTH_LONG).show();
		return Rimossi;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Called before each display, so the menu is rebuilt from scratch to match the tab now
		// showing.
		menu.clear();

		boolean Return = true;
		MenuInflater inflater = getMenuInflater();

		switch (tabHost.getCurrentTab()) {
		case 0:
			inflater.inflate(R.menu.modifica_immagini, menu);
			break;

		case 1:
			inflater.inflate(R.menu.aggiungi, menu);
			break;

		case 2:
			inflater.inflate(R.menu.aggiungi_rimuovi, menu);
			break;
		default:
			// Returning false shows no menu for an unexpected tab index.
			Return = false;
			break;
		}
		return Return;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean Return = true;
		Intent i;
		String pkg = getPackageName();
		switch (tabHost.getCurrentTab()) {
		case 0:
			switch (item.getItemId()) {
			case R.id.mnModifica:
				i = new Intent(getBaseContext(), Fatture_Aggiungi.class);
				i.putExtra(pkg + ".my_id", ID);
				i.putExtra(pkg + ".my_sel", Sel);
				startActivityForResult(i, RC_Dettagli);
				break;

			case R.id.mnImmagini:
				i = new Intent(getBaseContext(), Fatture_Gallery.class);
				i.putExtra(pkg + ".my_id", ID);
				i.putExtra(pkg + ".my_sel", Sel);
				startActivity(i);
				break;
			}
			break;

		case 1:
			switch (item.getItemId()) {
			case R.id.mnAggiungi:
				// Chiamata a Fatture_Pagamenti_Aggiungi
				i = new Intent(getBaseContext(), Fatture_Pagamenti_Aggiungi.class);
				i.putExtra(pkg + ".my_sel", Sel);
				i.putExtra(pkg + ".id_fatture", ID);
				startActivityForResult(i, RC_Pagamenti);
				break;
			}
			break;

		case 2:
			// Chiamata all'activity Fatture_Bolle_Agg_Rim
			i = new Intent(getBaseContext(), Fatture_Bolle_Agg_Rim.class);
			i.putExtra(pkg + ".my_id", ID);
			i.putExtra(pkg + ".my_sel", Sel);

			switch (item.getItemId()) {
			case R.id.mnAggRim_1:
				i.putExtra(pkg + ".item_selected", 0);
				break;
			case R.id.mnAggRim_2:
				i.putExtra(pkg + ".item_selected", 1);
				break;
			}

			// Reads the invoice row for its counterparty: ID_Fornitori for received invoices and
			// ID_Clienti otherwise. Either value travels under the same .id_fornitore key.
			Cursor c = myDbHelper.getFatturazione(Sel, 0, ID, 0, "", "", "");
			startManagingCursor(c);
			c.moveToFirst();
			String s;
			if (Sel == Fatture_Ric)
				s = "ID_Fornitori";
			else
				s = "ID_Clienti";
			i.putExtra(pkg + ".id_fornitore", c.getInt(c.getColumnIndex(s)));
			stopManagingCursor(c);
			c.close();
			startActivityForResult(i, RC_Bolle);
			break;
		default:
			Return = false;
			break;
		}
		return Return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Finita l'acrtivity Fatture_Aggiungi
		case RC_Dettagli:
			// Only RESULT_OK triggers a reload; a cancelled edit leaves the screen unchanged.
			if (resultCode == Activity.RESULT_OK) {
				CollegaDb();
				// After the invoice data changes, the payments tab's totals and the paid/unpaid
				// state are checked again against the stored payments.
				CalcolaTotali_Fatture();
				myDbHelper.VerificaSaldo(Sel, ID);
			}
			break;

		// Finita l'activity Fatture_Pagamenti_Aggiungi
		case RC_Pagamenti:
			if (resultCode == Activity.RESULT_OK) {
				CollegaDB_Pagamenti();
				CalcolaTotali_Fatture();
				myDbHelper.VerificaSaldo(Sel, ID);
			}
			break;

		case RC_Bolle:
			if (resultCode == Activity.RESULT_OK) {
				CollegaDB_Bolle();
				CalcolaTotaliBolle();
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		// The threshold is TouchTollerance percent of display width; a 720 px wide display needs
		// 72 px. An event whose X lies within that distance of oldTouchValue returns before the
		// switch, so it records neither a down position nor a swipe.
		float diff = Math.abs(oldTouchValue - touchevent.getX());
		float min_diff = ((float) (getWindowManager().getDefaultDisplay().getWidth()) / 100) * TouchTollerance;
		if (diff < min_diff)
			return false;

		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldTouchValue = touchevent.getX();
			break;
		case MotionEvent.ACTION_UP:
			float currentX = touchevent.getX();
			// Handling left to right screen swap.
			if (oldTouchValue < currentX && LastTabSelected > 0) {
				getTabHost().setCurrentTab(LastTabSelected - 1);
			}
			// Handling right to left screen swap.
			if (oldTouchValue > currentX && LastTabSelected < 2) {
				getTabHost().setCurrentTab(LastTabSelected + 1);
			}
			break;
		}
		// The event is never consumed, so the forwarding listener and the views keep their normal
		// touch handling.
		return false;
	}

	/**
	 * Adapter for the Bolle list that formats the amounts of each row and alternates row
	 * backgrounds.
	 */
	private class BolleListCursorAdapter extends SimpleCursorAdapter {
		private Context context;
		private int layout;

		@SuppressWarnings("deprecation")
		public BolleListCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.context = context;
			this.layout = layout;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			return inflater.inflate(layout, parent, false);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Even positions get selector_1 and odd positions selector_2. The background is set on
			// every call because a recycled view may carry the other one.
			if (position % 2 == 0)
			{
				view.setBackgroundResource(R.drawable.alternate_row_selector_1);
			}
			else
			{
				view.setBackgroundResource(R.drawable.alternate_row_selector_2);
			}
			return view;
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {
			// Columns are looked up by name, so the cursor from getFatturazione must include Data,
			// Imponibile, IVA and Importo.
			NumberFormat formatter = new DecimalFormat("#0.00");

			String ST_Data = c.getString(c.getColumnIndex("Data"));
			String ST_Imponibile = formatter.format(c.getFloat(c.getColumnIndex("Imponibile"))) + " €";
			String ST_Iva = formatter.format(c.getFloat(c.getColumnIndex("IVA"))) + " €";
			String ST_Importo = formatter.format(c.getFloat(c.getColumnIndex("Importo"))) + " €";

			TextView Text_Data = (TextView) v.findViewById(R.id.TVVisBoll01);
			TextView Text_Imponibile = (TextView) v.findViewById(R.id.TVVisBoll02);
			TextView Text_Iva = (TextView) v.findViewById(R.id.TVVisBoll03);
			TextView Text_Importo = (TextView) v.findViewById(R.id.TVVisBoll04);

			Text_Data.setText(ST_Data);
			Text_Imponibile.setText(ST_Imponibile);
			Text_Iva.setText(ST_Iva);
			Text_Importo.setText(ST_Importo);
		}
	}

	/**
	 * Same pattern as the Bolle adapter, applied to payment or income rows.
	 */
	private class PagamentiListCursorAdapter extends SimpleCursorAdapter implements Filterable {
		private Context context;
		private int layout;

		@SuppressWarnings("deprecation")
		public PagamentiListCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.context = context;
			this.layout = layout;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			return inflater.inflate(layout, parent, false);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			if (position % 2 == 0)
			{
				view.setBackgroundResource(R.drawable.alternate_row_selector_1);
			}
			else
			{
				view.setBackgroundResource(R.drawable.alternate_row_selector_2);
			}
			return view;
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {
			NumberFormat formatter = new DecimalFormat("#0.00");

			String ST_Data = c.getString(c.getColumnIndex("Data"));
			// Only the amount is formatted; Data and Metodo are shown as stored.
			String ST_Importo = formatter.format(c.getFloat(c.getColumnIndex("Importo"))) + " €";
			String ST_Metodo = c.getString(c.getColumnIndex("Metodo"));

			TextView Text_Data = (TextView) v.findViewById(R.id.TVPagRowData);
			TextView Text_Importo = (TextView) v.findViewById(R.id.TVPagRowImporto);
			TextView Text_Metodo = (TextView) v.findViewById(R.id.TVPagRowMetodo);

			Text_Data.setText(ST_Data);
			Text_Importo.setText(ST_Importo);
			Text_Metodo.setText(ST_Metodo);
		}
	}
}
