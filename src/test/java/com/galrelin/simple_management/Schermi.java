package com.galrelin.simple_management;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.galrelin.simple_management.data.DB_Help;
import com.galrelin.simple_managment_free.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** Test helpers: open screens with the intents their callers build, and drive their menus. */
final class Schermi {
	static final String PKG = "com.galrelin.simple_managment_free";

	/** An intent to cls with extras given as pairs: key without the package prefix, value. */
	static Intent intent(Class<?> cls, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) {
			String key = PKG + "." + extras[k];
			Object value = extras[k + 1];
			if (value instanceof Integer) i.putExtra(key, (Integer) value);
			else if (value instanceof Boolean) i.putExtra(key, (Boolean) value);
			else if (value instanceof String) i.putExtra(key, (String) value);
			else i.putExtra(key, (Serializable) value);
		}
		return i;
	}

	static <T extends Activity> T apri(Class<T> cls, Object... extras) {
		return apri(intent(cls, extras));
	}

	/** Builds the activity an intent names, as the system would start it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T apri(Intent i) {
		try {
			Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
			return Robolectric.buildActivity(cls, i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity that a started next, or null. */
	static Intent avviata(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
	}

	/** Opens the context menu of row pos of list and picks the item with itemId. */
	static void contesto(Activity a, View list, int pos, int itemId) {
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		a.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(list, pos, pos));
		MenuItem item = menu.findItem(itemId);
		a.onContextItemSelected(item);
	}

	static void attendi() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the options menu is open, after the screen's posted calls have run. */
	static boolean menuAperto(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		try {
			Method panel = a.getWindow().getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
			panel.setAccessible(true);
			Object stato = panel.invoke(a.getWindow(), Window.FEATURE_OPTIONS_PANEL, false);
			if (stato == null) return false;
			Field aperto = stato.getClass().getDeclaredField("isOpen");
			aperto.setAccessible(true);
			return aperto.getBoolean(stato);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of view id in row i of a list, as its adapter binds it. */
	static String riga(ListView list, int i, int id) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void scrivi(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String testo(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Adds a supplier (sel 0) or customer (sel 1) through Fornitori_Aggiungi; returns its _id. */
	static int aggiungiAnagrafica(int sel, String nome, String rappresentante, String tempi, int daQuando) {
		Fornitori_Aggiungi f = apri(Fornitori_Aggiungi.class, "my_sel", sel);
		scrivi(f, R.id.EdTxFornNome, nome);
		scrivi(f, R.id.EdTxFornRappresentante, rappresentante);
		scrivi(f, R.id.EdTxFornTempi, tempi);
		((Spinner) f.findViewById(R.id.SpDa_Quando)).setSelection(daQuando);
		menu(f, R.id.mnSalva);
		Cursor c = db().rawQuery("SELECT _id FROM " + (sel == 0 ? "Fornitori" : "Clienti") + " WHERE Nome = ?",
				new String[] { nome });
		return primo(c);
	}

	static SQLiteDatabase db() {
		return new DB_Help(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	static int conta(String sql, String... args) {
		return primo(db().rawQuery(sql, args));
	}

	private static int primo(Cursor c) {
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	private Schermi() {
	}
}
