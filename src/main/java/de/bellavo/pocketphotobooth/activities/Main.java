/*
 * Shows a camera preview and, on one button press, takes four pictures in a chain, then starts Pic
 * with their file paths. The button clears the path list and takes the first picture. Each picture
 * arrives in onPictureTaken, which stores it, restarts the preview and takes the next, until four
 * are stored. The camera is opened in onResume and released in onPause. The preview is started
 * from onResume, or from surfaceCreated if the surface comes later.
 */
package de.bellavo.pocketphotobooth.activities;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

import de.bellavo.pocketphotobooth.Pic;
import de.bellavo.pocketphotobooth.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mseo.fourShot.R;

/**
 * The booth: a camera preview and one button that takes the four shots of a strip, then hands
 * their paths to Pic.
 */
public class Main extends SherlockActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
	/**
	 * Series length; onPictureTaken compares the number of stored paths against it.
	 */
	private static final int SHOTS = 4;
	/**
	 * Passed unchanged to FileUtilities.storeByteImage for every shot, as is SCALE_FACTOR.
	 */
	private static final int QUALITY = 90;
	private static final int SCALE_FACTOR = 1;

	/**
	 * Non-null only between onResume and onPause; surfaceCreated checks it for that reason.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Absolute paths of this series' stored shots, in order; its size also numbers the next file.
	 */
	private ArrayList<String> shots = new ArrayList<String>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);

		holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		holder.addCallback(this);

		findViewById(R.id.fourShot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new press starts again at _1 instead of continuing an earlier series.
				shots.clear();
				// Only the JPEG callback is given; its data goes to onPictureTaken, which takes
				// the remaining shots.
				camera.takePicture(null, null, Main.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here frees the camera while the activity is paused; the null tells
		// surfaceCreated there is no camera to use.
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// The failure is only logged, so the booth runs without a preview.
			Log.e("xxx", "no preview", e);
		}
	}

	/**
	 * Stores each shot as _n.jpg; after the fourth, Pic combines them. A shot that can't be stored
	 * ends the series.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Named from the count so far: with two shots stored, this one becomes "_3".
		String name = "_" + (shots.size() + 1);
		if (!FileUtilities.storeByteImage(this, data, QUALITY, name, SCALE_FACTOR)) {
			// The camera stops its preview after each picture; restarting it lets the user press
			// again, while no further shot is taken and Pic is not started.
			camera.startPreview();
			return;
		}
		// Added only after a successful store, so the list size counts stored files.
		shots.add(new File(FileUtilities.getImageDirectory(), name + ".jpg").getAbsolutePath());
		if (shots.size() < SHOTS) {
			// The preview must run again before the next takePicture.
			camera.startPreview();
			camera.takePicture(null, null, this);
		} else {
			Intent picIntent = new Intent(this, Pic.class);
			// A copy, so the extra does not share the list that the next press clears.
			picIntent.putExtra("images", new ArrayList<String>(shots));
			startActivity(picIntent);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// When the surface appears before onResume has opened the camera, onResume starts the
		// preview itself.
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
