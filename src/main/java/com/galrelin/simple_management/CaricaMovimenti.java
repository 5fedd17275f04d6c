/*
 * Shows in a ListView the movement rows that Fatt_Help.getMovimenti returns for a date range. A
 * caller builds the object with a context and the target list, then calls caricaMovimenti. That
 * method formats both bounds, runs the query, hands the cursor to the activity to manage and
 * attaches an adapter. The context must be an Activity, since it is cast to one. The adapter
 * inflates a row layout, stripes the rows and fills four text fields and an icon from each row.
 */
package com.galrelin.simple_management;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.galrelin.simple_management.data.Fatt_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CaricaMovimenti implements IFatturazione {
	private ListView MyList;
	private Context myContext;

	public CaricaMovimenti(Context context, ListView list) {
		myContext = context;
		MyList = list;
	}

	/**
	 * Row adapter for movement rows. bindView is overridden without calling super, so the texts
	 * are set there by column name rather than by the from/to mapping given to the constructor.
	 */
	private class MovimentiListCursorAdapter extends SimpleCursorAdapter {

		private int layout;
		private Context context;

		public MovimentiListCursorAdapter(Context context,
				int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
			this.context = context;
			this.layout = layout;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// attachToRoot is false because the ListView adds the row itself; attaching it here
			// would add it to the parent twice.
			return inflater.inflate(this.layout, parent, false);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View view = super.getView(position, convertView, parent);

		    // Color the item based on position
		    if (position % 2 == 0) {
		        // Even positions get the first selector and odd ones the second, so rows 0, 1, 2
		        // get selectors 1, 2, 1.
		        view.setBackgroundResource(R.drawable.alternate_row_selector_1);
		    } else
		    	view.setBackgroundResource(R.drawable.alternate_row_selector_2);	    
		    return view;
		}		

		@Override
		public void bindView(View v, Context context, Cursor c) {
			String ST_Data = c.getString(c.getColumnIndex("Data"));
			String ST_Importo = c.getString(c.getColumnIndex("Importo"));
			String ST_Metodo = c.getString(c.getColumnIndex("Metodo"));
			String ST_Causale = c.getString(c.getColumnIndex("Causale"));
			
			TextView Text_Data = (TextView) v.findViewById(R.id.TVData);
			TextView Text_Importo = (TextView) v.findViewById(R.id.TVImporto);
			TextView Text_Metodo = (TextView) v.findViewById(R.id.TVMetodo);
			TextView Text_Causale = (TextView) v.findViewById(R.id.TVCausale);
			ImageView Img = (ImageView) v.findViewById(R.id.icon);
			
			Text_Data.setText(ST_Data);
			Text_Importo.setText(ST_Importo);
			Text_Metodo.setText(ST_Metodo);
			Text_Causale.setText(ST_Causale);
			
			// A positive _id shows the down icon; zero or a negative _id shows the red up icon.
			if (c.getInt(c.getColumnIndex("_id")) > 0)
				Img.setImageResource(R.drawable.down_32);
			else
				Img.setImageResource(R.drawable.up_32_red);
		}

	}

	public void caricaMovimenti(Calendar FirstDate, Calendar SecondDate) {
		
		Fatt_Help myDbH = new Fatt_Help(myContext);
		Cursor c;
		
		// Both bounds go to the query as yyyy-MM-dd text, with month and day padded to two digits.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		c = myDbH.getMovimenti(fmt.format(FirstDate.getTime()), fmt.format(SecondDate.getTime()), myContext);
		((Activity) myContext).startManagingCursor(c);

		String[] columns = new String[] { "Data", "Importo", "Metodo", "Causale"};
		int[] to = new int[] { R.id.TVData, R.id.TVImporto, R.id.TVMetodo, R.id.TVCausale };

		// The adapter reads the cursor the activity now manages; the list shows exactly the rows
		// that cursor holds.
		MovimentiListCursorAdapter mAdapter = new MovimentiListCursorAdapter(
				myContext, R.layout.movimenti_text_row, c, columns, to);
		MyList.setAdapter(mAdapter);		
	}
}
