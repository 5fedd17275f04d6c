/*
 * Sets up a two-entry grid menu on Menu_Base, with the text and image arrays lined up by position.
 * A click opens Fornitori and passes the clicked position as the my_sel extra, so the order of the
 * arrays decides which selector value is sent.
 */
package com.galrelin.simple_management;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galrelin.simple_managment_free.R;

public class Menu_Anagrafica extends Menu_Base {

	protected int[] getItemsText() {
		int[] rit = { R.string.fornitori, R.string.clienti };
		return rit;
	}

	protected int getItemsNumber() {
		// Must equal the length of both arrays, because Menu_Base indexes them by position up to
		// this count.
		return 2;
	}

	protected int[] getItemsResource() {
		int[] rit = { R.drawable.fornitori, R.drawable.clienti };
		return rit;
	}

	protected int getColumnNumberLandscape() {
		return 2;
	}

	protected int getColumnNumberPortrait() {
		return 1;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i;
		i = new Intent(getBaseContext(), Fornitori.class);
		i.putExtra(getPackageName() + ".my_sel", position);
		startActivity(i);
	}
}
