package de.bellavo.pocketphotobooth.filter;

public class BlackWhiteFilter implements IAndroidFilter {

	public AndroidImage process(AndroidImage imageIn) {
		 // Converts in place: the input image is overwritten and returned, so callers keep no
		 // colour copy. Weights sum to 1.0, keeping grey within 0..255.
		 for (int x = 0; x < imageIn.getWidth(); x++) {
		 for (int y = 0; y < imageIn.getHeight(); y++) {
		 // get pixel color
		 int r = imageIn.getRComponent(x, y);
		 int g = imageIn.getGComponent(x, y);
		 int b = imageIn.getBComponent(x, y);
		 // calculate luminance 
		 int corfinal = (int)((0.3 * r) + (0.59 * g)
		 + (0.11 * b));
		 // set new pixel color to output image
		 imageIn.setPixelColour(x, y, corfinal, corfinal, corfinal);
		 }
		 }
		 return imageIn;
	}
}
