package de.bellavo.pocketphotobooth.filter;

public class NeonFilter implements IAndroidFilter {

	public AndroidImage process(AndroidImage imageIn) {
		// Each channel becomes its change to the right and lower neighbours, so edges glow in their
		// own colours on black. The old values are copied first, as the image is changed in place.
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		int[][] old = new int[3][width * height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				old[0][y * width + x] = imageIn.getRComponent(x, y);
				old[1][y * width + x] = imageIn.getGComponent(x, y);
				old[2][y * width + x] = imageIn.getBComponent(x, y);
			}
		}
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int here = y * width + x;
				int right = y * width + Math.min(x + 1, width - 1);
				int below = Math.min(y + 1, height - 1) * width + x;
				imageIn.setPixelColour(x, y, change(old[0], here, right, below), change(old[1], here, right, below),
						change(old[2], here, right, below));
			}
		}
		return imageIn;
	}

	private static int change(int[] channel, int here, int right, int below) {
		return Math.min(Math.abs(channel[right] - channel[here]) + Math.abs(channel[below] - channel[here]), 255);
	}
}
