/*
 * Shows the payments recorded against one invoice, with the paid, total and remaining amounts
 * above the list. The starting Intent supplies the invoice id and the kind of invoice. CollegaDB
 * reads those extras, opens a cursor for the matching kind and binds it through the inner adapter;
 * CalcolaTotali then fills the two float fields that scriviTotali formats and AggiornaSaldo
 * compares. Adding or editing opens Fatture_Pagamenti_Aggiungi with request code 10, and only a
 * RESULT_OK return recomputes the totals and rewrites the settled flag. Opening a row's context
 * menu stores its position in Selected_Item_Pos, which EliminaPag and the edit case use to
 * position the shared cursor before reading column 0 as the row id.
 */
package com.galrelin.simple_management;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Fatture_Pagamenti extends ListActivity implements IFatturazione{

    /**
     * Item ids for the context menu; onContextItemSelected switches on these values.
     */
    static final int CONT_MENU_AGGIUNGI = 0;
    static final int CONT_MENU_ELIMINA = 1;
    static final int CONT_MENU_MODIFICA = 2;
    private int ID_Fatture;
    /**
     * Kind of invoice read from the Intent; it decides which rows, totals and update calls every
     * method uses, and is passed on unchanged to the add/edit screen.
     */
    private int Sel;
    /**
     * Cursor backing the list; list positions map to its rows, and column 0 is read as the row id
     * for delete and edit.
     */
    private Cursor c;
    private Fatt_Help myDbH;

    /**
     * Both start at 0, and Importo_Totale keeps its previous value when the invoice query returns
     * no row.
     */
    private float Totale_Pagato = 0;
    private float Importo_Totale = 0;
    /**
     * Position of the row whose context menu was opened last; -1 until a menu has been opened.
     */
    private int Selected_Item_Pos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fatture_pagamenti);

        // Order matters: CollegaDB sets Sel and ID_Fatture, which CalcolaTotali needs, and the
        // totals must be computed before scriviTotali formats them.
        CollegaDB();
        CalcolaTotali();
        scriviTotali();
        getListView().setOnCreateContextMenuListener(this);
    }

    public void CollegaDB() {
        myDbH = new Fatt_Help(this);
        final String PKG = this.getPackageName();
        Intent i = getIntent();
        // Both extras fall back to -1 when absent.
        ID_Fatture = i.getIntExtra(PKG + ".my_id", -1);
        Sel = i.getIntExtra(PKG + ".my_sel", -1);

        // 2 = fatture ricevute (pagamenti), 3 = fatture emesse (incassi)
        if (Sel == Fatture_Ric) {
            c = myDbH.getPagamenti(ID_Fatture);
        } else if (Sel == Fatture_Eme) {
            c = myDbH.getIncassi(ID_Fatture);
        }
        // The activity then deactivates and requeries this cursor along with its own lifecycle.
        startManagingCursor(c);

        // bindView reads these same three columns by name itself, so this from/to mapping is not
        // what fills the row views.
        String[] columns = new String[]{"Data",
                "Importo", "Metodo"};

        PagamentiListCursorAdapter mAdapter = new PagamentiListCursorAdapter(this,
                R.layout.fatture_pagamenti_row, c, columns, new int[]{R.id.TextView01,
                R.id.TextView02, R.id.TextView03});
        setListAdapter(mAdapter);

    }

    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The cast holds because the listener is registered on the ListView, whose context menus
        // carry an AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Selected_Item_Pos = info.position;

        menu.add(0, CONT_MENU_AGGIUNGI, 0, "Aggiungi");
        menu.add(0, CONT_MENU_ELIMINA, 0, "Elimina");
        menu.add(0, CONT_MENU_MODIFICA, 0, "Modifica");
    }

    public boolean onContextItemSelected(MenuItem item) {
        // Moves the shared cursor to the pressed row so the edit case reads that row's id from
        // column 0.
        c.moveToPosition(Selected_Item_Pos);
        final String PKG = this.getPackageName();
        Intent i;

        switch (item.getItemId()) {

            case (CONT_MENU_AGGIUNGI):
                i = new Intent(getBaseContext(), Fatture_Pagamenti_Aggiungi.class);
                i.putExtra(PKG + ".my_sel", Sel);
                i.putExtra(PKG + ".id_fatture", ID_Fatture);
                // Request code 10 is the one onActivityResult checks.
                startActivityForResult(i, 10);
                break;

            case (CONT_MENU_ELIMINA):
                // EliminaPag closes the cursor, so CollegaDB must rebind before anything reads c
                // again; totals and the settled flag are refreshed here because no other activity
                // returns a result.
                EliminaPag();
                CollegaDB();
                CalcolaTotali();
                scriviTotali();
                AggiornaSaldo();
                break;

            case (CONT_MENU_MODIFICA):
                i = new Intent(getBaseContext(), Fatture_Pagamenti_Aggiungi.class);
                i.putExtra(PKG + ".my_sel", Sel);
                i.putExtra(PKG + ".id_fatture", ID_Fatture);
                // Passing the row id makes the add screen load and update this row instead of
                // inserting a new one.
                i.putExtra(PKG + ".id_pagamenti", c.getInt(0));
                startActivityForResult(i, 10);
                break;
        }
        CollegaDB();
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled form or any other request code leaves the totals untouched.
        if (resultCode == RESULT_OK && requestCode == 10) {
            CalcolaTotali();
            scriviTotali();
            AggiornaSaldo();
        }
    }

    /**
     * Deletes the row under Selected_Item_Pos from the table matching Sel, shows the outcome in a
     * toast and returns the helper's count; when Sel matches neither kind it returns 0 and shows
     * the error text.
     */
    public int EliminaPag() {
        int Rimossi = 0;
        c.moveToPosition(Selected_Item_Pos);
        if (Sel == Fatture_Ric) {
            Rimossi = myDbH.EliminaPagamento(c.getInt(0));
        } else if (Sel == Fatture_Eme) {
            Rimossi = myDbH.EliminaIncasso(c.getInt(0));
        }
        String TextToast = "";
        if (Rimossi > 0) {
            TextToast = getString(R.string.acconto_rimosso);
        } else {
            TextToast += getString(R.string.errore_rimozione);
        }
        // The cursor is released here, so callers must rebind through CollegaDB.
        stopManagingCursor(c);
        c.close();
        Toast.makeText(this, TextToast, Toast.LENGTH_LONG).show();

        return Rimossi;
    }

    /**
     * Takes the paid sum from the helper and the invoice amount from the Importo column of the
     * invoice's first row, closing that local cursor before returning.
     */
    private void CalcolaTotali() {

        if (Sel == Fatture_Ric) {
            Totale_Pagato = myDbH.getImportoTotalePagamento(ID_Fatture);
            Cursor c;
            c = myDbH.getFattureRicevute(ID_Fatture);
            if (c.moveToFirst()) {
                Importo_Totale = c.getFloat(c.getColumnIndex("Importo"));
            }
            c.close();
        } else if (Sel == Fatture_Eme) {
            Totale_Pagato = myDbH.getImportoTotaleIncasso(ID_Fatture);
            Cursor c;
            c = myDbH.getFattureEmesse(ID_Fatture);
            if (c.moveToFirst()) {
                Importo_Totale = c.getFloat(c.getColumnIndex("Importo"));
            }
            c.close();
        }
    }

    private void scriviTotali() {
        // Pattern #0.00 prints at least one integer digit, exactly two decimals and no grouping,
        // e.g. 1234.5 prints as 1234.50, with the decimal separator of the default locale.
        NumberFormat formatter = new DecimalFormat("#0.00");
        TextView TV_Pag = (TextView) findViewById(R.id.TV_Pag_Pagato);
        TextView TV_Tot = (TextView) findViewById(R.id.TV_Pag_Totale);
        TextView TV_Rim = (TextView) findViewById(R.id.TV_Pag_Rimanente);

        TV_Pag.setText(formatter.format(Totale_Pagato) + " €");
        TV_Tot.setText(formatter.format(Importo_Totale) + " €");
        // Remaining is total minus paid, so an overpayment shows a negative value, e.g. total 100
        // and paid 120 give -20.00 €.
        TV_Rim.setText(formatter.format(Importo_Totale - Totale_Pagato) + " €");

    }

    /**
     * Stores the settled flag as the string True when the paid sum reaches or passes the total and
     * False otherwise, e.g. 99.99 paid of 100 gives False.
     */
    public void AggiornaSaldo() {
        myDbH = new Fatt_Help(this);
        String Saldato = "False";
        if (Totale_Pagato >= Importo_Totale) {
            Saldato = "True";
        }
        // The empty strings, as in VerificaSaldo, leave every field but Saldato as it is.
        if (Sel == Fatture_Ric) {
            myDbH.ModificaFatturaRic(ID_Fatture, null, "", "", "", "", Saldato);
        } else if (Sel == Fatture_Eme) {
            myDbH.ModificaFatturaEme(ID_Fatture, null, "", "", "", "", Saldato);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater Inflater = getMenuInflater();
        Inflater.inflate(R.menu.aggiungi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent i;
        // Any item, recognised or not, is reported as handled by returning true.
        switch (item.getItemId()) {
            case (R.id.mnAggiungi):
                i = new Intent(getBaseContext(), Fatture_Pagamenti_Aggiungi.class);
                final String PKG = this.getPackageName();
                i.putExtra(PKG + ".my_sel", Sel);
                i.putExtra(PKG + ".id_fatture", ID_Fatture);
                startActivityForResult(i, 10);
                break;
        }
        return true;
    }

    /* --- Inizio Sezione Adapter --- */
    private class PagamentiListCursorAdapter extends SimpleCursorAdapter
            implements Filterable {

        private Context context;
        private int layout;

        public PagamentiListCursorAdapter(Context context, int layout,
                                          Cursor c, String[] from, int[] to) {

            super(context, layout, c, from, to);

            this.context = context;
            this.layout = layout;
        }

        @Override
        public View newView(Context c, Cursor cursor, ViewGroup parent) {
            // Inflates the layout given to the constructor without attaching it, since the list
            // attaches the returned view.
            LayoutInflater inflater = LayoutInflater.from(c);
            return inflater.inflate(layout, parent, false);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // Even and odd positions alternate between two background selectors; the background is
            // set on every call because a recycled convertView may carry the other one.
            if (position % 2 == 0) {
                view.setBackgroundResource(R.drawable.alternate_row_selector_1);
            } else {
                view.setBackgroundResource(R.drawable.alternate_row_selector_2);
            }

            return view;
        }

        @Override
        public void bindView(View v, Context context, Cursor c) {
            // Each row is filled straight from the cursor by column name, with the amount given
            // two decimals and a euro sign.
            NumberFormat formatter = new DecimalFormat("#0.00");

            String ST_Data = c.getString(c.getColumnIndex("Data"));
            String ST_Importo = formatter.format(c.getFloat(c.getColumnIndex("Importo"))) + " ";
            ST_Importo += "€";
            String ST_Metodo = c.getString(c.getColumnIndex("Metodo"));

            TextView Text_Data = (TextView) v.findViewById(R.id.TVPagRowData);
            TextView Text_Importo = (TextView) v.findViewById(R.id.TVPagRowImporto);
            TextView Text_Metodo = (TextView) v.findViewById(R.id.TVPagRowMetodo);

            Text_Data.setText(ST_Data);
            Text_Importo.setText(ST_Importo);
            Text_Metodo.setText(ST_Metodo);

        }

    }/* --- Fine Sezione Adapter --- */

}
