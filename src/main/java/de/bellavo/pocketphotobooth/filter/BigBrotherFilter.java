/*
 * Greys the image, then dims each pixel by its squared distance from the centre.
 */
package de.bellavo.pocketphotobooth.filter;

public class BigBrotherFilter implements IAndroidFilter {

	public AndroidImage process(AndroidImage imageIn) {
		// A surveillance camera: grey, darkening from the centre towards the edges.
		new BlackWhiteFilter().process(imageIn);
		float centreX = (imageIn.getWidth() - 1) / 2f;
		float centreY = (imageIn.getHeight() - 1) / 2f;
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				// A width of 1 gives centreX 0; dx is then held at 0 rather than divided by zero.
				float dx = centreX > 0 ? (x - centreX) / centreX : 0;
				float dy = centreY > 0 ? (y - centreY) / centreY : 0;
				// Red holds the grey value. The factor is 1 at the centre, 0.5 at the middle of an
				// edge (dx = ±1) and 0 in a corner.
				int grey = (int) (imageIn.getRComponent(x, y) * (1 - (dx * dx + dy * dy) / 2));
				imageIn.setPixelColour(x, y, grey, grey, grey);
			}
		}
		return imageIn;
	}
}
