/*
 * Sets up a two-entry grid menu on Menu_Base, with two columns in landscape and one in portrait. A
 * click opens Scadenziario_Tab and passes the clicked position, 0 or 1, as the my_sel extra,
 * following the order of the text and image arrays.
 */
package com.galrelin.simple_management;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galrelin.simple_managment_free.R;

public class Menu_Scadenziario extends Menu_Base {

	protected int[] getItemsText() {
		int[] rit = { R.string.scadenze_spese, R.string.scadenze_incassi };
		return rit;
	}

	protected int getItemsNumber() {
		return 2;
	}

	protected int[] getItemsResource() {
		int[] rit = { R.drawable.scadenziario2, R.drawable.scadenziario };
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
		i = new Intent(getBaseContext(), Scadenziario_Tab.class);
		i.putExtra(getPackageName() + ".my_sel", position);
		startActivity(i);
	}
}
