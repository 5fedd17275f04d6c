package com.galrelin.simple_management;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galrelin.simple_management.data.DB_Help;
import com.galrelin.simple_management.data.IAnagrafica;
import com.galrelin.simple_managment_free.R;

import java.util.Arrays;
import java.util.List;

/**
 * Form that adds or edits a supplier (Sel 0) or customer (Sel 1). With no my_id extra, ID is -1
 * and saving inserts a row. With an ID, saving updates that row.
 */
public class Fornitori_Aggiungi extends Activity implements IAnagrafica {
	int ID;//numero identificativo della tabella
	int Sel;//indica il tipo di dato visualizzato, 0 = Fornitori, 1 = Clienti

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//chiama il Super.onCreate
		setContentView(R.layout.fornitori_aggiungi);//imposta il layout della view
		Intent i = getIntent();//istanza per ricezione dell'intent
		String PackMod = getPackageName();//nome del package dell'applicazione
		Sel  = i.getIntExtra (PackMod + ".my_sel", -1);//variabile extra contenente Sel
		ID = i.getIntExtra(PackMod + ".my_id", -1);//variabile extra contenente ID
		Spinner SPMetodi = (Spinner) findViewById(R.id.SpMetodo);//collegamento allo Spinner per il metodo di pagamento
        // CaricaDati selects the stored option by its text, so the text must match what Salva stored.
        String[] cols = { getString(R.string.assegno), getString(R.string.bancomat), getString(R.string.bonifico), getString(R.string.contanti), getString(R.string.riba), getString(R.string.rid) };//array contenente le opzioni degli stringa degli Spinner
        List<String> colsAsList = Arrays.asList(cols);//collegamento alla lista delle stringhe
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this, R.layout.metodo_row, R.id.TVMetodo, colsAsList);//crea l'Adapter con il riferimento alle risorse e il testo delle opzioni
		SPMetodi.setAdapter(ad);//imposta l'ArrayAdapter all'oggetto Spinner
		Spinner SPDaQuando = (Spinner) findViewById(R.id.SpDa_Quando);//collegamento allo Spinner per il calcolo del tempo di pagamento
        String[] cols2 = { getString(R.string.fine_mese), getString(R.string.consegna) };//array contenente le opzioni degli stringa degli Spinner
        List<String> colsAsList2 = Arrays.asList(cols2);//collegamento alla lista delle stringhe
		ArrayAdapter<String> ad2 = new ArrayAdapter<String>(this, R.layout.metodo_row, R.id.TVMetodo, colsAsList2);//crea l'Adapter con il riferimento alle risorse e il testo delle opzioni
		SPDaQuando.setAdapter(ad2);//imposta l'ArrayAdapter all'oggetto Spinner
		// Existing data is loaded only for an edit. A new entry starts from the empty layout.
		if (ID >= 0) {//se i dati inviati sono utili
			CaricaDati();//carica i dati presenti nel Database
		}
		
		// May close the activity straight after creation, once the form has already been built.
		VerificaDemo();//funzione di verifica dell'avvio demo
	}
	
	/**
	 * In the DEMO build, refuses a new entry when the table already holds limite_fornitori rows.
	 * Edits (ID >= 0) are not limited. Example: with a limit of 5 and 5 suppliers stored, Aggiungi
	 * shows the toast and closes, while Modifica still opens.
	 */
	public void VerificaDemo(){
		DB_Help myDbHelper = new DB_Help(this);
   		Cursor Fatt = null;
		switch(Sel){
		case 0:
			Fatt = myDbHelper.getWritableDatabase().query("Fornitori", null, null, null, null, null, null);//recupera tutti i Fornitori
			break;
		case 1:
			Fatt = myDbHelper.getWritableDatabase().query("Clienti", null, null, null, null, null, null);//recupera tutti i Clienti
			break;
		}
		// The version resource is compared literally with "DEMO".
		boolean isDemo = getString(R.string.version).equals("DEMO");//se la stringa version è DEMO, imposta la variabile
		
		if (ID < 0 & isDemo & Fatt.getCount() >= Integer.parseInt(getString(R.string.limite_fornitori))) {//solo per la versione Demo permette l'inserimento e visualizzazione di max Fornitori/Clienti
			Toast.makeText(this, getString(R.string.limite_demo_raggiunto),Toast.LENGTH_SHORT).show();//messaggio in caso di raggiunto limite
			finish();//chiude l'Activity
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();//riferimento all'inflatore di menù
	    inflater.inflate(R.menu.salva, menu);//crea il menù delle opzioni con il layout Salva
	    return true;//ritorna true
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {//a seconda del pulsante premuto mostra o fa partire una funzione specifica
		long Result = 0;//inizializza la variabile dei risultati della query a 0
		
		switch (item.getItemId()) {
			case R.id.mnSalva:
				// RESULT_OK is set on every Salva press, including one that fails validation. The
				// list therefore reloads whenever this screen closes after such a press.
				setResult(RESULT_OK, null);
				DB_Help myDbHelper = new DB_Help(this);//crea la variabile myDBHElper di tipo DB_Help
				
				String Nome = ((EditText) findViewById(R.id.EdTxFornNome)).getText().toString();//recupera Nome
				// Nome is the only required field. The other fields may be saved empty.
				if(Nome.length() == 0) {//controlla che il campo non sia vuoto
					Toast.makeText(this, getString(R.string.nome_non_valido),Toast.LENGTH_SHORT).show();
					return false;
				}
				String Rappresentante = ((EditText) findViewById(R.id.EdTxFornRappresentante)).getText().toString();//recupera Rappresentante
				String Part_Iva = ((EditText) findViewById(R.id.EdTxFornPartIVA)).getText().toString();//recupera Part_Iva
				String Tel_1 = ((EditText) findViewById(R.id.EdTxFornTelefono_1)).getText().toString();//recupera Tel_1
				String Tel_2 = ((EditText) findViewById(R.id.EdTxFornTelefono_2)).getText().toString();//recupera Tel_2
				String Fax = ((EditText) findViewById(R.id.EdTxFornFax)).getText().toString();//recupera Fax

				String Da_quando = ((Spinner) findViewById(R.id.SpDa_Quando)).getSelectedItem().toString();//recupera Da_quando
				String Tempi = ((EditText) findViewById(R.id.EdTxFornTempi)).getText().toString();//recupera Tempi
				String Metodo = ((Spinner) findViewById(R.id.SpMetodo)).getSelectedItem().toString();//recupera Metodo
				String Note = ((EditText) findViewById(R.id.EdTxFornNote)).getText().toString();//recupera Note
				
				ContentValues cv = new ContentValues();//crea la variabile di tipo ContentValues contenente i riferimenti alle colonne del Database
				cv.put("Nome", Nome);//imposta la variabile Nome nella colonna Nome del Database
				cv.put("Rappresentante", Rappresentante);//imposta la variabile Rappresentante nella colonna Rappresentante del Database
				cv.put("Partita_Iva", Part_Iva);//imposta la variabile Part_Iva nella colonna Partita_Iva del Database
				cv.put("Num_Tel_1", Tel_1);//imposta la variabile Tel_1 nella colonna Num_Tel_1 del Database
				cv.put("Num_Tel_2", Tel_2);//imposta la variabile Tel_2 nella colonna Num_Tel_2 del Database
				cv.put("Num_Fax", Fax);//imposta la variabile Fax nella colonna Num_Fax del Database
				cv.put("Metodo", Metodo);//imposta la variabile Metodo nella colonna Metodo del Database
				// An empty payment term is stored as "0".
				if(Tempi.length() == 0) Tempi = "0";//se il campo è vuoto imposta 0
				cv.put("Tempi_Pagamento", Tempi);//imposta la variabile Tempi nella colonna Tempi_Pagamento del Database
				cv.put("Da_quando", Da_quando);//imposta la variabile Da_quando nella colonna Da_quando del Database
				cv.put("Note", Note);//imposta la variabile Note nella colonna Note del Database
				
				// ID decides between updating the row _id = ID and inserting a new row.
				if (ID >= 0) {//se i dati inviati sono utili
					if(Sel == 0) Result = myDbHelper.getWritableDatabase().update("Fornitori", cv, "_id = " + ID, null);//avvisa al Database di modificare i dati relativi al Fornitore
					else if(Sel == 1) Result = myDbHelper.getWritableDatabase().update("Clienti", cv, "_id = " + ID, null);//avvisa al Database di modificare i dati relativi al Cliente

					if(Result == -1) Toast.makeText(this, getString(R.string.errore_modifica),Toast.LENGTH_SHORT).show();//mostra un messaggio di errore
					else{
						String Testo = "";
						if(Sel == 0) Testo += getString(R.string.fornitore_modificato);//crea un messaggio informativo
						else if(Sel == 1) Testo += getString(R.string.cliente_modificato);//crea un messaggio informativo
						Toast.makeText(this,Testo,Toast.LENGTH_SHORT).show();//mostra il messaggio informativo
						finish();
					}
				} else {//altrimenti se i dati inviati non sono utili
					if(Sel == 0) Result = myDbHelper.getWritableDatabase().insert("Fornitori", null, cv);//avvisa al Database di inserire i dati relativi al Fornitore
					else if(Sel == 1) Result =  myDbHelper.getWritableDatabase().insert("Clienti", null, cv);//avvisa al Database di inserire i dati relativi al Cliente
					// SQLiteDatabase.insert returns -1 on failure. The screen then stays open so
					// the user can try again.
					if(Result == -1) Toast.makeText(this, getString(R.string.errore_inserimento),Toast.LENGTH_SHORT).show();//mostra un messaggio di errore
					else{
						String Testo = "";
						if(Sel == 0) Testo += getString(R.string.fornitore_aggiunto);//crea un messaggio informativo
						else if(Sel == 1) Testo += getString(R.string.cliente_aggiunto);//crea un messaggio informativo
						Toast.makeText(this,Testo,Toast.LENGTH_SHORT).show();//mostra il messaggio informativo
						finish();
					}
					
				}
				return true;
				
			// RESULT_CANCELED makes the list skip its reload.
			case R.id.mnAnnulla://operazione annullata
				Toast.makeText(this, getString(R.string.modifiche_annullate),Toast.LENGTH_SHORT).show();//visualizza il messaggio informativo
				setResult(RESULT_CANCELED, null);//imposta il ritorno all'activity quale Annulla
				finish();
				return true;
		}
		return true;//per la chiusura del menù deve ritornare true
	}
	
	/**
	 * Fills the form from the row _id = ID of the table chosen by Sel. Expects that row to exist,
	 * since it reads right after moveToFirst.
	 */
	public boolean CaricaDati() {
		DB_Help myDbHelper = new DB_Help(this);//crea la variabile myDBHElper di tipo DB_Help
		EditText Nome = (EditText) findViewById(R.id.EdTxFornNome);//recupera Nome
		EditText Rappresentante = (EditText) findViewById(R.id.EdTxFornRappresentante);//recupera Rappresentante
		EditText Part_Iva = (EditText) findViewById(R.id.EdTxFornPartIVA);//recupera Part_Iva
		EditText Tel_1 = (EditText) findViewById(R.id.EdTxFornTelefono_1);//recupera Tel_1
		EditText Tel_2 = (EditText) findViewById(R.id.EdTxFornTelefono_2);//recupera Tel_2
		EditText Fax = (EditText) findViewById(R.id.EdTxFornFax);//recupera la Fax
		Spinner Da_quando = (Spinner) findViewById(R.id.SpDa_Quando);//recupera SpDa_Quando
		EditText Tempi = (EditText) findViewById(R.id.EdTxFornTempi);//recupera EdTxFornTempi
		Spinner Metodo = (Spinner) findViewById(R.id.SpMetodo);//recupera il Metodo
		EditText Note = (EditText) findViewById(R.id.EdTxFornNote);//recupera Note

		Cursor c = null;
		if(Sel == 0) c = myDbHelper.getWritableDatabase().rawQuery("SELECT * FROM Fornitori WHERE _id = '" + ID + "'", null);//avvisa al Database di recuperare tutti i dati relativi al Fornitore
		else if(Sel == 1) c = myDbHelper.getWritableDatabase().rawQuery("SELECT * FROM Clienti WHERE _id = '" + ID + "'", null);//avvisa al Database di recuperare tutti i dati relativi al Cliente

		c.moveToFirst();//sposta il Cursor del Database alla posizione iniziale
		//Imposta i dati del Fornitore o Cliente
		Nome.setText(c.getString(c.getColumnIndex("Nome")));//imposta il contenuto di Nome in base ai dati indicati nel campo Nome nel Database
		Rappresentante.setText(c.getString(c.getColumnIndex("Rappresentante")));//imposta il contenuto di Rappresentante in base ai dati indicati nel campo Rappresentante nel Database
		Part_Iva.setText(c.getString(c.getColumnIndex("Partita_Iva")));//imposta il contenuto di Part_Iva in base ai dati indicati nel campo Partita_Iva nel Database
		Tel_1.setText(c.getString(c.getColumnIndex("Num_Tel_1")));//imposta il contenuto di Tel_1 in base ai dati indicati nel campo Num_Tel_1 nel Database
		Tel_2.setText(c.getString(c.getColumnIndex("Num_Tel_2")));//imposta il contenuto di Tel_2 in base ai dati indicati nel campo Num_Tel_2 nel Database
		Fax.setText(c.getString(c.getColumnIndex("Num_Fax")));//imposta il contenuto di Fax in base ai dati indicati nel campo Num_Fax nel Database
		Tempi.setText(c.getString(c.getColumnIndex("Tempi_Pagamento")));//imposta il contenuto di Tempi in base ai dati indicati nel campo Tempi_Pagamento nel Database
		Note.setText(c.getString(c.getColumnIndex("Note")));//imposta il contenuto di Note in base ai dati indicati nel campo Note nel Database
		Da_quando.setSelection(((ArrayAdapter<String>) Da_quando.getAdapter()).getPosition(c.getString(c.getColumnIndex("Da_quando"))));//seleziona la voce salvata di Da_quando
		Metodo.setSelection(((ArrayAdapter<String>) Metodo.getAdapter()).getPosition(c.getString(c.getColumnIndex("Metodo"))));//seleziona la voce salvata di Metodo
		c.close();//chiude il Cursor
		myDbHelper.close();//chiude il Database
		
		return true;//ritorna true
	}
	
}
