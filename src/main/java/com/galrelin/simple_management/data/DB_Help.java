package com.galrelin.simple_management.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Apre il database dell'applicazione e, alla prima apertura, crea le otto tabelle. Le date sono
 * testo yyyy-MM-dd e gli importi numerici, cosi' SUM, ROUND e BETWEEN funzionano.
 */
public class DB_Help extends SQLiteOpenHelper {
	private static final String DB_NAME = "simple_management.db";
	private static final int DB_VERSION = 1;

	public DB_Help(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fornitori e Clienti hanno le stesse colonne: Nome deve restare la colonna 1
		for (String Tabella : new String[] { "Fornitori", "Clienti" }) {
			db.execSQL("CREATE TABLE " + Tabella + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Nome TEXT, "
					+ "Rappresentante TEXT, Partita_Iva TEXT, Num_Tel_1 TEXT, Num_Tel_2 TEXT, Num_Fax TEXT, "
					+ "Metodo TEXT, Tempi_Pagamento INTEGER, Da_quando TEXT, Note TEXT)");
		}
		db.execSQL("CREATE TABLE FattureRicevute (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID_Fornitori INTEGER, "
				+ "Data TEXT, Numero TEXT, Imponibile NUMERIC, IVA NUMERIC, Importo NUMERIC, Saldato TEXT)");
		db.execSQL("CREATE TABLE FattureEmesse (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID_Clienti INTEGER, "
				+ "Data TEXT, Numero TEXT, Imponibile NUMERIC, IVA NUMERIC, Importo NUMERIC, Saldato TEXT)");
		db.execSQL("CREATE TABLE BolleRicevute (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID_Fornitori INTEGER, "
				+ "ID_Fatture INTEGER, Data TEXT, Numero TEXT, Imponibile NUMERIC, IVA NUMERIC, Importo NUMERIC)");
		db.execSQL("CREATE TABLE BolleEmesse (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID_Clienti INTEGER, "
				+ "ID_Fatture INTEGER, Data TEXT, Numero TEXT, Imponibile NUMERIC, IVA NUMERIC, Importo NUMERIC)");
		// Pagamenti per le fatture ricevute, Incassi per quelle emesse
		for (String Tabella : new String[] { "Pagamenti", "Incassi" }) {
			db.execSQL("CREATE TABLE " + Tabella + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID_Fatture INTEGER, "
					+ "Data TEXT, Importo NUMERIC, Metodo TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
