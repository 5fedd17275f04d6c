/*
 * Stores and queries invoices and delivery notes, each either issued to clients or received from
 * suppliers, plus the incomes and payments recorded against invoices, all in the database
 * inherited from DB_Help. Insert, update and delete helpers come in public per-kind wrappers over
 * shared private or public workers, which pick the table, the counterpart table and the foreign
 * key column from the kind. Deleting a document also removes its image files from external
 * storage, keyed by a record-id prefix in the file name. Dates are stored as yyyy-MM-dd text so
 * they compare and sort as strings, and are reformatted to dd/mm/yyyy only for display.
 * VerificaSaldo ties payments back to invoices by recomputing and writing the Saldato flag.
 */
package com.galrelin.simple_management.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.galrelin.simple_managment_free.R;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Fatt_Help extends DB_Help implements IFatturazione {

	/**
	 * Sub-folders under the per-app image directory that EliminaImmagini builds, one per document
	 * kind; image files inside are named with the record id followed by an underscore.
	 */
	public static final String _ImageDirFattureRic = "fatture/ricevute";
	public static final String _ImageDirFattureEme = "fatture/emesse";
	public static final String _ImageDirBolleRic = "bolle/ricevute";
	public static final String _ImageDirBolleEme = "bolle/emesse";
	
	public Fatt_Help(Context context) {
		super(context);
	}
	
	public long AggiungiBollaEme(long ID, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo) {
		return AggiungiFattura(ID, "BolleEmesse", _Data, _Numero, _Imponibile, _Iva, _Importo);
	}
	
	public long AggiungiBollaRic(long ID, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo) {
		return AggiungiFattura(ID, "BolleRicevute", _Data, _Numero, _Imponibile, _Iva, _Importo);
	}

	/**
	 * Received documents point to a supplier and issued ones to a client, so ID goes into
	 * ID_Fornitori or ID_Clienti depending on the table. Only invoice tables get a Saldato value:
	 * an amount of exactly the text "0" is stored as settled, and any other text, such as "0.00",
	 * as not settled. Returns the insert result of the database call.
	 */
	private long AggiungiFattura(long ID, String Tabella, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo) {
		ContentValues cv = new ContentValues();
		// The yyyy-MM-dd form keeps stored dates comparable as text, which the BETWEEN filters and
		// DataOrd ordering in the queries below depend on.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		if (Tabella.equals("FattureRicevute") || Tabella.equals("BolleRicevute")) {
			cv.put("ID_Fornitori", ID);
		} else {
			cv.put("ID_Clienti", ID);
		}
		cv.put("Data", dateFormat.format(_Data));
		cv.put("Numero", _Numero);
		cv.put("Imponibile", _Imponibile);
		cv.put("IVA", _Iva);
		cv.put("Importo", _Importo);
		if (Tabella.equals("FattureRicevute") || Tabella.equals("FattureEmesse")) {
			if (!_Importo.equals("0")) {
				cv.put("Saldato", "False");	
			} else {
				cv.put("Saldato", "True");
			}
		}
		return getWritableDatabase().insert(Tabella, null, cv);
	}
	
	public long AggiungiFatturaEme(long ID, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo) {
		return AggiungiFattura(ID, "FattureEmesse", _Data, _Numero, _Imponibile, _Iva, _Importo);
	}
	
	public long AggiungiFatturaRic(long ID, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo) {
		return AggiungiFattura(ID, "FattureRicevute", _Data, _Numero, _Imponibile, _Iva, _Importo);
	}

	/**
	 * Incomes and payments are linked to an invoice only through ID_Fatture; no check is made here
	 * that the invoice exists.
	 */
	public long AggiungiIncasso(Date _Data, String _Importo, String _Metodo, int ID_Fatture) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		ContentValues cv = new ContentValues();
		cv.put("Data", dateFormat.format(_Data));
		cv.put("Importo", _Importo);
		cv.put("Metodo", _Metodo);
		cv.put("ID_Fatture", ID_Fatture);
		return getWritableDatabase().insert("Incassi", null, cv);		
	}

	public long AggiungiPagamento(Date _Data, String _Importo, String _Metodo, int ID_Fatture) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		ContentValues cv = new ContentValues();
		cv.put("Data", dateFormat.format(_Data));
		cv.put("Importo", _Importo);
		cv.put("Metodo", _Metodo);
		cv.put("ID_Fatture", ID_Fatture);
		return getWritableDatabase().insert("Pagamenti", null, cv);		
	}

	/**
	 * The trailing underscore in the prefix keeps record 1 from matching files of record 12, since
	 * "12_a" does not start with "1_". The array is null when the directory cannot be listed,
	 * which EliminaImmagini handles.
	 */
	private String[] CaricaElencoImmagini(final int _ID, String ImageDir) {
		File Dir = new File(ImageDir);
		String[] ImageFile = Dir.list(
			new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename){
					return filename.startsWith(_ID + "_");
				}
			});		
		
		return ImageFile;
	}

	public int EliminaBollaEme(int ID) {
		EliminaImmagini(_ImageDirBolleEme, ID);
		return EliminaRecord("BolleEmesse", ID);
	}

	public int EliminaBollaRic(int ID) {
		EliminaImmagini(_ImageDirBolleRic, ID);
		return EliminaRecord("BolleRicevute", ID);
	}

	/**
	 * Order matters: linked delivery notes are detached by setting their ID_Fatture to 0 rather
	 * than deleted, the invoice's incomes are deleted, and only then is the invoice row removed;
	 * the returned count is the number of invoice rows deleted.
	 */
	public int EliminaFatturaEme(int ID) {
		EliminaImmagini(_ImageDirFattureEme, ID);
		// Disassociamo eventuali bolle
		ContentValues cv = new ContentValues();
		cv.put("ID_Fatture", 0);
		getWritableDatabase().update("BolleEmesse", cv, "ID_Fatture=?", new String[] { ""+ID });
		// Eliminiamo gli incassi
		getWritableDatabase().delete("Incassi", "ID_Fatture=?", new String[] { ""+ID });
		return EliminaRecord("FattureEmesse", ID);
	}

	/**
	 * Mirrors EliminaFatturaEme for the supplier side, detaching received delivery notes and
	 * deleting payments before the invoice row.
	 */
	public int EliminaFatturaRic(int ID) {
		EliminaImmagini(_ImageDirFattureRic, ID);
		// Disassociamo eventuali bolle
		ContentValues cv = new ContentValues();
		cv.put("ID_Fatture", 0);
		getWritableDatabase().update("BolleRicevute", cv, "ID_Fatture=?", new String[] { ""+ID });
		// Eliminiamo i pagamenti
		getWritableDatabase().delete("Pagamenti", "ID_Fatture=?", new String[] { ""+ID });
		return EliminaRecord("FattureRicevute", ID);
	}

	/**
	 * Returns how many file names matched the id, not how many deletions succeeded, since the
	 * result of each delete call is ignored; 0 when the folder cannot be listed.
	 */
	private int EliminaImmagini(String Folder, int ID) {
		File sd = Environment.getExternalStorageDirectory();
		String ImageDir = sd.toString() + "/data/data/com.galrelin.simple_management/" + Folder;
		String Elenco[] = CaricaElencoImmagini(ID, ImageDir);
		if (Elenco != null) {
			for (int i = 0; i < Elenco.length; i++) {
				File file = new File(ImageDir+"/"+Elenco[i]);
				file.delete();
			}
			return Elenco.length;
		} else {
			return 0;
		}
	}

	/**
	 * Removes a single income by its own _id; the invoice's Saldato flag is not recalculated here,
	 * so callers wanting it current must call VerificaSaldo.
	 */
	public int EliminaIncasso(int ID){
		return getWritableDatabase().delete("Incassi", "_id=?", new String[] { ""+ID });
	}
	
	public int EliminaPagamento(int ID){
		return getWritableDatabase().delete("Pagamenti", "_id=?", new String[] { ""+ID });
	}

	private int EliminaRecord(String Tabella, int ID) {
		return getWritableDatabase().delete(Tabella, "_id=?", new String[] { ""+ID });
	}

	public Cursor getBolleEmesse() {
		return getFatturazione(Bolle_Eme, 0, 0, 0, "", "", "");
	}

	public Cursor getBolleEmesse(int ID_Bolla) {
		return getFatturazione(Bolle_Eme, 0, ID_Bolla, 0, "", "", "");
	}

	public Cursor getBolleEmesse(int ID_Cliente, String FirstDate, String SecondDate) {
		return getFatturazione(Bolle_Eme, ID_Cliente, 0, 0, "", FirstDate, SecondDate);
	}

	public Cursor getBolleRicevute() {
		return getFatturazione(Bolle_Ric, 0, 0, 0, "", "", "");
	}

	public Cursor getBolleRicevute(int ID_Bolla) {
		return getFatturazione(Bolle_Ric, 0, ID_Bolla, 0, "", "", "");
	}

	public Cursor getBolleRicevute(int ID_Fornitore, String FirstDate, String SecondDate) {
		return getFatturazione(Bolle_Ric, ID_Fornitore, 0, 0, "", FirstDate, SecondDate);
	}

	/**
	 * A zero or negative id argument means "no filter" for that id, and an empty Saldato or date
	 * pair means no filter either. Example: Tipo Fatture_Eme, ID_FornCli 5 and two dates gives a
	 * join of FattureEmesse with Clienti restricted to client 5, with the two dates bound as ?
	 * arguments, newest first. Saldato is selected and filtered only for invoices, and
	 * ID_FatturaForBolle only for delivery notes.
	 */
	public Cursor getFatturazione(int Tipo, int ID_FornCli, int ID_Record, int ID_FatturaForBolle, String Saldato, String FirstDate, String SecondDate) {
		// These defaults leave a Tipo matching no case on the received-invoice tables, but with
		// Fatture false, so the Saldato column is not selected.
		String TabFatt = "FattureRicevute";
		String TabAnag = "Fornitori";
		String ID_Forn = "ID_Fornitori";
		boolean Fatture = false;
		// Valori testuali passati come parametri della query
		List<String> args = new ArrayList<String>();
		
		switch (Tipo) {
			case Bolle_Ric: //Bolla Ricevuta
				TabFatt = "BolleRicevute";
				TabAnag = "Fornitori";
				ID_Forn = "ID_Fornitori";
				break;
			case Bolle_Eme: // Bolla Emessa
				TabFatt = "BolleEmesse";
				TabAnag = "Clienti";
				ID_Forn = "ID_Clienti";
				break;
			case Fatture_Ric: // Fattura Ricevuta
				TabFatt = "FattureRicevute";
				TabAnag = "Fornitori";
				ID_Forn = "ID_Fornitori";
				Fatture = true;
				break;
			case Fatture_Eme: // Fattura Emessa
				TabFatt = "FattureEmesse";
				TabAnag = "Clienti";
				ID_Forn = "ID_Clienti";
				Fatture = true;
				break;
		}
		// Data is returned formatted for display, while DataOrd keeps the stored yyyy-MM-dd text
		// so the date range and the ordering work on comparable strings.
		String SQL = "SELECT " + 
				TabFatt + "._id AS _id, " +
				TabFatt + "." + ID_Forn + 
				", " + TabFatt + ".Numero" + 
				", " + TabFatt + ".Imponibile" + 
				", " + TabFatt + ".IVA" +
				", strftime('%d/%m/%Y', " + TabFatt + ".Data,'localtime') AS Data" +
				", " + TabFatt + ".Data AS DataOrd" +
				", " + TabAnag + ".Nome" + 
				", Importo";
		
		if (Fatture)
			SQL = SQL + ",  " + TabFatt + "." + "Saldato";
		
		SQL = SQL + " FROM " + TabFatt + ", " + 
								TabAnag +
								" WHERE " + TabFatt + "." + ID_Forn + "  = " + TabAnag + "." + "_id";
		if (ID_Record > 0)
			SQL = SQL + " AND " + 
							TabFatt + "." + "_id" + " = '" +ID_Record+ "'";
		if (ID_FatturaForBolle > 0 && !Fatture) {
			SQL = SQL + " AND " + 
					TabFatt + "." + "ID_Fatture" + " = '" +ID_FatturaForBolle+ "'";
		}
		if (ID_FornCli > 0) {
			SQL = SQL + " AND " + ID_Forn + " = '" + ID_FornCli + "'";
		}
		if (Saldato != "" && Fatture) {
			SQL = SQL + " AND Saldato = ?";
			args.add(String.valueOf(Saldato));
		}
        // Both dates are needed for the range filter; the bounds are compared as text with
        // DataOrd, so they must be in yyyy-MM-dd form.
        if ( FirstDate != "" && SecondDate != "") {
        	SQL = SQL + " AND DataOrd BETWEEN ? AND ?";
        	args.add(String.valueOf(FirstDate));
        	args.add(String.valueOf(SecondDate));
        }
        SQL = SQL + " ORDER BY DataOrd DESC";
		return getWritableDatabase().rawQuery(SQL, args.toArray(new String[args.size()]));
	}

	public Cursor getFattureEmesse() {
		return getFatturazione(Fatture_Eme, 0, 0, 0, "", "", "");
	}

	public Cursor getFattureEmesse(int ID_Fattura) {
		return getFatturazione(Fatture_Eme, 0, ID_Fattura, 0, "", "", "");
	}

	public Cursor getFattureEmesse(int ID_Cliente, String Saldato, String FirstDate, String SecondDate) {
		return getFatturazione(Fatture_Eme, ID_Cliente, 0, 0, Saldato, FirstDate, SecondDate);
	}

	public Cursor getFattureRicevute() {
		return getFatturazione(Fatture_Ric, 0, 0, 0, "", "", "");
	}

	public Cursor getFattureRicevute(int ID_Fattura) {
		return getFatturazione(Fatture_Ric, 0, ID_Fattura, 0, "", "", "");
	}

	public Cursor getFattureRicevute(int ID_Fornitore, String Saldato, String FirstDate, String SecondDate) {
		return getFatturazione(Fatture_Ric, ID_Fornitore, 0, 0, Saldato, FirstDate, SecondDate);
	}

	/**
	 * A SUM over an aggregate always yields one row, so moveToFirst succeeds even when the invoice
	 * has no incomes; Totale starts at 0 for the case where it does not.
	 */
	public float getImportoTotaleIncasso(int ID_Fatture) {
		Cursor c = getWritableDatabase().rawQuery("SELECT SUM(Importo) FROM Incassi WHERE ID_Fatture = '" + ID_Fatture + "'", null);
		float Totale = 0;
		if (c.moveToFirst()) {
			Totale = c.getFloat(0);
		}
		c.close();
		return Totale;
	}

	public float getImportoTotalePagamento(int ID_Fatture) {
		Cursor c = getWritableDatabase().rawQuery("SELECT SUM(Importo) FROM Pagamenti WHERE ID_Fatture = '" + ID_Fatture + "'", null);
		float Totale = 0;
		if (c.moveToFirst()) {
			Totale = c.getFloat(0);
		}
		c.close();
		return Totale;
	}

	/**
	 * The amount is rounded to two decimals and returned as text with a euro sign, so callers get
	 * a display string rather than a number; rows are in ascending date order.
	 */
	public Cursor getIncassi(int ID_Fatture) {
		return getWritableDatabase().rawQuery("SELECT _id, ID_Fatture, " +
				"strftime('%d/%m/%Y', Data,'localtime') AS Data, " +
				"Data AS DataOrd, " +
				"(ROUND(Importo, 2) || ' €') AS Importo, " + 
				"Metodo " + 
				"FROM Incassi " +
				"WHERE ID_Fatture = '" + ID_Fatture + "' " +
				"ORDER BY DataOrd", null);
	}

	public Cursor getIncasso(int ID_Incasso) {
		return getWritableDatabase().rawQuery("SELECT * " + 
				"FROM Incassi " +
				"WHERE _id = '" + ID_Incasso + "'", null);
	}	

	/**
	 * Builds one cash-flow list as the UNION of supplier payments and client incomes within the
	 * date range. Payment rows have both _id and amount negated, so outflows show as negative and
	 * their ids cannot clash with income ids. Causale is assembled in SQL from two localized
	 * strings, the invoice date and the counterpart name.
	 */
	public Cursor getMovimenti(String FirstDate, String SecondDate, Context ctx) {
		String sql = "SELECT (-Pagamenti._id) As _id";
		sql = sql + ", Pagamenti.Data As Data";
		sql = sql + ", (ROUND(-Pagamenti.Importo, 2) || ' €') As Importo" + ", ";
		sql = sql + "Pagamenti.Metodo As Metodo";
		sql = sql + ", Fornitori.Nome As Nome";
		sql = sql + ", ('" + ctx.getString(R.string.fattura_del) + " ' || strftime('%d/%m/%Y', " + "FattureRicevute" + "." + "Data" + 
		",'localtime')|| ' " + ctx.getString(R.string.di) +" ' ||" + "Fornitori" + "." + "Nome" + ") AS Causale" + " FROM ";
		sql = sql + "Pagamenti, FattureRicevute, Fornitori";
		sql = sql + " WHERE Pagamenti.ID_Fatture =  FattureRicevute._id AND ";
		sql = sql + "FattureRicevute.ID_Fornitori = Fornitori._id";
		sql = sql + " AND Pagamenti.Data BETWEEN ? AND ?";		
		sql = sql + " UNION ";
		sql = sql + "SELECT Incassi._id";
		sql = sql + ", Incassi.Data As Data";
		sql = sql + ", (ROUND(Incassi.Importo, 2) || ' €') As Importo" + ", ";
		sql = sql + "Incassi.Metodo As Metodo";
		sql = sql + ", Clienti.Nome As Nome";
		sql = sql + ", ('" + ctx.getString(R.string.fattura_del) + " ' || strftime('%d/%m/%Y', " + "FattureEmesse" + "." + "Data" + 
		",'localtime') || ' " + ctx.getString(R.string.di) +" ' ||" + "Clienti" + "." + "Nome" + ") AS Causale" + " FROM ";
		sql = sql + "Incassi, FattureEmesse, Clienti";
		sql = sql + " WHERE Incassi.ID_Fatture =  FattureEmesse._id AND ";
		sql = sql + "FattureEmesse.ID_Clienti = Clienti._id";
		sql = sql + " AND Incassi.Data BETWEEN ? AND ?";
		// In a UNION this ORDER BY applies to the combined rows, and Data here is the stored
		// yyyy-MM-dd text, so the sort is chronological.
		sql = sql + " ORDER BY Data DESC";
		// Four values because each half of the UNION has its own BETWEEN pair, bound in
		// placeholder order: payments first, then incomes.
		String[] args = new String[] { String.valueOf(FirstDate), String.valueOf(SecondDate),
				String.valueOf(FirstDate), String.valueOf(SecondDate) };
		return getWritableDatabase().rawQuery(sql, args);
	}	

	public Cursor getPagamenti(int ID_Fatture) {
		return getWritableDatabase().rawQuery("SELECT _id, ID_Fatture, " +
				"strftime('%d/%m/%Y', Data,'localtime') AS Data, " +
				"Data AS DataOrd, " +
				"(ROUND(Importo, 2) || ' €') AS Importo, " + 
				"Metodo " + 
				"FROM Pagamenti " +
				"WHERE ID_Fatture = '" + ID_Fatture + "' " +
				"ORDER BY DataOrd", null);
	}

	public Cursor getPagamento(int ID_Pagamento) {
		return getWritableDatabase().rawQuery("SELECT * " + 
				"FROM Pagamenti " +
				"WHERE _id = '" + ID_Pagamento + "'", null);
	}
	
	/**
	 * Lists unsettled invoices by due date, treating a null Saldato as not settled. The due date
	 * DataOK comes from the counterpart's terms: with Da_quando 'Fine Mese' it is the first day of
	 * the month after the invoice plus Tempi_Pagamento days, otherwise the invoice date plus those
	 * days. Example: an invoice dated the 15th with 30 days gives the 1st of next month plus 30
	 * days, or the 15th plus 30 days.
	 */
	private Cursor getScadenze(Boolean Ricevute, String DataInizio, Boolean Arretrati, String Testo) {
		String TabellaFatt, TabellaForn, NomeForn;
		if (Ricevute) {
			TabellaFatt = "FattureRicevute";
			TabellaForn = "Fornitori";
			NomeForn = "ID_Fornitori";
		} else {
			TabellaFatt = "FattureEmesse";
			TabellaForn = "Clienti";
			NomeForn = "ID_Clienti";
		}
		String SQL =
				"SELECT " + TabellaFatt + "._id, " +
				TabellaForn  + ".Nome, " +
				" ('Fattura del ' || strftime('%d/%m/%Y', "+ TabellaFatt + ".Data,'localtime')" + ") AS Causale, " +
				"(ROUND(" + TabellaFatt + ".Importo, 2) || ' €') AS Importo, " +
				TabellaForn + ".Da_quando, " +
				TabellaForn + ".Tempi_Pagamento, " +
				"CASE WHEN " + TabellaForn + ".Da_quando ='Fine Mese' " +
				"THEN " +
				"date(" + TabellaFatt + ".Data,'start of month','+1 month','+' || " + TabellaForn + ".Tempi_Pagamento || ' day')" +
				" ELSE " +
				"date(" + TabellaFatt + ".Data,'+' || " + TabellaForn + ".Tempi_Pagamento || ' day') " +
				"END AS DataOK, " +
				"strftime('%d/%m/%Y', Data,'localtime') AS DataOrd " +
				"FROM " + TabellaFatt + ", " + TabellaForn + " " +
				"WHERE " + TabellaForn + "._id = " + TabellaFatt + "." + NomeForn + " " +
				"AND " +
				"IFNULL(" + TabellaFatt + ".Saldato, 'False') = 'False' ";
		// Arretrati widens the match from invoices due exactly on DataInizio to everything due on
		// or before it; DataInizio must be yyyy-MM-dd to compare with the date() output.
		if (Arretrati) {
			SQL = SQL + "AND DataOK <= ?";
		} else {
			SQL = SQL + "AND DataOK = ?";
		}
		return getWritableDatabase().rawQuery(SQL, new String[] { String.valueOf(DataInizio) });
	}

	public Cursor getScadenzeIncassi(String DataInizio, Boolean Arretrati, String Testo) {
		return getScadenze(false, DataInizio, Arretrati, Testo);
	}

	public Cursor getScadenzeSpese(String DataInizio, Boolean Arretrati, String Testo) {
		return getScadenze(true, DataInizio, Arretrati, Testo);
	}

	public int ModificaBolleEme(int ID, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo) {
		return ModificaFatturazione (Bolle_Eme, ID, _Data, _Numero, _Imponibile, _Iva, _Importo, null);
	}

	public int ModificaBolleRic(int ID, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo) {
		return ModificaFatturazione (Bolle_Ric, ID, _Data, _Numero, _Imponibile, _Iva, _Importo, null);
	}

	/**
	 * Builds a partial update: a null date or an empty-string field is left out of the
	 * ContentValues, so only the supplied columns change. Saldato is written only for the two
	 * invoice kinds. Returns the number of rows updated for the given _id.
	 */
	public int ModificaFatturazione(int Tipo, int ID, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo, String Saldato) {
	
		String TabFatt = "FattureRicevute";
		boolean Fatture = false;
		
		switch (Tipo) {
			case Bolle_Ric: //Bolla Ricevuta
				TabFatt = "BolleRicevute";
				break;
			case Bolle_Eme: // Bolla Emessa
				TabFatt = "BolleEmesse";
				break;
			case Fatture_Ric: // Fattura Ricevuta
				TabFatt = "FattureRicevute";
				Fatture = true;
				break;
			case Fatture_Eme: // Fattura Emessa
				TabFatt = "FattureEmesse";
				Fatture = true;
				break;
		}
		
		ContentValues cv = new ContentValues();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		if (_Data != null) {
			cv.put("Data", dateFormat.format(_Data));
		}
		if(_Numero != "") {
			cv.put("Numero", _Numero);
		}
		if(_Imponibile != "") {
			cv.put("Imponibile", _Imponibile);
		}
		if(_Iva != "") {
			cv.put("IVA", _Iva);
		}
		if(_Importo != "") {
			cv.put("Importo", _Importo);
		}
		if(Saldato != "" && Fatture) {
			cv.put("Saldato", Saldato);
		}
		return getWritableDatabase().update(TabFatt, cv, "_id = " + ID, null);	
	}

	public int ModificaFatturaEme(int ID, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo, String Saldato) {
		return ModificaFatturazione (Fatture_Eme, ID, _Data, _Numero, _Imponibile, _Iva, _Importo, Saldato);
	}

	public int ModificaFatturaRic(int ID, Date _Data, String _Numero, String _Imponibile, String _Iva, String _Importo, String Saldato) {
		return ModificaFatturazione (Fatture_Ric, ID, _Data, _Numero, _Imponibile, _Iva, _Importo, Saldato);
	}

	/**
	 * Uses null, not an empty string, to mean "leave this column unchanged"; the row count from
	 * update is returned widened to long.
	 */
	public long ModificaIncasso(int ID, Date _Data, String _Importo, String _Metodo) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		ContentValues cv = new ContentValues();
		if (_Data != null) {
			cv.put("Data", dateFormat.format(_Data));
		}
		if(_Importo != null) {
			cv.put("Importo", _Importo);
		}
		if(_Metodo != null) {
			cv.put("Metodo", _Metodo);
		}
		return getWritableDatabase().update("Incassi", cv, "_id = " + ID, null);		
	}

	public long ModificaPagamento(int ID, Date _Data, String _Importo, String _Metodo) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		ContentValues cv = new ContentValues();
		if (_Data != null) {
			cv.put("Data", dateFormat.format(_Data));
		}
		if(_Importo != null) {
			cv.put("Importo", _Importo);
		}
		if(_Metodo != null) {
			cv.put("Metodo", _Metodo);
		}
		return getWritableDatabase().update("Pagamenti", cv, "_id = " + ID, null);		
	}

	/**
	 * Marks an invoice settled only when the sum of its payments or incomes is at least the
	 * invoice amount and at least one exists. Example: amount 100 with payments 60 and 40 gives a
	 * sum of 100 and a count of 2, so True. With no payments the sum is NULL and the count 0, so
	 * False. The result is written back to Saldato and returned.
	 */
	public boolean VerificaSaldo(int Sel, int ID_Fattura) {
		boolean Saldato = true;
		Cursor c;
		String SQL = "";
		// Sel must be Fatture_Ric or Fatture_Eme, since only these two branches build a query.
		if (Sel == Fatture_Ric) { //Fatt. Ric.
			SQL = "SELECT SUM(Pagamenti.Importo)" + " AS Pagato" +
					", FattureRicevute.Importo AS Importo" +
					", COUNT(Pagamenti.Importo) AS" + " TotAcconti" +
					" FROM Pagamenti, FattureRicevute" + 
					" WHERE " + 
					"FattureRicevute._id" + " = '" + ID_Fattura + "' AND " + 
					"Pagamenti.ID_Fatture" + " = '" + ID_Fattura + "'";
		} else if (Sel == Fatture_Eme){ // Fatt Eme.
			SQL = "SELECT SUM(Incassi.Importo)" + " AS Pagato" +
					", FattureEmesse.Importo AS Importo" +
					", COUNT(Incassi.Importo) AS" + " TotAcconti" +
					" FROM Incassi, FattureEmesse" + 
					" WHERE " + "FattureEmesse._id"
					+ " = '" + ID_Fattura + "' AND " + 
					"Incassi.ID_Fatture" + " = '" + ID_Fattura + "'";			
		}
		c = getWritableDatabase().rawQuery(SQL, null);
		c.moveToFirst();
		// The conditions are negated comparisons, so any outcome that is not a full payment
		// covering the amount leaves Saldato false.
		if(!(c.getDouble(0) >= c.getDouble(1)) || !(c.getDouble(2) > 0)) {
			Saldato = false;
		}
		c.close();
		// Empty strings and a null date make ModificaFatturazione update only the Saldato column.
		ModificaFatturazione(Sel, ID_Fattura, null, "", "", "", "", (Saldato? "True" : "False"));
		return Saldato;
	}
	
}
