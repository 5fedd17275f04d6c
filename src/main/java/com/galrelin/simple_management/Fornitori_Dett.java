/*
 * Shows one record from the Fornitori or Clienti table, chosen by an id and a selector that arrive
 * as intent extras. CollegaDB reads the extras, queries the row, and for each field either fills
 * its TextView and shows the two TableRows that belong to it, or hides both rows when the field
 * has no value. The options menu opens Fornitori_Aggiungi on the same record under request code
 * 10. When that screen returns RESULT_OK for code 10, CollegaDB runs again so the edited values
 * are shown.
 */
package com.galrelin.simple_management;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.galrelin.simple_management.data.DB_Help;
import com.galrelin.simple_management.data.IAnagrafica;
import com.galrelin.simple_managment_free.R;

public class Fornitori_Dett extends Activity implements IAnagrafica {

	/**
	 * ID and Sel are set in CollegaDB and kept as fields so onOptionsItemSelected can pass them on
	 * to the edit screen; Sel 0 means the Fornitori table and 1 means Clienti.
	 */
	int ID, Sel;
	/**
	 * A new cursor is assigned on every CollegaDB call and closed at the end of that call.
	 */
	Cursor c;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fornitori_dett);

		// CollegaDB looks up views in this layout, so it must run after setContentView.
		CollegaDB();
	}

	public void CollegaDB() {

		Intent i = getIntent();
		String pkg = getPackageName();

		// The keys carry the package name as a prefix, the same prefixed keys that
		// onOptionsItemSelected writes, and each value falls back to -1 when the extra is missing.
		ID = i.getIntExtra(pkg + ".my_id", -1);
		Sel = i.getIntExtra(pkg + ".my_sel", -1);

		DB_Help myDbHelper = new DB_Help(this);

		// Both tables are read through the same column names below, so they must share the Nome,
		// Rappresentante, Partita_Iva, phone, fax, Metodo, Tempi_Pagamento, Da_quando and Note
		// columns.
		if (Sel == 0)
			c = myDbHelper.getWritableDatabase().rawQuery(
					"SELECT * FROM Fornitori WHERE _id = '" + ID
							+ "' ORDER BY Nome", null);
		else if (Sel == 1)
			c = myDbHelper.getWritableDatabase().rawQuery(
					"SELECT * FROM Clienti WHERE _id = '" + ID
							+ "' ORDER BY Nome", null);

		// Moves the cursor onto the matched row, which every getString call below reads.
		c.moveToFirst();

		TextView TW_Nome;
		TextView TW_Rappresentante;
		TextView TW_Telefono_1;
		TextView TW_Telefono_2;
		TextView TW_Fax;
		TextView TW_PartIVA;
		TextView TW_Metodo;
		TextView TW_Tempi;
		TextView TW_Da_Quando;
		TextView TW_Note;

		TableRow TR1;
		TableRow TR2;

		TW_Nome = (TextView) findViewById(R.id.TextViewFornNome);
		TW_Rappresentante = (TextView) findViewById(R.id.TextViewFornRappresentante);
		TW_Telefono_1 = (TextView) findViewById(R.id.TextViewFornTelefono_1);
		TW_Telefono_2 = (TextView) findViewById(R.id.TextViewFornTelefono_2);
		TW_Fax = (TextView) findViewById(R.id.TextViewFornFax);
		TW_PartIVA = (TextView) findViewById(R.id.TextViewFornPartIVA);
		TW_Metodo = (TextView) findViewById(R.id.TextViewFornMetodo);
		TW_Tempi = (TextView) findViewById(R.id.TextViewFornTempi);
		TW_Da_Quando = (TextView) findViewById(R.id.TextViewFornDa_Quando);
		TW_Note = (TextView) findViewById(R.id.TextViewFornNote);

		TR1 = (TableRow) findViewById(R.id.TableRow01);
		TR2 = (TableRow) findViewById(R.id.TableRow02);
		// Nome is hidden only when it holds the literal text "<null>", while the other fields
		// below are hidden when they are empty.
		if (c.getString(c.getColumnIndex("Nome")).equals("<null>")) {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		} else {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_Nome.setText(c.getString(c.getColumnIndex("Nome")));
		}

		// TR1 and TR2 are reused for each following field, and the row ids advance in pairs:
		// 03/04, 05/06, and so on up to 19/20.
		TR1 = (TableRow) findViewById(R.id.TableRow03);
		TR2 = (TableRow) findViewById(R.id.TableRow04);
		// Visibility is set in both branches because CollegaDB runs again after an edit; a field
		// that was cleared there gets its rows hidden even though they were shown before.
		if ((c.getString(c.getColumnIndex("Rappresentante"))).length() > 0) {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_Rappresentante.setText(c.getString(c
					.getColumnIndex("Rappresentante")));
		} else {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		}

		TR1 = (TableRow) findViewById(R.id.TableRow05);
		TR2 = (TableRow) findViewById(R.id.TableRow06);
		if ((c.getString(c.getColumnIndex("Partita_Iva"))).length() > 0) {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_PartIVA.setText(c.getString(c.getColumnIndex("Partita_Iva")));
		} else {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		}

		TR1 = (TableRow) findViewById(R.id.TableRow07);
		TR2 = (TableRow) findViewById(R.id.TableRow08);
		if ((c.getString(c.getColumnIndex("Num_Tel_1"))).length() > 0) {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_Telefono_1.setText(c.getString(c.getColumnIndex("Num_Tel_1")));
		} else {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		}

		TR1 = (TableRow) findViewById(R.id.TableRow09);
		TR2 = (TableRow) findViewById(R.id.TableRow10);
		// Same rule for the second phone number: an empty string hides rows 09 and 10.
		if (c.getString(c.getColumnIndex("Num_Tel_2")).length() > 0) {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_Telefono_2.setText(c.getString(c.getColumnIndex("Num_Tel_2")));
		} else {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		}

		TR1 = (TableRow) findViewById(R.id.TableRow11);
		TR2 = (TableRow) findViewById(R.id.TableRow12);
		if ((c.getString(c.getColumnIndex("Num_Fax"))).length() > 0) {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_Fax.setText(c.getString(c.getColumnIndex("Num_Fax")));
		} else {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		}

		TR1 = (TableRow) findViewById(R.id.TableRow13);
		TR2 = (TableRow) findViewById(R.id.TableRow14);
		if ((c.getString(c.getColumnIndex("Metodo"))).length() > 0) {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_Metodo.setText(c.getString(c.getColumnIndex("Metodo")));
		} else {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		}

		TR1 = (TableRow) findViewById(R.id.TableRow15);
		TR2 = (TableRow) findViewById(R.id.TableRow16);
		if (c.getString(c.getColumnIndex("Tempi_Pagamento")).length() > 0) {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_Tempi.setText(c.getString(c.getColumnIndex("Tempi_Pagamento")));
		} else {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		}

		TR1 = (TableRow) findViewById(R.id.TableRow17);
		TR2 = (TableRow) findViewById(R.id.TableRow18);
		if ((c.getString(c.getColumnIndex("Da_quando"))).length() > 0) {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_Da_Quando.setText(c.getString(c.getColumnIndex("Da_quando")));
		} else {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		}

		TR1 = (TableRow) findViewById(R.id.TableRow19);
		TR2 = (TableRow) findViewById(R.id.TableRow20);
		// Note follows the same rule and is the last field read before the cursor is released.
		if (c.getString(c.getColumnIndex("Note")).length() > 0) {
			TR1.setVisibility(View.VISIBLE);
			TR2.setVisibility(View.VISIBLE);
			TW_Note.setText(c.getString(c.getColumnIndex("Note")));
		} else {
			TR1.setVisibility(View.GONE);
			TR2.setVisibility(View.GONE);
		}
		// All values have been copied into the TextViews by this point, so the cursor and the
		// helper can be closed without changing what is on screen.
		c.close();
		myDbHelper.close();
	}

	/**
	 * Chiamata al ritorno sulla activity. Controlla con quale requestCode e'
	 * stata lanciata (10 proveniente dalla modifica) e nel caso il resultCode
	 * sia RESULT_OK refresha tramite CollegaDB()
	 * 
	 * @param requestCode
	 *            codice identificativo dell'Activity che ritorna
	 * @param resultCode
	 *            indica il risultato. Se -1 valore ok
	 * @param data
	 *            (Non usata)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an edit started with request code 10 that ends with RESULT_OK reloads the record; a
		// cancelled edit leaves the screen as it was.
		if ((resultCode == RESULT_OK) & (requestCode == 10))
			CollegaDB();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.modifica, menu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		Intent i;
		String pkg;

		// Fa partire l'activity in base al pulsante selezionato
		switch (item.getItemId()) {
		// Sends the same ID and Sel, so the editor works on this record in the same table, and
		// uses request code 10 to match the check in onActivityResult.
		case (R.id.mnModifica):
			i = new Intent(getBaseContext(), Fornitori_Aggiungi.class);
			pkg = getPackageName();
			i.putExtra(pkg + ".my_id", ID);
			i.putExtra(pkg + ".my_sel", Sel);
			startActivityForResult(i, 10);
			break;

		}

		return true;
	}
}
