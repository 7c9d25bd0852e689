/*
 * Replaces each pixel's colour with its negative in place and returns the same image.
 */
package de.bellavo.pocketphotobooth.filter;

public class InvertFilter implements IAndroidFilter {

	public AndroidImage process(AndroidImage imageIn) {
		// A negative: each channel becomes 255 minus itself.
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				// setPixelColour keeps the alpha, so only the colour is inverted.
				imageIn.setPixelColour(x, y, 255 - imageIn.getRComponent(x, y), 255 - imageIn.getGComponent(x, y),
						255 - imageIn.getBComponent(x, y));
			}
		}
		return imageIn;
	}
}
