/*
 * Drives the launcher screen under Robolectric, starting it each time from the package's launch
 * intent and checking the four-cell section grid, the changelog dialog, the options menu and the
 * screen each cell opens. Schermi.avviata pops the next started intent, so each check reads the
 * one intent that the action just before it produced. Tests that tap a section set the external
 * storage state first, because the tap is expected to show a toast and start nothing when storage
 * is removed.
 */
package com.galrelin.simple_management;

import static com.galrelin.simple_management.Schermi.avviata;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galrelin.simple_managment_free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipaleTest {

	/**
	 * Resolves the launcher activity from the package manager instead of naming it, so the cast
	 * also checks that the manifest launches Menu_Main.
	 */
	private Menu_Main avvia() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(Schermi.PKG);
		return (Menu_Main) Schermi.apri(launch);
	}

	/**
	 * Binds cell i into a new view (null convertView) and reads its grid_item_text label.
	 */
	private static String etichetta(GridView grid, int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_text)).getText()
				.toString();
	}

	@Test
	public void avvioMostraLeQuattroSezioniEIlChangelogSoloLaPrimaVolta() {
		GridView grid = (GridView) avvia().findViewById(R.id.MyGrid);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Anagrafica", etichetta(grid, 0));
		assertEquals("Fatturazione", etichetta(grid, 1));
		assertEquals("Scadenzario", etichetta(grid, 2));
		assertEquals("Statistiche", etichetta(grid, 3));
		View cella = grid.getAdapter().getView(0, null, grid);
		// Passing the view built for position 0 as convertView checks that a recycled cell is
		// rebound to the new position's label instead of keeping "Anagrafica".
		View riusata = grid.getAdapter().getView(1, cella, grid);
		assertEquals("Fatturazione", ((TextView) riusata.findViewById(R.id.grid_item_text)).getText().toString());
		AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Changelog", shadowOf(changelog).getTitle());

		// Clears the recorded dialogs so that the assertNull below sees only dialogs made by the
		// second start; the first start's changelog would otherwise still be the latest.
		ShadowAlertDialog.reset();
		avvia();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void menuOpzioniInfoVotaAcquista() {
		Menu_Main m = avvia();
		// Drops the changelog shown at launch, so the Changelog title checked after mnInfo must
		// come from that menu item.
		ShadowAlertDialog.reset();
		RoboMenu menu = new RoboMenu(m);
		m.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.mnAcquista).isVisible());

		Schermi.menu(m, R.id.mnInfo);
		assertEquals("Changelog", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		Schermi.menu(m, R.id.mnVota);
		Intent vota = avviata(m);
		assertEquals(Intent.ACTION_VIEW, vota.getAction());
		assertEquals("market://details?id=com.galrelin.simple_managment_free", vota.getDataString());
		Schermi.menu(m, R.id.mnAcquista);
		assertEquals("market://details?id=com.galrelin.simple_managment", avviata(m).getDataString());
	}

	@Test
	public void ogniSezioneApreLaSuaSchermata() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Menu_Main m = avvia();
		GridView grid = (GridView) m.findViewById(R.id.MyGrid);
		Class<?>[] attese = { Menu_Anagrafica.class, Menu_Fatturazione.class, Menu_Scadenziario.class,
				Statistiche.class };
		// Clicks with a null view and position and id both i; each click must start exactly the
		// class at the same index of attese.
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(attese[i].getName(), avviata(m).getComponent().getClassName());
		}
	}

	@Test
	public void senzaMemoriaEsternaNessunaSezioneSiApre() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Menu_Main m = avvia();
		((GridView) m.findViewById(R.id.MyGrid)).performItemClick(null, 0, 0);
		// With storage removed the tap is expected to show the external-storage error toast and
		// start no activity.
		assertEquals(m.getString(R.string.errore_memoria_esterna), ShadowToast.getTextOfLatestToast());
		assertNull(avviata(m));
	}
}
