/*
 * Sets up a four-entry grid menu on Menu_Base: one row of four in landscape and two rows of two in
 * portrait. A click opens Fatture_Selection and passes the clicked position, 0 to 3, as the my_sel
 * extra, following the order of the text and image arrays.
 */
package com.galrelin.simple_management;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galrelin.simple_managment_free.R;

public class Menu_Fatturazione extends Menu_Base {
	
	protected int[] getItemsText() {
		int[] rit = { R.string.bolle_ricevute, R.string.bolle_emesse, R.string.fatture_ricevute, R.string.fatture_emesse };
		return rit;
	}

	protected int getItemsNumber() {
		return 4;
	}

	protected int[] getItemsResource() {
		int[] rit = { R.drawable.bolle_ric, R.drawable.bolle_eme, R.drawable.fatture_ric, R.drawable.fatture_eme };
		return rit;
	}
	
	protected int getColumnNumberLandscape() {
		return 4;
	}

	protected int getColumnNumberPortrait() {
		return 2;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i;
		i = new Intent(getBaseContext(), Fatture_Selection.class);
		// The value sent is the grid position, so reordering the arrays changes which selection
		// each icon asks for.
		i.putExtra(getPackageName()+".my_sel", position);
		startActivity(i);
	}
}
