/*
 * Robolectric tests of Main's four-shot series. With shot1 to shot4 placed in the folder named by
 * the "shots" system property, one press must store four _n.jpg files in the image directory that
 * match those shots in order. It must also start Pic with their paths. An unreadable first shot
 * must end the series before Pic is started.
 */
package de.bellavo.pocketphotobooth.activities;

import static de.bellavo.pocketphotobooth.Shots.assertColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import de.bellavo.pocketphotobooth.Pic;
import de.bellavo.pocketphotobooth.Shots;
import de.bellavo.pocketphotobooth.util.FileUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import mseo.fourShot.R;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theButtonTakesFourShotsAndOpensPicWithThem() throws Exception {
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
		Shots.write(folder.getRoot(), "shot", 64, 48, colours);
		// The property is set before the activity is built.
		System.setProperty("shots", folder.getRoot().getPath());
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		main.findViewById(R.id.fourShot).performClick();

		Intent pic = shadowOf(main).getNextStartedActivity();
		assertEquals(Pic.class.getName(), pic.getComponent().getClassName());
		ArrayList<String> expected = new ArrayList<String>();
		for (int n = 1; n <= 4; n++) {
			File shot = new File(FileUtilities.getImageDirectory(), "_" + n + ".jpg");
			expected.add(shot.getAbsolutePath());
			// (32, 24) is the centre of a 64 by 48 shot.
			assertColour(colours[n - 1], BitmapFactory.decodeFile(shot.getPath()).getPixel(32, 24));
		}
		// The extra lists the four paths in shot order.
		assertEquals(expected, pic.getSerializableExtra("images"));
	}

	@Test
	public void aShotThatCannotBeStoredEndsTheSeries() throws Exception {
		// Three bytes are no JPEG, so storing the first shot fails.
		Files.write(folder.newFile("shot1.jpg").toPath(), new byte[] { 1, 2, 3 });
		System.setProperty("shots", folder.getRoot().getPath());
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		main.findViewById(R.id.fourShot).performClick();

		// Storage failed on the first shot, so Pic is never started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
