/*
 * Lists the Bolle rows linked to one invoice and shows their summed totals. The invoice id and the
 * kind arrive as my_id and my_sel extras. Fatture_Ric reads from BolleRicevute and Fatture_Eme
 * from BolleEmesse. onCreate builds the list from one query, and CalcolaTotali fills the three
 * total fields from a SUM query on the same table and invoice. The menu opens
 * Fatture_Bolle_Agg_Rim with request code 10, and a RESULT_OK reply to that code recomputes the
 * totals.
 */
package com.galrelin.simple_management;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.galrelin.simple_management.data.DB_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Fatture_Bolle extends ListActivity implements IFatturazione {
	/**
	 * ID_Fatture is the invoice whose rows are listed. Sel must be Fatture_Ric or Fatture_Eme for
	 * any query to run.
	 */
	private int ID_Fatture, Sel;
	DB_Help myDbHelper;
	Cursor c;
		
	/**
	 * bindView is overridden without calling super and formats the three amounts itself, so the
	 * from/to mapping does not set the texts.
	 */
	private class BolleListCursorAdapter extends SimpleCursorAdapter implements Filterable {

		private int layout;
		private Context context;

		public BolleListCursorAdapter(Context context,
				int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.context = context;
			this.layout = layout;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			return inflater.inflate(this.layout, parent, false);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View view = super.getView(position, convertView, parent);

		    // Color the item based on position
		    if (position % 2 == 0) {
		        // Even positions get the first selector and odd ones the second, giving striped
		        // rows.
		        view.setBackgroundResource(R.drawable.alternate_row_selector_1);
		    } else
		    	view.setBackgroundResource(R.drawable.alternate_row_selector_2);	    
		    return view;
		}
		
		@Override
		public void bindView(View v, Context context, Cursor c) {
			// The #0.00 pattern always keeps two decimals and at least one integer digit, so 3.5
			// shows as 3.50 and 0.456 as 0.46, each followed by the euro sign.
			NumberFormat formatter=new DecimalFormat("#0.00");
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatture_bolle);

		myDbHelper = new DB_Help(this);
		
		String pkg = getPackageName();
		Intent i = getIntent();
		ID_Fatture = i.getIntExtra(pkg+".my_id",-1);
		Sel = i.getIntExtra(pkg+".my_sel",-1);

		switch (Sel) {
		case Fatture_Ric:
			// strftime turns the stored Data into local-time day/month/year text for display.
			// DataOrd keeps the raw value so rows sort in time order rather than by the day-first
			// text.
			c = myDbHelper.getWritableDatabase().rawQuery("SELECT _id, strftime('%d/%m/%Y', Data,'localtime') AS Data, Data AS DataOrd, Imponibile, IVA, Importo FROM BolleRicevute WHERE ID_Fatture = '"+ID_Fatture+"' ORDER BY DataOrd", null);
			break;
		case Fatture_Eme:
			c = myDbHelper.getWritableDatabase().rawQuery("SELECT _id, strftime('%d/%m/%Y', Data,'localtime') AS Data, Data AS DataOrd, Imponibile, IVA, Importo FROM BolleEmesse WHERE ID_Fatture = '"+ID_Fatture+"' ORDER BY DataOrd", null);
			break;
		}

		startManagingCursor(c);
		
		String[] columns = new String[] { "Data", "Imponibile", "IVA", "Importo" };
		int[] to = new int[] { R.id.TVVisBoll01, R.id.TVVisBoll02, R.id.TVVisBoll03, R.id.TVVisBoll04 };

		BolleListCursorAdapter mAdapter = new BolleListCursorAdapter(this, R.layout.fatture_bolle_vis_row, c, columns, to);
		setListAdapter(mAdapter);

		//-----------------------Calcola Totali----------------------//
		CalcolaTotali();
	}

	/**
	 * Sums the three amount columns over the invoice's rows and shows each with two decimals. The
	 * totals start at 0, so they stay 0 when the cursor has no first row.
	 */
	public void CalcolaTotali() {
		float Imponibile = 0, IVA = 0, Importo = 0;
		Cursor cursor = null;

		switch (Sel) {
		case Fatture_Ric:
			cursor = myDbHelper.getWritableDatabase().rawQuery("SELECT SUM(Imponibile), SUM(IVA), SUM(Importo) FROM BolleRicevute WHERE ID_Fatture = '"+ID_Fatture+"'", null);
			break;
		case Fatture_Eme:
			cursor = myDbHelper.getWritableDatabase().rawQuery("SELECT SUM(Imponibile), SUM(IVA), SUM(Importo) FROM BolleEmesse WHERE ID_Fatture = '"+ID_Fatture+"'", null);
			break;
		}

		if (cursor.moveToFirst()) {
			Imponibile = cursor.getFloat(0);
			IVA = cursor.getFloat(1);
			Importo = cursor.getFloat(2);
		}
		cursor.close();

		  NumberFormat formatter=new DecimalFormat("#0.00");

		TextView TV_Imponibile = (TextView) findViewById(R.id.TV_Bolle_Imponibile);
		TextView TV_IVA = (TextView) findViewById(R.id.TV_Bolle_Iva);
		TextView TV_Importo = (TextView) findViewById(R.id.TV_Bolle_Importo);
		
		TV_Imponibile.setText(formatter.format(Imponibile)+" €");
		TV_IVA.setText(formatter.format(IVA)+" €");
		TV_Importo.setText(formatter.format(Importo)+" €");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.aggiungi_rimuovi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		String pkg = getPackageName();
		Intent i = new Intent(getBaseContext(), Fatture_Bolle_Agg_Rim.class);

		i.putExtra(pkg+".my_id", ID_Fatture);
		i.putExtra(pkg+".my_sel", Sel);

		switch (item.getItemId()) {
		case R.id.mnAggRim_1:
			// item_selected tells the next screen which of the two menu entries was chosen: 0 for
			// the first and 1 for the second.
			i.putExtra(pkg + ".item_selected", 0);
			break;
		case R.id.mnAggRim_2:
			i.putExtra(pkg + ".item_selected", 1);
			break;
		}

		Cursor k;
		DB_Help myDbHelper = new DB_Help(this);
		switch (Sel) {
		case Fatture_Ric:
			// Looks up the invoice itself to pass on its party: ID_Fornitori for received invoices
			// and ID_Clienti for issued ones. Both go under the same id_fornitore key.
			k = myDbHelper.getWritableDatabase().rawQuery(
					"SELECT * FROM FattureRicevute WHERE _id = '"
							+ ID_Fatture + "'", null);
			startManagingCursor(k);
			k.moveToFirst();
			i.putExtra(pkg+".id_fornitore",k.getInt(k.getColumnIndex("ID_Fornitori")));
			// The cursor is released from management before it is closed, so the activity does not
			// later act on a closed cursor.
			stopManagingCursor(k);
			k.close();
			// Request code 10 is the one onActivityResult checks before recomputing the totals.
			startActivityForResult(i, 10);
			break;
		case Fatture_Eme:
			k = myDbHelper.getWritableDatabase().rawQuery(
					"SELECT * FROM FattureEmesse WHERE _id = '"
							+ ID_Fatture + "'", null);
			startManagingCursor(k);
			k.moveToFirst();
			i.putExtra(pkg+".id_fornitore",k.getInt(k.getColumnIndex("ID_Clienti")));
			stopManagingCursor(k);
			k.close();
			startActivityForResult(i, 10);
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful reply to request code 10 triggers CalcolaTotali; other codes and
		// cancellations leave the totals as they are.
		if (resultCode == RESULT_OK)
			if (requestCode == 10)
				CalcolaTotali();
	}
}
