/*
 * Shows one record read through Fatt_Help, from one of four kinds chosen by the my_sel extra, and
 * lets the user edit it or open its images. CollegaDb reads the extras, replaces the cursor with
 * one placed on the first row, and closes the helper. CaricaVisualizzazione then copies Nome,
 * Data, Numero and the three amounts into the views, hiding both table rows of any field whose
 * text is empty. CollegaDb must run before CaricaVisualizzazione, which reads only from c. After
 * an edit returns RESULT_OK, both run again so the screen shows the saved values.
 */
package com.galrelin.simple_management;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Fatture_Dett extends Activity implements IFatturazione {

	/**
	 * Placed on the record's row by CollegaDb and read by CaricaVisualizzazione.
	 */
	Cursor c;
	/**
	 * Record id and kind, passed on unchanged to the edit and gallery screens.
	 */
	int Sel, ID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatture_dett);
		
		CollegaDb();
		
		CaricaVisualizzazione();

	}
	
	public void CollegaDb() {
		Intent i = getIntent();
		String pkg = getPackageName();
		ID = i.getIntExtra(pkg + ".my_id", -1);
			Sel = i.getIntExtra(pkg + ".my_sel", -1);
			Fatt_Help myDbHelper = new Fatt_Help(this);
		// A reload after an edit lets go of the record read before.
		if (c != null)
			c.close();

		// Sel is matched against both the Bolle and the Fatture constants, so this one screen
		// serves all four kinds.
		switch (Sel) {
		case Bolle_Ric:
			c = myDbHelper.getBolleRicevute(ID);
			break;
		case Bolle_Eme:
			c = myDbHelper.getBolleEmesse(ID);
			break;
		case Fatture_Ric:
			c = myDbHelper.getFattureRicevute(ID);
			break;
		case Fatture_Eme:
			c = myDbHelper.getFattureEmesse(ID);
			break;		
		}
		// A new cursor sits before its first row, so it must be moved before any getString. ID
		// must match a row. The row is then in the cursor's window, so the helper can be closed.
		c.moveToFirst();
		myDbHelper.close();
	}
	 
	 private void CaricaVisualizzazione() {
			TextView TW_Ditta = (TextView) findViewById(R.id.TextViewFattDitta);
			TextView TW_Data = (TextView) findViewById(R.id.TextViewFattData);
			TextView TW_Numero = (TextView) findViewById(R.id.TextViewFattNumero);
			TextView TW_Imponibile = (TextView) findViewById(R.id.TextViewFattImponibile);
			TextView TW_Iva = (TextView) findViewById(R.id.TextViewFattIva);
			TextView TW_Importo = (TextView) findViewById(R.id.TextViewFattImporto);
			
			//TabelRow
	    	TableRow TR1, TR2;

			// Nome is shown with no empty check, unlike the fields below.
			TW_Ditta.setText(c.getString(c.getColumnIndex("Nome")));
			
	    	NumberFormat formatter = new DecimalFormat("#0.00");
			
			//Data
			TR1 = (TableRow) findViewById(R.id.TableRow03);
			TR2 = (TableRow) findViewById(R.id.TableRow04);
			// Each field owns two TableRows that are hidden or shown together, so an empty string
			// leaves no blank line; a row hidden earlier is shown again on reload.
			if(c.getString(c.getColumnIndex("Data")).length() <= 0) {
				//NASCONDE TABELLA PERCHè DATA VUOTA
				TR1.setVisibility(View.GONE);
				TR2.setVisibility(View.GONE);
			} else {
				TR1.setVisibility(View.VISIBLE);
				TR2.setVisibility(View.VISIBLE);
				TW_Data.setText(c.getString(c.getColumnIndex("Data")));			
			}
			
			//Numero
			TR1 = (TableRow) findViewById(R.id.TableRow05);
			TR2 = (TableRow) findViewById(R.id.TableRow06);
			if(c.getString(c.getColumnIndex("Numero")).length() <= 0) {
				//NASCONDE TABELLA PERCHè Numero VUOTO
				TR1.setVisibility(View.GONE);
				TR2.setVisibility(View.GONE);
			} else {
				TR1.setVisibility(View.VISIBLE);
				TR2.setVisibility(View.VISIBLE);
				TW_Numero.setText(c.getString(c.getColumnIndex("Numero")));			
			}
			
			//Imponibile
			TR1 = (TableRow) findViewById(R.id.TableRow07);
			TR2 = (TableRow) findViewById(R.id.TableRow08);
			// The empty test reads the amount as text, while the display reads it as a float; for
			// example, 12.5 shows as 12.50 followed by the euro sign.
			if(c.getString(c.getColumnIndex("Imponibile")).length() <= 0) {
				//NASCONDE TABELLA PERCHè Imponibile VUOTO
				TR1.setVisibility(View.GONE);
				TR2.setVisibility(View.GONE);
			} else {
				TR1.setVisibility(View.VISIBLE);
				TR2.setVisibility(View.VISIBLE);
				TW_Imponibile.setText(formatter.format(c.getFloat(c.getColumnIndex("Imponibile"))) + " €");			
			}
			
			//Iva
			TR1 = (TableRow) findViewById(R.id.TableRow09);
			TR2 = (TableRow) findViewById(R.id.TableRow10);
			if(c.getString(c.getColumnIndex("IVA")).length() <= 0) {
				//NASCONDE TABELLA PERCHè Iva VUOTO
				TR1.setVisibility(View.GONE);
				TR2.setVisibility(View.GONE);
			} else {
				TR1.setVisibility(View.VISIBLE);
				TR2.setVisibility(View.VISIBLE);
				TW_Iva.setText(formatter.format(c.getFloat(c.getColumnIndex("IVA"))) + " €");			
			}
			
			//Importo
			TR1 = (TableRow) findViewById(R.id.TableRow11);
			TR2 = (TableRow) findViewById(R.id.TableRow12);
			if(c.getString(c.getColumnIndex("Importo")).length() <= 0) {
				//NASCONDE TABELLA PERCHè Importo VUOTO
				TR1.setVisibility(View.GONE);
				TR2.setVisibility(View.GONE);
			} else {
				TR1.setVisibility(View.VISIBLE);
				TR2.setVisibility(View.VISIBLE);
				TW_Importo.setText(formatter.format(c.getFloat(c.getColumnIndex("Importo"))) + " €");			
			}
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.modifica_immagini, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        String pkg = getPackageName();

        switch (item.getItemId()) { 
	        case R.id.mnModifica:
	        	// Started for a result so that onActivityResult can reload after the edit; request
	        	// code 1 is not checked there.
	        	Intent i = new Intent(getBaseContext(), Fatture_Aggiungi.class);
	        	i.putExtra(pkg + ".my_id", ID);
	        	i.putExtra(pkg + ".my_sel", Sel);
	        	startActivityForResult(i, 1);
	        	break;
	        case R.id.mnImmagini:
				// The gallery is started without asking for a result, so returning from it does
				// not reload the record.
				Intent i2 = new Intent(getBaseContext(), Fatture_Gallery.class);
	        	i2.putExtra(pkg + ".my_id", ID);
	        	i2.putExtra(pkg + ".my_sel", Sel);
				startActivity(i2);
	        	break;
	    }
		return true;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // Only RESULT_OK reloads; a cancelled edit keeps the current display.
          if(resultCode == RESULT_OK){
        	  CollegaDb();
        	  CaricaVisualizzazione();
          }	
    }

	
}
