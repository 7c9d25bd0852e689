package de.bellavo.pocketphotobooth.filter;

public class PixelateFilter implements IAndroidFilter {

	public AndroidImage process(AndroidImage imageIn) {
		// Square blocks, about a fortieth of the shorter side wide, take the colour of their pixel
		// nearest the centre, which lies inside a rounded corner whenever any pixel of the block does.
		int width = imageIn.getWidth();
		int height = imageIn.getHeight();
		int block = Math.max(Math.min(width, height) / 40, 2);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int left = x - x % block;
				int top = y - y % block;
				int sourceX = left < width / 2 ? Math.min(left + block, width) - 1 : left;
				int sourceY = top < height / 2 ? Math.min(top + block, height) - 1 : top;
				imageIn.setPixelColour(x, y, imageIn.getRComponent(sourceX, sourceY), imageIn.getGComponent(sourceX, sourceY),
						imageIn.getBComponent(sourceX, sourceY));
			}
		}
		return imageIn;
	}
}
