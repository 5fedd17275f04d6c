package com.galrelin.simple_management;

import android.app.ListActivity;
import android.app.SearchManager;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelin.simple_management.data.Anagr_Help;
import com.galrelin.simple_management.data.IAnagrafica;
import com.galrelin.simple_managment_free.R;

/**
 * List screen that shows either suppliers (Sel 0) or customers (Sel 1). Every screen it opens is
 * given the same Sel, so it works on the same table.
 */
public class Fornitori extends ListActivity implements IAnagrafica {
	private Anagr_Help 			myDbHelper;		//dichiarazione di myDbHelper di tipo Anagr_Help
	private Cursor 				c;				//dichiarazione di c di tipo Cursor
	/**
	 * Read in CollegaDB from the intent extra or from the search bundle. Only 0 and 1 pick a query
	 * there.
	 */
	private int 				Sel;			//indica il tipo di dato visualizzato (0 = Fornitori, 1 = Clienti)
	
	static final int CONT_MENU_AGGIUNGI 	= 0;	//indice per la voce "Aggiungi" nel menù contestuale
	static final int CONT_MENU_ELIMINA 	= 1;	//indice per la voce "Elimina" nel menù contestuale
	static final int CONT_MENU_MODIFICA 	= 2;	//indice per la voce "Modifica" nel menù contestuale
	
	/**
	 * Set each time a context menu opens, and read afterwards by Modifica and Elimina. It stays -1
	 * until a context menu has been shown.
	 */
	private int Selected_Item_Pos = -1; //posizione dell'elemento selezionato nel menù contestuale
	
	public void onCreate(Bundle savedInstanceState) {			//funzione creazione dell'activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);						//impostazione del layout della View
		
		//inizio creazione animazioni
		AnimationSet set = new AnimationSet(true);	//set di animazioni, il valore true indica che le animazioni lavorano assieme
		Animation animation = new AlphaAnimation(0.0f, 1.0f);//animazione dinamica trasparenza (da totalmente trasparente a totalmente visibile)
        animation.setDuration(50);//durata dell'animazione
        set.addAnimation(animation);//aggiunge l'animazione al set
		// Slides each row down from one row height above its place (fromY -1.0 relative to itself)
		// to its final position.
		animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
            );//animazione dinamica spostamento (da posizione iniziale a quella finale)
        animation.setDuration(150);//durata dell'animazione
        set.addAnimation(animation);//aggiunge l'animazione al set
        // The set lasts as long as its longest child, 150 ms. With a delay of 0.5, each row starts
        // 75 ms after the previous one.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);//crea il controller delle animazioni per gli elementi della lista
        ListView listView = getListView();//riferimento alla lista della View
        listView.setLayoutAnimation(controller);//imposta l'animazione del layout della lista
        //fine creazione animazioni
		
        getListView().setOnCreateContextMenuListener(this);//imposta la vista del menù contestuale
        CollegaDB();//richiama la funzione per il collegamento al Database
		
		// An empty list opens the options menu so that Aggiungi is offered straight away. Posting
		// the call runs it after onCreate has returned, when the window can show the menu.
		if (getListView().getCount() == 0) {//se la lista non cointiene elementi
			new Handler().postDelayed(new Runnable() {
                public void run() {
                	openOptionsMenu();//apre il menù opzioni
                }
            }, 10);//applica un ritardo di 10ms per l'apertura
		}
	}
	
	/**
	 * Runs on creation, after a delete, and after an OK result from the add screen. Each run
	 * builds a new cursor and adapter, which replace the old ones, on the activity's one helper.
	 * Outside a search, stQuery stays empty.
	 */
	private void CollegaDB() {//funzione per il collegamento al Database
		if (myDbHelper == null) myDbHelper = new Anagr_Help(this);//crea un'oggetto di tipo Anagr_Help, uno solo per l'Activity
		Intent i = getIntent();//riferimento all'Intent contenente le informazioni per la lista
		String PackMod = getPackageName();//nome del package dell'applicazione
		String stQuery = "";//stringa contenente il riferimento alla query di ricerca
		
		if (Intent.ACTION_SEARCH.equals(i.getAction())) {	//controlla che l'Action sia quella di "SEARCH", quindi che si vogliano visualizzare i dati ricercati
			stQuery = i.getStringExtra(SearchManager.QUERY);//imposta la query
			// The key "my_sel" has no package prefix because it must match the bundle built in
			// onSearchRequested.
			Sel = i.getBundleExtra(SearchManager.APP_DATA).getInt("my_sel");//recupera la variabile extra dal bundle
		} else {//se la ricerca non esiste 
			Sel  = i.getIntExtra(PackMod + ".my_sel", -1);//recupera la variabile extra
		}
		if(Sel == 0) {//se Sel è uguale a 0
			c = myDbHelper.getFornitori(stQuery);//recupera i Fornitori
		} else //quindi stquery può essere una query nulla o un riferimento ad una ricerca svolta
        if(Sel == 1) {//altrimenti recupera i Clienti
			c = myDbHelper.getClienti(stQuery);
		}
		// Ties the cursor to the activity lifecycle, so it is deactivated and requeried along with
		// the activity.
		this.startManagingCursor(c);//affida la gestione del Cursor all'Activity
        // These column names must also exist in the query result, because bindView looks them up
        // by name.
        String[] from = new String[] {"Nome", "Rappresentante"};//variabile string contenente i riferimenti ai nomi delle colonne del Database 
        int[] to = new int[] {R.id.TextViewTwoRow_1, R.id.TextViewTwoRow_2};//indica le View che dovranno contenere i dati recuperati
        //riferimento all'Adapter per la lista
        FornitoriListCursorAdapter mAdapter = new FornitoriListCursorAdapter(this, R.layout.two_text_row, c, from, to);//crea un Adapter tra la lista ed il rispettivo Database
        setListAdapter(mAdapter);//imposta l'Adapter alla lista
	}
	
	
	/**
	 * Keeps the row position for the later item handlers. The cast expects the menu to be opened
	 * from a list row.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		//alla creazione del menù contestuale imposta un riferimento alla posizione selezionata e gli elementi scelti
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo; 
		
		Selected_Item_Pos = info.position;
		
		menu.add(0, CONT_MENU_AGGIUNGI, 0, "Aggiungi");
		menu.add(0, CONT_MENU_ELIMINA, 0, "Elimina");
        menu.add(0, CONT_MENU_MODIFICA, 0, "Modifica");
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		Intent i;
		String PackMod = getPackageName();
		
		switch (item.getItemId()) {
			case CONT_MENU_AGGIUNGI://Aggiungi
				i = new Intent(getBaseContext(),Fornitori_Aggiungi.class);//crea un Intent rivolto a Aggiungi
				i.putExtra(PackMod + ".my_sel", Sel);//passa una variabile extra all'Intent
				startActivityForResult(i,10);//apre l'activity Aggiungi con un riferimento di ritorno '10'
				return false;
			case CONT_MENU_ELIMINA://Elimina
				// The list reloads only when a row was really removed. A refused delete (linked
				// documents) leaves the current list in place.
				if (EliminaForn() > 0) CollegaDB();
				return false;
			case CONT_MENU_MODIFICA://Modifica
				i = new Intent(getBaseContext(),Fornitori_Aggiungi.class);//crea un Intent rivolto a Aggiungi
				// Column 0 of the cursor is used as the row id. EliminaForn and onListItemClick
				// rely on the same layout.
				c.moveToPosition(Selected_Item_Pos);//sposta il Cursore alla posizione selezionata
                i.putExtra(PackMod + ".my_id", c.getInt(0));//passa la variabile extra contenente l'ID del Fornitore o Cliente da modificare
                i.putExtra(PackMod + ".my_sel", Sel);//passa una variabile extra all'Intent
				startActivityForResult(i,10);//apre l'activity Aggiungi con un riferimento di ritorno '10'
				return false;
		}
		return false;
	}
	
	/**
	 * Deletes the selected entry only when no invoices (Fatture) and no delivery notes (Bolle)
	 * reference it. Returns the number of rows removed, which is 0 when the delete is refused.
	 * Example: a supplier with 2 invoices and 0 notes gets a toast showing 2 and 0, and the method
	 * returns 0.
	 */
	public int EliminaForn(){//funzione per la rimozione di un fornitore/cliente
		c.moveToPosition(Selected_Item_Pos);//sposta il Cursore alla posizione selezionata
		String SQL;//dichiara e istanzia SQL come di tipo String
		if(Sel==0) SQL = "SELECT Count(_id) FROM FattureRicevute WHERE ID_Fornitori = '" + c.getInt(0)+ "'";//se si richiedono i dati dei fornitori
		else SQL = "SELECT Count(_id) FROM FattureEmesse WHERE ID_Clienti = '" + c.getInt(0) + "'";//altrimenti i dati dei clienti
		Cursor CFatt = myDbHelper.getWritableDatabase().rawQuery(SQL, null);//avvisa il Database della query SQL
	    int Totale_Fatture = 0;//inizizializza a 0 la variabile delle fatture presenti
	    // A COUNT query yields one row. If moveToFirst fails, the total stays 0.
	    if (CFatt.moveToFirst()) Totale_Fatture = CFatt.getInt(0);//sposta il cursore alla prima posizione
	    CFatt.close();//chiude il Cursor dei conteggi
	    if(Sel==0) SQL = "SELECT Count(_id) FROM BolleRicevute WHERE ID_Fornitori = '" + c.getInt(0) + "'";//se si richiedono i dati dei fornitori
		else SQL = "SELECT Count(_id) FROM BolleEmesse WHERE ID_Clienti = '" + c.getInt(0) + "'";//altrimenti i dati dei clienti
	    CFatt = myDbHelper.getWritableDatabase().rawQuery(SQL, null);//avvisa il Database della query SQL
	    int Totale_Bolle = 0;//inizizializza a 0 la variabile delle bolle presenti
	    if (CFatt.moveToFirst()) Totale_Bolle = CFatt.getInt(0);//sposta il cursore alla prima posizione
	    CFatt.close();//chiude il Cursor dei conteggi
	    
		String TextToast = "";//stringa di testo per la notifica
		int Rimossi = 0;//variabile contenente il numero di elementi rimossi
		// Either count being non-zero blocks the delete.
		if(Totale_Fatture > 0 || Totale_Bolle > 0){//se esistono fatture collegate
			if(Sel==0) TextToast += String.format(getString(R.string.ci_sono_fatture_associate_fornitore), Totale_Fatture, Totale_Bolle);
			else TextToast += String.format(getString(R.string.ci_sono_fatture_associate_cliente), Totale_Fatture, Totale_Bolle);
			Toast.makeText(this,TextToast,Toast.LENGTH_LONG).show();//mostra un messagio informativo della presenza delle fatture
		} 
		else{//altrimenti
			if(Sel==0) {//se si tratta di un fornitore
				Rimossi = myDbHelper.EliminaFornitore(c.getInt(0));//comunica al database di elimimare il fornitore
				TextToast += getString(R.string.fornitore_rimosso);//aggiunge il risultato al testo del messaggio
			}
			else {//altrimenti se si tratta di un cliente
				Rimossi = myDbHelper.EliminaCliente(c.getInt(0));//comunica al database di elimimare il cliente
				TextToast += getString(R.string.cliente_rimosso);//aggiunge il risultato al testo del messaggio
			}
			// The confirmation appears only when the helper reports at least one removed row.
			if(Rimossi > 0) Toast.makeText(this,TextToast,Toast.LENGTH_SHORT).show();//mostra un messagio informativo della rimozione
		}
		return Rimossi;//ritorna il numero di elementi rimossi
	}
	
	
	/**
	 * Puts Sel into the search app data so that the results, delivered back here as ACTION_SEARCH,
	 * show the same table.
	 */
	public boolean onSearchRequested() {//alla richiesta di una ricerca imposta i dati da passare e la apre
	    Bundle appData = new Bundle();//creazione di bundle
	    appData.putInt("my_sel", Sel);//aggiunta ai dati della variabile Sel
	    startSearch(null, false, appData, false);//richiede l'inizio di una ricerca
	    return false;//ritorna false, la ricerca è già stata avviata
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();//riferimento all'inflatore di menù
        inflater.inflate(R.menu.aggiungi, menu);//crea il menù delle opzioni con il layout aggiungi
        return true;//ritorna true
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {//a seconda del pulsante premuto mostra o fa partire una funzione specifica
		Intent i;
		switch (item.getItemId()) {
			case R.id.mnAggiungi://Aggiungi
				i = new Intent(getBaseContext(),Fornitori_Aggiungi.class);//crea un Intent rivolto a Aggiungi
				String PackMod = getPackageName();//nome del package dell'applicazione
				i.putExtra(PackMod + ".my_sel", Sel);//passa una variabile extra all'Intent
				startActivityForResult(i,10);//apre l'activity Aggiungi con un riferimento di ritorno '10'
		        return true;
		}
		return true;
	}
	
	/**
	 * Request code 10 is shared by all three launches of Fornitori_Aggiungi. Only RESULT_OK
	 * reloads the list, so Annulla leaves it as it is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//ritorno dall'activity richiamata
  		super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 10:
            	if (resultCode == RESULT_OK) {//se il ritorno è di tipo OK
            		CollegaDB();//esegue nuovamente la rotina di collegamento al Database
	            }
            	break;
        }
  	}
	
	/**
	 * The detail screen gets both the row id and Sel, so it reads from the same table.
	 */
	public void onListItemClick(ListView parent, View v, int position, long id) {
		String PackMod = getPackageName();
		Intent i = new Intent(getBaseContext(),Fornitori_Dett.class);//crea un Intent
		c.moveToPosition(position);//sposta il Cursore alla posizione selezionata
		i.putExtra(PackMod + ".my_id", c.getInt(0));//passa la variabile extra contenente l'ID del Fornitore o Cliente da visualizzare
		i.putExtra(PackMod + ".my_sel", Sel);//passa una variabile extra all'Intent
        startActivity(i);//apre l'attività con le informazioni riguardanti l'Intent impostato
	}
	
	/**
	 * Closes the cursor from the latest CollegaDB run, then the helper.
	 */
	@Override
    protected void onDestroy(){//alla chiusura della classe
        c.close();//chiude il Cursor nel Database
        super.onDestroy();//chiama la funzioni Super.onDestroy()
        myDbHelper.close();//chiude il Database
    }

	private class FornitoriListCursorAdapter extends SimpleCursorAdapter implements Filterable {//imposta le view per gli elementi della lista
		private Context context;
		private int layout;
		//Constructor
		public FornitoriListCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {//implementa la classe SimpleCursorAdapter dell'api android
			super(context, layout, c, from, to);
			this.context = context;
			this.layout = layout;
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(context);//riferimento all'oggetto Inflater
			return mInflater.inflate(this.layout, parent, false);//ritorna il layout impostato in un elemento
		}
		
		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);//riferimento alla view principale
			// The background is set on every call, recycled views included, so a reused row never
			// keeps the wrong colour. Positions 0, 2 and 4 get selector_1; positions 1, 3 and 5
			// get selector_2.
			if (position % 2 == 0) {
			   // Set color for even row
				v.setBackgroundResource(R.drawable.alternate_row_selector_1);//per le righe pari
			} else {
			      // Set color for odd row
				v.setBackgroundResource(R.drawable.alternate_row_selector_2);//per le righe dispari
			}
			return v;//ritorna la view, configurata per riga pari o dispari
		}
		
		@Override
		public void bindView(View v, Context context, Cursor c) {
			//recupera i campi indicati nel Database
			String ST_Ditta = c.getString(c.getColumnIndex("Nome"));
			String ST_Rappresentante = c.getString(c.getColumnIndex("Rappresentante"));
			
			//recupera i riferimenti alle View per mostrare i dati
			TextView ditta_text = (TextView) v.findViewById (R.id.TextViewTwoRow_1);//riferimento all'oggetto TextView1
			TextView rappresentante_text = (TextView) v.findViewById (R.id.TextViewTwoRow_2);//riferimento all'oggetto TextView2

			//inizializza le View con i dati recuperati dal database
			
			if (ditta_text != null) {ditta_text.setText(ST_Ditta);}
			if (rappresentante_text != null) {
					// A null Rappresentante clears the field, so a recycled row does not show the
					// previous row's value.
					if(ST_Rappresentante != null) rappresentante_text.setText(ST_Rappresentante);
					else rappresentante_text.setText("");
			}
		}
	}
}
