/*
 * Sets up the start grid of four sections on Menu_Base. On creation it compares the installed
 * versionCode with the last one stored in private shared preferences and shows the changelog once
 * for each newer code. A click opens the chosen section only when external storage is mounted;
 * otherwise it shows a toast and stays on this screen.
 */
package com.galrelin.simple_management;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.galrelin.simple_managment_free.R;

public class Menu_Main extends Menu_Base {

	/**
	 * The preferences file name and the key under which the last versionCode whose changelog was
	 * shown is stored.
	 */
	static final String PREFS_NAME = "com.galrelin.simple_management.main";
	static final String KEY_CHANGELOG_VERSION_VIEWED = "com.galrelin.simple_management.changelog";

	GridView MyGrid;

	/**
	 * Metodo chiamato alla creazione dell'activity. Controlla se la
	 * versione è una nuova, e nel caso mostra il changelog
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
			int viewedChangelogVersion = settings.getInt(
					KEY_CHANGELOG_VERSION_VIEWED, 0);

			// The stored value defaults to 0, so a first install shows the changelog. For example,
			// with 3 stored and versionCode 4, the code saves 4 and shows the log; on the next
			// launch 4 < 4 is false. The value is committed before the dialog opens.
			if (viewedChangelogVersion < versionCode) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(KEY_CHANGELOG_VERSION_VIEWED, versionCode);
				editor.commit();
				displayChangeLog();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, only the changelog is skipped; the grid was already
			// built by super.onCreate.
			Log.w("Unable to get version code. Will not show changelog", e);
		}
	}

	protected int getColumnNumberLandscape() {
		return 4;
	}

	protected int getColumnNumberPortrait() {
		return 2;
	}
	
	protected int getItemsNumber() {
		return 4;
	}

	protected int[] getItemsText() {
		int[] rit = { R.string.anagrafica, R.string.fatturazione,
				R.string.scadenzario, R.string.statistiche };
		return rit;
	}

	protected int[] getItemsResource() {
		int[] rit = { R.drawable.anagrafica, R.drawable.fatturazione,
				R.drawable.scadenziario, R.drawable.statistica };
		return rit;
	}

	/**
	 * Controlla che la memoria esterna sia disponibile e nel caso apre la
	 * sezione corrispondente all'icona cliccata
	 * 
	 * @param parent
	 *            AdapterView collegato a MyGrid
	 * @param view
	 *            view del campo cliccato
	 * @param position
	 *            numero dell'icona cliccata
	 * @param id
	 *            non usato
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent i;
		String MemStat = Environment.getExternalStorageState();
		// The storage state is checked on every click, before any navigation, so no section opens
		// while external storage is unavailable.
		if (!MemStat.equals(Environment.MEDIA_MOUNTED))
			Toast.makeText(this, getString(R.string.errore_memoria_esterna),
					Toast.LENGTH_LONG).show();
		else
			switch (position) {
			// Cases 0 to 3 follow the order of getItemsText and getItemsResource.
			case 0:
				i = new Intent(getBaseContext(), Menu_Anagrafica.class);
				startActivity(i);
				break;

			case 1:
				i = new Intent(getBaseContext(), Menu_Fatturazione.class);
				startActivity(i);
				break;

			case 2:
				i = new Intent(getBaseContext(), Menu_Scadenziario.class);
				startActivity(i);
				break;

			case 3:
				i = new Intent(getBaseContext(), Statistiche.class);
				startActivity(i);
				break;
			}
	}
}
