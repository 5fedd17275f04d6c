/*
 * Shows the rows of BolleRicevute or BolleEmesse for one supplier or client as a checkable list,
 * and on save writes their ID_Fatture link. onCreate reads the intent extras, picks a query by
 * ItemSelected and Sel, and builds the adapter, whose SparseBooleanArray holds one check state per
 * cursor position. With ItemSelected 0 it lists rows with no ID_Fatture, and saving sets
 * ID_Fatture to ID_Fatt on the ticked rows. With ItemSelected 1 it lists the rows already tied to
 * ID_Fatt with every box ticked, and saving sets ID_Fatture to 0 on the unticked rows. Cursor
 * positions, shared by the adapter and the save loop, map each check state back to a row _id.
 */
package com.galrelin.simple_management;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelin.simple_management.data.DB_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Fatture_Bolle_Agg_Rim extends ListActivity implements IFatturazione {

	/**
	 * Picks the table in every query and update: Fatture_Ric uses BolleRicevute and Fatture_Eme
	 * uses BolleEmesse.
	 */
	private int Sel;
	/**
	 * 0 lists unlinked rows for adding, and 1 lists the rows linked to ID_Fatt for removal; the
	 * save code handles only these two values.
	 */
	private int ItemSelected;
	/**
	 * Invoice id that is written into ID_Fatture when adding, and used as the filter when
	 * removing.
	 */
	private int ID_Fatt;
	/**
	 * Matched against ID_Fornitori in BolleRicevute or against ID_Clienti in BolleEmesse.
	 */
	private int ID_Forn;
	
	DB_Help myDbHelper;
	Cursor c;
	FattBolleListCursorAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		myDbHelper = new DB_Help(this);
		
		String pkg = getPackageName();
		Intent i = getIntent();
		ID_Forn = i.getIntExtra(pkg + ".id_fornitore", -1);
		ID_Fatt = i.getIntExtra(pkg + ".my_id", -1);
		ItemSelected = i.getIntExtra(pkg + ".item_selected", -1);
		Sel = i.getIntExtra(pkg + ".my_sel", -1);
    	
    	
    	// IFNULL makes both NULL and 0 in ID_Fatture count as unlinked, so only rows that are free
    	// to attach are listed.
    	if(ItemSelected == 0) {
    		switch (Sel) {
    		case Fatture_Ric: //Bolle Ricevute
    			// Data is shown as dd/mm/yyyy in local time, while the raw value aliased as
    			// DataOrd keeps the order chronological; sorting the formatted text would put
    			// 02/01 before 03/12 whatever the year.
    			c = myDbHelper.getWritableDatabase().rawQuery("SELECT _id, ID_Fatture, strftime('%d/%m/%Y', Data,'localtime') AS Data, Data AS DataOrd, Imponibile, IVA, Importo FROM BolleRicevute WHERE IFNULL(ID_Fatture, 0) = 0 AND ID_Fornitori = '" + ID_Forn + "' ORDER BY DataOrd",null);
    			break;
    		case Fatture_Eme: //Bolle Emesse
    			c = myDbHelper.getWritableDatabase().rawQuery("SELECT _id, ID_Fatture, strftime('%d/%m/%Y', Data,'localtime') AS Data, Data AS DataOrd, Imponibile, IVA, Importo FROM BolleEmesse WHERE IFNULL(ID_Fatture, 0) = 0 AND ID_Clienti = '" + ID_Forn + "' ORDER BY DataOrd",null);
    			break;
    		}
    	} else {
    		// Any nonzero ItemSelected lists only the rows already linked to ID_Fatt.
    		switch (Sel) {
    		case Fatture_Ric: //Bolle Ricevute
    			c = myDbHelper.getWritableDatabase().rawQuery("SELECT _id, ID_Fatture, strftime('%d/%m/%Y', Data,'localtime') AS Data, Data AS DataOrd, Imponibile, IVA, Importo FROM BolleRicevute WHERE ID_Fatture = '" + ID_Fatt + "' AND ID_Fornitori = '" + ID_Forn + "' ORDER BY DataOrd",null);
    			break;
    		case Fatture_Eme: //Bolle Emesse
    			c = myDbHelper.getWritableDatabase().rawQuery("SELECT _id, ID_Fatture, strftime('%d/%m/%Y', Data,'localtime') AS Data, Data AS DataOrd, Imponibile, IVA, Importo FROM BolleEmesse WHERE ID_Fatture = '" + ID_Fatt + "' AND ID_Clienti = '" + ID_Forn + "' ORDER BY DataOrd",null);
    			break;
    		}
    	}
    	
    	//IMPOSTA COMPORTAMENTO CASISTICA SE NESSUNA BOLLA DISPONIBILE
    	if(c.getCount() == 0) {
    		// finish() does not return, so the rest of onCreate still runs on the empty cursor
    		// before the activity closes.
    		Toast.makeText(this, getString(R.string.nessuna_bolla_selezionabile), Toast.LENGTH_SHORT).show();
    		finish();
    	}
		
    	startManagingCursor(c);
    	// Only Data goes through the base column mapping; bindView fills every view of the row
    	// itself.
    	String[] columns = new String[] {"Data"};
    	int[] to = new int[] { android.R.id.text1 };  
    	
    	
    	// For removal every box starts ticked, so saving with no change detaches nothing; for
    	// adding, every box starts unticked.
    	if(ItemSelected > 0) {
        	mAdapter = new FattBolleListCursorAdapter(this, R.layout.fatture_bolle_row, c, columns, to, true);
    	} else {
    		mAdapter = new FattBolleListCursorAdapter(this, R.layout.fatture_bolle_row, c, columns, to, false);
    	}
    	setListAdapter(mAdapter);
    }



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.salva, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { 
			case R.id.mnSalva:
				int Inseriti = 0;
				int Rimossi = 0;
				int Errori = 0;
				int Result;
				
				ContentValues cv = new ContentValues();

				
		        // One ContentValues serves every updated row: it links to ID_Fatt when adding and
		        // resets to 0 when removing.
		        switch (ItemSelected) {
		        case 0:
		        	cv.put("ID_Fatture", ID_Fatt);
		        	break;
		        case 1:
		        	cv.put("ID_Fatture", 0);
		        	break;
				}
		        
					
				// Position i is both the adapter row and the cursor row, so moveToPosition(i)
				// lands on the row whose box isChecked(i) reports, and column 0 holds its _id.
				for(int i=0; i<mAdapter.getCount(); i++){
					Result = 0;
			        switch (ItemSelected) {
			        case 0:			        	
						if(mAdapter.isChecked(i) == true) {
							c.moveToPosition(i);
							int ID_Bolle = c.getInt(0);
							switch (Sel) {
							case Fatture_Ric: //Bolle Ricevute
								Result = myDbHelper.getWritableDatabase().update("BolleRicevute", cv, "_id = "+ID_Bolle, null);
								break;
							case Fatture_Eme: //Bolle Emesse
								Result = myDbHelper.getWritableDatabase().update("BolleEmesse", cv, "_id = "+ID_Bolle, null);
								break;
							}
							// A Result of -1 counts as an error, and any other value counts the
							// row as added.
							if(Result == -1) Errori ++;
							else Inseriti ++;
						} 
			        	break;
			        case 1:
						// In removal mode it is the unticked rows that get updated.
						if(mAdapter.isChecked(i) == false) {
							c.moveToPosition(i);
							int ID_Bolle = c.getInt(0);
							switch (Sel) {
							case Fatture_Ric: //Bolle Ricevute
								Result = myDbHelper.getWritableDatabase().update("BolleRicevute", cv, "_id = "+ID_Bolle, null);
								break;
							case Fatture_Eme: //Bolle Emesse
								Result = myDbHelper.getWritableDatabase().update("BolleEmesse", cv, "_id = "+ID_Bolle, null);
								break;
							}
							if(Result == -1) Errori ++;
							else Rimossi ++;
						} 
			        	break;
			        }
			 
				}
				
		        // For example, 3 rows with 1 failure make the message report 1 failure out of 3
		        // rows; with no failures it reports the count done.
		        switch (ItemSelected) {
		        case 0:	
		    	       	if(Errori == 0) Toast.makeText(this, String.format(getString(R.string.bolle_aggiunte_correttamente, Inseriti)), Toast.LENGTH_SHORT).show();
		    	       	else Toast.makeText(this, String.format(getString(R.string.bolle_su_non_aggiunte, Errori, (Inseriti + Errori))), Toast.LENGTH_SHORT).show();
		        	break;
		        case 1:	
		    	       	if(Errori == 0) Toast.makeText(this, String.format(getString(R.string.bolle_rimosse_correttamente, Rimossi)), Toast.LENGTH_SHORT).show();
		    	       	else Toast.makeText(this, String.format(getString(R.string.bolle_su_non_sono_state_rimosse, Errori, (Rimossi + Errori))), Toast.LENGTH_SHORT).show();
					break;
				}
		        
				// RESULT_OK is returned even when Errori is above 0.
				setResult(RESULT_OK);	
				finish();
    	        
				break;
			case R.id.mnAnnulla:
				setResult(RESULT_CANCELED);
				finish();
				break;
		
		}		
		return true;
	}    

	@Override
	protected void onDestroy() {
		// The managed cursor is closed by super, then the helper's database.
		super.onDestroy();
		myDbHelper.close();
	}

	//--------GESTIONE LIST VIEW----------
	  private class FattBolleListCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener{

		  /**
		   * Check state keyed by cursor position, seeded in the constructor, changed by clicks and
		   * read by isChecked on save; it outlives view recycling, so a reused row shows its own
		   * position's state.
		   */
		  private SparseBooleanArray mCheckStates;
		    private Context context;
		    private int layout;
			
		    /**
		     * AllSelect is the starting state stored for every position from 0 to count-1.
		     */
		    public FattBolleListCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, Boolean AllSelect) {
		        super(context, layout, c, from, to);
		        this.context = context;
		        this.layout = layout;
		        mCheckStates = new SparseBooleanArray(c.getCount());
		        for(int i=0; i<c.getCount();i++){
		        	mCheckStates.put(i, AllSelect);
		        }
		        
		        
		    }
		  
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(context);
				return inflater.inflate(layout, parent, false);
			}
			
			  @Override
			  public View getView(int position, View convertView, ViewGroup parent)
			  {
				  // The base getView creates or reuses the row view and binds it to the cursor at
				  // this position.
				  final View view = super.getView(position, convertView, parent);
				  
				  // Even positions get one background and odd positions the other, so rows 0, 2
				  // and 4 use selector_1.
				  if(position%2==0)
					  view.setBackgroundResource(R.drawable.alternate_row_selector_1);
			      else
			    	  view.setBackgroundResource(R.drawable.alternate_row_selector_2);
			      
				  CheckBox Select = (CheckBox) view.findViewById(R.id.CheckSelBolle);
				  // The tag carries the position so that onClick knows which entry to change,
				  // because one CheckBox moves between positions when rows are recycled.
				  Select.setTag(position);
			    return view;
			  }
			  
			@Override
			public void bindView(final View v, Context context, Cursor c) {
		    	// Amounts get two decimals and a euro sign; for example, 12.5 prints as 12.50 or
		    	// 12,50, depending on the default locale.
		    	NumberFormat formatter = new DecimalFormat("#0.00");
		    	
				String ST_Data = c.getString(c.getColumnIndex("Data"));
				String ST_Imponibile = formatter.format(c.getFloat(c.getColumnIndex("Imponibile"))) + " €";
				String ST_Iva = formatter.format(c.getFloat(c.getColumnIndex("IVA"))) + " €";
				String ST_Importo = formatter.format(c.getFloat(c.getColumnIndex("Importo"))) + " €";
				
				TextView Text_Data = (TextView) v.findViewById(R.id.TVBolleRow01);
				TextView Text_Imponibile = (TextView) v.findViewById(R.id.TVBolleRow02);
				TextView Text_Iva = (TextView) v.findViewById(R.id.TVBolleRow03);
				TextView Text_Importo = (TextView) v.findViewById(R.id.TVBolleRow04);
				CheckBox Select = (CheckBox) v.findViewById(R.id.CheckSelBolle);
				
				Text_Data.setText(ST_Data);
				Text_Imponibile.setText(ST_Imponibile);
				Text_Iva.setText(ST_Iva);
				Text_Importo.setText(ST_Importo);

				// The box is first set from ID_Fatture and then overwritten by the stored state
				// for this position, so mCheckStates decides what is shown.
				int ST_Selection = c.getInt(c.getColumnIndex("ID_Fatture"));
				if(ST_Selection > 0) {
					Select.setChecked(true);
				} else {
					Select.setChecked(false);
				}
				Select.setChecked(mCheckStates.get(c.getPosition()));
				// The adapter itself is the one listener shared by every row's box.
				Select.setOnClickListener(this);
				
				Text_Data.setText(ST_Data);
				Text_Imponibile.setText(ST_Imponibile);
				Text_Iva.setText(ST_Iva);
				Text_Importo.setText(ST_Importo);
				
			}
		  
		    public boolean isChecked(int position) {
		        // A position that was never stored reports false.
		        return mCheckStates.get(position, false);
		    }
		
			@Override
			public void onClick(View v) {
				CheckBox Select = (CheckBox) v.findViewById(R.id.CheckSelBolle);
				// The box has already toggled when the click arrives, so isChecked() gives the new
				// state, which is stored under the tagged position.
				mCheckStates.put((Integer) Select.getTag(), Select.isChecked());
			}
		}
}
