/*
 * Gathers the table and column names for issued and received invoices, delivery notes, payments
 * and collections, plus integer codes that select one of four document kinds.
 */
package com.galrelin.simple_management.data;

public interface IFatturazione {
	public static final String EmesseTableName = "FattureEmesse";
	public static final String RicevuteTableName = "FattureRicevute";
	public static final String PagamentiTableName = "Pagamenti";
	public static final String IncassiTableName = "Incassi";
	public static final String BolleEmesseTableName = "BolleEmesse";
	public static final String BolleRicevuteTableName = "BolleRicevute";
	
	public static final String _ID = "_id";
	/**
	 * Unlike IAnagrafica._ID_Fornitori, which names the key column, this names a separate
	 * ID_Fornitori column.
	 */
	public static final String _ID_Fornitori = "ID_Fornitori";
	public static final String _Numero = "Numero";
	public static final String _Data = "Data";
	public static final String _Importo = "Importo";
	public static final String _Imponibile = "Imponibile";
	public static final String _IVA = "IVA";
	public static final String _Saldato = "Saldato";
	public static final String _ID_Clienti = "ID_Clienti";
	public static final String _Metodo = "Metodo";
	
	public static final String _ID_Fatture = "ID_Fatture";
	/**
	 * Same column name as _ID, so either constant reads a payment row's key.
	 */
	public static final String _ID_Pagamenti = "_id";
	
	/**
	 * Codes 0 to 3 tell received and issued delivery notes and invoices apart.
	 */
	public static final int Bolle_Ric = 0;
	public static final int Bolle_Eme = 1;
	public static final int Fatture_Ric = 2;
	public static final int Fatture_Eme = 3;
}
