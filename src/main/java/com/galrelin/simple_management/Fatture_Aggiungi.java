/*
 * Form to add or edit one record of four kinds, chosen by the Sel extra (Bolle_Ric, Bolle_Eme,
 * Fatture_Ric or Fatture_Eme). An ID extra of 0 or more means edit; -1 means a new record.
 * onCreate loads a spinner of parties: getFornitori for the _Ric kinds or getClienti for the _Eme
 * kinds. It checks the demo limit, sets up the date button and, when editing, fills the form
 * through CaricaDati. The Year, Month and Day fields are shared by the date dialog, the button
 * text and the save step; Month is zero-based throughout. Saving calls the matching Aggiungi or
 * Modifica method on Fatt_Help.
 */
package com.galrelin.simple_management;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelin.simple_management.data.Anagr_Help;
import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.sql.Date;
import java.util.Calendar;

public class Fatture_Aggiungi extends Activity implements IFatturazione {

	Fatt_Help myDbHelper;
	Cursor SpinnerCursor;
	/**
	 * ID is the record being edited, or -1 when adding. Sel selects which of the four kinds the
	 * screen works on.
	 */
	int ID, ID_Forn,Sel;

	private int Year;
	private int Month;
	private int Day;
	private Button PickDate;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatture_aggiungi);

		Intent i = getIntent();
		String pkg = getPackageName();
		Sel = i.getIntExtra(pkg+".my_sel",-1);
		ID = i.getIntExtra(pkg+".my_id",-1);

		Spinner SPForn = (Spinner) findViewById(R.id.SpnFornitori);
		TextView TVForn = (TextView) findViewById(R.id.TVFattNome);

		myDbHelper = new Fatt_Help(this);

		// The _Ric kinds pick from suppliers and the _Eme kinds from clients. An empty list closes
		// the screen with a toast, because there is no party to attach the record to.
		if (Sel == Bolle_Ric || Sel == Fatture_Ric) {
			SpinnerCursor = new Anagr_Help(this).getFornitori("");
			if (SpinnerCursor.getCount() == 0) {
				Toast.makeText(this, getString(R.string.nussun_fornitore), Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (Sel == Bolle_Eme || Sel == Fatture_Eme) {
			SpinnerCursor = new Anagr_Help(this).getClienti("");
			if (SpinnerCursor.getCount() == 0) {
				Toast.makeText(this, getString(R.string.nussun_clienti), Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		// The activity takes over the cursor's lifecycle. SpinnerCursor must be loaded before
		// CaricaDati, which walks it to find the stored party.
		startManagingCursor(SpinnerCursor);

		String[] columns = new String[] { "Nome" };
		int[] to = new int[] { R.id.TextViewMainRow };

		// Closes the screen when a new record would go over the demo limit.
		VerificaDemo();
		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this, R.layout.main_row, SpinnerCursor, columns, to);
		SPForn.setAdapter(mAdapter);

		// PickDate must be found before the first UpdateDisplay call, which writes the date onto
		// it.
		PickDate = (Button) findViewById(R.id.BtnData);
		PickDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(0);
			}
		});

		Calendar Cal = Calendar.getInstance();
		Year = Cal.get(Calendar.YEAR);
		Month = Cal.get(Calendar.MONTH);
		Day = Cal.get(Calendar.DAY_OF_MONTH);

		UpdateDisplay();
		// In edit mode the party cannot change: the spinner is hidden and a text view shows the
		// name instead. The Modifica calls take no party id.
		if (ID >= 0) {
			SPForn.setVisibility(View.GONE);
			TVForn.setVisibility(View.VISIBLE);
			CaricaDati();
		} else {
			SPForn.setVisibility(View.VISIBLE);
			TVForn.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts the records of the current kind. When the version string is DEMO and a new record is
	 * being added, reaching the numeric limite_fornitori string ends the activity. For example,
	 * with a limit of 10 and 10 records, adding is refused, while editing is allowed.
	 */
	public void VerificaDemo() {
		Cursor Fatt = null;
		switch (Sel) {
		case Bolle_Ric:
			Fatt = myDbHelper.getBolleRicevute();
			break;
		case Bolle_Eme:
			Fatt = myDbHelper.getBolleEmesse();
			break;
		case Fatture_Ric:
			Fatt = myDbHelper.getFattureRicevute();
			break;
		case Fatture_Eme:
			Fatt = myDbHelper.getFattureEmesse();
			break;
		}
		
		boolean demo = getString(R.string.version).equals("DEMO");
		
		if (ID < 0 & demo & Fatt.getCount() >= Integer.parseInt(getString(R.string.limite_fornitori))) {
			Toast.makeText(this, getString(R.string.limite_demo_raggiunto), Toast.LENGTH_SHORT).show();
			finish();
		}
		Fatt.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.salva, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnSalva:
			myDbHelper = new Fatt_Help(this);
			long ID_Forn;

			// The adapter's item id is the party's _id from the spinner cursor. Only the add
			// branch uses it.
			ID_Forn = ((Spinner) findViewById(R.id.SpnFornitori)).getSelectedItemId();

			// The deprecated java.sql.Date constructor counts years from 1900, so 1900 is
			// subtracted. Month is passed as is, because both it and Calendar are zero-based.
			Date date = new Date(Year - 1900, Month, Day);

			String Numero = ((EditText) findViewById(R.id.EdTxFattNumero)).getText().toString();
			String Imponibile = ((EditText) findViewById(R.id.EdTxFattImponibile)).getText().toString();

			String Iva = ((EditText) findViewById(R.id.EdTxFattIva)).getText().toString();
			String Importo = ((EditText) findViewById(R.id.EdTxFattImporto)).getText().toString();

			long Result = -1;
			String text = "";

			if (ID >= 0) {// Modifica Fatture
				switch (Sel) {
				case Bolle_Ric:
					Result = myDbHelper.ModificaBolleRic(ID, date, Numero, Imponibile, Iva, Importo);
					text = getString(R.string.bolla_modificata);
					break;
				case Bolle_Eme:
					Result = myDbHelper.ModificaBolleEme(ID, date, Numero, Imponibile, Iva, Importo);
					text = getString(R.string.bolla_modificata);
					break;
				case Fatture_Ric:
					Result = myDbHelper.ModificaFatturaRic(ID, date, Numero, Imponibile, Iva, Importo, "");
					text = getString(R.string.fattura_modificata);
					break;
				case Fatture_Eme:
					Result = myDbHelper.ModificaFatturaEme(ID, date, Numero, Imponibile, Iva, Importo, "");
					text = getString(R.string.fattura_modificata);
					break;
				}

				// -1 from the helper means the write failed, and the toast then reports the error
				// instead.
				if (Result == -1)
					text = getString(R.string.errore_modifica);

			} else {// Aggiungi Fatture
				switch (Sel) {
				case Bolle_Ric:
					Result = myDbHelper.AggiungiBollaRic(ID_Forn, date, Numero, Imponibile, Iva, Importo);
					text = getString(R.string.bolla_inserita);
					break;
				case Bolle_Eme:
					Result = myDbHelper.AggiungiBollaEme(ID_Forn, date, Numero, Imponibile, Iva, Importo);
					text = getString(R.string.bolla_inserita);
					break;
				case Fatture_Ric:
					Result = myDbHelper.AggiungiFatturaRic(ID_Forn, date, Numero, Imponibile, Iva, Importo);
					text = getString(R.string.fattura_inserita);
					break;
				case Fatture_Eme:
					Result = myDbHelper.AggiungiFatturaEme(ID_Forn, date, Numero, Imponibile, Iva, Importo);
					text = getString(R.string.fattura_inserita);
					break;
				}
				if (Result == -1)
					text = getString(R.string.inserimento_annullato);
			}
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

			// RESULT_OK makes the caller refresh. On failure no result is set, so the caller
			// receives RESULT_CANCELED.
			if (Result != -1)
				setResult(RESULT_OK, null);
			finish();

			break;

		case R.id.mnAnnulla:
			Toast.makeText(this, getString(R.string.inserimento_annullato), Toast.LENGTH_SHORT).show();
			// Cancel always reports RESULT_CANCELED, so the caller does not refresh.
			setResult(RESULT_CANCELED, null);
			finish();
			break;
		}
		return true;
	}

	/**
	 * Loads the record ID of kind Sel into the form. It reads the party column (ID_Fornitori for
	 * _Ric, ID_Clienti for _Eme), moves SpinnerCursor onto that party, parses the stored date and
	 * fills the four edit fields. Only its own record cursor is closed; SpinnerCursor stays open
	 * because the activity manages it.
	 */
	public boolean CaricaDati() {
		Fatt_Help myDbHelper = new Fatt_Help(this);

		Spinner SpFornitori = (Spinner) findViewById(R.id.SpnFornitori);
		TextView TVForn = (TextView) findViewById(R.id.TVFattNome);

		EditText ETNumero = (EditText) findViewById(R.id.EdTxFattNumero);
		EditText ETImponibile = (EditText) findViewById(R.id.EdTxFattImponibile);
		EditText ETIva = (EditText) findViewById(R.id.EdTxFattIva);
		EditText ETImporto = (EditText) findViewById(R.id.EdTxFattImporto);

		Cursor c = null;
		long ID_Forn = -1;

		switch (Sel) {
		case Bolle_Ric:
			c = myDbHelper.getBolleRicevute(ID);
			c.moveToFirst();
			ID_Forn = c.getLong(c.getColumnIndex("ID_Fornitori"));
			break;
		case Bolle_Eme:
			c = myDbHelper.getBolleEmesse(ID);
			c.moveToFirst();
			ID_Forn = c.getLong(c.getColumnIndex("ID_Clienti"));
			break;
		case Fatture_Ric:
			c = myDbHelper.getFattureRicevute(ID);
			c.moveToFirst();
			ID_Forn = c.getLong(c.getColumnIndex("ID_Fornitori"));
			break;
		case Fatture_Eme:
			c = myDbHelper.getFattureEmesse(ID);
			c.moveToFirst();
			ID_Forn = c.getLong(c.getColumnIndex("ID_Clienti"));
			break;
		}

		SpinnerCursor.moveToFirst();
		// Linear scan over the party list, matching column 0 against the stored party id. The
		// position it stops on becomes the spinner selection.
		while (SpinnerCursor.getLong(0) != ID_Forn && !SpinnerCursor.isAfterLast())
			SpinnerCursor.moveToNext();

		SpFornitori.setSelection(SpinnerCursor.getPosition());
		// The Data column is read as day/month/year separated by slashes. The month is lowered by
		// one to fit the zero-based Month field, so day 5 and month 3 give Day 5 and Month 2.
		String[] Data = c.getString(c.getColumnIndex("Data")).split("/");
		Day = Integer.parseInt(Data[0]);
		Month = (Integer.parseInt(Data[1])-1);
		Year = Integer.parseInt(Data[2]);

		UpdateDisplay();

		// Column 1 of the party row the scan stopped on is the name shown in edit mode.
		TVForn.setText(SpinnerCursor.getString(1));

		ETNumero.setText(c.getString(c.getColumnIndex("Numero")));
		ETImponibile.setText(c.getString(c.getColumnIndex("Imponibile")));
		ETIva.setText(c.getString(c.getColumnIndex("IVA")));
		ETImporto.setText(c.getString(c.getColumnIndex("Importo")));
		c.close();

		return true;
	}

	/**
	 * Picked values are already zero-based for the month, so they are stored unchanged and the
	 * button text is refreshed.
	 */
	private DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Year = year;
			Month = monthOfYear;
			Day = dayOfMonth;
			UpdateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only one dialog is used; it opens on the current Year, Month and Day.
		return new DatePickerDialog(this, DateSetListener, Year, Month, Day);
	}

	// updates the date shown on the date button
	private void UpdateDisplay() {
		// Month is shown plus one, so Day 5 and Month 2 are shown as 5/3 followed by the year.
		PickDate.setText(new StringBuilder().append(Day).append("/").append(Month + 1).append("/").append(Year));
	}
}
