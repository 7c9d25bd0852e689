package de.bellavo.pocketphotobooth.filter;

public class MonitorFilter implements IAndroidFilter {

	public AndroidImage process(AndroidImage imageIn) {
		// An old green monitor: brightness in green alone, every third row a dark scan line.
		new BlackWhiteFilter().process(imageIn);
		for (int x = 0; x < imageIn.getWidth(); x++) {
			for (int y = 0; y < imageIn.getHeight(); y++) {
				int grey = imageIn.getRComponent(x, y);
				imageIn.setPixelColour(x, y, 0, y % 3 == 2 ? grey / 4 : grey, 0);
			}
		}
		return imageIn;
	}
}
