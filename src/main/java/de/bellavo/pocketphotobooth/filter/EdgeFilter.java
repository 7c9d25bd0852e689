package de.bellavo.pocketphotobooth.filter;

public class EdgeFilter implements IAndroidFilter {

	public AndroidImage process(AndroidImage imageIn) {
		// The change in brightness to the neighbours, drawn as grey lines on a white ground.
		new BlackWhiteFilter().process(imageIn);
		new NeonFilter().process(imageIn);
		return new InvertFilter().process(imageIn);
	}
}
