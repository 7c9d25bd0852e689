/*
 * Test helpers shared by the Pic, Main and filter tests. The helpers write solid JPEG shots, start
 * Pic, wait for its combine to finish, compare colours with JPEG tolerance and read the shown
 * strip.
 */
package de.bellavo.pocketphotobooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import mseo.fourShot.R;

/**
 * Test helper: writes solid shots as JPEG files and runs Pic's combine task to its end.
 */
public final class Shots {

	/**
	 * Writes one JPEG per colour, named prefix plus a 1-based index, and returns the absolute
	 * paths in order; prefix "_" gives _1.jpg to _4.jpg.
	 */
	public static ArrayList<String> write(File dir, String prefix, int width, int height, int... colours) throws IOException {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < colours.length; i++) {
			Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			shot.eraseColor(colours[i]);
			File file = new File(dir, prefix + (i + 1) + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}

	public static ActivityController<Pic> openPic(ArrayList<String> paths) throws InterruptedException {
		// Pic receives the paths in the "images" extra, the same key Main uses.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pic.class).putExtra("images", paths);
		ActivityController<Pic> pic = Robolectric.buildActivity(Pic.class, intent).setup();
		// setup only starts the combine; this waits until it is done.
		finishCombine();
		return pic;
	}

	/** Idles the main looper until the progress dialog of the latest combine is gone. */
	public static void finishCombine() throws InterruptedException {
		// The sleep gives the background work time to progress, and idle runs what it posted to
		// the main thread. The loop ends once the latest dialog is no longer showing.
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (ShadowDialog.getLatestDialog().isShowing());
	}

	/** JPEG shifts colours a little: each channel may differ by up to 24. */
	public static void assertColour(int expected, int actual) {
		// Shifts 16, 8 and 0 compare red, green and blue; alpha is not compared.
		for (int shift = 0; shift <= 16; shift += 8) {
			int difference = ((expected >> shift) & 0xff) - ((actual >> shift) & 0xff);
			assertTrue(Integer.toHexString(expected) + " but was " + Integer.toHexString(actual), Math.abs(difference) <= 24);
		}
	}

	public static Bitmap strip(Pic pic) {
		// The strip is read from the ImageView with id img.
		return ((BitmapDrawable) ((ImageView) pic.findViewById(R.id.img)).getDrawable()).getBitmap();
	}
}
