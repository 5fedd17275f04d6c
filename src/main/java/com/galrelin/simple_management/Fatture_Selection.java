package com.galrelin.simple_management;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.galrelin.simple_management.data.Anagr_Help;
import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_management.my_controls.ButtonPicker;
import com.galrelin.simple_managment_free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Fatture_Selection extends Activity implements IFatturazione {
	private ButtonPicker FirstPickDate;
	private ButtonPicker SecondPickDate;
	private Button btnVia;
	private Cursor c;// questo cursore mi serve perchè mi contiene il cursore selezionato
	private int Sel;

	private void initLogo() {
		final float logoPerc=.1f;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			//ottengo un binding all'immagine del LOGO
			ImageView Img=(ImageView) findViewById(R.id.Logoimg);
			// The logo height is 10% of the longer screen side, e.g. 1920x1080 gives 192 px.
			if (displaymetrics.widthPixels>displaymetrics.heightPixels)
				Img.getLayoutParams().height = (int)(displaymetrics.widthPixels*logoPerc);
			else
				Img.getLayoutParams().height = (int)(displaymetrics.heightPixels*logoPerc);
			
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLogo and any findViewById call.
		setContentView(R.layout.fatture);
		initLogo();
		
		Intent intent = getIntent();
		// The key is prefixed with the package name and must match the key Fatture_Elenco and
		// Fatture_Aggiungi read. If the extra is missing, Sel is -1.
		Sel = intent.getIntExtra(this.getPackageName()+".my_sel", -1);

		FirstPickDate = (ButtonPicker) findViewById(R.id.Button01);
		SecondPickDate = (ButtonPicker) findViewById(R.id.Button02);

		InizializzaSpinner();
		InizializzaPeriodoTempo();

		CheckBox chbForn = (CheckBox) this.findViewById(R.id.ChbSelFornitori);

		CheckBox chbData = (CheckBox) this.findViewById(R.id.ChbSelPeriodo);

		CheckBox chbPag = (CheckBox) this.findViewById(R.id.ChbSelPagato);

		inizializzaCheckBox(chbForn, chbData, chbPag);

		inizializzaPulsante(chbForn, chbData, chbPag);

	}

	private void InizializzaSpinner() {
		// Sel 0 and 2 fill the spinner with suppliers, and 1 and 3 with clients. Any other value
		// leaves c as it was before this call.
		Spinner SPForn = (Spinner) findViewById(R.id.Spinner01);
		// inizializzo lo spinner di selezione di un fornitore
		if ((Sel == Bolle_Ric) || (Sel == Fatture_Ric)) {
			// Ottengo la lista dei fornitori tramite Anagraphic help
			c = new Anagr_Help(Fatture_Selection.this).getFornitori("");

		} else {
			if ((Sel == Bolle_Eme) || (Sel == Fatture_Eme)) {
				// Ottengo la lista dei clienti tramite Anagraphic help
				c = new Anagr_Help(Fatture_Selection.this).getClienti("");
			}

		}
		startManagingCursor(c);

		String[] columns = new String[] { "Nome" };

		int[] to = new int[] { R.id.TextViewMainRow };

		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this, R.layout.main_row, c, columns, to);
		SPForn.setAdapter(mAdapter);

	}

	private void InizializzaPeriodoTempo() {
		// inizializzo di default la data di inizio selezione con un mese prima
		// della data corrente
		Calendar c = Calendar.getInstance();
		// Calendar.add clamps the day, so 31 March becomes the last day of February.
		// SecondPickDate keeps its own default.
		c.add(Calendar.MONTH, -1);
		FirstPickDate.setDate(c);
	}

	private void inizializzaCheckBox(final CheckBox chbForn, final CheckBox chbData,
			final CheckBox chbPag) {

		// Only Sel values above 1 (2 and 3) offer the paid filter. For 0 and 1 the checkbox is
		// hidden, but its state is still sent.
		if (Sel > 1) {
			chbPag.setVisibility(View.VISIBLE);
		} else {
			chbPag.setVisibility(View.GONE);
		}

		// These listeners only toggle visibility when the state changes. The visibility before the
		// first change comes from the layout.
		chbForn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				Spinner TR1 = (Spinner) findViewById(R.id.Spinner01);
				if (isChecked)
					TR1.setVisibility(LinearLayout.VISIBLE);
				else
					TR1.setVisibility(LinearLayout.GONE);
			}
		});
		chbData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				LinearLayout TR1 = (LinearLayout) findViewById(R.id.LLPeriodo);
				if (isChecked)
					TR1.setVisibility(LinearLayout.VISIBLE);
				else
					TR1.setVisibility(LinearLayout.GONE);
			}
		});
		chbPag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				RadioGroup TR1 = (RadioGroup) findViewById(R.id.RGPagato);
				if (isChecked)
					TR1.setVisibility(LinearLayout.VISIBLE);
				else
					TR1.setVisibility(LinearLayout.GONE);
			}
		});
	}
	private void inizializzaPulsante(final CheckBox chbForn,final CheckBox chbData,
			final CheckBox chbPag) {
		
		btnVia = (Button) this.findViewById(R.id.BtnFattSelVIA);

		// inizializzo il pulsante in modo tale che se premuto si vada nella
		// fase di selezione e visualizzazione della fattura
		btnVia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// gestisco lo switch dell'intent
				Intent intent = new Intent(getBaseContext(), Fatture_Elenco.class);
				// metto la selezione corrente (2=Fattura fornitori,
				// 3=Fattura clienti)
				intent.putExtra(Fatture_Selection.this.getPackageName()+".my_sel", Sel);
				// metto il booleao che indica se cerco per il nome o meno!

				intent.putExtra(Fatture_Selection.this.getPackageName()+".Sel_Nome", chbForn
						.isChecked());
				intent.putExtra(Fatture_Selection.this.getPackageName()+".Sel_Data", chbData
						.isChecked());
				intent.putExtra(Fatture_Selection.this.getPackageName()+".Sel_Pagato", chbPag
						.isChecked());

				RadioButton RBChiuso = (RadioButton) findViewById(R.id.RBSelSaldato);

				// Saldato is sent whether or not the paid filter is checked. Sel_Pagato tells the
				// receiver whether to use it.
				intent.putExtra(Fatture_Selection.this.getPackageName()+".Saldato", RBChiuso.isChecked());
				// invece metto l'id del fornitore selezionato

				// metto ID se c'è un cursor contenente info altrimenti metto
				// un -1
				try {
					// Reads column 0 of the spinner's selected row. If there is no selected row,
					// for example because the list is empty, the exception is caught and -1 is
					// sent instead.
					c.moveToPosition(((Spinner) findViewById(R.id.Spinner01)).getSelectedItemPosition());
					intent.putExtra(Fatture_Selection.this.getPackageName()+".my_id",
							c.getInt(0));
				} catch (CursorIndexOutOfBoundsException ex) {
					intent.putExtra(Fatture_Selection.this.getPackageName()+".my_id", -1);
				}
				// Dates travel as zero-padded yyyy-MM-dd strings, so text order matches date
				// order.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				// seleziono la data corrente a partire da FirstPickDate e SecondPickDate
				intent.putExtra(Fatture_Selection.this.getPackageName()+".First_Date",FirstPickDate.getDate(sdf));
				intent.putExtra(Fatture_Selection.this.getPackageName()+".Second_Date",SecondPickDate.getDate(sdf));

				startActivity(intent);// andiamo e lascialo vivere

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.aggiungi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.mnAggiungi:
			Intent intent = new Intent(getBaseContext(), Fatture_Aggiungi.class);

			intent.putExtra(this.getPackageName()+".my_sel", Sel);
			startActivity(intent);
			return true;
		}
		return true;
	}
}
