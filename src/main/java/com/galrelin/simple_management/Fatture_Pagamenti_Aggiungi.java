/*
 * Form that adds a payment to an invoice, or edits an existing one when a payment id arrives in
 * the Intent. onCreate reads the kind, invoice id and payment id extras, builds the method spinner
 * and date button, and in edit mode CaricaDati fills the fields from the stored row. The date is
 * held in Year, Month and Day, changed by the picker dialog and shown on the button. Saving from
 * the options menu calls Salva, which writes a new or updated row for the kind in Sel; when Salva
 * returns true, the helper's VerificaSaldo runs and RESULT_OK goes back to the caller.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.sql.Date;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Fatture_Pagamenti_Aggiungi extends Activity implements IFatturazione{

    private Fatt_Help myDbHelper;
    private Button BtnData;
    private Spinner SpMetodi;

    private EditText ETImporto;
    private ArrayAdapter<String> SpMetodoAdapter;

    /**
     * Month is 0-based like Calendar and DatePicker, and UpdateDisplay adds 1 for display.
     */
    private int Year, Month, Day;

    private int ID_Fatture;
    /**
     * -1, the default when the extra is absent, means insert mode; any value 0 or above means edit
     * that row.
     */
    private int ID_Pagamenti;
    private int Sel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fatture_pagamenti_aggiungi);

        Intent i = getIntent();
        final String PKG = this.getPackageName();
        Sel = i.getIntExtra(PKG + ".my_sel", -1);
        ID_Fatture = i.getIntExtra(PKG + ".id_fatture", -1);
        ID_Pagamenti = i.getIntExtra(PKG + ".id_pagamenti", -1);

        inizializzaSpinner();
        ETImporto = (EditText) findViewById(R.id.EdTxPagImporto);

        inizializzaPickDate();

        // In edit mode CaricaDati runs after this and replaces today's date with the stored one.
        UpdateDisplay();

        if (ID_Pagamenti >= 0) {
            CaricaDati();
        }

    }

    // Sezione DatePicker

    private void inizializzaPickDate() {

        BtnData = (Button) findViewById(R.id.BtnPagData);
        // Add a click listener to the button
        BtnData.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Id 0 leads to onCreateDialog, which runs only the first time for an id; later
                // clicks reuse the dialog built then.
                showDialog(0);
            }
        });
        // Get the current date
        Calendar c1 = Calendar.getInstance();
        Year = c1.get(Calendar.YEAR);
        Month = c1.get(Calendar.MONTH);
        Day = c1.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Copies the chosen date into the fields Salva reads and refreshes the button text.
     */
    private DatePickerDialog.OnDateSetListener DateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    Year = year;
                    Month = monthOfYear;
                    Day = dayOfMonth;
                    UpdateDisplay();
                }
            };

    private void inizializzaSpinner() {

        SpMetodi = (Spinner) findViewById(R.id.SpPagMetodo);

        // Order matters: index 0 must be the cheque label, because the listener below and
        // CaricaDati both treat position 0 as the cheque method.
        String[] cols = new String[]{getString(R.string.assegno), getString(R.string.bancomat),
                getString(R.string.bonifico), getString(R.string.contanti), getString(R.string.riba),
                getString(R.string.rid)};

        List<String> colsAsList = Arrays.asList(cols);

        SpMetodoAdapter = new ArrayAdapter<String>(this,
                R.layout.metodo_row, R.id.TVMetodo, colsAsList);

        SpMetodi.setAdapter(SpMetodoAdapter);
        SpMetodi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // The cheque number field is shown only for the first method (assegno)
                TextView Assegno = (TextView) findViewById(R.id.EdTxPagAss);
                if (position == 0) {
                    Assegno.setVisibility(View.VISIBLE);
                } else {
                    Assegno.setVisibility(View.GONE);
                }


            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater Inflater = getMenuInflater();
        Inflater.inflate(R.menu.salva, menu);
        return true;
    }

    private boolean Salva() {

        myDbHelper = new Fatt_Help(this);
        String Metodo = SpMetodi.getSelectedItem().toString();
        // This java.sql.Date constructor takes years since 1900 and a 0-based month, so Month
        // passes through unchanged and only the year is shifted.
        Date date = new Date(Year - 1900, Month, Day);

        TextView Assegno = (TextView) findViewById(R.id.EdTxPagAss);

        // A visible cheque field means the cheque method is selected; an empty number stops the
        // save, otherwise the method is saved as the label, a space and the number.
        if (Assegno.getVisibility() == View.VISIBLE) {
            if (Assegno.getText().length() == 0) {
                Toast.makeText(this, getString(R.string.inserire_numero_assegno), Toast.LENGTH_SHORT).show();
                return false;
            }
            Metodo += " " + Assegno.getText();
        }
        String Testo = "";
        // Edit and insert each pick the table from Sel; when Sel matches neither kind nothing is
        // written and the toast text stays empty.
        if (ID_Pagamenti >= 0) {
            long Result = 0;
            if (Sel == Fatture_Ric) {
                Result = myDbHelper.ModificaPagamento(ID_Pagamenti, date,
                        ETImporto.getText().toString(), Metodo);
                Testo = getString(R.string.pagamento_modificato);
            } else if (Sel == Fatture_Eme) {
                Result = myDbHelper.ModificaIncasso(ID_Pagamenti, date,
                        ETImporto.getText().toString(), Metodo);
                Testo = getString(R.string.incasso_modificato);
            }
            // A result of -1 swaps in the error text, but Salva still returns true; only a missing
            // cheque number makes it return false.
            if (Result == -1) {
                Testo = getString(R.string.errore_inserimento);
            }

        } else {
            long Result = 0;
            if (Sel == Fatture_Ric) {
                Result = myDbHelper.AggiungiPagamento(date, ETImporto.getText()
                        .toString(), Metodo, ID_Fatture);
                Testo = getString(R.string.pagamento_inserito);
            } else if (Sel == Fatture_Eme) {
                Result = myDbHelper.AggiungiIncasso(date, ETImporto.getText()
                        .toString(), Metodo, ID_Fatture);
                Testo = getString(R.string.incasso_inserito);
            }
            if (Result == -1) {
                Testo = getString(R.string.errore_inserimento);
            }

        }
        Toast.makeText(this, Testo, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (R.id.mnSalva):
                if (Salva()) {
                    // myDbHelper is created inside Salva, so this call relies on Salva having run
                    // first.
                    myDbHelper.VerificaSaldo(Sel,ID_Fatture);
                    this.setResult(RESULT_OK);
                    this.finish();
                } else {
                    // Returning false keeps the form open so the cheque number can be filled in.
                    return false;
                }
                break;

            case (R.id.mnAnnulla):

                String TXT = "";
                if (ID_Pagamenti >= 0) {
                    TXT = getString(R.string.modifiche_annullate);
                } else {
                    TXT = getString(R.string.inserimento_annullato);
                }
                Toast.makeText(this, TXT, Toast.LENGTH_SHORT).show();
                // RESULT_CANCELED makes the list screen skip its totals refresh.
                this.setResult(RESULT_CANCELED);
                this.finish();
                break;
        }
        return true;
    }

    public boolean CaricaDati() {

        myDbHelper = new Fatt_Help(this);
        Cursor c = null;

        if (Sel == Fatture_Ric) {
            c = myDbHelper.getPagamento(ID_Pagamenti);
        } else if (Sel == Fatture_Eme) {
            c = myDbHelper.getIncasso(ID_Pagamenti);
        }

        // Only the first row returned for the payment id is read.
        c.moveToFirst();

        // The stored yyyy-MM-dd date becomes the form's date, so Salva keeps it
        String[] Data = c.getString(c.getColumnIndex("Data")).split("-");
        Year = Integer.parseInt(Data[0]);
        // The stored month is 1-based, so 1 is subtracted to match Calendar, e.g. a stored 03
        // becomes 2.
        Month = Integer.parseInt(Data[1]) - 1;
        Day = Integer.parseInt(Data[2]);
        UpdateDisplay();
        ETImporto.setText(c.getString(c.getColumnIndex("Importo")));
        String Metodo_TX = c.getString(c.getColumnIndex("Metodo"));

        TextView Assegno = (TextView) findViewById(R.id.EdTxPagAss);

        // Any stored method that contains the cheque label selects index 0, and the number after
        // the label and its separator space goes into the cheque field.
        if (Metodo_TX.indexOf(getString(R.string.assegno), 0) > -1) {
            SpMetodi.setSelection(0);
            Assegno.setText(Metodo_TX.replace(getString(R.string.assegno),"").trim());
        } else {

            // Any other method is matched exactly against the adapter's labels to find its spinner
            // position.
            SpMetodi.setSelection(SpMetodoAdapter.getPosition(c.getString(c.getColumnIndex("Metodo"))));
        }

        c.close();
        return true;

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker opens on the date held when the dialog is first created.
        return new DatePickerDialog(this, DateSetListener,
                Year, Month, Day);
    }

    private void UpdateDisplay() {
        // Shown as day/month/year without zero padding, e.g. Day 7 and Month 2 show as 7/3/
        // followed by the year.
        BtnData.setText(new StringBuilder().append(Day)
                .append("/").append(Month + 1).append("/").append(Year));
    }


}
