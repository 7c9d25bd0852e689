/*
 * Robolectric tests of Pic. Each test writes four solid-colour shots with Shots, opens Pic with
 * their paths and waits for the combine to finish. The tests then check the strip's geometry and
 * colours, re-combination after each option change, and the save, share and quit menu items. They
 * also check that home finishes the activity and that a configuration change keeps the shots and
 * the strip.
 */
package de.bellavo.pocketphotobooth;

import static de.bellavo.pocketphotobooth.Shots.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;

import de.bellavo.pocketphotobooth.util.FileUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import mseo.fourShot.R;

@RunWith(RobolectricTestRunner.class)
public class PicTest {
	/**
	 * Shot colours in strip order, top to bottom.
	 */
	private static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static File[] saved() {
		// Skips files starting with "_", the names Main gives shots, which leaves the strips Pic
		// saved.
		return FileUtilities.getImageDirectory().listFiles((dir, name) -> !name.startsWith("_"));
	}

	@Test
	public void combinesFourShotsIntoAStripAndSavesItOnce() throws Exception {
		// The shots go to a temporary folder, so saved() sees only the strip.
		Pic pic = Shots.openPic(Shots.write(folder.getRoot(), "shot", 200, 100, COLOURS)).get();

		// Scaled width 200: border 8, gap 4.
		Bitmap strip = Shots.strip(pic);
		// 200 + 2 × 8 border.
		assertEquals(216, strip.getWidth());
		assertEquals(4 * 100 + 3 * 4 + 2 * 8, strip.getHeight());
		for (int i = 0; i < 4; i++) {
			// Cell i starts at 8 + i × (100 + 4), and +50 is its vertical middle; x 108 is the
			// horizontal middle.
			assertColour(COLOURS[i], strip.getPixel(108, 8 + i * 104 + 50));
		}
		// x 3 lies in the 8-pixel left border.
		assertColour(Color.WHITE, strip.getPixel(3, 200));
		// The rounded corner of the first shot shows the white border.
		assertColour(Color.WHITE, strip.getPixel(8, 8));

		File[] saved = saved();
		// Opening Pic saves exactly one strip without any menu action.
		assertEquals(1, saved.length);
		// The name is a timestamp of the form digits-digits-digits_digits-digits-digits.jpg.
		assertTrue(saved[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
		// The saved file holds the full strip, not a scaled copy.
		assertEquals(216, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
	}

	@Test
	public void eachChoiceRecombinesTheStrip() throws Exception {
		Pic pic = Shots.openPic(Shots.write(folder.getRoot(), "shot", 200, 100, COLOURS)).get();

		// 90 degrees makes cells 100 wide and 200 high: border 4, gap 2.
		((Spinner) pic.findViewById(R.id.rotation_spinner)).setSelection(1);
		// Each spinner change starts a new combine, so the test waits before reading the strip.
		Shots.finishCombine();
		Bitmap strip = Shots.strip(pic);
		// 100 + 2 × 4 border.
		assertEquals(108, strip.getWidth());
		assertEquals(4 * 200 + 3 * 2 + 2 * 4, strip.getHeight());

		((Spinner) pic.findViewById(R.id.border_spinner)).setSelection(1);
		Shots.finishCombine();
		// (1, 300) lies in the border, and (4, 4) in the first cell's rounded corner, where the
		// border shows through.
		assertColour(Color.BLACK, Shots.strip(pic).getPixel(1, 300));
		assertColour(Color.BLACK, Shots.strip(pic).getPixel(4, 4));

		pic.findViewById(R.id.rounded_toggle).performClick();
		Shots.finishCombine();
		// With rounding toggled off, the corner pixel shows the red first shot.
		assertColour(Color.RED, Shots.strip(pic).getPixel(4, 4));

		((Spinner) pic.findViewById(R.id.color_spinner)).setSelection(5);
		Shots.finishCombine();
		// (54, 104) lies inside the first cell, which was red, so cyan shows the chosen colour
		// option changed it.
		assertColour(Color.CYAN, Shots.strip(pic).getPixel(54, 104));
	}

	@Test
	public void saveShareAndQuitFromTheMenu() throws Exception {
		File shots = FileUtilities.getImageDirectory();
		// Shots are written into the image directory under Main's "_" names, so the quit check can
		// see whether they are removed.
		ActivityController<Pic> controller = Shots.openPic(Shots.write(shots, "_", 200, 100, COLOURS));
		Pic pic = controller.get();
		// Removes the strip saved on opening, so only the menu save is counted.
		for (File file : saved()) {
			file.delete();
		}

		shadowOf(pic).clickMenuItem(Menu.FIRST);
		File[] saved = saved();
		assertEquals(1, saved.length);
		// Robolectric has no media scanner: the platform's connection logs each file it was asked to scan.
		String scanned = "";
		// The scan runs asynchronously; polling up to 100 times every 20 ms allows about two
		// seconds.
		for (int wait = 0; !scanned.contains(saved[0].getPath()) && wait < 100; wait++) {
			Thread.sleep(20);
			scanned = ShadowLog.getLogsForTag("MediaScannerConnection").toString();
		}
		assertTrue(scanned, scanned.contains(saved[0].getPath()));
		assertEquals(pic.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

		shadowOf(pic).clickMenuItem(Menu.FIRST + 1);
		Intent chooser = shadowOf(pic).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(pic.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream is a content URI, not a file path.
		assertEquals("content", send.getParcelableExtra(Intent.EXTRA_STREAM).toString().split(":")[0]);
		assertEquals(pic.getString(R.string.email_signature), send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(pic).clickMenuItem(Menu.FIRST + 2);
		assertTrue(pic.isFinishing());
		saved = saved();
		controller.pause().stop().destroy();
		// After destruction the directory holds only the strips: every shot file is gone.
		assertEquals(new HashSet<File>(Arrays.asList(saved)), new HashSet<File>(Arrays.asList(shots.listFiles())));
	}

	@Test
	public void homeFinishes() throws Exception {
		Pic pic = Shots.openPic(Shots.write(folder.getRoot(), "shot", 40, 20, COLOURS)).get();
		// The action bar's home item is delivered as a menu click.
		shadowOf(pic).clickMenuItem(android.R.id.home);
		assertTrue(pic.isFinishing());
	}

	@Test
	public void turningThePhoneKeepsTheShotsAndTheStrip() throws Exception {
		File shots = FileUtilities.getImageDirectory();
		// Shots use Main's "_" names in the image directory, so the check below sees whether
		// recreation removed them.
		ActivityController<Pic> controller = Shots.openPic(Shots.write(shots, "_", 40, 20, COLOURS));
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

		// Recreates the activity, which combines again; the test waits for that.
		controller.configurationChange(landscape);
		Shots.finishCombine();

		// The first shot survives recreation.
		assertTrue(new File(shots, "_1.jpg").exists());
		assertNotNull(Shots.strip(controller.get()));
	}
}
