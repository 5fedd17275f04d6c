package com.galrelin.simple_management.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//Gli helper sono classi per maneggiare i db
public class Anagr_Help extends DB_Help implements IAnagrafica{
    //Costruttore, richiama il costruttore della classe padre
    public Anagr_Help (Context context){
        super(context);
    }
    public Cursor getFornitori(String Nome) {
        SQLiteDatabase db = getWritableDatabase();
        String[] Colonne = null; //null restituisce tutte le colonne
        String Condizione = "Nome LIKE ?"; //il valore cercato viene passato come argomento
        // Nome is bound as a parameter, but any % or _ inside it still acts as a LIKE wildcard; a
        // null Nome becomes the text "%null%".
        String[] AltreCondizioni = {"%"+Nome+"%"}; //'%'+Nome+'%' mi permette di avere qualsiasi risultato che contenga Nome, anche se non è un'uguaglianza esatta
        String gruppo = null; //non faccio alcun raggruppamento
        String Condizione2 = null; //ancora altre condizioni di cui non ho bisogno
        String Ordinamento = "Nome";
        // The returned cursor stays open and is ordered by Nome; the caller owns it and must close
        // it.
        Cursor c = db.query("Fornitori", Colonne, Condizione, AltreCondizioni, gruppo, Condizione2, Ordinamento);
        return c;
    }

    public Cursor getClienti(String Nome) {
        SQLiteDatabase db = getWritableDatabase();
        String[] Colonne = null; //null restituisce tutte le colonne
        String Condizione = "Nome LIKE ?"; //il valore cercato viene passato come argomento
        // The same wildcard rules as in getFornitori apply here.
        String[] AltreCondizioni = {"%"+Nome+"%"}; //'%'+Nome+'%' mi permette di avere un risultato che contenga Nome, non è per forza un'uguaglianza esatta
        String gruppo = null; //non faccio alcun raggruppamento
        String Condizione2 = null; //ancora altre condizioni di cui non ho bisogno
        String Ordinamento = "Nome";
        Cursor c = db.query("Clienti", Colonne, Condizione, AltreCondizioni, gruppo, Condizione2, Ordinamento);
        return c;
    }

    public int EliminaFornitore(int ID) {
        SQLiteDatabase db = getWritableDatabase();
        String Condizione = "_id=?";
        // The int is turned into text for the placeholder, e.g. 7 becomes "7".
        String[] CamposCondizione = {ID+""};
        // Returns how many rows were removed, 0 when no row has that _id.
        int Eliminati = db.delete("Fornitori", Condizione, CamposCondizione);
        return Eliminati;
    }

    public int EliminaCliente(int ID) {
        SQLiteDatabase db = getWritableDatabase();
        String Condizione = "_id=?";
        String[] CamposCondizione = {ID+""}; //id viene inserito al posto dell'interrogativo. Uso le componenti separate di una matrice, che in questo caso è di una sola componente ({})
        int Eliminati = db.delete("Clienti", Condizione, CamposCondizione);
        return Eliminati;
    }


}
