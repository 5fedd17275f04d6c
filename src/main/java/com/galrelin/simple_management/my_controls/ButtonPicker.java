/*
 * A Button that holds a day, month and year, shows them as its text, and opens a DatePickerDialog
 * on click to change them. The date starts at today and can also be set from code. It is read back
 * as a Date, a formatted string or a Calendar. SavedState parcels it so it survives instance-state
 * saving and restoring.
 */
package com.galrelin.simple_management.my_controls;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ButtonPicker extends Button {
	private Context MyContext;
	/**
	 * Month is zero-based as in Calendar.MONTH; only updateDisplay shifts it by one for the label.
	 */
	private int Year, Month, Day;

	public ButtonPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		MyContext = context;
		// Every constructor wires the click listener and then fills in today's date, so a new
		// button always shows a date.
		init();
		SetDateNow();
	}

	public ButtonPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyContext = context;
		init();
		SetDateNow();
	}

	public ButtonPicker(Context context) {
		super(context);
		MyContext = context;
		init();
		SetDateNow();
	}

	private void init() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	private void showDialog() {
		DatePickerDialog MyDialog = getDialog();
		MyDialog.show();
	}

	private DatePickerDialog getDialog() {
		DatePickerDialog MyDialog = null;
		// In the layout editor no dialog is built and null is returned. Otherwise the dialog opens
		// at the stored date, and its listener writes the chosen date back and refreshes the
		// label.
		if (isInEditMode() == false) {
			DatePickerDialog.OnDateSetListener FirstDateSetListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Year = year;
					Month = monthOfYear;
					Day = dayOfMonth;
					updateDisplay();
				}
			};
			MyDialog = new DatePickerDialog(MyContext, FirstDateSetListener, Year, Month, Day);
		}
		return MyDialog;

	}

	public void SetDateNow() {
		Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH);
		Day = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();

	}

	public void setDate(int Year, int Month, int Day) {
		this.Year = Year;
		this.Month = Month;
		this.Day = Day;
		updateDisplay();
	}
	public void setDate(Calendar Cal) {
		this.Year = Cal.get(Calendar.YEAR);
		this.Month = Cal.get(Calendar.MONTH);
		this.Day = Cal.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}

	public Date getDate() {
		Calendar c = Calendar.getInstance();
		// set changes only the date fields, so the result keeps the current hour, minute, second
		// and millisecond.
		c.set(Year, Month, Day);
		return c.getTime();
	}
	
	public String getDate(SimpleDateFormat sdf){
		Calendar c = Calendar.getInstance();
		c.set(Year, Month, Day);
		return sdf.format(c.getTime());
	}
	
	public Calendar getCalendar(){
		Calendar c = Calendar.getInstance();
		c.set(Year, Month, Day);
		return c;
	}

	private void updateDisplay() {
		// Shows day-month-year with the month made one-based and a trailing space; for example,
		// Day 5 with Month 0 gives text starting with 5-1-.
		setText(new StringBuilder().append(Day).append("-").append(Month + 1).append("-").append(Year).append(" "));
	}

	// *********************************************************************************
	// CODICE PER SALVARE E RIPRISTINARE LO STATO CORRENTE DELLE DATE SELEZIONATE
	// *********************************************************************************
	@Override
	public Parcelable onSaveInstanceState() {
		// Wraps the view's own state together with the three date fields so the picked date
		// survives recreation.
		return new SavedState(super.onSaveInstanceState(), Year, Month, Day);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState MyState = (SavedState) state;
		// The parent state is handed back first, then the fields are restored and the label is
		// rebuilt from them.
		super.onRestoreInstanceState(MyState.SuperState);
		Year = MyState.Year;
		Month = MyState.Month;
		Day = MyState.Day;
		updateDisplay();
	}

	protected static class SavedState extends AbsSavedState {
		public final Parcelable SuperState;
		public final int Year, Month, Day;
		public static Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel p) {
				// The read order must mirror writeToParcel: superclass state first, then the
				// bundle. The bundle keys must match too. The superclass state may be the
				// button's own (e.g. its frozen text), and an empty one is written as null.
				Parcelable SuperState = p.readParcelable(ButtonPicker.class.getClassLoader());
				Bundle MyState = p.readBundle();

				// A missing superclass state becomes EMPTY_STATE because AbsSavedState's
				// constructor rejects null.
				return new SavedState(SuperState != null ? SuperState : AbsSavedState.EMPTY_STATE, MyState.getInt("year"), MyState.getInt("month"), MyState.getInt("day"));
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		public SavedState(Parcelable s, int Year, int Month, int Day) {
			super(s);
			// Kept so onRestoreInstanceState can return it to the superclass.
			this.SuperState = s;
			this.Day = Day;
			this.Month = Month;
			this.Year = Year;

		}

		@Override
		public void writeToParcel(Parcel p, int flags) {
			super.writeToParcel(p, flags);
			Bundle b = new Bundle();
			b.putInt("day", Day);
			b.putInt("month", Month);
			b.putInt("year", Year);
			// The bundle keys are lowercase, unlike the field names.
			p.writeBundle(b);
		}
	}
}
