package de.bellavo.pocketphotobooth.filter;

public class SepiaFilter implements IAndroidFilter {

	public AndroidImage process(AndroidImage imageIn) {
		// Grey first, then tinted brown: red raised and blue lowered, kept within 0..255.
		new BlackWhiteFilter().process(imageIn);
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				int grey = imageIn.getRComponent(x, y);
				imageIn.setPixelColour(x, y, Math.min(grey + 40, 255), Math.min(grey + 20, 255), Math.max(grey - 20, 0));
			}
		}
		return imageIn;
	}
}
