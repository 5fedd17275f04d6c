/*
 * Launches the app the way a device launcher would and prints the main screen's title, numbered
 * grid labels and the title of any dialog still showing; it asserts nothing, so it fails only if
 * the launch or a cast throws.
 */
package com.galrelin.simple_management;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;


import com.galrelin.simple_managment_free.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: launches the manifest's launcher intent, as a device would, and prints the main
 * screen. Run it with: mvn -q test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
	@Test
	public void start() throws Exception {
		// Marks external storage as mounted before the activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		System.out.println("== " + activity.getTitle() + " (" + main.getSimpleName() + ")");
		GridView grid = (GridView) activity.findViewById(R.id.MyGrid);
		// Labels are numbered from 1, each bound into a new cell view.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_text);
			System.out.println("[" + (i + 1) + "] " + label.getText());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest recorded dialog is printed only while it is still showing.
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
	}
}
