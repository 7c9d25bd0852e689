package de.bellavo.pocketphotobooth.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.IOException;

/**
 * One picture of the strip. The filters read and write its pixels through a copy in an int
 * array, which getImage writes back into the bitmap.
 */
public class AndroidImage {

	private Bitmap image;
	private int[] pixels;

	public AndroidImage(Bitmap image) throws IOException {
		if (image == null) {
			throw new IOException("image could not be read");
		}
		this.image = image;
	}

	/**
	 * Reads the shot at path, scaled to originalWidth / sampleSize by originalHeight / sampleSize
	 * so that every cell of the strip has the same size.
	 */
	public AndroidImage(File dir, String path, int originalWidth, int originalHeight, int maxPixels, int sampleSize,
			boolean rounded) throws IOException {
		this(BitmapFactory.decodeFile(path, sampled(sampleSize)));
		int width = originalWidth / sampleSize;
		int height = originalHeight / sampleSize;
		Matrix scale = new Matrix();
		scale.setScale(width / (float) image.getWidth(), height / (float) image.getHeight());
		redraw(scale, width, height, rounded);
	}

	private static BitmapFactory.Options sampled(int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = sampleSize;
		return options;
	}

	/**
	 * Draws the image through the matrix into a new mutable bitmap; rounded leaves its corners
	 * transparent.
	 */
	private void redraw(Matrix matrix, int width, int height, boolean rounded) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(getImage(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		float radius = rounded ? Math.min(width, height) * 0.1f : 0;
		new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		image = result;
		pixels = null;
	}

	/**
	 * Turns the image clockwise by 90, 180 or 270 degrees.
	 */
	public void rotate(int degrees, boolean rounded) {
		Matrix rotation = new Matrix();
		rotation.setRotate(degrees);
		RectF bounds = new RectF(0, 0, getWidth(), getHeight());
		rotation.mapRect(bounds);
		rotation.postTranslate(-bounds.left, -bounds.top);
		redraw(rotation, Math.round(bounds.width()), Math.round(bounds.height()), rounded);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public Bitmap getImage() {
		if (pixels != null) {
			image.setPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
		}
		return image;
	}

	public void recycle() {
		image.recycle();
		pixels = null;
	}

	private int pixel(int x, int y) {
		if (pixels == null) {
			pixels = new int[getWidth() * getHeight()];
			image.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
		}
		return pixels[y * getWidth() + x];
	}

	public int getRComponent(int x, int y) {
		return (pixel(x, y) >> 16) & 0xff;
	}

	public int getGComponent(int x, int y) {
		return (pixel(x, y) >> 8) & 0xff;
	}

	public int getBComponent(int x, int y) {
		return pixel(x, y) & 0xff;
	}

	/**
	 * Sets the colour of one pixel and keeps its alpha, so transparent corners stay clear.
	 */
	public void setPixelColour(int x, int y, int r, int g, int b) {
		int alpha = pixel(x, y) & 0xff000000;
		pixels[y * getWidth() + x] = alpha | (r << 16) | (g << 8) | b;
	}
}
