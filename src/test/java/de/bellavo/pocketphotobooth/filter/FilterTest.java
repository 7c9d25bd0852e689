/*
 * Robolectric tests of the pixel filters and of AndroidImage's scaling, rounding and rotation.
 * Each test builds small bitmaps with known colours, runs a filter or transformation, and checks
 * chosen pixels against values worked out from the filter's arithmetic.
 */
package de.bellavo.pocketphotobooth.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;

import de.bellavo.pocketphotobooth.Shots;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
	private static final int COLOUR = Color.rgb(100, 150, 200); // grey 140

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An image of width by height pixels, filled row by row with the colours given, repeated. */
	private static AndroidImage image(int width, int height, int... colours) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// For example, width 4 with colours R, R, B, B repeats the same four colours in every row.
		for (int i = 0; i < width * height; i++) {
			bitmap.setPixel(i % width, i / width, colours[i % colours.length]);
		}
		return new AndroidImage(bitmap);
	}

	private static int pixel(IAndroidFilter filter, AndroidImage image, int x, int y) {
		// getImage writes the filter's pixel array back before the pixel is read.
		return filter.process(image).getImage().getPixel(x, y);
	}

	@Test
	public void colourFiltersChangeEachPixel() throws IOException {
		// Grey 140 gives 140 + 40, 140 + 20 and 140 − 20.
		assertEquals(Color.rgb(180, 160, 120), pixel(new SepiaFilter(), image(1, 1, COLOUR), 0, 0));
		// 255 minus 100, 150 and 200.
		assertEquals(Color.rgb(155, 105, 55), pixel(new InvertFilter(), image(1, 1, COLOUR), 0, 0));
		AndroidImage monitor = new MonitorFilter().process(image(1, 3, COLOUR));
		assertEquals(Color.rgb(0, 140, 0), monitor.getImage().getPixel(0, 0));
		// Row 2 is a scan line: 140 / 4 = 35.
		assertEquals(Color.rgb(0, 35, 0), monitor.getImage().getPixel(0, 2));
		// Surveillance: grey, full in the centre, half at the middle of an edge, black in a corner.
		AndroidImage bigBrother = new BigBrotherFilter().process(image(5, 5, Color.WHITE));
		assertEquals(Color.WHITE, bigBrother.getImage().getPixel(2, 2));
		// At (0, 2), dx = −1 and dy = 0, so the factor is 0.5; 255 × 0.5 = 127.5 truncates to 127.
		assertEquals(Color.rgb(127, 127, 127), bigBrother.getImage().getPixel(0, 2));
		assertEquals(Color.BLACK, bigBrother.getImage().getPixel(0, 0));
		// Transparent pixels stay transparent.
		assertEquals(0, pixel(new InvertFilter(), image(1, 1, Color.TRANSPARENT), 0, 0));
	}

	@Test
	public void neighbourFiltersDrawTheChangeToTheNextPixel() throws IOException {
		// Every row reads red, red, blue, blue.
		AndroidImage neon = new NeonFilter().process(image(4, 2, Color.RED, Color.RED, Color.BLUE, Color.BLUE));
		assertEquals(Color.BLACK, neon.getImage().getPixel(0, 0));
		// At (1, 1) the right neighbour is blue and the lower neighbour clamps to itself, so red
		// changes by 255 and blue by 255.
		assertEquals(Color.MAGENTA, neon.getImage().getPixel(1, 1));
		AndroidImage edge = new EdgeFilter().process(image(4, 2, Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE));
		assertEquals(Color.WHITE, edge.getImage().getPixel(0, 0));
		// At (1, 1) brightness jumps from black to white, giving 255, which inverts to black; (0,
		// 0) has no change and ends white.
		assertEquals(Color.BLACK, edge.getImage().getPixel(1, 1));
		// Blocks of two take the colour of their pixel nearest the centre: (1, 1) and (2, 2) here.
		AndroidImage pixelate = new PixelateFilter().process(image(4, 4, Color.RED, Color.GREEN, Color.BLUE));
		// A 4 by 4 image gives blocks of 2 (4 / 40 is raised to 2). (1, 1) is pixel index 5, and 5
		// % 3 picks blue; (2, 2) is index 10, which picks green.
		assertEquals(Color.BLUE, pixelate.getImage().getPixel(0, 0));
		assertEquals(Color.GREEN, pixelate.getImage().getPixel(3, 3));
	}

	@Test
	public void rotationTurnsClockwiseAndSwapsTheSize() throws IOException {
		// Red fills the left column: (0, 0) and (0, 1).
		AndroidImage image = image(4, 2, Color.RED, Color.BLUE, Color.BLUE, Color.BLUE);
		image.rotate(90, false);
		assertEquals(2, image.getWidth());
		assertEquals(4, image.getHeight());
		// Turned clockwise, (0, 0) goes to (1, 0) and (0, 1) to (0, 0).
		assertEquals(Color.RED, image.getImage().getPixel(1, 0));
		image.rotate(180, false);
		// 180 degrees maps (1, 0) in the 2 by 4 image to (0, 3).
		assertEquals(Color.RED, image.getImage().getPixel(0, 3));
	}

	@Test
	public void shotsAreScaledToTheirCellWithRoundOrSquareCorners() throws IOException {
		String shot = Shots.write(folder.getRoot(), "shot", 400, 240, Color.WHITE).get(0);
		// A sample size of 3 decodes at 2, then scales to 400 / 3 by 240 / 3.
		AndroidImage rounded = new AndroidImage(folder.getRoot(), shot, 400, 240, 0, 3, true);
		// 400 / 3 = 133 and 240 / 3 = 80 by integer division.
		assertEquals(133, rounded.getWidth());
		assertEquals(80, rounded.getHeight());
		// The corner radius is min(133, 80) × 0.1 = 8, so (0, 0) stays transparent while the
		// centre is opaque.
		assertEquals(0, Color.alpha(rounded.getImage().getPixel(0, 0)));
		assertEquals(255, Color.alpha(rounded.getImage().getPixel(66, 40)));
		AndroidImage square = new AndroidImage(folder.getRoot(), shot, 400, 240, 0, 3, false);
		assertEquals(255, Color.alpha(square.getImage().getPixel(0, 0)));

		// Rotating turns 133 by 80 into 80 by 133 and rounds the corners, so (79, 132) is the
		// transparent bottom-right corner.
		square.rotate(90, true);
		assertEquals(0, Color.alpha(square.getImage().getPixel(79, 132)));

		File unreadable = folder.newFile("broken.jpg");
		// The file is created with no content, so decoding yields no bitmap and the constructor
		// throws.
		assertThrows(IOException.class, () -> new AndroidImage(folder.getRoot(), unreadable.getPath(), 400, 240, 0, 1, true));
	}
}
