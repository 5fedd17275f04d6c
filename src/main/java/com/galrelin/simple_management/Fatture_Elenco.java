/*
 * Shows one of four record lists, chosen by the Sel intent extra (Bolle_Ric, Bolle_Eme,
 * Fatture_Ric, Fatture_Eme), loaded through Fatt_Help with optional name, date and paid filters.
 * CollegaDB runs the query and binds the cursor to an inner adapter that writes name, date and
 * amount on each row and alternates row backgrounds. When Sel is above 1, the adapter also shows a
 * paid icon. Tapping a row opens Fatture_Tab, and the context and options menus open
 * Fatture_Aggiungi or delete a row and re-query. Every activity started here gets Sel, plus the
 * row's first cursor column as the id when a row is involved.
 */
package com.galrelin.simple_management;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Fatture_Elenco extends ListActivity implements IFatturazione {
	/**
	 * Row position captured by onCreateContextMenu. The context menu handlers and EliminaFatt move
	 * the cursor here to read the record id. It stays -1 until a context menu has opened.
	 */
	private int Selected_Item_Pos = -1;
	/**
	 * List kind read from the intent. It picks the query and the delete call, decides whether
	 * bindView shows the paid icon, and is forwarded as the my_sel extra to every activity started
	 * here.
	 */
	int Sel;
	/**
	 * Current query result, replaced on each CollegaDB call; column 0 is read as the record id.
	 */
	Cursor c;
	Fatt_Help myDbHelper;

	// Costanti il Menu
	final static int CONT_MENU_AGGIUNGI = 0;
	final static int CONT_MENU_ELIMINA = 1;
	final static int CONT_MENU_MODIFICA = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view);
		getListView().setOnCreateContextMenuListener(this);
		// Must run before the count check, since the count comes from the adapter that CollegaDB
		// sets.
		CollegaDB();

		// Se la lista é vuota lancio il menu
		if (this.getListView().getCount() == 0) {
			// Per avviare automaticamente il menù
			Handler mHandler = new Handler();

			// Posted with a short delay so the menu opens after onCreate has returned, prompting
			// the user to add an entry when nothing matched.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openOptionsMenu();
				}
			}, 10L);
			// Per avviare automaticamente il menù
		}
	}

	private void CollegaDB() {
		myDbHelper = new Fatt_Help(this);
		String pkg = this.getPackageName();
		Intent i = this.getIntent();
		// Extras are keyed by the package name plus a suffix; ID_FornCli defaults to -1 when
		// absent.
		int ID_FornCli = i.getIntExtra(pkg + ".my_id", -1);

		Sel = i.getIntExtra(pkg + ".my_sel", -1);
		boolean SelNome = i.getBooleanExtra(pkg + ".Sel_Nome", false);
		boolean SelData = i.getBooleanExtra(pkg + ".Sel_Data", false);
		boolean SelPagato = i.getBooleanExtra(pkg + ".Sel_Pagato", false);

		String FirstDate = i.getStringExtra(pkg + ".First_Date");
		String SecondDate = i.getStringExtra(pkg + ".Second_Date");

		String Saldato;
		// The paid filter reaches the helper as the text "True" or "False".
		if (i.getBooleanExtra(pkg + ".Saldato", false))
			Saldato = "True";
		else
			Saldato = "False";

		// When a filter flag is off, the helper gets 0 for the id or an empty string for the paid
		// state and dates. For example, SelNome true with SelData false queries by ID_FornCli with
		// "" for both dates.
		switch (Sel) {
		case Bolle_Ric:
			c = myDbHelper.getBolleRicevute(SelNome ? ID_FornCli : 0,
					SelData ? FirstDate : "", SelData ? SecondDate : "");
			break;
		case Bolle_Eme:
			c = myDbHelper.getBolleEmesse(SelNome ? ID_FornCli : 0,
					SelData ? FirstDate : "", SelData ? SecondDate : "");
			break;
		case Fatture_Ric:
			c = myDbHelper.getFattureRicevute(SelNome ? ID_FornCli : 0,
					SelPagato ? Saldato : "", SelData ? FirstDate : "",
					SelData ? SecondDate : "");
			break;
		case Fatture_Eme:
			c = myDbHelper.getFattureEmesse(SelNome ? ID_FornCli : 0,
					SelPagato ? Saldato : "", SelData ? FirstDate : "",
					SelData ? SecondDate : "");
			break;
		}

		// Ties the cursor's lifecycle to the activity, so each CollegaDB call adds the new cursor
		// to the managed set.
		startManagingCursor(c);

		// These mappings go to the base adapter, but bindView fills both text views itself: the
		// first with Nome, the second with Data and Importo.
		String[] columns = new String[] { "Data", "Importo" };
		int[] to = new int[] { R.id.TextViewTwoRow_1, R.id.TextViewTwoRow_2 };

		FattureListCursorAdapter mAdapter = new FattureListCursorAdapter(this,
				R.layout.two_text_row, c, columns, to);

		setListAdapter(mAdapter);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Saved because onContextItemSelected receives only the menu item, not the row.
		Selected_Item_Pos = info.position;
		menu.add(0, CONT_MENU_AGGIUNGI, 0, "Aggiungi");
		menu.add(0, CONT_MENU_ELIMINA, 0, "Elimina");
		menu.add(0, CONT_MENU_MODIFICA, 0, "Modifica");
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		String pkg = this.getPackageName();

		switch (item.getItemId()) {
		case CONT_MENU_AGGIUNGI:
			Intent i_AggiungiRicevuta = new Intent(getBaseContext(),
					Fatture_Aggiungi.class);

			// Parametri
			i_AggiungiRicevuta.putExtra(pkg + ".my_sel", Sel);
			// Parametri

			startActivity(i_AggiungiRicevuta);
			break;
		case CONT_MENU_ELIMINA:
			// Deletes by the saved position, then CollegaDB re-queries and sets a fresh adapter so
			// the list reflects the removal.
			EliminaFatt();
			CollegaDB();
			break;
		case CONT_MENU_MODIFICA:
			Intent i_ModificaRicevuta = new Intent(getBaseContext(),
					Fatture_Aggiungi.class);
			// Column 0 of the row chosen when the context menu opened is sent as the id to edit.
			c.moveToPosition(Selected_Item_Pos);

			// Parametri
			i_ModificaRicevuta.putExtra(pkg + ".my_id", c.getInt(0));
			i_ModificaRicevuta.putExtra(pkg + ".my_sel", Sel);
			// Parametri

			startActivity(i_ModificaRicevuta);
			break;
		}
		return false;
	}

	public void EliminaFatt() {
		c.moveToPosition(Selected_Item_Pos);
		String ToastText = "";
		int Rimosse = 0;

		switch (Sel) {
		case Bolle_Ric:
			// Each helper delete returns a count of removed rows, and only a count above 0 picks
			// the success message.
			Rimosse = myDbHelper.EliminaBollaRic(c.getInt(0));
			if (Rimosse > 0)
				ToastText = getString(R.string.bolla_rimossa);
			break;
		case Bolle_Eme:
			Rimosse = myDbHelper.EliminaBollaEme(c.getInt(0));
			if (Rimosse > 0)
				ToastText = getString(R.string.bolla_rimossa);
			break;
		case Fatture_Ric:
			Rimosse = myDbHelper.EliminaFatturaRic(c.getInt(0));
			if (Rimosse > 0)
				ToastText = getString(R.string.fattura_rimossa);
			break;
		case Fatture_Eme:
			Rimosse = myDbHelper.EliminaFatturaEme(c.getInt(0));
			if (Rimosse > 0)
				ToastText = getString(R.string.fattura_rimossa);
			break;
		}
		// Also reached when Sel matches no case, since Rimosse then stays 0.
		if (Rimosse == 0)
			ToastText = getString(R.string.errore_rimozione);

		Toast.makeText(this, ToastText, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		String pkg = this.getPackageName();
		Intent I_Fatture_Tab = new Intent(getBaseContext(), Fatture_Tab.class);

		// The list position equals the cursor position because the adapter reads rows in cursor
		// order.
		c.moveToPosition(position);
		I_Fatture_Tab.putExtra(pkg + ".my_id", c.getInt(0));
		I_Fatture_Tab.putExtra(pkg + ".my_sel", Sel);

		startActivity(I_Fatture_Tab);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.aggiungi, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnAggiungi:
			Intent i_AggiungiRicevuta = new Intent(getBaseContext(),
					Fatture_Aggiungi.class);
			String pkg = this.getPackageName();

			// Parametri
			i_AggiungiRicevuta.putExtra(pkg + ".my_sel", Sel);
			// Parametri

			startActivity(i_AggiungiRicevuta);
			break;
		}
		return true;
	}

	private class FattureListCursorAdapter extends SimpleCursorAdapter
			implements Filterable {
		private Context context;
		private int layout;

		public FattureListCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.context = context;
			this.layout = layout;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);

			// Inflated without attaching, leaving the ListView to add it to the parent.
			return inflater.inflate(layout, parent, false);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			// Even positions use selector 1 and odd ones selector 2, so rows 0, 2 and 4 share one
			// background.
			if (position % 2 == 0)
				view.setBackgroundResource(R.drawable.alternate_row_selector_1);
			else
				view.setBackgroundResource(R.drawable.alternate_row_selector_2);

			return view;
		}

		@Override
		public void bindView(View v, Context context, Cursor c) {

			// DecimalFormat follows the default locale, so 1234.5 becomes 1234.50 or 1234,50,
			// followed by the euro sign.
			NumberFormat formatter = new DecimalFormat("#0.00");
			String ST_Data = c.getString(c.getColumnIndex("Data"));
			String ST_Importo = formatter.format(c.getFloat(c
					.getColumnIndex("Importo")))
					+ " €";
			String ST_Nome = c.getString(c.getColumnIndex("Nome"));

			// Se é una Fattura mostro se ho
			// effettuato il pagamento o meno
			if (Sel > 1) {
				String Pagato = c.getString(c.getColumnIndex("Saldato"));

				// A null Saldato counts as unpaid and shows the block icon; only the exact text
				// "True" shows the tick.
				if (Pagato == null)
					Pagato = "False";

				ImageView IMG_Pag = (ImageView) v.findViewById(R.id.icon);
				if (Pagato.contentEquals("True"))
					IMG_Pag.setImageResource(R.drawable.tick_48);
				else
					IMG_Pag.setImageResource(R.drawable.block_48);
			}

			TextView Nome_text = (TextView) v
					.findViewById(R.id.TextViewTwoRow_1);
			TextView data_importo_text = (TextView) v
					.findViewById(R.id.TextViewTwoRow_2);

			Nome_text.setText(ST_Nome);
			// Two spaces separate the date and the amount on the second line.
			data_importo_text.setText(ST_Data + "  " + ST_Importo);

		}
	}
}
