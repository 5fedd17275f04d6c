/*
 * Shows the image files stored for one record, picked by the ID and Sel extras, in a thumbnail
 * gallery with a zoomable WebView for the selected image. onCreate builds ImageDir from external
 * storage and Sel, then CaricaElencoFile lists the files whose names begin with the ID and an
 * underscore and binds ImageAdapter. Selecting a thumbnail loads an HTML page that scales the
 * picture to the view. The options menu either starts the camera, whose fixed output file
 * onActivityResult renames into ImageDir, or deletes the selected image. Both paths end in
 * CaricaElencoFile, keeping ImageFile and the gallery in step with the folder.
 */
package com.galrelin.simple_management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.galrelin.simple_management.data.IFatturazione;
import com.galrelin.simple_managment_free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class Fatture_Gallery extends Activity implements IFatturazione,
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {

	private Gallery gallery;
	private WebView WV;

	/**
	 * Names, not paths, of the files matching the current ID. Adapter and gallery positions index
	 * into it, so it must be re-listed whenever files are added or removed.
	 */
	private String[] ImageFile;
	/**
	 * A Sel matching no case leaves ImageDir at the base folder.
	 */
	private String ImageDir;

	private int ID;
	private int Sel;

	/**
	 * Request code checked in onActivityResult to recognise the camera result.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fatture_gallery);

		// Parametri
		Intent i = this.getIntent();
		String pkg = this.getPackageName();
		ID = i.getIntExtra(pkg + ".my_id", -1);
		Sel = i.getIntExtra(pkg + ".my_sel", -1);
		// Parametri

		File sd = Environment.getExternalStorageDirectory();
		ImageDir = sd.toString() + "/data/data/com.galrelin.simple_management/";

		switch (Sel) {
		case Bolle_Ric:
			ImageDir += "bolle/ricevute";
			break;
		case Bolle_Eme:
			ImageDir += "bolle/emesse";
			break;
		case Fatture_Ric:
			ImageDir += "fatture/ricevute";
			break;
		case Fatture_Eme:
			ImageDir += "fatture/emesse";
			break;
		}

		// Imposto il WebView
		WV = (WebView) findViewById(R.id.WebView01);
		// JavaScript is needed for the resize function in the page built by onItemSelected.
		WV.getSettings().setJavaScriptEnabled(true);

		WV.getSettings().setSupportZoom(true);
		WV.getSettings().setBuiltInZoomControls(true);
		// Imposto il WebView

		// La gallery
		gallery = (Gallery) findViewById(R.id.gallery);

		// Holds the number of images found; with none, the options menu opens after a short delay
		// so the user can take a first picture.
		int img = CaricaElencoFile();

		if (img == 0) {
			// Per avviare automaticamente il menù
			Handler mHandler = new Handler();

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openOptionsMenu();
				}
			}, 10L);
			// Per avviare automaticamente il menù
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Modifico l'url
		String fileName = ImageDir + "/" + ImageFile[position];

		// The onload script compares how far the image's height and width are from the body's and
		// stretches the side with the larger gap to fill the body. For example, a 480x800 body and
		// a 300x400 image give gaps of 180 and 400, so the height is set to 800px.
		String html = "<CENTER><img src=\"" + fileName + "\" " +
				"onload=\"resize(this);\" />" +
				 "<script type=\"text/javascript\">" +
				 "function resize(image) {" +
				 "var differenceHeight = document.body.clientHeight - image.clientHeight;" +
				 "var differenceWidth  = document.body.clientWidth  - image.clientWidth;" +
				 "if (differenceHeight < 0) differenceHeight = differenceHeight * -1;" +
				 "if (differenceWidth  < 0) differenceWidth  = differenceWidth * -1;" +
				 
				 "if (differenceHeight > differenceWidth)" + 
				 "{image.style['height'] = document.body.clientHeight + 'px';}" +
				 "else{   image.style['width'] = document.body.clientWidth + 'px';}" +			 
				 "image.style['margin'] = 0;" +
				 "document.body.style['margin'] = 0;" +			 
				 "}" +
				 "</script></CENTER>";

		WV.getSettings().setLoadWithOverviewMode(true); 
		WV.getSettings().setUseWideViewPort(true);
		WV.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		
		// The file scheme base URL lets the img src, an absolute storage path, load as a local
		// file.
		WV.loadDataWithBaseURL("file:///"+ fileName,html, "text/html", "utf-8", "");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public View makeView() {
		// Builds a black-backed, fit-centred ImageView for any ViewSwitcher that asks this factory
		// for a view.
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return i;
	}

	private int CaricaElencoFile() {
		// Caricamento della lista di file presenti in ImageDir
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The underscore keeps other records out: for ID 5 the filter lists 5_1 and 5_2
				// but not 51_1.
				return name.startsWith(Integer.toString(ID) + "_");
			}
		};
		// ---------

		File Dir = new File(ImageDir);

		// Se la cartella non esiste viene creata
		if (!Dir.exists())
			Dir.mkdirs();

		ImageFile = Dir.list(filter);
		// list gives null when the folder could not be made, e.g. with the storage unmounted.
		if (ImageFile == null)
			ImageFile = new String[0];

		// A new adapter is set on each call so the gallery reads the freshly listed ImageFile
		// array.
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);

		// Se non ci sono immagini carica una pagina vuota
		if (ImageFile.length == 0)
			WV.loadUrl("about:blank");

		// Ritorna il numero di file trovati
		return ImageFile.length;
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return ImageFile.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			// A fresh view is built and the thumbnail decoded on every call, limited to roughly 80
			// pixels on its longer side.
			Bitmap bm = decodeFile(ImageDir + "/" + ImageFile[position], 80);

			i.setImageBitmap(bm);
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setBackgroundResource(R.drawable.picture_frame);

			return i;
		}
	}

	private Bitmap decodeFile(String Path, int MaxSize) {
		Bitmap b = null;
		final int REQUIRED_SIZE = MaxSize;

		try {
			// Decode image size
			File f = new File(Path);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// First pass reads only the dimensions, without allocating pixels.
			o.inJustDecodeBounds = true;
			FileInputStream Stream = new FileInputStream(f);
			BitmapFactory.decodeStream(Stream, null, o);
			Stream.close();

			int scale = 1;
			if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE) {
				// Picks the power of two nearest, on a log scale, to the longer side divided by
				// REQUIRED_SIZE; images of 80 pixels or less keep scale 1. For 1280x960 with 80,
				// 80/1280 = 0.0625 and its log base 0.5 is 4, so the scale is 16 and the result
				// 80x60. A 200 pixel side gives 1.32, rounded to 1, so the scale is 2.
				scale = (int) Math.pow(2, (int) Math.round(Math.log(
                          REQUIRED_SIZE/ (double) Math.max(o.outHeight,o.outWidth)) /Math.log(0.5)
                  ));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// The file is reopened because the first pass consumed the previous stream.
			Stream = new FileInputStream(f);
			b = BitmapFactory.decodeStream(Stream, null, o2);
			Stream.close();

		} catch (IOException e) {
		}
		// Returns null if the file cannot be opened or read.
		return b;
	}

	// Menu-----------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.aggiungi_rimuovi, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.mnAggRim_1:
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes the picture to a fixed test.jpg at the storage root, and
			// onActivityResult then moves it.
			cameraIntent
					.putExtra(
							android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"test.jpg")));
			startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
			break;
		case R.id.mnAggRim_2:
			// Nothing happens when no thumbnail is selected.
			if (gallery.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
				int Selezionata = gallery.getSelectedItemPosition();

				// Cancellazione
				File toDelete = new File(ImageDir + "/"
						+ ImageFile[Selezionata]);
				// Deletes the file named at the selected position; CaricaElencoFile then re-lists
				// the folder, so later positions shift down by one.
				toDelete.delete();

				// Ricarico la gallery
				CaricaElencoFile();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_PIC_REQUEST) {
			if (resultCode == RESULT_OK) {
				File file = new File(Environment.getExternalStorageDirectory(),
						"test.jpg");
				// The name starts with the ID and "_" so the filter in CaricaElencoFile lists it
				// for this record. After a delete the count can point at a name still in use, so the
				// first free number from there is taken.
				int Numero = ImageFile.length + 1;
				// For example, with 5_1 and 5_3 left after 5_2 was deleted, the length is 2 and
				// 5_3 exists, so the new file becomes 5_4.
				while (new File(ImageDir, Integer.toString(ID) + "_" + Numero).exists())
					Numero++;
				String nameFile = Integer.toString(ID) + "_"
						+ Numero;

				File dir = new File(ImageDir);
				// Moves the captured image into ImageDir under the new name; CaricaElencoFile
				// tries to create that folder if it is missing.
				file.renameTo(new File(dir, nameFile));

				// Ricarico la gallery
				CaricaElencoFile();
			}
		}
	}
}
