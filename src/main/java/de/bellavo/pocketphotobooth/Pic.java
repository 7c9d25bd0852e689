/*
 * Builds a vertical photo strip from a list of image file paths passed in the launching intent,
 * and lets the user restyle, save and share it. Each change of filter, rotation, border colour or
 * the rounded toggle calls combineImages, which starts a CombineTask. That task opens a progress
 * dialog, draws the strip in doCombineWork off the UI thread, then stores it in photoStripBitmap
 * and shows it in onPostExecute. saveImage writes that shared bitmap as a timestamped JPEG and is
 * reused by save, share and the first finished build. When the activity is destroyed,
 * underscore-prefixed files in the image directory are deleted.
 */
package de.bellavo.pocketphotobooth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.bellavo.pocketphotobooth.filter.AndroidImage;
import de.bellavo.pocketphotobooth.filter.BigBrotherFilter;
import de.bellavo.pocketphotobooth.filter.BlackWhiteFilter;
import de.bellavo.pocketphotobooth.filter.EdgeFilter;
import de.bellavo.pocketphotobooth.filter.IAndroidFilter;
import de.bellavo.pocketphotobooth.filter.InvertFilter;
import de.bellavo.pocketphotobooth.filter.MonitorFilter;
import de.bellavo.pocketphotobooth.filter.NeonFilter;
import de.bellavo.pocketphotobooth.filter.PixelateFilter;
import de.bellavo.pocketphotobooth.filter.SepiaFilter;
import de.bellavo.pocketphotobooth.util.FileUtilities;
import de.bellavo.pocketphotobooth.util.SingleMediaScanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import mseo.fourShot.R;

public class Pic extends SherlockActivity {
	private ImageView img;
	private ProgressDialog pd;
	/**
	 * Latest finished strip, assigned only in CombineTask.onPostExecute and read by saveImage. It
	 * stays null until the first build succeeds and keeps the previous strip if a rebuild fails.
	 */
	private Bitmap photoStripBitmap;

	private File sdImageMainDirectory;
	private File picturesDir;

	private ArrayList<String> bitmapFileNames;

	/**
	 * Passed into every AndroidImage load and rotate call for the frames; starts true and then
	 * follows the toggle button.
	 */
	private boolean isRounded = true;
	/**
	 * Lets the first completed build save the strip once automatically; later builds only refresh
	 * the view.
	 */
	private boolean firstRun = true;

	// static constants
	// menu entries
	private static final int MENU_ITEM_SAVE = Menu.FIRST;
	private static final int MENU_ITEM_SHARE = Menu.FIRST + 1;
	private static final int MENU_ITEM_QUIT = Menu.FIRST + 2;

	// filter types
	private static final int FILTER_COLORED = 0;
	private static final int FILTER_GREYSCALE = 1;
	private static final int FILTER_SEPIA = 2;
	private static final int FILTER_BIG_BROTHER = 3;
	private static final int FILTER_EDGE = 4;
	private static final int FILTER_INVERT = 5;
	private static final int FILTER_MONITOR = 6;
	private static final int FILTER_NEON = 7;
	private static final int FILTER_PIXELATE = 8;

	// rotation angle
	private static final int ROTATION_0 = 0;
	private static final int ROTATION_90 = 1;
	private static final int ROTATION_180 = 2;
	private static final int ROTATION_270 = 3;

	/**
	 * These hold the current spinner positions, and each starts at 0. The spinners' initial
	 * selection of 0 therefore matches them, so it does not cause an extra rebuild.
	 */
	private int filter = FILTER_COLORED;
	private int rotation = ROTATION_0;
	private int borderColor = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The order arguments 1 to 3 place share before save and save before quit in the action
		// bar.
		MenuItem shareItem = menu.add(Menu.NONE, MENU_ITEM_SHARE, 1, R.string.share);
		shareItem.setIcon(R.drawable.ic_action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		MenuItem saveItem = menu.add(Menu.NONE, MENU_ITEM_SAVE, 2, R.string.save);
		saveItem.setIcon(R.drawable.ic_action_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		MenuItem quitItem = menu.add(Menu.NONE, MENU_ITEM_QUIT, 3, R.string.quit);
		quitItem.setIcon(R.drawable.ic_action_exit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Quit and the home arrow both just finish the activity; true is returned even for ids not
		// handled here.
		switch (item.getItemId()) {
		case MENU_ITEM_SAVE:
			save();
			break;
		case MENU_ITEM_SHARE:
			share();
			break;
		case MENU_ITEM_QUIT:
			finish();
			break;
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.pic);

		// Saved strips go into, and are cleaned up from, the directory returned by
		// FileUtilities.getImageDirectory.
		sdImageMainDirectory = FileUtilities.getImageDirectory();
		picturesDir = new File(FileUtilities.getExternalStorage(), "Pictures");
		if (!picturesDir.exists()){
			picturesDir.mkdir();
		}

		// The launching intent must carry an "images" extra holding an ArrayList of file paths,
		// one per frame, in top-to-bottom order.
		bitmapFileNames = (ArrayList<String>) getIntent().getExtras().getSerializable("images");

		img = (ImageView) findViewById(R.id.img);

		// combineImages only starts the task, so exceptions thrown during the background work are
		// not caught by this block.
		try {
			combineImages();
		} catch (Exception e) {
			Log.e("xxx", e.getMessage());
		}

		// Color spinner.
		Spinner colorSpinner = (Spinner) findViewById(R.id.color_spinner);
		ArrayAdapter<CharSequence> colorSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.colors,
				android.R.layout.simple_spinner_item);
		colorSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		colorSpinner.setAdapter(colorSpinnerAdapter);
		colorSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// The spinner position is used directly as the filter constant; the guard skips a
				// rebuild when the chosen entry is already active.
				if (position != filter) {
					filter = position;
					combineImages();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Rotation spinner.
		Spinner rotationSpinner = (Spinner) findViewById(R.id.rotation_spinner);
		ArrayAdapter<CharSequence> rotationSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.rotation,
				android.R.layout.simple_spinner_item);
		rotationSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rotationSpinner.setAdapter(rotationSpinnerAdapter);
		rotationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// Positions 0 to 3 map to ROTATION_0 through ROTATION_270, and a changed value
				// rebuilds the whole strip from the source files.
				if (position != rotation) {
					Log.d("xxx", "rotation position selected: " + position);
					rotation = position;
					combineImages();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Border spinner.
		Spinner borderSpinner = (Spinner) findViewById(R.id.border_spinner);
		ArrayAdapter<CharSequence> borderSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.borders,
				android.R.layout.simple_spinner_item);
		borderSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		borderSpinner.setAdapter(borderSpinnerAdapter);
		borderSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// doCombineWork only checks whether the position is 0: 0 means a white background
				// with black text, and any other position means black with white text.
				if (position != borderColor) {
					borderColor = position;
					combineImages();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void updateView() {
		img.setImageBitmap(photoStripBitmap);
	}

	/**
	 * Combines images into a single photo image strip.
	 */
	private void combineImages() {
		// Each call creates and starts a fresh CombineTask, and the displayed strip is replaced
		// whenever a task finishes.
		new CombineTask().execute();
	}
	
	/**
	 * Runs on the background thread and returns a new RGB_565 strip. Strip size, border and gap
	 * all come from the first file after rotation, and every frame is placed on a grid spaced by
	 * that first frame's scaled height.
	 */
	private Bitmap doCombineWork() throws IOException {
		Canvas comboImage = null;
		Paint p = null;
		Bitmap photoStripBitmap = null;
		int border = 20;
		int gap = 10;
		int width = 0;
		int height = 0;
		int iTotalHeight = 0;
		int iTotalWidth = 0;
		int iScaledHeight = 0;
		int iScaledWidth = 400;
		int iOriginalHeight = 0;
		int iOriginalWidth = 0;
		int iOurTempStorageSize = 16384;
		int iSampleSize = 1;
		int ourTargetIdeal = 500;
		int i = 0;

		for (String imagePath : bitmapFileNames) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inTempStorage = new byte[iOurTempStorageSize];

			// Setup runs only on the first pass, while iTotalHeight is still 0. This decode only
			// measures the rotated size and is recycled right after.
			if (iTotalHeight == 0) {
				Log.d("xxx", "filename to decode" + imagePath);
				AndroidImage img = new AndroidImage(BitmapFactory.decodeFile(imagePath, options));

				iOriginalWidth = img.getWidth();
				iOriginalHeight = img.getHeight();
                
				Log.d("xxx", "before rotation" + img.getWidth() + " " + img.getHeight());
				
				switch (rotation) {
				case ROTATION_90:
					img.rotate(90, false);
					break;
				case ROTATION_180:
					img.rotate(180, false);
					break;
				case ROTATION_270:
					img.rotate(270, false);
					break;
				}

				Log.d("xxx", "after rotation" + img.getWidth() + " " + img.getHeight());

				// Divides the width by 500 in integer arithmetic, with a minimum of 1. A rotated
				// width of 1200 gives 2, making the frame 600 wide; any width under 1000 gives 1.
				iSampleSize = (int) Math.max(Math.ceil(img.getWidth() / ourTargetIdeal), 1);
				Log.d("xxx", "new in sample size: " + iSampleSize);
				options.inSampleSize = iSampleSize;

				iScaledWidth = img.getWidth() / iSampleSize;
				iScaledHeight = img.getHeight() / iSampleSize;
				img.recycle();

				// Border is 4% and gap 2% of the scaled width, so at 600 wide the border is 24 and
				// the gap 12.
				border = (int) (iScaledWidth * 0.04);
				gap = (int) (iScaledWidth * 0.02);

				// find out how height we should make it
				iTotalHeight = (bitmapFileNames.size() * iScaledHeight + gap * 3 + border * 2);

				// To combine the images together, we will use the width of the
				// first one
				iTotalWidth = iScaledWidth + border * 2;

				// scaled height is a consistent number, taken from the first
				// image
				height = iScaledHeight;

				// For four frames of 600 by 450, the strip is 648 wide and 4*450 + 3*12 + 2*24 =
				// 1884 high. The gap term is fixed at three gaps.
				photoStripBitmap = Bitmap.createBitmap(iTotalWidth, iTotalHeight, Bitmap.Config.RGB_565);
				comboImage = new Canvas(photoStripBitmap);

				p = new Paint();

				// Fills the whole strip with the background colour, which then shows through as
				// the border and the gaps.
				if (borderColor == 0) {
					p.setColor(Color.WHITE);
				} else {
					p.setColor(Color.BLACK);
				}

				p.setStyle(Paint.Style.FILL);
				width = iTotalWidth;

				comboImage.drawRect(0, 0, width, iTotalHeight, p);
			}

			Paint myPaint = new Paint();
			Log.d("xxx", "scaled width: " + iScaledWidth + " " + iScaledHeight);
			// Each frame, the first included, is loaded again through AndroidImage. It gets the
			// original size, the sample size, the strip's pixel count and isRounded, so the image
			// filtered here is not the one measured above.
			AndroidImage img = new AndroidImage(sdImageMainDirectory, imagePath, iOriginalWidth, iOriginalHeight, iTotalHeight * iTotalWidth, iSampleSize, isRounded);

			// The filter runs before rotation; FILTER_COLORED and any unlisted value leave the
			// frame unchanged.
			switch (filter) {
			case FILTER_GREYSCALE:
				IAndroidFilter blackWhiteFilter = new BlackWhiteFilter();
				blackWhiteFilter.process(img);
				break;
			case FILTER_SEPIA:
				IAndroidFilter sepiaFilter = new SepiaFilter();
				sepiaFilter.process(img);
				break;
			case FILTER_BIG_BROTHER:
				IAndroidFilter bigBrotherFilter = new BigBrotherFilter();
				bigBrotherFilter.process(img);
				break;
			case FILTER_EDGE:
				IAndroidFilter edgeFilter = new EdgeFilter();
				edgeFilter.process(img);
				break;
			case FILTER_INVERT:
				IAndroidFilter invertFilter = new InvertFilter();
				invertFilter.process(img);
				break;
			case FILTER_MONITOR:
				IAndroidFilter monitorFilter = new MonitorFilter();
				monitorFilter.process(img);
				break;
			case FILTER_NEON:
				IAndroidFilter neonFilter = new NeonFilter();
				neonFilter.process(img);
				break;
			case FILTER_PIXELATE:
				IAndroidFilter pixelateFilter = new PixelateFilter();
				pixelateFilter.process(img);
				break;
			default:
				break;
			}
			
			switch (rotation) {
			case ROTATION_90:
				img.rotate(90, isRounded);
				break;
			case ROTATION_180:
				img.rotate(180, isRounded);
				break;
			case ROTATION_270:
				img.rotate(270, isRounded);
				break;
			}

			// Frames stack from top to bottom: frame i starts at y = border + i * (height + gap).
			// In the example above that is 24, 486, 948 and 1410, and the last frame ends 24
			// pixels above the bottom edge.
			comboImage.drawBitmap(img.getImage(), border, i * (height + gap) + border, myPaint);

			// recycle to try and free up memory.
			img.recycle();
			i++;
		}

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(20);

		if (borderColor == 0) {
			textPaint.setColor(Color.BLACK);
		} else {
			textPaint.setColor(Color.WHITE);
		}

		// The promo text sits 20 px from the left, with its baseline 5 px above the bottom edge,
		// in the colour opposite the background.
		comboImage.drawText(getString(R.string.promo_text_on_image), 20F, iTotalHeight - 5F, textPaint);

		return photoStripBitmap;
	}

	/*
	 * Save the file and return the filename, or null when there is no strip or it can't be written.
	 */
	private String saveImage() {
		if (photoStripBitmap == null) {
			return null;
		}
		// Write the final image to the gallery.
		String timeStamp = DateFormat.format("yyyy-MM-dd_kk-mm-ss", new Date()).toString();
		String tmpImg = timeStamp + ".jpg";

		File imagefile = new File(sdImageMainDirectory.toString() + "/" + tmpImg);

		Log.d("xxx", picturesDir.toString());

		try {
			OutputStream fout = new FileOutputStream(imagefile);
			// A false return from compress becomes an IOException, so failure is reported as null
			// and the media scanner is only told about files that were written.
			boolean written = photoStripBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fout);
			fout.close();
			if (!written) {
				throw new IOException("strip not written: " + imagefile);
			}
			new SingleMediaScanner(this, imagefile);
		} catch (IOException e) {
			Log.e("combineImages", "problem combining images", e);
			return null;
		}
		return imagefile.getAbsolutePath();
	}

	/**
	 * Shares the file via email or twitter or whatever.
	 */
	private void share() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/jpeg"); // Image File.

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Photo");

		// Every share writes a fresh file. If that write or the MediaStore insert fails, the
		// method returns without showing the chooser.
		String mypath = saveImage();
		if (mypath == null) {
			return;
		}

		final File tempFile = new File(mypath);
		String url = null;
		try {
			// insertImage adds the file to the MediaStore image collection and returns the new
			// content URI as a string, or null when that fails.
			url = MediaStore.Images.Media.insertImage(getContentResolver(), tempFile.getAbsolutePath(), tempFile.getName(), tempFile.getName());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (url == null) {
			return;
		}

		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_signature));
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
	}

	/* User clicked save */
	private void save() {
		// The toast appears only when saveImage returns a path; failures are only logged.
		if (saveImage() != null) {
			Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_LONG).show();
		}
	}

	public void onToggleClicked(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();

		// Every click rebuilds the strip, because isRounded feeds each frame's load and rotation.
		if (on) {
			isRounded = true;
		} else {
			isRounded = false;
		}

		combineImages();

	}

	private void cleanUp() {
		// list() returns null when the directory is missing or unreadable, hence the check. Only
		// underscore-prefixed names are removed, so the timestamped strips from saveImage, which
		// start with a digit, are kept.
		String[] filelist = sdImageMainDirectory.list();
		if (filelist != null) {
			for (String filename : filelist) {
				if (filename.startsWith("_")) {
					new File(sdImageMainDirectory.toString() + "/" + filename).delete();
					Log.d("xxx", "deleted " + filename);
					// Asks the media scanner to rescan the deleted file so it drops out of the
					// gallery.
					new SingleMediaScanner(getApplicationContext(), new File(sdImageMainDirectory, filename));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("xxx", "onDestroy");
		cleanUp();
	}

	/**
	 * Thread that handles composing the image (off the UI thread).
	 */
	private class CombineTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Carries the result from the background thread to onPostExecute; it stays null when
		 * doCombineWork throws an IOException.
		 */
		private Bitmap combinedBitmap = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the outer pd field so onPostExecute can dismiss it; the dialog is
			// indeterminate and has an empty title.
			pd = ProgressDialog.show(Pic.this, "", getString(R.string.refreshing), true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				combinedBitmap = doCombineWork();
			} catch (IOException e) {
				Log.e("xxx", "error in doCombineWork", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A failed build leaves the previous strip in place, and that strip is shown again.
			if (combinedBitmap != null) {
				photoStripBitmap = combinedBitmap;
			}
			
			// Runs once per activity instance, after photoStripBitmap is set, so the first strip
			// is written to storage even if the user never saves. If that first build failed,
			// saveImage simply returns null.
			if (firstRun) {
				firstRun = false;
				saveImage();
			}
			
			updateView();
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}
			super.onPostExecute(result);
		}
	}
}
