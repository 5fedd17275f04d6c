/*
 * Shows the rows returned by the Fatt_Help deadline queries for one date, or the overdue ones, in
 * a list with alternating row backgrounds. onCreate reads the selector, the overdue flag and the
 * date string from the launching Intent, then calls CaricaFatture. CaricaFatture picks the
 * expenses or receipts query by Sel and binds the cursor through ScadListCursorAdapter. A long
 * press stores the row position in Selected_Item_Pos. onContextItemSelected then moves the shared
 * Fatt cursor to that row, reads its _id and opens either the payment-entry screen or the invoice
 * view.
 */
package com.galrelin.simple_management;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_managment_free.R;

public class Scadenziario extends ListActivity {
	
	/**
	 * These ids are used both when adding items in onCreateContextMenu and as case labels in
	 * onContextItemSelected, so the two values must stay distinct.
	 */
	static final int CONT_MENU_SEGNALA_PAGAMENTO = 0;
	static final int CONT_MENU_VISUALIZZA_FATTURA = 1;
	/**
	 * Sel 0 selects the expenses query and any other value selects receipts, so a missing extra
	 * (-1) falls through to receipts.
	 */
	int Sel;
	int Arretrati;
	/**
	 * Set by CaricaFatture in onCreate and repositioned by the context-menu handler, so it must be
	 * loaded before any menu can open.
	 */
	Cursor Fatt;
	
	/**
	 * Stays -1 until the first long press on a row.
	 */
	private int Selected_Item_Pos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        // Each row fades in over 50 ms while sliding down from one of its own heights above over
        // 150 ms.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(150);
        set.addAnimation(animation);

        // The 0.5 delay staggers rows by half the animation's duration, so they appear one after
        // another instead of all at once.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        getListView().setLayoutAnimation(controller); 
        Intent i = getIntent();
        String PACKAGE_NAME = getPackageName();
        // Extras are keyed with the package-name prefix, the same keys Scadenziario_Tab writes
        // when it builds the Intent.
        Sel=i.getIntExtra(PACKAGE_NAME +".my_sel", -1);
        Arretrati=i.getIntExtra(PACKAGE_NAME +".arretrati", -1);
        String Giorno=i.getStringExtra(PACKAGE_NAME +".giorno_sel");
        registerForContextMenu(getListView());
        
        // Arretrati > -1 becomes the overdue flag. The day tabs omit ".arretrati", so they get -1
        // and false, while the tab screen's options menu passes 1 and gets true.
        CaricaFatture(Giorno,Arretrati>-1);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
       AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
       // Kept so that onContextItemSelected can find the pressed row without reading the menu info
       // again.
       Selected_Item_Pos = info.position;
       menu.add(0, CONT_MENU_SEGNALA_PAGAMENTO, 0, "Segnala Pagamento");
       menu.add(0, CONT_MENU_VISUALIZZA_FATTURA, 0, "Visualizza");
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String PACKAGE_NAME = getPackageName();
       switch (item.getItemId()) {
       
          case CONT_MENU_SEGNALA_PAGAMENTO:
	           	Intent a = new Intent(getBaseContext(), Fatture_Pagamenti_Aggiungi.class);
	          	// Works because the adapter is bound to this same cursor, so list position and
	          	// cursor position match.
	          	Fatt.moveToPosition(Selected_Item_Pos);
	           	// The selector is forwarded shifted by two, so Sel 0 becomes 2 and Sel 1 becomes 3
	           	// on the opened screen.
	           	a.putExtra(PACKAGE_NAME +".my_sel",Sel+2);
	           	a.putExtra(PACKAGE_NAME +".id_fatture",Fatt.getInt(Fatt.getColumnIndex("_id")));
	           	startActivity(a);
	           	
	   	    	break;
          case CONT_MENU_VISUALIZZA_FATTURA:
	           	Intent b = new Intent(getBaseContext(), Fatture_Tab.class);
	           	Fatt.moveToPosition(Selected_Item_Pos);
	           	b.putExtra(PACKAGE_NAME +".my_id",Fatt.getInt(Fatt.getColumnIndex("_id")));
	           	b.putExtra(PACKAGE_NAME +".my_sel",Sel+2);
	           	startActivity(b);
	           	break;
       }    
    
       // Returns false in every case, including after an item has been handled.
       return false;
    }
    
    
    /**
     * newView inflates the stored row layout, getView sets the alternating background, and
     * bindView fills the three text fields by column name, so the from/to arrays play no part in
     * binding here.
     */
    private class ScadListCursorAdapter extends SimpleCursorAdapter 
    {
       private Context context;
       private int layout;
    
       public ScadListCursorAdapter(Context context, int layout, Cursor c,String[] from, int[] to)
       {
          super(context, layout, c, from, to);
          this.context = context;
          this.layout = layout;
       }
       
       @Override 
       public View newView(Context context, Cursor cursor, ViewGroup parent) 
       {
          LayoutInflater inflater = LayoutInflater.from(context);
          return inflater.inflate(layout,parent,false);
       }
       
       @Override
       public View getView(int position, View convertView, ViewGroup parent) 
       {
           View view = super.getView(position, convertView, parent);
           // Rows 0, 2, 4… use selector 1 and rows 1, 3… use selector 2. It is set on every call
           // because a recycled view still carries the background of its previous position.
           if (position % 2 == 0) {
               view.setBackgroundResource(R.drawable.alternate_row_selector_1);
           }
           else {
               view.setBackgroundResource(R.drawable.alternate_row_selector_2);
           }

           return view;
       }

       @Override
       public void bindView(View view, Context context, Cursor cursor) 
       {
           // Columns are looked up by name on each bind, so both deadline queries must return
           // Nome, Causale and Importo.
           String ST_Nome=cursor.getString(cursor.getColumnIndex("Nome"));
           String ST_Causale=cursor.getString(cursor.getColumnIndex("Causale")); 
           String ST_Importo=cursor.getString(cursor.getColumnIndex("Importo")); 
           
           TextView Nome_text = ((TextView) view.findViewById(R.id.TVScadNome));
           TextView Causale_text = ((TextView) view.findViewById(R.id.TVScadCausale));
           TextView Importo_text = ((TextView) view.findViewById(R.id.TVScadImporto));

           Nome_text.setText(ST_Nome);
           Causale_text.setText(ST_Causale);
           Importo_text.setText(ST_Importo);
       }
    }
    
    private void CaricaFatture(String DataInizio, Boolean Arretrati) 
    {
        Fatt_Help myDbHelper = new Fatt_Help(this);
        
     	// The overdue flag is passed straight to the query. It is true only when the caller
     	// supplied ".arretrati".
     	if(Sel==0)
     		Fatt=myDbHelper.getScadenzeSpese(DataInizio, Arretrati,getString(R.string.fattura_del));
     	else
     		Fatt=myDbHelper.getScadenzeIncassi(DataInizio, Arretrati,getString(R.string.fattura_del));
     	
     	// Hands the cursor's lifecycle to the activity, which deactivates and requeries it along
     	// with its own stop and restart.
     	startManagingCursor(Fatt);
    	String[] from = new String[] { "Nome", "Causale", "Importo" };
        int[] to = new int[] { R.id.TVScadNome, R.id.TVScadCausale, R.id.TVScadImporto };
        ScadListCursorAdapter mAdapter = new ScadListCursorAdapter(this, R.layout.scadenziario_row, Fatt, from, to);
     	setListAdapter(mAdapter);
    }

}
