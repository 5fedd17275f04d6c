/*
 * Base activity for the icon grid menus. Subclasses supply the item count, the text and drawable
 * ids, and the column counts for each orientation, and the inner adapter reads these by position.
 * onCreate sets the layout, scales the logo, attaches the adapter, chooses column count and width
 * by comparing screen width with height, and then registers the activity itself as the click
 * listener, so each subclass only implements onItemClick. The options menu offers the changelog
 * dialog plus store pages for rating and buying.
 */
package com.galrelin.simple_management;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelin.simple_managment_free.R;

public abstract class Menu_Base extends Activity implements
		AdapterView.OnItemClickListener {

	protected GridView MyGrid;

	/**
	 * The text and drawable arrays are indexed with the same position and each needs at least
	 * getItemsNumber entries, or getView reads past the end.
	 */
	protected abstract int[] getItemsText();

	protected abstract int getItemsNumber();

	protected abstract int[] getItemsResource();

	protected abstract int getColumnNumberLandscape();

	protected abstract int getColumnNumberPortrait();

	/**
	 * Only the position matters to this adapter, so getItem returns null and getItemId returns 0
	 * for every cell.
	 */
	public class ImageAdapter extends BaseAdapter {
		Context MyContext;

		public ImageAdapter(Context _MyContext) {
			this.MyContext = _MyContext;
		}

		@Override
		public int getCount() {
			return getItemsNumber();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View MyView = convertView;

			// A new cell is inflated only when the grid has no recycled view to hand over; the
			// white background is set once, at inflation.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				MyView = inflater.inflate(R.layout.menu_elementi, null);
				MyView.setBackgroundColor(getResources().getColor(android.R.color.white));
			}

			// A recycled cell may have shown another item, so its text and image are set each time.
			TextView tv = (TextView) MyView
					.findViewById(R.id.grid_item_text);
			ImageView iv = (ImageView) MyView
					.findViewById(R.id.grid_item_image);

			tv.setText(getItemsText()[position]);
			iv.setImageResource(getItemsResource()[position]);

			return MyView;
		}
	}

	/**
	 * Sets the logo height to ten percent of the longer screen side. For example, a 1280x720
	 * screen gives a height of 128 pixels in either orientation.
	 */
	private void initLogo() {
		float logoPerc = 0.1f;

		// Scala l'immagine in base alla risoluzione
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		ImageView Img = (ImageView) findViewById(R.id.Logoimg);

		// Rende mediamente proporzionato il logo in base all'orientamento
		if (displaymetrics.widthPixels > displaymetrics.heightPixels)
			Img.getLayoutParams().height = (int) (displaymetrics.widthPixels * logoPerc);
		else
			Img.getLayoutParams().height = (int) (displaymetrics.heightPixels * logoPerc);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		initLogo();

		MyGrid = (GridView) findViewById(R.id.MyGrid);
		MyGrid.setAdapter(new ImageAdapter(this));

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Width greater than height counts as landscape. Column width is the integer screen width
		// divided by the column count, scaled by 0.9. For example, 1280 pixels over 4 columns
		// gives 320, so 288; 720 pixels over 2 columns gives 360, so 324.
		if (displaymetrics.widthPixels > displaymetrics.heightPixels) {
			MyGrid.setNumColumns(getColumnNumberLandscape());
			MyGrid.setColumnWidth((int) ((displaymetrics.widthPixels / getColumnNumberLandscape()) * 0.9));
		} else {
			MyGrid.setNumColumns(getColumnNumberPortrait());
			MyGrid.setColumnWidth((int) ((displaymetrics.widthPixels / getColumnNumberPortrait()) * 0.9));
		}

		// The activity is its own listener, so the abstract onItemClick from the interface is left
		// for each subclass to implement.
		MyGrid.setOnItemClickListener(this);
	}

	/**
	 * Crea il menu delle opzioni
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);

		// The buy item is shown only when the version string resource equals "DEMO".
		if (getString(R.string.version).equals("DEMO"))
			menu.findItem(R.id.mnAcquista).setVisible(true);
		else
			menu.findItem(R.id.mnAcquista).setVisible(false);

		return true;
	}

	/**
	 * Gestisce il menu. Permette di accedere alle informazioni, votare
	 * l'app e acquistare la versione piena
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent it;
		Uri uri;

		// Fa partire l'activity in base al pulsante selezionato
		switch (item.getItemId()) {
		case (R.id.mnInfo):
			displayChangeLog();
			break;
		case (R.id.mnVota):
			// Rating opens the store page for whichever build is running; the choice is made with
			// the same "DEMO" comparison as in onCreateOptionsMenu.
			if (getString(R.string.version).equals("DEMO")) {
				uri = Uri.parse("market://details?id=com.galrelin.simple_managment_free");
				it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				uri = Uri.parse("market://details?id=com.galrelin.simple_managment");
				it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			break;
		case (R.id.mnAcquista):
			uri = Uri.parse("market://details?id=com.galrelin.simple_managment");
			it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		}

		return true;
	}

	/**
	 * Crea un dialog popup per mostrare il changelog
	 */
	public void displayChangeLog() {
		View view = LayoutInflater.from(this).inflate(R.layout.changelog, null);

		// The Close button's listener does nothing; AlertDialog dismisses the dialog by itself
		// when one of its buttons is pressed.
		new AlertDialog.Builder(this).setTitle("Changelog")
				.setIcon(android.R.drawable.ic_menu_info_details).setView(view)
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
}
